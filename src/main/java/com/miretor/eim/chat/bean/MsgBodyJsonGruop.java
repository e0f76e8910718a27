package com.miretor.eim.chat.bean;

/**
 * Group (and single-chat) message body: id and text default to empty strings and sync to null.
 */
public class MsgBodyJsonGruop {
	private String group_id = "";
	private String msg = "";
	private MbSync sync = null;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
		
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
		
	}

	public MbSync getSync() {
		return sync;
	}

	public void setSync(MbSync sync) {
		this.sync = sync;
	
	}

}
