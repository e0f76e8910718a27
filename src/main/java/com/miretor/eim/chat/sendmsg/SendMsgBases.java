/*
 * Shared base for the chat message senders. It holds the request parameter names and keeps the
 * logged-in user id in a static field. It maps a numeric message type string to the receiver
 * parameter and the send endpoint. Subclasses override sendMSg and build their request from these
 * helpers. After writing a send status they call updateMsgStatus, and parseUrl reads a media
 * source URL back out of a Base64 XML message body.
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
import com.miretor.eim.service.EimService;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

/**
 * 发送消息基础类
 * 
 */
public class SendMsgBases implements SendMsg {
	public static final String param_SEND_ID = "send_id";
	public static final String param_REC_ID = "receive_id";
	public static final String param_GID = "group_id";
	public static final String param_DIS = "discuss_id";
	public static final String param_MSG = "message";
	public static final String param_DEVICE_TYPE = "device_type";
	public static final String param_CLIENT_ID = "client_message_id";
	public static final String param_SEND_TIME = "send_time";
	public DisplayImageOptions options;
	/**
	 * Static, so every instance shares one value: the static block fills it when the class loads,
	 * and each constructor reads it again, so the last sender built sets the id used by all.
	 */
	public static String mUserId;
	static{
		mUserId = (String)SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
	}

	public SendMsgBases(){
		mUserId = (String)SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""); // 每次发送取当前登录用户（换号后不沿用上一个）
		// RGB_565 stores each pixel in 2 bytes instead of 4 and drops alpha, which cuts bitmap
		// memory in half.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Empty default body; the subclasses call super.sendMSg first and then do the actual send.
	 */
	@Override
	public void sendMSg(Object... params) {
		
	}

	// 根据消息类型获取不同的接收参数名
	public static String getReceiverParam(String msgType) {
		String param = "";
		// A non-numeric msgType throws NumberFormatException, and numbers other than 0, 1 and 2
		// fall through to "" (for example "3" gives "").
		switch (Integer.parseInt(msgType)) {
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

	// 根据消息类型获取不同的url
	public static String getUrlType(String msgType) {
		String url = "";
		// Same mapping as getReceiverParam: "1" selects the group endpoint, and any other number
		// returns "".
		switch (Integer.parseInt(msgType)) {
		case 0:
			url = "http://open-api.im-service.example/User/Main/sendMessageToEim";
			break;
		case 1:
			url = "http://open-api.im-service.example/User/Main/sendMessageToGroup";
			break;
		case 2:
			url = "http://open-api.im-service.example/User/Main/sendMessageToDiscuss";
			break;
		}
		return url;
	}

	public static void updateMsgStatus() {
		// REFRESH_MSG_STATE tells the chat handler to refresh send states; callers post it after
		// the DAO update so the refresh reads the new status.
		Message msg = new Message();
		msg.what = EimService.REFRESH_MSG_STATE;
		EimApplication.getInstance().getChatHandler().sendMessage(msg);

	}
	
	// 2: 图片, 3: 语音, 4: 文件
	public static String parseUrl(String rowBody,int OPERTYPE){
		// An empty body returns before Base64 decoding is tried.
		if (TextUtils.isEmpty(rowBody)) return "";
		String src = CommonUtils.toBase64Decode(rowBody);
		String url = "";
		Object obj = null;
		try {
			obj = PullMSGParser.XmlToBeenNew(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse exception is only logged and leaves obj null, so the method returns "".
		if (obj == null) return url;
		// OPERTYPE chooses the bean type to cast to (2 image, 3 audio, 4 file); any other value
		// returns "".
		switch (OPERTYPE) {
		case 2:
				url = ((ImgBean)obj).getSrc();
			break;
		case 3:
				url = ((AudioBean)obj).getSrc();
			break;
		case 4:
				url = ((FileBean)obj).getSrc();
			break;
		}
		return url;
	}
}
