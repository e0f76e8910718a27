/*
 * Holds a group's descriptive record (creator, announcement, three avatar values, industry,
 * introduction, name, manager) in eleven string fields with getters and setters, plus a toString.
 * No field is derived from another, and no setter validates. Fields start empty, so a fresh bean
 * never returns null.
 */
package com.miretor.eim.contact.bean;

import java.io.Serializable;

public class GroupInfoBean implements Serializable {
	/**
	 * UID 1 stays fixed across field changes, so old streams still load, but their missing fields
	 * become null rather than empty.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The creation time is plain text and is never parsed or formatted here.
	 */
	private String CREATE_TIME = "";        //创建群组时间
	private String CREATE_USER_ID = "";     //创建人
	private String GROUP_ANNOUNCE = "";     //群组公告
	/**
	 * GROUP_AVATAR, GROUP_DEFINED_AVATAR and AVATAR_PATH are three independent values, and nothing
	 * here picks one over another or combines them.
	 */
	private String GROUP_AVATAR = "";       //默认头像
	private String GROUP_DEFINED_AVATAR = "";//自定义头像存放路径
	private String GROUP_ID = "";           //内部群组ID唯一标识
	private String GROUP_INDUSTRY = "";     //群组行业
	private String GROUP_INTRODUCTION = ""; //群组简介
	private String GROUP_NAME = "";         //群组名称
	private String AVATAR_PATH ="";         //头像存放路径
	/**
	 * The manager value is a single string; the bean imposes no limit to one person or any list
	 * format.
	 */
	private String GROUP_MANAGER="";        //群管理员
	
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public String getCREATE_USER_ID() {
		return CREATE_USER_ID;
	}
	public void setCREATE_USER_ID(String cREATE_USER_ID) {
		CREATE_USER_ID = cREATE_USER_ID;
	}
	public String getGROUP_ANNOUNCE() {
		return GROUP_ANNOUNCE;
	}
	public void setGROUP_ANNOUNCE(String gROUP_ANNOUNCE) {
		GROUP_ANNOUNCE = gROUP_ANNOUNCE;
	}
	public String getGROUP_AVATAR() {
		return GROUP_AVATAR;
	}
	public void setGROUP_AVATAR(String gROUP_AVATAR) {
		GROUP_AVATAR = gROUP_AVATAR;
	}
	public String getGROUP_DEFINED_AVATAR() {
		return GROUP_DEFINED_AVATAR;
	}
	public void setGROUP_DEFINED_AVATAR(String gROUP_DEFINED_AVATAR) {
		GROUP_DEFINED_AVATAR = gROUP_DEFINED_AVATAR;
	}
	public String getGROUP_ID() {
		return GROUP_ID;
	}
	public void setGROUP_ID(String gROUP_ID) {
		GROUP_ID = gROUP_ID;
	}
	public String getGROUP_INDUSTRY() {
		return GROUP_INDUSTRY;
	}
	public void setGROUP_INDUSTRY(String gROUP_INDUSTRY) {
		GROUP_INDUSTRY = gROUP_INDUSTRY;
	}
	public String getGROUP_INTRODUCTION() {
		return GROUP_INTRODUCTION;
	}
	public void setGROUP_INTRODUCTION(String gROUP_INTRODUCTION) {
		GROUP_INTRODUCTION = gROUP_INTRODUCTION;
	}
	public String getGROUP_MANAGER() {
		return GROUP_MANAGER;
	}
	public void setGROUP_MANAGER(String gROUP_MANAGER) {
		GROUP_MANAGER = gROUP_MANAGER;
	}
	public String getGROUP_NAME() {
		return GROUP_NAME;
	}
	public void setGROUP_NAME(String gROUP_NAME) {
		GROUP_NAME = gROUP_NAME;
	}
	public String getAVATAR_PATH() {
		return AVATAR_PATH;
	}
	public void setAVATAR_PATH(String aVATAR_PATH) {
		AVATAR_PATH = aVATAR_PATH;
	}
	
	@Override
	public String toString() {
		// Prints all eleven fields in declaration order as NAME=value pairs, and a null field
		// prints as the text null. For example, setting only GROUP_NAME to A gives "…GROUP_NAME=A,
		// AVATAR_PATH=, GROUP_MANAGER=]".
		return "GroupInfoBean [CREATE_TIME=" + CREATE_TIME
				+ ", CREATE_USER_ID=" + CREATE_USER_ID + ", GROUP_ANNOUNCE="
				+ GROUP_ANNOUNCE + ", GROUP_AVATAR=" + GROUP_AVATAR
				+ ", GROUP_DEFINED_AVATAR=" + GROUP_DEFINED_AVATAR
				+ ", GROUP_ID=" + GROUP_ID + ", GROUP_INDUSTRY="
				+ GROUP_INDUSTRY + ", GROUP_INTRODUCTION="
				+ GROUP_INTRODUCTION + ", GROUP_NAME=" + GROUP_NAME
				+ ", AVATAR_PATH=" + AVATAR_PATH + ", GROUP_MANAGER="
				+ GROUP_MANAGER + "]";
	}
	
	
	
}
