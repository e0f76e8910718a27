/*
 * Holds a person's contact profile as seventeen private fields: sixteen strings and one
 * CompanyInfoBean. Each field is reached only through its own getter and setter. No method reads
 * or changes more than one field, so there is no shared logic and no call order to keep. Callers
 * fill the bean with setters and read it back with getters. Being Serializable, an instance can be
 * written out and read back whole with Java serialization.
 */
package com.miretor.eim.contact.bean;

import java.io.Serializable;

public class PersonBean implements Serializable {

	public PersonBean() {
		super();
	}

	/**
	 * Every string field starts as the empty string, so a new bean's getters return "" rather than
	 * null until a setter replaces the value.
	 */
	private String AVATAR_PATH = "";
	private String BIRTHDAY = "";
	private String USER_ID = "";
	private String USER_DEFINED_HEAD = "";
	private String HOBBY = "";
	private String ENTERPRISE_NAME = "";
	private String EDUCATION_BACKGROUND = "";
	private String MAIL = "";
	private String INDUSTRY = "";
	private String SELF_SIGNATURE = "";
	private String NICK_NAME = "";
	private String PHONE = "";
	/**
	 * This is the only field that starts as null, so callers of getCOMPANY_INFO must handle a
	 * missing value. Once a non-null object is set, Java serialization of this bean succeeds only
	 * if that object is itself Serializable; otherwise a NotSerializableException is thrown.
	 */
	private CompanyInfoBean COMPANY_INFO = null;
	private String USER_HEAD = "";
	private String HOME_TOWN = "";
	private String MOBILE = "";
	private String SEX = "";

	public String getAVATAR_PATH() {
		return AVATAR_PATH;
	}

	/**
	 * Setters store the given value as is, with no trimming or check, so passing null replaces the
	 * empty-string default with null.
	 */
	public void setAVATAR_PATH(String aVATAR_PATH) {
		AVATAR_PATH = aVATAR_PATH;
	}

	public String getBIRTHDAY() {
		return BIRTHDAY;
	}

	public void setBIRTHDAY(String bIRTHDAY) {
		BIRTHDAY = bIRTHDAY;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getUSER_DEFINED_HEAD() {
		return USER_DEFINED_HEAD;
	}

	public void setUSER_DEFINED_HEAD(String uSER_DEFINED_HEAD) {
		USER_DEFINED_HEAD = uSER_DEFINED_HEAD;
	}

	public String getHOBBY() {
		return HOBBY;
	}

	public void setHOBBY(String hOBBY) {
		HOBBY = hOBBY;
	}

	public String getENTERPRISE_NAME() {
		return ENTERPRISE_NAME;
	}

	public void setENTERPRISE_NAME(String eNTERPRISE_NAME) {
		ENTERPRISE_NAME = eNTERPRISE_NAME;
	}

	public String getEDUCATION_BACKGROUND() {
		return EDUCATION_BACKGROUND;
	}

	public void setEDUCATION_BACKGROUND(String eDUCATION_BACKGROUND) {
		EDUCATION_BACKGROUND = eDUCATION_BACKGROUND;
	}

	public String getMAIL() {
		return MAIL;
	}

	public void setMAIL(String mAIL) {
		MAIL = mAIL;
	}

	public String getINDUSTRY() {
		return INDUSTRY;
	}

	public void setINDUSTRY(String iNDUSTRY) {
		INDUSTRY = iNDUSTRY;
	}

	public String getSELF_SIGNATURE() {
		return SELF_SIGNATURE;
	}

	public void setSELF_SIGNATURE(String sELF_SIGNATURE) {
		SELF_SIGNATURE = sELF_SIGNATURE;
	}

	public String getNICK_NAME() {
		return NICK_NAME;
	}

	public void setNICK_NAME(String nICK_NAME) {
		NICK_NAME = nICK_NAME;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public CompanyInfoBean getCOMPANY_INFO() {
		return COMPANY_INFO;
	}

	public void setCOMPANY_INFO(CompanyInfoBean cOMPANY_INFO) {
		COMPANY_INFO = cOMPANY_INFO;
	}

	public String getUSER_HEAD() {
		return USER_HEAD;
	}

	public void setUSER_HEAD(String uSER_HEAD) {
		USER_HEAD = uSER_HEAD;
	}

	public String getHOME_TOWN() {
		return HOME_TOWN;
	}

	public void setHOME_TOWN(String hOME_TOWN) {
		HOME_TOWN = hOME_TOWN;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String sEX) {
		SEX = sEX;
	}

}
