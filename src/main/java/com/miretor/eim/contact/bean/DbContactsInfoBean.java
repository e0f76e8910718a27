package com.miretor.eim.contact.bean;

/**
 * 联系人表（contactsinfo_）的一行
 */
public class DbContactsInfoBean {
	private String userid = "";		//联系人id
	private String userinfo = "";	//联系人信息（Base64 编码的 json）
	private String topshowdate = "1998-12-03 13:32:11";	//置顶时间
	private int nodisturb;	//是否设为免打扰
	private String other = "";

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}
	public String getTopshowdate() {
		return topshowdate;
	}
	public void setTopshowdate(String topshowdate) {
		this.topshowdate = topshowdate;
	}
	public int getNodisturb() {
		return nodisturb;
	}
	public void setNodisturb(int nodisturb) {
		this.nodisturb = nodisturb;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
}
