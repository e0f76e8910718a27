/*
 * Keeps sign-in settings in a per-user table named "SidDataInfo_" plus the application's uid,
 * through one lazily created shared instance backed by EimDbOpenHelper. The class inserts rows,
 * deletes the rows whose modname is 'eim', clears the table, and reads the first 'eim' row back as
 * a SignInBean. The save and select methods swallow exceptions and report failure as -1 or null.
 * Both delete methods pass exceptions to the caller. Every instance method is synchronized, so
 * calls run one at a time.
 */
package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miretor.eim.EimApplication;
import com.miretor.eim.home.applctndata.SignInBean;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

/**
 * 功能描述：签到数据表操作
 */
public class SignInDataDao {
    private static final String TAG = "SignInDataDao";

    //签到数据表
    public static final String TABLE_NAME_SIDDATAINFO_DAO = "SidDataInfo_";
    public String TABLE_NAME_SIDDATAINFO = "";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_START = "start";
    public static final String COLUMN_NAME_MODNAME = "modname";
    public static final String COLUMN_NAME_FUNCNAME = "funcname";
    public static final String COLUMN_NAME_WORK_STARTTIME = "work_starttime";
    public static final String COLUMN_NAME_WORK_ENDTIME = "work_endtime";
    public static final String COLUMN_NAME_TIME_GAP = "time_gap";

    private static String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
    public static SignInDataDao instance = null;

    private EimDbOpenHelper dbHelper;

    synchronized public static SignInDataDao getInstance(){
        if(instance == null){
            instance = new SignInDataDao();
        }
        return instance;
    }

    private SignInDataDao(){
        // The table name is fixed here from the uid when the instance is created. A later uid
        // change does not rename it.
        TABLE_NAME_SIDDATAINFO = TABLE_NAME_SIDDATAINFO_DAO+EimApplication.getInstance().getUid();
        dbHelper = EimDbOpenHelper.getInstance(EimApplication.getInstance());
    }

    /**
     * 存储1个签到数据
     * @param  sibdatabean 签到信息（SignInBean类型）
     */
    synchronized public long saveSibDatainfo(SignInBean sibdatabean)
    {
        // Returned unchanged if the database is not open or an exception is caught. Otherwise it
        // holds insert's result: the new row id, or -1 on failure.
        long iResult = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db.isOpen())
            {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_START, sibdatabean.getStart());
                values.put(COLUMN_NAME_MODNAME,sibdatabean.getModname());
                values.put(COLUMN_NAME_FUNCNAME,sibdatabean.getFuncname());
                values.put(COLUMN_NAME_WORK_STARTTIME,sibdatabean.getWork_starttime());
                values.put(COLUMN_NAME_WORK_ENDTIME,sibdatabean.getWork_endtime());
                values.put(COLUMN_NAME_TIME_GAP,sibdatabean.getTime_gap());

                // Nothing checks for an existing 'eim' row first, so repeated saves can leave
                // several rows. The reader only returns the first of them.
                iResult = db.insert(TABLE_NAME_SIDDATAINFO, null, values);
            }
        }
        catch (Exception e)
        {
            EimLoger.e(TAG, "签到数据库存入数据异常= "+e.toString());
        }
        return iResult;
    }

    /**
     * 删除签到数据
     * @throws Exception
     */
    synchronized  public void deleteTableData() throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Removes only the rows whose modname is 'eim', so rows under other module names remain.
        // The _id counter is not reset.
        String deleteTable = "DELETE FROM "+TABLE_NAME_SIDDATAINFO+" WHERE modname = 'eim'";
        db.execSQL(deleteTable);
    }

    /**
     * 删除
     * @throws Exception
     */
    synchronized  public void clearTableData() throws Exception
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME_SIDDATAINFO,null,null);

        // clearTableData first deletes every row, then this resets the AUTOINCREMENT counter so
        // the next insert gets _id 1.
        String str = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME_SIDDATAINFO + "'";
        db.execSQL(str);
    }

    /**
     * 查询SidDataInfo_表返回SignInBean
     * @return SignInBean引用
     */
    synchronized public SignInBean selectTableData()
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Stays null when no 'eim' row exists or the query fails, so callers must check for null
        // before using the result.
        SignInBean sibdatabean = null;
        StringBuilder sbSelectInfo = new StringBuilder();
        sbSelectInfo.append("SELECT * FROM ").append(TABLE_NAME_SIDDATAINFO).append(" where ").append(COLUMN_NAME_MODNAME).append("=").append("'").append("eim").append("'");
          String sql_SelectInfo = sbSelectInfo.toString();
        EimLoger.i(TAG, "数据库表查询语句 = " + sql_SelectInfo);

        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql_SelectInfo, null);
            // The break makes this loop run at most once, which turns it into a read of the first
            // matching row.
            while (cursor.moveToFirst())//只取第一个
            {
                sibdatabean = new SignInBean();
                // Columns 1 to 6 are read by position, skipping _id at index 0. They must follow
                // the order start, modname, funcname, work_starttime, work_endtime, time_gap.
                sibdatabean.setStart(cursor.getString(1));
                sibdatabean.setModname(cursor.getString(2));
                sibdatabean.setFuncname(cursor.getString(3));
                sibdatabean.setWork_starttime(cursor.getString(4));
                sibdatabean.setWork_endtime(cursor.getString(5));
                sibdatabean.setTime_gap(cursor.getString(6));
                break;
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so a failed read returns null just like a
            // missing row.
            EimLoger.e(TAG, "数据库群组查询数据异常= "+e.toString());
            e.printStackTrace();
        }
        if(cursor != null)
        {
            cursor.close();
        }
        return sibdatabean;
    }

}
