/*
 * Picks a concrete sender from a SendMsgChonfig code and forwards sendMsg calls to it.
 */
package com.miretor.eim.chat.sendmsg;

/**
 * 根据消息类型选择具体的发送实现
 * 
 */
public class SendMsgContext extends SendMsgBases {
	SendMsgBases base;

	/**
	 * A code other than TEXT, FILE, VOICE or IMG leaves base null, so a later sendMsg throws
	 * NullPointerException.
	 */
	public SendMsgContext(int operType) {
		switch (operType) {
		// text msg
		case SendMsgChonfig.TEXT:
			base = new SendTextMsg();
			break;
		// file msg
		case SendMsgChonfig.FILE:
			base = new SendFileMsg();
			break;
		// Voice msg
		case SendMsgChonfig.VOICE:
			base = new SendVoiceMsg();
			break;
		// Img msg
		case SendMsgChonfig.IMG:
			base = new SendImgMsg();
			break;
		}
	}

	/**
	 * This method is distinct from the inherited sendMSg, which stays empty here; callers must use
	 * this one to reach the chosen sender.
	 */
	public void sendMsg(Object... params) {
		base.sendMSg(params);
	}
}
