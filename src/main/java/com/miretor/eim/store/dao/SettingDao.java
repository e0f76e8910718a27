package com.miretor.eim.store.dao;

import android.content.Context;

import com.miretor.eim.EimApplication;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.SPUtils;

/**
 * Holds the column names and the per-user table name for settings. The constructor gets the shared
 * EimDbOpenHelper for the given context and builds the table name from "setting_" plus the uid
 * stored under SPU_UID. That uid is read once, at construction, so each new SettingDao picks up
 * the uid current at that moment.
 */
public class SettingDao {
    private EimDbOpenHelper dbHelper;
    //设置表
    public static final String COLUMN_NAME_SOUND_NOTIFY = "sound";//声音设置字段
    public static final String COLUMN_NAME_HANDPHONE = "handphone";
    public static final String COLUMN_NAME_VIBRATE_NOTIFY = "vibrate";//vibrate设置字段
    public static final String COLUMN_NAME_UNDISTURB = "undisturb";//群组免打扰字段
    public static final String COLUMN_NAME_NEW_MSGNOTIFY = "newmsgnotify";//新消息通知字段

    public String TABLE_NAME_SETTING = "TABLE_NAME_SETTING";//设置表名


    public SettingDao(Context context){
        dbHelper = EimDbOpenHelper.getInstance(context);
        String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID","");
        TABLE_NAME_SETTING = "setting_" +uid;
    }
}
