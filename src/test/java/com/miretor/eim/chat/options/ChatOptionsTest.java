package com.miretor.eim.chat.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.ExportCommunicateNewActivity;
import com.miretor.eim.chat.SearchCommunicateActivity;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.setting.SettingConfig;
import com.miretor.eim.store.dao.MessageDao;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatOptionsTest {

	/** B has a message from A (10001) and its chat open. */
	private static ChatSkyActivity received(String text) {
		Chats.login("10001");
		Chats.send(Chats.open("10002", "0"), "10002", text);
		Chats.contacts(Chats.login("10002"), "10001");
		Chats.await("10001", text, 15000);
		return Chats.open("10001", "0");
	}

	private static ContextActivity options(ChatSkyActivity chat) {
		chat.findViewById(R.id.chat_option).performClick();
		return AppRun.follow(chat, ContextActivity.class, 2000);
	}

	/** Pin to top, mute, then delete the whole conversation from the chat's options. */
	@Test
	public void pinMuteAndDeleteAll() {
		String text = "options " + System.nanoTime();
		ChatSkyActivity chat = received(text);
		options(chat).findViewById(R.id.iv_switch_close_sound).performClick();
		Cursor recent = new MessageDao(chat).getResentMsgCursor();
		assertTrue(recent.moveToFirst());
		assertEquals("10001", recent.getString(recent.getColumnIndex("userid")));
		recent.close();

		ContextActivity menu = options(chat);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_switch_open_sound).getVisibility());
		menu.findViewById(R.id.iv_switch_close_vibrate).performClick();
		assertEquals(1, SettingConfig.getInstance().getConfigDisturb("10001", 1));
		assertEquals(View.VISIBLE, options(chat).findViewById(R.id.iv_switch_open_vibrate).getVisibility());

		menu = options(chat);
		menu.findViewById(R.id.rl_delete_allmsg).performClick();
		assertTrue(menu.isFinishing());
		shadowOf(chat).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertTrue(new MessageDao(chat).getChatMsg("10001").isEmpty());
		assertTrue(AppRun.waitFor(() -> Chats.find(chat.findViewById(R.id.chat_listview), text) == null, 3000));
	}

	/** Searching the history from the chat's options finds the message by a word of it. */
	@Test
	public void searchFindsTheMessage() {
		String text = "needle" + System.nanoTime() + " in the history";
		ChatSkyActivity chat = received(text);
		options(chat).findViewById(R.id.ll_search_Communication).performClick();
		SearchCommunicateActivity search = AppRun.follow(chat, SearchCommunicateActivity.class, 2000);
		((EditText) search.findViewById(R.id.search_editText)).setText(text.substring(0, 19));
		assertTrue(Chats.find(search.findViewById(R.id.search_people_listview), text) != null);
		((EditText) search.findViewById(R.id.search_editText)).setText("absent" + System.nanoTime());
		assertEquals(View.GONE, search.findViewById(R.id.search_people_listview).getVisibility());
	}

	/** Exporting writes the conversation to /sdcard/eim/date/<name>(<id>).txt as "<sender> <time>:<text>", a face as 【表情】. */
	@Test
	public void exportWritesTheTextFile() throws Exception {
		String face = "表情 " + System.nanoTime(), text = "导出 " + System.nanoTime();
		Chats.login("10001");
		Chats.send(Chats.open("10002", "0"), "10002", face + "[/face.3]"); // sent as an <img> element
		Chats.contacts(Chats.login("10002"), "10001");
		MessageBean theirs = Chats.await("10001", face, 15000);
		ChatSkyActivity chat = Chats.open("10001", "0");
		MessageBean mine = Chats.send(chat, "10001", text);
		options(chat).findViewById(R.id.ll_expotr_record).performClick();
		ExportCommunicateNewActivity export = AppRun.follow(chat, ExportCommunicateNewActivity.class, 2000);
		export.findViewById(R.id.bt_export_communicate).performClick();
		AppRun.waitFor(() -> "文件已导出，目录：SD卡下/eim/date".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("文件已导出，目录：SD卡下/eim/date", ShadowToast.getTextOfLatestToast());
		File file = new File(Environment.getExternalStorageDirectory(), "eim/date/张三(10001).txt");
		String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(content, content.contains("张三 " + theirs.getSendtime() + ":【表情】\n"));
		assertTrue(content, content.contains("李四 " + mine.getSendtime() + ":" + text + "\n"));
	}
}
