package com.miretor.eim.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.ResultBean;
import com.miretor.eim.chat.msgcomponent.domsg.DoMsgContext;
import com.miretor.eim.chat.msgcomponent.domsg.DoMsgEnum;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

/** The chat tables under the storage rules the chat jobs rest on (recent row, unread count, delete, recall). */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

	private final EimApplication app = EimApplication.getInstance();
	private MessageDao dao;
	private final String n = String.valueOf(System.nanoTime());

	/** as LoginActivity does after a login */
	@Before
	public void loggedIn() {
		EimDbOpenHelper.getInstance(app).closeDB();
		SPUtils.put(app, "SPU_UID", "10003");
		app.setUid("10003");
		DBManager.getInstance().initDB();
		dao = new MessageDao(app);
	}

	/** A message received from peer at the given minute (unread), as DoNormalMsg stores it. */
	private MessageBean received(String peer, String id, int minute) {
		MessageBean m = new MessageBean();
		m.setMsgid(id);
		m.setTargetid(peer);
		m.setMsgtype("0");
		m.setMsgscope("1");
		m.setMymsg("1");
		m.setRead("0");
		m.setMsgbody(CommonUtils.toBase64Encode("<text background=\"\" font=\"\" size=\"\">" + id + "</text>"));
		m.setSendtime(String.format("2026-01-01 10:%02d:00", minute));
		return m;
	}

	private String recentBody(String peer) {
		Cursor c = dao.getResentMsgCursor();
		try {
			while (c.moveToNext()) {
				if (peer.equals(c.getString(c.getColumnIndex("userid")))) {
					return CommonUtils.toBase64Decode(c.getString(c.getColumnIndex("msgbody")));
				}
			}
			return null;
		} finally {
			c.close();
		}
	}

	private String ids(String peer) {
		return dao.getChatMsg(peer).stream().map(MessageBean::getMsgid).collect(Collectors.joining(","));
	}

	@Test
	public void recentRowShowsTheNewestAndCountsEachNewUnreadMessage() {
		String peer = "p" + n;
		dao.saveChatMessage(received(peer, "b" + n, 2));
		dao.saveChatMessage(received(peer, "c" + n, 3));
		// an older history message is listed in time order and counted, but the row keeps the newest
		dao.saveChatMessage(received(peer, "a" + n, 1));
		assertEquals("a" + n + ",b" + n + ",c" + n, ids(peer));
		assertTrue(recentBody(peer).contains(">c" + n + "<"));
		assertEquals(3, dao.getUnReadCount(peer));
		// the same msgid again: ignored, not counted
		assertEquals(-1, dao.saveChatMessage(received(peer, "c" + n, 4)));
		assertEquals(3, dao.getChatMsg(peer).size());
		assertEquals(3, dao.getUnReadCount(peer));
		// a read receipt (DoSyncReadMsg) takes one off, once
		dao.setMsgReaded("b" + n);
		dao.setMsgReaded("b" + n);
		assertEquals(2, dao.getUnReadCount(peer));
	}

	@Test
	public void deletingMessagesAndConversations() {
		String peer = "d" + n, other = "o" + n;
		dao.saveChatMessage(received(peer, "x" + n, 1));
		dao.saveChatMessage(received(other, "y" + n, 1));
		// the only message deleted as the last one: the row stays with an empty body
		dao.deleteOneMsg("x" + n, true, null);
		assertEquals("", ids(peer));
		assertEquals("", recentBody(peer));
		// removed from the recent list (ResentChatAdapter): the messages stay
		dao.deleteLatestChat(other);
		assertEquals(null, recentBody(other));
		assertEquals("y" + n, ids(other));
		// a conversation cleared from its options: only its own rows go
		dao.saveChatMessage(received(peer, "z" + n, 2));
		dao.deleteAllChat(peer);
		assertEquals(null, recentBody(peer));
		assertEquals("", ids(peer));
		assertEquals("y" + n, ids(other));
	}

	/** DoMsgNotice: a recalled message gives way to the notice row under the same id, unread in its place. */
	@Test
	public void recalledMessageBecomesTheNoticeRow() {
		String peer = "r" + n, id = "m" + n;
		dao.saveChatMessage(received(peer, "k" + n, 1));
		dao.saveChatMessage(received(peer, id, 2));
		ResultBean cancel = JSON.parseObject(JSON.toJSONString(JSON.parseObject("{}").fluentPut("msgId", "cancel" + n)
				.fluentPut("cmdid", "EIM_MSG_CANCEL").fluentPut("senduser", peer)
				.fluentPut("msgbody", "{\"data\":{\"msgId_list\":\"" + id + "\"}}")), ResultBean.class);
		DoMsgContext.getInstance().Do(DoMsgEnum.MsgNotice, java.util.Collections.singletonList(cancel), null);

		MessageBean row = dao.getMsgByMid(id);
		assertEquals("6", row.getMsgscope());
		assertTrue(CommonUtils.toBase64Decode(row.getMsgbody()).contains("对方撤回了一条消息"));
		assertEquals("k" + n + "," + id, ids(peer));
		assertTrue(recentBody(peer).contains("对方撤回了一条消息"));
		assertEquals(2, dao.getUnReadCount(peer));
	}
}
