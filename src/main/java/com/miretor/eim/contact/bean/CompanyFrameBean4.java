package com.miretor.eim.contact.bean;

/**
 * 部门信息（接口字段名 department_id、department_name、parent_dept_id），
 * 数据存放在 CompanyFrameBean 的 DEPT_ID、DEPT_NAME、PARENT_DEPT_ID 中
 */
public class CompanyFrameBean4 extends CompanyFrameBean {
	private static final long serialVersionUID = 1L;

	public String getDepartment_id() {
		return getDEPT_ID();
	}
	public void setDepartment_id(String department_id) {
		setDEPT_ID(department_id);
	}
	public String getDepartment_name() {
		return getDEPT_NAME();
	}
	public void setDepartment_name(String department_name) {
		setDEPT_NAME(department_name);
	}
	public String getParent_dept_id() {
		return getPARENT_DEPT_ID();
	}
	public void setParent_dept_id(String parent_dept_id) {
		setPARENT_DEPT_ID(parent_dept_id);
	}
}
