package com.miretor.eim.contact.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.utils.ChangeSkin;

/**
 * @description 服务条款页面
 * @FileName ServiceActivity.java
 */
public class ServiceActivity extends BaseFragmentActivity {

	private ImageView service_back;
	private View naviView = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.service);
		naviView = findViewById(R.id.service_navigator);
		service_back = (ImageView) findViewById(R.id.service_back);
		service_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//更换背景换肤
		ChangeSkin.getInstance().setNaviBackground(ServiceActivity.this, naviView);
	}
}
