/*
 * Caches Notice, Meet, Apply, Approval, Payout, Summary and Copy beans in one SQLite table per
 * user, named oalist_ followed by the uid stored under "SPU_UID". Each save method maps a few bean
 * fields to their own columns and joins the rest into the single "other" column. It then inserts a
 * row, or updates the existing row with the same plan_id and type string. Each get method queries
 * rows by type, splits "other" back by position and rebuilds the beans, so a saver and its readers
 * must agree on the order of the pieces. The getUnRead* methods return unread rows followed by the
 * result of the matching getRead* call, giving one list with unread items on top. The save and get
 * methods rebuild the table name from the stored uid on every call, while the three update methods
 * use the name fixed when the object was built.
 */
package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miretor.eim.EimApplication;
import com.miretor.eim.oa.bean.Apply;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.Meet;
import com.miretor.eim.oa.bean.Notice;
import com.miretor.eim.oa.bean.Payout;
import com.miretor.eim.oa.bean.Summary;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;

/**
 * Every public method is synchronized on the instance, so the existence check and the insert or
 * update that follows it run as one step for callers that share this OaDao object. Calls on two
 * separate OaDao objects do not lock each other out. Nested calls such as getUnReadNotice calling
 * getReadNotice work because Java monitors are reentrant.
 */
public class OaDao {
    private static final String TAG = "OaDao";

    /**
     * Full table name, fixed once in the constructor from the uid stored at that moment. The
     * update methods other than the save methods write to this name. The select and insert paths rebuild the name from the
     * stored uid on every call.
     */
    public final String TABLE_NAME_OA;

    /**
     * Prefix of the per-user table name; the uid is appended straight after it, so a stored uid of
     * "1001" gives the table oalist_1001. The save and get methods append the current "SPU_UID"
     * value on each call instead of reading TABLE_NAME_OA.
     */
    public static final String TABLE_NAME_OA_DAO = "oalist_";

    public static final String TABLE_NAME_OA_ID = "_id";

    /**
     * Together with plan_type, this is the key every save method looks up before choosing insert
     * or update. updateNoticeDetele and updateReadOne match on plan_id alone, so they change the
     * rows of every type that share that id.
     */
    public static final String TABLE_NAME_OA_PLAN_ID = "plan_id";

    /**
     * Holds the caller-supplied type string. It is the only filter in getNotice, getMeet,
     * getSummary, getCopy and getTopItemTime, and updateAll rewrites read flags for all rows that
     * carry it.
     */
    public static final String TABLE_NAME_OA_PLAN_TYPE = "plan_type";

    /**
     * saveNotice, saveMeet, saveApply, saveApproval and savePayout store the bean's file value as
     * given, while saveSummary and saveCopy store flag() of it. The notice and meet readers read
     * the column with getInt; the others read it with getString.
     */
    public static final String TABLE_NAME_OA_PLAN_FILE = "plan_file";

    /**
     * Only saveNotice writes this column, setting 0 on insert and leaving it out of its update
     * branch. A value set through updateNoticeDetele therefore survives later saves of the same
     * notice. Only getUnReadNotice and getReadNotice require it to be 0.
     */
    public static final String TABLE_NAME_OA_DELETE = "notice_delete";

    /**
     * Every save method except saveSummary writes flag() output here, which is 0 or 1. The read
     * and unread queries compare it with exactly 1 and 0. Because updateAll and updateReadOne
     * store the caller's int unchanged, a row set to any other number matches neither query.
     */
    public static final String TABLE_NAME_OA_PLAN_READ = "plan_read";

    /**
     * Holds the DIVIDING-joined bean fields. The piece count depends on the method that wrote the
     * row: notice 12, meet 12, apply 8, approval 6, payout 9, summary 4, copy 9. Readers index the
     * split array by fixed position.
     */
    public static final String TABLE_NAME_OA_OTHER = "other";

    /**
     * Descending sort key for getNotice, the notice read and unread lists, getMeet, getSummary,
     * all three copy readers and getTopItemTime. Rows compare by SQLite's ordering of whatever
     * values were stored.
     */
    public static final String TABLE_NAME_OA_CREATETIME = "createtime";

    /**
     * Written by saveMeet, savePayout, saveSummary and saveCopy. getReadMeet and getUnReadMeet
     * sort on it, unlike getMeet, which sorts on createtime.
     */
    public static final String TABLE_NAME_OA_START_TIME = "start_time";

    /**
     * Written by saveApply, saveApproval, savePayout and saveCopy. It is the descending sort key
     * for the apply, approval and payout read and unread lists.
     */
    public static final String TABLE_NAME_OA_OPERATE_TIME = "plan_operatetime";

    public static final String TABLE_NAME_OA_TITLE = "title";

    /**
     * Every method, the read-only queries included, asks this helper for getWritableDatabase on
     * each call. The database is not closed in this class; only the cursors are.
     */
    private EimDbOpenHelper dbHelper;

    /**
     * Read once in the constructor and used only there to build TABLE_NAME_OA.
     */
    private String uid;

    /**
     * Separator between the pieces of the "other" column. Joining "a", "" and "c" gives
     * "a<##><##>c", and split(DIVIDING, -1) returns ["a", "", "c"]. StringBuilder appends a null
     * getter result as the text "null", so such a field reads back as the string "null", not as
     * null. A value that itself contains <##> splits into an extra piece and shifts every later
     * field by one position. split treats the separator as a regular expression, but "<##>" has no
     * special characters, so it matches literally.
     */
    private static final String DIVIDING = "<##>";

    /** 0/1 flag of a server field ("0", "1" or a read time); empty or "0" gives 0 */
    private static int flag(String value) {
        // Worked cases: "1" gives 1, " 0 " trims to "0" and gives 0, and any other non-empty text
        // such as "yes" gives 1.
        return (value == null || value.trim().length() == 0 || "0".equals(value.trim())) ? 0 : 1;
    }

    /**
     * The uid is read once here. For example, if the object is built while the stored uid is "7"
     * and the uid later becomes "8", getNotice reads oalist_8 while updateReadOne still writes
     * oalist_7.
     */
    public OaDao(Context context) {
        dbHelper = EimDbOpenHelper.getInstance(context);
        // The cast expects the stored preference to be a String; any other stored type would throw
        // ClassCastException from the constructor.
        uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
        TABLE_NAME_OA = TABLE_NAME_OA_DAO + uid;
    }

    /**
     * 数据库状态检查，当前总是返回 true
     */
    private boolean isDbOpen() {
        return true;
    }

    /**
     * Upserts one notice keyed by plan_id and type. Insert returns the new row id; update returns
     * the number of rows changed. The result is -1 when the write fails or any exception is
     * thrown.
     */
    public synchronized long saveNotice(Notice nt, String type) {
        // The database is opened before the try, so an exception from getWritableDatabase reaches
        // the caller instead of turning into a -1 result; the same holds in every method of this
        // class.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //拼凑字段
        StringBuilder otherBuilder = new StringBuilder();
        // Builds twelve pieces separated by eleven dividers. getNotice, getUnReadNotice and
        // getReadNotice read them back as other[0] to other[11], so any change to the order or
        // count must be repeated in all three readers.
        otherBuilder.append(nt.getMA_ADDUSERNAME()).append(DIVIDING)//发布人
                .append(nt.getATTACHES()).append(DIVIDING)//附件id
                .append(nt.getIN_ADDUSERID()).append(DIVIDING)//发布人id
                .append(nt.getMA_CONTENT()).append(DIVIDING)//内容
                .append(nt.getMA_FILES()).append(DIVIDING)//文件
                .append(nt.getIN_RETURN()).append(DIVIDING)//是否需要反馈
                .append(nt.getIN_SECRET()).append(DIVIDING)//是否是机密
                .append(nt.getIN_MAINID()).append(DIVIDING)//通知id
                .append(nt.getIN_ISDEL()).append(DIVIDING)//是否删除
                .append(nt.getIN_EXEUSERNAME()).append(DIVIDING)//接收人
                .append(nt.getIN_EXEUSERID()).append(DIVIDING)//接收人id
                .append(nt.getCOMPANY_ID());
        // Stays -1 if the guarded block is skipped or if an exception is thrown before insert or
        // update assigns it.
        long result = -1;
        Cursor c = null;
        try {
            if (isDbOpen()) {
                // This cursor is used only for its row count and is closed in the finally block on
                // every path.
                String sync = "SELECT * FROM " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                        + TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + " = ?";
                c = db.rawQuery(sync, new String[]{nt.getIN_ID(), type});
                // A count of 0 means insert. Any other count means update, and the update touches
                // every matching row, so two duplicate rows give a result of 2.
                if (c.getCount() == 0) {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, nt.getIN_ID());//通知单id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, nt.getATT_TYPE());//相关文件
                    // Set only when the row is first created; the update branch leaves
                    // notice_delete as it was.
                    vas.put(TABLE_NAME_OA_DELETE, 0);
                    // IN_READ is the read time: empty or "0" means unread.
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(nt.getIN_READ()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());//包含发布人、通知内容、是否需要反馈、是否机密、接收人、接收人id
                    vas.put(TABLE_NAME_OA_CREATETIME, nt.getIN_ADDTIME());//发布时间
                    vas.put(TABLE_NAME_OA_TITLE, nt.getIN_TITLE());//通知标题
                    // Android's insert returns the new row id, or -1 when the insert fails without
                    // throwing.
                    result = db.insert(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), null, vas);
                } else {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, nt.getIN_ID());//通知单id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, nt.getATT_TYPE());//相关文件
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(nt.getIN_READ()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());//包含发布人、通知内容、是否需要反馈、是否机密、接收人、接收人id
                    vas.put(TABLE_NAME_OA_CREATETIME, nt.getIN_ADDTIME());//发布时间
                    vas.put(TABLE_NAME_OA_TITLE, nt.getIN_TITLE());//通知标题
                    // The key columns are rewritten with the same values they are matched on, so
                    // an update never moves a row to another plan_id or type.
                    result = db.update(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), vas, TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + "=?", new String[]{nt.getIN_ID()
                            , type});
                }
            }
            // Returning from inside the try still runs the finally block, so the cursor is closed
            // before the caller gets the result.
            return result;
        } catch (Exception e) {
            // The exception is logged and swallowed, and control falls through to the final return
            // with result still -1.
            Log.e("OaDao", "saveNotice:" + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns every notice row of the given type, newest createtime first, including rows whose
     * notice_delete is set; the read and unread variants skip those. If a row fails to parse, the
     * catch ends the loop and the notices built so far are returned.
     */
    public synchronized ArrayList<Notice> getNotice(String type) {
        ArrayList<Notice> noticeList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // The type is bound as a query argument, while the table name is concatenated from the
            // stored uid.
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? order by " + TABLE_NAME_OA_CREATETIME
                    + " desc";
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Notice n = new Notice();
                n.setIN_ID(c.getString(c.getColumnIndex("plan_id")));//通知单id
                // plan_file comes back through getInt, while the other readers of this class,
                // apart from the meet readers, use getString for it.
                n.setATT_TYPE(c.getInt(c.getColumnIndex("plan_file")));//相关文件
                // The column holds the 0/1 flag, so IN_READ comes back as "0" or "1" rather than
                // the read time it was saved from. Saving the bean again gives the same flag,
                // because flag("1") is 1 and flag("0") is 0.
                n.setIN_READ(c.getString(c.getColumnIndex("plan_read")));//是否已读
                n.setIN_ADDTIME(c.getString(c.getColumnIndex("createtime")));//发布时间
                n.setIN_TITLE(c.getString(c.getColumnIndex("title")));//通知标题
                // split(..., -1) keeps trailing empty strings: "a<##>b<##>" gives ["a", "b", ""].
                // A null "other" throws NullPointerException and ends the loop through the catch.
                String[] other = (c.getString(c.getColumnIndex("other"))).split(DIVIDING, -1);
                n.setMA_ADDUSERNAME(other[0]);//发布人
                n.setATTACHES(other[1]);//附件id
                n.setIN_ADDUSERID(other[2]);//发布人id
                n.setMA_CONTENT(other[3]);//内容
                n.setMA_FILES(other[4]);//文件
                n.setIN_RETURN(other[5]);//是否需要反馈
                n.setIN_SECRET(other[6]);//是否是机密
                n.setIN_MAINID(other[7]);//通知单id
                n.setIN_ISDEL(other[8]);
                n.setIN_EXEUSERNAME(other[9]);//接收人
                n.setIN_EXEUSERID(other[10]);//接收人id
                n.setCOMPANY_ID(other[11]);
                noticeList.add(n);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return noticeList;
    }

    /**
     * Builds the unread, non-deleted notices of the type, newest first, then appends
     * getReadNotice(type). If the unread loop throws, the read rows are never appended and only
     * the unread notices parsed so far are returned.
     */
    public synchronized ArrayList<Notice> getUnReadNotice(String type) {
        ArrayList<Notice> noticeList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // Requires notice_delete = 0 and plan_read = 0; rows with any other read value fall
            // outside both this query and getReadNotice.
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_DELETE + " = 0 and "
                    + TABLE_NAME_OA_PLAN_READ + " = 0 order by " + TABLE_NAME_OA_CREATETIME
                    + " desc";
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Notice n = new Notice();
                n.setIN_ID(c.getString(c.getColumnIndex("plan_id")));//通知单id
                n.setATT_TYPE(c.getInt(c.getColumnIndex("plan_file")));//相关文件
                n.setIN_READ(c.getString(c.getColumnIndex("plan_read")));//是否已读
                n.setIN_ADDTIME(c.getString(c.getColumnIndex("createtime")));//发布时间
                n.setIN_TITLE(c.getString(c.getColumnIndex("title")));//通知标题
                // Needs twelve pieces, as in getNotice; a row written by another save method has a
                // different layout and stops the loop through the catch.
                String[] other = (c.getString(c.getColumnIndex("other"))).split(DIVIDING, -1);
                n.setMA_ADDUSERNAME(other[0]);//发布人
                n.setATTACHES(other[1]);//附件id
                n.setIN_ADDUSERID(other[2]);//发布人id
                n.setMA_CONTENT(other[3]);//内容
                n.setMA_FILES(other[4]);//文件
                n.setIN_RETURN(other[5]);//是否需要反馈
                n.setIN_SECRET(other[6]);//是否是机密
                n.setIN_MAINID(other[7]);//通知单id
                n.setIN_ISDEL(other[8]);
                n.setIN_EXEUSERNAME(other[9]);//接收人
                n.setIN_EXEUSERID(other[10]);//接收人id
                n.setCOMPANY_ID(other[11]);
                noticeList.add(n);
            }
            // Runs while this method's cursor is still open and the monitor is held; the reentrant
            // lock lets the nested synchronized call proceed. Any exception inside getReadNotice
            // is caught there, so this call returns that method's partial list instead of
            // throwing.
            noticeList.addAll(getReadNotice(type));
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return noticeList;
    }

    /**
     * Returns the read, non-deleted notices of the type, newest first. It serves both as the
     * second half of getUnReadNotice and as a standalone list.
     */
    public synchronized ArrayList<Notice> getReadNotice(String type) {
        ArrayList<Notice> noticeList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_DELETE + " = 0 and "
                    + TABLE_NAME_OA_PLAN_READ + " = 1 order by " + TABLE_NAME_OA_CREATETIME
                    + " desc";
            // Only the SQL text with its ? placeholder is logged; the bound type value is not.
            Log.i(TAG, "getNotice:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Notice n = new Notice();
                n.setIN_ID(c.getString(c.getColumnIndex("plan_id")));//通知单id
                n.setATT_TYPE(c.getInt(c.getColumnIndex("plan_file")));//相关文件
                n.setIN_READ(c.getString(c.getColumnIndex("plan_read")));//是否已读
                n.setIN_ADDTIME(c.getString(c.getColumnIndex("createtime")));//发布时间
                n.setIN_TITLE(c.getString(c.getColumnIndex("title")));//通知标题
                String[] other = (c.getString(c.getColumnIndex("other"))).split(DIVIDING, -1);
                n.setMA_ADDUSERNAME(other[0]);//发布人
                n.setATTACHES(other[1]);//附件id
                n.setIN_ADDUSERID(other[2]);//发布人id
                n.setMA_CONTENT(other[3]);//内容
                n.setMA_FILES(other[4]);//文件
                n.setIN_RETURN(other[5]);//是否需要反馈
                n.setIN_SECRET(other[6]);//是否是机密
                n.setIN_MAINID(other[7]);//通知单id
                n.setIN_ISDEL(other[8]);
                n.setIN_EXEUSERNAME(other[9]);//接收人
                n.setIN_EXEUSERID(other[10]);//接收人id
                n.setCOMPANY_ID(other[11]);
                noticeList.add(n);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return noticeList;
    }

    /**
     * Inserts or updates one meet keyed by MEET_ID and type, returning the new row id on insert,
     * the changed row count on update and -1 on failure or exception. Unlike saveNotice it never
     * writes notice_delete.
     */
    public synchronized long saveMeet(Meet m, String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //拼凑字段
        StringBuilder otherBuilder = new StringBuilder();
        // Twelve pieces, read back as other[0] to other[11] by getMeet, getReadMeet and
        // getUnReadMeet.
        otherBuilder.append(m.getATTACHES()).append(DIVIDING)//附件相关
                .append(m.getC_USER_NAME()).append(DIVIDING)//创建人
                .append(m.getJ_USER_NAME()).append(DIVIDING)//记录人
                .append(m.getCUSER_NAME()).append(DIVIDING)//操作人
                .append(m.getR_USER_NAME()).append(DIVIDING)//主持人
                .append(m.getS_USER_NAME()).append(DIVIDING)//使用人
                .append(m.getEND_TIME()).append(DIVIDING)//结束时间
                .append(m.getADDRESS()).append(DIVIDING)//地址
                .append(m.getPROCESS()).append(DIVIDING)//过程
                .append(m.getTYPE()).append(DIVIDING)//类型
                .append(m.getFLAG()).append(DIVIDING)//标识
                .append(m.getCUSER());//创建人id
        long result = -1;
        Cursor c = null;
        try {
            if (isDbOpen()) {
                String sync = "SELECT * FROM " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                        + TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + " = ?";
                c = db.rawQuery(sync, new String[]{m.getMEET_ID(), type});
                // The log runs after the query, so a failing query logs only through the catch.
                Log.i("OaDao", "saveMeet:" + sync);
                if (c.getCount() == 0) {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, m.getMEET_ID());//会议id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, m.getATT_TYPE());//文件
                    // IS_READ goes through flag(), so any non-empty value other than "0" marks the
                    // meeting read.
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(m.getIS_READ()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_CREATETIME, m.getCTIME());//创建时间
                    // start_time is the sort key of the meet read and unread lists, so a null
                    // start time changes where the row lands in them.
                    vas.put(TABLE_NAME_OA_START_TIME, m.getSTART_TIME());//开始时间
                    vas.put(TABLE_NAME_OA_TITLE, m.getTITLE());//标题
                    result = db.insert(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), null, vas);
                } else {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, m.getMEET_ID());//会议id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, m.getATT_TYPE());//文件
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(m.getIS_READ()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_CREATETIME, m.getCTIME());//创建时间
                    vas.put(TABLE_NAME_OA_START_TIME, m.getSTART_TIME());//开始时间
                    vas.put(TABLE_NAME_OA_TITLE, m.getTITLE());//标题
                    result = db.update(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), vas, TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + "=?", new String[]{m.getMEET_ID()
                            , type});
                }
            }
            return result;
        } catch (Exception e) {
            // Exceptions here are logged at info level, unlike the error-level logs of saveNotice;
            // the method still returns -1.
            Log.i(TAG, "saveMeet:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns every meet row of the type by descending createtime, with no read or delete filter.
     */
    public synchronized ArrayList<Meet> getMeet(String type) {
        ArrayList<Meet> meetList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? order by " + TABLE_NAME_OA_CREATETIME
                    + " desc";
            Log.i(TAG, "getMeet:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Meet n = new Meet();
                n.setMEET_ID(c.getString(c.getColumnIndex("plan_id")));//会议id
                // Read with getInt, as in the notice readers.
                n.setATT_TYPE(c.getInt(c.getColumnIndex("plan_file")));//文件
                n.setIS_READ(c.getString(c.getColumnIndex("plan_read")));//是否已读
                n.setCTIME(c.getString(c.getColumnIndex("createtime")));//创建时间
                n.setSTART_TIME(c.getString(c.getColumnIndex("start_time")));//开始时间
                n.setTITLE(c.getString(c.getColumnIndex("title")));//标题
                // Needs twelve pieces after split. A shorter array ends the loop through the catch.
                String[] other = (c.getString(c.getColumnIndex("other"))).split(DIVIDING, -1);
                n.setATTACHES(other[0]);//附件相关
                n.setC_USER_NAME(other[1]);//创建人
                n.setJ_USER_NAME(other[2]);//记录人
                n.setCUSER_NAME(other[3]);//操作人
                n.setR_USER_NAME(other[4]);//主持人
                n.setS_USER_NAME(other[5]);//使用人
                n.setEND_TIME(other[6]);//结束时间
                n.setADDRESS(other[7]);//地址
                n.setPROCESS(other[8]);//过程
                n.setTYPE(other[9]);//类型
                n.setFLAG(other[10]);//标识
                n.setCUSER(other[11]);//创建人id
                meetList.add(n);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return meetList;
    }

    /**
     * Returns the read meets of the type, sorted by descending start_time. notice_delete is not
     * checked here.
     */
    public synchronized ArrayList<Meet> getReadMeet(String type) {
        ArrayList<Meet> meetList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // The filter is plan_read = 1 with no notice_delete condition, which differs from the
            // notice queries.
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ + " = 1 order by "
                    + TABLE_NAME_OA_START_TIME + " desc";
            Log.i(TAG, "getMeet:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Meet n = new Meet();
                n.setMEET_ID(c.getString(c.getColumnIndex("plan_id")));//会议id
                n.setATT_TYPE(c.getInt(c.getColumnIndex("plan_file")));//文件
                n.setIS_READ(c.getString(c.getColumnIndex("plan_read")));//是否已读
                n.setCTIME(c.getString(c.getColumnIndex("createtime")));//创建时间
                n.setSTART_TIME(c.getString(c.getColumnIndex("start_time")));//开始时间
                n.setTITLE(c.getString(c.getColumnIndex("title")));//标题
                // A shorter "other" string, or a null one, ends the loop through the catch and
                // leaves the meets parsed so far.
                String[] other = (c.getString(c.getColumnIndex("other"))).split(DIVIDING, -1);
                n.setATTACHES(other[0]);//附件相关
                n.setC_USER_NAME(other[1]);//创建人
                n.setJ_USER_NAME(other[2]);//记录人
                n.setCUSER_NAME(other[3]);//操作人
                n.setR_USER_NAME(other[4]);//主持人
                n.setS_USER_NAME(other[5]);//使用人
                n.setEND_TIME(other[6]);//结束时间
                n.setADDRESS(other[7]);//地址
                n.setPROCESS(other[8]);//过程
                n.setTYPE(other[9]);//类型
                n.setFLAG(other[10]);//标识
                n.setCUSER(other[11]);//创建人id
                meetList.add(n);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return meetList;
    }

    /**
     * Unread meets by descending start_time, followed by getReadMeet(type). Unread items therefore
     * stay ahead of read ones even when their start times are older.
     */
    public synchronized ArrayList<Meet> getUnReadMeet(String type) {
        ArrayList<Meet> meetList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // Matches plan_read = 0 only; rows with any other flag appear in neither meet list.
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ + " = 0 order by "
                    + TABLE_NAME_OA_START_TIME + " desc";
            Log.i(TAG, "getMeet:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Meet n = new Meet();
                n.setMEET_ID(c.getString(c.getColumnIndex("plan_id")));//会议id
                n.setATT_TYPE(c.getInt(c.getColumnIndex("plan_file")));//文件
                n.setIS_READ(c.getString(c.getColumnIndex("plan_read")));//是否已读
                n.setCTIME(c.getString(c.getColumnIndex("createtime")));//创建时间
                n.setSTART_TIME(c.getString(c.getColumnIndex("start_time")));//开始时间
                n.setTITLE(c.getString(c.getColumnIndex("title")));//标题
                String[] other = (c.getString(c.getColumnIndex("other"))).split(DIVIDING, -1);
                n.setATTACHES(other[0]);//附件相关
                n.setC_USER_NAME(other[1]);//创建人
                n.setJ_USER_NAME(other[2]);//记录人
                n.setCUSER_NAME(other[3]);//操作人
                n.setR_USER_NAME(other[4]);//主持人
                n.setS_USER_NAME(other[5]);//使用人
                n.setEND_TIME(other[6]);//结束时间
                n.setADDRESS(other[7]);//地址
                n.setPROCESS(other[8]);//过程
                n.setTYPE(other[9]);//类型
                n.setFLAG(other[10]);//标识
                n.setCUSER(other[11]);//创建人id
                meetList.add(n);
            }
            // Reached only if every unread row parsed without error.
            meetList.addAll(getReadMeet(type));
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return meetList;
    }

    /**
     * Inserts or updates one apply keyed by plan_id and type. It returns the new row id, the
     * changed row count, or -1 on failure or exception. It writes plan_operatetime but not
     * start_time.
     */
    public synchronized long saveApply(Apply a, String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //拼凑字段
        StringBuilder otherBuilder = new StringBuilder();
        // Eight pieces, read back as other[0] to other[7] by getUnReadApply and getReadApply.
        otherBuilder.append(a.getPlan_addusername()).append(DIVIDING)//创建人
                .append(a.getCopyuserid()).append(DIVIDING)//抄送用户id
                .append(a.getPlan_content()).append(DIVIDING)//内容
                .append(a.getPlan_copyusername()).append(DIVIDING)//抄送用户
                .append(a.getFiles()).append(DIVIDING)//文件
                .append(a.getPlan_exeusername()).append(DIVIDING)//执行人
                .append(a.getPlan_priority()).append(DIVIDING)//优先级
                .append(a.getPlan_status());//状态
        long result = -1;
        Cursor c = null;
        try {
            if (isDbOpen()) {
                String sync = "SELECT * FROM " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                        + TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + " = ?";
                c = db.rawQuery(sync, new String[]{a.getPlan_id(), type});
                if (c.getCount() == 0) {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//申请单id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, a.getPlan_file());//文件
                    // A plan_read of null, empty or "0" gives 0; anything else gives 1.
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(a.getPlan_read()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//创建时间
                    // This value orders both apply lists, newest first.
                    vas.put(TABLE_NAME_OA_OPERATE_TIME, a.getPlan_operatetime());//操作时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    result = db.insert(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), null, vas);
                } else {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//申请单id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, a.getPlan_file());//文件
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(a.getPlan_read()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//创建时间
                    vas.put(TABLE_NAME_OA_OPERATE_TIME, a.getPlan_operatetime());//操作时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    result = db.update(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), vas, TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + "=?", new String[]{a.getPlan_id()
                            , type});
                }
            }
            return result;
        } catch (Exception e) {
            Log.e("OaDao", "saveApply:" + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Unread apply rows of the type by descending plan_operatetime, followed by
     * getReadApply(type). No list sorted by createtime is built for this bean.
     */
    public synchronized ArrayList<Apply> getUnReadApply(String type) {
        ArrayList<Apply> applyList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // The filter is plan_read = 0; notice_delete is not checked.
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ
                    + " = 0 order by " + TABLE_NAME_OA_OPERATE_TIME + " desc";
            Log.i(TAG, "getApply:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Apply a = new Apply();
                a.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//申请单id
                a.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                a.setPlan_read(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_READ)));//是否已读
                a.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                a.setPlan_operatetime(c.getString(c.getColumnIndex(TABLE_NAME_OA_OPERATE_TIME)));//操作时间
                a.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                // The eight-piece layout of saveApply is expected. A row saved by saveApproval
                // under the same type has only six pieces, so other[6] throws and stops the loop.
                String[] other = (c.getString(c.getColumnIndex(TABLE_NAME_OA_OTHER))).split(DIVIDING, -1);
                a.setPlan_addusername(other[0]);//发起人
                a.setCopyuserid(other[1]);//抄送用户id
                a.setPlan_content(other[2]);//内容
                a.setPlan_copyusername(other[3]);//抄送用户
                a.setFiles(other[4]);//文件
                a.setPlan_exeusername(other[5]);//执行人
                a.setPlan_priority(other[6]);//优先级
                a.setPlan_status(other[7]);//状态
                applyList.add(a);
            }
            // Skipped when the unread loop throws, so a single bad unread row also hides every
            // read row.
            applyList.addAll(getReadApply(type));
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return applyList;
    }

    /**
     * Read apply rows of the type by descending plan_operatetime; getUnReadApply also calls it as
     * the tail of its list.
     */
    public synchronized ArrayList<Apply> getReadApply(String type) {
        ArrayList<Apply> applyList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ
                    + " = 1 order by " + TABLE_NAME_OA_OPERATE_TIME + " desc";
            Log.i(TAG, "getApply:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Apply a = new Apply();
                a.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//申请单id
                a.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                a.setPlan_read(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_READ)));//是否已读
                a.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                a.setPlan_operatetime(c.getString(c.getColumnIndex(TABLE_NAME_OA_OPERATE_TIME)));//操作时间
                a.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                String[] other = (c.getString(c.getColumnIndex(TABLE_NAME_OA_OTHER))).split(DIVIDING, -1);
                a.setPlan_addusername(other[0]);//发起人
                a.setCopyuserid(other[1]);//抄送用户id
                a.setPlan_content(other[2]);//内容
                a.setPlan_copyusername(other[3]);//抄送用户
                a.setFiles(other[4]);//文件
                a.setPlan_exeusername(other[5]);//执行人
                a.setPlan_priority(other[6]);//优先级
                a.setPlan_status(other[7]);//状态
                applyList.add(a);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return applyList;
    }

    /**
     * Upserts one approval keyed by plan_id and type. Same columns, read flag and return value as
     * saveApply.
     */
    public synchronized long saveApproval(Approval a, String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //拼凑字段
        StringBuilder otherBuilder = new StringBuilder();
        // Six pieces in an order of their own, read as other[0] to other[5] by the approval
        // readers. The layout depends on the save method, not on the type string: apply readers
        // given these rows would index past the sixth piece and stop at their catch.
        otherBuilder.append(a.getPlan_exeusername()).append(DIVIDING)//执行人
                .append(a.getPlan_status_name()).append(DIVIDING)//状态的名称
                .append(a.getPlan_class_name()).append(DIVIDING)//流程名字
                .append(a.getPlan_status()).append(DIVIDING)//状态
                .append(a.getPlan_priority()).append(DIVIDING)//优先级
                .append(a.getPlan_addusername());//创建人
        long result = -1;
        Cursor c = null;
        try {
            if (isDbOpen()) {
                String sync = "SELECT * FROM " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                        + TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + " = ?";
                // Looks for a row with the same plan_id and type; the count alone decides between
                // insert and update.
                c = db.rawQuery(sync, new String[]{a.getPlan_id(), type});
                if (c.getCount() == 0) {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//申请单id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, a.getPlan_file());//文件
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(a.getPlan_read()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//创建时间
                    vas.put(TABLE_NAME_OA_OPERATE_TIME, a.getPlan_operatetime());//操作时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    result = db.insert(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), null, vas);
                } else {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//申请单id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, a.getPlan_file());//文件
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(a.getPlan_read()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//创建时间
                    vas.put(TABLE_NAME_OA_OPERATE_TIME, a.getPlan_operatetime());//操作时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    result = db.update(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), vas, TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + "=?", new String[]{a.getPlan_id()
                            , type});
                }
            }
            return result;
        } catch (Exception e) {
            Log.e("OaDao", "saveApply:" + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Unread approvals of the type by descending plan_operatetime, followed by
     * getReadApproval(type).
     */
    public synchronized ArrayList<Approval> getUnReadApproval(String type) {
        ArrayList<Approval> approvalList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // The filter is plan_read = 0, with no check on notice_delete.
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ
                    + " = 0 order by " + TABLE_NAME_OA_OPERATE_TIME + " desc";
            Log.i(TAG, "getApproval:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Approval a = new Approval();
                a.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//申请单id
                a.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                a.setPlan_read(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_READ)));//是否已读
                a.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                a.setPlan_operatetime(c.getString(c.getColumnIndex(TABLE_NAME_OA_OPERATE_TIME)));//操作时间
                a.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                // Needs at least six pieces; extra pieces are ignored, and fewer stop the loop
                // through the catch.
                String[] other = (c.getString(c.getColumnIndex(TABLE_NAME_OA_OTHER))).split(DIVIDING, -1);
                a.setPlan_exeusername(other[0]);//执行人
                a.setPlan_status_name(other[1]);//状态的名称
                a.setPlan_class_name(other[2]);//流程名字
                a.setPlan_status(other[3]);//状态
                a.setPlan_priority(other[4]);//优先级
                a.setPlan_addusername(other[5]);//创建人
                approvalList.add(a);
            }
            // Appended only after all unread rows parse; a throw in the loop skips it.
            approvalList.addAll(getReadApproval(type));
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return approvalList;
    }

    /**
     * Read approvals of the type, newest plan_operatetime first.
     */
    public synchronized ArrayList<Approval> getReadApproval(String type) {
        ArrayList<Approval> approvalList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ
                    + " = 1 order by " + TABLE_NAME_OA_OPERATE_TIME + " desc";
            Log.i(TAG, "getApproval:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Approval a = new Approval();
                a.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//申请单id
                a.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                a.setPlan_read(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_READ)));//是否已读
                a.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                a.setPlan_operatetime(c.getString(c.getColumnIndex(TABLE_NAME_OA_OPERATE_TIME)));//操作时间
                a.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                String[] other = (c.getString(c.getColumnIndex(TABLE_NAME_OA_OTHER))).split(DIVIDING, -1);
                a.setPlan_exeusername(other[0]);//执行人
                a.setPlan_status_name(other[1]);//状态的名称
                a.setPlan_class_name(other[2]);//流程名字
                a.setPlan_status(other[3]);//状态
                a.setPlan_priority(other[4]);//优先级
                a.setPlan_addusername(other[5]);//创建人
                approvalList.add(a);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return approvalList;
    }

    /**
     * Inserts or updates one payout keyed by plan_id and type. It is the only apply-like saver
     * that fills start_time as well as plan_operatetime. The return value is the new row id, the
     * changed row count, or -1.
     */
    public synchronized long savePayout(Payout a, String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //拼凑字段
        StringBuilder otherBuilder = new StringBuilder();
        // Nine pieces, read back as other[0]..other[8] by getUnReadPayout and getReadPayout, in the
        // same layout as saveCopy.
        otherBuilder.append(a.getPlan_etime()).append(DIVIDING)//截止时间
                .append(a.getPlan_type()).append(DIVIDING)//类型
                .append(a.getPlan_progress()).append(DIVIDING)//进度
                .append(a.getPlan_exeusername()).append(DIVIDING)//执行人
                .append(a.getPlan_status_name()).append(DIVIDING)//状态的名称
                .append(a.getPlan_priority()).append(DIVIDING)//优先级
                .append(a.getPlan_leftTime()).append(DIVIDING)//剩余时间
                .append(a.getPlan_class_name()).append(DIVIDING)//流程名字
                .append(a.getPlan_addusername());//创建人
        long result = -1;
        Cursor c = null;
        try {
            if (isDbOpen()) {
                String sync = "SELECT * FROM " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                        + TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + " = ?";
                // Both bound arguments come from the caller; a null plan_id binds as SQL NULL, and
                // "plan_id = NULL" never matches, so every such save takes the insert branch.
                c = db.rawQuery(sync, new String[]{a.getPlan_id(), type});
                if (c.getCount() == 0) {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//申请单id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, a.getPlan_file());//文件
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(a.getPlan_read()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//创建时间
                    // Stored so the readers can restore plan_stime; the payout lists themselves
                    // sort on plan_operatetime.
                    vas.put(TABLE_NAME_OA_START_TIME, a.getPlan_stime());//计划开始时间
                    vas.put(TABLE_NAME_OA_OPERATE_TIME, a.getPlan_operatetime());//操作时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    // Returns the new row id, or -1 if SQLite rejects the insert without throwing.
                    result = db.insert(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), null, vas);
                    Log.e("iiiiiiiiii", "insert---------------:" + result);
                } else {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//申请单id
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, a.getPlan_file());//文件
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(a.getPlan_read()));//是否已读
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//创建时间
                    vas.put(TABLE_NAME_OA_START_TIME, a.getPlan_stime());//计划开始时间
                    vas.put(TABLE_NAME_OA_OPERATE_TIME, a.getPlan_operatetime());//操作时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    result = db.update(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), vas, TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + "=?", new String[]{a.getPlan_id()
                            , type});
                }
            }
            return result;
        } catch (Exception e) {
            Log.e("OaDao", "savePayout:" + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Unread payouts of the type by descending plan_operatetime, followed by getReadPayout(type).
     */
    public synchronized ArrayList<Payout> getUnReadPayout(String type) {
        ArrayList<Payout> payoutList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // The filter is plan_read = 0; plan_read = 1 rows come from getReadPayout.
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ
                    + " = 0 order by " + TABLE_NAME_OA_OPERATE_TIME + " desc";
            Log.i(TAG, "getPayout:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Payout a = new Payout();
                a.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//申请单id
                a.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                a.setPlan_read(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_READ)));//是否已读
                a.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                a.setPlan_stime(c.getString(c.getColumnIndex(TABLE_NAME_OA_START_TIME)));//计划开始时间
                a.setPlan_operatetime(c.getString(c.getColumnIndex(TABLE_NAME_OA_OPERATE_TIME)));//操作时间
                a.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                // Nine pieces in the savePayout order; other[8] must exist or the catch ends the
                // loop.
                String[] other = (c.getString(c.getColumnIndex(TABLE_NAME_OA_OTHER))).split(DIVIDING, -1);
                a.setPlan_etime(other[0]);//截止时间
                a.setPlan_type(other[1]);//类型
                a.setPlan_progress(other[2]);//进度
                a.setPlan_exeusername(other[3]);//执行人
                a.setPlan_status_name(other[4]);//状态的名称
                a.setPlan_priority(other[5]);//优先级
                a.setPlan_leftTime(other[6]);//剩余时间
                a.setPlan_class_name(other[7]);//流程名字
                a.setPlan_addusername(other[8]);//创建人
                payoutList.add(a);
            }
            // Skipped if any unread row failed to parse.
            payoutList.addAll(getReadPayout(type));
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return payoutList;
    }

    /**
     * Read payouts of the type, newest plan_operatetime first.
     */
    public synchronized ArrayList<Payout> getReadPayout(String type) {
        ArrayList<Payout> payoutList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // Matches only plan_read = 1.
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ
                    + " = 1 order by " + TABLE_NAME_OA_OPERATE_TIME + " desc";
            Log.i(TAG, "getPayout:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Payout a = new Payout();
                a.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//申请单id
                a.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                a.setPlan_read(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_READ)));//是否已读
                a.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                a.setPlan_stime(c.getString(c.getColumnIndex(TABLE_NAME_OA_START_TIME)));//计划开始时间
                a.setPlan_operatetime(c.getString(c.getColumnIndex(TABLE_NAME_OA_OPERATE_TIME)));//操作时间
                a.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                String[] other = (c.getString(c.getColumnIndex(TABLE_NAME_OA_OTHER))).split(DIVIDING, -1);
                a.setPlan_etime(other[0]);//截止时间
                a.setPlan_type(other[1]);//类型
                a.setPlan_progress(other[2]);//进度
                a.setPlan_exeusername(other[3]);//执行人
                a.setPlan_status_name(other[4]);//状态的名称
                a.setPlan_priority(other[5]);//优先级
                a.setPlan_leftTime(other[6]);//剩余时间
                a.setPlan_class_name(other[7]);//流程名字
                a.setPlan_addusername(other[8]);//创建人
                payoutList.add(a);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return payoutList;
    }

    /**
     * Upserts one summary keyed by plan_id and type (my_zj / other_zj keep their own rows).
     * plan_read is not set on either path.
     */
    public synchronized long saveSummary(Summary a, String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //拼凑字段
        StringBuilder otherBuilder = new StringBuilder();
        // Four pieces, read as other[0] to other[3] by getSummary.
        otherBuilder.append(a.getPlan_class_name()).append(DIVIDING)//流程名字
                .append(a.getPlan_etime()).append(DIVIDING)//截止时间
                .append(a.getPlan_addusername()).append(DIVIDING)//创建人
                .append(a.getPlan_exeusername());//执行人
        long result = -1;
        Cursor c = null;
        try {
            if (isDbOpen()) {
                // The lookup is the same as in the other savers; only the spacing around the =
                // signs differs.
                String sync = "SELECT * FROM " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                        + TABLE_NAME_OA_PLAN_ID + "=? and " + TABLE_NAME_OA_PLAN_TYPE + "=?";
                c = db.rawQuery(sync, new String[]{a.getPlan_id(), type});
                // A count of 0 inserts; otherwise every row with this plan_id and type is updated
                // and the count is returned.
                if (c.getCount() == 0) {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//流程ID
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    // plan_file is stored as a 0/1 flag. getSummary reads this column back as a string.
                    vas.put(TABLE_NAME_OA_PLAN_FILE, flag(a.getPlan_file()));//文件
                    // createtime orders getSummary, newest first.
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//计划表创建时间
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_START_TIME, a.getPlan_stime());//计划开始时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    result = db.insert(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), null, vas);
                } else {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//流程ID
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, flag(a.getPlan_file()));//文件
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//计划表创建时间
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_START_TIME, a.getPlan_stime());//计划开始时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    // plan_read is left out here as well, so its value is whatever the row already
                    // held.
                    result = db.update(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), vas, TABLE_NAME_OA_PLAN_ID + "=? and " + TABLE_NAME_OA_PLAN_TYPE + "=?", new String[]{a.getPlan_id(), type});
                }
            }
            return result;
        } catch (Exception e) {
            Log.i(TAG, "saveSummary:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns every summary row of the type by descending createtime. There is no read or unread
     * split for this bean.
     */
    public synchronized ArrayList<Summary> getSummary(String type) {
        ArrayList<Summary> summaryList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? order by " + TABLE_NAME_OA_CREATETIME
                    + " desc";
            Log.i(TAG, "getSummary:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Summary n = new Summary();
                n.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//流程id
                // Comes back as "0" or "1", because saveSummary stored flag() of the original
                // value.
                n.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                n.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                n.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                n.setPlan_stime(c.getString(c.getColumnIndex(TABLE_NAME_OA_START_TIME)));//计划开始时间
                // A row with fewer than four pieces stops the loop through the catch; extra pieces
                // are ignored.
                String[] other = (c.getString(c.getColumnIndex(TABLE_NAME_OA_OTHER))).split(DIVIDING, -1);
                n.setPlan_class_name(other[0]);//流程名字
                n.setPlan_etime(other[1]);//截止时间
                n.setPlan_addusername(other[2]);//创建人
                n.setPlan_exeusername(other[3]);//执行人
                summaryList.add(n);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return summaryList;
    }

    /**
     * Upserts one copy keyed by plan_id and type. plan_file and plan_read are stored as 0/1 flags.
     */
    public synchronized long saveCopy(Copy a, String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //拼凑字段
        StringBuilder otherBuilder = new StringBuilder();
        // Nine pieces in the same order as savePayout, read back by getUnReadCopy and getReadCopy;
        // getCopy does not split them.
        otherBuilder.append(a.getPlan_etime()).append(DIVIDING)//截止时间
                .append(a.getPlan_type()).append(DIVIDING)//类型
                .append(a.getPlan_progress()).append(DIVIDING)//进度
                .append(a.getPlan_exeusername()).append(DIVIDING)//执行人
                .append(a.getPlan_status_name()).append(DIVIDING)//状态的名称
                .append(a.getPlan_priority()).append(DIVIDING)//优先级(CopyNewAdapter读plan_priority)
                .append(a.getPlan_leftTime()).append(DIVIDING)//剩余时间
                .append(a.getPlan_class_name()).append(DIVIDING)//流程名字
                .append(a.getPlan_addusername());//创建人
        long result = -1;
        Cursor c = null;
        try {
            if (isDbOpen()) {
                String sync = "SELECT * FROM " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                        + TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + " = ?";
                // The existence check decides between insert and update; duplicates are all
                // updated.
                c = db.rawQuery(sync, new String[]{a.getPlan_id(), type});
                if (c.getCount() == 0) {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//流程ID
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, flag(a.getPlan_file()));//文件
                    // start_time and plan_operatetime are stored, but the copy readers sort on
                    // createtime.
                    vas.put(TABLE_NAME_OA_START_TIME, a.getPlan_stime());//开始时间
                    vas.put(TABLE_NAME_OA_OPERATE_TIME, a.getPlan_operatetime());//操作时间
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(a.getPlan_read()));//是否已读
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//计划表创建时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    result = db.insert(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), null, vas);
                } else {
                    ContentValues vas = new ContentValues();
                    vas.put(TABLE_NAME_OA_PLAN_ID, a.getPlan_id());//流程ID
                    vas.put(TABLE_NAME_OA_PLAN_TYPE, type);//类型
                    vas.put(TABLE_NAME_OA_PLAN_FILE, flag(a.getPlan_file()));//文件
                    vas.put(TABLE_NAME_OA_START_TIME, a.getPlan_stime());//开始时间
                    vas.put(TABLE_NAME_OA_OPERATE_TIME, a.getPlan_operatetime());//操作时间
                    vas.put(TABLE_NAME_OA_OTHER, otherBuilder.toString());
                    vas.put(TABLE_NAME_OA_PLAN_READ, flag(a.getPlan_read()));//是否已读
                    vas.put(TABLE_NAME_OA_CREATETIME, a.getPlan_addtime());//计划表创建时间
                    vas.put(TABLE_NAME_OA_TITLE, a.getPlan_title());//标题
                    result = db.update(TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""), vas, TABLE_NAME_OA_PLAN_ID + " = ? and " + TABLE_NAME_OA_PLAN_TYPE + "=?", new String[]{a.getPlan_id()
                            , type});
                }
            }
            return result;
        } catch (Exception e) {
            Log.i(TAG, "saveCopy:" + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns all copy rows of the type by descending createtime and fills only the five
     * column-backed fields. The "other" column is not split, so the fields kept there hold
     * whatever a new Copy starts with, and a malformed "other" never ends this loop.
     */
    public synchronized ArrayList<Copy> getCopy(String type) {
        ArrayList<Copy> copyList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? order by " + TABLE_NAME_OA_CREATETIME
                    + " desc";
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Copy n = new Copy();
                n.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//流程ID
                // Holds "0" or "1", because saveCopy stored flag() of the file value.
                n.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                n.setPlan_read(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_READ)));//是否已读
                n.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                n.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                copyList.add(n);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return copyList;
    }

    /**
     * Unread copies of the type by descending createtime, followed by getReadCopy(type). Unlike
     * the payout lists, which share the same "other" layout, these sort on createtime rather than
     * plan_operatetime.
     */
    public synchronized ArrayList<Copy> getUnReadCopy(String type) {
        ArrayList<Copy> copyList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ
                    + " = 0 order by " + TABLE_NAME_OA_CREATETIME + " desc";
            Log.i(TAG, "getCopy:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Copy n = new Copy();
                n.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//流程ID
                n.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                n.setPlan_read(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_READ)));//是否已读
                n.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                n.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                // Nine pieces are expected; fewer end the loop through the catch with the copies
                // parsed so far.
                String[] other = (c.getString(c.getColumnIndex(TABLE_NAME_OA_OTHER))).split(DIVIDING, -1);
                n.setPlan_etime(other[0]);//截止时间
                n.setPlan_type(other[1]);//类型
                n.setPlan_progress(other[2]);//进度
                n.setPlan_exeusername(other[3]);//执行人
                n.setPlan_status_name(other[4]);//状态的名称
                n.setPlan_priority(other[5]);//优先级
                n.setPlan_leftTime(other[6]);//剩余时间
                n.setPlan_class_name(other[7]);//流程名字
                n.setPlan_addusername(other[8]);//创建人
                copyList.add(n);
            }
            // Appended only when every unread row parsed.
            copyList.addAll(getReadCopy(type));
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return copyList;
    }

    /**
     * Read copies of the type, newest createtime first.
     */
    public synchronized ArrayList<Copy> getReadCopy(String type) {
        ArrayList<Copy> copyList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // Matches plan_read = 1 only; notice_delete is not part of the filter.
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? and " + TABLE_NAME_OA_PLAN_READ
                    + " = 1 order by " + TABLE_NAME_OA_CREATETIME + " desc";
            Log.i(TAG, "getCopy:" + sql);
            c = db.rawQuery(sql, new String[]{type});
            while (c != null && c.moveToNext()) {
                Copy n = new Copy();
                n.setPlan_id(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_ID)));//流程ID
                n.setPlan_file(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_FILE)));//文件
                n.setPlan_read(c.getString(c.getColumnIndex(TABLE_NAME_OA_PLAN_READ)));//是否已读
                n.setPlan_addtime(c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME)));//创建时间
                n.setPlan_title(c.getString(c.getColumnIndex(TABLE_NAME_OA_TITLE)));//标题
                String[] other = (c.getString(c.getColumnIndex(TABLE_NAME_OA_OTHER))).split(DIVIDING, -1);
                n.setPlan_etime(other[0]);//截止时间
                n.setPlan_type(other[1]);//类型
                n.setPlan_progress(other[2]);//进度
                n.setPlan_exeusername(other[3]);//执行人
                n.setPlan_status_name(other[4]);//状态的名称
                n.setPlan_priority(other[5]);//优先级
                n.setPlan_leftTime(other[6]);//剩余时间
                n.setPlan_class_name(other[7]);//流程名字
                n.setPlan_addusername(other[8]);//创建人
                copyList.add(n);
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return copyList;
    }

    //更新通知删除标记
    public synchronized long updateNoticeDetele(int result, String plan_id) {
        // Sets notice_delete on every row with this plan_id in the table named at construction,
        // whatever its type, and returns the number of rows changed. None of the three update
        // methods catch exceptions, so a database error reaches the caller.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long detele = -1;
        if (isDbOpen()) {
            ContentValues vas = new ContentValues();
            // The int is stored as given. getUnReadNotice and getReadNotice list a row only while
            // this value is 0.
            vas.put(TABLE_NAME_OA_DELETE, result);
            detele = db.update(TABLE_NAME_OA, vas, TABLE_NAME_OA_PLAN_ID + "=?", new String[]{plan_id});
        }
        return detele;
    }

    //按类型更新全部是否已读
    public synchronized long updateAll(String type, int result) {
        // Sets plan_read to the given int on every row of the type and returns the row count. For
        // example, updateAll(type, 1) moves all those rows from the unread half of a getUnRead*
        // list to its read half.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long readone = -1;
        if (isDbOpen()) {
            ContentValues vas = new ContentValues();
            vas.put(TABLE_NAME_OA_PLAN_READ, result);
            // Uses the table name fixed at construction, not the current stored uid.
            readone = db.update(TABLE_NAME_OA, vas, TABLE_NAME_OA_PLAN_TYPE + "=?", new String[]{type});
        }
        return readone;
    }

    //更新单条是否已读
    public synchronized long updateReadOne(int result, String plan_id) {
        // Sets plan_read on every row with this plan_id, across all types, and returns how many
        // rows changed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long readone = -1;
        if (isDbOpen()) {
            ContentValues vas = new ContentValues();
            vas.put(TABLE_NAME_OA_PLAN_READ, result);
            // Matching on plan_id alone means a notice and a meet that share an id are both
            // marked.
            readone = db.update(TABLE_NAME_OA, vas, TABLE_NAME_OA_PLAN_ID + "=?", new String[]{plan_id});
        }
        return readone;
    }

    /**
     * Returns the createtime of the row that sorts first under descending createtime for the type.
     * It returns "" when the type has no rows or when the query throws.
     */
    public synchronized String getTopItemTime(String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            String sql = "select * from " + TABLE_NAME_OA_DAO + (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "") + " WHERE "
                    + TABLE_NAME_OA_PLAN_TYPE + " = ? order by " + TABLE_NAME_OA_CREATETIME
                    + " desc limit 1";
            c = db.rawQuery(sql, new String[]{type});
            if (c != null && c.moveToNext()) {
                // The value is taken before the finally block closes the cursor, so the returned
                // string remains valid.
                return c.getString(c.getColumnIndex(TABLE_NAME_OA_CREATETIME));
            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached when no row matched or an exception was caught.
        return "";
    }
}
