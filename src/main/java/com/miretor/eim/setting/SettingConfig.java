/*
 * Persists the current user's notification and do-not-disturb choices under per-user preference
 * keys. It also reads and writes per-conversation pin and mute flags through the message, contact,
 * group and discussion DAOs. Each preference key is a fixed prefix followed by the uid captured
 * when the instance was built, and the keys line up with what Setting.initStatus reads only while
 * both sides use the same uid. Setting calls getInstance for every write, so a change of user
 * rebuilds the instance with the new uid before the next key is written.
 */
package com.miretor.eim.setting;

import com.miretor.eim.EimApplication;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.SPUtils;

/**
 * This singleton saves this user's settings through SPUtils and the chat tables. Keys use the uid
 * read when the instance was built; getInstance builds it again when SPU_UID has changed.
 */
public class SettingConfig {
    private static SettingConfig instance;
    private MessageDao mDao = null;
    private String uid = "";

    /**
     * The uid is fixed here; if SPU_UID is missing, as after logout removes it, it is the empty
     * string and the keys get no suffix.
     */
    private SettingConfig() {
        uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
        mDao = new MessageDao(EimApplication.getInstance());
    }

    public static SettingConfig getInstance() {
        // For example, an instance built with uid "a" is replaced once SPU_UID becomes "b", and
        // the keys it then writes end in "b".
        if (instance == null || !instance.uid.equals(SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""))) { // 换号后按新用户
            instance = new SettingConfig();
        }
        return instance;
    }

    // 保存的格式：SPU_SYSTEM_SOUND_NOTIFY + uid
    public void setConfigSound(boolean isOpen) {
        // Stores isOpen as a boolean under the sound key; initStatus reads it back with a default
        // of true.
        if (isOpen) {
            SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_SOUND_NOTIFY" + uid, isOpen);
        } else {
            SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_SOUND_NOTIFY" + uid, isOpen);
        }
    }

    // 保存的格式：SPU_SYSTEM_VIBRATE_NOTIFY + uid
    public void setConfigVibrate(boolean isOpen) {
        if (isOpen) {
            SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_VIBRATE_NOTIFY" + uid, isOpen);
        } else {
            SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_VIBRATE_NOTIFY" + uid, isOpen);
        }
    }
    // 自己对自己的免打扰配置
    public void setConfigDisturb(int turbType) {
        // For 0 to 3, stores the type number itself under SPU_SYSTEM_UNDISTURB plus uid; any other
        // value writes nothing.
        switch (turbType) {
            case 0: //关闭
                SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB" + uid, turbType);
                break;
            case 1: //从22:00到第二天的8：00
                SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB" + uid, turbType);
                break;
            case 2: // 自定义时间段
                SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB" + uid, turbType);
                break;
            case 3: //没有
                SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB" + uid, turbType);
                break;
        }
    }

    /**
     * 免打扰部分--新
     * */
    public void setConfigDisturbNew(int turnType,boolean isType){
    	// Each type sets one flag that initStatus reads: 0 is the master switch, 1 the 22:00-8:00
    	// night mode and 2 the custom section. Other types are ignored.
    	switch (turnType) {
		case 0:
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_IS" + uid, isType);
			break;
		case 1:
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_NIGHT" + uid, isType);
			break;
		case 2:
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_SECTION" + uid, isType);
			break;

		default:
			break;
		}
    }
    
    // 保存的格式：SPU_SYSTEM_HANDPHONE + uid
    public void setConfigReceiverModel(boolean isOpen) {
        // initStatus reads this key as isHand, with a default of false.
        SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_HANDPHONE" + uid, isOpen);
    }

    // 保存的格式：SPU_SYSTEM_NEWMSG_NOTIFY + uid
    public void setNoNewMsg(boolean isOpen) {
        if (isOpen) {
            SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_NEWMSG_NOTIFY" + uid, isOpen);
        } else {
            SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_NEWMSG_NOTIFY" + uid, isOpen);
        }
    }

    // 设置：消息置顶
    public void setMsgTop(String uid, boolean isTop) {
        // The uid parameter shadows the field, so the DAO gets the id the caller passes, not the
        // signed-in user's uid.
        mDao.setMsgToTop(uid, isTop);
    }

    //群组的置顶
    public void setGroupMsgTop(String uid, boolean isTop,int MessageRecTyp) {
        mDao.setGroupMsgToTop(uid, isTop,MessageRecTyp);
    }
    
    //返回true就是置顶,false代表未置顶
    public boolean getGroupMsgTop(String uid,int MessageRecTyp){
    	return mDao.getGroupTopStatus(uid,MessageRecTyp);
    }

    // 设置：消息通知的免打扰（0就是表示不是免打扰）, tag = 消息类型 （单聊/群组/讨论组）
    public void setConfigDisturb(String uid, int isDisturb, int tag) {
        // Tags 1, 17 and 18 route to the contact, group and discussion tables, and any other tag
        // changes nothing. Failures are printed and swallowed, so the caller cannot tell whether
        // the update happened.
        int type = tag;
        switch (type) {
            case 1: // 单聊
                try {
                    ContactDao.getInstance().updateContactNodisturb(uid, isDisturb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17: // 群组
                try {
                    GroupinfoDao.getInstance().updateContactNodisturb(uid, isDisturb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18: // 讨论组
                try {
                    DiscussinfoDao.getInstance().updateContactNodisturb(uid, isDisturb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    // 获取：消息通知的免打扰（查询本地数据库）
    public int getConfigDisturb(String uid, int tag) {
    	// Returns 0 when the tag is unknown or when a group or discussion lookup throws. The
    	// single-chat case has no try, so an exception from that lookup reaches the caller.
    	int disTag = 0;
        int type = tag;
        switch (type) {
            case 1: // 单聊
                disTag = ContactDao.getInstance().selectContactInfo(uid).getNodisturb();
                break;
            case 17: // 群组
                try {
                    disTag = GroupinfoDao.getInstance().selectGroupInfo(uid).getNodisturb();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18: // 讨论组
                try {
                    disTag = DiscussinfoDao.getInstance().selectDiscussInfo(uid).getNodisturb();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return disTag;
    }

    // 获取：是否置顶，默认情况是false，代表未置顶
    public boolean getMsgTop(String uid) {
        // Delegates to MessageDao; here too the uid parameter shadows the field.
        return mDao.getUserTopStatus(uid);
    }
}
