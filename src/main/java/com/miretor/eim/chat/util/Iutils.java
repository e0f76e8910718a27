package com.miretor.eim.chat.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miretor.eim.EimApplication;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.utils.MD5;
import com.miretor.eim.utils.Loger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天用到的工具方法：表情转换、图片压缩与保存、防重复点击、重连闹钟。
 */
public class Iutils {

	/** 文本中的表情写法，例如 [/face.12] */
	private static final Pattern FACE = Pattern.compile("\\[/face\\.(\\d+)\\]");
	/** 压缩后的图片上限（KB） */
	private static final int MAX_IMAGE_KB = 100;

	private static long lastClickTime = 0;
	private static long lastRefreshTime = 0;

	/**
	 * 把消息 xml 里的 [/face.N] 换回表情元素 &lt;img id="N" src="" type="0" from="0" /&gt;，
	 * the form PullMSGParser.parseNew reads back as "[/face.N]".
	 */
	public static String parseEmotion(String xml) {
		if (xml == null) {
			return "";
		}
		Matcher m = FACE.matcher(xml);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "<img id=\"" + m.group(1) + "\" src=\"\" type=\"0\" from=\"0\" />");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** 文件大小，目录时为其中所有文件之和（字节） */
	public static long getTotalSizeOfFilesInDir(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += getTotalSizeOfFilesInDir(child);
			}
		}
		return total;
	}

	/** 取不超过目标宽高的最大 2 的幂采样率 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/** 逐步降低 JPEG 质量直到不超过 100KB */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > MAX_IMAGE_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return bitmap == null ? image : bitmap;
	}

	/** 32 位小写 md5 */
	public static String md5(String str) {
		return MD5.stringToMD5(str);
	}

	/**
	 * 保存图片到用户图片目录（不可用时存到应用缓存目录）。
	 * @return 保存后的完整路径，失败时为 ""
	 */
	public static String saveImage(Context context, Bitmap bitmap, String name) {
		File dir = new File(EimApplication.getInstance().getUserPath(EimApplication.IMGPATH));
		if (!dir.isDirectory() && !dir.mkdirs()) {
			dir = context.getCacheDir();
		}
		File file = new File(dir, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 100, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 按屏幕大小(480x800)采样读取图片 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/** 取消 xmpp 重连闹钟 */
	public static void cancelAlarm() {
		AlarmManager alarmMgr = (AlarmManager) EimApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(EimApplication.getInstance(), AlarmReciver.class);
		intent.setAction("repeating");
		PendingIntent pendIntent = PendingIntent.getBroadcast(EimApplication.getInstance(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Loger.e("------退出-cancelAlarm---------");
		alarmMgr.cancel(pendIntent);
	}

	/** 800 毫秒内的第二次点击算重复点击 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 3 秒内再次刷新算过快 */
	public static synchronized boolean isAFastRefresh() {
		long time = System.currentTimeMillis();
		if (time - lastRefreshTime < 3000) {
			return true;
		}
		lastRefreshTime = time;
		return false;
	}

	/** 本时段的自动签到（签退）是否已经提交成功：true = 已提交，跳过 */
	public static boolean isAutoSiginIn() {
		return ApplicationDataParse.autosigin;
	}
}
