/*
 * Carries one approval record's fields as plain getters and setters with no other logic. Every
 * String field starts as an empty string rather than null. The class is Serializable, so instances
 * can go through Java serialization.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * 审批实体类
 */
public class Approval implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * viewType defaults to 0.
	 */
	private int viewType = 0;
	private String plan_id = "";
	private String plan_title = "";
	private String plan_file = "";
	private String plan_addtime = "";
	private String plan_operatetime = "";
	private String plan_addusername = "";
	private String plan_exeusername = "";
	private String plan_status_name = "";
	/**
	 * plan_status and plan_priority are plain strings; no setter checks or converts its value.
	 */
	private String plan_status = "";
	private String plan_priority = "";
	private String plan_class_name = "";
	/**
	 * plan_read is a String here, while ApprovalJx keeps plan_read as an int.
	 */
	private String plan_read = "";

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


	
	

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public String getPlan_title() {
		return plan_title;
	}

	public void setPlan_title(String plan_title) {
		this.plan_title = plan_title;
	}

	public String getPlan_file() {
		return plan_file;
	}

	public void setPlan_file(String plan_file) {
		this.plan_file = plan_file;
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

	public String getPlan_addusername() {
		return plan_addusername;
	}

	public void setPlan_addusername(String plan_addusername) {
		this.plan_addusername = plan_addusername;
	}

	

	public String getPlan_exeusername() {
		return plan_exeusername;
	}

	public void setPlan_exeusername(String plan_exeusername) {
		this.plan_exeusername = plan_exeusername;
	}

	public String getPlan_status_name() {
		return plan_status_name;
	}

	public void setPlan_status_name(String plan_status_name) {
		this.plan_status_name = plan_status_name;
	}

	

	public String getPlan_class_name() {
		return plan_class_name;
	}

	public void setPlan_class_name(String plan_class_name) {
		this.plan_class_name = plan_class_name;
	}

	
	public String getPlan_read() {
		return plan_read;
	}

	public void setPlan_read(String plan_read) {
		this.plan_read = plan_read;
	}

	/**
	 * Only some fields appear in the text: viewType, plan_status and plan_priority are left out.
	 */
	@Override
	public String toString() {
		return "Approval [plan_id=" + plan_id + ", plan_title=" + plan_title
				+ ", plan_file=" + plan_file + ", plan_addtime="
				+ plan_addtime + ", plan_operatetime=" + plan_operatetime
				+ ", plan_addusername=" + plan_addusername
				+ ", plan_exeusername=" + plan_exeusername
				+ ", plan_status_name=" + plan_status_name
				+ ", plan_class_name=" + plan_class_name + ", plan_read="
				+ plan_read + ", plan_content=" +  "]";
	}

	
}
