/*
 * Holds one discussion group's settings (id, name, creator, member list, info, pin time,
 * do-not-disturb value) with plain getters and setters. Unlike the other beans shown, it is not
 * Serializable and has no UID. Two fields start non-empty, so an unset name or pin time still
 * returns a value.
 */
package com.miretor.eim.contact.bean;

public class DbDiscussinfoBean {
	private String discussid = "";		//讨论组id值
	/**
	 * The default name is a non-empty literal, so a caller that never calls setDiscussname gets
	 * that literal rather than an empty string.
	 */
	private String discussname = "eim";		//讨论组名
	private String managerid = "";		//讨论组创建者id
	private String managername = "";	//讨论组创建者名
	/**
	 * The whole member list is one string, and the bean neither splits nor checks it.
	 */
	private String memberlist = "";		//讨论组成员
	private String discussinfo = "";	//讨论组信息
	/**
	 * Defaults to a fixed timestamp string in yyyy-MM-dd HH:mm:ss form. It is stored as text and
	 * never parsed, so a setter accepts any string.
	 */
	private String topshowdate = "1998-12-03 13:32:11";	//置顶时间
	/**
	 * A primitive int, so it starts at 0 and can never be null; no range is enforced.
	 */
	private int nodisturb;	//是否设为免打扰
	private String other = "";
	
	public String getManagerid() {
		return managerid;
	}
	public void setManagerid(String managerid) {
		this.managerid = managerid;
	}
	public String getDiscussid() {
		return discussid;
	}
	public void setDiscussid(String discussid) {
		this.discussid = discussid;
	}
	public String getDiscussname() {
		return discussname;
	}
	public void setDiscussname(String discussname) {
		this.discussname = discussname;
	}
	public String getDiscussinfo() {
		return discussinfo;
	}
	public void setDiscussinfo(String discussinfo) {
		this.discussinfo = discussinfo;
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
	public String getTopshowdate() {
		return topshowdate;
	}
	public void setTopshowdate(String topshowdate) {
		this.topshowdate = topshowdate;
	}
	public int  getNodisturb() {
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
