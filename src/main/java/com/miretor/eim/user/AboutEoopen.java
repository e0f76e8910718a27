package com.miretor.eim.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.activity.FuctionActivity;
import com.miretor.eim.contact.activity.ServiceActivity;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;

public class AboutEoopen extends BaseFragmentActivity implements View.OnClickListener{
	private ImageView about_fuction = null;
	private ImageView about_system = null;
	private ImageView about_back = null;
	private TextView textView3 = null;
	public TextView upgrade_icon = null;
	private RelativeLayout upgrade_lay= null,rl_about_fuction;
	private TextView tv_service= null;
	private View naviView = null;
	private TextView tv_version= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouteoopen);
		initView();
		// These listeners must be set after initView, because initView assigns the fields; the
		// upgrade row gets its listener inside initView.
		about_back.setOnClickListener(this);
		rl_about_fuction.setOnClickListener(this);
		tv_service.setOnClickListener(this);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
	}

	private void initView(){
		tv_version = (TextView) findViewById(R.id.tv_version);
		// Prefixes the installed version name, or the fallback from getVersionName.
		tv_version.setText("示例云办公v "+getVersionName());
		upgrade_icon = (TextView) findViewById(R.id.upgrade_icon);
		// The badge is only made visible here, from a flag read once at creation, so a later
		// change of the flag does not update it.
		if (EimApplication.getInstance().upgrade) {
			upgrade_icon.setVisibility(View.VISIBLE);
		}
		tv_service = (TextView) findViewById(R.id.tv_service);
		rl_about_fuction = (RelativeLayout) findViewById(R.id.rl_about_fuction);
		upgrade_lay = (RelativeLayout) findViewById(R.id.upgrade_lay);
		upgrade_lay.setOnClickListener(this);
		about_fuction = (ImageView) findViewById(R.id.about_fuction);
		about_system = (ImageView) findViewById(R.id.about_system);
		about_back = (ImageView) findViewById(R.id.about_back);
		naviView=findViewById(R.id.abouteoopen_navigator);
		textView3 = (TextView) findViewById(R.id.textView3);
		int nowTime = CommonUtils.getSYSDateYear();
		StringBuilder sb = new StringBuilder();
		sb.append("Copyright ").append(String.valueOf(nowTime - 1)).append("-").append(nowTime).append(" 示例科技 版权所有");
		textView3.setText(sb.toString());
	}

	/**
	 * 获取版本名
	 */
	private String getVersionName() {
		// This value stays the result when the package lookup throws, since the catch block
		// discards the exception.
		String version = "3.x";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:
			finish();
			break;
		case R.id.rl_about_fuction:
			// Both navigation cases finish this screen after starting the next one, so going back
			// from there does not return here.
			Intent intent = new Intent(this,FuctionActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.upgrade_lay://检查更新代码
			// Reads the application-wide upgrade flag at tap time; only when it is set is the
			// shared update manager asked to show its dialog.
			if(EimApplication.getInstance().upgrade){
				EimApplication.getInstance().mUpdateManager.showUpdateDialog(AboutEoopen.this);
			}else{
				Toast.makeText(AboutEoopen.this, R.string.this_company_system, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_service:
			Intent intent1 = new Intent(this,ServiceActivity.class);
			startActivity(intent1);
			finish();
			break;
		default:
			break;
		}
	}
}
