/*
 * Represents one notice record as serializable strings for ids, sender, receiver, title, content,
 * files, receipt requirement and flags, plus two ints, ViewType and ATT_TYPE, each with a getter
 * and setter. Strings default to "" and ints to 0. Setters store their arguments unchanged. Yes/no
 * values such as IN_ISDEL and IN_SECRET are strings, so callers compare text rather than booleans.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * OA--通知公告的实体
 *
 */
public class Notice implements Serializable{

	/**
	 * Fixed so serialized instances survive added or removed fields, but not a change to a field's
	 * type.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The field starts with a capital V while its accessors are getViewType and setViewType.
	 * Anything reading the field by name and anything using the property through its accessors
	 * therefore see different spellings.
	 */
	private int ViewType = 0;
	
	private String IN_ID="";				// 公告ID

	private String MA_ADDUSERNAME="";		// 发送者
	
	private String IN_MAINID="";			// 公告主ID
	private String COMPANY_ID="";			// 公司ID
	private String IN_ADDUSERID="";			// 发送者ID
	private String MA_CONTENT="";			// 公告内容
	
	private String IN_TITLE="";				// 公告标题
	private String MA_FILES="";				// 通知公告上传的文件
	private String IN_RETURN="";			// 公告回执要求
	
	/**
	 * Kept as text rather than boolean, so what counts as deleted is decided by the values callers
	 * compare against.
	 */
	private String IN_ISDEL="";				// 是否已删除
	private String IN_SECRET="";			// 是否保密
	private String IN_ADDTIME="";			// 发出时间
	/**
	 * Holds the receiver's id, while IN_EXEUSERNAME holds the name; the two are set separately and
	 * may disagree.
	 */
	private String IN_EXEUSERID="";			// 接收者ID 
	private String IN_EXEUSERNAME="";		// 接收者姓名
	private String IN_READ="";				// 阅读时间
	
	/**
	 * Has no initializer, so it reads as 0 until setATT_TYPE is called.
	 */
	private int ATT_TYPE;
	/**
	 * One string for attachments, separate from MA_FILES; this class does not relate the two.
	 */
	private String ATTACHES = "";
	
	public int getViewType() {
		return ViewType;
	}
	public void setViewType(int viewType) {
		// Writes the capital-V field despite the lower-case parameter name.
		ViewType = viewType;
	}
	public String getIN_ID() {
		return IN_ID;
	}
	public void setIN_ID(String iN_ID) {
		IN_ID = iN_ID;
	}
	public String getIN_ADDUSERID() {
		return IN_ADDUSERID;
	}
	public void setIN_ADDUSERID(String iN_ADDUSERID) {
		IN_ADDUSERID = iN_ADDUSERID;
	}
	public String getMA_FILES() {
		return MA_FILES;
	}
	public void setMA_FILES(String mA_FILES) {
		MA_FILES = mA_FILES;
	}
	public String getIN_RETURN() {
		return IN_RETURN;
	}
	public void setIN_RETURN(String iN_RETURN) {
		IN_RETURN = iN_RETURN;
	}
	public String getIN_SECRET() {
		return IN_SECRET;
	}
	public void setIN_SECRET(String iN_SECRET) {
		IN_SECRET = iN_SECRET;
	}
	public String getIN_MAINID() {
		return IN_MAINID;
	}
	public void setIN_MAINID(String iN_MAINID) {
		IN_MAINID = iN_MAINID;
	}
	public String getIN_ISDEL() {
		return IN_ISDEL;
	}
	public void setIN_ISDEL(String iN_ISDEL) {
		IN_ISDEL = iN_ISDEL;
	}
	public String getIN_EXEUSERID() {
		return IN_EXEUSERID;
	}
	public void setIN_EXEUSERID(String iN_EXEUSERID) {
		IN_EXEUSERID = iN_EXEUSERID;
	}
	public int getATT_TYPE() {
		return ATT_TYPE;
	}
	public void setATT_TYPE(int aTT_TYPE) {
		ATT_TYPE = aTT_TYPE;
	}
	public String getIN_TITLE() {
		return IN_TITLE;
	}
	public void setIN_TITLE(String iN_TITLE) {
		IN_TITLE = iN_TITLE;
	}
	public String getIN_EXEUSERNAME() {
		return IN_EXEUSERNAME;
	}
	public void setIN_EXEUSERNAME(String iN_EXEUSERNAME) {
		IN_EXEUSERNAME = iN_EXEUSERNAME;
	}
	public String getIN_ADDTIME() {
		return IN_ADDTIME;
	}
	public void setIN_ADDTIME(String iN_ADDTIME) {
		IN_ADDTIME = iN_ADDTIME;
	}
	public String getIN_READ() {
		return IN_READ;
	}
	public void setIN_READ(String iN_READ) {
		IN_READ = iN_READ;
	}
	public String getCOMPANY_ID() {
		return COMPANY_ID;
	}
	public void setCOMPANY_ID(String cOMPANY_ID) {
		COMPANY_ID = cOMPANY_ID;
	}
	public String getMA_ADDUSERNAME() {
		return MA_ADDUSERNAME;
	}
	public void setMA_ADDUSERNAME(String mA_ADDUSERNAME) {
		MA_ADDUSERNAME = mA_ADDUSERNAME;
	}
	public String getMA_CONTENT() {
		return MA_CONTENT;
	}
	public void setMA_CONTENT(String mA_CONTENT) {
		MA_CONTENT = mA_CONTENT;
	}
	public String getATTACHES() {
		return ATTACHES;
	}
	
	public void setATTACHES(String aTTACHES) {
		ATTACHES = aTTACHES;
	}
	
	
	@Override
	public String toString() {
		// Builds a bracketed log summary. ViewType and ATTACHES are not included, so read those
		// through their getters.
		return "Notice [IN_ADDUSERID=" + IN_ADDUSERID + ", IN_ID=" + IN_ID + ", IN_MAINID=" + IN_MAINID + ", IN_TITLE=" + IN_TITLE + ", IN_EXEUSERID=" + IN_EXEUSERID + ", IN_EXEUSERNAME=" + IN_EXEUSERNAME + ", IN_ADDTIME=" + IN_ADDTIME + ", IN_READ=" + IN_READ + ", IN_RETURN=" + IN_RETURN + ", IN_SECRET=" + IN_SECRET + ", IN_ISDEL=" + IN_ISDEL + ", COMPANY_ID=" + COMPANY_ID + ", MA_ADDUSERNAME=" + MA_ADDUSERNAME + ", MA_FILES=" + MA_FILES + ", MA_CONTENT=" + MA_CONTENT + ", ATT_TYPE=" + ATT_TYPE + "]";
	}
	
}
