package com.miretor.eim.utils;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.base.Commons;
import com.miretor.eim.base.CommonsWeb4;

import org.apache.http.Header;

import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

/**
 * Identity of this client and device, message-state reports to the servers (asynchronous, they
 * run from the main thread), login notices and small checks.
 */
public class EimUtils {

	private static final String TAG = "EimUtils";

	private static AsyncHttpClient client;

	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(30000);
		}
		return client;
	}

	/** logs the reply of a report on the main looper (callers may be worker threads); the caller does not wait for it */
	private static AsyncHttpResponseHandler logHandler(final String what) {
		return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				EimLoger.i(TAG, what + " -> " + (body == null ? "" : new String(body)));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				EimLoger.e(TAG, what + " failed: " + statusCode + " " + error);
			}
		};
	}

	/** identity of this account's mobile client on the message server */
	public static String getClientIdentity(String account) {
		return account + "_android";
	}

	/** identity of this device: ANDROID_ID, else an id made once and kept */
	public static String getMobileIdentity() {
		Context ctx = EimApplication.getInstance();
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = (String) SPUtils.get(ctx, "SPU_MOBILE_IDENTITY", "");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				SPUtils.put(ctx, "SPU_MOBILE_IDENTITY", id);
			}
		}
		return id;
	}

	/**
	 * Tells the server (and through it the user's other devices) that this mobile logged in or out;
	 * cmd is "MOBILE_USER_LOGIN" or "MOBILE_USER_LOGOUT".
	 */
	public static void mobileLoginNotice(String cmd) {
		Context ctx = EimApplication.getInstance();
		String uid = (String) SPUtils.get(ctx, "SPU_UID", "");
		RequestParams params = new RequestParams();
		params.put("userid", uid);
		params.put("username", (String) SPUtils.get(ctx, uid + "SPU_USER_NICK_NAME", ""));
		params.put("cmdid", cmd);
		params.put("access_token", (String) SPUtils.get(ctx, "SPU_TOKEN", ""));
		params.put("serveridentify", "eim");
		params.put("clientIdentify", getClientIdentity(uid));
		getClient().post(CommonsWeb4.URL_USER_LOGIN, params, logHandler("mobileLoginNotice " + cmd));
	}

	/** marks messages read on the message server; map: username, msgIDs, token */
	@SuppressWarnings("rawtypes")
	public static void changeMsgStatue(Map maps) {
		RequestParams params = new RequestParams();
		for (Object key : maps.keySet()) {
			Object value = maps.get(key);
			params.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
		}
		getClient().post(Commons.URL_CHANGE_MSG_STATUER, params, logHandler("changeMsgStatue"));
	}

	/** reports read messages to the PC side; map as changeMsgStatue, type the client type ("2" mobile) */
	@SuppressWarnings("rawtypes")
	public static void changeXianPC(Map maps, String type) {
		RequestParams params = new RequestParams();
		for (Object key : maps.keySet()) {
			Object value = maps.get(key);
			params.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
		}
		params.put("type", type);
		getClient().post(CommonsWeb4.URL_CHANGE_XIAN_PC, params, logHandler("changeXianPC"));
	}

	/** file name for a URL: its MD5 */
	public static String hashKeyForDisk(String key) {
		return MD5.stringToMD5(key);
	}

	/** whether the app is in the foreground (then a new message raises no notification) */
	public static boolean isEIMCurrent(Context context) {
		return CommonUtils.getTopActivity(context);
	}

	/** whether now is between 08:00 and 22:00 */
	public static boolean isNotifyF8T22() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 8 && hour < 22;
	}
}
