/*
 * Integer codes for the outgoing message kinds that SendMsgContext switches on to pick a sender.
 */
package com.miretor.eim.chat.sendmsg;

public class SendMsgChonfig {
	/** 文本消息 */
	public static final int TEXT = 1;
	/** 文件消息 */
	public static final int FILE = 2;
	/** 音频消息 */
	public static final int VOICE = 3;
	/** 图片消息 */
	public static final int IMG = 4;
}
