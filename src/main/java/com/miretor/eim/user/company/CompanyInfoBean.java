/*
 * A plain mutable holder for one company profile, with the user's department, position, name and
 * work contact details. CompanyInfoJson fills it one setter per key from the COMPANY_INFO object.
 * Each field is named exactly as its JSON key, so a new key means a new field, getter and setter
 * plus a matching line in the parser. Nothing is validated, and getters return whatever was last
 * set.
 */
package com.miretor.eim.user.company;

public class CompanyInfoBean {
	
	/**
	 * Fields are package-private, so code in this package can read or write them directly without
	 * the accessors.
	 */
	String COMPANY_ID ;
	String COMPANY_NAME ;
	String COMPANY_DESP ;//公司简介
	String COMPANY_LOGO ;//公司logo
	String COMPANY_ADDR;//公司地址
	String COMPANY_TEL ;//公司电话
	
	String ENTERPRISE_LOGO_PATH ;//公司网站图片路径
	String COMPANY_URL ;//公司网址
	
	String DEPT_ID ;//部门id
	String DEPT_NAME;//部门名称
	
	/**
	 * This is the only int field; the parser reads it with optInt, so a missing or non-numeric
	 * value becomes 0.
	 */
	int COMPANY_INDUSTRY ;//公司行业
	
	String COMPANY_FAX ;//传真
	String WORK_TEL;//办公电话
	
	String WORK_MAIL ;//办公邮件
	String POSITION; //职位
	
	String TRUE_NAME; //名字
	
	

	
	/**
	 * Accessors are plain pass-throughs, listed in no particular order; a field never set returns
	 * null, or 0 for the industry.
	 */
	public String getDEPT_ID() {
		return DEPT_ID;
	}
	public void setDEPT_ID(String dEPT_ID) {
		DEPT_ID = dEPT_ID;
	}
	public int getCOMPANY_INDUSTRY() {
		return COMPANY_INDUSTRY;
	}
	public void setCOMPANY_INDUSTRY(int cOMPANY_INDUSTRY) {
		COMPANY_INDUSTRY = cOMPANY_INDUSTRY;
	}
	public String getCOMPANY_ID() {
		return COMPANY_ID;
	}
	public void setCOMPANY_ID(String cOMPANY_ID) {
		COMPANY_ID = cOMPANY_ID;
	}
	public String getCOMPANY_DESP() {
		return COMPANY_DESP;
	}
	public void setCOMPANY_DESP(String cOMPANY_DESP) {
		COMPANY_DESP = cOMPANY_DESP;
	}
	public String getCOMPANY_NAME() {
		return COMPANY_NAME;
	}
	public void setCOMPANY_NAME(String cOMPANY_NAME) {
		COMPANY_NAME = cOMPANY_NAME;
	}
	public String getWORK_TEL() {
		return WORK_TEL;
	}
	public void setWORK_TEL(String wORK_TEL) {
		WORK_TEL = wORK_TEL;
	}
	public String getDEPT_NAME() {
		return DEPT_NAME;
	}
	public void setDEPT_NAME(String dEPT_NAME) {
		DEPT_NAME = dEPT_NAME;
	}
	public String getCOMPANY_TEL() {
		return COMPANY_TEL;
	}
	public void setCOMPANY_TEL(String cOMPANY_TEL) {
		COMPANY_TEL = cOMPANY_TEL;
	}
	public String getCOMPANY_LOGO() {
		return COMPANY_LOGO;
	}
	public void setCOMPANY_LOGO(String cOMPANY_LOGO) {
		COMPANY_LOGO = cOMPANY_LOGO;
	}
	public String getCOMPANY_ADDR() {
		return COMPANY_ADDR;
	}
	public void setCOMPANY_ADDR(String cOMPANY_ADDR) {
		COMPANY_ADDR = cOMPANY_ADDR;
	}
	public String getENTERPRISE_LOGO_PATH() {
		return ENTERPRISE_LOGO_PATH;
	}
	public void setENTERPRISE_LOGO_PATH(String eNTERPRISE_LOGO_PATH) {
		ENTERPRISE_LOGO_PATH = eNTERPRISE_LOGO_PATH;
	}
	public String getCOMPANY_URL() {
		return COMPANY_URL;
	}
	public void setCOMPANY_URL(String cOMPANY_URL) {
		COMPANY_URL = cOMPANY_URL;
	}
	public String getCOMPANY_FAX() {
		return COMPANY_FAX;
	}
	public void setCOMPANY_FAX(String cOMPANY_FAX) {
		COMPANY_FAX = cOMPANY_FAX;
	}
	public String getWORK_MAIL() {
		return WORK_MAIL;
	}
	public void setWORK_MAIL(String wORK_MAIL) {
		WORK_MAIL = wORK_MAIL;
	}
	public String getTRUE_NAME() {
		return TRUE_NAME;
	}
	public void setTRUE_NAME(String tRUE_NAME) {
		TRUE_NAME = tRUE_NAME;
	}
	public String getPOSITION() {
		return POSITION;
	}
	public void setPOSITION(String pOSITION) {
		POSITION = pOSITION;
	}
	
	
}
