package com.miretor.eim.chat.msgcomponent.domsg;

public enum DoMsgEnum {
	/**  
	 * 一般消息，一般消息入库，
	 * 发送通知
	 */
	Normal,
	
	/** 
	 * 撤回消息
	 */
	MsgNotice,

	/** 
	 * 通知
	 */
	Noties,
	
	SyncReadMsg
}
