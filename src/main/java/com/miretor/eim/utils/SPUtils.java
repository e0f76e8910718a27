package com.miretor.eim.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper: every value of the app lives in one preferences file.
 * The type of a value read is chosen by the type of the default passed in.
 */
public class SPUtils {

	/** name of the one preferences file */
	public static final String FILE_NAME = "eim_share_data";

	private SPUtils() {
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** stores a value, the type decided by the value's class */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.commit();
	}

	/** reads a value, the type decided by the default's class */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	public static boolean getBooleanData(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveBooleanData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}
