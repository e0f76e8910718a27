/*
 * Wraps one MsgCancelTwo in a data field that is null until setData is called.
 */
package com.miretor.eim.chat.bean;

public class MsgCancelOne {
	private MsgCancelTwo data = null;

	public MsgCancelTwo getData() {
		return data;
	}

	public void setData(MsgCancelTwo data) {
		this.data = data;
		
	}

}
