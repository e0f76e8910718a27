/*
 * Manages one SQLite file, EIMDB.db, where each account has its own tables whose names end with
 * the id from EimApplication.getUid(). The helper is a lazy singleton whose onCreate builds
 * nothing, so tables appear only when createTables runs, which DBManager.initDB calls after
 * opening. createTables clears the DAO singletons, regenerates every CREATE TABLE IF NOT EXISTS
 * statement from the current id and executes them while holding a lock on the helper. A version
 * increase empties the current account's chat and recent-chat tables; closeDB closes the
 * connection and drops the singleton.
 */
package com.miretor.eim.store;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miretor.eim.EimApplication;
import com.miretor.eim.store.dao.ColleagueDao;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.FriendsDataDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.store.dao.LbsDataDao;
import com.miretor.eim.store.dao.SignInDataDao;
import com.miretor.eim.utils.SPUtils;

/**
 * 数据库表
 * 
 */
public class EimDbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Set to null by closeDB; the next getInstance then builds a new helper.
	 */
	private static EimDbOpenHelper instance = null;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
	 * file.
	 */
	private static final int DATABASE_VERSION = 4;

	// 用户id
	private String uid = "100001";

	// OA通知表
	private String OA_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "plan_id TEXT, " 
					+ "plan_type TEXT, "
					+ "plan_file INTEGER, "
					+ "notice_delete INTEGER, "
					+ "plan_read INTEGER, "
					+ "other TEXT, " 
					+ "createtime TEXT, " 
					+ "start_time TEXT, "
					+ "plan_operatetime TEXT, " 
					+ "title TEXT" 
					+ "); ", "oalist_"
					+ EimApplication.getInstance().getUid());

	// 系统消息
	private String SYSTEM_TABLE_CREATE = String.format(
			"CREATE TABLE IF NOT EXISTS %s  ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "msgid TEXT, " 
			+ "cmdid TEXT, "
			+ "sendtime TEXT, " 
			+ "msgdesc TEXT, "
			+ "msgbody TEXT, "
			+ "result INTEGER" 
			+ "); ", 
			"chat_sys_"
					+ EimApplication.getInstance().getUid());

	// 聊天记录表
	private String MESSAGE_TABLE_CREATE = String.
			format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "discussid TEXT, " 
					+ "groupid TEXT, "
					+ "msgbody TEXT, "
					+ "msgid TEXT UNIQUE, " 
					+ "msgscope TEXT, " 
					+ "userid TEXT, "
					+ "sendtime TEXT, " 
					+ "msgtype INTEGER, " 
					+ "ismymsg INTEGER, "
					+ "sendstatus TEXT, "

					// 是否读取
					+ "read INTEGER"

					+ "); ", "chatmsg_"
					+ EimApplication.getInstance().getUid());

	// 最近聊天表
	private String RECENT_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "discussid TEXT, " 
					+ "groupid TEXT, "
					+ "msgbody TEXT, " 
					+ "msgid TEXT, " 
					+ "msgscope TEXT, "
					+ "userid TEXT, " 
					+ "sendtime TEXT, " 
					+ "msgtype INTEGER, "
					+ "ismymsg INTEGER, " 
					+ "unreadcount INTEGER, "
					+ "topshowdatedate TEXT"
					+ "); ", "recentmsg_"
					+ EimApplication.getInstance().getUid());

	// Lbs表
	private String LBS_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "start TEXT, " 
					+ "modname TEXT, "
					+ "funcname TEXT, " 
					+ "freq TEXT" 
					+ "); ", 
					"LbsDataInfo_"
					+ EimApplication.getInstance().getUid());

	// 签到表
	private String SIN_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "start TEXT, " 
					+ "modname TEXT, "
					+ "funcname TEXT, " 
					+ "work_starttime TEXT, "
					+ "work_endtime TEXT, " 
					+ "work_starttime TEXT" 
					+ "); ",
					"time_gap"
					+ EimApplication.getInstance().getUid());

	// 部门表
	private String COLLEAGUE_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "dept_id TEXT, " 
					+ "dept_name TEXT, "
					+ "parent_dept_id TEXT"
					+ "); ",
					"colleagueInfo_"
					+ EimApplication.getInstance().getUid());

	// 好友表
	private String FRIENDS_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "info TEXT" 
					+ "); ",
					"FriendsDataInfo_"
					+ EimApplication.getInstance().getUid());

	// 联系人表
	private String CONTACT_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "userid TEXT, " 
					+ "userinfo TEXT, "
					+ "topshowdate TEXT, " 
					+ "nodisturb TEXT, " 
					+ "other TEXT"
					+ "); ",
					"contactsinfo_"
					+ EimApplication.getInstance().getUid());

	// 群组表
	private String GROUPINFO_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "groupid TEXT, " 
					+ "groupname TEXT, " 
					+ "managerid TEXT, "
					+ "managername TEXT, " 
					+ "memberlist TEXT, " 
					+ "groupinfo TEXT, "
					+ "topshowdate TEXT, " 
					+ "nodisturb TEXT, " 
					+ "other TEXT" 
					+ "); ",
					"groupinfo_"
					+ EimApplication.getInstance().getUid());

	// 讨论组表
	private String DISCUSSINFO_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "discussid TEXT, " 
					+ "discussname TEXT, "
					+ "managerid TEXT, " 
					+ "managername TEXT, " 
					+ "memberlist TEXT, "
					+ "discussinfo TEXT, " 
					+ "topshowdate TEXT, "
					+ "nodisturb TEXT, " 
					+ "other TEXT" 
					+ "); ", 
					"discussinfo_"
					+ EimApplication.getInstance().getUid());

	// 文件、图片下载表
	private String FILEDOWNLOAD_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "_filename TEXT, " 
					+ "_fullfilename TEXT, " 
					+ "_size TEXT, "
					+ "_loadedsize TEXT, " 
					+ "_source TEXT, " 
					+ "_date TEXT"
					+ "); ",
					"filedownloadinfo_"
					+ EimApplication.getInstance().getUid());

	// 文件下载状态
	private String DOWNLOADFILE_TABLE_CREATE = String
			.format("CREATE TABLE IF NOT EXISTS %s  (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "thread_id TEXT, " 
					+ "start_pos TEXT, " 
					+ "end_pos TEXT, "
					+ "compelete_size TEXT, " + "url TEXT" + "); ",
					"download_info_"
					+ EimApplication.getInstance().getUid());

	private EimDbOpenHelper(Context context) {
		// Every account shares one file name; accounts are kept apart only by the id suffix on
		// each table name. A null factory gives the default cursors.
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);

	}

	/**
	 * No locking is used. The context is used only when a helper is built, so it is ignored while
	 * a singleton exists. Only its application context is kept.
	 */
	public static EimDbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new EimDbOpenHelper(context.getApplicationContext());

		}
		return instance;
	}

	private static String getUserDatabaseName() {
		return "EIMDB.db";
	}
	
	/**
	 * Creates nothing, so a new file has no tables until createTables runs. Inside
	 * getWritableDatabase, this method or onUpgrade runs first and createTables runs afterwards.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	/**
	 * Steps run in this order: read the id, reset the DAOs, rebuild the SQL strings, then execute
	 * them. Table names come from EimApplication.getInstance().getUid(), not from the uid field
	 * read below.
	 */
	public void createTables(SQLiteDatabase db) {
		
		
		uid = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_UID", "");
		
		// Clears the static instance of each DAO listed in clearDBdao before the current account's
		// tables are created.
		clearDBdao();
		// The field initializers captured the user id when the helper was built, and the helper
		// outlives account switches, so the strings are rebuilt here, the two download tables
		// included.
		initCreTbSql();
		// Locks on the static singleton. If closeDB has already set it to null, this line throws
		// NullPointerException, so a helper must exist when createTables is called.
		synchronized (instance) {

			// IF NOT EXISTS makes each statement a no-op for a table that already exists, so
			// calling this again for the same id is harmless. An existing table keeps its old
			// columns, because nothing here alters it.
			db.execSQL(MESSAGE_TABLE_CREATE);
			db.execSQL(RECENT_TABLE_CREATE);
			db.execSQL(LBS_TABLE_CREATE);
			// Runs the string as rebuilt by initCreTbSql, which names the table SidDataInfo_ plus
			// the id. The field initializer's version never reaches execSQL from here.
			db.execSQL(SIN_TABLE_CREATE);
			db.execSQL(COLLEAGUE_TABLE_CREATE);
			db.execSQL(FRIENDS_TABLE_CREATE);
			db.execSQL(CONTACT_TABLE_CREATE);
			db.execSQL(GROUPINFO_TABLE_CREATE);
			db.execSQL(DISCUSSINFO_TABLE_CREATE);
			db.execSQL(SYSTEM_TABLE_CREATE);
			db.execSQL(OA_TABLE_CREATE);
			// The two download tables are also per account, named with the same id suffix.
			db.execSQL(FILEDOWNLOAD_TABLE_CREATE);
			db.execSQL(DOWNLOADFILE_TABLE_CREATE);
		}
	}
	
	/**
	 * Reassigns all thirteen statements that createTables executes, reading getUid() again for
	 * each one. For example, an id of "42" yields tables such as chatmsg_42 and recentmsg_42. The
	 * id is formatted straight into the SQL text, so it must be valid inside a table name.
	 */
	private void initCreTbSql(){
		// OA通知表
		OA_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "plan_id TEXT, " 
						+ "plan_type TEXT, "
						+ "plan_file INTEGER, "
						+ "notice_delete INTEGER, "
						+ "plan_read INTEGER, "
						+ "other TEXT, " 
						+ "createtime TEXT, " 
						+ "start_time TEXT, "
						+ "plan_operatetime TEXT, " 
						+ "title TEXT" 
						+ "); ", "oalist_"
						+ EimApplication.getInstance().getUid());

		// 系统消息
		SYSTEM_TABLE_CREATE = String.format(
				"CREATE TABLE IF NOT EXISTS %s  ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "msgid TEXT, " 
				+ "cmdid TEXT, "
				+ "sendtime TEXT, " 
				+ "msgdesc TEXT, "
				+ "msgbody TEXT, "
				+ "result INTEGER" 
				+ "); ", 
				"chat_sys_"
						+ EimApplication.getInstance().getUid());

		// 聊天记录表
		MESSAGE_TABLE_CREATE = String.
				format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "discussid TEXT, " 
						+ "groupid TEXT, "
						+ "msgbody TEXT, "
						+ "msgid TEXT UNIQUE, " 
						+ "msgscope TEXT, " 
						+ "userid TEXT, "
						+ "sendtime TEXT, " 
						+ "msgtype INTEGER, " 
						+ "ismymsg INTEGER, "
						+ "sendstatus TEXT, "

						// 是否读取
						+ "read INTEGER"

						+ "); ", "chatmsg_"
						+ EimApplication.getInstance().getUid());

		// 最近聊天表
		RECENT_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "discussid TEXT, " 
						+ "groupid TEXT, "
						+ "msgbody TEXT, " 
						+ "msgid TEXT, " 
						+ "msgscope TEXT, "
						+ "userid TEXT, " 
						+ "sendtime TEXT, " 
						+ "msgtype INTEGER, "
						+ "ismymsg INTEGER, " 
						+ "unreadcount INTEGER, "
						+ "topshowdatedate TEXT"
						+ "); ", "recentmsg_"
						+ EimApplication.getInstance().getUid());

		// 部门表
		COLLEAGUE_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "dept_id TEXT, " 
						+ "dept_name TEXT, "
						+ "parent_dept_id TEXT"
						+ "); ",
						"colleagueInfo_"
						+ EimApplication.getInstance().getUid());

		// 好友表
		FRIENDS_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "info TEXT" 
						+ "); ",
						"FriendsDataInfo_"
						+ EimApplication.getInstance().getUid());

		// Lbs表
		LBS_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "start TEXT, " 
						+ "modname TEXT, "
						+ "funcname TEXT, " 
						+ "freq TEXT" 
						+ "); ", 
						"LbsDataInfo_"
						+ EimApplication.getInstance().getUid());
		// This version ends with a time_gap column and uses the SidDataInfo_ prefix, and it is the
		// one executed, since createTables always calls initCreTbSql first.
		SIN_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "start TEXT, " 
						+ "modname TEXT, "
						+ "funcname TEXT, " 
						+ "work_starttime TEXT, "
						+ "work_endtime TEXT, " 
						+ "time_gap TEXT" 
						+ "); ",
						"SidDataInfo_"
						+ EimApplication.getInstance().getUid());
		// 联系人表
		CONTACT_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "userid TEXT, "
						+ "userinfo TEXT, "
						+ "topshowdate TEXT, " 
						+ "nodisturb TEXT, " 
						+ "other TEXT"
						+ "); ",
						"contactsinfo_"
						+ EimApplication.getInstance().getUid());

		// 群组表
		GROUPINFO_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "groupid TEXT, " 
						+ "groupname TEXT, " 
						+ "managerid TEXT, "
						+ "managername TEXT, " 
						+ "memberlist TEXT, " 
						+ "groupinfo TEXT, "
						+ "topshowdate TEXT, " 
						+ "nodisturb TEXT, " 
						+ "other TEXT" 
						+ "); ",
						"groupinfo_"
						+ EimApplication.getInstance().getUid());

		// 讨论组表
		DISCUSSINFO_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "discussid TEXT, " 
						+ "discussname TEXT, "
						+ "managerid TEXT, " 
						+ "managername TEXT, " 
						+ "memberlist TEXT, "
						+ "discussinfo TEXT, " 
						+ "topshowdate TEXT, "
						+ "nodisturb TEXT, " 
						+ "other TEXT" 
						+ "); ", 
						"discussinfo_"
						+ EimApplication.getInstance().getUid());

		// 文件、图片下载表
		FILEDOWNLOAD_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "_filename TEXT, " 
						+ "_fullfilename TEXT, " 
						+ "_size TEXT, "
						+ "_loadedsize TEXT, " 
						+ "_source TEXT, " 
						+ "_date TEXT"
						+ "); ",
						"filedownloadinfo_"
						+ EimApplication.getInstance().getUid());

		// 文件下载状态
		DOWNLOADFILE_TABLE_CREATE = String
				.format("CREATE TABLE IF NOT EXISTS %s  (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "thread_id TEXT, " 
						+ "start_pos TEXT, " 
						+ "end_pos TEXT, "
						+ "compelete_size TEXT, " + "url TEXT" + "); ",
						"download_info_"
						+ EimApplication.getInstance().getUid());
	}

	/**
	 * Matches the exact name in sqlite_master among entries of type table, and is true when the
	 * count is above zero. The name is bound through the ? placeholder, not joined into the SQL.
	 */
	private static boolean tableExists(SQLiteDatabase db, String table) {
		return DatabaseUtils.longForQuery(db,
				"SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table }) > 0;
	}
	
	
	

	/**
	 * 数据库版本升级时清空最近聊天表和聊天记录表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Rows are deleted, not tables dropped, and only for the current user's id; other
		// accounts' tables are untouched. A table that does not exist is skipped.
		if (newVersion > oldVersion) {

			// onUpgrade runs inside the first getWritableDatabase call after the version changes,
			// so the id is whatever the application holds at that moment.
			String Delete_TABLE_SQL = "DELETE FROM " + "recentmsg_"
					+ EimApplication.getInstance().getUid();
			// A DELETE on a missing table would throw inside the upgrade transaction that
			// SQLiteOpenHelper opens. That would roll back the version change and make the open
			// fail.
			if (tableExists(db, "recentmsg_" + EimApplication.getInstance().getUid())) {
				db.execSQL(Delete_TABLE_SQL);
			}

			String Delete_TABLE_SQL2 = "DELETE FROM "
					+ "chatmsg_"
					+ EimApplication.getInstance().getUid();
			// The same check and empty-out are applied to the chat message table.
			if (tableExists(db, "chatmsg_" + EimApplication.getInstance().getUid())) {
				db.execSQL(Delete_TABLE_SQL2);
			}

		}
	}

	/**
	 * 关闭DB对象
	 */
	public void closeDB() {
		// getWritableDatabase opens the file if it is not already open, and may run onUpgrade,
		// before it is closed. An exception is printed and swallowed, and the singleton is cleared
		// in every case.
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After this, createTables on the old object throws at its lock until getInstance
			// makes a new helper.
			instance = null;
		}
	}

	/*
	 * 清空所有的dao
	 */
	private void clearDBdao() {
		
		// Each block calls getInstance and then writes null into that DAO's public static instance
		// field. Afterwards each listed field is null, whatever it held before.
		if (ColleagueDao.getInstance() != null) {
			ColleagueDao.getInstance();
			ColleagueDao.instance = null;
		}
		if (ContactDao.getInstance() != null) {
			ContactDao.getInstance();
			ContactDao.instance = null;
		}
		
		if (DiscussinfoDao.getInstance() != null) {
			DiscussinfoDao.getInstance();
			DiscussinfoDao.instance = null;
		}
		if (GroupinfoDao.getInstance() != null) {
			GroupinfoDao.getInstance();
			GroupinfoDao.instance = null;
		}
		if (FriendsDataDao.getInstance() != null) {
			FriendsDataDao.getInstance();
			FriendsDataDao.instance = null;
		}
		if (GroupinfoDao.getInstance() != null) {
			GroupinfoDao.getInstance();
			GroupinfoDao.instance = null;
		}
		if (LbsDataDao.getInstance() != null) {
			LbsDataDao.getInstance();
			LbsDataDao.instance = null;
		}
		if (SignInDataDao.getInstance() != null) {
			SignInDataDao.getInstance();
			SignInDataDao.instance = null;
		}
	}

}
