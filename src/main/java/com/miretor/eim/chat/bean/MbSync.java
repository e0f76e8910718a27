/*
 * Wraps a single recvuser string, which stays empty until setRecvuser replaces it.
 */
package com.miretor.eim.chat.bean;

public class MbSync {
	private String recvuser = "";

	public String getRecvuser() {
		return recvuser;
	}

	public void setRecvuser(String recvuser) {
		this.recvuser = recvuser;
		
	}

}
