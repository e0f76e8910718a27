/*
 * Models a system message body as public fields: cmdid, notice_id and time at the top level, and a
 * Data part with discuss, group, user, message and enterprise sections plus a sender, a receive
 * type and a default notice. No field has an initializer, so anything unset stays null.
 */
package com.miretor.eim.chat.bean;

import java.util.List;

public class SystemMsgBodyBean {

	public String cmdid;
	public String notice_id;
	public String time;

	public Data data;

	/**
	 * Every nested class is non-static, so each needs an instance of its enclosing class to be
	 * created.
	 */
	public class Data {

		public Discuss discuss;

		public class Discuss {
			public String discuss_id;
			public String discuss_name;
		}

		public Group group;

		public class Group {
			public String group_id;
			public String group_name;
		}

		/**
		 * Managers is not a field of Data; it serves only as the element type of User.managers.
		 */
		public class Managers {
			public String user_id;
			public String user_name;
		}

		public User user;

		public class User {
			public String user_id;
			public String user_name;
			public String manager_id;
			public String manager_name;
			public List<Managers> managers;
			
			public String creator_id;
			public String creator_name;
			public String apply_msg;
			public String email;
			public String flag;
			public String mobile;
			public String team_id;
		}
		
		
		public Message message;

		public class Message {
			public String title;
			public String content;
			public String openType;
			public String applyId;
			public String url;
			public String plan_id;
			public String plan_type;
		}

		public Enterprise enterprise;
		public class Enterprise {
			public String company_name;
			public String company_id;
			public String dept_id;
			public String parent_dept_id;
			public String dept_name;
			public String new_dept_name;
			public String new_parent_dept_name;
			public String new_dept_id;
			public String old_dept_id;
			public String new_parent_dept_id;
		}

		public String send_user;

		public String receive_type;

		public String default_notice;

	}

}
