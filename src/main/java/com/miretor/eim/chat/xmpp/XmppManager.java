package com.miretor.eim.chat.xmpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.miretor.eim.EimApplication;
import com.miretor.eim.base.Commons;
import com.miretor.eim.chat.util.AlarmReciver;
import com.miretor.eim.chat.util.Iloger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.SPUtils;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * xmpp 推送通道（Smack 3）。Logs in at Commons.XMPP_HOST:XMPP_PORT as the stored uid with the raw
 * password that login synced to the server (updateOpenfireUserPwd), inside TLS whenever the server
 * offers STARTTLS. Only push notices travel here; the chat itself goes over http. When the
 * connection drops, or a login fails while an account is stored, the AlarmReciver "repeating" alarm
 * is armed; it asks EimService to log in again, and EimService cancels it once a login succeeds.
 */
public class XmppManager {
	/** 重连间隔 */
	private static final long RECONNECT_INTERVAL = 60 * 1000;

	private static XmppManager instance = null;
	private volatile XMPPConnection connection;
	private NewMsgListener msgListener = null;

	private XmppManager() {
		connection = newConnection();
	}

	/** A fresh connection for each new login, so no earlier account's credentials are reused. */
	private XMPPConnection newConnection() {
		ConnectionConfiguration config = new ConnectionConfiguration(Commons.XMPP_HOST, Commons.XMPP_PORT);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setSASLAuthenticationEnabled(true);
		config.setReconnectionAllowed(false);
		config.setSendPresence(true);
		return new XMPPConnection(config);
	}

	public static synchronized XmppManager getInstance() {
		if (instance == null) {
			instance = new XmppManager();
		}
		return instance;
	}

	/** 连接并登录（阻塞，在工作线程调用） */
	public synchronized boolean loginXmpp() {
		String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
		String pwd = (String) SPUtils.get(EimApplication.getInstance(), "SPU_PSW", "");
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(pwd)) {
			return false;
		}
		try {
			if (connection.isAuthenticated() && !uid.equals(authenticatedUser())) {
				connection.disconnect();
			}
			if (!connection.isConnected()) {
				connection = newConnection();
				connection.connect();
				// Smack 3 takes connection listeners only once connected
				connection.addConnectionListener(new AbstractConnectionListener() {
					@Override
					public void connectionClosedOnError(Exception e) {
						Iloger.e("xmpp连接断开：" + e);
						startAlarm();
					}
				});
			}
			if (!connection.isAuthenticated()) {
				connection.login(uid, pwd, EimUtils.getClientIdentity(uid));
			}
			Iloger.e("xmpp登录成功：" + connection.getUser());
			return true;
		} catch (Exception e) {
			Iloger.e("xmpp登录失败：" + e);
			if (connection.isConnected()) {
				connection.disconnect();
			}
			startAlarm();
			return false;
		}
	}

	private String authenticatedUser() {
		String user = connection.getUser();
		return user == null ? "" : user.substring(0, user.indexOf('@') < 0 ? user.length() : user.indexOf('@'));
	}

	public boolean isConnected() {
		return connection.isConnected() && connection.isAuthenticated();
	}

	/** 注册推送消息监听（替换之前注册的） */
	public void setXmppListener(NewMsgListener listener) {
		if (msgListener != null) {
			connection.getChatManager().removeChatListener(msgListener);
		}
		msgListener = listener;
		connection.getChatManager().addChatListener(listener);
	}

	public synchronized void disconnect() {
		if (connection.isConnected()) {
			connection.disconnect();
		}
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/** 启动重连闹钟（AlarmReciver 每次触发都让 EimService 重新登录 xmpp） */
	private void startAlarm() {
		if (TextUtils.isEmpty((String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""))) {
			return;
		}
		AlarmManager am = (AlarmManager) EimApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(EimApplication.getInstance(), AlarmReciver.class);
		intent.setAction("repeating");
		PendingIntent sender = PendingIntent.getBroadcast(EimApplication.getInstance(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RECONNECT_INTERVAL,
				RECONNECT_INTERVAL, sender);
	}
}
