/*
 * Holds a discussion group's id and name as two empty-initialized strings with plain getters and
 * setters.
 */
package com.miretor.eim.contact.bean;

import java.io.Serializable;

public class DiscussGroupInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String DISCUSS_ID = "";
	private String DISCUSS_NAME = "";

	public String getDISCUSS_ID() {
		return DISCUSS_ID;
	}
	public void setDISCUSS_ID(String dISCUSS_ID) {
		DISCUSS_ID = dISCUSS_ID;
	}
	public String getDISCUSS_NAME() {
		return DISCUSS_NAME;
	}
	public void setDISCUSS_NAME(String dISCUSS_NAME) {
		DISCUSS_NAME = dISCUSS_NAME;
	}
	
	
}
