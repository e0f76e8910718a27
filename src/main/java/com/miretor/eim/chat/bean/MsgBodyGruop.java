/*
 * Wraps one MsgBodyJsonGruop in a data field that is null until setData is called.
 */
package com.miretor.eim.chat.bean;

public class MsgBodyGruop {
	private MsgBodyJsonGruop data = null;

	public MsgBodyJsonGruop getData() {
		return data;
	}

	public void setData(MsgBodyJsonGruop data) {
		this.data = data;
	}

}
