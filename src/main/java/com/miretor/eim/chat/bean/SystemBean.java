/*
 * Models a system notice as public fields: cmdid, notice_id, time, and a Data part holding a list
 * of users, one discuss entry and a default notice.
 */
package com.miretor.eim.chat.bean;

import java.util.List;

/**
 * 系统消息 
 * 接收到的系统消息为json格式时解析为bean
 *
 */
public class SystemBean {

	public String cmdid;
	public String notice_id;
	public String time;
	public Data data;

	/**
	 * The inner classes are non-static, so a User or Discuss needs an enclosing Data, and a Data
	 * needs a SystemBean.
	 */
	public class Data {
		public List<User> user;

		public class User {
			public String user_name;
			public String user_id;
		}

		public Discuss discuss;

		public class Discuss {
			public String discuss_name;
			public String discuss_id;
		}

		public String default_notice;

	}

}
