package com.miretor.eim.chat.util;

import com.miretor.eim.utils.EimLoger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞式的文件下载（在工作线程里调用）。
 */
public class HttpOperateUtil {
	private static final String TAG = "HttpOperateUtil";

	/** 应用文件下载进行中；置为 false 即取消正在进行的 downLoadAppFile */
	public static volatile boolean downReg = false;

	/**
	 * 下载 url 到 dir/name。
	 * @return 本地路径；失败时为 ""
	 */
	public static String downLoadFile(String url, String dir, String name) {
		File file = new File(dir, name);
		return download(url, file, false) ? file.getAbsolutePath() : "";
	}

	/**
	 * 下载应用文件到 dir/name。
	 * @return "have" 文件已存在；"stopdownfile" 下载被取消(downReg=false)；"" 失败；否则为本地路径
	 */
	public static String downLoadAppFile(String url, String dir, String name) {
		File file = new File(dir, name);
		if (file.exists()) {
			downReg = false;
			return "have";
		}
		boolean ok = download(url, file, true);
		if (ok) {
			downReg = false;
			return file.getAbsolutePath();
		}
		if (!downReg) {
			return "stopdownfile";
		}
		downReg = false;
		return "";
	}

	/** 写入临时文件，完成后改名；失败或取消时删除 */
	private static boolean download(String url, File file, boolean cancelable) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream os = null;
		// 每个下载线程一个临时文件：同一文件的两次下载不互相截断或删除
		File tmp = new File(file.getAbsolutePath() + "." + Thread.currentThread().getId() + ".tmp");
		boolean ok = false;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			is = conn.getInputStream();
			os = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				if (cancelable && !downReg) {
					return false;
				}
				os.write(buffer, 0, len);
			}
			os.close();
			os = null;
			ok = (!file.exists() || file.delete()) && tmp.renameTo(file);
			return ok;
		} catch (Exception e) {
			EimLoger.e(TAG, "download failed: " + url + " " + e);
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (!ok) {
				tmp.delete();
			}
		}
	}
}
