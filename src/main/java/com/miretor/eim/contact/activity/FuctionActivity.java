/*
 * Shows a fixed introduction web page in a WebView under the skinned navigation bar, and a back
 * icon closes the screen.
 */
package com.miretor.eim.contact.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.utils.ChangeSkin;

/**
 * @description 功能引导页面
 * @FileName FuctionActivity.java
 */
public class FuctionActivity extends BaseFragmentActivity {

	private WebView web_view;
	private ImageView fuction_back;
	private View naviView = null;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.fuction);
		initView();
		//更换背景换肤
		ChangeSkin.getInstance().setNaviBackground(FuctionActivity.this, naviView);
	}
	private void initView() {
		naviView = findViewById(R.id.fuction_navigator);
		web_view = (WebView) findViewById(R.id.web_view);
		// The page starts loading inside initView, during onCreate, before the skin is applied.
		web_view
				.loadUrl("http://apply.company.example:8090/eeam/introduction/introduction.html");
		fuction_back = (ImageView) findViewById(R.id.fuction_back);
		// The back icon only finishes this screen; it does not navigate back inside the WebView's
		// page history.
		fuction_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
