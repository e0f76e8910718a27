package com.miretor.eim.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.chat.bean.FileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Map;

/** A picks a file on the SD card in FileExplorerActivity and sends it; B receives it by name. */
@RunWith(RobolectricTestRunner.class)
public class SendFileTest {

	@Test
	public void pickedFileReachesB() throws Exception {
		ChatUsers.login(ChatUsers.A);
		String name = "report" + System.nanoTime() + ".txt";
		byte[] content = ("quarterly " + name).getBytes();
		SendImageTest.write(new File(Environment.getExternalStorageDirectory(), name), content);

		ActivityController<ChatSkyActivity> chat = ChatUsers.open(ChatUsers.B, "李四", "0");
		chat.get().findViewById(R.id.btn_chat_add).performClick();
		chat.get().findViewById(R.id.chat_more_file).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(chat.get()).peekNextStartedActivityForResult();
		FileExplorerActivity files = AppRun.follow(chat.get(), FileExplorerActivity.class, 1000);
		ListView list = files.findViewById(R.id.files);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("filename"))) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		list.performItemClick(null, row, row);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.passTime(10);
		assertTrue(files.isFinishing());
		shadowOf(chat.get()).receiveResult(asked.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
		String id = ChatUsers.sentIds(chat.get(), "4", 1).get(0);

		ChatUsers.login(ChatUsers.B);
		ChatSkyActivity other = ChatUsers.open(ChatUsers.A, "张三", "0").get();
		FileBean got = (FileBean) ChatUsers.received(other, id);
		assertEquals(name, got.getName());
		assertEquals(String.valueOf(content.length), got.getSize());
		assertArrayEquals(content, SendImageTest.download(got.getSrc()));
		assertTrue(ChatUsers.shows(other, name, 5000));
	}
}
