package com.miretor.eim.utils;

import com.google.gson.Gson;

/** JSON to bean through Gson */
public class GsonUtils {

	private static final Gson GSON = new Gson();

	/** throws com.google.gson.JsonSyntaxException when the text is not a T */
	public static <T> T jsonToBean(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
