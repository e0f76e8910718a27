/*
 * Holds a discussion group's id, topic and creator id as three empty-initialized strings with
 * plain accessors. Its JavaBeans property names keep the underscores, for example discuss_id.
 */
package com.miretor.eim.contact.bean;

import java.io.Serializable;

public class DiscussGroupFrameBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String discuss_id = "";            //讨论组id
	private String discuss_topic = "";         //讨论组主题
	private String create_user_id = "";        //创建人
	
	public String getDiscuss_id() {
		return discuss_id;
	}
	public void setDiscuss_id(String discuss_id) {
		this.discuss_id = discuss_id;
	}
	public String getDiscuss_topic() {
		return discuss_topic;
	}
	public void setDiscuss_topic(String discuss_topic) {
		this.discuss_topic = discuss_topic;
	}
	public String getCreate_user_id() {
		return create_user_id;
	}
	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	
}
