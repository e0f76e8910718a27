package com.miretor.eim.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.sellectContacts.CharacterParser;
import com.miretor.eim.home.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every area: dates and times, Base64, network, strings, pinyin,
 * image loading, view sizes, foreground checks and notifications.
 * Chat times are milliseconds; OA times (plan_addtime, START_TIME ...) are epoch seconds.
 */
public class CommonUtils {

	private static final String FULL_TIME = "yyyy-MM-dd HH:mm:ss";

	/** file types that a viewer can open (those FileIntentUtils.openFile knows) */
	private static final String[] OPEN_EXTENDS = { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt",
			"htm", "html", "jpg", "jpeg", "png", "gif", "bmp", "mp3", "amr", "wav", "mp4", "3gp", "zip", "rar", "apk" };

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	private static Date secs(String secs) {
		return new Date(Long.parseLong(secs.trim()) * 1000L);
	}

	// ---------------------------------------------------------------- times (milliseconds)

	/** "yyyy-MM-dd HH:mm:ss" of a time in ms (message sendtime) */
	public static String getTime(long time) {
		return format(FULL_TIME, new Date(time));
	}

	/** inverse of getTime: ms of a "yyyy-MM-dd HH:mm:ss" text, -1 if it does not parse */
	public static long getTimeStamp(String time) {
		try {
			return new SimpleDateFormat(FULL_TIME, Locale.getDefault()).parse(time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/** "yyyy-MM-dd HH:mm" shown for a found message */
	public static String getByTime(Long time) {
		return format("yyyy-MM-dd HH:mm", new Date(time));
	}

	/** "yyyy-MM-dd HH:mm:ss" (callers compare the leading "yyyy-MM-dd") */
	public static String getByYearTime(long time) {
		return format(FULL_TIME, new Date(time));
	}

	/** today 00:00 in ms */
	public static long getTodayTime() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** time stamp for file names, e.g. 20141231235959123 */
	public static String getDateString() {
		return format("yyyyMMddHHmmssSSS", new Date());
	}

	/** now as "yyyy-MM-dd HH:mm" (pull-to-refresh label) */
	public static String getSYSDateStr() {
		return format("yyyy-MM-dd HH:mm", new Date());
	}

	/** now as "HH:mm" */
	public static String getSYSDateHourStr() {
		return format("HH:mm", new Date());
	}

	public static int getSYSDateYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** "HH:mm" into minutes of the day */
	public static int dayHourMinConvertMin(String hourMin) {
		String[] hm = hourMin.trim().split(":");
		return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
	}

	// ---------------------------------------------------------------- times (epoch seconds, OA)

	/** 1 = today, 2 = another day of this week, 3 = any other day */
	public static int timeFormat(long secs) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(secs * 1000L);
		Calendar now = Calendar.getInstance();
		if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			return 1;
		}
		Calendar weekStart = Calendar.getInstance();
		weekStart.setTimeInMillis(getTodayTime());
		weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
		Calendar weekEnd = (Calendar) weekStart.clone();
		weekEnd.add(Calendar.DAY_OF_MONTH, 7);
		if (!time.before(weekStart) && time.before(weekEnd)) {
			return 2;
		}
		return 3;
	}

	/** "yyyy-MM-dd" */
	public static String getStrTime(String secs) {
		return format("yyyy-MM-dd", secs(secs));
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String getStrTimeTwo(String secs) {
		return format("yyyy-MM-dd HH:mm", secs(secs));
	}

	/** label of a time of today: "今天 HH:mm" */
	public static String getTodayStrTime(String secs) {
		return "今天 " + format("HH:mm", secs(secs));
	}

	/** "HH:mm" of a time of today */
	public static String getTodayNewStrTime(String secs) {
		return format("HH:mm", secs(secs));
	}

	/** "MM-dd HH:mm" */
	public static String getNewStrTime(String secs) {
		return format("MM-dd HH:mm", secs(secs));
	}

	/** "yyyy-MM-dd" of epoch seconds */
	public static String getIntTime(int secs) {
		return format("yyyy-MM-dd", new Date(secs * 1000L));
	}

	/** "yyyy-MM-dd" into epoch seconds (start of that day), as text */
	public static String getChTime(String date) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date.trim())
					.getTime() / 1000L);
		} catch (ParseException e) {
			return "";
		}
	}

	/** "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd") into epoch seconds, as text */
	public static String getChangeTime(String date) {
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.getDefault());
				sdf.setLenient(false);
				return String.valueOf(sdf.parse(date.trim()).getTime() / 1000L);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return "";
	}

	/** epoch seconds of the first day of this month, 00:00 */
	public static int getTimesMonthmorning() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(getTodayTime());
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return (int) (cal.getTimeInMillis() / 1000L);
	}

	/** epoch seconds of the last day of this month, 23:59:59 */
	public static int getTimesMonthnight() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(getTodayTime());
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return (int) (cal.getTimeInMillis() / 1000L) + 24 * 3600 - 1;
	}

	// ---------------------------------------------------------------- Base64 over UTF-8

	public static String toBase64Encode(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 decode, inverse of toBase64Encode */
	public static String toBase64Decode(String str) {
		try {
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- strings

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles.trim());
	}

	/** letters only */
	public static boolean isEnglish(String str) {
		return str != null && Pattern.matches("^[a-zA-Z]+$", str);
	}

	/** digits only */
	public static boolean isNumCode(String str) {
		return str != null && Pattern.matches("^[0-9]+$", str);
	}

	/** digits only (an id rather than a name) */
	public static boolean isNumeric(String str) {
		return str != null && Pattern.matches("^[0-9]+$", str.trim());
	}

	public static boolean containsAny(String str, String search) {
		return str != null && search != null && str.contains(search);
	}

	/** "a,b,c," into {a,b,c} */
	public static String[] getUsers(String users) {
		return users.split(",");
	}

	/** "id1,id2" into {id1,id2}; null for an empty text */
	public static String[] splitIds(String ids) {
		if (TextUtils.isEmpty(ids)) {
			return null;
		}
		return ids.split(",");
	}

	public static boolean isItEquals(List<String> list, String str) {
		return list.contains(str);
	}

	/** the digits of a text, e.g. "btn_20" gives "20" */
	public static String getNumber(String str) {
		return str.replaceAll("[^0-9]", "");
	}

	/** whole-number part of a progress such as "50.00" or "50%" */
	public static String getStr(String str) {
		String s = str == null ? "" : str.trim();
		int dot = s.indexOf('.');
		if (dot >= 0) {
			s = s.substring(0, dot);
		}
		s = s.replaceAll("[^0-9]", "");
		return s.length() == 0 ? "0" : s;
	}

	/** upper-case pinyin of the Chinese characters, other characters upper-cased as they are */
	public static String getFullPinYin(String str) {
		return CharacterParser.getInstance().getSelling(str).toUpperCase(Locale.US);
	}

	// ---------------------------------------------------------------- files

	/** extension of a file name, lower case, without the dot ("" when there is none) */
	public static String getExtend(String fileName) {
		if (fileName == null || fileName.lastIndexOf('.') < 0) {
			return "";
		}
		return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
	}

	/** whether a file of this extension can be opened by a viewer */
	public static boolean checkExtend(String extend) {
		for (String e : OPEN_EXTENDS) {
			if (e.equalsIgnoreCase(extend)) {
				return true;
			}
		}
		return false;
	}

	/** icon of an attachment by its file type */
	public static void SetImageType(String fileName, ImageView image) {
		String ext = getExtend(fileName);
		if ("jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext) || "gif".equals(ext) || "bmp".equals(ext)) {
			image.setImageResource(R.drawable.file_icon_tupiao);
		} else if ("pdf".equals(ext)) {
			image.setImageResource(R.drawable.file_icon_pdf);
		} else {
			image.setImageResource(R.drawable.file_icon_wendang);
		}
	}

	/** path of a picture picked from the gallery; null when the provider gives no row or no _data column */
	public static String getImagePath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			return cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
		} finally {
			cursor.close();
		}
	}

	/** cache dir (external when mounted) + uniqueName */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base.getPath() + File.separator + uniqueName);
	}

	// ---------------------------------------------------------------- images

	/** a person's head through Universal Image Loader */
	public static void loadImageByImgLoder(ImageView view, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_face)
				.showImageForEmptyUri(R.drawable.default_face).showImageOnFail(R.drawable.default_face)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/** a head that may change under the same URL (own head, profile): not kept in the memory cache */
	public static void loadImageByImgLoderByOption(ImageView view, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_face)
				.showImageForEmptyUri(R.drawable.default_face).showImageOnFail(R.drawable.default_face)
				.cacheInMemory(false).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	// ---------------------------------------------------------------- views

	/** measured height of a view */
	public static int getLayHeightOrWidth(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/** sets the height of a view */
	public static void setLayHeightOrWidth(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		view.setLayoutParams(lp);
	}

	// ---------------------------------------------------------------- system

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** versionCode of this app */
	public static int getVersionCode() {
		Context ctx = EimApplication.getInstance();
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** whether this app is in the foreground (one of its activities on top) */
	public static boolean getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			if (p.processName.equals(context.getPackageName())) {
				return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** whether the user is away from the app (home screen or another app on top) */
	public static boolean getHomes() {
		return !getTopActivity(EimApplication.getInstance());
	}

	/** a notification that opens the main screen */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, int id, String title, String text) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.main_btn_in)
				.setContentTitle(title).setContentText(text).setTicker(title).setContentIntent(pi)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}
}
