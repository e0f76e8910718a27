/*
 * Describes one meeting file record with name, size, creation time, user id, path and suffix as
 * strings, plus a hasDown flag, each behind a getter and setter. Strings start as "" and the flag
 * starts false. Setters store values unchanged.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

public class MeetFireBean implements Serializable{

	/**
	 * Private, so only setHasDown changes it. Nothing here checks PATH or anything else to confirm
	 * it.
	 */
	private boolean hasDown = false;
	private String NAME = "";
	/**
	 * Size is text, so numeric comparison or formatting needs parsing first.
	 */
	private String SIZE = "";
	private String CTIME = "";
	private String USER_ID = "";
	private String PATH = "";
	private String SUFFIX = "";
	public boolean isHasDown() {
		return hasDown;
	}
	public void setHasDown(boolean hasDown) {
		this.hasDown = hasDown;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getSIZE() {
		return SIZE;
	}
	public void setSIZE(String sIZE) {
		SIZE = sIZE;
	}
	public String getCTIME() {
		return CTIME;
	}
	public void setCTIME(String cTIME) {
		CTIME = cTIME;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getPATH() {
		return PATH;
	}
	public void setPATH(String pATH) {
		PATH = pATH;
	}
	public String getSUFFIX() {
		return SUFFIX;
	}
	public void setSUFFIX(String sUFFIX) {
		SUFFIX = sUFFIX;
	}
}
