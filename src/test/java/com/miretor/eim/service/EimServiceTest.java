package com.miretor.eim.service;

import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.base.Commons;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.login.Session;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.SPUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

/** EimService after login: XMPP push and pull, history on request, read reports, reconnect alarm, server clock. */
@RunWith(RobolectricTestRunner.class)
public class EimServiceTest {

	@After
	public void close() {
		Session.close();
	}

	private static void command(int what, String... keyValues) {
		Message msg = Message.obtain();
		msg.what = what;
		Bundle data = new Bundle();
		for (int i = 0; i < keyValues.length; i += 2) {
			data.putString(keyValues[i], keyValues[i + 1]);
		}
		msg.setData(data);
		EimApplication.eim_ServiceHandler.sendMessage(msg);
	}

	private static boolean stored(String contact, String msgId) {
		return new MessageDao(EimApplication.getInstance()).getChatMsg(contact).stream().anyMatch(m -> msgId.equals(m.getMsgid()));
	}

	/** The message server's queue for the user, as queryMsg returns it. */
	private static String queue(String uid, String token) {
		return Session.post("http://msg.service.example:8083/commonInterface/sendMsgController/queryMsg", "userid=" + uid
				+ "&access_token=" + token).toString();
	}

	@Test
	public void pushedMessageIsPulledRefetchedAsHistoryAndReportedRead() throws Exception {
		String sender = Session.newAccount("snd111")[0];
		String me = Session.newAccount("rcv222")[0];
		Session.login(me, "rcv222");
		EimApplication app = EimApplication.getInstance();
		String msgId = Session.sendText(sender, me, "pushed " + System.nanoTime());
		assertTrue(AppRun.waitFor(() -> stored(sender, msgId), 10000));
		assertTrue(XmppManager.getInstance().getConnection().isSecureConnection()); // the push channel's login went inside TLS
		assertTrue(AppRun.waitFor(() -> !queue(me, (String) SPUtils.get(app, "SPU_TOKEN", "")).contains(msgId), 5000));

		new MessageDao(app).deleteOneMsg(msgId);
		command(EimService.ACTION_GET_HISTORY, "starttime", CommonUtils.getTime(System.currentTimeMillis()), "type", "0", "id", sender);
		assertTrue(AppRun.waitFor(() -> stored(sender, msgId), 10000));

		command(EimService.CHANGE_MSG_STATE, "msgIDs", msgId, "username", me);
		String token = Session.post("http://msg.service.example:8083/commonInterface/accessToken/getAccessToken", "userid=" + sender
				+ "&userpwd=snd111").getString("result");
		assertTrue(AppRun.waitFor(() -> queue(sender, token).matches(".*EIM_MSG_READ.*" + msgId + ".*"), 10000));
	}

	@Test
	public void lostXmppSessionIsRestoredByTheAlarmAndTheServerClockIsKept() throws Exception {
		String[] account = Session.newAccount("alm333");
		Session.login(account[0], "alm333");
		EimApplication app = EimApplication.getInstance();
		// the same session (account and resource) opened elsewhere: the server drops this one
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration(Commons.XMPP_HOST, Commons.XMPP_PORT));
		other.connect();
		other.login(account[0], "alm333", account[0] + "_android");
		assertTrue(AppRun.waitFor(() -> !XmppManager.getInstance().isConnected(), 10000));
		other.disconnect();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertTrue(AppRun.waitFor(() -> alarms.peekNextScheduledAlarm() != null, 5000));
		ShadowAlarmManager.ScheduledAlarm reconnect = alarms.peekNextScheduledAlarm();
		assertTrue(reconnect.interval > 0);
		reconnect.operation.send();
		assertTrue(AppRun.waitFor(() -> XmppManager.getInstance().isConnected(), 10000));
		assertTrue(AppRun.waitFor(() -> alarms.peekNextScheduledAlarm() == null, 5000));

		// the network comes back: the service sets its offset to the server's clock again (same machine here: about 0)
		app.setServerMilis(-1);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppRun.waitFor(() -> app.getServerMilis() != -1, 5000));
		assertTrue(String.valueOf(app.getServerMilis()), Math.abs(app.getServerMilis()) < 2000);
	}
}
