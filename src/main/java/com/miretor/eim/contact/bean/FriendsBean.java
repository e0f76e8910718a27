package com.miretor.eim.contact.bean;

import java.io.Serializable;

/**
 * 好友信息：一条 friend_list 记录（user_id、user_name、note_name、user_defined_avatar）
 */
public class FriendsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id = "";              //好友id
	private String user_name = "";            //好友名称
	private String note_name = "";            //备注名
	private String user_defined_avatar = "";  //自定义头像地址

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public void setNote_name(String note_name) {
		this.note_name = note_name;
	}
	public String getUser_defined_avatar() {
		return user_defined_avatar;
	}
	public void setUser_defined_avatar(String user_defined_avatar) {
		this.user_defined_avatar = user_defined_avatar;
	}
}
