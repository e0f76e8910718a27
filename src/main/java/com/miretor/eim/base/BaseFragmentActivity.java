/*
 * Base FragmentActivity that applies the user's saved skin theme before the view is built,
 * registers itself with the application singleton and sets timeouts on its two HTTP clients.
 * Subclasses reach the background service by posting Message objects to the application's static
 * service handler through the sendToService overloads. MainServiceConnection stores a Messenger
 * for the bound service in the application the first time it connects and then sends action -1.
 * MainHandler only logs the what codes 1 to 3.
 */
package com.miretor.eim.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.SPUtils;

/**
 * FragmentActivity基类
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Static reference that each instance's onCreate overwrites, so it points to the most recently
     * created activity.
     */
    public static BaseFragmentActivity instance = null;
    private String TAG = "BaseFragmentActivity";
    protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
    protected SyncHttpClient synClient = new SyncHttpClient();
    /**
     * Style resource id; it defaults to the Blue style and onCreate replaces it with the value
     * stored under skin_theme.
     */
    protected int mTheme = R.style.Blue;
    protected Messenger mainService = null;
    protected ServiceConnection mConnection = null;

    protected static final int ACTION_GET_MSGFROMSERVER = 0;
    protected static final int ACTION_LOGIN_ALL = 1;
    protected static final int ACTION_LOGIN_XMPP = 2;

    protected Messenger serviceService;
    protected EimApplication EimApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views inflated during creation use
        // it; SPUtils.get is given the Blue style as its default, and the result is cast to
        // Integer.
        mTheme = (Integer) SPUtils.get(BaseFragmentActivity.this, "skin_theme", R.style.Blue);
        setTheme(mTheme);
        super.onCreate(savedInstanceState);
        instance = BaseFragmentActivity.this;
        EimApp = EimApplication.getInstance();
        EimApp.addActivity(BaseFragmentActivity.this);
        initHttpclent();
    }

    private void initHttpclent() {
        // Timeouts are in milliseconds: 30 seconds for the async client and 60 seconds for the
        // blocking one.
        mHttpClient.setTimeout(30000);
        synClient.setTimeout(60000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void sendToService(int action) {
        // When no service handler exists, the action is dropped with no error and no retry.
        if (EimApplication.eim_ServiceHandler != null) {
            Loger.e("(╯3╰)eim 日志节点：    发送递归消息" + action);
            Message msg = Message.obtain();
            msg.what = action;
            EimApplication.eim_ServiceHandler.sendMessage(msg);
        }
    }

    /**
     * The discussid argument is stored under the key type, not id; currID goes under id and start
     * under starttime.
     */
    protected void sendToService(int action, String start, String discussid,
                                 String currID) {
        if (EimApplication.eim_ServiceHandler != null) {
            Loger.e("(╯3╰)eim 日志节点：    发送递归消息" + action);
            Message msg = Message.obtain();
            msg.what = action;
            Bundle bundle = new Bundle();
            bundle.putString("starttime", start);
            bundle.putString("type", discussid);
            bundle.putString("id", currID);
            msg.setData(bundle);
            EimApplication.eim_ServiceHandler.sendMessage(msg);
        }
    }

    protected void sendToService(int action, String msgIDs,
                                 String username) {
        if (EimApplication.eim_ServiceHandler != null) {
            Loger.e("(╯3╰)eim 日志节点：    发送递归消息" + action);
            Message msg = Message.obtain();
            msg.what = action;
            Bundle bundle = new Bundle();
            bundle.putString("msgIDs", msgIDs);
            bundle.putString("username", username);
            msg.setData(bundle);
            EimApplication.eim_ServiceHandler.sendMessage(msg);
        }
    }

    /**
     * Returns a new MainHandler on each call; the no-argument Handler binds to the calling
     * thread's Looper, so the caller must be on a thread that has one, such as the main thread.
     */
    public Handler getMainHandler() {
        return new MainHandler();
    }

    public void getUserData(String uid) {

    }

    class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            EimLoger.e(TAG + "--------MainHandler-msg.what-");

            switch (msg.what) {
                case 1:
                    EimLoger.e(TAG + "-------MainHandler--case 1-");
                    break;
                case 2:
                    EimLoger.e(TAG + "-------MainHandler--case 2-");
                    break;
                case 3:
                    EimLoger.e(TAG + "-------MainHandler--case 3-");
                    break;
                default:
                    break;
            }
        }
    }

    class MainServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Only the first connection sets up the Messenger; if the application already holds
            // one, a reconnect leaves the binding flag and serviceService unchanged.
            if (EimApp.getServiceService() == null) {
                EimApp.setServiceService(new Messenger(service));
                EimApp.setBinding(true);
                serviceService = EimApp.getServiceService();
                // Action -1 matches none of the ACTION_ constants declared above.
                sendToService(-1);
                EimLoger.e(TAG + "---------onServiceConnected-");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the binding flag is cleared; the stored Messenger stays in the application, so
            // a later onServiceConnected skips setup.
            EimApp.setBinding(false);
        }
    }
}
