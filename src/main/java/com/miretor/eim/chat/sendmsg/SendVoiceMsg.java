/*
 * Sends a voice message through two chained requests. The first uploads the file whose path is
 * getRawMsg, along with the stored token and uid. When the upload returns status 0, its result URL
 * goes into an AudioBean with the voice time and from "0". That bean is serialized to XML,
 * Base64-encoded and posted as the message body to the endpoint for the message type. A failure at
 * either stage writes send status "-1" and refreshes; only success of the second request writes
 * "1" together with the server msg_id.
 */
package com.miretor.eim.chat.sendmsg;

import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.EimMsgSender;
import com.miretor.eim.chat.bean.AudioBean;
import com.miretor.eim.chat.msgcomponent.EimHttpClient;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

import java.io.File;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendVoiceMsg extends SendMsgBases {

	private static String TAG = "SendVoiceMsg";
	@Override
	public void sendMSg(Object... params) {
		super.sendMSg(params);
		final MessageBean msgBean = (MessageBean) params[0];
		final MessageDao dao = (MessageDao) params[1];
		// Read again from preferences on each send; it is "" when no token is stored.
		String token = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_TOKEN", "");
		File file = new File(msgBean.getRawMsg());
		// 先上传语音文件
		RequestParams params_sendVoice = new RequestParams();
		// RequestParams.put with a File throws FileNotFoundException when the path does not exist;
		// the message is then marked failed and the method returns before any request is made.
		try {
			params_sendVoice.put("data", file);
			params_sendVoice.put("fileName", file.getName());
			params_sendVoice.put("access_token", token);
			params_sendVoice.put("userid", EimApplication.getInstance().getUid());
		} catch (Exception e) {
			Log.e(TAG, "voice file upload params failed", e);
			msgBean.setSendstatus("-1");
			dao.updateSendStatus(msgBean);
			updateMsgStatus();
			return;
		}
		String url_sendVoice = "http://apply.im-service.example:8099/application/file/fileUpload";
		EimHttpClient.getInstance().getSyncHttpClient()
		.post(url_sendVoice, params_sendVoice, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
						String resultJson = new String(responseBody);
						JSONObject jsonObj = new JSONObject(resultJson);
						// Status 0 means the upload was accepted, and "result" holds the URL of
						// the uploaded file.
						int code = jsonObj.getInt("status");
						if (code == 0) {
							// This flag is set once the upload succeeds, before the message
							// request has even been sent.
							EimMsgSender.isSenderMsg = true;
							String imgUrl = jsonObj.getString("result");
							// 封装url
							//xml
							String xmlResult = "";
							AudioBean audioBean = new AudioBean();
							audioBean.setSrc(imgUrl);
							audioBean.setTime(msgBean.getVoiceTime());
							audioBean.setFrom("0");
							// If serialization fails, xmlResult stays "", and the second request
							// is still sent with that empty content encoded.
							try {
								new PullMSGParser();
								xmlResult = PullMSGParser.serializeNew(audioBean);
							} catch (Exception e) {
								e.printStackTrace();
							}
							RequestParams params_sendVoiceMsg = new RequestParams();
							// Base64.DEFAULT inserts line breaks into long output, and getBytes
							// uses the platform default charset.
							String jsonStr = Base64.encodeToString(xmlResult.getBytes(), Base64.DEFAULT);
							String url_sendVoiceMsg = getUrlType(msgBean.getMsgtype());
							// These are the same fields the text sender posts, so the voice
							// message goes out as an ordinary message whose body is the XML.
							params_sendVoiceMsg.put(param_SEND_ID, mUserId);
							params_sendVoiceMsg.put(getReceiverParam(msgBean.getMsgtype()),msgBean.getTargetid());
							params_sendVoiceMsg.put(param_MSG, jsonStr);
							params_sendVoiceMsg.put(param_DEVICE_TYPE, "2");
							params_sendVoiceMsg.put(param_CLIENT_ID, new Random().nextLong() + "");

							EimLoger.e("SEND_ID: "+mUserId);
							EimLoger.e("RECEIVE_ID: "+msgBean.getTargetid());
							EimLoger.e("Message : "+jsonStr);
							// 准备发送
							EimHttpClient.getInstance().getSyncHttpClient()
											.post(url_sendVoiceMsg,params_sendVoiceMsg,new AsyncHttpResponseHandler() {
															@Override
															public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {

																try {
																	String resultJson = new String(responseBody);
																	JSONObject jsonObject = new JSONObject(
																			resultJson);
																	int code = jsonObject.getInt("status");
																	// Second-stage success: the msg_id is stored on the
																	// bean and the status becomes "1".
																	if (code == 0) {
																		// 解析json得到信息ID
																		JSONObject jsonObject2 = jsonObject
																				.getJSONObject("data");
																		String msgid = jsonObject2.getString("msg_id");
																		msgBean.setMsgid(msgid);
																		EimMsgSender.isSenderMsg = true;
																		Loger.e("~~~语音发送成功");
																	// 恭贺发送成功，并在数据库更新数据
																		msgBean.setSendstatus("1");
																		dao.updateSendStatus(msgBean);
																		updateMsgStatus();
																	} else {
																		msgBean.setSendstatus("-1");
																		dao.updateSendStatus(msgBean);
																		updateMsgStatus();
																	}
																} catch (Exception e) {
																	// A malformed reply, or one without data or msg_id,
																	// marks the message failed.
																	msgBean.setSendstatus("-1");
																	dao.updateSendStatus(msgBean);
																	updateMsgStatus();
																}

															}
															@Override
															public void onFailure(int statusCode, Header[] headers,byte[] responseBody,Throwable error) {
																// A network failure on the message request: the
																// status code is logged and the message is marked
																// failed.
																Log.e("onFailure", "responseBody = " + statusCode);
																msgBean.setSendstatus("-1");
																dao.updateSendStatus(msgBean);
																updateMsgStatus();
															}
														});
					} else {
							// The upload was rejected with a non-zero status, so the message
							// request is never sent.
							msgBean.setSendstatus("-1");
							dao.updateSendStatus(msgBean);
							updateMsgStatus();
					}
				} catch (JSONException e) {
						// This catch handles only JSONException, such as a missing status or
						// result field in the upload reply.
						e.printStackTrace();
						msgBean.setSendstatus("-1");
						dao.updateSendStatus(msgBean);
						updateMsgStatus();
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody,Throwable error) {
				// A network failure during the upload marks the message failed before any message
				// request is sent.
				Log.e("onFailure", "responseBody = " + statusCode);msgBean.setSendstatus("-1");
				dao.updateSendStatus(msgBean);
				updateMsgStatus();
			}
		});
		 
	}

}
