package com.miretor.eim.login;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.MD5;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPlugin {
	/** 同步网络请求 */
	protected SyncHttpClient synClient = new SyncHttpClient();
	/** 登录所需的信息 - id */
	String id = "";
	/** 登录所需的信息 - pw */
	String password = "";
	/** 登录所需的信息 - 公司 */
	String compId = "";
	/** 同步登录的结果 */
	boolean isLoginOk = false;

	/**
	 * @return 获取登录的结果
	 */
	public boolean login() {
		isLoginOk = false;
		innerlogin();
		return isLoginOk;
	}

	public void innerlogin() {
		//从存储中取帐号密码，如果有则登录
		id = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_UID", "");
		password = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_PSW", "");
		
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(password)) {
			RequestParams params_login = new RequestParams();
			params_login.put("account", id);
			if (CommonUtils.isMobileNO(id)) {
				params_login.put("account_type", 2);
			} else {
				params_login.put("account_type", 1);
			}
			params_login.put("pass", MD5.stringToMD5(password));
			params_login.put("appid", 3);
			String url_login = "http://open-api.corp.example/User/Main/userLogined";
			synClient.get(url_login, params_login, loginHandler);
		} else {
			Loger.e("(╯3╰)eim 日志节点：    LoginPlugin ：   没有登录痕迹..");
		}
	}

	private AsyncHttpResponseHandler loginHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {
				// 返回的正常数据
				String strResult = new String(responseBody);
				JSONObject jObject;
				jObject = new JSONObject(strResult);
				int statusCode = jObject.getInt("STATUS");
				if (statusCode == 0) {
					JSONObject data = jObject.getJSONObject("data");
					data.getString("user_id");
					String sessionkey = data.getString("session_key");
				
					SPUtils.put(EimApplication.getInstance(),
							"SPU_SESSION_KEY", sessionkey);
					String clientIdentity = EimUtils.getClientIdentity(id);
					RequestParams params_sync = new RequestParams();
					params_sync.put("userid", id);
					params_sync.put("userpwd", password);
					params_sync.put("serverIdentify", "eim");
					params_sync.put("clientIdentify", clientIdentity);
					params_sync.put("accountAndMobileMark", clientIdentity
							+ EimUtils.getMobileIdentity());
					String url_sync = "http://msg.corp.example:8083/commonInterface/synchro/userLogin";
					synClient.post(url_sync, params_sync, syncHandler);
				}
			} catch (Exception e) {
				EimLoger.e(String.valueOf(e));
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody,
				Throwable error) {
			EimLoger.e(String.valueOf(httpStatus));
		}

	};

	/** 同步服务的handler */
	private AsyncHttpResponseHandler syncHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody,
				Throwable error) {

		}

		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {
				// 返回的正常数据
				String strResult = new String(responseBody);
				JSONObject jObject;
				jObject = new JSONObject(strResult);
				int statusCode = jObject.getInt("status");
				if (statusCode == 0 || statusCode == 2012 || statusCode == 2013) {
					Loger.e("(╯3╰)eim 日志节点：    本地同步成功...");
					isLoginOk = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void checkNull() {
	}
}
