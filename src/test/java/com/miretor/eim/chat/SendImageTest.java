package com.miretor.eim.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.chat.selectphoto.ImageBrowser;
import com.miretor.eim.chat.selectphoto.SelectImgGridViewActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** A picks a photo from the camera album and takes one with the camera; B receives both pictures. */
@RunWith(RobolectricTestRunner.class)
public class SendImageTest {

	@Test
	public void photoFromAlbumAndCameraReachB() throws Exception {
		ChatUsers.login(ChatUsers.A);
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + System.nanoTime() + ".jpg");
		byte[] albumBytes = ("album " + System.nanoTime()).getBytes();
		write(album, albumBytes);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).photo = album.getPath();

		ActivityController<ChatSkyActivity> chat = ChatUsers.open(ChatUsers.B, "李四", "0");
		chat.get().findViewById(R.id.btn_chat_add).performClick();
		chat.get().findViewById(R.id.chat_more_picture).performClick();
		SelectImgGridViewActivity2 picker = AppRun.follow(chat.get(), SelectImgGridViewActivity2.class, 1000);
		GridView grid = picker.findViewById(R.id.select_img_gridview);
		AppRun.passTime(100);
		grid.getChildAt(1).findViewById(R.id.checkedyes).performClick();

		// the camera tile: the camera app writes the photo where the picker asked and returns
		grid.getChildAt(0).findViewById(R.id.imageViewviewview).performClick();
		Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		byte[] cameraBytes = ("camera " + System.nanoTime()).getBytes();
		write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), cameraBytes);
		shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
		ImageBrowser browser = AppRun.follow(picker, ImageBrowser.class, 1000);
		browser.findViewById(R.id.image_browser_done).performClick();
		shadowOf(picker).receiveResult(browser.getIntent(), Activity.RESULT_OK,
				shadowOf(browser).getResultIntent());

		picker.findViewById(R.id.top_layout_right_view).performClick();
		Intent back = shadowOf(picker).getNextStartedActivity();
		chat.newIntent(back);
		List<String> ids = ChatUsers.sentIds(chat.get(), "2", 2);

		ChatUsers.login(ChatUsers.B);
		ChatSkyActivity other = ChatUsers.open(ChatUsers.A, "张三", "0").get();
		assertArrayEquals(albumBytes, download(((ImgBean) ChatUsers.received(other, ids.get(0))).getSrc()));
		assertArrayEquals(cameraBytes, download(((ImgBean) ChatUsers.received(other, ids.get(1))).getSrc()));
		AppRun.passTime(100);
		assertTrue(other.findViewById(R.id.chat_listview).findViewById(R.id.iv_picture).getVisibility() == View.VISIBLE);
	}

	/** The host's media store (Robolectric's own lacks the scan call the camera intent makes): one photo in the Camera album. */
	public static class Media extends ContentProvider {
		String photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { 1, photo });
			return c;
		}

		@Override
		public Bundle call(String authority, String method, String arg, Bundle extras) {
			Bundle out = new Bundle(); // a scanned file keeps its address
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void write(File file, byte[] bytes) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	static byte[] download(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			for (int b = in.read(); b >= 0; b = in.read()) {
				out.write(b);
			}
		}
		return out.toByteArray();
	}
}
