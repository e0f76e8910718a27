/*
 * Represents one outgoing work plan record as serializable text fields plus an int view type, each
 * with a getter and setter. Its fields match the carbon-copy record in the same package, except
 * that it keeps a single plan_priority and has no plan_priority_name. Strings default to "" and
 * setters store arguments unchanged, so a getter returns null only after null has been set.
 * toString prints every field, viewType included.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * @desc：OA--作业外发的实体
 */
public class Payout implements Serializable{

	/**
	 * Fixed so serialized instances survive added or removed fields, but not a change to a field's
	 * type.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0; no range is checked.
	 */
	private int viewType = 0;
	
	private String plan_id = "";				//PLAN_ID
	private String plan_title = "";				//标题
	private String plan_stime = "";				//开始时间
	private String plan_etime = "";				//结束时间
	private String plan_type = "";				//类型
	private String plan_addtime = "";			//添加时间
	private String plan_operatetime = "";		//操作时间
	/**
	 * Progress is text, so a value such as "50" must be parsed before arithmetic.
	 */
	private String plan_progress = "";			//PLAN_PERCENT
	private String plan_addusername = "";		//添加者
	private String plan_exeusername = "";		//执行者
	private String plan_status_name = "";		//STATU
	/**
	 * The only priority field here, held as raw text with no allowed values defined.
	 */
	private String plan_priority = ""; 			//优先级
	/**
	 * Supplied as a finished string and not computed from plan_stime or plan_etime.
	 */
	private String plan_leftTime = "";			//剩余时间
	private String plan_class_name = "";		//QUATOR 作业类别
	/**
	 * One string for files with no format imposed in this class.
	 */
	private String plan_file = "";
	
//	阅读状态
	private String plan_read = "";
	
	
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public String getPlan_id() {
		return plan_id;
	}
	/**
	 * Accepts any string, empty or null included; no id format is enforced.
	 */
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
	public String getPlan_read() {
		return plan_read;
	}
	public void setPlan_read(String plan_read) {
		this.plan_read = plan_read;
	}
	public String getPlan_type() {
		return plan_type;
	}
	public void setPlan_type(String plan_type) {
		this.plan_type = plan_type;
	}
	
	public String getPlan_priority() {
		return plan_priority;
	}
	public void setPlan_priority(String plan_priority) {
		this.plan_priority = plan_priority;
	}
	@Override
	public String toString() {
		// Prints all seventeen fields in declaration order, with plan_read last.
		return "Payout [viewType=" + viewType + ", plan_id=" + plan_id + ", plan_title=" + plan_title + ", plan_stime=" + plan_stime + ", plan_etime=" + plan_etime + ", plan_type=" + plan_type + ", plan_addtime=" + plan_addtime + ", plan_operatetime=" + plan_operatetime + ", plan_progress=" + plan_progress + ", plan_addusername=" + plan_addusername + ", plan_exeusername=" + plan_exeusername + ", plan_status_name=" + plan_status_name + ", plan_priority=" + plan_priority + ", plan_leftTime=" + plan_leftTime + ", plan_class_name=" + plan_class_name + ", plan_file=" + plan_file + ", plan_read=" + plan_read + "]";
	}
}
