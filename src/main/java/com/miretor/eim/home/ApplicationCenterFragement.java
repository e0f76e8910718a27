/*
 * Hosts a WebView showing a web application page whose URL carries the user id and a skin value,
 * and shows a refresh layout instead while there is no network. onCreateView inflates the views
 * and wires the refresh button, onViewCreated builds baseUrl and calls init when connected, and
 * init configures settings, caching, clients and a JavaScript bridge named "Android". Links with
 * mailto, geo or tel schemes open through ACTION_VIEW intents; every other link goes to
 * ApplicationDataParse.dataParseUrl, which reports back through appHandler message codes 0 to 3.
 * File chooser requests from the page keep their callback in mUploadMessage until onActivityResult
 * returns the chosen Uri.
 */
package com.miretor.eim.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.DownLoadDialog;
import com.miretor.eim.utils.DownLoadProgress;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

public class ApplicationCenterFragement extends Fragment {
	private static final String TAG = "ApplicationCenterFragement";
	/**
	 * Set in onCreateView; the JavaScript bridge reaches the WebView through it.
	 */
	public static ApplicationCenterFragement instance = null;
	protected AsyncHttpClient aHttpClient = new AsyncHttpClient();
	public WebView application_webview = null;
	/**
	 * Request code used by all three openFileChooser overloads and matched in onActivityResult.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending page upload callback, stored by openFileChooser and cleared once onActivityResult
	 * answers it.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	/**
	 * Set by onViewCreated and skinpeeler, and loaded by init and by appHandler message 0.
	 */
	public String baseUrl = "";
	private View view = null;// 本界面的view
	public RelativeLayout application_lay = null;
	private TextView application_refresh= null;
	/**
	 * Passed to dataParseUrl and closed by appHandler before each message is handled.
	 */
	private DownLoadProgress progressDialog = null;
	/**
	 * Appended to the app files directory to form both the database path and the app cache path.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache"; 
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
			
			view = inflater.inflate(R.layout.activity_application_center, null);		
			application_webview = (WebView) view.findViewById(R.id.page);
			application_lay = (RelativeLayout) view.findViewById(R.id.application_lay);
			application_refresh = (TextView) view.findViewById(R.id.application_refresh);
			// Repeats the network check from onViewCreated, so a retry runs init again only when
			// connected.
			application_refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(CommonUtils.isNetWorkConnected(EimApplication.getInstance())){
						application_webview.setVisibility(View.VISIBLE);
						application_lay.setVisibility(View.GONE);
						init();
					}else{
						application_webview.setVisibility(View.GONE);
						application_lay.setVisibility(View.VISIBLE);
					}
				}
			});
			
			
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The skin value is read from SPUtils under the user id as key, with 1 as the default.
		baseUrl = "http://apply.example:8090/eeam/webApp/index_test.html?uid="
				+ EimApplication.getInstance().getUid()+ "&skin="+SPUtils.get(EimApplication.getInstance(), EimApplication.getInstance().getUid(), 1);
		
		if(CommonUtils.isNetWorkConnected(getActivity())){
			application_webview.setVisibility(View.VISIBLE);
			application_lay.setVisibility(View.GONE);
			init();
		}else{
			application_webview.setVisibility(View.GONE);
			application_lay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 皮肤更改，重新加载网页
	 */
	public void skinpeeler(int reg) {
		// Stored as baseUrl so that later reloads through appHandler message 0 keep the new skin;
		// it needs the WebView created by onCreateView.
		final String url = "http://apply.example:8090/eeam/webApp/index_test.html?uid="
				+ EimApplication.getInstance().getUid() + "&skin=" + reg;
		baseUrl = url;
		EimLoger.i(TAG, "换肤加载地址 = " + url);
		application_webview.loadUrl(url);
	}
	
	private void init() {

		// JavaScript must be on for both the page and the "Android" bridge added at the end of
		// init.
		application_webview.getSettings().setJavaScriptEnabled(true);
		application_webview.getSettings().setSupportZoom(true);
		application_webview.getSettings().setDomStorageEnabled(true);
		application_webview.requestFocus();
		application_webview.getSettings().setUseWideViewPort(true);
		application_webview.getSettings().setLoadWithOverviewMode(true);
		application_webview.getSettings().setBuiltInZoomControls(true);
		application_webview.getSettings().setDefaultTextEncodingName("utf-8");
		application_webview.getSettings().setGeolocationEnabled(true);
		// Handles the page's file chooser requests and geolocation prompts.
		application_webview.setWebChromeClient(new webChromeClient());
		application_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//设置Application Cache  
        application_webview.getSettings().setDatabaseEnabled(true);  
        // getActivity() must be non-null here, so init needs the fragment attached.
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;   
        //设置数据库缓存路径  
        application_webview.getSettings().setDatabasePath(cacheDirPath);  
        application_webview.getSettings().setAppCachePath(cacheDirPath);
        application_webview.getSettings().setAppCacheEnabled(true);
        EimLoger.i(TAG, "开始加载地址 = " + baseUrl);
		application_webview.loadUrl(baseUrl);
		application_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				EimLoger.i(TAG, "加载的地址= " +url);
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else {
					ApplicationDataParse.dataParseUrl(getActivity(), view, progressDialog, url, appHandler);
				}
				return true;
			}
		});
		//设置本地调用对象及其接口
		application_webview.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
	}
	
	/**
	 * 使用addJavascriptInterface将java对象映射到JS对象,参数1：java对象名  参数2：JS对象名
	 * 通过JS对象访问java方法 
	 */
	private class WebAppInterface {
	    Context mContext;
	 
	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }
	 
	    /** 供网页获取当前位置，结果通过showLocation回传给JS */
	    @JavascriptInterface
	    public void getLocation(){
	    	// Sets isLocation, and when MainActivity has no location manager yet only initializes
	    	// it and does not call the page; otherwise the coordinates are sent at once.
	    	try {
	    		EimApplication.isLocation =true;
	    		if (MainActivity.instance.aMapLocManager == null) {
	    			MainActivity.instance.initializeLocation();
	    		} else {
	    			final StringBuilder sb = new StringBuilder();
	    			// Longitude 116.4 and latitude 39.9 produce
	    			// "javascript:showLocation('116.4:39.9')".
	    			sb.append("javascript:showLocation(").append("'").append(EimApplication.longitude)
	    			.append(":").append(EimApplication.latitude).append("'").append(")");
					//Webview在子线程中调用js中的方法
	    			Runnable runnable = new Runnable(){
	    				@Override
	    				public void run() {
	    					instance.application_webview.loadUrl(sb.toString());
	    				}   
	    			};
	    			// Bridge methods run off the UI thread, so loadUrl is posted to the WebView's
	    			// own thread.
	    			instance.application_webview.post(runnable);
	    			EimApplication.isLocation =false;
	    			// Location updates are stopped only when neither reg nor isAutoSignin still
	    			// needs them, now that isLocation is cleared.
	    			if(!EimApplication.reg && !EimApplication.isAutoSignin && !EimApplication.isLocation){
	    				MainActivity.instance.stopLocation();
	    			}
	    		}
			} catch (Exception e) {
				EimLoger.e(TAG, "定位异常");
				e.printStackTrace();
			}
	    	
	    }
	    }
	
	/**
	 * 清除缓存
	 */
	public void clearCache(){
		// Passing true also removes cached files from disk, not just memory.
		application_webview.clearCache(true);
		application_webview.destroyDrawingCache();
		
	}
	
	private class webChromeClient extends WebChromeClient {
		/**
		 * Image-only variant; the three overloads differ only in the MIME filter, where the second
		 * accepts any type.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			ApplicationCenterFragement.this.startActivityForResult(Intent
					.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			ApplicationCenterFragement.this.startActivityForResult(Intent
					.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			ApplicationCenterFragement.this.startActivityForResult(Intent
					.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Grants geolocation to every requesting origin, without retaining the grant (third
			// argument false).
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// On cancel or a missing intent, null is passed, so the page's pending file input is still
		// answered exactly once.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = null;
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					result = intent.getData();
				}
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * Reads ApplicationDataParse.fileName and fileUrl, so dataParseUrl must set them before
	 * sending messages 1 to 3.
	 */
	public Handler appHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.close();
			}
			// Message 0 reloads the current baseUrl.
			if(msg.what == 0){
				application_webview.loadUrl(baseUrl);
			}else if (msg.what == 1) { //文件本地已经下载过
				// Message 1 means the file already exists locally; format is "open" or "not_open"
				// by the extension check.
				String strExtend  = CommonUtils.getExtend(ApplicationDataParse.fileName);
				Intent intent = new Intent();
				intent.putExtra("type", "true");
				intent.putExtra("fileName", ApplicationDataParse.fileName);
				if(CommonUtils.checkExtend(strExtend)){
					intent.putExtra("format", "open");
				}else{
					intent.putExtra("format", "not_open");
				}
				intent.setClass(getActivity(), DownLoadDialog.class);
				startActivity(intent);
			} else if (msg.what == 2) {//开始下载进入进度条界面
				// Message 2 starts a download in DownLoadDialog, passing fileUrl with an empty
				// format.
				Intent intent = new Intent();
				intent.putExtra("type", "false");
				intent.putExtra("format", "");
				intent.putExtra("fileName", ApplicationDataParse.fileName);
				intent.putExtra("fileUrl", ApplicationDataParse.fileUrl);
				intent.setClass(getActivity(), DownLoadDialog.class);
				startActivity(intent);
			} else if (msg.what == 3) { //响应dialog调用第三方程序打开
				// Message 3 asks DownLoadDialog to open the file in another app; format is "open"
				// or "close" by extension.
				Intent intent = new Intent();
				intent.putExtra("type", "have");
				intent.putExtra("fileName", ApplicationDataParse.fileName);
				String strExtend  = CommonUtils.getExtend(ApplicationDataParse.fileName);
				if(CommonUtils.checkExtend(strExtend)){
					intent.putExtra("format", "open");
				}else{
					intent.putExtra("format", "close");
				}
				intent.setClass(getActivity(), DownLoadDialog.class);
				startActivity(intent);
			}
		}
	};
	
}
