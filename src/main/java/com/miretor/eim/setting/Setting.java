/*
 * Shows the signed-in user's notification settings screen and turns each tap into a stored
 * preference. onCreate binds the rows, then initStatus reads the per-user flags from SPUtils to
 * choose which open or closed icon and label to show. Each toggle later reads its current state
 * back from those views, flips them, and writes the new value through SettingConfig. The cache,
 * file and logout rows open ContextActivity, and only the logout row waits for a result, which
 * onActivityResult turns into the logout sequence. The do-not-disturb label sits in a static field
 * so that setTime and setStop can rewrite it from any instance while the screen is alive.
 */
package com.miretor.eim.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;

/**
 * Eim设置界面
 */
public class Setting extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "Setting";
    private RelativeLayout rl_switch_notification; //新消息通知
    private RelativeLayout rl_switch_diatrub; //消息免打扰  
    private RelativeLayout rl_switch_deletedoc;
    private RelativeLayout rl_switch_clear;
    private RelativeLayout rl_switch_sound; // 声音开启
    private RelativeLayout rl_switch_vibrate;//震动开启        
    private RelativeLayout rl_switch_speaker; //免提开启
    private ImageView iv_switch_close_notification;
    private ImageView iv_switch_open_notification;
    private ImageView iv_switch_open_sound;
    private ImageView iv_switch_close_sound;
    private ImageView iv_switch_open_vibrate;
    private ImageView iv_switch_close_vibrate;
    private ImageView iv_switch_open_speaker;
    private ImageView iv_switch_close_speaker;
    private Button logoutBtn;
    /**
     * This field is static, so setTime and setStop update the label from the most recent onCreate,
     * whichever instance they are called on, until that screen is destroyed.
     */
    private static TextView tv_diatrub_tips; //免打扰时间区间提示
    private TextView textview1;
    private TextView textview2;
    private TextView tv_newmsg; // 新信息通知（已开启|已关闭）
    private AlertDialog mDialog;
    private String uid = "";
    private LinearLayout ll_newmsg = null; // “有新消息”
    private String startTime = "";
    private String endTime = "";
    private String date_s = "";
    private String date_e = "";
    private StringBuilder sb = null;
    private long startHour = 0;
    private long startMinute = 0;
    private long startSetting = 0;
    private long endHour = 0;
    private long endMinute = 0;
    private long endSetting = 0;
    private long startSection = 0;
    private long endSection = 0;
    private long todayTime = 0;
    private static final int DIATRUB_OPEN = 0;
    private static final int DIATRUB_OPEN_NIGHT = 1;
    private static final int DIATRUB_CLOSE = 2;
    private static String CLOSE = "CLOSE";
    private static String NIGHT = "NIGHT";
    public static Setting instance = null;
    private boolean isSound;
    private boolean isVibrate;
    private boolean isHand;
    private boolean isNewMsg;
    private boolean isDiatrub;
    private boolean isNight;
    private boolean isSection;
    private AlertDialog dialog;
    private View naviView = null;
    /**
     * Request code passed by the logout row's startActivityForResult; onActivityResult runs logout
     * only when this code comes back with result code 1.
     */
    public static final int CODE_LOGINOUT = 101; // 注销

    public static Setting getInstance() {
        if (instance == null) {
            instance = new Setting();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_conversation_settings);

        // 获取当前登录用户
        uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");

        ll_newmsg = (LinearLayout) findViewById(R.id.ll_newmsg);

        naviView = findViewById(R.id.fragment_conv_navigator);
        ChangeSkin.getInstance().setNaviBackground(Setting.this, naviView);

        rl_switch_notification = (RelativeLayout) findViewById(R.id.rl_switch_notification);
        rl_switch_diatrub = (RelativeLayout) findViewById(R.id.rl_switch_diatrub);
        rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
        rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
        rl_switch_speaker = (RelativeLayout) findViewById(R.id.rl_switch_speaker);
        // The clear-cache row has the id rl_switch_speaker1 and is stored in rl_switch_clear;
        // onClick matches on that same id.
        rl_switch_clear = (RelativeLayout) findViewById(R.id.rl_switch_speaker1);
        rl_switch_deletedoc = (RelativeLayout) findViewById(R.id.rl_switch_deletedoc);
        iv_switch_open_sound = (ImageView) findViewById(R.id.iv_switch_open_sound);
        iv_switch_close_sound = (ImageView) findViewById(R.id.iv_switch_close_sound);
        iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
        iv_switch_close_vibrate = (ImageView) findViewById(R.id.iv_switch_close_vibrate);
        // The speaker icons are bound from the ...listen ids.
        iv_switch_open_speaker = (ImageView) findViewById(R.id.iv_switch_open_listen);
        iv_switch_close_speaker = (ImageView) findViewById(R.id.iv_switch_close_listen);
        logoutBtn = (Button) findViewById(R.id.btn_logout);

        textview2 = (TextView) findViewById(R.id.textview2);
        tv_newmsg = (TextView) findViewById(R.id.tv_newmsg);
        tv_diatrub_tips = (TextView) findViewById(R.id.tv_diatrub_tips);
        rl_switch_notification.setOnClickListener(this);
        rl_switch_diatrub.setOnClickListener(this);
        rl_switch_deletedoc.setOnClickListener(this);
        rl_switch_clear.setOnClickListener(this);
        rl_switch_sound.setOnClickListener(this);                 
        rl_switch_vibrate.setOnClickListener(this);       
        rl_switch_speaker.setOnClickListener(this);                
        logoutBtn.setOnClickListener(this);
        
        // initStatus must run after every lookup above, because it sets text and visibility on
        // these views and the toggle handlers later read that state back.
        initStatus();
    }

    //获取当前消息提醒和免打扰状态
    private void initStatus() {
        // The keys here use EimApplication's uid, while the field uid set in onCreate comes from
        // SPU_UID; this local variable shadows the field.
        String uid = EimApplication.getInstance().getUid();
        // Defaults when a key is missing: sound, vibrate and new-message notices are on, and the
        // speaker and all do-not-disturb flags are off.
        isSound = (Boolean) SPUtils.get(Setting.this, "SPU_SYSTEM_SOUND_NOTIFY" + uid, true);
        isVibrate = (Boolean) SPUtils.get(Setting.this, "SPU_SYSTEM_VIBRATE_NOTIFY" + uid, true);
        isHand = (Boolean) SPUtils.get(Setting.this, "SPU_SYSTEM_HANDPHONE" + uid, false);
        isNewMsg = (Boolean) SPUtils.get(Setting.this, "SPU_SYSTEM_NEWMSG_NOTIFY" + uid, true);

        isDiatrub = (Boolean) SPUtils.get(Setting.this, "SPU_SYSTEM_UNDISTURB_IS" + uid, false);
        isNight = (Boolean) SPUtils.get(Setting.this, "SPU_SYSTEM_UNDISTURB_NIGHT" + uid, false);
        isSection = (Boolean) SPUtils.get(Setting.this, "SPU_SYSTEM_UNDISTURB_SECTION" + uid, false);

        // Hour and minute are stored as separate strings and joined with a colon. For example,
        // start "23","30" and end "7","00" give date_s "23:30" and date_e "7:00". If a key is
        // absent its part is empty, so date_s becomes just ":".
        if(isSection){
        	date_s = ((String) SPUtils.get(Setting.this, "SPU_SYSTEM_UNDISTUR_START_HOUR" + uid, ""))+":"
        	+((String) SPUtils.get(Setting.this,"SPU_SYSTEM_UNDISTUR_START_MINUET"+uid,""));
        	date_e = ((String) SPUtils.get(Setting.this, "SPU_SYSTEM_UNDISTURB_END_HOUR" + uid, ""))+":"
        	+((String) SPUtils.get(Setting.this,"SPU_SYSTEM_UNDISTURB_END_MINUET"+uid,""));
        }
        /* 新消息提醒 */
        if (isNewMsg) {
            // This text is also what dealNotification compares against, so it must match that
            // method's strings exactly.
            tv_newmsg.setText("已开启");
            ll_newmsg.setVisibility(View.VISIBLE);
        } else {
            tv_newmsg.setText("已关闭");
            ll_newmsg.setVisibility(View.GONE);
        }
        /* 声音提醒 */
        if (isSound) {
            // One icon of each open/closed pair is made visible here; the toggle handlers take an
            // INVISIBLE open icon to mean the setting is off.
            iv_switch_open_sound.setVisibility(View.VISIBLE);
            iv_switch_close_sound.setVisibility(View.INVISIBLE);
        } else {
            iv_switch_open_sound.setVisibility(View.INVISIBLE);
            iv_switch_close_sound.setVisibility(View.VISIBLE);
        }
        /* 震动提醒 */
        if (isVibrate) {
            iv_switch_open_vibrate.setVisibility(View.VISIBLE);
            iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
        } else {
            iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
            iv_switch_close_vibrate.setVisibility(View.VISIBLE);
        }
        /* 扬声器模式 */
        if (isHand) {
            iv_switch_open_speaker.setVisibility(View.VISIBLE);
            iv_switch_close_speaker.setVisibility(View.INVISIBLE);
        } else {
            iv_switch_open_speaker.setVisibility(View.INVISIBLE);
            iv_switch_close_speaker.setVisibility(View.VISIBLE);
        }
        /* 免打扰 */
        if (isDiatrub) {
			// When both flags are set, the night flag wins and the fixed range 22:00-8:00 is
			// shown. If neither is set, the label keeps whatever text it already had.
			if (isNight) {
				tv_diatrub_tips.setVisibility(View.VISIBLE);
				tv_diatrub_tips.setText("22:00-8:00");
			} else if (isSection) {
				tv_diatrub_tips.setVisibility(View.VISIBLE);
				tv_diatrub_tips.setText(date_s + "-" + date_e);
				EimLoger.i("sectionTime", "赋值了:" + date_s + "~~~~~~" + date_e);
			}
        } else {
            // When do-not-disturb is off, the label reads 关闭 whatever the night and section flags
            // hold.
            tv_diatrub_tips.setVisibility(View.VISIBLE);
            tv_diatrub_tips.setText("关闭");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A Setting created later may already have put its own label into the static field.
        // Clearing the field only when it holds this screen's view keeps that newer label
        // reachable, and stops the field from holding a destroyed screen's view.
        if (tv_diatrub_tips == findViewById(R.id.tv_diatrub_tips)) {
            tv_diatrub_tips = null;
        }
        super.onDestroy();
    }

    // 处理注销请求
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the logout request, result code 1 runs logout and returns. Any other result code for
        // that request has no break, so it falls through to default and only reaches the
        // superclass.
        switch (requestCode) {
            case CODE_LOGINOUT:
                switch (resultCode) {
                    case 1:
                        logout();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row was registered with this listener in onCreate, so cases match on the row ids; a
        // click from any other view matches no case and does nothing.
        switch (v.getId()) {
            case R.id.rl_switch_vibrate: //震动开启
                dealVibrate();
                break;
            case R.id.rl_switch_sound: //声音开启
                dealSound();
                break;
            case R.id.rl_switch_notification: //新消息通知
                dealNotification();
                break;
            case R.id.rl_switch_speaker: //免提
            	dealSpeaker();
            	break;              
            case R.id.rl_switch_diatrub: //消息免打扰
                // The do-not-disturb row changes nothing here; it only opens NewDiatrubActivity.
                Intent intentDiatrub = new Intent(Setting.this, NewDiatrubActivity.class);
                startActivity(intentDiatrub);
                break;
            case R.id.rl_switch_deletedoc:
                // The delete-files, clear-cache and logout rows all open ContextActivity with type
                // 2 and differ only in the action extra: 2, 1 and 3.
                Intent intentDoc = new Intent(Setting.this, ContextActivity.class);
                intentDoc.putExtra("type", 2);
                intentDoc.putExtra("action", 2);
                startActivity(intentDoc);// 删除本地文件
                break;
            case R.id.rl_switch_speaker1: //清除缓存
                Intent intent = new Intent(Setting.this, ContextActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("action", 1);
                startActivity(intent);// 清除缓存
                break;
            case R.id.btn_logout:
                Intent intentOut = new Intent(Setting.this, ContextActivity.class);
                intentOut.putExtra("type", 2);
                intentOut.putExtra("action", 3);
                // Only logout is started for a result, so the choice made in ContextActivity comes
                // back through onActivityResult with CODE_LOGINOUT.
                startActivityForResult(intentOut, CODE_LOGINOUT);// 注销
                break;
        }
    }

    private void startDialog() {
        View view = View.inflate(this, R.layout.dialog_setting_diatrub, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
        dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        Button rb_open_dialog = (Button) view.findViewById(R.id.rb_open);
        Button rb_open_night_dialog = (Button) view.findViewById(R.id.rb_open_night);
        Button rb_open_section = (Button) view.findViewById(R.id.rb_open_section);
        Button rb_close_dialog = (Button) view.findViewById(R.id.rb_close);

        rb_open_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingConfig.getInstance().setConfigDisturb(DIATRUB_OPEN_NIGHT);
                dialog.cancel();
            }
        });
        rb_open_night_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingConfig.getInstance().setConfigDisturb(DIATRUB_CLOSE);
                dialog.cancel();
            }
        });
        rb_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingConfig.getInstance().setConfigDisturb(DIATRUB_OPEN);
                dialog.cancel();
            }
        });
        rb_open_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    // 处理：新消息通知的开启/关闭
    private void dealNotification() {
        // The current state is taken from the label text, not from isNewMsg, so the strings must
        // stay exactly 已开启 and 已关闭. Any other text is treated as off, and the tap switches it on.
        if (((String) tv_newmsg.getText()).equals("已开启")) {
            tv_newmsg.setText("已关闭");
            ll_newmsg.setVisibility(View.GONE);
            SettingConfig.getInstance().setNoNewMsg(false);
        } else {
            tv_newmsg.setText("已开启");
            ll_newmsg.setVisibility(View.VISIBLE);
            SettingConfig.getInstance().setNoNewMsg(true);
        }
    }

    // 处理：开启/关闭 扬声器
    private void dealSpeaker() {
        // The open icon's visibility is the state: INVISIBLE means off, so the tap turns it on,
        // while VISIBLE or GONE counts as on and turns it off. The isHand field is not updated
        // here.
        int visibleStatu = iv_switch_open_speaker.getVisibility();
        if (visibleStatu == View.INVISIBLE) {
            iv_switch_open_speaker.setVisibility(View.VISIBLE);
            iv_switch_close_speaker.setVisibility(View.INVISIBLE);
            SettingConfig.getInstance().setConfigReceiverModel(true);
        } else {
            iv_switch_open_speaker.setVisibility(View.INVISIBLE);
            iv_switch_close_speaker.setVisibility(View.VISIBLE);
            SettingConfig.getInstance().setConfigReceiverModel(false);
        }
    }

    // 处理：开启/关闭 振动
    private void dealVibrate() {
        // Uses the same visibility-as-state scheme as dealSpeaker and saves under the vibrate key;
        // isVibrate is left unchanged.
        int visibleStatu = iv_switch_open_vibrate.getVisibility();
        if (visibleStatu == View.INVISIBLE) {
            iv_switch_open_vibrate.setVisibility(View.VISIBLE);
            iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
            SettingConfig.getInstance().setConfigVibrate(true);
        } else {
            iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
            iv_switch_close_vibrate.setVisibility(View.VISIBLE);
            SettingConfig.getInstance().setConfigVibrate(false);
        }
    }

    // 处理：声音开启
    private void dealSound() {
        // Uses the same visibility-as-state scheme as dealSpeaker and saves under the sound key;
        // isSound is left unchanged.
        int visibleStatu = iv_switch_open_sound.getVisibility();
        if (visibleStatu == View.INVISIBLE) {
            iv_switch_open_sound.setVisibility(View.VISIBLE);
            iv_switch_close_sound.setVisibility(View.INVISIBLE);
            SettingConfig.getInstance().setConfigSound(true);
        } else {
            iv_switch_open_sound.setVisibility(View.INVISIBLE);
            iv_switch_close_sound.setVisibility(View.VISIBLE);
            SettingConfig.getInstance().setConfigSound(false);
        }
    }

    //左上角图标，返回:
    public void back(View view) {
        // The View argument is not used; the call just finishes this screen.
        finish();
    }

    /**
     * 退出登录
     */
    public void logout() {
        // 关闭调用位置服务
        ApplicationDataParse.stopSetLocationNet();
        // SPU_UID is read before it is removed below, so innerMobileLogout still receives the
        // account.
        String uid = (String) SPUtils.get(this, "SPU_UID", "");
        String skin_key = uid + "skinpath";
        String s = (String) SPUtils.get(this, skin_key, "eimskin/skinblue/");
        EimUtils.mobileLoginNotice("MOBILE_USER_LOGOUT");
        // The password is read before SPU_PSW is removed so that its value can be copied to
        // SPU_PWD_CACHE.
        String pwd = (String) SPUtils.get(EimApplication.getInstance(), "SPU_PSW", "");
        SPUtils.remove(EimApplication.getInstance(), "SPU_UID");
        SPUtils.remove(EimApplication.getInstance(), "SPU_PSW");
        // The cached user name comes from EimApplication.getUid(), not from the uid read from
        // SPU_UID above.
        SPUtils.put(this, "SPU_UID_CACHE", EimApplication.getInstance().getUid());
        SPUtils.put(this, "SPU_PWD_CACHE", pwd);// 保存下次登录的用户名，密码
        Loger.e("logout...————————清空数据—————————————————————————————————————");
        // Sent asynchronously (not on the UI thread); the response is not used.
        innerMobileLogout(uid);
        // The chat connection is dropped first; the local database is closed and the alarms are
        // cancelled before the application exit and the switch to LoginActivity.
        XmppManager.getInstance().disconnect();
        Loger.e("logout...————————服务关闭—————————————————————————————————————");

        EimDbOpenHelper.getInstance(this).closeDB();
        // 关闭点击推送对应的数据的所有定时
        Iutils.cancelAlarm();
        EimApplication.getInstance().exit(this);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish runs after LoginActivity is started, so this screen does not stay beneath the
        // login screen.
        finish();
    }

    /**
     * 登出调用默认的接口(用户退出登录时, 执行登出操作)
     */
    private void innerMobileLogout(String uid) {
        // The account and device_type "2" go as query parameters of a GET. Both callbacks ignore
        // the outcome, so logout does not wait for the reply or depend on it.
        RequestParams params_login = new RequestParams();
        params_login.put("account", uid);
        params_login.put("device_type", "2");
        String url_logout = "http://api.example/User/Main/mobileLogout";
        new AsyncHttpClient().get(url_logout, params_login, new AsyncHttpResponseHandler() { // 不在UI线程上等待网络
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                new String(responseBody);
            }
        });
    }

    private static long systemTime(String start) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        long s = 0;
        try {
            s = format.parse(start).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Writes the range as start-end; for example, setTime("23:00", "7:00") shows 23:00-7:00. The
     * null check makes the call do nothing once onDestroy has cleared the label.
     */
    public void setTime(String start, String end) {
        if (tv_diatrub_tips == null) {
            return;
        }
        tv_diatrub_tips.setVisibility(View.VISIBLE);
        tv_diatrub_tips.setText(start + "-" + end);
    }

    /**
     * Shows text as given and makes the label visible; like setTime, it does nothing when no live
     * screen holds the label.
     */
    public void setStop(String text, String tag) {
        if (tv_diatrub_tips == null) {
            return;
        }
        if (CLOSE.equals(tag)) {
            tv_diatrub_tips.setVisibility(View.VISIBLE);
            tv_diatrub_tips.setText(text);
        } else {
            tv_diatrub_tips.setVisibility(View.VISIBLE);
            tv_diatrub_tips.setText(text);
        }
    }
}
