/*
 * Wraps a single sync string that starts empty rather than null.
 */
package com.miretor.eim.chat.bean;

public class MbAttrib {
	private String sync = "";

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
		
	}

}
