package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.newbean.FileDownloadBean;
import com.miretor.eim.store.EimDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :文件下载数据库表
 */
public class FileDownloadDao {

	/** 文件下载信息表名称 */
	public static final String TABLE_NAME_DOWNLOADINFO_DAO = "filedownloadinfo_";
	/** 下载文件 编号*/
	public static final String COLUMN_NAME_ID = "_id";
	/** 下载文件 时间字符串*/
	public static final String COLUMN_NAME_DATE = "_date";
	/** 下载文件 文件名*/
	public static final String COLUMN_NAME_FILENAME = "_filename";
	/** 下载文件 文件路径*/
	public static final String COLUMN_NAME_FULLFILENAME = "_fullfilename";
	/** 下载文件 已经加载的数据大小*/
	public static final String COLUMN_NAME_LOADEDSIZE = "_loadedsize";
	/** 下载文件 文件大小*/
	public static final String COLUMN_NAME_SIZE = "_size";
	/** 下载文件 下载文件链接*/
	public static final String COLUMN_NAME_SOURCE = "_source";

	//数据库操作对象
	private SQLiteDatabase db;
	/** 数据库实例  */
	private EimDbOpenHelper dbHelper;
	/** 唯一实例  */
	private static FileDownloadDao instance = null;
	
	/**
	 * Uid is read once when the singleton is built. TABLENAME and the methods that use the field
	 * stay on that user's table.
	 */
	private String TABLENAME = "";
	private String Uid = EimApplication.getInstance().getUid();

	/**
	 * Built on the first call; every later call returns the same object, database and table.
	 */
	public static FileDownloadDao getInstance() {
		if (instance == null) {
			synchronized (FileDownloadDao.class) {
				if (instance == null) {
					instance = new FileDownloadDao();
				}
			}
		}
		return instance;
	}

	private FileDownloadDao() {
		dbHelper = EimDbOpenHelper.getInstance(EimApplication.getInstance());
		// One writable database is opened here and shared by every method.
		db = dbHelper.getWritableDatabase();
		// For example, a uid of "1001" gives "filedownloadinfo_1001".
		TABLENAME = TABLE_NAME_DOWNLOADINFO_DAO+Uid;
	}
	
	/**
	 * @Title: insertValue
	 * @Description:断点下载中，插入新的条目
	 * @param Fdb 断点的文件信息
	 * @return 操作结果
	 */
	public boolean insertValue(FileDownloadBean Fdb) {
		// _id comes from the bean, not from SQLite. insert returns -1 on failure, which makes the
		// result false.
		String TableName = TABLE_NAME_DOWNLOADINFO_DAO + Uid;
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, Fdb.getId());
		values.put(COLUMN_NAME_DATE, Fdb.getDate());
		values.put(COLUMN_NAME_FILENAME, Fdb.getFilename());
		values.put(COLUMN_NAME_FULLFILENAME, Fdb.getFullfilename());
		values.put(COLUMN_NAME_LOADEDSIZE, Fdb.getLoadedsize());
		values.put(COLUMN_NAME_SIZE, Fdb.getSize());
		values.put(COLUMN_NAME_SOURCE, Fdb.getSource());
		flag = db.insert(TableName, null, values) > 0;
		return flag;
	}

	/**
	 * @Title: updateValue
	 * @Description:根据用户id 修改文件下载的状态信息
	 * @param Fdb
	 *            文件信息实体类
	 * @param Uid
	 *            用户id
	 * @return
	 */
	public boolean updateValue(FileDownloadBean Fdb, String Uid) {
		// The Uid parameter hides the field, so the table comes from the argument, not from the
		// stored user.
		String TableName = TABLE_NAME_DOWNLOADINFO_DAO + Uid;
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, Fdb.getId());
		values.put(COLUMN_NAME_DATE, Fdb.getDate());
		values.put(COLUMN_NAME_FILENAME, Fdb.getFilename());
		values.put(COLUMN_NAME_FULLFILENAME, Fdb.getFullfilename());
		values.put(COLUMN_NAME_LOADEDSIZE, Fdb.getLoadedsize());
		values.put(COLUMN_NAME_SIZE, Fdb.getSize());
		values.put(COLUMN_NAME_SOURCE, Fdb.getSource());
		// Only the row whose _id matches the bean gets these values.
		int code = db.update(TableName, values, COLUMN_NAME_ID + "=?", new String[] { String.valueOf(Fdb.getId()) });
		flag = code > 0 ? true : false;
		return flag;
	}

	/**
	 * @Title: deleteValue
	 * @Description:删除一条下载过的文件条目
	 * @param Uid
	 *           当前文件所属的用户Id
	 * @return 操作结果
	 */
	public boolean deleteValue(String Uid) {
		String TableName = TABLE_NAME_DOWNLOADINFO_DAO + Uid;
		boolean flag = false;
		// Removes all rows in that user's table, not just one entry.
		int code = db.delete(TableName, null, null);
		flag = code > 0 ? true : false;
		return flag;
	}

	/**
	 * @Title: doQueryById
	 * @Description: 根据用户id去查询所有的数据
	 * @param Uid
	 *            用户id
	 * @return 数据集合
	 */
	public List<FileDownloadBean> doQueryById(String Uid) {
		String TableName = TABLE_NAME_DOWNLOADINFO_DAO + Uid;
		String sql = "SELECT * FROM " + TableName;
		Cursor cursor = db.rawQuery(sql, null);
		List<FileDownloadBean> list = new ArrayList<FileDownloadBean>();
		while (cursor.moveToNext()) {
			FileDownloadBean fdb = new FileDownloadBean();
			// Columns are read by name here, so the table's column order does not matter. All
			// values, sizes included, come back as strings.
			fdb.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATE)));
			fdb.setFilename(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FILENAME)));
			fdb.setFullfilename(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FULLFILENAME)));
			fdb.setId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
			fdb.setLoadedsize(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOADEDSIZE)));
			fdb.setSize(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SIZE)));
			fdb.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SOURCE)));
			list.add(fdb);
		}
		cursor.close();
		return list;
	}

	/**
	 * @Title: getPathByMsgID
	 * @Description: 根据消息Id 获得下载文件的路径
	 * @param MsgID
	 *            消息ID
	 * @return 文件下载路径，没有记录时为null
	 */
	public String getPathByMsgID(String MsgID) {
		String TableName = TABLE_NAME_DOWNLOADINFO_DAO + Uid;
		String sql = "SELECT * FROM " + TableName + " WHERE _id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { MsgID });
		String path = null;
		// Only the first match is used; with no match the result stays null.
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FULLFILENAME));
		}
		cursor.close();
		return path;
	}

}
