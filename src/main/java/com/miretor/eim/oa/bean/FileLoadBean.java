package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * 计划附件(服务器files字段: file_name, file_path, size)
 */
public class FileLoadBean implements Serializable {
	private boolean hasDown = false;//标志文件是否已经下载
	private String file_name = "";//文件名称
	private String file_path = "";//服务器端路径
	private String size = "";//文件大小

	public FileLoadBean() {
	}

	public boolean isHasDown() {
		return hasDown;
	}

	public void setHasDown(boolean hasDown) {
		this.hasDown = hasDown;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
