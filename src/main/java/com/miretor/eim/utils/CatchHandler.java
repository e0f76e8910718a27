package com.miretor.eim.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes a crash log (app version, device, stack trace) into
 * crash/ under the app's cache dir, then hands the exception on to the previous handler.
 */
public class CatchHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CatchHandler";
	private static CatchHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CatchHandler() {
	}

	public static synchronized CatchHandler getInstance() {
		if (instance == null) {
			instance = new CatchHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable t) {
			EimLoger.e(TAG, "crash log not written: " + t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		pw.println("time=" + time);
		PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		pw.println("versionName=" + pi.versionName);
		pw.println("versionCode=" + pi.versionCode);
		pw.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
		pw.println("thread=" + thread.getName());
		ex.printStackTrace(pw);
		pw.flush();
		String log = sw.toString();
		EimLoger.e(TAG, log);

		File dir = CommonUtils.getDiskCacheDir(mContext, "crash");
		new FileUtils().createOrExistsFolder(dir);
		File file = new File(dir, "crash-" + CommonUtils.getDateString() + ".log");
		FileWriter fw = new FileWriter(file);
		try {
			fw.write(log);
		} finally {
			fw.close();
		}
	}
}
