/*
 * Shows a file screen with two entries: the local entry opens a file explorer activity, and the
 * network entry loads a remote files page into an embedded WebView, hiding the native list and
 * navigator. The WebView client intercepts every link. A link containing "index_test.html"
 * switches back to the native layout, and any other link is passed to ApplicationDataParse
 * together with fileHandler. The handler receives result codes 0 to 3 and either reloads baseUrl
 * or opens DownLoadDialog, using the file name and URL that ApplicationDataParse keeps in static
 * fields. baseUrl is shared state: onClick and skinpeeler write it, and the handler reads it.
 */
package com.miretor.eim.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.FileExplorerActivity;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.DownLoadDialog;
import com.miretor.eim.utils.DownLoadProgress;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

public class FileFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in both onCreate and onCreateView, so it always points at the most recently created
	 * fragment.
	 */
	public static FileFragment instance = null;
	private RelativeLayout rl_local = null;
	private RelativeLayout rl_net = null;
	
	private WebView file_page = null;
	private ScrollView scrollView_file = null;
	private FrameLayout file_navigator = null;
	
	private static final String TAG = "FileFragment";
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private DownLoadProgress progressDialog = null;

	/**
	 * The last network page URL loaded, reused by fileHandler when code 0 asks for a reload.
	 */
	public String baseUrl = "";
	public View naviView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		View view = inflater.inflate(R.layout.fragment_file, container, false);
		rl_local = (RelativeLayout) view.findViewById(R.id.rl_1ocal_item);
		rl_net = (RelativeLayout) view.findViewById(R.id.rl_net_item);
		
		file_page = (WebView) view.findViewById(R.id.file_page);
		scrollView_file = (ScrollView) view.findViewById(R.id.scrollView_file);
		file_navigator = (FrameLayout) view.findViewById(R.id.file_navigator);
		
		rl_local.setOnClickListener(this);
		rl_net.setOnClickListener(this);
		ChangeSkin.getInstance().setNaviBackground(getActivity(), view.findViewById(R.id.file_navigator));
		naviView = view.findViewById(R.id.file_navigator);
		
		ChangeSkin.getInstance().setNaviBackground(getActivity(), naviView);
		// Must run after file_page is assigned above, because initWeb dereferences it immediately.
		initWeb();
		return view;
	}

	/**
	 * 初始化WEB信息
	 */
	private void initWeb(){
		file_page.getSettings().setJavaScriptEnabled(true);
		file_page.getSettings().setSupportZoom(true);
		file_page.getSettings().setDomStorageEnabled(true);
		file_page.requestFocus();
		file_page.getSettings().setUseWideViewPort(true);
		file_page.getSettings().setLoadWithOverviewMode(true);
		file_page.getSettings().setBuiltInZoomControls(true);
		file_page.getSettings().setDefaultTextEncodingName("utf-8");
		file_page.getSettings().setGeolocationEnabled(true);
		file_page.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		file_page.getSettings().setDatabaseEnabled(true);
		// Both the database path and the app cache path resolve to a "webcache" folder under the
		// app's private files directory.
		String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		file_page.getSettings().setDatabasePath(cacheDirPath);
		file_page.getSettings().setAppCachePath(cacheDirPath);
		file_page.getSettings().setAppCacheEnabled(true);
		
		file_page.setWebViewClient(new WebViewClient(){
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			// Returning true for every URL means the WebView never navigates on its own, so each
			// link goes through this method.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				EimLoger.i(TAG, "加载的地址= "+url);
				if (url.indexOf("index_test.html") != -1) {
					file_page.setVisibility(View.GONE);
					scrollView_file.setVisibility(View.VISIBLE);
					file_navigator.setVisibility(View.VISIBLE);
				}else {
					// The outcome arrives later as a message to fileHandler rather than as a
					// return value.
					ApplicationDataParse.dataParseUrl(getActivity(), view, progressDialog, url, fileHandler);
				}
				return true;
			}
		});
	}

	/**
	 * 添加文件列表页面
	 */
	private void changeView(){
		// Uses add, not replace, so each call puts another FileListFragment into the ll_file
		// container under the tag "FileList".
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		FileListFragment mFileListFragment = new FileListFragment();
		ft.add(R.id.ll_file,mFileListFragment,"FileList");
		ft.commit();
	}
	
	/**
	 * 处理ApplicationDataParse发回的消息,打开网页或下载对话框
	 */
	public Handler fileHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed before any result code is examined, so it closes even
			// for unrecognised codes.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.close();
			}
			if (msg.what == 0) {
				file_page.loadUrl(baseUrl);
			}else if (msg.what == 1) {
				String fileTypeName = CommonUtils.getExtend(ApplicationDataParse.fileName);
				Intent intent = new Intent();
				intent.putExtra("type", "true");
				intent.putExtra("fileName", ApplicationDataParse.fileName);
				if (CommonUtils.checkExtend(fileTypeName)) {
					intent.putExtra("format", "open");
				}else {
					intent.putExtra("format", "not_open");
				}
				intent.setClass(getActivity(), DownLoadDialog.class);
				startActivity(intent);
			}else if (msg.what == 2) {
				Intent intent = new Intent();
				intent.putExtra("type", "false");
				intent.putExtra("format", "");
				intent.putExtra("fileName", ApplicationDataParse.fileName);
				intent.putExtra("fileUrl", ApplicationDataParse.fileUrl);
				intent.setClass(getActivity(), DownLoadDialog.class);
				startActivity(intent);
			}else if (msg.what == 3) {
				Intent intent = new Intent();
				intent.putExtra("type", "have");
				intent.putExtra("fileName", ApplicationDataParse.fileName);
				String fileTypeName = CommonUtils.getExtend(ApplicationDataParse.fileName);
				if (CommonUtils.checkExtend(fileTypeName)) {
					intent.putExtra("format", "open");
				}else {
					intent.putExtra("format", "close");
				}
				intent.setClass(getActivity(), DownLoadDialog.class);
				startActivity(intent);
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_1ocal_item:
			Intent local_intent = new Intent(getActivity(), FileExplorerActivity.class);
			local_intent.putExtra("pageStatu", 1);
			startActivity(local_intent);
			break;

		case R.id.rl_net_item:
			// The skin value is read from SPUtils under the user's uid as its key, with a default
			// of 1. For uid 42 and no stored skin, the query ends in "?uid=42&skin=1".
			StringBuffer sb = new StringBuffer();
			
			sb.append("http://apps.example:8090/eeam/webApp/html/files/files_new.html?uid=").append(EimApplication.getInstance().getUid()).append("&skin=").append(SPUtils.get(EimApplication.getInstance(), EimApplication.getInstance().getUid(), 1));
			baseUrl = sb.toString();
			file_page.loadUrl(sb.toString());
			// This is the inverse of the "index_test.html" branch in the WebView client, which
			// restores the native views.
			file_page.setVisibility(View.VISIBLE);
			scrollView_file.setVisibility(View.GONE);
			file_navigator.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds the same page URL as the network entry, but with the skin passed in instead of the
	 * stored one, and reloads it even while the WebView is hidden. file_page must already exist,
	 * so this is only valid after onCreateView.
	 */
	public void skinpeeler(int skin){
		StringBuffer sb = new StringBuffer();
		sb.append("http://apps.example:8090/eeam/webApp/html/files/files_new.html?uid=").append(EimApplication.getInstance().getUid()).append("&skin=").append(skin);
		EimLoger.i(TAG, "换肤加载地址 = " + sb.toString());
		baseUrl = sb.toString();
		file_page.loadUrl(sb.toString());
	}
	
}
