package com.miretor.eim.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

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

		pullDown(chat.findViewById(R.id.chat_listview));
		assertTrue(ChatUsers.shows(chat, text, 15000));
		// the login's pull and this one keep the access token out of the log
		String token = (String) SPUtils.get(chat, "SPU_TOKEN", "");
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains(token)));

		// a token the server no longer takes: the pull ends with a message, not a spinner that never stops
		SPUtils.put(chat, "SPU_TOKEN", "expired");
		pullDown(chat.findViewById(R.id.chat_listview));
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("网络不可用，获取历史消息失败"), 15000));
	}

	private static void pullDown(ListView list) {
		list.setSelection(0);
		AppRun.passTime(100); // laid out at the top
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1000, 0));
	}
}
