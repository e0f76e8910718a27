package com.miretor.eim.chat.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.text.ClipboardManager;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageMenuTest {

	/** B copies one received message and deletes another; the recent-chat row no longer shows the deleted one. */
	@Test
	public void copyAndDeleteReceivedMessages() {
		String first = "copy " + System.nanoTime(), last = "delete " + System.nanoTime();
		Chats.login("10001");
		ChatSkyActivity chat = Chats.open("10002", "0");
		Chats.send(chat, "10002", first);
		Chats.send(chat, "10002", last);
		Chats.login("10002");
		Chats.await("10001", last, 15000);

		chat = Chats.open("10001", "0");
		Chats.shown(chat, first).performLongClick();
		Chats.pick("复制");
		assertEquals(first, ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		Chats.shown(chat, last).performLongClick();
		Chats.pick("删除");
		assertNull(Chats.row("10001", last));
		ChatSkyActivity shown = chat;
		assertTrue(AppRun.waitFor(() -> Chats.find(shown.findViewById(R.id.chat_listview), last) == null, 3000));
		assertTrue(Chats.shown(chat, first) != null);
		Cursor recent = new MessageDao(EimApplication.getInstance()).getResentMsgCursor();
		String body = null;
		while (recent.moveToNext()) {
			if ("10001".equals(recent.getString(recent.getColumnIndex("userid")))) {
				body = recent.getString(recent.getColumnIndex("msgbody"));
			}
		}
		recent.close();
		assertTrue(!CommonUtils.toBase64Decode(body).contains(last)); // the message before it, if it was the newest
	}
}
