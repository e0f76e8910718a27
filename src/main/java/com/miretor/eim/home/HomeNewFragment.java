package com.miretor.eim.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

/**
 * 首页：移动办公网页
 */
public class HomeNewFragment extends Fragment {
	private static final String TAG = "HomeNewFragment";
	public static HomeNewFragment instance = null;
	public WebView oa_webpage = null;
	private static final String HOME_URL = "http://apps.example:8090/eeam/webApp/index_test.html?uid=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		View view = inflater.inflate(R.layout.fragment_home_new, container, false);
		oa_webpage = (WebView) view.findViewById(R.id.oa_webpage);
		oa_webpage.getSettings().setJavaScriptEnabled(true);
		oa_webpage.getSettings().setDomStorageEnabled(true);
		oa_webpage.getSettings().setDefaultTextEncodingName("utf-8");
		oa_webpage.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 下载与CMD指令交给ApplicationDataParse，下载结果由应用中心的Handler处理
				ApplicationDataParse.dataParseUrl(getActivity(), view, null, url,
						ApplicationCenterFragement.instance.appHandler);
				return true;
			}
		});
		oa_webpage.addJavascriptInterface(new Object() {
			/** 供网页获取当前位置，结果由ApplicationDataParse.setLocation回传showLocation */
			@JavascriptInterface
			public void getLocation() {
				EimApplication.isLocation = true;
				if (MainActivity.instance.aMapLocManager == null) {
					MainActivity.instance.initializeLocation();
				} else {
					ApplicationDataParse.setLocation();
				}
			}
		}, "Android");
		skinpeeler((Integer) SPUtils.get(EimApplication.getInstance(), EimApplication.getInstance().getUid(), 1));
		return view;
	}

	/**
	 * 皮肤更改，重新加载网页
	 */
	public void skinpeeler(int skin) {
		String url = HOME_URL + EimApplication.getInstance().getUid() + "&skin=" + skin;
		EimLoger.i(TAG, "首页加载地址 = " + url);
		oa_webpage.loadUrl(url);
	}
}
