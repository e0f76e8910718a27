/*
 * Has the same single-string shape as MsgCancelTwo: msgId_list starts empty and is never split
 * into ids here.
 */
package com.miretor.eim.chat.bean;

public class SyncReadData {
	private String msgId_list = "";

	public String getMsgId_list() {
		return msgId_list;
	}

	public void setMsgId_list(String msgId_list) {
		this.msgId_list = msgId_list;
		
	}

}
