package com.miretor.eim.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** A file message fails (the upload token had expired); A taps the failed mark and the resend reaches B. */
@RunWith(RobolectricTestRunner.class)
public class ResendTest {

	@Test
	public void failedMessageIsResentByTappingItsMark() throws Exception {
		ChatUsers.login(ChatUsers.A);
		ChatUsers.awaitLoginPull(); // the token expires after the login's own pull
		File file = new File(Environment.getExternalStorageDirectory(), "plan" + System.nanoTime() + ".txt");
		byte[] content = ("plan " + System.nanoTime()).getBytes();
		SendImageTest.write(file, content);
		SPUtils.put(EimApplication.getInstance(), "SPU_TOKEN", "expired" + System.nanoTime());

		ActivityController<ChatSkyActivity> chat = ChatUsers.open(ChatUsers.B, "李四", "0");
		chat.get().findViewById(R.id.chat_more_file).performClick();
		shadowOf(chat.get()).receiveResult(shadowOf(chat.get()).getNextStartedActivityForResult().intent, 10086,
				new Intent().putExtra("path", file.getPath()));
		View[] mark = new View[1];
		assertTrue(AppRun.waitFor(() -> {
			AppRun.passTime(20);
			return (mark[0] = failedMark(chat.get().findViewById(R.id.chat_listview))) != null;
		}, 15000));
		mark[0].performClick();
		String id = ChatUsers.sentIds(chat.get(), "4", 1).get(0);

		ChatUsers.login(ChatUsers.B);
		ChatSkyActivity other = ChatUsers.open(ChatUsers.A, "张三", "0").get();
		assertArrayEquals(content, SendImageTest.download(((FileBean) ChatUsers.received(other, id)).getSrc()));
	}

	/** The visible "failed, tap to resend" mark of a row, if one shows. */
	private static View failedMark(View view) {
		if (view.getId() == R.id.tv_send_status && view.getVisibility() == View.VISIBLE) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = failedMark(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
