package com.miretor.eim.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.chat.chatview.ContextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the chat was cleared on the phone, pulling the list down brings the older messages back from the server. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void pullingDownLoadsOlderMessages() {
		ChatUsers.login(ChatUsers.A);
		ChatSkyActivity chat = ChatUsers.open(ChatUsers.B, "李四", "0").get();
		String text = "older " + System.nanoTime();
		ChatUsers.send(chat, text);
		chat.findViewById(R.id.chat_option).performClick();
		ContextActivity options = AppRun.follow(chat, ContextActivity.class, 1000);
		options.findViewById(R.id.rl_delete_allmsg).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, shadowOf(options).getResultCode(),
				shadowOf(options).getResultIntent());
		AppRun.passTime(100);
		assertFalse(AppRun.screenText(chat).contains(text));

		View list = chat.findViewById(R.id.chat_listview);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1000, 0));
		assertTrue(ChatUsers.shows(chat, text, 15000));
	}
}
