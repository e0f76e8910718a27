/*
 * Carries an extended person profile with the same seventeen fields as PersonBean, using the same
 * names and the same empty-string or null defaults. It adds fourteen more fields describing work,
 * education and online presence. It is a separate class, not a subclass, and holds no PersonBean,
 * so nothing here copies values between the two; a conversion must set each field in turn. Every
 * field is private, with one getter and one setter that touch only that field.
 */
package com.miretor.eim.contact.bean;

import java.io.Serializable;

public class PersonInfoBean implements Serializable{

	/**
	 * A fixed serial version keeps streams written before a field was added or removed readable.
	 * Java deserialization does not run this class's field initializers, so a String field missing
	 * from such a stream comes back as null, not as the empty string a new instance starts with.
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * The constructor only calls Object's constructor; every default comes from the field
	 * initializers below.
	 */
	public PersonInfoBean() {
		super();
	}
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
	 * COMPANY_INFO alone starts null. A non-null value must itself be Serializable for this bean
	 * to serialize.
	 */
	private CompanyInfoBean COMPANY_INFO = null;
	private String USER_HEAD = "";
	private String HOME_TOWN = "";
	private String MOBILE = "";
	private String SEX = "";
	
	/**
	 * The fields from here on are the additions over PersonBean, and like the ones above they
	 * default to the empty string.
	 */
	private String BLOG_URL = "";		//博客url
	private String BLOOD_TRYE = "";		//血型
	private String DEPT_ID = "";		//所属部门id
	private String DEPT_NAME ="";		//所属部门名称
	private String POSITION = "";		//职位
	private String TRUE_NAME = "";		//真实姓名
	private String WORK_MAIL = "";		//工作邮箱
	private String WORK_TEL = "";		//工作电话
	private String CONSTELLATION = "";	//星座
	private String EDUCATION_SCHOOL = "";	//学校
	private String USER_POSITION = "";	//工作地点
	private String MICRO_BLOG_URL = "";	//微博
	private String PROFESSION = "";		//职业
	private String RESIDENCE = "";		//居住地
	
	/**
	 * Accessors follow their own order rather than the field order above. Each getter returns the
	 * stored reference, and each setter stores its argument unchecked, so null is accepted and
	 * kept.
	 */
	public String getAVATAR_PATH() {
		return AVATAR_PATH;
	}
	public void setAVATAR_PATH(String aVATAR_PATH) {
		AVATAR_PATH = aVATAR_PATH;
	}
	public String getBIRTHDAY() {
		return BIRTHDAY;
	}
	public void setBIRTHDAY(String bIRTHDAY) {
		BIRTHDAY = bIRTHDAY;
	}
	public String getBLOG_URL() {
		return BLOG_URL;
	}
	public void setBLOG_URL(String bLOG_URL) {
		BLOG_URL = bLOG_URL;
	}
	/**
	 * Under the JavaBeans naming rule, getBLOOD_TRYE and setBLOOD_TRYE expose a property named
	 * BLOOD_TRYE with its case unchanged, because the name's first two letters are capitals. The
	 * same holds for every accessor pair in this class.
	 */
	public String getBLOOD_TRYE() {
		return BLOOD_TRYE;
	}
	public void setBLOOD_TRYE(String bLOOD_TRYE) {
		BLOOD_TRYE = bLOOD_TRYE;
	}
	public CompanyInfoBean getCOMPANY_INFO() {
		return COMPANY_INFO;
	}
	public void setCOMPANY_INFO(CompanyInfoBean cOMPANY_INFO) {
		COMPANY_INFO = cOMPANY_INFO;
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
	public String getCONSTELLATION() {
		return CONSTELLATION;
	}
	public void setCONSTELLATION(String cONSTELLATION) {
		CONSTELLATION = cONSTELLATION;
	}
	public String getEDUCATION_BACKGROUND() {
		return EDUCATION_BACKGROUND;
	}
	public void setEDUCATION_BACKGROUND(String eDUCATION_BACKGROUND) {
		EDUCATION_BACKGROUND = eDUCATION_BACKGROUND;
	}
	public String getEDUCATION_SCHOOL() {
		return EDUCATION_SCHOOL;
	}
	public void setEDUCATION_SCHOOL(String eDUCATION_SCHOOL) {
		EDUCATION_SCHOOL = eDUCATION_SCHOOL;
	}
	public String getENTERPRISE_NAME() {
		return ENTERPRISE_NAME;
	}
	public void setENTERPRISE_NAME(String eNTERPRISE_NAME) {
		ENTERPRISE_NAME = eNTERPRISE_NAME;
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
	public String getMAIL() {
		return MAIL;
	}
	public void setMAIL(String mAIL) {
		MAIL = mAIL;
	}
	/**
	 * USER_POSITION is a field separate from POSITION; setting one leaves the other unchanged.
	 */
	public String getUSER_POSITION() {
		return USER_POSITION;
	}
	public void setUSER_POSITION(String uSER_POSITION) {
		USER_POSITION = uSER_POSITION;
	}
	public String getMICRO_BLOG_URL() {
		return MICRO_BLOG_URL;
	}
	public void setMICRO_BLOG_URL(String mICRO_BLOG_URL) {
		MICRO_BLOG_URL = mICRO_BLOG_URL;
	}
	public String getMOBILE() {
		return MOBILE;
	}
	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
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
	public String getPROFESSION() {
		return PROFESSION;
	}
	public void setPROFESSION(String pROFESSION) {
		PROFESSION = pROFESSION;
	}
	public String getRESIDENCE() {
		return RESIDENCE;
	}
	public void setRESIDENCE(String rESIDENCE) {
		RESIDENCE = rESIDENCE;
	}
	public String getSELF_SIGNATURE() {
		return SELF_SIGNATURE;
	}
	public void setSELF_SIGNATURE(String sELF_SIGNATURE) {
		SELF_SIGNATURE = sELF_SIGNATURE;
	}
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		SEX = sEX;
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
	
	
}
