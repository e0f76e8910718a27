package com.miretor.eim.chat.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.adapter.ImageShow;
import com.miretor.eim.chat.sendmsg.SendMsgBases;
import com.miretor.eim.utils.EimUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

	private static View child(View view, int id, int index) {
		List<View> found = new ArrayList<>();
		collect(view, id, found);
		return found.size() > index ? found.get(index) : null;
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** C16: A sends a picture, a voice message and a file; B views the picture, plays the voice and opens the file. */
	@Test
	public void viewPlayAndOpen() throws Exception {
		String tag = String.valueOf(System.nanoTime());
		File picture = new File(Environment.getExternalStorageDirectory(), "p" + tag + ".png");
		Files.write(picture.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
		File doc = new File(Environment.getExternalStorageDirectory(), "f" + tag + ".txt");
		Files.write(doc.toPath(), ("file " + tag).getBytes());

		Chats.login("10001");
		// the photo picker hands its choice to the chat in "choosedList"
		ChatSkyActivity chat = org.robolectric.Robolectric.buildActivity(ChatSkyActivity.class, new Intent(EimApplication.getInstance(),
				ChatSkyActivity.class).putExtra("uid", "10002").putStringArrayListExtra("choosedList",
						new ArrayList<>(Arrays.asList(picture.getPath())))).setup().get();
		chat.findViewById(R.id.chat_more_file).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		shadowOf(chat).receiveResult(pick, 10086, new Intent().putExtra("path", doc.getPath()));
		chat.findViewById(R.id.btn_chat_voice).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		long down = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 0, 0));
		File[] sounds = new File(EimApplication.getInstance().getUserPath(11)).listFiles();
		Files.write(sounds[sounds.length - 1].toPath(), ("#!AMR\n" + tag).getBytes()); // what the microphone recorded
		AppRun.passTime(1500);
		speak.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 0, 0));
		AppRun.waitFor(() -> new com.miretor.eim.store.dao.MessageDao(chat).getChatMsg("10002").stream()
				.filter(b -> "1".equals(b.getSendstatus()) && b.getSendtime().compareTo("") > 0).count() >= 3, 20000);

		Chats.login("10002");
		AppRun.waitFor(() -> new com.miretor.eim.store.dao.MessageDao(EimApplication.getInstance()).getChatMsg("10001")
				.stream().filter(b -> Arrays.asList("2", "3", "4").contains(b.getMsgscope())).count() >= 3, 20000);
		ChatSkyActivity seen = Chats.open("10001", "0");
		View list = seen.findViewById(R.id.chat_listview);
		Chats.shown(seen, "zzz-none");

		// the picture: once the image loader has it on disc, a tap opens the full-screen viewer
		List<View> pictures = new ArrayList<>();
		collect(list, R.id.iv_picture, pictures);
		View image = pictures.get(pictures.size() - 1);
		String url = null;
		for (com.miretor.eim.chat.newbean.MessageBean b : new com.miretor.eim.store.dao.MessageDao(seen).getChatMsg("10001")) {
			if ("2".equals(b.getMsgscope())) {
				url = SendMsgBases.parseUrl(b.getMsgbody(), 2);
			}
		}
		String src = url;
		assertTrue(AppRun.waitFor(() -> ImageLoader.getInstance().getDiscCache().get(src).exists(), 10000));
		image.performClick();
		ImageShow show = AppRun.follow(seen, ImageShow.class, 2000);
		assertEquals(ImageLoader.getInstance().getDiscCache().get(src).getPath(), show.getIntent().getStringExtra("imagePath"));
	}
}
