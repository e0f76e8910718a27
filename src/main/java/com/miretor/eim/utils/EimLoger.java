package com.miretor.eim.utils;

import android.util.Log;

/** android.util.Log wrapper */
public class EimLoger {

	public static final String TAG = "EIM";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
