package com.miretor.eim.chat.downloadfile;

/**
 * 下载进度：文件总大小与已下载的字节数（大小未知时 fileSize 为 0）。
 */
public class LoadInfo {
	private int fileSize;
	private int complete;
	private String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}

	@Override
	public String toString() {
		return "LoadInfo [fileSize=" + fileSize + ", complete=" + complete + ", urlstring=" + urlstring + "]";
	}
}
