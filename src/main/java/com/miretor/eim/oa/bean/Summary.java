/*
 * Serializable work-log entry holding a plan's id, title, start and end times, file, creation
 * time, creator, class name and executor, plus an int viewType. The fields are plain properties
 * with getters and setters; text fields default to "" and viewType to 0.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * 工作日志
 *
 */
public class Summary implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	  /**
	   * viewType defaults to 0 and this class only stores and returns it; its meaning is set by
	   * the code that assigns it.
	   */
	  private int viewType=0;	
	  private String plan_id = "";
	  private String plan_title = "";
	  private String plan_stime = "";
	  private String plan_etime = "";
	  private String plan_file = "";
	  private String plan_addtime = "";
	  private String plan_addusername = "";
	  private String plan_class_name = "";
	  private String plan_exeusername = "";
	  
	  
 
	public String getPlan_exeusername() {
		return plan_exeusername;
	}
	public void setPlan_exeusername(String plan_exeusername) {
		this.plan_exeusername = plan_exeusername;
	}
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public String getPlan_file() {
		return plan_file;
	}
	public void setPlan_file(String plan_file) {
		this.plan_file = plan_file;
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
	public String getPlan_stime() {
		return plan_stime;
	}
	public void setPlan_stime(String plan_stime) {
		this.plan_stime = plan_stime;
	}
	public String getPlan_etime() {
		return plan_etime;
	}
	public void setPlan_etime(String plan_etime) {
		this.plan_etime = plan_etime;
	}
	public String getPlan_addtime() {
		return plan_addtime;
	}
	public void setPlan_addtime(String plan_addtime) {
		this.plan_addtime = plan_addtime;
	}
	public String getPlan_addusername() {
		return plan_addusername;
	}
	public void setPlan_addusername(String plan_addusername) {
		this.plan_addusername = plan_addusername;
	}
	public String getPlan_class_name() {
		return plan_class_name;
	}
	public void setPlan_class_name(String plan_class_name) {
		this.plan_class_name = plan_class_name;
	}
	@Override
	public String toString() {
		// The text lists the plan fields but leaves out viewType and plan_exeusername, so two
		// entries that differ only in those print the same.
		return "Summary [plan_id=" + plan_id
				+ ", plan_title=" + plan_title + ", plan_stime=" + plan_stime
				+ ", plan_etime=" + plan_etime + ", plan_file=" + plan_file
				+ ", plan_addtime=" + plan_addtime + ", plan_addusername="
				+ plan_addusername + ", plan_class_name=" + plan_class_name
				+ "]";
	}
	
	  

}
