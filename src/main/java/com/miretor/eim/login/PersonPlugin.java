package com.miretor.eim.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.store.DBManager;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.MD5;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonPlugin {
	public static final int ACTION_GET_EnterpriseInfo_SUCCESS = 001;
	public static final int ACTION_GET_EnterpriseInfo_FAILED = 002;
	/** 异步网络请求 */
	protected AsyncHttpClient mAsynClient = new AsyncHttpClient();
	/** 同步网络请求 */
	protected SyncHttpClient mSyncClient = new SyncHttpClient();
	private Handler mHandler = null;
	/** 登录所需的信息 - user */
	private String username = "";
	/** 登录所需的信息 - pw */
	private String password = "";


	public PersonPlugin(Handler handler) {
		mHandler = handler;
	}


	public void login(String username, String password) {
		loginXian(username, password);
	}



	/**
	 * 登录接口
	 */
	private void loginXian(String username, String password) {
		this.username = username;
		this.password = password;
		RequestParams params_login = new RequestParams();
		params_login.put("account", this.username);
		params_login.put("appid", 3);
		if (CommonUtils.isMobileNO(this.username)) {
			params_login.put("account_type", 2);
		} else {
			params_login.put("account_type", 1);
		}
		params_login.put("password", MD5.stringToMD5(this.password));
		String url_login = "http://open-api.corp.example/User/Main/userLogined";
		mAsynClient.get(url_login, params_login, loginHandler);
	}

	private AsyncHttpResponseHandler loginHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {
				// 返回的正常数据
				String strResult = new String(responseBody);
				JSONObject jObject;
				jObject = new JSONObject(strResult);
				int statusCode = jObject.getInt("status");
				if (statusCode == 0) {
					Loger.e("(╯3╰)eim 日志节点：    西安服务器登录成功...");
					JSONObject data = jObject.getJSONObject("data");
					username = data.getString("user_id");
					EimApplication.getInstance().setUid(username);
					SPUtils.put(EimApplication.getInstance(), "SPU_UID", username);
					String sessionkey = data.getString("session_key");
					SPUtils.put(EimApplication.getInstance(), "SPU_SESSION_KEY",
							sessionkey);
					loginXmppServer(username, password, EimUtils.getClientIdentity(username));
				} else if (statusCode == 10007) {
					sendMsgToUI(ACTION_GET_EnterpriseInfo_FAILED);
				} else if (statusCode == 10005 || statusCode == 10017) {
					sendMsgToUI(3);
				} else {
					sendMsgToUI(0);
				}
			} catch (Exception e) {
				sendMsgToUI(0);
			}
		}

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody,
				Throwable error) {
			EimLoger.e(String.valueOf(httpStatus));
			sendMsgToUI(0);
		}

	};

	public void loginXmppServer(String username, String password, String clientIdentity) {
		RequestParams params_sync = new RequestParams();
		params_sync.put("userid", username);
		params_sync.put("userpwd", password);
		params_sync.put("serverIdentify", "eim");
		params_sync.put("clientIdentify", clientIdentity);
		params_sync.put("accountAndMobileMark", clientIdentity + EimUtils.getMobileIdentity());
		String url_sync = "http://msg.corp.example:8083/commonInterface/synchro/userLogin";
		mAsynClient.post(url_sync, params_sync, xmppLoginHandler);
	}

	private AsyncHttpResponseHandler xmppLoginHandler = new AsyncHttpResponseHandler() {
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
					String token = jObject.getString("result");
					SPUtils.put(EimApplication.getInstance(), "SPU_UID", username);
					SPUtils.put(EimApplication.getInstance(), "SPU_PSW", password);
					SPUtils.put(EimApplication.getInstance(), "SPU_TOKEN", token);
					EimApplication.getInstance().setUid(username);
					SPUtils.put(EimApplication.getInstance(), "SPU_UID", username);
					Loger.e("(╯3╰)eim 日志节点：    uid = " + username);
					
					//初始化数据库,初始化文件相关
					getUserInfo();
					DBManager.getInstance().initDB();
					EimApplication.getInstance().initAppCacheFile();
				} else {
					sendMsgToUI(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendMsgToUI(0);
			}
		}

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody,
				Throwable error) {
			sendMsgToUI(0);
		}
	};
	
	/**
	 * 获取用户的基本信息
	 */
	public void getUserInfo() {
		RequestParams params_sync = new RequestParams();
		String strs = "user_defined_avatar,user_name";
		params_sync.put("account", EimApplication.getInstance().getUid());
		params_sync.put("fields", strs);
		String user_sync = "http://open-api.corp.example/User/UserBasicInfo/getUserBasicInfo";
		mAsynClient.post(user_sync, params_sync, null);
	}


	/**
	 * 获取名片
	 * 
	 * @param uid
	 *            要获取的对象id
	 */
	public void getEnterpriseCard(String uid) {
		RequestParams params = new RequestParams();
		params.put("account", uid);
		String url = "http://open-api.corp.example/Enterprise/Member/getUserEnterpriseCard";
		mAsynClient.post(url, params, null);
	}

	/**
	 * 获取企业信息
	 */
	public void getEnterpriseInfo() {
		StringBuilder fsb = new StringBuilder();
		RequestParams params = new RequestParams();
		params.put("account", (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID",
				""));
		params.put("enterprise_id",
				(String) SPUtils.get(EimApplication.getInstance(),
						"SPU_SYSTEM_COMPANY_ID", ""));

		fsb.append("enterprise_name").append(",").append("enterprise_tel")
				.append(",").append("enterprise_fax").append(",")
				.append("enterprise_description").append(",")
				.append("enterprise_trade").append(",")
				.append("enterprise_logourl").append(",")
				.append("enterprise_address");
		params.put("fields", fsb.toString());

		String url = "http://open-api.corp.example/Enterprise/Basic/getEnterpriseInfo";
		mAsynClient.post(url, params, null);
	}


	/**
	 * 同步xmpp密码
	 */
	protected void syncXpPwd() {
		String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
		String pwd = (String) SPUtils.get(EimApplication.getInstance(), "SPU_PSW", "");

		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(pwd)) {
			RequestParams params = new RequestParams();
			params.put("userid", uid);
			params.put("userpwd", pwd);
			params.put("serverIdentify", "eim");
			mAsynClient.post("http://msg.corp.example:8083/commonInterface/synchro/updateOpenfireUserPwd",
					params, null);
		}

	}
	
	private void sendMsgToUI(int type) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = type;
			mHandler.sendMessage(msg);
		}
	}
	
}
