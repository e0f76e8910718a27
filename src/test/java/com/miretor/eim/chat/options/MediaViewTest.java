package com.miretor.eim.chat.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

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

	/** A sends a picture, a voice message and a file; B views the picture, plays the voice and opens the file. */
	@Test
	public void viewPlayAndOpen() throws Exception {
		String tag = String.valueOf(System.nanoTime()), image = "p" + tag + ".png", doc = "f" + tag + ".txt";
		File dir = Environment.getExternalStorageDirectory();
		Chats.login("10001");
		Files.write(new File(dir, image).toPath(), Base64.decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
		Files.write(new File(dir, doc).toPath(), ("file " + tag).getBytes());
		// the photo picker hands its choice to the chat in "choosedList"; the file explorer returns result 10086
		ChatSkyActivity chat = Chats.open(new Intent(EimApplication.getInstance(), ChatSkyActivity.class).putExtra("uid", "10002")
				.putStringArrayListExtra("choosedList", new ArrayList<>(Arrays.asList(new File(dir, image).getPath()))));
		chat.findViewById(R.id.chat_more_file).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), 10086,
				new Intent().putExtra("path", new File(dir, doc).getPath()));
		chat.findViewById(R.id.btn_chat_voice).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 0, 0));
		File[] recorded = new File(EimApplication.getInstance().getUserPath(11)).listFiles();
		String voice = recorded[recorded.length - 1].getName();
		Files.write(recorded[recorded.length - 1].toPath(), ("#!AMR\n" + tag).getBytes()); // what the microphone took
		AppRun.passTime(1500);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 0, 0));
		for (String name : new String[] { image, doc, voice }) {
			Chats.await("10002", name, 5000);
			assertTrue(name, AppRun.waitFor(() -> "1".equals(Chats.row("10002", name).getSendstatus()), 20000));
		}

		Chats.login("10002");
		for (String name : new String[] { image, doc, voice }) {
			Chats.await("10001", name, 20000);
		}
		ChatSkyActivity seen = Chats.open("10001", "0");

		String url = SendMsgBases.parseUrl(Chats.row("10001", image).getMsgbody(), 2);
		assertTrue(AppRun.waitFor(() -> Chats.rowView(seen, "10001", image) != null
				&& ImageLoader.getInstance().getDiscCache().get(url).exists(), 20000));
		Chats.rowView(seen, "10001", image).findViewById(R.id.iv_picture).performClick();
		ImageShow show = AppRun.follow(seen, ImageShow.class, 2000);
		assertEquals(ImageLoader.getInstance().getDiscCache().get(url).getPath(), show.getIntent().getStringExtra("imagePath"));

		String sound = SendMsgBases.parseUrl(Chats.row("10001", voice).getMsgbody(), 3);
		File local = new File(EimApplication.getInstance().getUserPath(11) + EimUtils.hashKeyForDisk(sound) + ".amr");
		assertTrue(AppRun.waitFor(() -> local.length() > 0, 10000));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Chats.rowView(seen, "10001", voice).findViewById(R.id.layout_voice).performClick();
		assertEquals(DataSource.toDataSource(local.getPath()), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());

		Chats.rowView(seen, "10001", doc).findViewById(R.id.tv_location).performClick();
		Intent[] opened = new Intent[1];
		assertTrue(AppRun.waitFor(() -> (opened[0] = shadowOf(seen).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		assertEquals("file " + tag, new String(Files.readAllBytes(new File(opened[0].getData().getPath()).toPath())));
	}
}
