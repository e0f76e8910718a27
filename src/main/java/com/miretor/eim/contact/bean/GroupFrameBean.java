/*
 * Holds one group row as eight string fields with plain getters and setters; no toString is
 * defined. Each field starts empty, and setters store any value, null included, unchecked. Its
 * JavaBeans property names keep the uppercase field names, such as GROUP_ID.
 */
package com.miretor.eim.contact.bean;

import java.io.Serializable;

/**
 * 群组基础表查询类
 */
public class GroupFrameBean implements Serializable {
	/**
	 * The fixed UID of 1 lets older serialized beans still load after field changes, with missing
	 * fields arriving as null rather than empty.
	 */
	private static final long serialVersionUID = 1L;
	private String GROUP_ID = "";              //群组ID
	private String GROUP_NAME = "";            //群组名称
	/**
	 * All members travel as one string, and the bean neither splits nor checks it.
	 */
	private String GROUP_MEMBER = "";          //群成员
	private String GROUP_NOTE = "";            //群描述
	/**
	 * The version is stored as a string, so any ordering a caller applies is textual unless it
	 * parses the value itself.
	 */
	private String GROUP_VERSION = "";         //群版本号
	/**
	 * The mask flag is a string rather than a boolean, so callers must compare its text; the bean
	 * defines no allowed values.
	 */
	private String MASK_MSG_FLAG = "";         //群屏蔽标识
	private String GROUP_DEFINED_AVATAR = "";  //群组自定义头像存放路径
	private String CREATE_ACCOUNT = "";        //创建帐号
	
	public String getGROUP_ID() {
		return GROUP_ID;
	}
	public void setGROUP_ID(String gROUP_ID) {
		GROUP_ID = gROUP_ID;
	}
	public String getGROUP_NAME() {
		return GROUP_NAME;
	}
	public void setGROUP_NAME(String gROUP_NAME) {
		GROUP_NAME = gROUP_NAME;
	}
	public String getGROUP_MEMBER() {
		return GROUP_MEMBER;
	}
	public void setGROUP_MEMBER(String gROUP_MEMBER) {
		GROUP_MEMBER = gROUP_MEMBER;
	}
	public String getGROUP_NOTE() {
		return GROUP_NOTE;
	}
	public void setGROUP_NOTE(String gROUP_NOTE) {
		GROUP_NOTE = gROUP_NOTE;
	}
	public String getGROUP_VERSION() {
		return GROUP_VERSION;
	}
	public void setGROUP_VERSION(String gROUP_VERSION) {
		GROUP_VERSION = gROUP_VERSION;
	}
	public String getMASK_MSG_FLAG() {
		return MASK_MSG_FLAG;
	}
	public void setMASK_MSG_FLAG(String mASK_MSG_FLAG) {
		MASK_MSG_FLAG = mASK_MSG_FLAG;
	}
	public String getGROUP_DEFINED_AVATAR() {
		return GROUP_DEFINED_AVATAR;
	}
	public void setGROUP_DEFINED_AVATAR(String gROUP_DEFINED_AVATAR) {
		GROUP_DEFINED_AVATAR = gROUP_DEFINED_AVATAR;
	}
	public String getCREATE_ACCOUNT() {
		return CREATE_ACCOUNT;
	}
	public void setCREATE_ACCOUNT(String cREATE_ACCOUNT) {
		CREATE_ACCOUNT = cREATE_ACCOUNT;
	}

}
