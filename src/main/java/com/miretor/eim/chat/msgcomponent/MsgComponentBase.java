/*
 * Base component that keeps the caller's Handler from pullMsg, so subclasses can later post
 * numeric status codes to it.
 */
package com.miretor.eim.chat.msgcomponent;

import android.os.Handler;
import android.os.Message;

public class MsgComponentBase implements MsgComponent {
	protected Handler msgHandler = null;

	@Override
	public void pullMsg(Handler handler, Object... params) {
		msgHandler = handler;
	}

	/**
	 * pullMsg must run first, because msgHandler stays null until then.
	 */
	public void SendMsg(int type) {
		Message msg = new Message();
		msg.what = type;
		msgHandler.sendMessage(msg);
	}

}
