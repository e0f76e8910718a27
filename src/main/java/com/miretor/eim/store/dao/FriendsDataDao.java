/*
 * Keeps friend data as text rows in a per-user SQLite table, through one shared instance whose
 * methods are synchronized. The table name, prefix plus the application's uid, is written into a
 * static field when that instance is built. saveFriendsDatainfo appends a row, selectTableData
 * reads back the text of the last row returned, and clearTableData empties the table.
 */
package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miretor.eim.EimApplication;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

public class FriendsDataDao {

	private static final String TAG = "FriendsDataDao";

	/** 好友数据表名称 */
	public static final String TABLE_NAME_FRIENDSDATAINFO_DAO = "FriendsDataInfo_";
	// 表结构
	/** 表id */
	public static final String COLUMN_NAME_ID = "_id";
	/** 好友信息 */
	public static final String COLUMN_NAME_INFO = "info";

	/** 好友数据表名称 */
	public static String TABLE_NAME_FRIENDSDATAINFO = "";

	public static FriendsDataDao instance = null;

	/** 数据库帮助类实例 */
	private EimDbOpenHelper dbHelper;
	/** 保存数据的用户id */
	private static String uid = (String) SPUtils.get(
			EimApplication.getInstance(), "SPU_UID", "");

	/** 实例化 */
	public static synchronized FriendsDataDao getInstance() {
		// Synchronized lazy creation builds only one instance, so the static table name is set
		// once.
		if (null == instance) {
			instance = new FriendsDataDao();
		}
		return instance;
	}

	private FriendsDataDao() {
		dbHelper = EimDbOpenHelper.getInstance(EimApplication.getInstance());
		TABLE_NAME_FRIENDSDATAINFO = TABLE_NAME_FRIENDSDATAINFO_DAO
				+ EimApplication.getInstance().getUid();
	}

	/**
	 * @Description：保存好友信息
	 */
	public synchronized long saveFriendsDatainfo(String friendsInfo) {

		EimLoger.i(TAG, "---saveFriendsDatainfo---");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Remains -1 if the database is closed or the insert throws, since the exception is caught
		// and only logged.
		long id = -1;
		try {

			EimLoger.i(TAG, "saveFriendsDatainfo::db.isOpen()="+db.isOpen());
			if (db.isOpen()) {

				ContentValues initialValues = new ContentValues();

				EimLoger.i(TAG, "saveFriendsDatainfo::friendsInfo="+friendsInfo);
				initialValues.put(COLUMN_NAME_INFO, friendsInfo);

				EimLoger.i(TAG, "saveFriendsDatainfo::TABLE_NAME_FRIENDSDATAINFO="+TABLE_NAME_FRIENDSDATAINFO);
				// Each call adds a new row rather than replacing earlier ones; selectTableData
				// returns the text of the last row read.
				id = db.insert(TABLE_NAME_FRIENDSDATAINFO, null, initialValues);
			}

		} catch (Exception e) {
			Log.e(TAG, "好友数据库群组存入数据异常= " + e.toString());
		}

		return id;
	}

	/**
	 * @Description：清空表数据
	 */
	public synchronized void clearTableData() throws Exception {

		EimLoger.i(TAG, "---clearTableData---");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME_FRIENDSDATAINFO, null, null);

		// Resets the AUTOINCREMENT counter so the next _id after clearing starts from 1.
		String sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME_FRIENDSDATAINFO + "'";
		db.execSQL(sql);
	}

	/**
	 * @Description：查询好友信息
	 */
	public synchronized String selectTableData() {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Returned unchanged, as an empty string, when the table is empty or the query fails.
		String friendsInfo = "";
		Cursor cursor = null;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append(TABLE_NAME_FRIENDSDATAINFO);

		String selectInfoStatement = sb.toString();
		Log.i(TAG, "数据库表查询语句 = " + selectInfoStatement);

		try {

			cursor = db.rawQuery(selectInfoStatement, null);
			while (cursor != null && cursor.moveToNext()) {
				// Each pass overwrites the value, so only column 1 of the last row survives; with
				// rows A then B the result is B.
				friendsInfo = cursor.getString(1);
			}
		} catch (Exception e) {

			Log.e(TAG, "数据库群组查询数据异常= " + e.toString());
			e.printStackTrace();
		}

		if (cursor != null) {
			cursor.close();
		}

		return friendsInfo;
	}
}
