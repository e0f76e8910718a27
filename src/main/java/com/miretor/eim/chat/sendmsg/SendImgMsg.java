/*
 * Sends an image message in two stages. First the image is posted to the upload endpoint, after
 * being downscaled if it is large and not already compressed. Then the returned URL is wrapped in
 * an image bean with type "1", serialized, Base64-encoded and posted to the endpoint picked by the
 * message type. Status "1" and the server msg_id are stored only after both posts report status 0,
 * and every other outcome stores "-1". Each status change is written through the DAO and followed
 * by the status event.
 */
package com.miretor.eim.chat.sendmsg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.EimMsgSender;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.chat.msgcomponent.EimHttpClient;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.util.EimAsyncHttpResponseHandler;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendImgMsg extends SendMsgBases {
	private static String TAG = "sendImgMsg";

	@Override
	public void sendMSg(Object... params) {
		super.sendMSg(params);
		// Index 0 must be the MessageBean and index 1 its MessageDao.
		final MessageBean msgBean = (MessageBean) params[0];
		final MessageDao dao = (MessageDao) params[1];
		final String token = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_TOKEN", "");

		File file = new File(msgBean.getRawMsg());
		EimLoger.e(TAG, "原始size: " + file.length());
		// Files above 104857.6 bytes are re-encoded at 380 pixels wide unless the bean says they
		// are already compressed, while smaller files go up unchanged. The variable is rebound, so
		// the upload and its file name use the compressed copy.
		if (file.length() > 104857.6 && !msgBean.isCompress()) {
			file = compresBit(file, 380);
		}
		EimLoger.e(TAG, "压缩后Compress size: " + file.length());

		RequestParams params_sendImg = new RequestParams();
		// If a put throws, such as when the file cannot be found, the message is marked failed and
		// no request is made.
		try {
			params_sendImg.put("data", file);
			params_sendImg.put("fileName", file.getName());
			params_sendImg.put("access_token", token);
			params_sendImg.put("userid", EimApplication.getInstance().getUid());
		} catch (Exception e) {
			e.printStackTrace();
			msgBean.setSendstatus("-1");
			dao.updateSendStatus(msgBean);
			updateMsgStatus();
			return;
		}
		EimLoger.e(TAG, "开始上传________________________");
		EimLoger.e("sendImgMsg","data: "+file.length());
		EimLoger.e("sendImgMsg","fileName: "+file.getName());
		String url_sendImg = "http://upload.example:8099/application/file/fileUpload";
		EimHttpClient.getInstance().getSyncHttpClient()
				.post(url_sendImg, params_sendImg, new EimAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(final int statusCode, Header[] headers,
							final byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String strResult = new String(responseBody);
							JSONObject json = new JSONObject(strResult);
							int statusCode1 = json.getInt("status");
							EimLoger.e(TAG, "上传结果________________________"+"onSuccess: "+json);
							// / 上传
							if (statusCode1 == 0) {
								EimMsgSender.isSenderMsg = true;

								// / 获取返回的URL ，再发消息
								String imgUrl = json.getString("result");

								ImgBean img = new ImgBean();
								img.setSrc(imgUrl);
								img.setFrom("0");
								img.setType("1");
								// If serialization throws, an empty body is Base64-encoded and
								// still posted.
								String msgbody = "";
								try {
									new PullMSGParser();
									msgbody = PullMSGParser.serializeNew(img);
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								RequestParams params_sendImageMsg = new RequestParams();
								String jsonStr = Base64.encodeToString(msgbody.getBytes(), Base64.DEFAULT);
								String url_sendImageMsg = getUrlType(msgBean.getMsgtype());
								
								params_sendImageMsg.put(param_SEND_ID, mUserId);
								params_sendImageMsg.put(
										getReceiverParam(msgBean.getMsgtype()),
										msgBean.getTargetid());
								params_sendImageMsg.put(param_MSG, jsonStr);
								params_sendImageMsg.put(param_DEVICE_TYPE, "2");
								// A new random long on each post serves as the client message ID.
								params_sendImageMsg.put(param_CLIENT_ID ,new Random().nextLong()+"");
								EimLoger.e(TAG, "开始发消息...");
								EimLoger.e("sendImgMsg","SEND_ID: "+mUserId);
								EimLoger.e("sendImgMsg","RECEIVE_ID: "+msgBean.getTargetid());
								EimLoger.e("sendImgMsg","Message: "+jsonStr);
								
								EimHttpClient.getInstance().getSyncHttpClient()
										.post(url_sendImageMsg,
												params_sendImageMsg,
												new AsyncHttpResponseHandler() {
													@Override
													public void onSuccess(
															int stattusCode,
															Header[] headers,
															byte[] responseBody) {
														try {
															String strResult = new String(
																	responseBody);
															JSONObject json = new JSONObject(
																	strResult);
															int statusCode2 = json
																	.getInt("status");
															EimLoger.e(TAG, "发送消息成功________________________"+"onSuccess: "+json);
															// The server's data.msg_id replaces the message ID
															// before status "1" is written in the same DAO call.
															if (statusCode2 == 0) {
																String msg_id = json.getJSONObject("data").getString("msg_id");
																msgBean.setMsgid(msg_id);
																EimMsgSender.isSenderMsg = true;
																Loger.e("~~~发送成功");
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
														EimLoger.e(TAG, "发送消息失败onFailure: ");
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
						EimLoger.e(TAG, "图片上传失败onFailure: ");
						msgBean.setSendstatus("-1");
						dao.updateSendStatus(msgBean);
						updateMsgStatus();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}
				});
	}

	/**
	 * Downscales an image to the given width while keeping its aspect ratio, then re-encodes it
	 * through the image helpers. The result is saved under the MD5 of the current second's
	 * timestamp plus the source extension, and the method returns null when the source file does
	 * not exist. A first pass with inJustDecodeBounds reads only the dimensions, and these set the
	 * sample factor so the full decode loads fewer pixels.
	 */
	private static File compresBit(File file, int bitmapMaxWidth) {
		File f = null;
		Uri uri = Uri.fromFile(file);
		String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
				.toString());
		
		if (!file.exists()) {
			f = null;
		} else {
			String oldPath = file.getAbsolutePath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			final int height = options.outHeight;
			final int width = options.outWidth;
			final int reqWidth = bitmapMaxWidth;
			// The height follows the width ratio: a 1520x2000 image at width 380 gives
			// 380*2000/1520 = 500.
			final int reqHeight = reqWidth * height / width;
			options.inSampleSize = Iutils.calculateInSampleSize(options,
					bitmapMaxWidth, reqHeight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap1 = BitmapFactory.decodeFile(oldPath, options);
			// The sampled decode is only roughly sized, so it is then scaled to exactly
			// bitmapMaxWidth by reqHeight.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap1,
					bitmapMaxWidth, reqHeight, false);
			Bitmap bbb = Iutils.compressImage(scaledBitmap);
			SimpleDateFormat formater = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			String timeStamp = formater.format(new Date());
			String pathName = Iutils.md5(timeStamp) + "." + fileExtension;
			String pp = Iutils.saveImage(EimApplication.getInstance(), bbb, pathName);
			f = new File(pp);
		}
		return f;
	}

}
