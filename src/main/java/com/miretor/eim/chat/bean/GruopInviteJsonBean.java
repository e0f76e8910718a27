/*
 * Groups a UserJsonBean, a GroupInviteJsonBean and a notice string, each read and replaced through
 * its own getter and setter.
 */
package com.miretor.eim.chat.bean;

public class GruopInviteJsonBean {
	private UserJsonBean ujb = null;
	private GroupInviteJsonBean gjb = null;
	/**
	 * Starts as an empty string, while the two bean fields start as null.
	 */
	private String default_notic = "";

	public UserJsonBean getUjb() {
		return ujb;
	}

	public void setUjb(UserJsonBean ujb) {
		this.ujb = ujb;
	}

	public GroupInviteJsonBean getGjb() {
		return gjb;
	}

	public void setGjb(GroupInviteJsonBean gjb) {
		this.gjb = gjb;
	}

	public String getDefault_notic() {
		return default_notic;
	}

	public void setDefault_notic(String default_notic) {
		this.default_notic = default_notic;
	}

}
