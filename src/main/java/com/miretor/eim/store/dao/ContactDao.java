/*
 * Keeps the current user's contacts in a per-user SQLite table keyed by the userid column, with
 * each profile stored in the userinfo column as Base64-encoded JSON. A single lazily created
 * instance owns the table name and the shared EimDbOpenHelper, and all public methods are
 * synchronized on it. Writes insert a row, replace or patch one row by userid, delete by userid,
 * or clear the table. Reads either copy raw columns into a DbContactsInfoBean or decode userinfo
 * into a PersonInfoBean, a PersonBean, a display name or a list of people. Read methods catch and
 * log failures and still return a bean or list, while write methods let exceptions reach the
 * caller.
 */
package com.miretor.eim.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miretor.eim.EimApplication;
import com.miretor.eim.contact.bean.CompanyInfoBean;
import com.miretor.eim.contact.bean.DbContactsInfoBean;
import com.miretor.eim.contact.bean.PersonBean;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ContactDao {

    //表名
    public String TABLE_NAME_CONTACT = "";
    /**
     * The user's uid is appended to this prefix, so uid "1001" gives "contactsinfo_1001".
     */
    public static final String TABLE_NAME_CONTACT_DAO = "contactsinfo_";
    //字段
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_UID = "userid";
    /**
     * Column index 2 in SELECT * results; the person readers Base64-decode it and parse JSON with
     * keys such as user_id, user_name and department_id.
     */
    public static final String COLUMN_NAME_UIFO = "userinfo";
    /**
     * Written as a string, both by saveContactInfo and by updateContactTopShow.
     */
    public static final String COLUMN_NAME_TOPSHOW_DATE = "topshowdate";
    /**
     * Written and read back as an int flag.
     */
    public static final String COLUMN_NAME_NODISTURB = "nodisturb";
    public static final String COLUMN_NAME_OTHER = "other";

    private static final String TAG = "ContactDao";
    private static String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
    private EimDbOpenHelper dbHelper;

    public static ContactDao instance = null;

    /**
     * The table name is fixed on first construction from the uid at that time; every later
     * getInstance call reuses it.
     */
    private ContactDao() {
        TABLE_NAME_CONTACT = TABLE_NAME_CONTACT_DAO + EimApplication.getInstance().getUid();
        dbHelper = EimDbOpenHelper.getInstance(EimApplication.getInstance());
    }

    public static synchronized ContactDao getInstance() {
        if (instance == null) {
            instance = new ContactDao();
        }
        return instance;
    }

    /**
     * Deletes all rows, then zeroes the table's sqlite_sequence entry so an AUTOINCREMENT _id
     * starts again at 1; where no entry exists the update changes nothing.
     */
    public synchronized void clearTableData() throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME_CONTACT, null, null);
        String sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME_CONTACT + "'";
        db.execSQL(sql);

    }

    //存一条数据
    public synchronized long saveContactInfo(DbContactsInfoBean contactsInfoBean) throws Exception {

        // Stays -1 if the database is not open; otherwise it receives the new row id, or -1 when
        // the insert fails. Nothing checks for an existing row with the same userid before
        // inserting.
        long id = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_UID, contactsInfoBean.getUserid());
            values.put(COLUMN_NAME_UIFO, contactsInfoBean.getUserinfo());
            values.put(COLUMN_NAME_TOPSHOW_DATE, contactsInfoBean.getTopshowdate());

            values.put(COLUMN_NAME_NODISTURB, contactsInfoBean.getNodisturb());
            values.put(COLUMN_NAME_OTHER, contactsInfoBean.getOther());

            //插入数据库
            id = db.insert(TABLE_NAME_CONTACT, null, values);

        }
        return id;
    }

    //更新表中某一条数据
    public synchronized long updateContactInfo(String contactId, DbContactsInfoBean contactsInfoBean) throws Exception {

        long id = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {

            // userid is left out of these values, so the matched row keeps its key while userinfo,
            // topshowdate, nodisturb and other are all replaced from the bean; the result is the
            // number of rows changed, 0 when contactId matches none.
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_UIFO, contactsInfoBean.getUserinfo());
            values.put(COLUMN_NAME_TOPSHOW_DATE, contactsInfoBean.getTopshowdate());

            values.put(COLUMN_NAME_NODISTURB, contactsInfoBean.getNodisturb());

            values.put(COLUMN_NAME_OTHER, contactsInfoBean.getOther());

            //根据用户id来更新  这个bean来替换 原来用户id的bean
            id = db.update(TABLE_NAME_CONTACT, values, COLUMN_NAME_UID + "=?", new String[]{contactId});
        }
        return id;
    }

    //更新表中数据  置顶
    public synchronized long updateContactTopShow(String contactId, String topShowData) throws Exception {

        // Only topshowdate changes, and the result is the count of rows whose userid equals
        // contactId.
        long id = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_TOPSHOW_DATE, topShowData);
            //根据用户id来更新
            id = db.update(TABLE_NAME_CONTACT, values, COLUMN_NAME_UID + "=?", new String[]{contactId});
            EimLoger.e("nono", "联系人表  准备设置置顶    code" + id + topShowData);
        }
        return id;
    }


    //用户id来查询联系人表

    public synchronized DbContactsInfoBean selectContactInfo(String contactId) {
        // The bean is created before the query, so callers always get a non-null object; when no
        // row matches, its fields keep the values of a fresh DbContactsInfoBean.
        DbContactsInfoBean contactsInfoBean = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        contactsInfoBean = new DbContactsInfoBean();
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT").append(" * ")
                .append("FROM").append(" ")
                .append(TABLE_NAME_CONTACT).append(" ")
                .append("where").append(" ")
                .append(COLUMN_NAME_UID)
                .append("=?");
        String selectInfoStatement = sb.toString();
        Log.i(TAG, "数据库表查询语句 = " + selectInfoStatement);
        try {
            cursor = db.rawQuery(selectInfoStatement, new String[]{String.valueOf(contactId)});
            // Only the first matching row is read, with columns 1 to 5 expected in the order
            // userid, userinfo, topshowdate, nodisturb, other; userinfo is copied still encoded.
            if (cursor.moveToFirst()) {
                contactsInfoBean.setUserid(cursor.getString(1));
                contactsInfoBean.setUserinfo(cursor.getString(2));
                contactsInfoBean.setTopshowdate(cursor.getString(3));
                contactsInfoBean.setNodisturb(cursor.getInt(4));
                contactsInfoBean.setOther(cursor.getString(5));
            }

        } catch (Exception e) {
            Log.e(TAG, "数据库联系人查询数据异常= " + e.toString());
            e.printStackTrace();
        }
        // Closing after the try block still runs when the query or a read threw, because that
        // exception is caught above.
        if (cursor != null) {
            cursor.close();

        }

        return contactsInfoBean;
    }


    //用userid来查询联系人

    public synchronized PersonInfoBean selectPersonInfo(String contactId) {
        PersonInfoBean persionInfoBean = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // An empty CompanyInfoBean is attached first, so the company fields below can be set
        // without a null check and callers get one even when no row matches.
        persionInfoBean = new PersonInfoBean();
        persionInfoBean.setCOMPANY_INFO(new CompanyInfoBean());
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT").append(" * ")
                .append("FROM").append(" ")
                .append(TABLE_NAME_CONTACT).append(" ")
                .append("where").append(" ")
                .append(COLUMN_NAME_UID)
                .append("=?");
        String selectInfoStatement = sb.toString();
        Log.i(TAG, "数据库表查询语句 = " + selectInfoStatement);
        try {
            cursor = db.rawQuery(selectInfoStatement, new String[]{String.valueOf(contactId)});
            if (cursor.moveToFirst()) {
                String personInfo = CommonUtils.toBase64Decode(cursor.getString(2));
                // json.getString throws when a key is absent, so fields set before the missing key
                // stay filled and later ones keep their defaults; the exception is logged below.
                JSONObject json = new JSONObject(personInfo);
                persionInfoBean.setUSER_ID(json.getString("user_id"));//user_id
                persionInfoBean.setTRUE_NAME(json.getString("user_name"));//true_name
                persionInfoBean.setAVATAR_PATH(json.getString("user_defined_avatar"));//AVATAR_PATH
                persionInfoBean.setUSER_POSITION(json.getString("position"));//USER_POSITION
                persionInfoBean.setMAIL(json.getString("mail"));//MAIL
                persionInfoBean.setSEX(json.getString("user_sex"));//SEX
                persionInfoBean.setMOBILE(json.getString("mobile"));//MOBILE
                persionInfoBean.setSELF_SIGNATURE(json.getString("selfdom_signature"));//SELF_SIGNATURE
                persionInfoBean.setDEPT_ID(json.getString("department_id"));//DEPT_ID
                persionInfoBean.setDEPT_NAME(json.getString("department_name"));//DEPT_NAME
                // The company id comes from shared preferences and defaults to an empty string,
                // while the department id and name are copied from the decoded profile.
                persionInfoBean.getCOMPANY_INFO().setCOMPANY_ID((String) SPUtils.get(EimApplication.getInstance(), "SPU_SYSTEM_COMPANY_ID", ""));
                persionInfoBean.getCOMPANY_INFO().setDEPT_ID(persionInfoBean.getDEPT_ID());
                persionInfoBean.getCOMPANY_INFO().setDEPT_NAME(persionInfoBean.getDEPT_NAME());
            }


        } catch (Exception e) {
            Log.e(TAG, "数据库查询数据异常= " + e.toString());
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();

        }

        return persionInfoBean;
    }


    //用userid来查询联系人  people bean

    public synchronized PersonBean selectPerson(String contactId) {
        PersonBean persions = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // This is the same lookup as selectPersonInfo, but only user id, avatar, mail, mobile and
        // signature are copied into the lighter PersonBean.
        persions = new PersonBean();
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT").append(" * ")
                .append("FROM").append(" ")
                .append(TABLE_NAME_CONTACT).append(" ")
                .append("where").append(" ")
                .append(COLUMN_NAME_UID)
                .append("=?");
        String selectInfoStatement = sb.toString();
        Log.i(TAG, "数据库表查询语句 = " + selectInfoStatement);
        try {
            cursor = db.rawQuery(selectInfoStatement, new String[]{String.valueOf(contactId)});
            if (cursor.moveToFirst()) {
                String personInfo = CommonUtils.toBase64Decode(cursor.getString(2));
                JSONObject json = new JSONObject(personInfo);
                persions.setUSER_ID(json.getString("user_id"));//user_id
                persions.setAVATAR_PATH(json.getString("user_defined_avatar"));//AVATAR_PATH
                persions.setMAIL(json.getString("mail"));//MAIL
                persions.setMOBILE(json.getString("mobile"));//MOBILE
                persions.setSELF_SIGNATURE(json.getString("selfdom_signature"));//SELF_SIGNATURE
            }


        } catch (Exception e) {
            Log.e(TAG, "数据库查询数据异常= " + e.toString());
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();

        }

        return persions;
    }


    //用userid来查询联系人

    public synchronized String getPersonName(String contactId) {
        PersonInfoBean persionInfoBean = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // From the first matching row, only user_id and user_name are decoded.
        persionInfoBean = new PersonInfoBean();
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT").append(" * ")
                .append("FROM").append(" ")
                .append(TABLE_NAME_CONTACT).append(" ")
                .append("where").append(" ")
                .append(COLUMN_NAME_UID)
                .append("=?");
        String selectInfoStatement = sb.toString();
        Log.i(TAG, "数据库表查询语句 = " + selectInfoStatement);
        try {
            cursor = db.rawQuery(selectInfoStatement, new String[]{String.valueOf(contactId)});
            if (cursor.moveToFirst()) {
                String personInfo = CommonUtils.toBase64Decode(cursor.getString(2));
                JSONObject json = new JSONObject(personInfo);
                persionInfoBean.setUSER_ID(json.getString("user_id"));//user_id
                persionInfoBean.setTRUE_NAME(json.getString("user_name"));//true_name
            }


        } catch (Exception e) {
            Log.e(TAG, "数据库查询数据异常= " + e.toString());
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();

        }


        // Falls back to contactId when the decoded name is an empty string or reading it throws;
        // for example, a profile with user_name "" looked up as "u42" returns "u42".
        String retruenStr;

        try {
            retruenStr = persionInfoBean.getTRUE_NAME();
            if ("".equals(retruenStr)) {
                retruenStr = contactId;
            }
        } catch (Exception e) {
            retruenStr = contactId;
            e.printStackTrace();
        }

        return retruenStr;
    }

    //获取所有人员信息

    public synchronized ArrayList<PersonInfoBean> getPersons() {
        // Every row is decoded into its own PersonInfoBean. If the query itself fails, the outer
        // catch logs it and returns whatever was collected, and an empty table yields an empty
        // list.
        ArrayList<PersonInfoBean> resentList = new ArrayList<PersonInfoBean>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT")
                    .append(" * ")
                    .append("FROM").append(" ")
                    .append(TABLE_NAME_CONTACT);


            String selectInfoStatement = sb.toString();

            cursor = db.rawQuery(selectInfoStatement, null);

            // A row whose info fails to decode or lacks a key is skipped; the other rows are still
            // returned.
            while (cursor != null && cursor.moveToNext()) {
                try {

                PersonInfoBean rb = new PersonInfoBean();
                //base64 json
                String personInfo = CommonUtils.toBase64Decode(cursor.getString(2));
                JSONObject json = new JSONObject(personInfo);
                //user_id
                rb.setUSER_ID(json.getString("user_id"));
                //user_name
                rb.setTRUE_NAME(json.getString("user_name"));
                //user_defined_avatar
                rb.setAVATAR_PATH(json.getString("user_defined_avatar"));

                rb.setUSER_POSITION(json.getString("position"));//USER_POSITION
                rb.setMAIL(json.getString("mail"));//邮箱
                rb.setMOBILE(json.getString("mobile"));//手机

                rb.setSELF_SIGNATURE(json.getString("selfdom_signature"));//个性签名
                // Unlike selectPersonInfo, the department name and company info are not filled
                // here, and sex is not read.
                rb.setDEPT_ID(json.getString("department_id"));//部门id
                resentList.add(rb);
                } catch (Exception e) {
                    EimLoger.e(e.toString());
                }

            }
        } catch (Exception e) {
            EimLoger.e(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return resentList;
    }

    /**
     * Returns the number of rows deleted for that userid, 0 when none matches; String.valueOf
     * turns a null contactId into the text "null".
     */
    public synchronized long deleteOneTableData(String contactId) throws Exception {

        long id = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append(COLUMN_NAME_UID)
                .append("=?");
        String selectInfoStatement = sb.toString();

        id = db.delete(TABLE_NAME_CONTACT, selectInfoStatement, new String[]{String.valueOf(contactId)});
        return id;
    }

    //更新表中  免打扰
    public synchronized long updateContactNodisturb(String contactId, int nodisturb) throws Exception {

        // Only the nodisturb flag is written, and the returned count is 0 when no row has this
        // userid.
        long id = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_NODISTURB, nodisturb);
            //根据用户id来更新
            id = db.update(TABLE_NAME_CONTACT, values, COLUMN_NAME_UID + "=?", new String[]{contactId});
            EimLoger.e("zl~~~~~~~id");
        }
        return id;
    }
}
