/*
 * Pairs a NoticeDataUserBean with a default_notice string; the user starts null and the notice
 * starts empty.
 */
package com.miretor.eim.chat.bean;

public class NoticeDataBean {

	private NoticeDataUserBean user = null;
	private String default_notice = "";

	public NoticeDataUserBean getUser() {
		return user;
	}

	public void setUser(NoticeDataUserBean user) {
		this.user = user;
	}

	public String getDefault_notice() {
		return default_notice;
	}

	public void setDefault_notice(String default_notice) {
		this.default_notice = default_notice;
	}

}
