/*
 * Holds a company's profile together with one person's work details (true name, position, work
 * mail and phone, logo path) in sixteen string fields, with getters and setters only. No toString
 * is defined, so printing the bean gives Object's default class name and hash. Fields start empty,
 * and setters store any value, null included, without checks.
 */
package com.miretor.eim.contact.bean;

import java.io.Serializable;

public class CompanyInfoBean implements Serializable {
	/**
	 * A fixed UID of 1 lets streams written before a field change still deserialize. Fields
	 * missing from such a stream arrive as null, not empty, since initializers are skipped on
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * COMPANY_ID and DEPT_ID are independent strings; the bean does not check that the department
	 * belongs to the company.
	 */
	private String COMPANY_ID = "";               		//公司ID
	private String DEPT_ID = "";						//部门ID
	private String COMPANY_ADDR = "";              		//公司地址
	private String COMPANY_DESP = "";             		//公司描述
	private String COMPANY_FAX = "";               		//公司传真
	private String COMPANY_INDUSTRY = "";          		//公司行业
	/**
	 * COMPANY_LOGO and ENTERPRISE_LOGO_PATH are set separately, and the bean never derives one
	 * from the other.
	 */
	private String COMPANY_LOGO = "";              		//公司logo
	private String COMPANY_NAME = "";					//公司名称
	private String COMPANY_TEL = "";               		//公司电话
	private String COMPANY_URL = "";					//公司网址
	/**
	 * DEPT_NAME is stored beside DEPT_ID without any lookup, so the two can disagree if only one
	 * is set.
	 */
	private String DEPT_NAME = "";						//所在部门
	private String ENTERPRISE_LOGO_PATH = "";			//个人头像、公司和单位logo的实际存放路径
	private String POSITION = "";						//个人在公司中的职位
	private String TRUE_NAME = "";						//在公司中的真实姓名
	private String WORK_MAIL = "";						//工作邮箱
	private String WORK_TEL = "";						//工作电话

	/**
	 * The accessors come in get/set pairs in alphabetical order of field. Under JavaBeans naming
	 * each property keeps its uppercase field name, for example COMPANY_ADDR.
	 */
	public String getCOMPANY_ADDR() {
		return COMPANY_ADDR;
	}

	public void setCOMPANY_ADDR(String cOMPANY_ADDR) {
		COMPANY_ADDR = cOMPANY_ADDR;
	}

	public String getCOMPANY_DESP() {
		return COMPANY_DESP;
	}

	public void setCOMPANY_DESP(String cOMPANY_DESP) {
		COMPANY_DESP = cOMPANY_DESP;
	}

	public String getCOMPANY_FAX() {
		return COMPANY_FAX;
	}

	public void setCOMPANY_FAX(String cOMPANY_FAX) {
		COMPANY_FAX = cOMPANY_FAX;
	}

	public String getCOMPANY_ID() {
		return COMPANY_ID;
	}

	public void setCOMPANY_ID(String cOMPANY_ID) {
		COMPANY_ID = cOMPANY_ID;
	}

	public String getCOMPANY_INDUSTRY() {
		return COMPANY_INDUSTRY;
	}

	public void setCOMPANY_INDUSTRY(String cOMPANY_INDUSTRY) {
		COMPANY_INDUSTRY = cOMPANY_INDUSTRY;
	}

	public String getCOMPANY_LOGO() {
		return COMPANY_LOGO;
	}

	public void setCOMPANY_LOGO(String cOMPANY_LOGO) {
		COMPANY_LOGO = cOMPANY_LOGO;
	}

	public String getCOMPANY_NAME() {
		return COMPANY_NAME;
	}

	public void setCOMPANY_NAME(String cOMPANY_NAME) {
		COMPANY_NAME = cOMPANY_NAME;
	}

	public String getCOMPANY_TEL() {
		return COMPANY_TEL;
	}

	public void setCOMPANY_TEL(String cOMPANY_TEL) {
		COMPANY_TEL = cOMPANY_TEL;
	}

	public String getCOMPANY_URL() {
		return COMPANY_URL;
	}

	public void setCOMPANY_URL(String cOMPANY_URL) {
		COMPANY_URL = cOMPANY_URL;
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

	public String getENTERPRISE_LOGO_PATH() {
		return ENTERPRISE_LOGO_PATH;
	}

	public void setENTERPRISE_LOGO_PATH(String eNTERPRISE_LOGO_PATH) {
		ENTERPRISE_LOGO_PATH = eNTERPRISE_LOGO_PATH;
	}

	public String getPOSITION() {
		return POSITION;
	}

	public void setPOSITION(String pOSITION) {
		POSITION = pOSITION;
	}

	public String getTRUE_NAME() {
		return TRUE_NAME;
	}

	public void setTRUE_NAME(String tRUE_NAME) {
		TRUE_NAME = tRUE_NAME;
	}

	public String getWORK_MAIL() {
		return WORK_MAIL;
	}

	public void setWORK_MAIL(String wORK_MAIL) {
		WORK_MAIL = wORK_MAIL;
	}

	public String getWORK_TEL() {
		return WORK_TEL;
	}

	public void setWORK_TEL(String wORK_TEL) {
		WORK_TEL = wORK_TEL;
	}

	
}
