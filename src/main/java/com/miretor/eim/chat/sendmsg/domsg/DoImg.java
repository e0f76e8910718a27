/*
 * Shows a chat message's image in an ImageView, fetching a download URL from the file service when
 * the message has none. doImg reads the URL with parseUrl and loads it through ImageLoader when
 * present. Otherwise getImgSource decodes the Base64 body into an ImgBean and, if its src is
 * empty, posts the image id to the service. A successful reply writes the URL back into the
 * message, saves it through MessageDao, refreshes status and displays the image. The progress bar
 * is hidden only from ImageLoader listener callbacks.
 */
package com.miretor.eim.chat.sendmsg.domsg;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.chat.msgcomponent.EimHttpClient;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.sendmsg.SendMsgBases;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class DoImg extends SendMsgBases {
	private static String TAG = "DoImg";
	/**
	 * Local-file loads are posted to this handler, so the display call runs on the handler's
	 * thread.
	 */
	private Handler adapterHandler = null;

	public DoImg(Handler adapterHandler) {
		this.adapterHandler = adapterHandler;
	}

	public void doImg(ProgressBar progress_load, ImageView iv_fail_resend,
			TextView tv_send_status, ImageView iv_picture, MessageBean msg,
			int curPosition) {

		// Both branches handle an empty URL the same way, but only messages marked "0" separate
		// remote URLs from local paths.
		if (msg.getMymsg().equals("0")) {
			if (TextUtils.isEmpty(parseUrl(msg.getMsgbody(), 2))) {
				getImgSource(progress_load, iv_fail_resend, tv_send_status,
						iv_picture, msg, curPosition);
			} else {
				final String url = parseUrl(msg.getMsgbody(), 2);
				if(!TextUtils.isEmpty(url)){
					if (url.startsWith("http")) {

								// Each of the four callbacks hides the progress bar, so it goes
								// away once loading starts, fails, completes or is cancelled.
								ImageLoader.getInstance().displayImage(url, iv_picture,
										options, new ImageLoadingListener() {
		
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												
												EimLoger.e(TAG+"img", "onLoadingStarted: "+imageUri);
												progress_load
														.setVisibility(View.INVISIBLE);
											}
		
											@Override
											public void onLoadingFailed(String imageUri,
													View view, FailReason failReason) {
												
												EimLoger.e(TAG+"img", "onLoadingFailed: ");
												progress_load
														.setVisibility(View.INVISIBLE);
											}
		
											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												EimLoger.e(TAG+"img", "onLoadingComplete: "+imageUri);
												progress_load
														.setVisibility(View.INVISIBLE);
											}
		
											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
												progress_load
														.setVisibility(View.INVISIBLE);
											}
										});

					} else {
						// No listener is passed here, so progress_load keeps whatever visibility
						// it had.
						adapterHandler.post(new Runnable() {

							@Override
							public void run() {
								ImageLoader.getInstance().displayImage("file://"+url, iv_picture,
										options,null);
							}
						});

					}
				}
				
			}
		} else {
			if (TextUtils.isEmpty(parseUrl(msg.getMsgbody(), 2))) {
				getImgSource(progress_load, iv_fail_resend, tv_send_status,
						iv_picture, msg, curPosition);
			} else {
				String url = parseUrl(msg.getMsgbody(), 2);
				ImageLoader.getInstance().displayImage(url, iv_picture, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								EimLoger.e(TAG+"img", "onLoadingStarted: "+imageUri);
								progress_load.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progress_load.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								EimLoger.e(TAG+"img", "onLoadingComplete: "+imageUri);
								progress_load.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								progress_load.setVisibility(View.INVISIBLE);
							}
						});
			}
		}

	}

	private int getImgSource(ProgressBar progress_load,
			ImageView iv_fail_resend, TextView tv_send_status,
			final ImageView iv_picture, final MessageBean msg, int curPosition) {
		// Always returned as -1, because the image appears later from the HTTP callback rather
		// than through the return value.
		int result = -1;
		ImgBean imgBean = null;
		try {
			imgBean = (ImgBean) PullMSGParser.XmlToBeenNew(CommonUtils
					.toBase64Decode(msg.getMsgbody()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A body that fails to parse leaves imgBean null, and a non-empty src already holds the
		// address; in both cases no request is sent.
		if (imgBean != null && TextUtils.isEmpty(imgBean.getSrc())) {
			RequestParams params_getPcimg = new RequestParams();
			String session = (String) SPUtils.get(EimApplication.getInstance(),
					"SPU_SESSION_KEY", "");
			params_getPcimg.put("session_key", session);
			params_getPcimg.put("user_id", EimApplication.getInstance()
					.getUid());
			params_getPcimg.put("guid", imgBean.getId());

			String url_getPcimg = "http://fc.files.example/index.php/FileInterface/DownloadUrl/create";
			EimHttpClient.getInstance().getAsyncHttpClient()
					.post(url_getPcimg, params_getPcimg, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int status, Header[] headers,
								byte[] responseBody) {
							try {
								String strResult = new String(responseBody);
								JSONObject json = new JSONObject(strResult);
								int statusCode = json.getInt("status");
								// Any status other than 0, a reply missing data, download_url or
								// filename, or malformed JSON shows nothing. The exception is
								// printed and swallowed.
								if (statusCode == 0) {
									String data = json.getString("data");
									JSONObject dataJson = new JSONObject(data);
									String url = dataJson
											.getString("download_url");
									String filename = dataJson
											.getString("filename");
									// 消息体保持 Base64 的 xml，只把图片地址换成下载地址
									ImgBean pcImg = (ImgBean) PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(msg.getMsgbody()));
									// After this change the stored body has a non-empty src, so a
									// later getImgSource call on it sends no new request.
									pcImg.setSrc(url);
									msg.setMsgbody(CommonUtils.toBase64Encode(PullMSGParser.serializeNew(pcImg)));
									new MessageDao(EimApplication.getInstance()).updatePcImgUrl(msg);
									
									updateMsgStatus();

									// The image is displayed without options or listener, so the
									// progress bar is not touched on this path.
									ImageLoader.getInstance().displayImage(
											url, iv_picture);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Failures are ignored: nothing is retried and the views stay as they
						// were.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

						}
					});
		}
		return result;

	}
}
