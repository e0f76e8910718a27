package com.miretor.eim.chat.bean;

/**
 * One permission entry of the user's info list (id "10" = may import phone contacts).
 */
public class PeopleUserInfoBean {
	private String id = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
