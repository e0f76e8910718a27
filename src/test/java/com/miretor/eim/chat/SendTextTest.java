package com.miretor.eim.chat;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import android.support.v4.view.ViewPager;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A types a text with an emoji from the face panel and sends it; B's chat with A shows it. */
@RunWith(RobolectricTestRunner.class)
public class SendTextTest {

	@Test
	public void textWithEmojiReachesTheOtherUser() {
		String text = "hello " + System.nanoTime();
		ChatUsers.login(ChatUsers.A);
		ChatSkyActivity chat = ChatUsers.open(ChatUsers.B, "李四", "0").get();
		EditText input = chat.findViewById(R.id.edit_user_comment);
		input.setText(text);
		chat.findViewById(R.id.btn_chat_emo).performClick();
		ViewPager faces = chat.findViewById(R.id.face_pager);
		AppRun.passTime(100);
		GridView page = (GridView) faces.getChildAt(0);
		page.performItemClick(null, 11, 11);
		assertTrue(input.getText().toString(), input.getText().toString().endsWith("[/face.12]"));
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertTrue(AppRun.waitFor(() -> ChatUsers.sent(chat, text), 10000));

		ChatUsers.login(ChatUsers.B);
		ChatSkyActivity other = ChatUsers.open(ChatUsers.A, "张三", "0").get();
		assertTrue(ChatUsers.shows(other, text + "[/face.12]", 15000));
	}
}
