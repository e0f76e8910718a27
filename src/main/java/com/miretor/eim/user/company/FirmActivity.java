/*
 * Shows the signed-in user's company details and forwards the company phone or fax number to
 * ContextActivity. onCreate inflates the layout and binds the views through initView. Only when
 * EimApplication's isColleague flag is set does it fill the fields from shared-preference keys,
 * most of them prefixed with the stored user id. The phone and fax buttons both send type 222
 * under the key "firm_number", so the two requests differ only in the number they carry.
 */
package com.miretor.eim.user.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.utils.SPUtils;

/**
 * 公司详细信息
 */
public class FirmActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView mCompany_name = null;
	private TextView mCompany_short_name = null;
	private TextView mCompany_number = null;
	private TextView mCompany_tel = null;
	private TextView mCompany_fax = null;
	private TextView mCompany_zip_code = null;
	private TextView mCompany_address = null;
	private ImageView com_leftBtn = null;
	/**
	 * Holds the number read by the most recent phone or fax tap; each tap overwrites it.
	 */
	private String number = "";
	private Intent intent = null;
	private ImageView iv_start_tell = null;
	private ImageView call_start_fax = null;

	/**
	 * create方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm);
		initView();
		// When the flag is false, none of the fields is set here, so they show whatever the layout
		// gives them.
		if(EimApplication.getInstance().isColleague) {
			// The enterprise keys are scoped per user, so uid "u1" reads "u1SPU_ENTERPRISE_NAME",
			// "u1SPU_ENTERPRISE_TEL" and so on.
			String uid = (String) SPUtils.get(FirmActivity.this,"SPU_UID", ""); 
			String enterprise_name = (String) SPUtils.get(FirmActivity.this,uid + "SPU_ENTERPRISE_NAME", "");
			String enterprise_tel = (String) SPUtils.get(FirmActivity.this,uid + "SPU_ENTERPRISE_TEL", "");
			String enterprise_fax = (String) SPUtils.get(FirmActivity.this,uid + "SPU_ENTERPRISE_FAX", "");
			String enterprise_address = (String) SPUtils.get(FirmActivity.this,uid + "SPU_ENTERPRISE_ADDRESS", "");
			mCompany_name.setText(enterprise_name);
			// Unlike the other fields, the company id key has no uid prefix, so it is read from
			// one shared entry.
			mCompany_number.setText((String) SPUtils.get(FirmActivity.this,"SPU_SYSTEM_COMPANY_ID", ""));
			mCompany_tel.setText(enterprise_tel);
			mCompany_fax.setText(enterprise_fax);
			// The zip code is always blanked because no stored value is read for it.
			mCompany_zip_code.setText("");
			mCompany_address.setText(enterprise_address);	
		}
			
	}

	/**
	 * Must run before the setText calls in onCreate, because every view field stays null until it
	 * is bound here.
	 */
	private void initView() {
		iv_start_tell = (ImageView) findViewById(R.id.iv_start_tell);
		call_start_fax = (ImageView) findViewById(R.id.call_start_fax);
		mCompany_name = (TextView) findViewById(R.id.company_all_name);
		mCompany_number = (TextView) findViewById(R.id.company_account_number);
		mCompany_tel = (TextView) findViewById(R.id.comopany_telephone);
		mCompany_fax = (TextView) findViewById(R.id.company_fax_number);
		mCompany_zip_code = (TextView) findViewById(R.id.comopany_zip_code);
		mCompany_address = (TextView) findViewById(R.id.company_address_detail);
		com_leftBtn = (ImageView) findViewById(R.id.com_leftBtn);
		com_leftBtn.setOnClickListener(this);
		iv_start_tell.setOnClickListener(this);
		call_start_fax.setOnClickListener(this);
		// Address and zip code are made selectable so the user can copy them.
		mCompany_address.setTextIsSelectable(true);
		mCompany_zip_code.setTextIsSelectable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.com_leftBtn:
			finish();
			break;
		// 拨打公司电话
		case R.id.iv_start_tell:
			// The trimmed view text is forwarded as is, so an empty field sends an empty number.
			number = mCompany_tel.getText().toString().trim();
			Intent intent = new Intent(FirmActivity.this,
					ContextActivity.class);
			intent.putExtra("type", 222);
			intent.putExtra("firm_number", number);
			startActivity(intent);

			break;
		// 拨打公司传真电话
		case R.id.call_start_fax:

			number = mCompany_fax.getText().toString().trim();

			Intent intent_fax = new Intent(FirmActivity.this,
					ContextActivity.class);
			intent_fax.putExtra("type", 222);
			intent_fax.putExtra("firm_number", number);
			startActivity(intent_fax);

			break;

		default:
			break;
		}
	}

}
