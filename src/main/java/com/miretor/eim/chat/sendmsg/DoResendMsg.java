/*
 * Re-queues an already stored chat message. It resets the message to pending with a fresh send
 * time and restores the local media path for image, voice and file messages. It then writes the
 * message back through the activity's DAO, requeries the adapter's cursor and hands the message to
 * the sender's resend queue. The activity, sender, cursor and adapter given to the constructor are
 * kept for all later calls.
 */
package com.miretor.eim.chat.sendmsg;

import android.database.Cursor;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.EimMsgSender;
import com.miretor.eim.chat.adapter.ChatAdapter;
import com.miretor.eim.chat.bean.AudioBean;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.PullMSGParser;

public class DoResendMsg extends SendMsgBase {
	private static String TAG = "DoResendMsg";
	private ChatSkyActivity mContext = null;
	private EimMsgSender sender = null;
	private Cursor mAdapCursor = null;
	private ChatAdapter adapter = null;

	public DoResendMsg(ChatSkyActivity mContext, EimMsgSender sender,
			Cursor mAdapCursor, ChatAdapter adapter) {
		this.mContext = mContext;
		this.sender = sender;
		this.mAdapCursor = mAdapCursor;
		this.adapter = adapter;
	}

	public void doResendMsg(MessageBean message) {
		String msgScope = message.getMsgscope();
		// The current message ID becomes the local ID, and the status is set to "0" before the
		// database write below.
		message.setLocalMsgID(message.getMsgid());
		message.setResend(true);
		message.setSendstatus("0");
		message.setSendtime(CommonUtils.getTime(Long.parseLong(System
				.currentTimeMillis() + "")));
		// adjust the send time by the known server time offset
		if (EimApplication.getInstance().getServerMilis() != -1) {
			// If getServerMilis returns 2000, the reformatted time is the parsed timestamp minus
			// 2000.
			long timemilis = EimApplication.getInstance().getServerMilis();
			long timeCheck = CommonUtils.getTimeStamp(message.getSendtime())
					- timemilis;
			message.setSendtime(CommonUtils.getTime(Long.parseLong(timeCheck
					+ "")));
		}
		// Scopes 2, 3 and 4 replace the raw message with a local path, and scope 3 also recovers
		// the voice duration. Any other scope leaves the raw message untouched, and a non-numeric
		// scope throws NumberFormatException.
		switch (Integer.parseInt(msgScope)) {
		case 2:
			message.setRawMsg(parsePath(message));
			break;
		case 3:
			message.setRawMsg(parsePath(message));
			String vtime = getVoiceTime(message);
			message.setVoiceTime(vtime);
			break;
		case 4:
			message.setRawMsg(parsePath(message));
			break;
		}

		if (message.isResend())
			mContext.getMdao().updateResendMsg(message);
		else
			mContext.getMdao().saveChatMessage(message);
		// This runs after the DAO write, so the requeried cursor already holds the pending row.
		refreshData();
		sender.submitReSendTask(message);
	}

	private String parsePath(MessageBean message) {
		String url = parseUrl(message.getMsgbody(),
				Integer.parseInt(message.getMsgscope()));
		String result = "";
		if (url.startsWith("http")) {
			result = ImageLoader.getInstance().getDiscCache().get(url).getPath();
		} else
			result = url;

		return result;
	}

	private String getVoiceTime(MessageBean message) {
		// Falls back to "4" when the decoded body cannot be parsed as an audio bean.
		String tt = "4";
		String text = CommonUtils.toBase64Decode(message.getMsgbody());
		try {
			tt = ((AudioBean) PullMSGParser.XmlToBeenNew(text)).getTime();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return tt;
	}

	public void refreshData() {
		if (!mAdapCursor.isClosed()) {
			mAdapCursor.requery();
			adapter.notifyDataSetChanged();
		}
	}
}
