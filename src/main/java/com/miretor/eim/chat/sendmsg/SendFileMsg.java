/*
 * Sends a local file in two HTTP stages. First the file goes to the upload endpoint. On a zero
 * status, the returned URL, the file name and the byte size are wrapped in a file bean,
 * serialized, Base64-encoded and posted as a message to the endpoint picked by the message type.
 * Every failure path (a thrown exception, a non-zero status or a transport failure) sets the send
 * status to "-1", persists it through the DAO and posts the status event. Only a zero status on
 * the second post stores the server msg_id and status "1".
 */
package com.miretor.eim.chat.sendmsg;

import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.EimMsgSender;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.chat.msgcomponent.EimHttpClient;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.util.EimAsyncHttpResponseHandler;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

import java.io.File;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFileMsg extends SendMsgBases {
	private static String TAG = "SendFileMsg";

	@Override
	public void sendMSg(Object... params) {
		super.sendMSg(params);
		// The arguments are positional: index 0 must be the MessageBean and index 1 the
		// MessageDao, and other types throw ClassCastException.
		final MessageBean msgBean = (MessageBean) params[0];
		final MessageDao dao = (MessageDao) params[1];
		final String token = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_TOKEN", "");

		// The raw message is taken as a local file path.
		File file = new File(msgBean.getRawMsg());
		final String fileName = file.getName();
		// The size comes from a helper that totals the files under the path, and the message body
		// later reports it as a string.
		final long fileSize = Iutils.getTotalSizeOfFilesInDir(file);

		RequestParams params_sendVoice = new RequestParams();
		// If a put throws, for example on a missing file, the message is marked failed and the
		// method returns before any network call.
		try {
			params_sendVoice.put("data", file);
			params_sendVoice.put("fileName", fileName);
			params_sendVoice.put("access_token", token);
			params_sendVoice.put("userid", EimApplication.getInstance().getUid());

		} catch (Exception e) {
			e.printStackTrace();
			msgBean.setSendstatus("-1");
			dao.updateSendStatus(msgBean);
			updateMsgStatus();
			return;
		}

		String url_sendVoice = "http://upload.example:8099/application/file/fileUpload";
		EimHttpClient.getInstance().getSyncHttpClient()
				.post(url_sendVoice, params_sendVoice, new EimAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String strResult = new String(responseBody);
							JSONObject json = new JSONObject(strResult);
							int statusCode1 = json.getInt("status");
							// Status 0 from the upload means success, and the "result" field is
							// taken as the uploaded file's URL.
							if (statusCode1 == 0) {
								EimMsgSender.isSenderMsg = true;

								// / 获取返回的URL ，再发消息
								String imgUrl = json.getString("result");

								FileBean file = new FileBean();
								file.setSrc(imgUrl);
								file.setFrom("0");
								file.setName(fileName);
								file.setSize(fileSize + "");
								// If serialization throws, msgbody stays empty and an empty body
								// is still encoded and posted.
								String msgbody = "";
								try {
									new PullMSGParser();
									msgbody = PullMSGParser.serializeNew(file);
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								RequestParams params_sendFileMsg = new RequestParams();
								String jsonStr = Base64.encodeToString(msgbody.getBytes(), Base64.DEFAULT);
								String url_sendFileMsg = getUrlType(msgBean.getMsgtype());
								
								// The receiver parameter name is picked from the message type.
								// Device type is fixed at "2", and the client message ID is a
								// fresh random long on every post.
								params_sendFileMsg.put(param_SEND_ID, mUserId);
								params_sendFileMsg.put(
										getReceiverParam(msgBean.getMsgtype()),
										msgBean.getTargetid());
								params_sendFileMsg.put(param_MSG, jsonStr);
								params_sendFileMsg.put(param_DEVICE_TYPE, "2");
								params_sendFileMsg.put(param_CLIENT_ID ,new Random().nextLong()+"");
								
								EimLoger.e("SEND_ID: "+mUserId);
								EimLoger.e("RECEIVE_ID: "+msgBean.getTargetid());
								EimLoger.e("Message : "+jsonStr);
								EimHttpClient.getInstance()
										.getSyncHttpClient()
										.post(url_sendFileMsg,
												params_sendFileMsg,
												new AsyncHttpResponseHandler() {
													@Override
													public void onSuccess(
															int statusCode,
															Header[] headers,
															byte[] responseBody) {
														try {
															String strResult = new String(
																	responseBody);
															JSONObject json = new JSONObject(
																	strResult);
															int statusCode2 = json
																	.getInt("status");
															// Only here does the message become sent: the
															// server's data.msg_id replaces the message ID
															// before status "1" is written.
															if (statusCode2 == 0) {

																Log.e("kaka",
																		"文件发送成功！！！");

																String msg_id = json
																		.getJSONObject(
																				"data")
																		.getString(
																				"msg_id");
																msgBean.setMsgid(msg_id);
																EimMsgSender.isSenderMsg = true;
																msgBean.setSendstatus("1");
																dao.updateSendStatus(msgBean);
																updateMsgStatus();
															} else {
																msgBean.setSendstatus("-1");
																dao.updateSendStatus(msgBean);
																updateMsgStatus();
															}
														} catch (Exception e2) {
															msgBean.setSendstatus("-1");
															dao.updateSendStatus(msgBean);
															updateMsgStatus();
														}
													}

													@Override
													public void onFailure(
															int statusCode,
															Header[] headers,
															byte[] responseBody,
															Throwable error) {
														Log.e("onFailure",
																"responseBody = "
																		+ statusCode);
														msgBean.setSendstatus("-1");
														dao.updateSendStatus(msgBean);
														updateMsgStatus();
													}
												});

							} else {
								msgBean.setSendstatus("-1");
								dao.updateSendStatus(msgBean);
								updateMsgStatus();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msgBean.setSendstatus("-1");
							dao.updateSendStatus(msgBean);
							updateMsgStatus();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("onFailure", "responseBody = " + statusCode);
						msgBean.setSendstatus("-1");
						dao.updateSendStatus(msgBean);
						updateMsgStatus();
					}
				});
	}

}
