package com.miretor.eim.utils.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载DownUpdateManager提供的新版本，在通知栏显示进度，完成后打开安装界面
 */
public class NotificationUpdateActivity extends Activity {
	private static final String TAG = "NotificationUpdateActivity";
	private static final int NOTIFY_ID = 0x7e1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context context = getApplicationContext();
		final String url = DownUpdateManager.up_url;
		File dir = getExternalFilesDir(null);
		final File apk = new File(dir != null ? dir : getFilesDir(), "eim_update.apk");
		new Thread() {
			@Override
			public void run() {
				download(context, url, apk);
			}
		}.start();
		finish();
	}

	private static void download(Context context, String url, File apk) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.face_click_c)
				.setContentTitle("正在下载新版本").setOngoing(true).setProgress(100, 0, false);
		nm.notify(NOTIFY_ID, builder.build());
		boolean ok = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int len, done = 0, last = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				if (percent != last) {
					last = percent;
					nm.notify(NOTIFY_ID, builder.setProgress(100, percent, false).setContentText(percent + "%").build());
				}
			}
			out.close();
			in.close();
			ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e(TAG, "新版本下载失败", e);
		} finally {
			if (out != null) try { out.close(); } catch (Exception ignored) { }
			if (in != null) try { in.close(); } catch (Exception ignored) { }
			if (conn != null) conn.disconnect();
		}
		EimApplication.getInstance().setDownload(false);
		builder.setOngoing(false).setProgress(0, 0, false).setAutoCancel(true)
				.setContentTitle(ok ? "新版本下载完成" : "新版本下载失败").setContentText("");
		nm.notify(NOTIFY_ID, builder.build());
		if (ok) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		}
	}
}
