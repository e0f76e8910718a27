/*
 * Fetches up to 50 history messages for one conversation from the message server, marks each as
 * history, hands the batch to DoMsgContext and reports the outcome to the caller's Handler. The
 * caller passes a map with starttime, type and id as the first vararg. Results of type "3" go
 * through the notice path and signal code 2, and every other type goes through the normal path and
 * signals 9. Status 1010 signals 3, while other statuses, parse errors and HTTP failures signal 4.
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
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class PullHistoryMsg extends MsgComponentBase {

	@Override
	public void pullMsg(final Handler handler, Object... ps) {
		// The Handler is stored first so that SendMsg works inside the response callbacks.
		super.pullMsg(handler, ps);
		// ps[0] must be a Map<String, String>; calling with no varargs throws
		// ArrayIndexOutOfBoundsException.
		@SuppressWarnings("unchecked")
		Map<String, String> maps = (Map<String, String>) ps[0];
		// A null or empty map returns without a request and without any Handler message.
		if (maps == null || (maps != null && maps.size() == 0)) {
			return;
		}
		final String starttime = maps.get("starttime");
		final String type = maps.get("type");
		String id = maps.get("id");

		RequestParams params = new RequestParams();
		params.put("userid", EimApplication.getInstance().getUid());
		// Cuts everything from the last colon onward, so "10:20:30" becomes "10:20". starttime
		// must be non-null and contain a colon, or substring throws before any request is sent.
		params.put("starttime",
				starttime.substring(0, starttime.lastIndexOf(":")));
		params.put("type", type);
		params.put("count", 50);
		String token = (String) SPUtils.get(EimApplication.getInstance(), "SPU_TOKEN", "");
		params.put("access_token", token);
		params.put("id", id);
		
		EimLoger.e("xialale", "拉去历史消息。。。mHttpClient.post。"+maps);
		EimHttpClient.getInstance().getSyncHttpClient().post("http://msg.chat-server.example:8083/commonInterface/syncMsg/getHistoryMsg", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String str = new String(arg2);
					EimLoger.e("(╯3╰)eim 日志节点：    拉去历史消息。。。返回成功，，。。"+str);
					JSONObject jobj = new JSONObject(str);
					int status = jobj.getInt("status");
					if (status == 0) {
						String msgs = jobj.getString("result");
						List<ResultBean> list = JSON.parseArray(msgs,
								ResultBean.class);
						// If the result parses to null, no Handler message is sent at all.
						if(list != null){
							//标记为历史消息
							for (int i = 0; i < list.size(); i++) {
								list.get(i).setMsgFrom(1);
							}

							MessageDao dao = new MessageDao(EimApplication.getInstance());
							// type comes from the map and may be null; the resulting exception is
							// caught below and reported as code 4.
							if (type.equals("3")) {
								//消息通知拉取
								EimLoger.e("getHistoryMsg", "通知消息拉取成功");
								DoMsgContext.getInstance().Do(DoMsgEnum.Noties, list, null);
								SendMsg(2);
							}else {
								EimLoger.e("getHistoryMsg", "个人，群组，讨论组消息拉取成功,拉取了----" + list.size());
								DoMsgContext.getInstance().Do(DoMsgEnum.Normal, list, null);
								SendMsg(9);
							}
						}
					}else if (status == 1010) {
						SendMsg(3);
					}else {
						SendMsg(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SendMsg(4);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				SendMsg(4);
				EimLoger.e("(╯3╰)eim 日志节点：    拉去历史消息失败" + arg3.toString());
			}
		});
	}
}
