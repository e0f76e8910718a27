/*
 * Carries one meeting's data as serializable strings and two ints, viewType and ATT_TYPE, exposed
 * through getter and setter pairs and a toString that prints every field. String fields default to
 * "" and both ints default to 0. Setters copy the argument straight into the field without
 * validation. CTIME, START_TIME and END_TIME stay as text, so ordering or duration math belongs to
 * the caller.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

public class Meet implements Serializable{

	/**
	 * Fixed so serialized instances stay readable when fields are added or removed, though not
	 * when a field's type changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0; no range is checked.
	 */
	private int viewType = 0;
	
	/**
	 * Sits beside CUSER_NAME but is set independently; nothing here keeps the two in step.
	 */
	private String CUSER = "";
	private String MEET_ID = "";		// 会议ID
	private String TITLE = "";			// 会议主题
	private String C_USER_NAME = "";	// 组织者
	private String J_USER_NAME = "";	// 参与者
	private String CUSER_NAME = "";		// 记录人
	private String R_USER_NAME = "";	// 主持人
	private String S_USER_NAME = "";	// 陪会人
	private String CTIME = "";			// 创建时间
	private String START_TIME = "";		// 开始时间
	private String END_TIME = "";		// 结束时间
	private String ADDRESS = "";		// 会议室地址
	private String PROCESS = "";		// 会议进度
	private String IS_READ = "";   	// 是否已读
	/**
	 * TYPE and FLAG are free-form strings with no allowed values defined in this class.
	 */
	private String TYPE = "";
	private String FLAG = "";
	/**
	 * Has no initializer, unlike the strings, so it reads as 0 until setATT_TYPE is called.
	 */
	private int ATT_TYPE;// 操作类型
	/**
	 * Kept as one string; no splitting or parsing of attachments happens here.
	 */
	private String ATTACHES = "";
	
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	
	public String getATTACHES() {
		return ATTACHES;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare
	 * assignment targets the field. Renaming the parameter to match the field exactly would turn
	 * this into a self-assignment that leaves the field unchanged; the same holds for every setter
	 * below.
	 */
	public void setATTACHES(String aTTACHES) {
		ATTACHES = aTTACHES;
	}
	public String getIS_READ() {
		return IS_READ;
	}
	public void setIS_READ(String iS_READ) {
		IS_READ = iS_READ;
	}
	public String getCUSER() {
		return CUSER;
	}
	public void setCUSER(String cUSER) {
		CUSER = cUSER;
	}
	
	public String getS_USER_NAME() {
		return S_USER_NAME;
	}
	public void setS_USER_NAME(String s_USER_NAME) {
		S_USER_NAME = s_USER_NAME;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	public String getFLAG() {
		return FLAG;
	}
	public void setFLAG(String fLAG) {
		FLAG = fLAG;
	}
	
	public int getATT_TYPE() {
		return ATT_TYPE;
	}
	public void setATT_TYPE(int aTT_TYPE) {
		ATT_TYPE = aTT_TYPE;
	}
	public String getMEET_ID() {
		return MEET_ID;
	}
	public void setMEET_ID(String mEET_ID) {
		MEET_ID = mEET_ID;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getC_USER_NAME() {
		return C_USER_NAME;
	}
	public void setC_USER_NAME(String c_USER_NAME) {
		C_USER_NAME = c_USER_NAME;
	}
	public String getJ_USER_NAME() {
		return J_USER_NAME;
	}
	public void setJ_USER_NAME(String j_USER_NAME) {
		J_USER_NAME = j_USER_NAME;
	}
	public String getCUSER_NAME() {
		return CUSER_NAME;
	}
	public void setCUSER_NAME(String cUSER_NAME) {
		CUSER_NAME = cUSER_NAME;
	}
	public String getR_USER_NAME() {
		return R_USER_NAME;
	}
	public void setR_USER_NAME(String r_USER_NAME) {
		R_USER_NAME = r_USER_NAME;
	}
	public String getCTIME() {
		return CTIME;
	}
	public void setCTIME(String cTIME) {
		CTIME = cTIME;
	}
	public String getSTART_TIME() {
		return START_TIME;
	}
	public void setSTART_TIME(String sTART_TIME) {
		START_TIME = sTART_TIME;
	}
	public String getEND_TIME() {
		return END_TIME;
	}
	public void setEND_TIME(String eND_TIME) {
		END_TIME = eND_TIME;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getPROCESS() {
		return PROCESS;
	}
	public void setPROCESS(String pROCESS) {
		PROCESS = pROCESS;
	}
	
	@Override
	public String toString() {
		// Lists all nineteen fields, viewType and ATT_TYPE included, in declaration order.
		return "Meet [viewType=" + viewType + ", CUSER=" + CUSER + ", MEET_ID=" + MEET_ID + ", TITLE=" + TITLE + ", C_USER_NAME=" + C_USER_NAME + ", J_USER_NAME=" + J_USER_NAME + ", CUSER_NAME=" + CUSER_NAME + ", R_USER_NAME=" + R_USER_NAME + ", S_USER_NAME=" + S_USER_NAME + ", CTIME=" + CTIME + ", START_TIME=" + START_TIME + ", END_TIME=" + END_TIME + ", ADDRESS=" + ADDRESS + ", PROCESS=" + PROCESS + ", IS_READ=" + IS_READ + ", TYPE=" + TYPE + ", FLAG=" + FLAG + ", ATT_TYPE=" + ATT_TYPE + ", ATTACHES=" + ATTACHES + "]";
	}
	
}
