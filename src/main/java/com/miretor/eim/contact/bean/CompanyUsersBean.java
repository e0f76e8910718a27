/*
 * Holds one user's profile (identity, contact details, avatar fields, department and company ids)
 * in twenty string fields with getters and setters, plus a toString. No field is computed from
 * another and no setter validates, so any consistency between, say, DEPT_ID and DEPT_NAME rests
 * with whoever fills the bean. Every field starts empty; a setter given null stores null, and
 * toString then prints the word null for it.
 */
package com.miretor.eim.contact.bean;

import java.io.Serializable;

public class CompanyUsersBean implements Serializable {
	/**
	 * Keeping the UID at 1 means added or removed fields do not break reading old serialized
	 * beans. Missing fields then deserialize as null, because the empty-string initializers do not
	 * run.
	 */
	private static final long serialVersionUID = 1L;
	private String COMPANY_ID = "";
	private String DEPT_ID = "";          
	private String EDUCATION_BACKGROUND = "";
	private String HOBBY = "";
	private String HOME_TOWN = "";
	private String INDUSTRY = "";
	/**
	 * JOIN_TIME is kept as text and never parsed here, so any format the caller supplies is
	 * accepted and returned unchanged.
	 */
	private String JOIN_TIME = "";
	private String MAIL = "";
	private String NICK_NAME = "";
	private String PHONE = "";
	/**
	 * SEX is a free string; the bean enforces no set of allowed values.
	 */
	private String SEX = "";
	private String TRUE_NAME = "";
	private String USER_COMPANY_MAIL = "";
	/**
	 * USER_DEFINED_HEAD and USER_HEAD are separate values. Nothing in the bean chooses between
	 * them or falls back from one to the other.
	 */
	private String USER_DEFINED_HEAD = "";
	private String USER_HEAD = "";
	private String USER_ID = "";
	private String USER_MOBILE = "";
	private String USER_POSITION = "";
	/**
	 * DEPT_NAME and SELFDOM_SIGNATURE are declared after the other fields, and their accessors are
	 * placed first in the class.
	 */
	private String DEPT_NAME = "";
	private String SELFDOM_SIGNATURE = "";
	
	/**
	 * The accessor names keep the uppercase field names, so the JavaBeans property is
	 * SELFDOM_SIGNATURE itself, not a lowercased form.
	 */
	public String getSELFDOM_SIGNATURE() {
		return SELFDOM_SIGNATURE;
	}
	public void setSELFDOM_SIGNATURE(String sELFDOM_SIGNATURE) {
		SELFDOM_SIGNATURE = sELFDOM_SIGNATURE;
	}
	public String getDEPT_NAME() {
		return DEPT_NAME;
	}
	public void setDEPT_NAME(String dEPT_NAME) {
		DEPT_NAME = dEPT_NAME;
	}
	public String getCOMPANY_ID() {
		return COMPANY_ID;
	}
	public void setCOMPANY_ID(String cOMPANY_ID) {
		COMPANY_ID = cOMPANY_ID;
	}
	public String getDEPT_ID() {
		return DEPT_ID;
	}
	public void setDEPT_ID(String dEPT_ID) {
		DEPT_ID = dEPT_ID;
	}
	public String getEDUCATION_BACKGROUND() {
		return EDUCATION_BACKGROUND;
	}
	public void setEDUCATION_BACKGROUND(String eDUCATION_BACKGROUND) {
		EDUCATION_BACKGROUND = eDUCATION_BACKGROUND;
	}
	public String getHOBBY() {
		return HOBBY;
	}
	public void setHOBBY(String hOBBY) {
		HOBBY = hOBBY;
	}
	public String getHOME_TOWN() {
		return HOME_TOWN;
	}
	public void setHOME_TOWN(String hOME_TOWN) {
		HOME_TOWN = hOME_TOWN;
	}
	public String getINDUSTRY() {
		return INDUSTRY;
	}
	public void setINDUSTRY(String iNDUSTRY) {
		INDUSTRY = iNDUSTRY;
	}
	public String getJOIN_TIME() {
		return JOIN_TIME;
	}
	public void setJOIN_TIME(String jOIN_TIME) {
		JOIN_TIME = jOIN_TIME;
	}
	public String getMAIL() {
		return MAIL;
	}
	public void setMAIL(String mAIL) {
		MAIL = mAIL;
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
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		SEX = sEX;
	}
	public String getTRUE_NAME() {
		return TRUE_NAME;
	}
	public void setTRUE_NAME(String tRUE_NAME) {
		TRUE_NAME = tRUE_NAME;
	}
	public String getUSER_COMPANY_MAIL() {
		return USER_COMPANY_MAIL;
	}
	public void setUSER_COMPANY_MAIL(String uSER_COMPANY_MAIL) {
		USER_COMPANY_MAIL = uSER_COMPANY_MAIL;
	}
	public String getUSER_DEFINED_HEAD() {
		return USER_DEFINED_HEAD;
	}
	public void setUSER_DEFINED_HEAD(String uSER_DEFINED_HEAD) {
		USER_DEFINED_HEAD = uSER_DEFINED_HEAD;
	}
	public String getUSER_HEAD() {
		return USER_HEAD;
	}
	public void setUSER_HEAD(String uSER_HEAD) {
		USER_HEAD = uSER_HEAD;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getUSER_MOBILE() {
		return USER_MOBILE;
	}
	public void setUSER_MOBILE(String uSER_MOBILE) {
		USER_MOBILE = uSER_MOBILE;
	}
	public String getUSER_POSITION() {
		return USER_POSITION;
	}
	public void setUSER_POSITION(String uSER_POSITION) {
		USER_POSITION = uSER_POSITION;
	}
	/**
	 * Static, so it returns the constant 1 and does not show up as a bean property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Prints eighteen fields, from COMPANY_ID through USER_POSITION, in declaration order as
		// NAME=value pairs. DEPT_NAME and SELFDOM_SIGNATURE do not appear in the text, so a bean
		// differing only in those two prints the same.
		return "CompanyUsersBean [COMPANY_ID=" + COMPANY_ID + ", DEPT_ID="
				+ DEPT_ID + ", EDUCATION_BACKGROUND="
				+ EDUCATION_BACKGROUND + ", HOBBY=" + HOBBY
				+ ", HOME_TOWN=" + HOME_TOWN + ", INDUSTRY=" + INDUSTRY
				+ ", JOIN_TIME=" + JOIN_TIME + ", MAIL=" + MAIL
				+ ", NICK_NAME=" + NICK_NAME + ", PHONE=" + PHONE + ", SEX="
				+ SEX + ", TRUE_NAME=" + TRUE_NAME + ", USER_COMPANY_MAIL="
				+ USER_COMPANY_MAIL + ", USER_DEFINED_HEAD="
				+ USER_DEFINED_HEAD + ", USER_HEAD=" + USER_HEAD
				+ ", USER_ID=" + USER_ID + ", USER_MOBILE=" + USER_MOBILE
				+ ", USER_POSITION=" + USER_POSITION + "]";
	}
	
	
}
