/*
 * Turns a batch of server notice results into stored system messages. Do reverses the batch and
 * skips notices sent by the current user, except web-app notices. It maps each remaining command
 * to a category with MsgType.getTypeByCmd and hands it to SaveDatabase. SaveDatabase sends each
 * category to a handler that parses the JSON body, writes the Base64 notice text into the shared
 * msgdesc field and returns the result code. It then builds a SystemMsgBean, with the raw body
 * also Base64-encoded, and saves it through the DAO. Because msgdesc is instance state rewritten
 * for every notice, calls on one instance must not overlap.
 */
package com.miretor.eim.chat.msgcomponent.domsg;

import android.os.Handler;
import android.util.Base64;

import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.ResultBean;
import com.miretor.eim.chat.bean.SystemBean;
import com.miretor.eim.chat.bean.SystemMsgBean;
import com.miretor.eim.chat.bean.SystemMsgBodyBean;
import com.miretor.eim.home.CommunFragment;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.GsonUtils;
import com.miretor.eim.utils.MsgType;
import com.miretor.eim.utils.SPUtils;

import java.util.Collections;
import java.util.List;

/**
 * Each notice is handled and saved in turn, with no batching; a notice that throws while being
 * parsed stops every notice after it in the same batch.
 */
public class DoNoties implements DoMsg {

	/**
	 * Built once in the constructor and used only for the final save; the kick and member-delete
	 * branches open their own MessageDao instances.
	 */
	private MessageDao mDao;
	/**
	 * Reset before each notice and overwritten only when a handler branch matches, so a command
	 * that matches no branch is saved with an empty description.
	 */
	private String msgdesc = "";
	/**
	 * Read from shared preferences once, when the instance is built, with "" as the default, so a
	 * later change of the stored uid is not seen by an existing instance.
	 */
	private final String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");

	public DoNoties() {
		mDao = new MessageDao(EimApplication.getInstance());
	}

	@Override
	public void Do(List<ResultBean> doNoties, Handler handler) {
		// Reverses the caller's list in place, so notices are saved in the opposite order to how
		// they arrived, and the caller's list stays reversed after the call.
		Collections.reverse(doNoties);
		if (doNoties == null || doNoties.size() == 0) {
			return;
		}
		for (ResultBean bean : doNoties) {
			String senderID = bean.getSenduser();
			String cmd = bean.getCmdid();
			// The sender check ignores case, so "ABC" matches a stored uid of "abc"; own notices
			// are dropped, except EIM_NOTICE_WEB_APP, which is always saved.
			if (senderID.equalsIgnoreCase(uid) && !"EIM_NOTICE_WEB_APP".equals(cmd)) {
				continue;
			}
			// Categories 0 to 4 select a handler in SaveDatabase; any other value still saves a
			// row, with result 1000 and an empty msgdesc.
			int cont = MsgType.getTypeByCmd(cmd);
			SaveDatabase(bean, cont);
		}
	}

	private void SaveDatabase(ResultBean bean, int cont) {
		// 1000 is the default result code; handlers lower it to 0 only for the invite and request
		// commands (for example FRIEND_INVITE or ENTERPRISE_REQUEST), and every other command
		// keeps 1000.
		int result = 1000;
		msgdesc = "";
		SystemMsgBodyBean msgBodyBean = null;
		SystemBean systemBean = null;
		String text = "";
		int msgFrom = bean.getMsgFrom();
		String body = bean.getMsgbody();
		String cmd = bean.getCmdid();
		String msgId = bean.getMsgId();
		// The send time must be a decimal string of a long; a value such as "abc" throws
		// NumberFormatException before anything is saved.
		String sendtime = CommonUtils.getTime(Long.parseLong(bean.getSendtime()));
		// Stores the whole raw JSON body, not just the notice text; Base64.DEFAULT wraps its
		// output with newlines, so long bodies are stored as several lines.
		String msgbody = Base64.encodeToString(body.getBytes(), Base64.DEFAULT);
		if (cont == 0) { // 好友通知
			// Each handler parses body itself and reports back in two ways: it returns the result
			// code and assigns msgdesc as a side effect.
			result = doFriendNotice(msgBodyBean, body, cmd, text, result);
		} else if (cont == 1) { // 群通知
			result = doGroupNotice(msgBodyBean, body, cmd, text, result);
		} else if (cont == 2) { // 公司通知
			result = doCompanyNotice(msgBodyBean, body, cmd, text, result);
		} else if (cont == 3) { // 讨论组
			result = doDiscussNotice(systemBean, msgBodyBean, body, cmd, text, result);
		} else if (cont == 4) { // 服务号
			result = 1000;
			// Only EIM_NOTICE_WEB_APP sets a description here; any other service command is saved
			// with result 1000 and an empty msgdesc.
			if ("EIM_NOTICE_WEB_APP".equals(cmd)) {
				SystemMsgBodyBean msgBodyBean1 = GsonUtils.jsonToBean(body, SystemMsgBodyBean.class);
				// plan_type must be an integer string; a value of 100 returns before the
				// SystemMsgBean is built, so that notice is never stored, while any other value
				// stores message.content as the description.
				if (100 == Integer.parseInt(msgBodyBean1.data.message.plan_type)) {
					return;
				} else {
					msgdesc = Base64.encodeToString(msgBodyBean1.data.message.content.getBytes(), Base64.DEFAULT);
				}

			}
		}
		// The bean combines values from two sources: fields copied from the ResultBean and the
		// result and msgdesc values left by the handler that ran.
		SystemMsgBean smBean = new SystemMsgBean();
		smBean.setCmdid(cmd);
		smBean.setMsgid(msgId);
		smBean.setMsgbody(msgbody);
		smBean.setMsgdesc(msgdesc);
		smBean.setSendtime(sendtime);
		smBean.setResult(result);
		smBean.setMsgFrom(msgFrom);
		if (msgFrom == 2) {
			smBean.setMsgFrom(2);
		}
		mDao.saveSystemMsg(smBean);
	}

	/**
	 * Parses the body even when cmd matches no branch; an unmatched friend command returns result
	 * unchanged and leaves msgdesc empty.
	 */
	private int doFriendNotice(SystemMsgBodyBean msgBodyBean, String body, String cmd, String text, int result) {
		SystemMsgBodyBean msgBodyBean1 = GsonUtils.jsonToBean(body, SystemMsgBodyBean.class);
		if ("EIM_NOTICE_FRIEND_INVITE".equals(cmd)) {// 好友请求
			String default_notice = msgBodyBean1.data.default_notice;
			// A friend invite is the only friend command saved with result 0.
			result = 0;
			msgdesc = Base64.encodeToString(default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_FRIEND_ADDAGREE".equals(cmd)) {// 同意好友请求
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_FRIEND_ADDREFUSE".equals(cmd)) {// 拒绝好友请求
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_FRIEND_DELETE".equals(cmd)) {// 删除好友
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		}
		return result;
	}

	/**
	 * Handles group commands the same way: invite and join-request commands return 0, and all
	 * other group commands keep the result passed in.
	 */
	private int doGroupNotice(SystemMsgBodyBean msgBodyBean, String body, String cmd, String text, int result) {
		SystemMsgBodyBean msgBodyBean1 = GsonUtils.jsonToBean(body, SystemMsgBodyBean.class);
		if ("EIM_NOTICE_GROUP_INVITE".equals(cmd)) {// 群邀请
			String default_notice = msgBodyBean1.data.default_notice;
			result = 0;
			msgdesc = Base64.encodeToString(default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_INVITE_AGREE".equals(cmd)) {// 同意群邀请
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_INVITE_REFUSE".equals(cmd)) {// 拒绝群邀请
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_REQUEST".equals(cmd)) {// 申请加入群组
			String default_notice = msgBodyBean1.data.default_notice;
			result = 0;
			msgdesc = Base64.encodeToString(default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_REQUEST_AGREE".equals(cmd)) {// 同意加入群
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_REQUEST_REFUSE".equals(cmd)) {// 拒绝加入群
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_JOIN".equals(cmd)) {// 成员加入群
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_EXIT".equals(cmd)) {// 成员退出群
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_KICK".equals(cmd)) {// 剔除群成员
			String default_notice = msgBodyBean1.data.default_notice;
			// The kicked group's id comes from data.group in the body, so a kick body without a
			// group object throws here.
			String groud_id = msgBodyBean1.data.group.group_id;
			MessageDao md = new MessageDao(EimApplication.getInstance());
			// Removes the group's entry from the latest-chat records before the notice itself is
			// saved.
			md.deleteLatestChat(groud_id);
			msgdesc = Base64.encodeToString(default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_DELETE".equals(cmd)) {// 删除群
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_UPDATE".equals(cmd)) {// 更新群
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_ASSIGN_MANAGER".equals(cmd)) {// 指定管理员成功
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_CREATE".equals(cmd)) {// 创建群
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		} else if ("EIM_NOTICE_GROUP_CANCEL_MANAGER".equals(cmd)) {// 取消指定管理员
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
		}
		return result;
	}

	/**
	 * EIM_NOTICE_ENTERPRISE_MANAGER_CHANGE is checked first, outside the main chain, and only sets
	 * the description; its result stays at the value passed in.
	 */
	private int doCompanyNotice(SystemMsgBodyBean msgBodyBean, String body, String cmd, String text, int result) {
		if ("EIM_NOTICE_ENTERPRISE_MANAGER_CHANGE".equals(cmd)) {
			SystemMsgBodyBean msgBodyBean1 = GsonUtils.jsonToBean(body, SystemMsgBodyBean.class);
			msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);

		} else {
			SystemMsgBodyBean msgBodyBean1 = GsonUtils.jsonToBean(body, SystemMsgBodyBean.class);
			if ("EIM_NOTICE_ENTERPRISE_REQUEST".equals(cmd)) {// 申请加入公司
				String default_notice = msgBodyBean1.data.default_notice;
				// Enterprise join requests and enterprise invites return result 0, like their
				// friend and group counterparts.
				result = 0;
				msgdesc = Base64.encodeToString(default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_REQUEST_AGREE".equals(cmd)) {// 同意加入公司
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_REQUEST_REFUSE".equals(cmd)) {// 拒绝加入公司
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_INVITE".equals(cmd)) {// 邀请加入公司
				String default_notice = msgBodyBean1.data.default_notice;
				result = 0;
				msgdesc = Base64.encodeToString(default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_INVITE_AGREE".equals(cmd)) {// 同意邀请加入公司成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_INVITE_REFUSE".equals(cmd)) {// 拒绝加入公司成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_JOIN".equals(cmd)) {// 成员加入公司成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_MEMBER_DELETE".equals(cmd)) {// 从公司中剔除成员成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
				// The removed member's id is taken from data.user in the body.
				String user_id = msgBodyBean1.data.user.user_id;
				MessageDao md = new MessageDao(EimApplication.getInstance());
				// Deletes every stored chat with that user; then CommunFragment.instance is told
				// to refresh through outRefresh, which reaches into a static UI instance from this
				// code path.
				md.deleteAllChat(user_id);
				CommunFragment.instance.outRefresh();
			} else if ("EIM_NOTICE_ENTERPRISE_DEPT_CREATE".equals(cmd)) {// 添加部门成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_DEPT_DELETE".equals(cmd)) {// 删除部门成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_UPDATE".equals(cmd)) {// 更新公司信息成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_DELETE".equals(cmd)) {// 删除公司成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_MEMBER_MOVE".equals(cmd)) {// 移动人员部门成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_DEPT_MOVE".equals(cmd)) {// 移动部门成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_DEPT_UPDATE".equals(cmd)) {// 更新部门信息成功
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_ENTERPRISE_CREATE".equals(cmd)) {// 创建公司
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			}
		}
		return result;
	}

	/**
	 * A discussion join body is parsed as SystemBean, while every other discussion command uses
	 * SystemMsgBodyBean; no discussion command changes result.
	 */
	private int doDiscussNotice(SystemBean systemBean, SystemMsgBodyBean msgBodyBean, String body, String cmd, String text,
			int result) {
		if ("EIM_NOTICE_DISCUSS_JOIN".equals(cmd)) {
			SystemBean systemBean1 = GsonUtils.jsonToBean(body, SystemBean.class);
			if ("EIM_NOTICE_DISCUSS_JOIN".equals(cmd)) {// 申请加入讨论组
				msgdesc = Base64.encodeToString(systemBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			}
		} else {
			SystemMsgBodyBean msgBodyBean1 = GsonUtils.jsonToBean(body, SystemMsgBodyBean.class);
			if ("EIM_NOTICE_DISCUSS_INVITE".equals(cmd)) {// 邀请加入讨论组
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_DISCUSS_DELETE".equals(cmd)) {// 删除讨论组
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_DISCUSS_EXIT".equals(cmd)) {// 退出讨论组
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_DISCUSS_KICK".equals(cmd)) {// 剔除讨论组成员
				String default_notice = msgBodyBean1.data.default_notice;
				// The discussion id comes from data.discuss, so a kick body without that object
				// throws before any record is deleted.
				String discuss_id = msgBodyBean1.data.discuss.discuss_id;
				MessageDao md = new MessageDao(EimApplication.getInstance());
				// Removes the discussion's latest-chat entry before the notice is saved, the same
				// as a group kick.
				md.deleteLatestChat(discuss_id);
				msgdesc = Base64.encodeToString(default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_DISCUSS_UPDATE".equals(cmd)) {// 修改讨论组
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			} else if ("EIM_NOTICE_DISCUSS_CREATE".equals(cmd)) {// 创建讨论组
				msgdesc = Base64.encodeToString(msgBodyBean1.data.default_notice.getBytes(), Base64.DEFAULT);
			}
		}
		return result;
	}

	/**
	 * Sets msgdesc from message.content for EIM_NOTICE_WEB_APP unless plan_type is 100; unlike the
	 * inline branch in SaveDatabase, it neither returns a result nor stops the save.
	 */
	private void doServiceNotice(SystemMsgBodyBean msgBodyBean, String body, String cmd, String text) {
		// 服务号
		if ("EIM_NOTICE_WEB_APP".equals(cmd)) {
			SystemMsgBodyBean msgBodyBean1 = GsonUtils.jsonToBean(body, SystemMsgBodyBean.class);
			if (100 != Integer.parseInt(msgBodyBean1.data.message.plan_type)) {
				msgdesc = Base64.encodeToString(msgBodyBean1.data.message.content.getBytes(), Base64.DEFAULT);
			}
		}
	}

}
