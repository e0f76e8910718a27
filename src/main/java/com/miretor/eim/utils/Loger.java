package com.miretor.eim.utils;

import android.util.Log;

/** android.util.Log wrapper */
public class Loger {

	public static final String TAG = "EIM";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
