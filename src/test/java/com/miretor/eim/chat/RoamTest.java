package com.miretor.eim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** B read A's message on one phone; logging in on a new phone brings it back as a roaming message. */
@RunWith(RobolectricTestRunner.class)
public class RoamTest {

	@Test
	public void newPhoneGetsTheMessagesOfTheOldOne() throws Exception {
		ChatUsers.login(ChatUsers.A);
		ActivityController<ChatSkyActivity> toB = ChatUsers.open(ChatUsers.B, "李四", "0");
		ChatSkyActivity chat = toB.get();
		String text = "roam " + System.nanoTime();
		ChatUsers.send(chat, text);
		String id = ChatUsers.sentIds(chat, "1", 1).get(0);

		ChatUsers.login(ChatUsers.B);
		ActivityController<ChatSkyActivity> toA = ChatUsers.open(ChatUsers.A, "张三", "0");
		ChatSkyActivity first = toA.get();
		assertEquals(text, ((TextBean) ChatUsers.received(first, id)).getValue());
		// the old phone's read report has reached the server (the sender is told) before the account moves on
		assertTrue(AppRun.waitFor(() -> ChatUsers.queued(ChatUsers.A, "111111").matches("(?s).*EIM_MSG_READ.*" + id + ".*"), 10000));

		// the same account on a new phone: no local data, a new device identity, none of the old phone's screens
		toB.pause().stop().destroy();
		toA.pause().stop().destroy();
		EimApplication app = EimApplication.getInstance();
		app.exceptionExitApp();
		EimDbOpenHelper.getInstance(app).closeDB();
		app.deleteDatabase("EIMDB.db");
		SPUtils.remove(app, "SPU_MOBILE_IDENTITY");
		ChatUsers.login(ChatUsers.B);
		assertEquals("1", SPUtils.get(app, "SPU_CLIENTMARK", ""));
		MessageDao dao = new MessageDao(app);
		assertTrue(AppRun.waitFor(() -> dao.getMsgByMid(id) != null, 15000));
		assertEquals("read on the old phone", "1", dao.getMsgByMid(id).getRead());
		assertTrue(ChatUsers.shows(ChatUsers.open(ChatUsers.A, "张三", "0").get(), text, 5000));
	}
}
