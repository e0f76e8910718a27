package com.miretor.eim.login;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.MD5;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	private Context mContext;
	private String name, pwd;
	/** 异步网络请求 */
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();

	public LoginManager(Context context, String name, String pwd) {
		this.mContext = context;
		this.name = name;
		this.pwd = pwd;
	}

	@SuppressWarnings("unused")
	private void loginServer() {
		RequestParams params_login = new RequestParams();
		params_login.put("account", name);
		params_login.put("account_type", 1);
		params_login.put("pass", MD5.stringToMD5(pwd));
		String url_login = "http://open.corp.example/api.php/ImInterface/Main/userLogined";
		mHttpClient.get(url_login, params_login, loginHandler);
	}

	AsyncHttpResponseHandler loginHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {
				String strResult = new String(responseBody);
				JSONObject jObject;
				jObject = new JSONObject(strResult);
				int statusCode = jObject.getInt("STATUS");
				if (statusCode == 0) {
					jObject.getString("DATA");
					String clientIdentity = EimUtils.getClientIdentity(name);
					RequestParams params_sync = new RequestParams();
					params_sync.put("userid", name);
					params_sync.put("userpwd", pwd);
					params_sync.put("serverIdentify", "eim");
					params_sync.put("clientIdentify", clientIdentity);
					params_sync.put("accountAndMobileMark", clientIdentity
							+ EimUtils.getMobileIdentity());
					String url_sync = "http://msg.corp.example:8083/commonInterface/synchro/userLogin";
					mHttpClient.post(url_sync, params_sync, syncHandler);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody,
				Throwable error) {
			EimLoger.e(String.valueOf(httpStatus));
		}

	};

	AsyncHttpResponseHandler syncHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {

				String strResult = new String(responseBody);
				JSONObject jObject;
				jObject = new JSONObject(strResult);
				int statusCode = jObject.getInt("status");
				if (statusCode == 0 || statusCode == 2012 || statusCode == 2013) {
					String token = jObject.getString("result");
					SPUtils.put(mContext, "SPU_UID", name);
					SPUtils.put(mContext, "SPU_PSW", pwd);
					SPUtils.put(mContext, "SPU_TOKEN", token);
					EimLoger.e("token:   ******");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody,
				Throwable error) {
		}
	};

	public static void getEnterpriseInfo(final Context context, final String uid) throws Exception {
		StringBuilder fsb = new StringBuilder();
		RequestParams params = new RequestParams();
		params.put("account", (String) SPUtils.get(context, "SPU_UID", ""));
		params.put("enterprise_id",
				(String) SPUtils.get(context, "SPU_SYSTEM_COMPANY_ID", ""));

		fsb.append("enterprise_name").append(",")
				.append("enterprise_tel").append(",")
				.append("enterprise_fax").append(",")
				.append("enterprise_description").append(",")
				.append("enterprise_trade").append(",")
				.append("enterprise_logourl").append(",")
				.append("enterprise_address");
		params.put("fields", fsb.toString());

		SyncHttpClient mSyncClient = new SyncHttpClient();
		String url = "http://open-api.corp.example/Enterprise/Basic/getEnterpriseInfo";
		mSyncClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				JSONObject msgJson = null;
				try {
					msgJson = new JSONObject(result);
					int status = Integer.parseInt(msgJson.getString("status"));
					if (status == 0) {
						Log.i("TAG", "获取企业信息");
						JSONObject firmMsgJson = msgJson.getJSONObject("data");
						// 企业名称
						String enterprise_name = firmMsgJson.getString("enterprise_name");
						SPUtils.put(EimApplication.getInstance(),
								uid + "SPU_ENTERPRISE_NAME", enterprise_name);
						// 电话
						String enterprise_tel = firmMsgJson.getString("enterprise_tel");
						SPUtils.put(EimApplication.getInstance(), uid
								+ "SPU_ENTERPRISE_TEL", enterprise_tel);
						// 传真
						String enterprise_fax = firmMsgJson.getString("enterprise_fax");
						SPUtils.put(EimApplication.getInstance(), uid
								+ "SPU_ENTERPRISE_FAX", enterprise_fax);
						// 企业地址
						String enterprise_address = firmMsgJson
								.getString("enterprise_address");
						SPUtils.put(EimApplication.getInstance(), uid
								+ "SPU_ENTERPRISE_ADDRESS", enterprise_address);
					} else {
						Log.i("TAG", "获取企业信息返回错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.e("TAG", "获取企业信息网络错误");
			}
		});
	}

	public static void clearEnterpriseInfo() {
		SPUtils.put(EimApplication.getInstance(), EimApplication.getInstance().getUid() + "SPU_ENTERPRISE_NAME", "");
		SPUtils.put(EimApplication.getInstance(), EimApplication.getInstance().getUid() + "SPU_ENTERPRISE_TEL", "");
		SPUtils.put(EimApplication.getInstance(), EimApplication.getInstance().getUid() + "SPU_ENTERPRISE_FAX", "");
		SPUtils.put(EimApplication.getInstance(), EimApplication.getInstance().getUid() + "SPU_ENTERPRISE_ADDRESS", "");
	}
}
