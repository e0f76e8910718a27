package com.miretor.eim.contact.bean;

/**
 * 群组表（groupinfo_）的一行
 */
public class DbGroupinfoBean {
	private String groupid = "";		//群组id值
	private String groupname = "";		//群组名
	private String managerid = "";		//群组创建者id
	private String managername = "";	//群组创建者名
	private String memberlist = "";		//群组成员
	private String groupinfo = "";		//群组信息
	private String topshowdate = "1998-12-03 13:32:11";	//置顶时间
	private int nodisturb;	//是否设为免打扰
	private String other = "";

	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getManagerid() {
		return managerid;
	}
	public void setManagerid(String managerid) {
		this.managerid = managerid;
	}
	public String getManagername() {
		return managername;
	}
	public void setManagername(String managername) {
		this.managername = managername;
	}
	public String getMemberlist() {
		return memberlist;
	}
	public void setMemberlist(String memberlist) {
		this.memberlist = memberlist;
	}
	public String getGroupinfo() {
		return groupinfo;
	}
	public void setGroupinfo(String groupinfo) {
		this.groupinfo = groupinfo;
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
