package com.miretor.eim.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.bean.AudioBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A holds the talk button for three seconds (the host's MediaRecorder); B receives the voice message. */
@RunWith(RobolectricTestRunner.class)
public class SendVoiceTest {

	@Test
	public void heldTalkButtonSendsAVoiceMessage() throws Exception {
		ChatUsers.login(ChatUsers.A);
		ChatSkyActivity chat = ChatUsers.open(ChatUsers.B, "李四", "0").get();
		chat.findViewById(R.id.btn_chat_voice).performClick();
		View talk = chat.findViewById(R.id.btn_speak);
		assertEquals(View.VISIBLE, talk.getVisibility());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		// the microphone fills the file the recorder writes to
		File[] recordings = new File(EimApplication.getInstance().getUserPath(EimApplication.SOUNDPATH)).listFiles();
		assertEquals(1, recordings.length);
		byte[] sound = ("#!AMR\n" + System.nanoTime()).getBytes();
		SendImageTest.write(recordings[0], sound);
		AppRun.passTime(3000);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		String id = ChatUsers.sentIds(chat, "3", 1).get(0);

		ChatUsers.login(ChatUsers.B);
		ChatSkyActivity other = ChatUsers.open(ChatUsers.A, "张三", "0").get();
		AudioBean got = (AudioBean) ChatUsers.received(other, id);
		assertEquals("3", got.getTime());
		assertArrayEquals(sound, SendImageTest.download(got.getSrc()));
		assertTrue(ChatUsers.shows(other, "3", 5000));
	}
}
