package com.miretor.eim.chat.util;

import android.util.Log;

/** android.util.Log wrapper */
public class Iloger {

	public static final String TAG = "EIM";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
