package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * 申请单
 * 
 * @ClassName: Apply
 */
public class Apply implements Serializable {
	/**
	 * Fixed at 1. Incompatible field changes need a new value, or streams written by the old class
	 * fail to read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The row kind for list display. It stays 0 unless a caller assigns one.
	 */
	private int viewType = 0;
	/**
	 * Every string field starts as "" rather than null, so getters return "" until set.
	 */
	private String plan_id = "";
	private String plan_addusername = "";
	private String plan_exeusername = "";
	private String copyuserid = "";
	private String plan_title = "";
	private String plan_content = "";
	private String plan_copyusername = "";
	private String plan_read = "";
	private String plan_file = "";
	private String plan_priority = "";
	private String plan_status = "";
	private String plan_status_name = "";
	private String plan_addtime = "";
	private String plan_operatetime = "";
	/**
	 * All attachments are held in a single string.
	 */
	private String files = "";
	

	public Apply() {
		super();
	}



	/**
	 * Fills only the content and copy user names; every other field keeps its default.
	 */
	public Apply(String plan_content, String plan_copyusername) {
		super();
		this.plan_content = plan_content;
		this.plan_copyusername = plan_copyusername;
	}



	public String getPlan_status_name() {
		return plan_status_name;
	}

	
	

	public void setPlan_status_name(String plan_status_name) {
		this.plan_status_name = plan_status_name;
	}

	public String getPlan_status() {
		return plan_status;
	}

	public void setPlan_status(String plan_status) {
		this.plan_status = plan_status;
	}

	public String getPlan_priority() {
		return plan_priority;
	}

	public void setPlan_priority(String plan_priority) {
		this.plan_priority = plan_priority;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	
	
	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getPlan_addtime() {
		return plan_addtime;
	}

	public void setPlan_addtime(String plan_addtime) {
		this.plan_addtime = plan_addtime;
	}

	public String getPlan_operatetime() {
		return plan_operatetime;
	}

	public void setPlan_operatetime(String plan_operatetime) {
		this.plan_operatetime = plan_operatetime;
	}

	

	/**
	 *@category getter method
	 * @return the plan_read
	 */
	public String getPlan_read() {
		return plan_read;
	}

	/**
	 *@category setter method
	 * @param plan_read the plan_read to set
	 */
	public void setPlan_read(String plan_read) {
		this.plan_read = plan_read;
	}

	/**
	 *@category getter method
	 * @return the plan_file
	 */
	public String getPlan_file() {
		return plan_file;
	}

	/**
	 *@category setter method
	 * @param plan_file the plan_file to set
	 */
	public void setPlan_file(String plan_file) {
		this.plan_file = plan_file;
	}

	/**
	 *@category getter method
	 * @return the plan_id
	 */
	public String getPlan_id() {
		return plan_id;
	}

	/**
	 *@category setter method
	 * @param plan_id the plan_id to set
	 */
	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	/**
	 *@category getter method
	 * @return the plan_addusername
	 */
	public String getPlan_addusername() {
		return plan_addusername;
	}

	/**
	 *@category setter method
	 * @param plan_addusername the plan_addusername to set
	 */
	public void setPlan_addusername(String plan_addusername) {
		this.plan_addusername = plan_addusername;
	}

	/**
	 *@category getter method
	 * @return the plan_exeusername
	 */
	public String getPlan_exeusername() {
		return plan_exeusername;
	}

	/**
	 *@category setter method
	 * @param plan_exeusername the plan_exeusername to set
	 */
	public void setPlan_exeusername(String plan_exeusername) {
		this.plan_exeusername = plan_exeusername;
	}

	/**
	 *@category getter method
	 * @return the copyuserid
	 */
	public String getCopyuserid() {
		return copyuserid;
	}

	/**
	 *@category setter method
	 * @param copyuserid the copyuserid to set
	 */
	public void setCopyuserid(String copyuserid) {
		this.copyuserid = copyuserid;
	}

	/**
	 *@category getter method
	 * @return the plan_title
	 */
	public String getPlan_title() {
		return plan_title;
	}

	/**
	 *@category setter method
	 * @param plan_title the plan_title to set
	 */
	public void setPlan_title(String plan_title) {
		this.plan_title = plan_title;
	}

	/**
	 *@category getter method
	 * @return the plan_content
	 */
	public String getPlan_content() {
		return plan_content;
	}

	/**
	 *@category setter method
	 * @param plan_content the plan_content to set
	 */
	public void setPlan_content(String plan_content) {
		this.plan_content = plan_content;
	}

	/**
	 *@category getter method
	 * @return the plan_copyusername
	 */
	public String getPlan_copyusername() {
		return plan_copyusername;
	}

	/**
	 *@category setter method
	 * @param plan_copyusername the plan_copyusername to set
	 */
	public void setPlan_copyusername(String plan_copyusername) {
		this.plan_copyusername = plan_copyusername;
	}

	@Override
	public String toString() {
		// Lists every field except plan_status and plan_status_name.
		return "Apply [viewType=" + viewType + ", plan_id=" + plan_id
				+ ", plan_addusername=" + plan_addusername
				+ ", plan_exeusername=" + plan_exeusername + ", copyuserid="
				+ copyuserid + ", plan_title=" + plan_title + ", plan_content="
				+ plan_content + ", plan_copyusername=" + plan_copyusername
				+ ", plan_read=" + plan_read + ", plan_file=" + plan_file
				+ ", plan_priority=" + plan_priority + ", plan_addtime="
				+ plan_addtime + ", plan_operatetime=" + plan_operatetime
				+ ", files=" + files + "]";
	}

}
