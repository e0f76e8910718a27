/*
 * Keeps LBS records in a per-user table named "LbsDataInfo_" plus the application's uid, through
 * one lazily created shared instance backed by EimDbOpenHelper. The class saves rows, deletes the
 * rows whose modname is 'LBS', clears the whole table, and reads back the first 'LBS' row as an
 * LbsDataBean. The save and select methods catch their own exceptions and signal failure with -1
 * or null. The two delete methods let exceptions reach the caller.
 */
package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miretor.eim.EimApplication;
import com.miretor.eim.lbs.LbsDataBean;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

/**
 * 功能描述：LBS数据表操作
 */
public class LbsDataDao {
    private static final String TAG = "LbsDataDao";

    //LBS数据表
    public static final String TABLE_NAME_LBSDATAINFO_DAO = "LbsDataInfo_";
    public String TABLE_NAME_LBSDATAINFO = "";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_START = "start";
    public static final String COLUMN_NAME_MODNAME = "modname";
    public static final String COLUMN_NAME_FUNCNAME = "funcname";
    public static final String COLUMN_NAME_FREQ = "freq";

    private static String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
    public static LbsDataDao instance = null;

    private EimDbOpenHelper dbHelper;

    synchronized public static LbsDataDao getInstance(){
        if(instance == null){
            instance = new LbsDataDao();
        }
        return instance;
    }

    private LbsDataDao(){
        // The table name is fixed here from the uid at creation time, and the instance keeps it
        // afterwards.
        TABLE_NAME_LBSDATAINFO = TABLE_NAME_LBSDATAINFO_DAO+EimApplication.getInstance().getUid();
        dbHelper = EimDbOpenHelper.getInstance(EimApplication.getInstance());
    }

    /**
     * 存储1个lbs数据
     * @param  lbsdatabean lbs信息（lbsdataBean类型）
     */
    synchronized public long saveLbsDatainfo(LbsDataBean lbsdatabean)
    {
        // Stays -1 if the database is not open or an exception is caught. Otherwise it holds the
        // row id returned by insert, which is itself -1 when the insert fails.
        long iResult = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db.isOpen())
            {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_START, lbsdatabean.getStart());
                values.put(COLUMN_NAME_MODNAME,lbsdatabean.getModname());
                values.put(COLUMN_NAME_FUNCNAME,lbsdatabean.getFuncname());
                values.put(COLUMN_NAME_FREQ,lbsdatabean.getFreq());

                iResult = db.insert(TABLE_NAME_LBSDATAINFO, null, values);
            }
        }
        catch (Exception e)
        {
            EimLoger.e(TAG, "LBS数据库群组存入数据异常= "+e.toString());
        }
        return iResult;
    }

    /**
     * 删除lbs
     * @throws Exception
     */
    synchronized  public void deleteTableData() throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Removes only the rows whose modname is 'LBS' and leaves the AUTOINCREMENT counter alone,
        // unlike clearTableData.
        String deleteTable = "DELETE FROM "+TABLE_NAME_LBSDATAINFO+" WHERE modname = 'LBS'";
        db.execSQL(deleteTable);
    }

    /**
     * 删除
     * @throws Exception
     */
    synchronized  public void clearTableData() throws Exception
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME_LBSDATAINFO,null,null);

        // After deleting all rows, this resets the table's entry in sqlite_sequence so new _id
        // values restart at 1.
        String str = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME_LBSDATAINFO + "'";
        db.execSQL(str);
    }

    /**
     * 查询LbsDataInfo_表返回LbsDataBean
     * @return LbsDataBean引用
     */
    synchronized public LbsDataBean selectTableData()
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Stays null when no 'LBS' row exists or the query throws, so callers must check for null.
        LbsDataBean lbsdatabean = null;
        StringBuilder sbSelectInfo = new StringBuilder();
        sbSelectInfo.append("SELECT * FROM ").append(TABLE_NAME_LBSDATAINFO).append(" where ").append(COLUMN_NAME_MODNAME).append("=").append("'").append("LBS").append("'");
          String sql_SelectInfo = sbSelectInfo.toString();
        EimLoger.i(TAG, "数据库表查询语句 = " + sql_SelectInfo);

        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql_SelectInfo, null);
            while (cursor.moveToFirst())//只取第一个
            {
                lbsdatabean = new LbsDataBean();
                // Reads columns 1 to 4 by position, skipping _id at index 0, so the table must
                // list start, modname, funcname and freq in that order.
                lbsdatabean.setStart(cursor.getString(1));
                lbsdatabean.setModname(cursor.getString(2));
                lbsdatabean.setFuncname(cursor.getString(3));
                lbsdatabean.setFreq(cursor.getString(4));
                break;
            }
        } catch (Exception e) {
            EimLoger.e(TAG, "数据库群组查询数据异常= "+e.toString());
            e.printStackTrace();
        }
        if(cursor != null)
        {
            cursor.close();
        }
        return lbsdatabean;
    }

}
