/*
 * Holds shared state and helpers for message senders: request parameter names, a user ID read from
 * preferences, and lookups that map a message type to its receiver parameter and endpoint. It also
 * parses Base64 XML bodies to pull out a media source URL and posts a fixed-code status event to
 * the chat handler. Each instance builds image display options.
 */
package com.miretor.eim.chat.sendmsg;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.AudioBean;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

public class SendMsgBase {
	public DisplayImageOptions options;
	public static final String param_SEND_ID = "send_id";
	public static final String param_REC_ID = "receive_id";
	public static final String param_GID = "group_id";
	public static final String param_DIS = "discuss_id";
	public static final String param_MSG = "message";
	public static final String param_DEVICE_TYPE = "device_type";
	public static final String param_CLIENT_ID = "client_message_id";
	public static final String param_SEND_TIME = "send_time";
	
	/**
	 * Read from preferences once, when the class is initialized, and an absent value yields an
	 * empty string.
	 */
	public static String mUserId = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");

	public SendMsgBase() {
		options = options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	
	/**
	 * Type 0 maps to receive_id, 1 to group_id and 2 to discuss_id. Any other number returns an
	 * empty string, and a non-numeric type throws NumberFormatException.
	 */
	public static String getReceiverParam(String type){
		String param = "";
		switch (Integer.parseInt(type)) {
		case 0:
			param = param_REC_ID;
			break;
		case 1:

			param = param_GID;
			break;
		case 2:
			param = param_DIS;
			break;
		}
		return param;
	}
	
	/**
	 * Uses the same type codes as getReceiverParam, so the endpoint and the receiver key agree,
	 * and unknown types give an empty URL.
	 */
	public static String getUrlType(String type){
		String url = "";
		switch (Integer.parseInt(type)) {
		case 0:
			url = "http://api.example/User/Main/sendMessageToEim";
			break;
		case 1:
			url = "http://api.example/User/Main/sendMessageToGroup";
			break;
		case 2:
			url = "http://api.example/User/Main/sendMessageToDiscuss";
			break;
		}
		return url;
	}
	
	public static void updateMsgStatus() {
		Message mee = new Message();
		// The message carries only what = 10000, with no message ID or status attached.
		mee.what = 10000;
		EimApplication.getInstance().getChatHandler().sendMessage(mee);
	
	}
	/**
	 * Empty content, or a body that fails to decode or parse, gives an empty string. Otherwise
	 * scope 2, 3 or 4 casts the parsed bean to image, audio or file and returns its src, and other
	 * scopes return an empty string.
	 */
	public static String parseUrl(String content, int scope){
		String body = "";
		if (TextUtils.isEmpty(content))
			return body;
		
		String path = CommonUtils.toBase64Decode(content);
		Object mb = null;
		try {
			mb = PullMSGParser.XmlToBeenNew(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mb == null)
			return body;
		
		switch (scope) {
		case 2:
			body = ((ImgBean)mb).getSrc();
			break;
		case 3:
			body = ((AudioBean)mb).getSrc();
			break;
		case 4:
			body = ((FileBean)mb).getSrc();
			break;
		default: break;
		}
		
		return body;
	}
}
