/*
 * Stores department records (id, name, parent id) in a per-user SQLite table and reads them back
 * as CompanyFrameBean4 objects. One lazily created instance holds the table name and the shared
 * EimDbOpenHelper. Every public method is synchronized on that instance, so reads and writes run
 * one at a time. Rows are inserted one by one, updated singly by department id, wiped together by
 * clearTableData, and read back all at once by getCompanyFrameInfos.
 */
package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miretor.eim.EimApplication;
import com.miretor.eim.contact.bean.CompanyFrameBean4;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事表 人员部门关系表
 *
 */

public class ColleagueDao {

    //表名
    public String TABLE_NAME_COLLEAGUEINFO = "";
    /**
     * The user's uid is appended to this prefix, so uid "1001" gives the table
     * "colleagueInfo_1001".
     */
    public static final String TABLE_NAME_COLLEAGUEINFO_DAO = "colleagueInfo_";
    //字段
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_DP_ID = "dept_id";//部门id
    public static final String COLUMN_NAME_NAME = "dept_name";//部门名称
    public static final String COLUMN_NAME_PARENT_ID = "parent_dept_id";//父级部门id


    private static final String TAG = "ColleagueDao";
    private static String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
    private EimDbOpenHelper dbHelper;

    public static ColleagueDao instance = null;

    /**
     * The table name is fixed here, at first construction, from the uid current at that moment;
     * every later getInstance call reuses it.
     */
    private ColleagueDao() {
        TABLE_NAME_COLLEAGUEINFO = TABLE_NAME_COLLEAGUEINFO_DAO + EimApplication.getInstance().getUid(); //表名加用户uid
        dbHelper = EimDbOpenHelper.getInstance(EimApplication.getInstance());
    }

    public static synchronized ColleagueDao getInstance() {
        if (instance == null) {
            instance = new ColleagueDao();
        }
        return instance;
    }

    /**
     * Deletes all rows, then sets the table's sqlite_sequence counter to 0 so an AUTOINCREMENT _id
     * restarts at 1 on the next insert; if the table has no sequence entry the update changes
     * nothing.
     */
    public synchronized void clearTableData() throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME_COLLEAGUEINFO, null, null);
        String sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME_COLLEAGUEINFO + "'";
        db.execSQL(sql);

    }

    //存一条数据
    public synchronized long saveCompanyFrameinfo(CompanyFrameBean4 companyFrameBean) throws Exception {

        // Stays -1 when the database is not open; otherwise it becomes the new row id, or -1 when
        // SQLite rejects the insert.
        long id = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {

            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_DP_ID, companyFrameBean.getDepartment_id());
            values.put(COLUMN_NAME_NAME, companyFrameBean.getDepartment_name());
            values.put(COLUMN_NAME_PARENT_ID, companyFrameBean.getParent_dept_id());
            //插入数据库
            id = db.insert(TABLE_NAME_COLLEAGUEINFO, null, values);

        }
        return id;
    }

    //更新表中某一条数据
    public synchronized long updateCompanyFrameinfoinfo(String companyFrameId, CompanyFrameBean4 dbCompanyFrameBean) throws Exception {

        // Receives the count of rows whose dept_id equals companyFrameId, so 0 means no row
        // matched and nothing was stored.
        long id = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_DP_ID, dbCompanyFrameBean.getDepartment_id());
            values.put(COLUMN_NAME_NAME, dbCompanyFrameBean.getDepartment_name());
            values.put(COLUMN_NAME_PARENT_ID, dbCompanyFrameBean.getParent_dept_id());
            //根据部门id来更新
            id = db.update(TABLE_NAME_COLLEAGUEINFO, values, COLUMN_NAME_DP_ID + "=?", new String[]{companyFrameId});
        }
        return id;
    }

    //获取部门和人物的相互关系
    public synchronized List<CompanyFrameBean4> getCompanyFrameInfos() {
        ArrayList<CompanyFrameBean4> resentList = new ArrayList<CompanyFrameBean4>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;

        try {
            StringBuilder sb = new StringBuilder();
            // Selects every column, so the indexes read below expect the order _id, dept_id,
            // dept_name, parent_dept_id.
            sb.append("SELECT").append(" * ").append("FROM").append(" ").append(TABLE_NAME_COLLEAGUEINFO);

            String selectInfoStatement = sb.toString();

            cursor = db.rawQuery(selectInfoStatement, null);
            while (cursor != null && cursor.moveToNext()) {
                CompanyFrameBean4 cfb = new CompanyFrameBean4();

                //部门id
                cfb.setDepartment_id(cursor.getString(1));
                //部门名称
                cfb.setDepartment_name(cursor.getString(2));
                //父级id
                cfb.setParent_dept_id(cursor.getString(3));
                resentList.add(cfb);
            }
        } catch (Exception e) {
            // A failure is only logged, and the rows read before it are still returned; an empty
            // table gives an empty list.
            EimLoger.e(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return resentList;
    }

}
