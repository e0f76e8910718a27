/*
 * Stores one system message as five strings, an int result and an int msgFrom, each behind a
 * getter and setter. Unlike ResultBean, the strings have no initializer, so they read as null
 * until set; result starts at 0 and msgFrom at -1.
 */
package com.miretor.eim.chat.bean;

/**
 * 系统消息的实体对象
 * 
 */
public class SystemMsgBean {
	private String msgid;

	private String cmdid;

	private String sendtime;

	private String msgdesc;

	private String msgbody;

	/**
	 * Stays zero until setResult is called; nothing in this class gives its values a meaning.
	 */
	private int result;

	/**
	 * 来自于谁的消息，自己发的，还是别人的
	 */
	private int msgFrom = -1;

	public int getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(int msgFrom) {
		this.msgFrom = msgFrom;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;

	}

	public String getCmdid() {
		return cmdid;
	}

	public void setCmdid(String cmdid) {
		this.cmdid = cmdid;

	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;

	}

	public String getMsgdesc() {
		return msgdesc;
	}

	public void setMsgdesc(String msgdesc) {
		this.msgdesc = msgdesc;

	}

	public String getMsgbody() {
		return msgbody;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;

	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Omits msgFrom, and prints any unset string field as null.
	 */
	@Override
	public String toString() {
		return "SystemMsgBean [msgid=" + msgid + ", cmdid=" + cmdid
				+ ", sendtime=" + sendtime + ", msgdesc=" + msgdesc
				+ ", msgbody=" + msgbody + ", result=" + result + "]";
	}

}
