/*
 * Asks an update server for the latest Android version and hands the answer to DownUpdateManager.
 * The GET goes through the shared async client with a fixed serverID parameter. On success the
 * JSON "result" string is split on '&' into version number, download URL and update message. These
 * are kept in static fields and used to build a new DownUpdateManager stored on the application
 * singleton. Its checkVersion() then decides whether an update is offered. Failures of the
 * request, the parsing or the setup are only logged.
 */
package com.miretor.eim.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.update.DownUpdateManager;

import org.apache.http.Header;
import org.json.JSONObject;

public class HttpDataAnalysis {
	
	/**
	 * One static async client, shared by every call of this class.
	 */
	protected static AsyncHttpClient mHttpClient = new AsyncHttpClient();
	protected SyncHttpClient synClient = new SyncHttpClient();
	private static String apkUrl="";
	private static int sversion=0;
	private static String updateMsg="";
	
	//异步版本查询
	public  static  void   checkVersionService(final Context context){
		try {
			RequestParams params_login = new RequestParams();
			
			params_login.put("serverID","EIM_BETA");
			mHttpClient.get("http://update.example:8090/mobileAssistInterface/androidversion/searchAndroidVersion",
					params_login, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String strResult = new String(responseBody);
							EimLoger.i("TAG", "版本更新返回数据= " + strResult);
							try {
								JSONObject cjson = new JSONObject(strResult);
								cjson.getString("status");
								//  解析result元素，得到版本号和下载连接
								String str=cjson.getString("result");
								// For example, "5&a.apk&fixes" gives sversion 5, apkUrl "a.apk"
								// and updateMsg "fixes". If there are fewer than three parts, or
								// the first part is not an integer, an exception is thrown and the
								// catch below logs it.
								String [] strs=str.split("[&]");
								apkUrl = strs[1];
								sversion = Integer.valueOf(strs[0]);
								updateMsg = strs[2];
								EimApplication.getInstance().mUpdateManager = new DownUpdateManager(
										context,apkUrl,sversion,updateMsg);
								EimApplication.getInstance().mUpdateManager.checkVersion();// 判断版本更新
							} catch (Exception e) {
								EimLoger.e("TAG", "版本更新解析数据异常 ");
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							EimLoger.e("TAG", "版本更新请求数据失败 ");
						}
					});
		} catch (Exception e) {
			EimLoger.e("TAG", "查询Android版本号失败...");
			e.printStackTrace();
		}
	}
}
