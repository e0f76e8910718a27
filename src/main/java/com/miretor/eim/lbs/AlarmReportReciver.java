package com.miretor.eim.lbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReportReciver extends BroadcastReceiver {
	private static final String TAG = "AlarmReportReciver";
	/** 异步网络请求 */
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					reportAndInsertData();
				} catch (Exception e) {
					Log.e(TAG, "外勤汇报广播发送失败");
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	private void reportAndInsertData() {
		RequestParams params = new RequestParams();
		params.put("user_id", EimApplication.getInstance().getUid());
		params.put("ctime", String.valueOf(System.currentTimeMillis() * 1000));
		params.put("mark", "");
		// 只有定位到经纬度时才汇报
		if (EimApplication.getInstance().longitude != 0.0
				&& EimApplication.getInstance().latitude != 0.0) {
			params.put("latitude",
					String.valueOf(EimApplication.getInstance().latitude));
			params.put("longitude",
					String.valueOf(EimApplication.getInstance().longitude));
			String url_NoticeSuccess = "http://apply.corp.example/Lbs/Wapapi/createRecordInfoAuto";
			mHttpClient.post(url_NoticeSuccess, params, noticsuccessHandler);
		}
	}

	private AsyncHttpResponseHandler noticsuccessHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {
				String result = new String(responseBody);
				JSONObject jObject;
				jObject = new JSONObject(result);
				int statusCode = jObject.getInt("STATUS");
				if (statusCode == 0) {
					Log.i(TAG,"外勤汇报成功~~");
				} else {
					Log.e(TAG,"外勤汇报失败~~");
				}
			} catch (JSONException e) {
				Log.e("TAG","外勤汇报解析失败~~");
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody,
				Throwable error) {
			Log.e("TAG","外勤汇报网络异常~~");
		}

	};
}
