/*
 * Wraps one MsgBodyJsonDis in a data field, the same shape as MsgBodyDis.
 */
package com.miretor.eim.chat.bean;

public class MsgJsonDataForDis {
	private MsgBodyJsonDis data = null;

	public MsgBodyJsonDis getData() {
		return data;
	}

	public void setData(MsgBodyJsonDis data) {
		this.data = data;
	}

}
