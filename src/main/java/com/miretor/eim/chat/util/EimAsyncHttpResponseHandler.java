/*
 * Checks each successful HTTP reply for a token-invalid status and, if it finds one, gets a new
 * access token and asks the service to fetch messages again. onSuccess parses the body as JSON and
 * calls reToken when status is 1003 or 1004. reToken posts the stored user id and password and a
 * client identity derived from the user id to the token endpoint. On status 0 it saves the new
 * token under SPU_TOKEN and sends ACTION_GETMSG_SERVER to the service. Failed requests are ignored
 * by both handlers.
 */
package com.miretor.eim.chat.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.service.EimService;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EimAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// The body is decoded with the platform default charset and must be JSON with an
			// integer "status"; otherwise the JSONException is printed and nothing else happens.
			String strResult = new String(responseBody);
			JSONObject json = new JSONObject(strResult);
			int status = json.getInt("status");
			if (status == 1003 || status == 1004) {
				Iloger.e("token已经失效， 准备重新获取    token");
				// Only slot 0 is used: it starts with the original body, and reToken replaces it
				// with a one-byte array once a new token arrives.
				byte[][] byteRtr = new byte[5][];// 用来保存响应的日志结果
				byteRtr[0] = responseBody;
				// reToken is synchronous, so this callback does not return until the token request
				// has finished.
				reToken(byteRtr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}
	
	public void reToken(final byte[][] reStr){
        // 使用同步客户端
        final String account = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
        String userid = account;
        final String clientId = EimUtils.getClientIdentity(userid);
        final String rawPwd = (String) SPUtils.get(EimApplication.getInstance(), "SPU_PSW", "");
        RequestParams params_sync = new RequestParams();
        params_sync.put("userid", account);// 当前用户
        params_sync.put("userpwd", rawPwd);                                             
        params_sync.put("serveridentify", "eim");
        params_sync.put("clientIdentify", clientId);
        String url_sync = "http://msg.chatserver.example:8083/commonInterface/accessToken/getAccessToken";
        // A SyncHttpClient runs the request and its callbacks on the calling thread, so the token
        // is stored before post returns.
        SyncHttpClient client_sync = new SyncHttpClient();
        client_sync.post(url_sync, params_sync, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
            		byte[] responseBody) {
            	try {
        			String strResult = new String(responseBody);
        			JSONObject json = new JSONObject(strResult);
        			int status = json.getInt("status");
        			// Only status 0 counts as success; any other status leaves the saved token as
        			// it was.
        			if (status == 0) {
        				Iloger.e("token重新获取成功");
        				reStr[0] = new byte[1];
        				String result = json.getString("result");
        				SPUtils.put(EimApplication.getInstance(), "SPU_TOKEN", result);
        				Loger.e("(╯3╰)eim 日志节点：    用心token获取消息");
        				// The message fetch is triggered only after the new token has been written
        				// to preferences.
        				EimApplication.getInstance().sendToService(EimService.ACTION_GETMSG_SERVER);
        			}
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
            		byte[] responseBody, Throwable error) {
            	
            }
        });
	}
	
}
