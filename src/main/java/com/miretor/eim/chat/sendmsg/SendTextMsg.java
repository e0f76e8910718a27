/*
 * Sends a text chat message and records the result. The body is Base64-decoded, run through
 * emotion parsing, and encoded again. It is then posted with the sender id, a receiver parameter
 * chosen by message type, device type "2" and a random client message id. The response callback
 * stores send status "1" plus the server msg_id, or "-1", through the MessageDao, then posts a
 * refresh to the chat handler.
 */
package com.miretor.eim.chat.sendmsg;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.chat.EimMsgSender;
import com.miretor.eim.chat.msgcomponent.EimHttpClient;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.Loger;

import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SendTextMsg extends SendMsgBases {

	private static SendTextMsg stm = null;
	private static final String TAG = "SendTextMsg";

	/**
	 * params : msgBean,msgDao
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void sendMSg(Object... params) {
		super.sendMSg(params);
		// 解析接收参数
		final MessageBean msgBean = (MessageBean) params[0];
		// params must hold a MessageBean and then a MessageDao; fewer entries throw
		// ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException.
		final MessageDao dao = (MessageDao) params[1];

		// 开始发送参数封装
		RequestParams params_sendMsg = new RequestParams();
		// 解码消息体，解析表情后重新进行Base64编码
		String src = CommonUtils.toBase64Decode(msgBean.getMsgbody());
		// Emotion parsing works on the decoded text, while the request still carries Base64, the
		// same form the bean stores.
		String jsonStr = CommonUtils.toBase64Encode(Iutils.parseEmotion(src));
		// 封装开始发送参数
		String uri_sendMsg = getUrlType(msgBean.getMsgtype());
		params_sendMsg.put(SendMsgBases.param_SEND_ID, mUserId);
		params_sendMsg.put(SendMsgBases.getReceiverParam(msgBean.getMsgtype()),
				msgBean.getTargetid());
		params_sendMsg.put(SendMsgBases.param_MSG, jsonStr);
		params_sendMsg.put(SendMsgBases.param_DEVICE_TYPE, "2");
		// A new random long on every call, so resending the same bean sends a different client id.
		params_sendMsg.put(SendMsgBases.param_CLIENT_ID, new Random()
				.nextLong() + "");
		// 准备发送
		EimLoger.e(TAG, "开始发送消息： " + params_sendMsg);
		EimHttpClient.getInstance().getSyncHttpClient()
				.post(uri_sendMsg, params_sendMsg, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String resultJson = new String(responseBody);
							JSONObject jsonObject = new JSONObject(resultJson);
							// A missing or non-numeric status throws, which is caught below and
							// marks the message failed.
							int code = jsonObject.getInt("status");
							// 检查是否发送成功
							EimLoger.e(TAG, "发送响应吗： " + "code =  "+ code);
							// Status 0 means the server accepted the message; data.msg_id is set
							// on the bean before the DAO update.
							if (code == 0) {
								// 解析json得到信息ID
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("data");
								String msgid = jsonObject2.getString("msg_id");
								msgBean.setMsgid(msgid);
								// The static EimMsgSender flag is raised only on this success
								// branch.
								EimMsgSender.isSenderMsg = true;
								// 恭贺发送成功，并在数据库更新数据
								msgBean.setSendstatus("1");
								dao.updateSendStatus(msgBean);
								updateMsgStatus();
							} else {
								Loger.e("~~~发送失败"+code);
								msgBean.setSendstatus("-1");
								dao.updateSendStatus(msgBean);
								updateMsgStatus();
							}
						} catch (Exception e) {
							// A non-JSON body or a missing data or msg_id lands here and is
							// treated like a rejected send.
							EimLoger.e(TAG, "发送失败 ");
							msgBean.setSendstatus("-1");
							dao.updateSendStatus(msgBean);
							updateMsgStatus();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network and HTTP errors take the same failure path: status "-1", DAO
						// update, then refresh.
						EimLoger.e(TAG, "发送失败 ");
						msgBean.setSendstatus("-1");
						dao.updateSendStatus(msgBean);
						updateMsgStatus();
					}
				});
	}
}
