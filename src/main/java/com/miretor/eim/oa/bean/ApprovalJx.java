package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class structure. Any change to
 * fields or methods changes it, and instances serialized before the change no longer deserialize.
 */
public class ApprovalJx implements Serializable {
	/**
	 * String fields default to "" rather than null, so their getters return "" until set.
	 */
	private String plan_addtime="";
	private String plan_addusername="";
	private String plan_class_name="";
	private String plan_exeusername="";
	private String plan_file="";
	private String plan_id="";
	private String plan_operatetime="";
	/**
	 * Unlike the String plan_read of Approval and Apply, this is an int and defaults to 0. Copying
	 * between those types needs an explicit conversion.
	 */
	private int plan_read;
	private String plan_status_name="";
	private String plan_title="";
	/**
	 * A read flag kept separately from plan_read, as a String.
	 */
	private String pr_isread="";
	/**
	 * @category getter method
	 * @return the plan_addtime
	 */
	public String getPlan_addtime() {
		return plan_addtime;
	}
	/**
	 * @category setter method
	 * @param plan_addtime the plan_addtime to set
	 */
	public void setPlan_addtime(String plan_addtime) {
		this.plan_addtime = plan_addtime;
	}
	/**
	 * @category getter method
	 * @return the plan_addusername
	 */
	public String getPlan_addusername() {
		return plan_addusername;
	}
	/**
	 * @category setter method
	 * @param plan_addusername the plan_addusername to set
	 */
	public void setPlan_addusername(String plan_addusername) {
		this.plan_addusername = plan_addusername;
	}
	/**
	 * @category getter method
	 * @return the plan_class_name
	 */
	public String getPlan_class_name() {
		return plan_class_name;
	}
	/**
	 * @category setter method
	 * @param plan_class_name the plan_class_name to set
	 */
	public void setPlan_class_name(String plan_class_name) {
		this.plan_class_name = plan_class_name;
	}
	/**
	 * @category getter method
	 * @return the plan_exeusername
	 */
	public String getPlan_exeusername() {
		return plan_exeusername;
	}
	/**
	 * @category setter method
	 * @param plan_exeusername the plan_exeusername to set
	 */
	public void setPlan_exeusername(String plan_exeusername) {
		this.plan_exeusername = plan_exeusername;
	}
	/**
	 * @category getter method
	 * @return the plan_file
	 */
	public String getPlan_file() {
		return plan_file;
	}
	/**
	 * @category setter method
	 * @param plan_file the plan_file to set
	 */
	public void setPlan_file(String plan_file) {
		this.plan_file = plan_file;
	}
	/**
	 * @category getter method
	 * @return the plan_id
	 */
	public String getPlan_id() {
		return plan_id;
	}
	/**
	 * @category setter method
	 * @param plan_id the plan_id to set
	 */
	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}
	/**
	 * @category getter method
	 * @return the plan_operatetime
	 */
	public String getPlan_operatetime() {
		return plan_operatetime;
	}
	/**
	 * @category setter method
	 * @param plan_operatetime the plan_operatetime to set
	 */
	public void setPlan_operatetime(String plan_operatetime) {
		this.plan_operatetime = plan_operatetime;
	}
	/**
	 * @category getter method
	 * @return the plan_read
	 */
	public int getPlan_read() {
		return plan_read;
	}
	/**
	 * @category setter method
	 * @param plan_read the plan_read to set
	 */
	public void setPlan_read(int plan_read) {
		this.plan_read = plan_read;
	}
	/**
	 * @category getter method
	 * @return the plan_status_name
	 */
	public String getPlan_status_name() {
		return plan_status_name;
	}
	/**
	 * @category setter method
	 * @param plan_status_name the plan_status_name to set
	 */
	public void setPlan_status_name(String plan_status_name) {
		this.plan_status_name = plan_status_name;
	}
	/**
	 * @category getter method
	 * @return the plan_title
	 */
	public String getPlan_title() {
		return plan_title;
	}
	/**
	 * @category setter method
	 * @param plan_title the plan_title to set
	 */
	public void setPlan_title(String plan_title) {
		this.plan_title = plan_title;
	}
	/**
	 * @category getter method
	 * @return the pr_isread
	 */
	public String getPr_isread() {
		return pr_isread;
	}
	/**
	 * @category setter method
	 * @param pr_isread the pr_isread to set
	 */
	public void setPr_isread(String pr_isread) {
		this.pr_isread = pr_isread;
	}

	
}
