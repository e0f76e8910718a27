package com.miretor.eim.chat.newbean;

import java.io.Serializable;

/**
 * One chat message as stored in chatmsg_<uid> and handed to the senders. Serializable so it can
 * travel in a Bundle; clone() gives the copies DoNormalMsg and DoMsgNotice derive from a message.
 */
public class MessageBean implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/** message id: the server's msg_id, or a local id until a send succeeds */
	private String msgid = "";
	/** local id under which an outgoing row was saved; updateSendStatus finds the row by it */
	private String localMsgID = "";
	/** sender uid of a group message */
	private String groupid = "";
	/** sender uid of a discussion message */
	private String discussid = "";
	/** conversation id: peer, group or discussion id (column userid) */
	private String targetid = "";
	/** "yyyy-MM-dd HH:mm:ss" */
	private String sendtime = "";
	/** Base64 of the payload XML */
	private String msgbody = "";
	/** "0" single, "1" group, "2" discussion */
	private String msgtype = "";
	/** "0" mine, "1" received (column ismymsg) */
	private String mymsg = "";
	/** carrier a caller may fill (DoFile puts the PC file name here) */
	private String ismymsg = "";
	/** "1" text, "2" image, "3" voice, "4" file, "6" recall notice */
	private String msgscope = "";
	/** "1" read, "0" unread */
	private String read = "";
	/** "0" sending, "1" sent, "-1" failed */
	private String sendstatus = "";
	/** local file path of an image, voice or file to upload */
	private String rawMsg = "";
	/** voice length in seconds */
	private String voiceTime = "";
	/** -1 pushed/offline, 1 history, 2 roaming */
	private int msgFrom = -1;
	/** a copy of one's own message sent from another device */
	private boolean syncMsg = false;
	private boolean resend = false;
	/** true when the image is already small enough to upload as it is */
	private boolean compress = false;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getLocalMsgID() {
		return localMsgID;
	}

	public void setLocalMsgID(String localMsgID) {
		this.localMsgID = localMsgID;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getDiscussid() {
		return discussid;
	}

	public void setDiscussid(String discussid) {
		this.discussid = discussid;
	}

	public String getTargetid() {
		return targetid;
	}

	public void setTargetid(String targetid) {
		this.targetid = targetid;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getMsgbody() {
		return msgbody;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getMymsg() {
		return mymsg;
	}

	public void setMymsg(String mymsg) {
		this.mymsg = mymsg;
	}

	public String getIsmymsg() {
		return ismymsg;
	}

	public void setIsmymsg(String ismymsg) {
		this.ismymsg = ismymsg;
	}

	public String getMsgscope() {
		return msgscope;
	}

	public void setMsgscope(String msgscope) {
		this.msgscope = msgscope;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getSendstatus() {
		return sendstatus;
	}

	public void setSendstatus(String sendstatus) {
		this.sendstatus = sendstatus;
	}

	public String getRawMsg() {
		return rawMsg;
	}

	public void setRawMsg(String rawMsg) {
		this.rawMsg = rawMsg;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public int getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(int msgFrom) {
		this.msgFrom = msgFrom;
	}

	public void setSyncMsg(boolean syncMsg) {
		this.syncMsg = syncMsg;
	}

	public boolean isResend() {
		return resend;
	}

	public void setResend(boolean resend) {
		this.resend = resend;
	}

	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	@Override
	public MessageBean clone() throws CloneNotSupportedException {
		return (MessageBean) super.clone();
	}
}
