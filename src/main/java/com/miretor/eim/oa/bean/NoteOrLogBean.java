/*
 * Holds one comment or log entry as strings: author name, text, picture address, time, linking id,
 * attachments, button state, and the ids re_id and l_id. It can be created empty, keeping every
 * field at "", or filled in one step through the nine-argument constructor. After either, each
 * field can still be changed through its setter.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * @desc：评论或日志
 */
public class NoteOrLogBean implements Serializable{
	
	private String userName = "";  		//用户名
	private String userContent = "";		//用户评语
	private String userPic = "";			//用户上传的图片地址
	private String time = "";				//评语提交时间
	
	private String logPlanId = ""; 		//日志和评语的ID
	private String files = "";			//评论附件
	/**
	 * Stored as plain text; no allowed states are defined in this class.
	 */
	private String actionButton = "";		//点击状态
	
	private String re_id = "";
	private String l_id = "";
	
	/**
	 * Keeps the "" defaults, so getters return non-null until a setter stores null.
	 */
	public NoteOrLogBean(){
	}

	/**
	 * Assigns all nine arguments by position without checks. Because every parameter is a String,
	 * swapping two of them still compiles, so callers must keep the order userName, userContent,
	 * userPic, time, logPlanId, files, actionButton, re_id, l_id. A null argument replaces the ""
	 * default.
	 */
	public NoteOrLogBean(String userName, String userContent, String userPic, String time, String logPlanId, String files, String actionButton, String re_id, String l_id) {
		this.userName = userName;
		this.userContent = userContent;
		this.userPic = userPic;
		this.time = time;
		this.logPlanId = logPlanId;
		this.files = files;
		this.actionButton = actionButton;
		this.re_id = re_id;
		this.l_id = l_id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserContent() {
		return userContent;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLogPlanId() {
		return logPlanId;
	}

	public void setLogPlanId(String logPlanId) {
		this.logPlanId = logPlanId;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getActionButton() {
		return actionButton;
	}

	public void setActionButton(String actionButton) {
		this.actionButton = actionButton;
	}

	public String getRe_id() {
		return re_id;
	}

	public void setRe_id(String re_id) {
		this.re_id = re_id;
	}

	public String getL_id() {
		return l_id;
	}

	public void setL_id(String l_id) {
		this.l_id = l_id;
	}
}
