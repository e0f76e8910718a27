package com.miretor.eim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.home.CommunFragment;
import com.miretor.eim.home.Home;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.setting.SettingConfig;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** B is logged in; A's message is pushed (XMPP_MSG_NEW), pulled, stored, acknowledged and notified; with the
 * main screen in front it reaches the recent chats at once. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

	@Test
	public void pushedMessageIsPulledStoredAcknowledgedAndNotified() throws Exception {
		// B has looked at the colleague list (the muting below is kept with the contact)
		MainActivity main = ChatUsers.login(ChatUsers.B);
		main.findViewById(R.id.btn_addressbook).performClick();
		assertTrue(AppRun.waitFor(() -> ContactDao.getInstance().selectContactInfo(ChatUsers.A).getUserid() != null, 10000));
		EimApplication app = EimApplication.getInstance();
		main.findViewById(R.id.btn_commun).performClick();
		AppRun.waitFor(() -> false, 1000); // the refreshes that the login and the colleague list ask for
		int listed = listed(ChatUsers.A);
		ChatUsers.sendFromPc(ChatUsers.A, ChatUsers.B, "front " + System.nanoTime());
		assertTrue(AppRun.waitFor(() -> listed(ChatUsers.A) == listed + 1, 15000));
		assertTrue(main.findViewById(R.id.Rela_Whisper_Main_Top_ImgRight_Point).isShown());
		ChatUsers.leaveTheApp(app);
		String text = "push " + System.nanoTime();
		String id = ChatUsers.sendFromPc(ChatUsers.A, ChatUsers.B, text);
		Notification shown = notification(app, text);
		assertTrue((shown.defaults & Notification.DEFAULT_SOUND) != 0);
		String[] queue = new String[1];
		assertTrue(queue[0], AppRun.waitFor(() -> !(queue[0] = ChatUsers.http("http://msg.chat-server.example:8083/commonInterface/"
				+ "sendMsgController/queryMsg?userid=" + ChatUsers.B + "&serveridentify=eim&access_token=" + SPUtils.get(app, "SPU_TOKEN", ""), null))
				.contains("\"" + id + "\""), 5000));
		assertTrue(queue[0], queue[0].contains("\"status\":0"));

		// do-not-disturb on: the next message is notified without sound or vibration
		SettingConfig.getInstance().setConfigDisturbNew(0, true);
		String quiet = "quiet " + System.nanoTime();
		ChatUsers.sendFromPc(ChatUsers.A, ChatUsers.B, quiet);
		assertEquals(Notification.DEFAULT_LIGHTS, notification(app, quiet).defaults);

		// per-chat mute of A, do-not-disturb off
		SettingConfig.getInstance().setConfigDisturbNew(0, false);
		SettingConfig.getInstance().setConfigDisturb(ChatUsers.A, 1, 1);
		String muted = "muted " + System.nanoTime();
		ChatUsers.sendFromPc(ChatUsers.A, ChatUsers.B, muted);
		assertEquals(Notification.DEFAULT_LIGHTS, notification(app, muted).defaults);

		ChatSkyActivity chat = ChatUsers.open(ChatUsers.A, "张三", "0").get();
		assertTrue(chat.getMdao().getMsgByMid(id) != null);
		assertTrue(ChatUsers.shows(chat, muted, 5000));
	}

	/** The unread count that the recent-chat list holds for the conversation (0 without a row). */
	private static int listed(String userid) {
		int row = Home.recentRow(userid);
		if (row < 0) {
			return 0;
		}
		ListView list = CommunFragment.instance.getView().findViewById(R.id.xListView);
		Cursor item = (Cursor) list.getAdapter().getItem(row);
		return item.getInt(item.getColumnIndex("unreadcount"));
	}

	private static Notification notification(Context app, String text) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification[] found = new Notification[1];
		boolean ok = AppRun.waitFor(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if (n.tickerText != null && text.equals(n.tickerText.toString())) {
					found[0] = n;
				}
			}
			return found[0] != null;
		}, 15000);
		assertTrue("no notification " + text, ok);
		return found[0];
	}
}
