/*
 * Groups a discuss_id and msg text with an MbSync and an MbAttrib, so a recvuser and a sync string
 * travel with the message.
 */
package com.miretor.eim.chat.bean;

public class MsgBodyJsonDis {
	/**
	 * Both strings start empty, but sync and attrib start null, so check those two before reading
	 * through them.
	 */
	private String discuss_id = "";
	private String msg = "";
	private MbSync sync = null;
	private MbAttrib attrib = null;

	public String getDiscuss_id() {
		return discuss_id;
	}

	public void setDiscuss_id(String discuss_id) {
		this.discuss_id = discuss_id;
		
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

	public MbAttrib getAttrib() {
		return attrib;
	}

	public void setAttrib(MbAttrib attrib) {
		this.attrib = attrib;
	
	}

}
