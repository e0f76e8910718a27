/*
 * Holds one attachment's metadata, with upper-case String fields and a hasDown flag, exposed
 * through plain getters and setters.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * 附件下载辅助类
 */
public class Attaches implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * hasDown starts false and only setHasDown changes it.
	 */
	private boolean hasDown = false;
	/**
	 * Each upper-case field starts as an empty string; the setters' parameters begin with a
	 * lower-case letter, so they assign without this.
	 */
	private String FI_MAINID = "";
	private String FI_SIZE = "";
	private String FI_PATH = "";
	private String FI_NAME = "";
	private String FI_ID = "";
	private String COMPANY_ID = "";
	private String FI_ADDTIME = "";

	public boolean isHasDown() {
		return hasDown;
	}

	public void setHasDown(boolean hasDown) {
		this.hasDown = hasDown;
	}

	public String getFI_MAINID() {
		return FI_MAINID;
	}

	public void setFI_MAINID(String fI_MAINID) {
		FI_MAINID = fI_MAINID;
	}

	public String getFI_SIZE() {
		return FI_SIZE;
	}

	public void setFI_SIZE(String fI_SIZE) {
		FI_SIZE = fI_SIZE;
	}

	public String getFI_PATH() {
		return FI_PATH;
	}

	public void setFI_PATH(String fI_PATH) {
		FI_PATH = fI_PATH;
	}

	public String getFI_NAME() {
		return FI_NAME;
	}

	public void setFI_NAME(String fI_NAME) {
		FI_NAME = fI_NAME;
	}

	public String getFI_ID() {
		return FI_ID;
	}

	public void setFI_ID(String fI_ID) {
		FI_ID = fI_ID;
	}

	public String getCOMPANY_ID() {
		return COMPANY_ID;
	}

	public void setCOMPANY_ID(String cOMPANY_ID) {
		COMPANY_ID = cOMPANY_ID;
	}

	public String getFI_ADDTIME() {
		return FI_ADDTIME;
	}

	public void setFI_ADDTIME(String fI_ADDTIME) {
		FI_ADDTIME = fI_ADDTIME;
	}
}
