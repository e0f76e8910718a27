package com.miretor.eim.chat.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 按扩展名生成打开本地文件的 Intent。
 */
public class FileIntentUtils {

	/** 系统表里没有时使用的常见类型 */
	private static final String[][] TYPES = { { "doc", "application/msword" },
			{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ "xls", "application/vnd.ms-excel" },
			{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ "ppt", "application/vnd.ms-powerpoint" },
			{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ "pdf", "application/pdf" }, { "txt", "text/plain" }, { "htm", "text/html" }, { "html", "text/html" },
			{ "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "png", "image/png" }, { "gif", "image/gif" },
			{ "bmp", "image/bmp" }, { "mp3", "audio/mpeg" }, { "amr", "audio/amr" }, { "wav", "audio/x-wav" },
			{ "mp4", "video/mp4" }, { "3gp", "video/3gpp" }, { "zip", "application/zip" },
			{ "rar", "application/x-rar-compressed" }, { "apk", "application/vnd.android.package-archive" } };

	/**
	 * @return ACTION_VIEW intent for the file, or null when its type is not known (no extension
	 *         or no mime type for it)
	 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return null;
		}
		String end = name.substring(dot + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
		for (int i = 0; type == null && i < TYPES.length; i++) {
			if (TYPES[i][0].equals(end)) {
				type = TYPES[i][1];
			}
		}
		if (type == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
