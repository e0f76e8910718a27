/*
 * Carries one department record as ten string fields with plain getters and setters and a toString
 * that prints them all. No method reads another field or checks its input, so the bean holds
 * whatever the caller last set. Every field starts as an empty string, so a fresh bean never
 * returns null, but any setter will store a null it is given.
 */
package com.miretor.eim.contact.bean;

import java.io.Serializable;

public class CompanyFrameBean implements Serializable {
	/**
	 * The UID stays 1 whatever fields change, so Java serialization keeps reading older streams
	 * after fields are added or removed. Fields absent from such a stream come back null rather
	 * than empty, because field initializers do not run on deserialization.
	 */
	private static final long serialVersionUID = 1L;
	private String ASSISTANT_MANAGER = "";         //部门副主管
	private String COMPANY_ID = "";                 //所属公司
	private String CREATE_TIME = "";                 //创建部门时间
	private String CREATE_USER_ID = "";
	private String DEPT_ANNOUNCEMENT = "";
	private String DEPT_ID = "";                     //部门id
	private String DEPT_NAME = "";                   //部门名称
	private String DEPT_TEL = "";
	private String PARENT_DEPT_ID = "";              //上级部门
	private String PRINCIPAL_MANAGER = "";           //部门主管
	
	/**
	 * With JavaBeans naming, getX_Y yields the property X_Y unchanged, because the first two
	 * letters are uppercase; renaming a field's accessors therefore renames the property that
	 * bean-based tools see.
	 */
	public String getASSISTANT_MANAGER() {
		return ASSISTANT_MANAGER;
	}
	public void setASSISTANT_MANAGER(String aSSISTANT_MANAGER) {
		ASSISTANT_MANAGER = aSSISTANT_MANAGER;
	}
	public String getCOMPANY_ID() {
		return COMPANY_ID;
	}
	public void setCOMPANY_ID(String cOMPANY_ID) {
		COMPANY_ID = cOMPANY_ID;
	}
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
	public String getDEPT_ANNOUNCEMENT() {
		return DEPT_ANNOUNCEMENT;
	}
	public void setDEPT_ANNOUNCEMENT(String dEPT_ANNOUNCEMENT) {
		DEPT_ANNOUNCEMENT = dEPT_ANNOUNCEMENT;
	}
	public String getDEPT_ID() {
		return DEPT_ID;
	}
	public void setDEPT_ID(String dEPT_ID) {
		DEPT_ID = dEPT_ID;
	}
	public String getDEPT_NAME() {
		return DEPT_NAME;
	}
	public void setDEPT_NAME(String dEPT_NAME) {
		DEPT_NAME = dEPT_NAME;
	}
	public String getDEPT_TEL() {
		return DEPT_TEL;
	}
	public void setDEPT_TEL(String dEPT_TEL) {
		DEPT_TEL = dEPT_TEL;
	}
	public String getPARENT_DEPT_ID() {
		return PARENT_DEPT_ID;
	}
	public void setPARENT_DEPT_ID(String pARENT_DEPT_ID) {
		PARENT_DEPT_ID = pARENT_DEPT_ID;
	}
	public String getPRINCIPAL_MANAGER() {
		return PRINCIPAL_MANAGER;
	}
	public void setPRINCIPAL_MANAGER(String pRINCIPAL_MANAGER) {
		PRINCIPAL_MANAGER = pRINCIPAL_MANAGER;
	}
	/**
	 * Static, so it returns the constant 1 and is not an instance property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Lists all ten fields in declaration order as NAME=value pairs, and a null field prints
		// as the text null. For example, a bean with only DEPT_ID set to 7 prints "…DEPT_ID=7,
		// DEPT_NAME=, …", with every other value empty.
		return "CompanyFrameBean [ASSISTANT_MANAGER=" + ASSISTANT_MANAGER
				+ ", COMPANY_ID=" + COMPANY_ID + ", CREATE_TIME=" + CREATE_TIME
				+ ", CREATE_USER_ID=" + CREATE_USER_ID
				+ ", DEPT_ANNOUNCEMENT=" + DEPT_ANNOUNCEMENT + ", DEPT_ID="
				+ DEPT_ID + ", DEPT_NAME=" + DEPT_NAME + ", DEPT_TEL="
				+ DEPT_TEL + ", PARENT_DEPT_ID=" + PARENT_DEPT_ID
				+ ", PRINCIPAL_MANAGER=" + PRINCIPAL_MANAGER + "]";
	}

	
}
