/*
 * Holds one server result record as seven strings plus an int msgFrom, each with a getter and
 * setter. The strings start empty and msgFrom starts at -1, so an untouched bean returns no nulls
 * until a setter is handed one.
 */
package com.miretor.eim.chat.bean;

/**
 * 服务器返回的结果bean
 * 
 * 
 */
public class ResultBean  {

	/**
	 * These seven fields have no access modifier, so other classes in this package can read or
	 * write them directly, bypassing the setters.
	 */
	String msgId="";
	String senduser="";
	String recvuser="";
	String msgbody="";
	String sendtime="";
	String cmdid="";
	String deleteTag="";//删除标签
	
	/**
	 * 来自于谁的消息，自己发的，还是别人的
	 */
	private int msgFrom = -1;
	
	public String getDeleteTag() {
		return deleteTag;
	}
	
	public void setDeleteTag(String deleteTag) {
		this.deleteTag = deleteTag;
	}
	
	public int getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(int msgFrom) {
		this.msgFrom = msgFrom;
	}

	public String getMsgId() {
		return msgId;
	}
	
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	
	
	public String getSenduser() {
		return senduser;
	}
	public void setSenduser(String senduser) {
		this.senduser = senduser;
	}

	public String getRecvuser() {
		return recvuser;
	}
	public void setRecvuser(String recvuser) {
		this.recvuser = recvuser;
	}
	
	public String getMsgbody() {
		return msgbody;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;
		
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
		
	}

	public String getCmdid() {
		return cmdid;
	}

	public void setCmdid(String cmdid) {
		this.cmdid = cmdid;
		
	}

	/**
	 * Leaves out deleteTag and msgFrom, so two beans that print the same can still differ in those
	 * fields.
	 */
	@Override
	public String toString() {
		return "ResultBean [msgId=" + msgId + ", senduser=" + senduser
				+ ", recvuser=" + recvuser + ", msgbody=" + msgbody
				+ ", sendtime=" + sendtime + ", cmdid=" + cmdid + "]";
	}
	
	

}
