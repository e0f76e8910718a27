/*
 * Holds one user's profile as twelve plain strings with no checks or defaults. An instance is
 * filled either through the all-argument constructor or field by field with the setters, and is
 * read back through the matching getters. toString prints every field in declaration order.
 */
package com.miretor.eim.user.person;

/**
 * No value is parsed or validated here, so formats such as the sex code are set by whoever fills
 * the object.
 */
public class User {

	/*
	 *	THINK ID 
	 */
	private String USER_ID;
	/*
	 *	头像
	 */
	private String AVATAR_PATH;
	/*
	 * 昵称
	 */
	private String NICK_NAME;
	/*
	 *  性别
	 */
	private String SEX;
	/*
	 * 个性签名
	 */
	private String SELF_SIGNATURE;
	/*
	 * 公司id
	 */
	private String COMPANY_ID;
	/*
	 * 部门id
	 */
	private String DEPT_ID;
	/*
	 *  部门名称
	 */
	private String DEPT_NAME;
	/*
	 * 职位
	 */
	private String POSITION;
	/*
	 * 办公电话
	 */
	private String WORK_TEL;
	
	/*
	 * 办公邮件
	 */
	private String WORK_MAIL;
	
	/*
	 * 手机号码
	 */
	private String MOBILE;
	
	
	
	
	
	/**
	 * Leaves every field null until a setter runs, so callers must not assume any getter returns a
	 * value.
	 */
	public User() {
		super();
	}
	/**
	 * All twelve parameters are Strings, so passing two in the wrong order still compiles. Follow
	 * the declared order, which ends with work mail and then mobile.
	 */
	public User(String uSER_ID, String aVATAR_PATH, String nICK_NAME,
			String sEX, String sELF_SIGNATURE, String cOMPANY_ID,
			String dEPT_ID, String dEPT_NAME, String pOSITION, String wORK_TEL,
			String wORK_MAIL ,String mOBILE) {
		super();
		USER_ID = uSER_ID;
		AVATAR_PATH = aVATAR_PATH;
		NICK_NAME = nICK_NAME;
		SEX = sEX;
		SELF_SIGNATURE = sELF_SIGNATURE;
		COMPANY_ID = cOMPANY_ID;
		DEPT_ID = dEPT_ID;
		DEPT_NAME = dEPT_NAME;
		POSITION = pOSITION;
		WORK_TEL = wORK_TEL;
		WORK_MAIL = wORK_MAIL;
		MOBILE = mOBILE;
	}
	
	
	/**
	 * The mobile accessors sit first although the field is declared last; the order has no effect.
	 */
	public String getMOBILE() {
		return MOBILE;
	}
	
	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getAVATAR_PATH() {
		return AVATAR_PATH;
	}
	public void setAVATAR_PATH(String aVATAR_PATH) {
		AVATAR_PATH = aVATAR_PATH;
	}
	public String getNICK_NAME() {
		return NICK_NAME;
	}
	public void setNICK_NAME(String nICK_NAME) {
		NICK_NAME = nICK_NAME;
	}
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		SEX = sEX;
	}
	public String getSELF_SIGNATURE() {
		return SELF_SIGNATURE;
	}
	public void setSELF_SIGNATURE(String sELF_SIGNATURE) {
		SELF_SIGNATURE = sELF_SIGNATURE;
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
	public String getDEPT_NAME() {
		return DEPT_NAME;
	}
	public void setDEPT_NAME(String dEPT_NAME) {
		DEPT_NAME = dEPT_NAME;
	}
	public String getPOSITION() {
		return POSITION;
	}
	public void setPOSITION(String pOSITION) {
		POSITION = pOSITION;
	}
	public String getWORK_TEL() {
		return WORK_TEL;
	}
	public void setWORK_TEL(String wORK_TEL) {
		WORK_TEL = wORK_TEL;
	}
	public String getWORK_MAIL() {
		return WORK_MAIL;
	}
	public void setWORK_MAIL(String wORK_MAIL) {
		WORK_MAIL = wORK_MAIL;
	}
	
	/**
	 * Null fields appear as the text null, and mobile is appended last after work mail.
	 */
	@Override
	public String toString() {
		return "User [USER_ID=" + USER_ID + ", AVATAR_PATH=" + AVATAR_PATH
				+ ", NICK_NAME=" + NICK_NAME + ", SEX=" + SEX
				+ ", SELF_SIGNATURE=" + SELF_SIGNATURE + ", COMPANY_ID="
				+ COMPANY_ID + ", DEPT_ID=" + DEPT_ID + ", DEPT_NAME="
				+ DEPT_NAME + ", POSITION=" + POSITION + ", WORK_TEL="
				+ WORK_TEL + ", WORK_MAIL=" + WORK_MAIL + ", MOBILE=" + MOBILE
				+ "]";
	}
	
}
