/*
 * Holds a single process-wide handle to the app's SQLite database. initDB takes the
 * EimDbOpenHelper singleton, opens it writable and creates the current account's tables.
 * OpenDatabase later reopens the handle only when IsOpen reports it closed, and it does not create
 * tables again.
 */
package com.miretor.eim.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.EimLoger;

public class DBManager {

	private static DBManager instance = null;
	protected EimDbOpenHelper m_DBHelper = null;
	protected SQLiteDatabase m_Database = null;
	protected Context m_Context = null;
	protected String m_CurUserId = "";

	private DBManager() {
		// The application context is kept for the lifetime of the process, so the singleton never
		// holds an activity.
		m_Context = EimApplication.getInstance();
	}

	public static DBManager getInstance() {
		if (instance == null)
			instance = new DBManager();

		return instance;
	}

	/**
	 * Must run before the handle is used. createTables depends on the helper singleton being
	 * non-null, which getInstance has just ensured.
	 */
	public void initDB() {
		m_DBHelper = EimDbOpenHelper.getInstance(EimApplication.getInstance());
		m_Database = m_DBHelper.getWritableDatabase();
		m_DBHelper.createTables(m_Database);

	}

	/**
	 * If closeDB has cleared the helper singleton, getInstance builds a new helper here. Any error
	 * is printed and swallowed, so callers can only learn the outcome through IsOpen.
	 */
	public void OpenDatabase() {
		try {
			if (!IsOpen()) {
				
				EimLoger.e("----------------------------------------DBManager切换用户崩溃问题---OpenDatabase运行");
				
				//界面切换当前帐号对应的库，两个对象都要清空
				m_Database = null;
				m_DBHelper = null;
				m_DBHelper = EimDbOpenHelper.getInstance(EimApplication
						.getInstance());
				m_Database = m_DBHelper.getWritableDatabase();
				EimLoger.e("m_DBHelper.getWritableDatabase()");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回当前DBManager是否处于打开状态
	 * 
	 * @return true 打开 false 关闭
	 */
	public boolean IsOpen() {
		// Stays false when the handle is null or when isOpen throws.
		boolean IsOpen = false;
		try {
			if (null != m_Database)
				IsOpen = m_Database.isOpen();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return IsOpen;
	}
}
