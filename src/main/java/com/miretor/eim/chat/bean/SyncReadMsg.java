/*
 * Wraps one SyncReadData in a data field that is null until setData is called.
 */
package com.miretor.eim.chat.bean;

public class SyncReadMsg  {
	private SyncReadData data = null;

	public SyncReadData getData() {
		return data;
	}

	public void setData(SyncReadData data) {
		this.data = data;
		
	}

}
