/*
 * Stores group records in a per-user SQLite table named "groupinfo_" followed by the application's
 * uid, through one shared instance that gets its database from EimDbOpenHelper. The insert,
 * update, delete and clear methods use the writable database. The two readers map cursor columns 1
 * to 9 by position onto DbGroupinfoBean. Every public method is synchronized on the instance, so
 * calls from different threads run one at a time. The table name is fixed when the instance is
 * first built, so the instance keeps using that table even if the app's uid later changes.
 */
package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miretor.eim.EimApplication;
import com.miretor.eim.contact.bean.DbGroupinfoBean;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：群组数据表操作
 */
public class GroupinfoDao {
    private static final String TAG = "GroupinfoDao";

    //群组数据表
    public static final String TABLE_NAME_GROUPINFO_DAO = "groupinfo_";
    /**
     * Starts empty and is replaced in the constructor, so it only holds a usable table name once
     * getInstance has created the instance.
     */
    public String TABLE_NAME_GROUPINFO = "";

    /**
     * Column _id is index 0 and is never read. The readers take groupid through other as indexes 1
     * to 9, so the table's column order must match the order of these constants.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_GPID = "groupid";
    public static final String COLUMN_NAME_GPN = "groupname";
    public static final String COLUMN_NAME_MANAGER_ID = "managerid";
    public static final String COLUMN_NAME_MANAGERNAME = "managername";
    public static final String COLUMN_NAME_MEMBERLIST = "memberlist";
    public static final String COLUMN_NAME_GROUPINFO = "groupinfo";
    public static final String COLUMN_NAME_TOPSHOWDATE = "topshowdate";
    public static final String COLUMN_NAME_NODISTURB = "nodisturb";
    public static final String COLUMN_NAME_OTHER = "other";



    private static String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
    public static GroupinfoDao instance = null;

    private EimDbOpenHelper dbHelper;

    /**
     * Creates the instance lazily on first call. The static lock stops two threads from each
     * building their own instance.
     */
    synchronized public static GroupinfoDao getInstance(){
        if(instance == null){
            instance = new GroupinfoDao();
        }
        return instance;
    }

    private GroupinfoDao(){
        // For example, a uid of 1001 gives the table name groupinfo_1001.
        TABLE_NAME_GROUPINFO = TABLE_NAME_GROUPINFO_DAO+EimApplication.getInstance().getUid();
        dbHelper = EimDbOpenHelper.getInstance(EimApplication.getInstance());
    }

    /**
     * 删除
     * @throws Exception
     */
    synchronized  public void clearTableData() throws Exception
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Passing a null where clause deletes every row in this user's table.
        db.delete(TABLE_NAME_GROUPINFO,null,null);

        // Resets this table's AUTOINCREMENT counter so new _id values start again at 1. If
        // sqlite_sequence has no entry for the table, the update changes nothing.
        String str = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME_GROUPINFO + "'";
        db.execSQL(str);
    }

    /**
     * 存储1个群组数据
     * @param  groupInfo 群组信息（DbGroupinfoBean类型）
     * @throws Exception
     */
    synchronized public long saveGroupinfo(DbGroupinfoBean groupInfo) throws Exception
    {
        // Stays -1 when the database is not open. SQLiteDatabase.insert also returns -1 when the
        // insert fails, and otherwise returns the new row id.
        long iResult = -1;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen())
        {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_GPID, groupInfo.getGroupid());
            values.put(COLUMN_NAME_GPN, groupInfo.getGroupname());
            values.put(COLUMN_NAME_MANAGER_ID, groupInfo.getManagerid());
            values.put(COLUMN_NAME_MANAGERNAME, groupInfo.getManagername());
            values.put(COLUMN_NAME_MEMBERLIST, groupInfo.getMemberlist());
            values.put(COLUMN_NAME_GROUPINFO, groupInfo.getGroupinfo());
            values.put(COLUMN_NAME_TOPSHOWDATE, groupInfo.getTopshowdate());
            values.put(COLUMN_NAME_NODISTURB, groupInfo.getNodisturb());
            values.put(COLUMN_NAME_OTHER, groupInfo.getOther());

            // No lookup comes before the insert, so saving the same group id twice depends on the
            // caller or the table definition to keep one row per group.
            iResult = db.insert(TABLE_NAME_GROUPINFO, null, values);
        }
        return iResult;
    }

    /**
     * 更新1个group信息返回影响的行数。
     * @throws Exception
     */
    synchronized public long updateGroupinfo(String iD, DbGroupinfoBean groupInfo) throws Exception
    {
        long iResult = -1;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen())
        {
            // Every column except groupid is overwritten from the bean. The row is chosen by the
            // iD argument, not by the bean's own group id.
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_MANAGER_ID, groupInfo.getManagerid());
            values.put(COLUMN_NAME_GPN, groupInfo.getGroupname());
            values.put(COLUMN_NAME_MANAGER_ID, groupInfo.getManagerid());
            values.put(COLUMN_NAME_MANAGERNAME, groupInfo.getManagername());
            values.put(COLUMN_NAME_MEMBERLIST, groupInfo.getMemberlist());
            values.put(COLUMN_NAME_GROUPINFO, groupInfo.getGroupinfo());
            values.put(COLUMN_NAME_TOPSHOWDATE, groupInfo.getTopshowdate());
            values.put(COLUMN_NAME_NODISTURB, groupInfo.getNodisturb());
            values.put(COLUMN_NAME_OTHER, groupInfo.getOther());


            // Returns the number of rows matched, so 0 means no row has that group id.
            iResult = db.update(TABLE_NAME_GROUPINFO, values, "groupid=?", new String[] { iD });
        }
        return iResult;
    }

    /**
     * 查询groupID群组的所有消息数据--------------此条数据只应该有一条
     * @param groupID 群组的groupID
     * @return 群信息
     * @throws Exception
     */
    synchronized public DbGroupinfoBean selectGroupInfo(String groupID) throws Exception{

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Built before the query, so callers always get a bean and never null. If no row matches
        // or the query fails, every field keeps its default.
        DbGroupinfoBean groupInfoBean = new DbGroupinfoBean();

        StringBuilder sbSelectInfo = new StringBuilder();
        sbSelectInfo.append("SELECT * FROM ").append(TABLE_NAME_GROUPINFO).append(" where ").append(COLUMN_NAME_GPID).append("=?");
        String sql_SelectInfo = sbSelectInfo.toString();
        Log.i(TAG, "数据库表查询语句 = " + sql_SelectInfo);

        Cursor cursor = null;
        try
        {
            // String.valueOf turns a null groupID into the text "null", so a null id matches only
            // rows storing that text.
            cursor = db.rawQuery(sql_SelectInfo, new String[] { String.valueOf(groupID) });
            // moveToFirst followed by break makes this loop run at most once, so only the first
            // matching row is read.
            while (cursor.moveToFirst())
            {

                groupInfoBean.setGroupid(cursor.getString(1));
                groupInfoBean.setGroupname(cursor.getString(2));

                groupInfoBean.setManagerid(cursor.getString(3));
                groupInfoBean.setManagername(cursor.getString(4));
                groupInfoBean.setMemberlist(cursor.getString(5));
                groupInfoBean.setGroupinfo(cursor.getString(6));

                groupInfoBean.setTopshowdate(cursor.getString(7));
                // nodisturb is read as an int, while every other field is read as a string.
                groupInfoBean.setNodisturb(cursor.getInt(8));
                groupInfoBean.setOther(cursor.getString(9));
                break;
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so a failed query looks the same to the
            // caller as a group with no row.
            Log.e(TAG, "数据库群组查询数据异常= "+e.toString());
            e.printStackTrace();
        }
        if(cursor != null)
        {
            cursor.close();
        }
        return groupInfoBean;
    }


    /**
     * 查询所有的group数据返回List
     * @return 群信息list引用
     */
    synchronized public List<DbGroupinfoBean> getGroupInfos() {
        // Returned even on failure. If reading throws partway, the list keeps the beans added
        // before the error.
        ArrayList<DbGroupinfoBean> list = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            StringBuilder sbSelectInfo = new StringBuilder();
            sbSelectInfo.append("SELECT * FROM ").append(TABLE_NAME_GROUPINFO);

            String sql_SelectInfo = sbSelectInfo.toString();
            cursor = db.rawQuery(sql_SelectInfo, null);
            // A new cursor sits before the first row, so moveToNext visits every row from the
            // first to the last.
            while (cursor != null && cursor.moveToNext())
            {

                DbGroupinfoBean groupInfoBean = new DbGroupinfoBean();

                groupInfoBean.setGroupid(cursor.getString(1));
                groupInfoBean.setGroupname(cursor.getString(2));

                groupInfoBean.setManagerid(cursor.getString(3));
                groupInfoBean.setManagername(cursor.getString(4));
                groupInfoBean.setMemberlist(cursor.getString(5));
                groupInfoBean.setGroupinfo(cursor.getString(6));

                groupInfoBean.setTopshowdate(cursor.getString(7));
                groupInfoBean.setNodisturb(cursor.getInt(8));
                groupInfoBean.setOther(cursor.getString(9));

                list.add(groupInfoBean);
            }
        }
        catch (Exception e)
        {
            EimLoger.e(e.toString());
        }
        finally
        {
            // Closing happens in finally, so the cursor is released on both the normal path and
            // the error path.
            if(cursor != null)
            {

                cursor.close();
            }
        }
        return list;
    }
    /**
     * 删除某1个group信息返回影响的行数。
     * @throws Exception
     */
    synchronized public long deleteOneTableData(String iD) throws Exception
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuilder sbSelectInfo = new StringBuilder();

        sbSelectInfo.append(COLUMN_NAME_GPID).append("=?");
        String sql_SelectInfo = sbSelectInfo.toString();
        // Returns the number of rows deleted, which is 0 when the group id is absent.
        long iResult = db.delete(TABLE_NAME_GROUPINFO, sql_SelectInfo, new String[] { String.valueOf(iD) });
        return iResult;
    }

    /**
     * 更新检索到的某一个联系人置顶时间
     * @param  contactID 带更新置顶时间的联系人ID
     */
    synchronized public long updateContactTopShow( String contactID,String TopShowData) throws Exception
    {
        long iResult = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen())
        {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_TOPSHOWDATE, TopShowData);
            // Only topshowdate changes. contactID is matched against the groupid column, so it
            // must be a group id.
            iResult = db.update(TABLE_NAME_GROUPINFO, values, COLUMN_NAME_GPID + "= ? ", new String[] { contactID });

        }
        return iResult;
    }

    /**
     * 更新检索到的某一个联系人是否接收推送
     * @param  contactID 带更新的联系人ID
     */
    synchronized public long updateContactNodisturb( String contactID,int nodisturb) throws Exception
    {
        long iResult = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen())
        {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_NODISTURB, nodisturb);
            // Only nodisturb changes, in the row whose groupid equals contactID. Returns the
            // number of rows matched.
            iResult = db.update(TABLE_NAME_GROUPINFO, values, COLUMN_NAME_GPID + "= ? ", new String[] { contactID });

        }
        return iResult;
    }

}
