/*
 * Stores discussion-group records in a per-user SQLite table and maps them to and from
 * DbDiscussinfoBean. One shared instance, obtained through getInstance, holds the open helper and
 * the table name, which is fixed when that instance is built from the uid the application reports
 * at that moment. Every public operation is synchronized on that instance, so calls from different
 * threads run one at a time. Lookup, update and delete match rows on the discussid column rather
 * than on _id, and the read methods fill beans by column position.
 */
package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miretor.eim.EimApplication;
import com.miretor.eim.contact.bean.DbDiscussinfoBean;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 讨论组信息表，对应DbDiscussinfoBean实体类
 */
public class DiscussinfoDao {

	private static final String TAG = "DiscussinfoDao";

	/** 讨论组信息表名称 */
	public static final String TABLE_NAME_DISCUSSINFO_DAO = "discussinfo_";
	
	// 表结构
	/** 表id */
	public static final String COLUMN_NAME_ID = "_id";
	/** 讨论组id */
	public static final String COLUMN_NAME_DCID = "discussid";
	/** 讨论组名称 */
	public static final String COLUMN_NAME_DCN = "discussname";
	/** 讨论组管理员id */
	public static final String COLUMN_NAME_MANAGER_ID = "managerid";
	/** 讨论组管理员名称 */
	public static final String COLUMN_NAME_MANAGERNAME = "managername";
	/** 讨论组成员列表 */
	public static final String COLUMN_NAME_MEMBERLIST = "memberlist";
	/** 讨论组信息 */
	public static final String COLUMN_NAME_DISCUSSINFO = "discussinfo";
	/** 讨论组置顶日期 */
	public static final String COLUMN_NAME_TOPSHOWDATE = "topshowdate";
	/** 是否消息免打扰 */
	public static final String COLUMN_NAME_NODISTURB = "nodisturb";
	/** 扩展字段 */
	public static final String COLUMN_NAME_OTHER = "other";

	/** 讨论组信息表名称 */
	public String TABLE_NAME_DISCUSSINFO = "";

	public static DiscussinfoDao instance = null;

	/** 数据库帮助类实例  */
	private EimDbOpenHelper dbHelper;
	/** 保存数据的用户id  */
	private static String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");

	/** 实例化 */
	public static synchronized DiscussinfoDao getInstance() {
		// Lazy creation inside the synchronized method means concurrent first calls still build
		// only one instance.
		if (null == instance) {
			instance = new DiscussinfoDao();
		}
		return instance;
	}

	private DiscussinfoDao() {
		dbHelper = EimDbOpenHelper.getInstance(EimApplication.getInstance());
		// The table name is the prefix plus the current uid, e.g. uid 1001 gives discussinfo_1001;
		// a later uid change does not alter it because the constructor runs once.
		TABLE_NAME_DISCUSSINFO = TABLE_NAME_DISCUSSINFO_DAO + EimApplication.getInstance().getUid();
	}
	
	/** 清空表数据 
	 * @throws Exception */
	public synchronized void clearTableData() throws Exception {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause deletes every row of this user's table.
		db.delete(TABLE_NAME_DISCUSSINFO, null, null);

		// Resetting the sqlite_sequence entry makes the next AUTOINCREMENT _id start again from 1;
		// if the table has no such entry, the update matches no row and does nothing.
		String sql = "update sqlite_sequence set seq=0 where name='"
				+ TABLE_NAME_DISCUSSINFO + "'";
		db.execSQL(sql);
	}

	/**
	 * @Description：保存讨论组信息
	 */
	public synchronized long saveDiscussinfo(DbDiscussinfoBean dbDiscussinfoBean) throws Exception {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Stays -1 when the database is not open, the same value insert reports on failure, so
		// callers see one failure code.
		long id = -1;

		if (db.isOpen()) {

			ContentValues initialValues = new ContentValues();
			
			// Only insert writes discussid; the update methods use it as the match key instead.
			initialValues.put(COLUMN_NAME_DCID, dbDiscussinfoBean.getDiscussid());
			initialValues.put(COLUMN_NAME_DCN, dbDiscussinfoBean.getDiscussname());
			initialValues.put(COLUMN_NAME_MANAGER_ID, dbDiscussinfoBean.getManagerid());
			initialValues.put(COLUMN_NAME_MANAGERNAME, dbDiscussinfoBean.getManagername());
			initialValues.put(COLUMN_NAME_MEMBERLIST, dbDiscussinfoBean.getMemberlist());
			initialValues.put(COLUMN_NAME_DISCUSSINFO, dbDiscussinfoBean.getDiscussinfo());
			initialValues.put(COLUMN_NAME_TOPSHOWDATE, dbDiscussinfoBean.getTopshowdate());
			initialValues.put(COLUMN_NAME_NODISTURB, dbDiscussinfoBean.getNodisturb());
			initialValues.put(COLUMN_NAME_OTHER, dbDiscussinfoBean.getOther());

			// Returns the new row ID; nothing here checks for an existing row with the same
			// discussid, so saving the same group twice adds a second row.
			id = db.insert(TABLE_NAME_DISCUSSINFO, null, initialValues);
		}

		return id;
	}

	/**
	 * @Description：更新讨论组信息
	 */
	public synchronized long updateDiscussinfo(String discussId, DbDiscussinfoBean dbDiscussinfoBean) throws Exception {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = -1;
		
		if (db.isOpen()) {
			
			ContentValues initialValues = new ContentValues();
			
			// Every column except discussid is overwritten from the bean, so a null String field
			// in the bean clears the stored value.
			initialValues.put(COLUMN_NAME_DCN, dbDiscussinfoBean.getDiscussname());
			initialValues.put(COLUMN_NAME_MANAGER_ID, dbDiscussinfoBean.getManagerid());
			initialValues.put(COLUMN_NAME_MANAGERNAME, dbDiscussinfoBean.getManagername());
			initialValues.put(COLUMN_NAME_MEMBERLIST, dbDiscussinfoBean.getMemberlist());
			initialValues.put(COLUMN_NAME_DISCUSSINFO, dbDiscussinfoBean.getDiscussinfo());
			initialValues.put(COLUMN_NAME_TOPSHOWDATE, dbDiscussinfoBean.getTopshowdate());
			initialValues.put(COLUMN_NAME_NODISTURB, dbDiscussinfoBean.getNodisturb());
			initialValues.put(COLUMN_NAME_OTHER, dbDiscussinfoBean.getOther());

			// The result is the number of rows changed, so 0 means no row has this discussid and
			// nothing was written.
			id = db.update(TABLE_NAME_DISCUSSINFO, initialValues, COLUMN_NAME_DCID + "=?",
					new String[] { discussId });
		}

		return id;
	}

	/**
	 * @Description：根据讨论组id查询讨论组信息
	 */
	public synchronized DbDiscussinfoBean selectDiscussInfo(String discussId)
			throws Exception {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Created before the query so the caller always gets a non-null bean; when no row matches,
		// its fields keep their defaults.
		DbDiscussinfoBean discussInfoBean = new DbDiscussinfoBean();
		Cursor cursor = null;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append(TABLE_NAME_DISCUSSINFO);
		sb.append(" where ").append(DiscussinfoDao.COLUMN_NAME_DCID).append("=?");

		String selectInfoStatement = sb.toString();
		Log.i(TAG, "数据库表查询语句 = " + selectInfoStatement);

		try {
			// String.valueOf turns a null id into the text null, which is then matched literally
			// rather than raising an error.
			cursor = db.rawQuery(selectInfoStatement, new String[] { String.valueOf(discussId) });

			// Only the first matching row is read, even if several share the discussid.
			if (cursor.moveToFirst()) {
				// Columns are read by position, skipping 0 (_id), so the table must keep the order
				// discussid, discussname, managerid, managername, memberlist, discussinfo,
				// topshowdate, nodisturb, other.
				discussInfoBean.setDiscussid(cursor.getString(1));
				discussInfoBean.setDiscussname(cursor.getString(2));
				discussInfoBean.setManagerid(cursor.getString(3));
				discussInfoBean.setManagername(cursor.getString(4));
				discussInfoBean.setMemberlist(cursor.getString(5));
				discussInfoBean.setDiscussinfo(cursor.getString(6));
				discussInfoBean.setTopshowdate(cursor.getString(7));
				discussInfoBean.setNodisturb(cursor.getInt(8));
				discussInfoBean.setOther(cursor.getString(9));
			}
		} catch (Exception e) {
			
			// The error is logged and swallowed, so a failed query still returns the bean with
			// whatever fields were set before the failure.
			Log.e(TAG, "数据库讨论组查询数据异常= " + e.toString());
			e.printStackTrace();
		}

		if (cursor != null) {
			cursor.close();
		}

		return discussInfoBean;
	}
	
	/**
	 * @Description：获取所有讨论组信息
	 */
	public synchronized List<DbDiscussinfoBean> getDiscussInfos()
	{
		// An empty list is returned when the table has no rows or the query fails.
		List<DbDiscussinfoBean> resentList = new ArrayList<DbDiscussinfoBean>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append(TABLE_NAME_DISCUSSINFO);
		
		String selectInfoStatement = sb.toString();
		
		try
		{
			cursor = db.rawQuery(selectInfoStatement, null);
			while (cursor != null && cursor.moveToNext())
			{
				DbDiscussinfoBean dgib = new DbDiscussinfoBean();
				dgib.setDiscussid(cursor.getString(1));
				dgib.setDiscussname(cursor.getString(2));
				dgib.setManagerid(cursor.getString(3));
				dgib.setManagername(cursor.getString(4));
				dgib.setMemberlist(cursor.getString(5));
				dgib.setDiscussinfo(cursor.getString(6));
				dgib.setTopshowdate(cursor.getString(7));
				dgib.setNodisturb(cursor.getInt(8));
				dgib.setOther(cursor.getString(9));

				resentList.add(dgib);
			}
		}
		catch (Exception e)
		{
			// Failures are only logged; the list keeps any rows read before the error, and the
			// cursor is still closed below.
			EimLoger.e(e.toString());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return resentList;
	}
	
	/**
	 * @Description：根据讨论组id删除讨论组信息
	 */
	public synchronized long deleteOneTableData(String discussId)
	throws Exception 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		StringBuilder sb = new StringBuilder();
		sb.append(COLUMN_NAME_DCID).append("=?");
		
		String selectInfoStatement = sb.toString();
		// Returns how many rows were removed; every row sharing this discussid is deleted, and 0
		// means none matched.
		long id = db.delete(TABLE_NAME_DISCUSSINFO, selectInfoStatement, new String[] { String.valueOf(discussId) });
		
		return id;
	}
	
	/**
	 * @Description：更新讨论组置顶日期
	 */
	public synchronized long updateContactTopShow(String contactId, String topShowData) throws Exception
	{
		long id = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		if (db.isOpen())
		{
			ContentValues initialValues = new ContentValues();

			// Only the top-show date changes; contactId is matched against discussid.
			initialValues.put(COLUMN_NAME_TOPSHOWDATE, topShowData);

			id = db.update(TABLE_NAME_DISCUSSINFO, initialValues, COLUMN_NAME_DCID + "=?", new String[] { contactId });
		}
		
		return id;
	}
	
	/**
	 * @Description：更新讨论组免打扰
	 */
	public synchronized long updateContactNodisturb(String contactId, int nodisturb) throws Exception
	{
		long id = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		if (db.isOpen())
		{
			ContentValues initialValues = new ContentValues();

			// Only the no-disturb flag is written, leaving the other columns untouched.
			initialValues.put(COLUMN_NAME_NODISTURB, nodisturb);

			id = db.update(TABLE_NAME_DISCUSSINFO, initialValues, COLUMN_NAME_DCID + "=?", new String[] { contactId });
		}
		
		return id;
	}
}
