package com.miretor.eim.utils;

import java.io.File;
import java.io.IOException;

/** file and folder helpers */
public class FileUtils {

	public FileUtils() {
	}

	/** creates the file (and its parent folders) unless it exists; true when it exists afterwards */
	public boolean createOrExistsFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file.isFile();
		}
		File parent = file.getParentFile();
		if (parent != null && !createOrExistsFolder(parent)) {
			return false;
		}
		try {
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** creates the folder (and its parents) unless it exists; true when it exists afterwards */
	public boolean createOrExistsFolder(File dir) {
		return dir.exists() ? dir.isDirectory() : dir.mkdirs();
	}

	public boolean isFileExists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** deletes everything in a folder; the folder itself stays */
	public void delWiseDir(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				delWiseDir(f);
				f.delete();
			}
		}
		// 文件夹本身保留（清空后界面重新读取它）
	}

	public void delFile(File file) {
		if (file != null && file.isFile()) {
			file.delete();
		}
	}
}
