/*
 * Wraps one MsgBodyJsonDis in a data field that is null until set, the same shape as
 * MsgJsonDataForDis.
 */
package com.miretor.eim.chat.bean;

public class MsgBodyDis {
	private MsgBodyJsonDis data = null;

	public MsgBodyJsonDis getData() {
		return data;
	}

	public void setData(MsgBodyJsonDis data) {
		this.data = data;
	}
}
