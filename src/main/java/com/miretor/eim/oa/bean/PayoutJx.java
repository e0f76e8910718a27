/*
 * Serializable data holder for one plan record, with plain getters and setters and no logic of its
 * own. Most text fields start as empty strings, so readers get "" rather than null until a setter
 * runs. plan_file starts as null, and the two int fields plan_type and plan_read start at 0. The
 * priority value is written through setPlan_priority_name and read through getPlan_priority.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

public class PayoutJx implements Serializable{
	/**
	 * Every String field here except plan_file is initialised to "", so a freshly built instance
	 * can be shown or concatenated without null checks.
	 */
	private String plan_id="";
	private String plan_title="";
	private String plan_stime="";
	private String plan_etime="";
	/**
	 * Both int fields default to 0 when never set, which reads the same as an explicit 0.
	 */
	private int plan_type;
	/**
	 * plan_file has no initialiser, so getPlan_file returns null until setPlan_file is called.
	 */
	private String plan_file;
	private String plan_addtime="";
	private String plan_operatetime="";
	private String plan_progress="";
	private String plan_addusername="";
	private String plan_exeusername="";
	private String plan_status_name="";
	private String plan_priority="";
	private String plan_leftTime="";
	private String plan_class_name="";
	private int plan_read;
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
	public int getPlan_type() {
		return plan_type;
	}
	public void setPlan_type(int plan_type) {
		this.plan_type = plan_type;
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
	public String getPlan_progress() {
		return plan_progress;
	}
	public void setPlan_progress(String plan_progress) {
		this.plan_progress = plan_progress;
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
	public String getPlan_priority() {
		return plan_priority;
	}
	/**
	 * This is the only setter whose name does not match its field: it stores into plan_priority,
	 * which getPlan_priority returns.
	 */
	public void setPlan_priority_name(String plan_priority) {
		this.plan_priority = plan_priority;
	}
	public String getPlan_leftTime() {
		return plan_leftTime;
	}
	public void setPlan_leftTime(String plan_leftTime) {
		this.plan_leftTime = plan_leftTime;
	}
	public String getPlan_class_name() {
		return plan_class_name;
	}
	public void setPlan_class_name(String plan_class_name) {
		this.plan_class_name = plan_class_name;
	}
	
	public int getPlan_read() {
		return plan_read;
	}
	public void setPlan_read(int plan_read) {
		this.plan_read = plan_read;
	}
	

}
