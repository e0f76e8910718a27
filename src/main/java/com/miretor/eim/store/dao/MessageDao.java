package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.chat.bean.ResultBean;
import com.miretor.eim.chat.bean.SystemMsgBean;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.PullMSGParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录(chatmsg_)、最近聊天(recentmsg_)与系统消息(chat_sys_)表的读写。
 * Table names take the uid current at each call, so one instance stays right across an account
 * switch. In chatmsg_ the column userid holds the conversation id (peer, group or discussion) and
 * ismymsg holds the bean's mymsg ("0" mine, "1" received).
 */
public class MessageDao {

	public static final String TABLE_NAME_CHAT = "chatmsg_";
	public static final String TABLE_NAME_RECENT = "recentmsg_";
	public static final String TABLE_NAME_SYSTEM = "chat_sys_";
	/** 系统消息在最近聊天中的会话id（OA 未读数也记在这一行） */
	public static final String SYSTEM_MSG_ID = "100000";

	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_DISCUSSID = "discussid";
	public static final String COLUMN_NAME_GROUPID = "groupid";
	public static final String COLUMN_NAME_MSGBODY = "msgbody";
	public static final String COLUMN_NAME_MSGID = "msgid";
	public static final String COLUMN_NAME_MSGSCOPE = "msgscope";
	public static final String COLUMN_NAME_UID = "userid";
	public static final String COLUMN_NAME_SENDTIME = "sendtime";
	public static final String COLUMN_NAME_MSGTYPE = "msgtype";
	public static final String COLUMN_NAME_ISMYMSG = "ismymsg";
	public static final String COLUMN_NAME_SENDSTATUS = "sendstatus";
	public static final String COLUMN_NAME_READ = "read";
	public static final String COLUMN_NAME_UNREADCOUNT = "unreadcount";
	public static final String COLUMN_NAME_TOPSHOW = "topshowdatedate";
	public static final String COLUMN_NAME_CMDID = "cmdid";
	public static final String COLUMN_NAME_MSGDESC = "msgdesc";
	public static final String COLUMN_NAME_RESULT = "result";

	/** 置顶类型：群组 / 讨论组（SettingConfig 传入） */
	public static final int REC_TYPE_GROUP = 17;
	public static final int REC_TYPE_DISCUSS = 18;

	private static final String TOP_WHERE = COLUMN_NAME_UID + "=? AND " + COLUMN_NAME_MSGTYPE + "=?";
	private static final String ORDER_CHAT = COLUMN_NAME_SENDTIME + " ASC, " + COLUMN_NAME_ID + " ASC";

	private final Context mContext;

	public MessageDao(Context context) {
		mContext = context;
	}

	private SQLiteDatabase db() {
		return EimDbOpenHelper.getInstance(mContext).getWritableDatabase();
	}

	private String chatTable() {
		return TABLE_NAME_CHAT + EimApplication.getInstance().getUid();
	}

	private String recentTable() {
		return TABLE_NAME_RECENT + EimApplication.getInstance().getUid();
	}

	private String sysTable() {
		return TABLE_NAME_SYSTEM + EimApplication.getInstance().getUid();
	}

	private static String nn(String s) {
		return s == null ? "" : s;
	}

	// ---------------------------------------------------------------- chatmsg_

	/** 消息是否已经入库 */
	public boolean checkRepeatMsg(ResultBean bean, String senderId) {
		Cursor c = db().query(chatTable(), new String[] { COLUMN_NAME_ID }, COLUMN_NAME_MSGID + "=?",
				new String[] { nn(bean.getMsgId()) }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * 保存一条聊天消息，并更新最近聊天。A msgid already stored is ignored (returns -1) and the
	 * recent row stays as it is.
	 */
	public long saveChatMessage(MessageBean bean) {
		SQLiteDatabase db = db();
		long id = -1;
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_DISCUSSID, nn(bean.getDiscussid()));
			values.put(COLUMN_NAME_GROUPID, nn(bean.getGroupid()));
			values.put(COLUMN_NAME_MSGBODY, nn(bean.getMsgbody()));
			values.put(COLUMN_NAME_MSGID, nn(bean.getMsgid()));
			values.put(COLUMN_NAME_MSGSCOPE, nn(bean.getMsgscope()));
			values.put(COLUMN_NAME_UID, nn(bean.getTargetid()));
			values.put(COLUMN_NAME_SENDTIME, nn(bean.getSendtime()));
			values.put(COLUMN_NAME_MSGTYPE, nn(bean.getMsgtype()));
			values.put(COLUMN_NAME_ISMYMSG, nn(bean.getMymsg()));
			values.put(COLUMN_NAME_SENDSTATUS, nn(bean.getSendstatus()));
			values.put(COLUMN_NAME_READ, "1".equals(bean.getRead()) ? "1" : "0");
			id = db.insertWithOnConflict(chatTable(), null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (id != -1) {
				saveRecent(db, bean.getTargetid(), bean.getMsgtype(), bean.getMsgid(), bean.getMsgbody(),
						bean.getMsgscope(), bean.getSendtime(), bean.getGroupid(), bean.getDiscussid(),
						bean.getMymsg(), "1".equals(bean.getRead()) ? 0 : 1);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return id;
	}

	/**
	 * 最近聊天：一个会话一行。The last-message columns follow the newest message only (an older
	 * history message adds to the unread count but does not replace them).
	 */
	private void saveRecent(SQLiteDatabase db, String userid, String msgtype, String msgid, String msgbody,
			String msgscope, String sendtime, String groupid, String discussid, String mymsg, int unreadAdd) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_DISCUSSID, nn(discussid));
		values.put(COLUMN_NAME_GROUPID, nn(groupid));
		values.put(COLUMN_NAME_MSGBODY, nn(msgbody));
		values.put(COLUMN_NAME_MSGID, nn(msgid));
		values.put(COLUMN_NAME_MSGSCOPE, nn(msgscope));
		values.put(COLUMN_NAME_SENDTIME, nn(sendtime));
		values.put(COLUMN_NAME_MSGTYPE, nn(msgtype));
		values.put(COLUMN_NAME_ISMYMSG, nn(mymsg));
		Cursor c = db.query(recentTable(), new String[] { COLUMN_NAME_SENDTIME, COLUMN_NAME_UNREADCOUNT },
				COLUMN_NAME_UID + "=?", new String[] { nn(userid) }, null, null, null);
		try {
			if (c.moveToFirst()) {
				String lastTime = nn(c.getString(0));
				int count = c.getInt(1) + unreadAdd;
				if (lastTime.compareTo(nn(sendtime)) > 0) {
					values = new ContentValues();
				}
				values.put(COLUMN_NAME_UNREADCOUNT, count);
				db.update(recentTable(), values, COLUMN_NAME_UID + "=?", new String[] { nn(userid) });
			} else {
				values.put(COLUMN_NAME_UID, nn(userid));
				values.put(COLUMN_NAME_UNREADCOUNT, unreadAdd);
				values.put(COLUMN_NAME_TOPSHOW, "");
				db.insert(recentTable(), null, values);
			}
		} finally {
			c.close();
		}
	}

	/**
	 * 发送结果回写：the row saved under getLocalMsgID() takes the server msgid and the send status.
	 * If a copy with the server msgid is already stored (pulled from another device first), the
	 * local row is dropped.
	 */
	public void updateSendStatus(MessageBean bean) {
		String localId = TextUtils.isEmpty(bean.getLocalMsgID()) ? bean.getMsgid() : bean.getLocalMsgID();
		SQLiteDatabase db = db();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_MSGID, nn(bean.getMsgid()));
		values.put(COLUMN_NAME_SENDSTATUS, nn(bean.getSendstatus()));
		int n = db.updateWithOnConflict(chatTable(), values, COLUMN_NAME_MSGID + "=?", new String[] { localId },
				SQLiteDatabase.CONFLICT_IGNORE);
		if (n <= 0 && !localId.equals(bean.getMsgid())) {
			db.delete(chatTable(), COLUMN_NAME_MSGID + "=?", new String[] { localId });
		}
		ContentValues recent = new ContentValues();
		recent.put(COLUMN_NAME_MSGID, nn(bean.getMsgid()));
		db.update(recentTable(), recent, COLUMN_NAME_MSGID + "=?", new String[] { localId });
	}

	/** 重发：the row keeps its local id and becomes "sending" again with the new send time. */
	public void updateResendMsg(MessageBean bean) {
		String localId = TextUtils.isEmpty(bean.getLocalMsgID()) ? bean.getMsgid() : bean.getLocalMsgID();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_SENDSTATUS, nn(bean.getSendstatus()));
		values.put(COLUMN_NAME_SENDTIME, nn(bean.getSendtime()));
		SQLiteDatabase db = db();
		db.update(chatTable(), values, COLUMN_NAME_MSGID + "=?", new String[] { localId });
		ContentValues recent = new ContentValues();
		recent.put(COLUMN_NAME_SENDTIME, nn(bean.getSendtime()));
		db.update(recentTable(), recent, COLUMN_NAME_MSGID + "=?", new String[] { localId });
	}

	public MessageBean getMsgByMid(String msgid) {
		Cursor c = db().query(chatTable(), null, COLUMN_NAME_MSGID + "=?", new String[] { nn(msgid) }, null, null,
				null);
		try {
			return c.moveToFirst() ? cursorToBean(c) : null;
		} finally {
			c.close();
		}
	}

	/** 删除一条消息（撤回） */
	public void deleteOneMsg(String msgid) {
		setMsgReaded(msgid); // a recalled unread message no longer counts as unread
		db().delete(chatTable(), COLUMN_NAME_MSGID + "=?", new String[] { nn(msgid) });
	}

	/**
	 * 删除一条消息。When it was the newest of its conversation (isLast), the recent row shows
	 * lastBean, the message before it, or an empty body when none is left.
	 */
	public void deleteOneMsg(String msgid, boolean isLast, MessageBean lastBean) {
		SQLiteDatabase db = db();
		MessageBean deleted = getMsgByMid(msgid);
		db.delete(chatTable(), COLUMN_NAME_MSGID + "=?", new String[] { nn(msgid) });
		if (isLast && deleted != null) {
			ContentValues values = new ContentValues();
			if (lastBean != null) {
				values.put(COLUMN_NAME_MSGID, nn(lastBean.getMsgid()));
				values.put(COLUMN_NAME_MSGBODY, nn(lastBean.getMsgbody()));
				values.put(COLUMN_NAME_MSGSCOPE, nn(lastBean.getMsgscope()));
				values.put(COLUMN_NAME_SENDTIME, nn(lastBean.getSendtime()));
				values.put(COLUMN_NAME_GROUPID, nn(lastBean.getGroupid()));
				values.put(COLUMN_NAME_DISCUSSID, nn(lastBean.getDiscussid()));
				values.put(COLUMN_NAME_ISMYMSG, nn(lastBean.getMymsg()));
			} else {
				values.put(COLUMN_NAME_MSGID, "");
				values.put(COLUMN_NAME_MSGBODY, "");
			}
			db.update(recentTable(), values, COLUMN_NAME_UID + "=?", new String[] { nn(deleted.getTargetid()) });
		}
	}

	/** id 为 null：删除全部聊天记录；否则删除与该会话的记录及其最近聊天 */
	public void deleteAllChat(String id) {
		SQLiteDatabase db = db();
		if (id == null) {
			db.delete(chatTable(), null, null);
			db.delete(recentTable(), null, null);
		} else {
			db.delete(chatTable(), COLUMN_NAME_UID + "=?", new String[] { id });
			db.delete(recentTable(), COLUMN_NAME_UID + "=?", new String[] { id });
		}
	}

	/** 从最近聊天中移除会话 */
	public void deleteLatestChat(String id) {
		db().delete(recentTable(), COLUMN_NAME_UID + "=?", new String[] { nn(id) });
	}

	/** 写入消息的 read 值；-1 = 没有这条消息 */
	public long updateChatMsgStateWithId(String msgid, String read) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_READ, read);
		int n = db().update(chatTable(), values, COLUMN_NAME_MSGID + "=?", new String[] { nn(msgid) });
		return n > 0 ? n : -1;
	}

	/** 标记为已读，并从会话未读数中减去 */
	public void setMsgReaded(String msgid) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			MessageBean bean = getMsgByMid(msgid);
			if (bean != null && !"1".equals(bean.getRead())) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_READ, "1");
				db.update(chatTable(), values, COLUMN_NAME_MSGID + "=?", new String[] { msgid });
				db.execSQL("UPDATE " + recentTable() + " SET " + COLUMN_NAME_UNREADCOUNT + "=" + COLUMN_NAME_UNREADCOUNT
						+ "-1 WHERE " + COLUMN_NAME_UID + "=? AND " + COLUMN_NAME_UNREADCOUNT + ">0",
						new Object[] { nn(bean.getTargetid()) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 一个会话的全部消息，按时间先后 */
	public ArrayList<MessageBean> getChatMsg(String id) {
		return queryBeans(COLUMN_NAME_UID + "=?", new String[] { nn(id) });
	}

	/** 一个会话在 [start, end] 之间的消息（"yyyy-MM-dd HH:mm:ss"） */
	public List<MessageBean> getChatMsgByTime(String start, String end, String id) {
		return queryBeans(COLUMN_NAME_UID + "=? AND " + COLUMN_NAME_SENDTIME + ">=? AND " + COLUMN_NAME_SENDTIME
				+ "<=?", new String[] { nn(id), nn(start), nn(end) });
	}

	/** 聊天界面用：一个会话的消息游标（含 _id），按时间先后 */
	public Cursor getChatMsgCursor(String id) {
		return db().query(chatTable(), null, COLUMN_NAME_UID + "=?", new String[] { nn(id) }, null, null, ORDER_CHAT);
	}

	private ArrayList<MessageBean> queryBeans(String selection, String[] args) {
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		Cursor c = db().query(chatTable(), null, selection, args, null, null, ORDER_CHAT);
		try {
			while (c.moveToNext()) {
				list.add(cursorToBean(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** PC 端图片：写回取到下载地址后的消息体 */
	public void updatePcImgUrl(MessageBean bean) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_MSGBODY, nn(bean.getMsgbody()));
		db().update(chatTable(), values, COLUMN_NAME_MSGID + "=?", new String[] { nn(bean.getMsgid()) });
	}

	/**
	 * PC 端文件：the caller hands the download url in msgbody and the file name in ismymsg; the
	 * stored body becomes the file element with that src and name (size and id kept).
	 */
	public void updatePcFileUrl(MessageBean bean) {
		MessageBean stored = getMsgByMid(bean.getMsgid());
		if (stored == null) {
			return;
		}
		String body = "";
		try {
			FileBean fb = (FileBean) PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(stored.getMsgbody()));
			fb.setSrc(nn(bean.getMsgbody()));
			if (!TextUtils.isEmpty(bean.getIsmymsg())) {
				fb.setName(bean.getIsmymsg());
			}
			body = CommonUtils.toBase64Encode(PullMSGParser.serializeNew(fb));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_MSGBODY, body);
		db().update(chatTable(), values, COLUMN_NAME_MSGID + "=?", new String[] { nn(bean.getMsgid()) });
	}

	private MessageBean cursorToBean(Cursor c) {
		MessageBean mb = new MessageBean();
		mb.setMsgid(nn(c.getString(c.getColumnIndex(COLUMN_NAME_MSGID))));
		mb.setGroupid(nn(c.getString(c.getColumnIndex(COLUMN_NAME_GROUPID))));
		mb.setDiscussid(nn(c.getString(c.getColumnIndex(COLUMN_NAME_DISCUSSID))));
		mb.setTargetid(nn(c.getString(c.getColumnIndex(COLUMN_NAME_UID))));
		mb.setSendtime(nn(c.getString(c.getColumnIndex(COLUMN_NAME_SENDTIME))));
		mb.setMsgbody(nn(c.getString(c.getColumnIndex(COLUMN_NAME_MSGBODY))));
		mb.setMsgtype(nn(c.getString(c.getColumnIndex(COLUMN_NAME_MSGTYPE))));
		mb.setMymsg(nn(c.getString(c.getColumnIndex(COLUMN_NAME_ISMYMSG))));
		mb.setMsgscope(nn(c.getString(c.getColumnIndex(COLUMN_NAME_MSGSCOPE))));
		mb.setRead(nn(c.getString(c.getColumnIndex(COLUMN_NAME_READ))));
		mb.setSendstatus(nn(c.getString(c.getColumnIndex(COLUMN_NAME_SENDSTATUS))));
		return mb;
	}

	// ---------------------------------------------------------------- recentmsg_

	/** 最近聊天游标：置顶的在前（按置顶时间），其余按最后一条消息时间倒序 */
	public Cursor getResentMsgCursor() {
		return db().rawQuery("SELECT * FROM " + recentTable() + " ORDER BY (IFNULL(" + COLUMN_NAME_TOPSHOW
				+ ",'')<>'') DESC, " + COLUMN_NAME_TOPSHOW + " DESC, " + COLUMN_NAME_SENDTIME + " DESC", null);
	}

	public void clearPersonUnReadCount(String userid) {
		updateCount(0, userid);
	}

	public int getUnReadCount(String userid) {
		Cursor c = db().query(recentTable(), new String[] { COLUMN_NAME_UNREADCOUNT }, COLUMN_NAME_UID + "=?",
				new String[] { nn(userid) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public void updateCount(int count, String userid) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_UNREADCOUNT, count);
		db().update(recentTable(), values, COLUMN_NAME_UID + "=?", new String[] { nn(userid) });
	}

	/** 单聊置顶 */
	public void setMsgToTop(String uid, boolean isTop) {
		setTop(uid, isTop, "0");
	}

	/** 群组(17)/讨论组(18)置顶 */
	public void setGroupMsgToTop(String id, boolean isTop, int recType) {
		setTop(id, isTop, recType == REC_TYPE_DISCUSS ? "2" : "1");
	}

	/**
	 * Pins (topshowdatedate = now) or unpins a conversation; pinning one without a recent row
	 * adds an empty row so the conversation shows on top of the list.
	 */
	private void setTop(String id, boolean isTop, String msgtype) {
		SQLiteDatabase db = db();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_TOPSHOW, isTop ? CommonUtils.getTime(System.currentTimeMillis()) : "");
		int n = db.update(recentTable(), values, TOP_WHERE, new String[] { nn(id), msgtype });
		if (n <= 0 && isTop) {
			values.put(COLUMN_NAME_UID, nn(id));
			values.put(COLUMN_NAME_MSGTYPE, msgtype);
			values.put(COLUMN_NAME_MSGID, "");
			values.put(COLUMN_NAME_MSGSCOPE, "");
			values.put(COLUMN_NAME_MSGBODY, "");
			values.put(COLUMN_NAME_SENDTIME, "");
			values.put(COLUMN_NAME_UNREADCOUNT, 0);
			db.insert(recentTable(), null, values);
		}
	}

	public boolean getUserTopStatus(String uid) {
		return getTop(uid, "0");
	}

	public boolean getGroupTopStatus(String id, int recType) {
		return getTop(id, recType == REC_TYPE_DISCUSS ? "2" : "1");
	}

	private boolean getTop(String id, String msgtype) {
		Cursor c = db().query(recentTable(), new String[] { COLUMN_NAME_TOPSHOW }, TOP_WHERE,
				new String[] { nn(id), msgtype }, null, null, null);
		try {
			return c.moveToFirst() && !TextUtils.isEmpty(c.getString(0));
		} finally {
			c.close();
		}
	}

	// ---------------------------------------------------------------- chat_sys_

	/**
	 * 保存系统通知（同一 msgid 只存一次），并在最近聊天的系统会话(100000, msgtype 3)上显示它的描述、
	 * 未读数加一。
	 */
	public long saveSystemMsg(SystemMsgBean bean) {
		SQLiteDatabase db = db();
		long id = -1;
		db.beginTransaction();
		try {
			Cursor c = db.query(sysTable(), new String[] { COLUMN_NAME_ID }, COLUMN_NAME_MSGID + "=?",
					new String[] { nn(bean.getMsgid()) }, null, null, null);
			boolean exists = c.moveToFirst();
			c.close();
			if (!exists) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_MSGID, nn(bean.getMsgid()));
				values.put(COLUMN_NAME_CMDID, nn(bean.getCmdid()));
				values.put(COLUMN_NAME_SENDTIME, nn(bean.getSendtime()));
				values.put(COLUMN_NAME_MSGDESC, nn(bean.getMsgdesc()));
				values.put(COLUMN_NAME_MSGBODY, nn(bean.getMsgbody()));
				values.put(COLUMN_NAME_RESULT, bean.getResult());
				id = db.insert(sysTable(), null, values);
				saveRecent(db, SYSTEM_MSG_ID, "3", bean.getMsgid(), bean.getMsgdesc(), "", bean.getSendtime(), "", "",
						"1", 1);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return id;
	}

	/** 全部系统通知，新的在前 */
	public List<SystemMsgBean> getSystemMsg() {
		List<SystemMsgBean> list = new ArrayList<SystemMsgBean>();
		Cursor c = db().query(sysTable(), null, null, null, null, null,
				COLUMN_NAME_SENDTIME + " DESC, " + COLUMN_NAME_ID + " DESC");
		try {
			while (c.moveToNext()) {
				SystemMsgBean bean = new SystemMsgBean();
				bean.setMsgid(c.getString(c.getColumnIndex(COLUMN_NAME_MSGID)));
				bean.setCmdid(c.getString(c.getColumnIndex(COLUMN_NAME_CMDID)));
				bean.setSendtime(c.getString(c.getColumnIndex(COLUMN_NAME_SENDTIME)));
				bean.setMsgdesc(c.getString(c.getColumnIndex(COLUMN_NAME_MSGDESC)));
				bean.setMsgbody(c.getString(c.getColumnIndex(COLUMN_NAME_MSGBODY)));
				bean.setResult(c.getInt(c.getColumnIndex(COLUMN_NAME_RESULT)));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 处理结果：1 同意, 2 拒绝 */
	public void updateSystemMsg(int result, String msgid) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_RESULT, result);
		db().update(sysTable(), values, COLUMN_NAME_MSGID + "=?", new String[] { nn(msgid) });
	}
}
