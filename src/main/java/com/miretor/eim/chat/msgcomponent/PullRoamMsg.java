/*
 * Pulls roaming chat history from the server when the stored client mark allows it, and hands each
 * result batch to the message-processing strategies. pullMsg keeps the caller's Handler in the
 * inherited msgHandler field, builds a start time from the current clock, and issues one request
 * for each type from 0 to 3. Each response's callback checks the status and parses the result
 * list. It tags every message as pulled, routes the batch to the Normal or Noties strategy by
 * type, then signals the Handler through SendMsg.
 */
package com.miretor.eim.chat.msgcomponent;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.ResultBean;
import com.miretor.eim.chat.msgcomponent.domsg.DoMsgContext;
import com.miretor.eim.chat.msgcomponent.domsg.DoMsgEnum;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 功能：拉取漫游消息
 */
public class PullRoamMsg extends MsgComponentBase{
	
	@Override
	public void pullMsg(Handler handler, Object... ob) {
		msgHandler = handler;
		// 获取同步消息clientMark ：如果为1就拉取漫游消息，如果为0就不拉取
		String clientMark = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_CLIENTMARK", "");
		// Only "1" starts a pull; "0", the empty default and any other stored value return without
		// requesting anything.
		if (clientMark.equals("0")) {
			return;
		}
		if (clientMark.equals("1")) {
			// The formatted current time is cut just before its last colon, dropping the final
			// field; getTime is called twice, once for the text and once to find the colon.
			String starttime = CommonUtils.getTime(System.currentTimeMillis())
					.substring(
							0,
							CommonUtils.getTime(System.currentTimeMillis())
									.lastIndexOf(":"));
			String userid = EimApplication.getInstance().getUid();
			String access_token = (String) SPUtils.get(EimApplication.getInstance(), "SPU_TOKEN", "");
			String id = "";
			// Types 0 through 3 are requested in turn, each asking for up to 100 messages with an
			// empty id; the log line follows each post call, not a parsed reply.
			for (int i = 0; i < 4; i++) {
				getHistoryRoamMsg(userid, starttime, i, 100, access_token, id);
				EimLoger.e("saveChatMessage", "拉取漫游消息成功了。。。。。。。。。。。。。");
			}
		}
	}
	
	private void getHistoryRoamMsg(String username, String starttime, final int type,
			final int count, String token, String id) {

		RequestParams params = new RequestParams();
		params.put("userid", username);
		params.put("starttime", starttime);
		params.put("type", type);
		params.put("count", count);
		params.put("access_token", token);
		params.put("id", id);
		EimHttpClient.getInstance().getSyncHttpClient()
		.post("http://msg.example:8083/commonInterface/syncMsg/getHistoryMsg"
		, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try{
							// Decodes with the platform default charset; a null body or malformed
							// JSON throws into the catch below, so the Handler gets no message.
							String result = new String(responseBody);
							JSONObject obj = new JSONObject(result);
							int codestatus = obj.getInt("status");
							if (codestatus == 0) {
								String msgs = obj.getString("result");
								List<ResultBean> list = JSON.parseArray(msgs,
										ResultBean.class);
								// 设置消息类型为拉取消息
								if (list != null && list.size() > 0) {
									for (int i = 0; i < list.size(); i++) {
										list.get(i).setMsgFrom(2);
									}
								}
								// Type 3 goes to the notice strategy and reports 0x2; types 0, 1
								// and 2 all go to the normal strategy and report 0x1. The
								// strategies get a null Handler, so only SendMsg here reports
								// anything, and a nonzero status reports nothing.
								if (type == 3) {
									DoMsgContext.getInstance().Do(DoMsgEnum.Noties, list, null);
									SendMsg(0x2);
									return;
								}
								if (type == 0){
									DoMsgContext.getInstance().Do(DoMsgEnum.Normal, list, null);
									SendMsg(0x1);
								}
								else if (type == 1) {
									DoMsgContext.getInstance().Do(DoMsgEnum.Normal, list, null);
									SendMsg(0x1);
								} else if (type == 2) {
									DoMsgContext.getInstance().Do(DoMsgEnum.Normal, list, null);
									SendMsg(0x1);
								}
							} 
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}

					// Failed requests are ignored, so no message reaches the Handler for that
					// type.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});
	}
}
