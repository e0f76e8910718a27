package com.miretor.eim.chat.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.ChatUsers;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.store.dao.MessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadAndRecallTest {

	/** B opening the chat marks A's message read on B's side and sends A the receipt; not while it is behind; at once while it is in front. */
	@Test
	public void openingTheChatSendsTheReadReceipt() throws Exception {
		String text = "receipt " + System.nanoTime();
		Chats.login("10001");
		String id = Chats.send(Chats.open("10002", "0"), "10002", text).getMsgid();
		assertEquals("1", Chats.row("10002", text).getRead());

		Chats.login("10002");
		assertEquals("0", Chats.await("10001", text, 15000).getRead());
		ChatSkyActivity chat = Chats.open("10001", "0");
		assertEquals("1", Chats.row("10001", text).getRead());
		assertEquals(0, new MessageDao(EimApplication.getInstance()).getUnReadCount("10001"));
		Chats.front(chat, false);
		String later = "behind " + System.nanoTime();
		ChatUsers.sendFromPc("10001", "10002", later);
		Chats.await("10001", later, 15000);
		AppRun.waitFor(() -> false, 1000); // the chat has had the service's new-message notice
		assertEquals("0", Chats.row("10001", later).getRead());
		Chats.front(chat, true);
		assertEquals("1", Chats.row("10001", later).getRead());
		// in front, a message is read as it arrives, and A is told
		String front = "front " + System.nanoTime();
		String frontId = ChatUsers.sendFromPc("10001", "10002", front);
		assertEquals("1", Chats.await("10001", front, 15000).getRead());
		assertTrue(AppRun.waitFor(() -> ChatUsers.queued("10001", "111111").matches("(?s).*EIM_MSG_READ.*" + frontId + ".*"), 10000));

		Chats.login("10001");
		// DoSyncReadMsg writes read "0" on the sender's copy once the receipt arrives
		assertTrue(AppRun.waitFor(() -> "0".equals(Chats.row("10002", text).getRead()), 15000));
		assertEquals(id, Chats.row("10002", text).getMsgid());
	}

	/** A recalls a message B has received; both sides show the recall notice instead. */
	@Test
	public void recallWithinTwoMinutesShowsOnBothSides() {
		String text = "recall " + System.nanoTime();
		Chats.login("10001");
		String id = Chats.send(Chats.open("10002", "0"), "10002", text).getMsgid();
		Chats.login("10002");
		Chats.await("10001", text, 15000);

		Chats.login("10001");
		ChatSkyActivity chat = Chats.open("10002", "0");
		Chats.shown(chat, text).performLongClick();
		Chats.pick("撤回");
		assertTrue(AppRun.waitFor(() -> Chats.row("10002", text) == null, 10000));
		assertEquals("6", new MessageDao(chat).getMsgByMid(id).getMsgscope());
		assertNotNull(Chats.shown(chat, "您撤回了一条消息"));

		Chats.login("10002");
		assertTrue(AppRun.waitFor(() -> Chats.row("10001", text) == null, 15000));
		MessageBean notice = new MessageDao(EimApplication.getInstance()).getMsgByMid(id);
		assertEquals("6", notice.getMsgscope());
		assertNotNull(Chats.shown(Chats.open("10001", "0"), "对方撤回了一条消息"));
	}

	/** check2Min: a message sent more than two minutes ago (server time) stays, with a toast. */
	@Test
	public void recallAfterTwoMinutesIsRefused() {
		String text = "late " + System.nanoTime();
		Chats.login("10001");
		ChatSkyActivity chat = Chats.open("10002", "0");
		Chats.send(chat, "10002", text);
		EimApplication.getInstance().setServerMilis(EimApplication.getInstance().getServerMilis() - 121000);
		Chats.shown(chat, text).performLongClick();
		Chats.pick("撤回");
		assertEquals("发送时间超过两分钟的消息，不能被撤回", ShadowToast.getTextOfLatestToast());
		AppRun.waitFor(() -> false, 1000);
		assertEquals("1", Chats.row("10002", text).getMsgscope());
	}

	/** A group message is recalled for every member the group lists. */
	@Test
	public void groupRecallAsksForTheMembersFirst() {
		String text = "group recall " + System.nanoTime();
		Chats.login("10001");
		ChatSkyActivity chat = Chats.open("20001", "1");
		String id = Chats.send(chat, "20001", text).getMsgid();
		Chats.shown(chat, text).performLongClick();
		Chats.pick("撤回");
		assertTrue(AppRun.waitFor(() -> Chats.row("20001", text) == null, 10000));
		assertEquals("6", new MessageDao(chat).getMsgByMid(id).getMsgscope());
		Chats.login("10002");
		AppRun.waitFor(() -> false, 2000);
		assertNull(Chats.row("20001", text));
	}
}
