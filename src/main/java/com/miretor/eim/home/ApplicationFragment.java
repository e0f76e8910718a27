/*
 * Shows a web app center in a WebView, with a second WebView that first loads a skin page for the
 * current user's stored skin value. When the skin page finishes loading, the main page is
 * configured and loaded the first time, or reloaded through appHandler message 0 on later loads.
 * Navigation in the main page is intercepted. Download links lead through a confirmation dialog to
 * a background download, whose outcome comes back as appHandler codes 1 to 3. URLs starting with
 * "CMD" are parsed as JSON to start or stop field mode. Other URLs get their uid parameter forced
 * to the current user before loading, and the page can ask for the location through the "Android"
 * JavaScript bridge.
 */
package com.miretor.eim.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.util.HttpOperateUtil;
import com.miretor.eim.lbs.LbsDataBean;
import com.miretor.eim.store.dao.LbsDataDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.DownLoadDialog;
import com.miretor.eim.utils.DownLoadProgress;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 应用中心
*/
public class ApplicationFragment extends Fragment{
	
	/**
	 * Set in onCreateView; the posted runnables, the file chooser and the bridge reach views
	 * through it, so onCreateView must have run first.
	 */
	public  static  ApplicationFragment instance = null;
	private static final String TAG = "ApplicationFragment";
	public  WebView application_webview ;
	
	private TextView  application_refresh  = null ;
	public  WebView skinpeeler_webview = null ;
	
	/**
	 * Request code passed to startActivityForResult by every openFileChooser variant and matched
	 * in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;//标识
	/**
	 * Pending upload callback from the page; set by openFileChooser and handed its result and
	 * cleared exactly once in onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	/**
	 * Mirrors the sliding menu state that shouldOverrideUrlLoading sets for each intercepted URL.
	 */
	public boolean mapsliding = true ;//滑动滑动(true: 可以滑动 false：不能滑动)
	public RelativeLayout application_lay = null   ;
	
	/**
	 * Created and shown in showDialog before a download starts; every appHandler message closes it
	 * if it is still showing.
	 */
	private DownLoadProgress progressDialog = null ;
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * fileUrl is taken from the intercepted download URL and fileName from the dialog; appHandler
	 * copies both into the DownLoadDialog intents.
	 */
	private String fileUrl = "" ;
	private String fileName = "" ;
	/**
	 * Stays null until initData runs, which lets the skin page's onPageFinished tell the first
	 * load from a later one.
	 */
	private WebSettings applicationSettings = null ;
	private String cacheDirPath = "" ;
	private String applicationWeburl = "" ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The refresh text retries when offline: with a network it swaps the fallback layout for
		// the WebView and reconfigures and reloads the main page through initData.
		View view = inflater.inflate(R.layout.activity_application_fragment,container, false);
		instance = this;
		
		application_lay = (RelativeLayout)view.findViewById(R.id.application_lay);
		skinpeeler_webview  = (WebView)view.findViewById(R.id.skinpeeler_webview);
		application_webview = (WebView)view.findViewById(R.id.application_webview);
		application_refresh = (TextView)view.findViewById(R.id.application_refresh);
		application_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonUtils.isNetWorkConnected(getActivity())){
					application_webview.setVisibility(View.VISIBLE);
					application_lay.setVisibility(View.GONE);
					initData() ;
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
		// Both WebViews share this folder for their database and app cache.
		cacheDirPath = EimApplication.getInstance().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		// Built once per view; the uid here is also what shouldOverrideUrlLoading enforces on
		// later loads.
		applicationWeburl = "http://apps.example:8090/eeam/webApp/index_test.html?uid="+ EimApplication.getInstance().getUid() ;
        // Registered before any page loads, so scripts can call Android.getLocation().
        application_webview.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");

		// The skin-then-main load chain only starts when connected; offline, nothing loads until
		// the refresh text is tapped.
		if(CommonUtils.isNetWorkConnected(getActivity())){
			application_webview.setVisibility(View.VISIBLE);
			application_lay.setVisibility(View.GONE);
			initSkinPeeler();
		}else{
			application_webview.setVisibility(View.GONE);
			application_lay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 用于界面换肤 加载一次直接关闭
	 * */
	@SuppressLint("SetJavaScriptEnabled")
    public void initSkinPeeler(){
		// Enables JavaScript and DOM storage for the skin page, using the same cache settings as
		// the main page.
		WebSettings skinSettings = skinpeeler_webview.getSettings();
		skinSettings.setJavaScriptEnabled(true);
		skinSettings.setDomStorageEnabled(true); 
		skinSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);   //设置渲染优先级,让页面先显示近处的 
		skinSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //设置缓存加载模式，有网络则加载最新数据，没网络则加载缓存
		skinSettings.setDatabaseEnabled(true); 
		skinSettings.setDatabasePath(cacheDirPath);
		skinSettings.setAppCachePath(cacheDirPath);
		skinSettings.setAppCacheEnabled(true);
		// skinpeeler posts the load to the view's queue, so the client set below is in place
		// before the page starts and its finish is seen.
		skinpeeler() ;
		skinpeeler_webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// First finish: initData sets up and loads the main page. Any later finish, for
				// example after a skin change, sends code 0 so the handler only reloads
				// applicationWeburl.
				if(applicationSettings== null){
					initData() ;
				}else{
					appHandler.sendEmptyMessage(0);
				}
			}
		});
    }
    /**
	 * 用于界面换肤
	 * */
	public void skinpeeler(){	
		 // The skin value is read from SPUtils under the user's uid with default 1, giving
		 // "...index_skin.html?skin=1" when nothing is stored.
		 final StringBuilder sb = new StringBuilder();  
		 sb.append("http://apps.example:8090/eeam/webApp/index_skin.html?skin=")
		 .append(SPUtils.get(EimApplication.getInstance(),EimApplication.getInstance().getUid(), 1));
		 EimLoger.i(TAG,"应用中心换肤通知 = " + sb.toString());
		 // Posting runs loadUrl on the UI thread, so the skin can be reapplied from any thread.
		 instance.skinpeeler_webview.post(new Runnable() {
			 @Override
			 public void run() {
				 skinpeeler_webview.loadUrl(sb.toString());
			 }
		 });
	}
    
    @SuppressLint("SetJavaScriptEnabled")
	private void initData(){
    	// Configures the main WebView with its own clients, geolocation, file access and an 8 MiB
    	// (8,388,608 bytes) app cache, then posts the load of applicationWeburl.
    	applicationSettings = application_webview.getSettings();
    	applicationSettings.setJavaScriptEnabled(true);
		applicationSettings.setDomStorageEnabled(true); 
		applicationSettings.setGeolocationEnabled(true);
		
    	application_webview.setWebViewClient(new webViewClient());
    	application_webview.setWebChromeClient(new webChromeClient());
    	applicationSettings.setAppCacheMaxSize(1024*1024*8);//缓存设置
    	applicationSettings.setAllowFileAccess(true); 
    	applicationSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);   //设置渲染优先级,让页面先显示近处的 
	    applicationSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //设置缓存加载模式，有网络则加载最新数据，没网络则加载缓存
	  	applicationSettings.setDatabaseEnabled(true); 
	  	applicationSettings.setDatabasePath(cacheDirPath);
	  	applicationSettings.setAppCachePath(cacheDirPath);
	  	applicationSettings.setAppCacheEnabled(true);
    	
    	instance.application_webview.post(new Runnable() {
			@Override
			public void run() {
				application_webview.loadUrl(applicationWeburl);
			}
		});
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
       super.onActivityResult(requestCode, resultCode, intent);
        // A canceled pick or a missing intent yields null; the callback is still answered, then
        // cleared so the next chooser request starts fresh.
        if(requestCode ==FILECHOOSER_RESULTCODE){
            if (null == mUploadMessage){
            	return;
            }
            Uri result =  intent == null || resultCode != getActivity().RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
         }
    }
    
    /**
     * Message codes: 0 reloads the main page; 1 reports a finished download; 2 reports an empty
     * download result; 3 reports that the file already exists. Each code first closes the progress
     * dialog.
     */
    private Handler appHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		if(progressDialog != null && progressDialog.isShowing()){
    			progressDialog.close() ;
    		}
    		
    		if(msg.what == 0){
    			instance.application_webview.post(new Runnable() {
					@Override
					public void run() {
						application_webview.loadUrl(applicationWeburl);
					}
				});
    		}else if(msg.what == 1){
    			// DownLoadDialog receives format "open" when CommonUtils.checkExtend accepts the
    			// file's extension, otherwise "not_open".
    			String strExtend = CommonUtils.getExtend(fileName) ;
    			Intent intent = new Intent() ;
    			intent.putExtra("type", "true") ;
        		intent.putExtra("fileName", fileName) ;
        		if(CommonUtils.checkExtend(strExtend)){
        			intent.putExtra("format", "open") ;
        		}else{
        			intent.putExtra("format", "not_open") ;
        		}
        		intent.setClass(getActivity(), DownLoadDialog.class) ;
        		startActivity(intent);
    		}else if(msg.what == 2){
    			// Includes fileUrl so the dialog has the source address along with type "false".
    			Intent intent = new Intent() ;
    			intent.putExtra("type", "false") ;
        		intent.putExtra("format", "") ;
        		intent.putExtra("fileName", fileName) ;
        		intent.putExtra("fileUrl", fileUrl) ;
    			intent.setClass(getActivity(), DownLoadDialog.class) ;
        		startActivity(intent);
    		}else if(msg.what == 3){ //文件存在
    			// Type "have" marks an already-present file; here the non-openable format value is
    			// "close".
    			Intent intent = new Intent() ;
    			intent.putExtra("type", "have") ;
    			intent.putExtra("fileName", fileName) ;
    			String strExtend = CommonUtils.getExtend(fileName) ;
    			if(CommonUtils.checkExtend(strExtend)){
        			intent.putExtra("format", "open") ;
        		}else{
        			intent.putExtra("format", "close") ;
        		}
    			intent.setClass(getActivity(), DownLoadDialog.class) ;
        		startActivity(intent);
    		}
    	};
    };
    
    /**
     * Runs on a new thread and reports through appHandler. An empty result sends 2, "have" sends
     * 3, "stopdownfile" sends nothing, and any other result sends 1. The downReg flag is set to
     * true before each attempt.
     */
    public void  downloadFile(final String fileUrl , final String fileName){
    	new Thread(){
    		public void run() {
    			HttpOperateUtil.downReg = true ;
    			String result = HttpOperateUtil.downLoadAppFile(fileUrl,EimApplication.getInstance().getUserPath(14), fileName);
    			if(!"".equals(result)){
    				if("have".equals(result)){
    					appHandler.sendEmptyMessage(3);
    				}else{
    					if(!"stopdownfile".equals(result)){
        					appHandler.sendEmptyMessage(1);
        				}
    				}
    			}else{
					appHandler.sendEmptyMessage(2);
				}
    		};
    	}.start();
    }
    
    /** 文件下载对话框*/
    private void showDialog(String msg, String str1, String str2, final String url) {
		// The title is padded with leading spaces, and the dialog cannot be dismissed by back or
		// by touching outside it.
		AlertDialog.Builder aa = new AlertDialog.Builder(getActivity() , 3);
		aa.setTitle("                 " + msg)
				.setCancelable(false).setPositiveButton(str2,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								  try {
						              // Takes the text between "file_name=" (10 characters) and
						              // "&user_id", then URL-decodes it twice: "a%2520b.txt"
						              // becomes "a%20b.txt" and then "a b.txt". If either marker
						              // is missing, substring throws and the catch below ends the
						              // click silently.
						              String strFileName = URLDecoder.decode(URLDecoder.decode(url.substring(url.indexOf("file_name=")+10, url.indexOf("&user_id")), "UTF-8"), "UTF-8");
						              // Names that resolve outside the user's download folder end
						              // the click without downloading.
						              if(!isInsideFolder(EimApplication.getInstance().getUserPath(14), strFileName)){
						            	  return;
						              }
						              ApplicationFragment.this.fileName  = strFileName ;
						              File appfile = new File(EimApplication.getInstance().getUserPath(14) + fileName );
						              // An existing file skips the download and goes straight to
						              // the code 3 dialog.
						              if(appfile.exists()){
						            	  appHandler.sendEmptyMessage(3);
						              }else{
						            	  progressDialog = new DownLoadProgress(getActivity(),fileName) ;
						            	  progressDialog.show();
						            	  downloadFile(fileUrl , fileName) ;
						              }
						          }catch (Exception e) {
						        	  e.printStackTrace();
						          }
							}
						}).setNegativeButton(str1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
		aa.show();
	}

    /**
     * Compares canonical paths, so ".." and links are resolved first. The target must start with
     * the base plus a separator. With base "/d/u/" and name "../x", the target is "/d/x" and the
     * result is false. An empty name gives the base itself, which also returns false, and an
     * IOException returns false.
     */
    private static boolean isInsideFolder(String basePath, String name) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = new File(basePath + name).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
    
	/**
	 * Always returns true, so the WebView never navigates by itself; every allowed page is loaded
	 * explicitly with view.loadUrl.
	 */
	private class webViewClient extends WebViewClient {
        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url){   	
        	try {
        		// Those pages turn off the main activity's sliding menu, and every other URL turns
        		// it back on.
        		if(url.indexOf("field/index") != -1||url.indexOf("field/choice") != -1||url.indexOf("mobile/choice.do") != -1){
        			MainActivity.instance.sm.setSlidingEnabled(false);
        			mapsliding  = false ;
        		}else{
        			MainActivity.instance.sm.setSlidingEnabled(true);
        			mapsliding  = true ;
        		}
        		// Download links are never loaded; they only open the confirmation dialog.
        		if(url.indexOf("download?") != -1){
        			try{
        				fileUrl = url ;
        				showDialog("是否下载？", "取消", "下载", url) ;
        		    }catch(Exception e){
        		    	e.printStackTrace() ;
        		    	if(progressDialog != null && progressDialog.isShowing()){
        	    			progressDialog.close() ;
        	    		}
        		    }
      			}else{
				  // The prefix check ignores case. For "cmd:{...}" the first three characters
				  // become "\"CMD\"" and the whole string is wrapped in braces, so
				  // "cmd:{\"start\":\"1\",...}" becomes "{\"CMD\":{\"start\":\"1\",...}}".
				  String subStr = url.substring(0,3);
				  String str = subStr.toUpperCase() ;
				  if("CMD".equals(str)){
					String jsonStr = url.replaceFirst(subStr, "\"CMD\"");
		   			StringBuilder sb = new StringBuilder();  
		   			String jsonDataStr = sb.append("{").append(jsonStr).append("}").toString();
		   			JSONObject  json = new JSONObject(jsonDataStr); //验证创造数据是否有效
		   			JSONObject  jsonCmd = json.getJSONObject("CMD");
		   			String startReg = jsonCmd.getString("start");
		   			String modname = jsonCmd.getString("modname");
		   			String funcname = jsonCmd.getString("funcname");
		   			// start 1 stores freq globally, toggles field mode and replaces the stored LBS
		   			// settings. start 0 toggles field mode and deletes them. Any other value does
		   			// nothing.
		   			if(Integer.parseInt(startReg) == 1){
		   				EimApplication.getInstance().freq = Integer.parseInt(jsonCmd.getString("freq"));
		   				MainActivity.instance.startOrStopField();
		   				LbsDataBean ldb = new LbsDataBean();
		   				ldb.setStart(startReg);
		   				ldb.setModname(modname);
		   				ldb.setFuncname(funcname);
		   				ldb.setFreq(jsonCmd.getString("freq"));
		   				// Any existing stored row is deleted before the new settings are saved.
		   				LbsDataBean ldbStr = LbsDataDao.getInstance().selectTableData();
		   				if(ldbStr != null){
		   					try{
		   						LbsDataDao.getInstance().deleteTableData(); 
		   					}catch(Exception e){
		   						e.printStackTrace();
		   					}
		   				}	
		   				long lsbLn = LbsDataDao.getInstance().saveLbsDatainfo(ldb); 
		   				EimLoger.e(TAG,"存入信息(-1=失败)= " +String.valueOf(lsbLn));
		   			}else if(Integer.parseInt(startReg) == 0){
		   				MainActivity.instance.startOrStopField();
		   				try{
	   						LbsDataDao.getInstance().deleteTableData(); 
	   					}catch(Exception e){
	   						e.printStackTrace();
	   					}
	   				}
				}else{
					EimLoger.e(TAG,"加载地址=  " + url);
					// Rewrites the value after the last "?uid=" up to the next '&' or the end.
					// With current uid "u1", "p?uid=abc&x=1" becomes "p?uid=u1&x=1"; an empty or
					// matching uid is replaced by, or left as, the current uid.
					if(url.indexOf("?uid=") != -1){
						int uidStart = url.lastIndexOf("?uid=")+5;
						int uidEnd = url.indexOf('&', uidStart) == -1 ? url.length() : url.indexOf('&', uidStart);
						String userID = url.substring(uidStart, uidEnd);
						if(userID == null || "".equals(userID) || !userID.equals(EimApplication.getInstance().getUid())){
							StringBuilder sb = new StringBuilder();  
							url =  sb.append(url.substring(0, uidStart)).append(EimApplication.getInstance().getUid()).append(url.substring(uidEnd)).toString() ;
						}
					}
					view.loadUrl(url); 
				}
			  }
        	} catch (JSONException e) {
			  EimLoger.e(TAG,"解析开启外勤数据异常");
			  e.printStackTrace();
		  }
	       return true ;
		}
    }
    
     // webView 弹出载入框 始终 使定位有效
	private class webChromeClient extends WebChromeClient{
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
			// Grants geolocation to every origin, but does not remember the grant (retain is
			// false).
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		
		// Hidden file chooser callbacks, not part of the public WebChromeClient API
	    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	    	mUploadMessage = uploadMsg;
	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("image/*");
	        instance.startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
	    }
	    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
	    	mUploadMessage = uploadMsg;
	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("*/*");
	        instance.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
	    }
	   public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
	       mUploadMessage = uploadMsg;
	       Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	       i.addCategory(Intent.CATEGORY_OPENABLE);  
	       i.setType("image/*");  
	       instance.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
	   }
	}
	
	/**
	 * Bridge object exposed to page scripts as "Android"; the context it keeps is not read by
	 * getLocation.
	 */
	private class WebAppInterface {
	    Context mContext;  
	    /** Instantiate the interface and set the context */  
	    WebAppInterface(Context c) {  
	        mContext = c;  
	    }	    
	    /**  开启定位并显示在Android界面实例方法 */  
	    @JavascriptInterface
	    public void getLocation(){
	    	try{
	    		EimApplication.getInstance().isLocation = true ;
				if(MainActivity.instance.aMapLocManager == null){
					MainActivity.instance.initializeLocation();
				}else{
					final StringBuilder sb = new StringBuilder();  
					sb.append("javascript:showLocation(").append("'")
					.append(EimApplication.getInstance().longitude).append(":")
					.append(EimApplication.getInstance().latitude).append("'").append(")") ;
		 			instance.application_webview.post(new Runnable() {
						@Override
						public void run() {
							instance.application_webview.loadUrl(sb.toString());
						}
					});
		 			EimApplication.getInstance().isLocation = false ;
		 			if(!EimApplication.getInstance().reg){
		 				MainActivity.instance.stopLocation();
		 			}
				}
	    	}catch(Exception e){
	    		EimLoger.e(TAG,"定位异常");
	    		e.printStackTrace() ;
	    	}
  		return;
       } 
	}
}
