/*
 * Decides whether a server-reported version is newer than the installed one, and offers the
 * download in a modal dialog. The constructor stores the server URL, version code and message.
 * checkVersion compares the versions and records the result in the application's upgrade flag.
 * showUpdateDialog later shows the stored message, using the context it is given. Choosing to
 * download opens the update activity and marks the download as started; declining sets the
 * application's beforbk flag.
 */
package com.miretor.eim.utils.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.utils.CommonUtils;

/**
 * 实现满足Android系统下的软件更新功能
 */
public class DownUpdateManager {
	// 本地版本所要下载的地址
	public static String up_url = "";
	private EimApplication app = null;
	private int up_sversion = 0;
	private String up_msg = "";
	public DownUpdateManager(Context context, String url, int sversion, String msg) {
		this.mContext = context;
		up_url=url;
		up_sversion=sversion;
		up_msg=msg;
		app = EimApplication.getInstance();
	}
	public void checkVersion() {
		try {
			// Example: a server version of 12 with a local version code of 11 sets upgrade to
			// true, while equal codes set it to false. If an exception is thrown, the flag keeps
			// its previous value.
			if (isUpdate(up_sversion)) {
				EimApplication.getInstance().upgrade=true;
			} else {
				EimApplication.getInstance().upgrade=false;
			}
		} catch (Exception e) {
			Log.e(TAG, "版本更新异常");
			e.printStackTrace();
		}
	}
	public void showUpdateDialog(Context context){
		// Replaces the context saved by the constructor, so the dialog is built on the caller's
		// current screen.
		this.mContext=context;
		/**
		 * 显示从服务器获取的软件更新通知信息
		 */
		showNoticeDialog(up_url,up_sversion,up_msg);
	}
	private static final String TAG = "DownUpdateManager";
	/* 上下文 */
	private Context mContext;
	/**
	 * 比较本地软件版本和服务器端的软件版本
	 */
	private boolean isUpdate(int sversion) throws Exception {
		int versionCode = CommonUtils.getVersionCode();
		return sversion > versionCode;
	}

	/**
	 * 显示从服务器获取的软件更新通知信息
	 */
	private void showNoticeDialog(final String url, final int sversion, final String updateMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("星桥协同-发现新版本");
		builder.setIcon(R.drawable.face_click_c);
		builder.setMessage(updateMsg);
		builder.setCancelable(false);
		builder
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(mContext, NotificationUpdateActivity.class);
						mContext.startActivity(it);
						app.setDownload(true);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						EimApplication.getInstance().beforbk=true; 
					}
				}).create().setCanceledOnTouchOutside(false);
		builder.show();
	}
}
