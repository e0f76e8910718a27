/*
 * Maps a notice command string to a category number: 0 for friend, 1 for group, 2 for enterprise,
 * 3 for discussion group and 4 for web app. Each test is written as "literal".equals(cmd), so a
 * null cmd does not throw and simply matches nothing.
 */
package com.miretor.eim.utils;

public class MsgType {
	public static int getTypeByCmd(String cmd) {
		// Starts at 0, so unknown or null commands return the same value as friend notices. A
		// caller cannot tell them apart by the result alone.
		int cont =0;
		if ("EIM_NOTICE_FRIEND_INVITE".equals(cmd)
				|| "EIM_NOTICE_FRIEND_DELETE".equals(cmd)
				|| "EIM_NOTICE_FRIEND_ADDAGREE".equals(cmd)
				|| "EIM_NOTICE_FRIEND_ADDREFUSE".equals(cmd)) {
			cont = 0;
		} else if ("EIM_NOTICE_GROUP_INVITE".equals(cmd)// 群
				|| "EIM_NOTICE_GROUP_INVITE_AGREE".equals(cmd)
				|| "EIM_NOTICE_GROUP_INVITE_REFUSE".equals(cmd)
				|| "EIM_NOTICE_GROUP_REQUEST".equals(cmd)
				|| "EIM_NOTICE_GROUP_REQUEST_AGREE".equals(cmd)
				|| "EIM_NOTICE_GROUP_REQUEST_REFUSE".equals(cmd)
				|| "EIM_NOTICE_GROUP_JOIN".equals(cmd)
				|| "EIM_NOTICE_GROUP_EXIT".equals(cmd)
				|| "EIM_NOTICE_GROUP_KICK".equals(cmd)
				|| "EIM_NOTICE_GROUP_DELETE".equals(cmd)
				|| "EIM_NOTICE_GROUP_CANCEL_MANAGER".equals(cmd)
				|| "EIM_NOTICE_GROUP_CREATE".equals(cmd)
				|| "EIM_NOTICE_GROUP_UPDATE".equals(cmd)
				|| "EIM_NOTICE_GROUP_ASSIGN_MANAGER".equals(cmd)) {
			// Group commands cover invites, join requests and their answers, membership changes,
			// manager changes and group create, update and delete.
			cont =1;
		} else if ("EIM_NOTICE_ENTERPRISE_REQUEST".equals(cmd)// 公司
				|| "EIM_NOTICE_ENTERPRISE_REQUEST_AGREE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_REQUEST_REFUSE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_INVITE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_INVITE_AGREE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_INVITE_REFUSE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_JOIN".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_MEMBER_DELETE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_DEPT_CREATE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_DEPT_DELETE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_DEPT_UPDATE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_UPDATE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_CREATE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_DELETE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_MANAGER_CHANGE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_MEMBER_MOVE".equals(cmd)
				|| "EIM_NOTICE_ENTERPRISE_DEPT_MOVE".equals(cmd)) {
			// Enterprise commands cover requests, invites, joins, member and department changes
			// and manager changes.
			cont =2;
		} else if ("EIM_NOTICE_DISCUSS_INVITE".equals(cmd) // 讨论组
				|| "EIM_NOTICE_DISCUSS_DELETE".equals(cmd)
				|| "EIM_NOTICE_DISCUSS_CREATE".equals(cmd)
				|| "EIM_NOTICE_DISCUSS_JOIN".equals(cmd)
				|| "EIM_NOTICE_DISCUSS_EXIT".equals(cmd)
				|| "EIM_NOTICE_DISCUSS_KICK".equals(cmd)
				|| "EIM_NOTICE_DISCUSS_UPDATE".equals(cmd)) {
			cont =3;
		} else if ("EIM_NOTICE_WEB_APP".equals(cmd)) {// WEB应用
			// Only the single web-app command yields 4.
			cont =4;
		}
		return cont;
	}
}
