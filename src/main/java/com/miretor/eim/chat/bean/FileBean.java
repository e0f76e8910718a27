package com.miretor.eim.chat.bean;

/**
 * A <file> element: download src, file name, size in bytes, id (PC guid) and origin.
 */
public class FileBean {
	private String src = "";
	private String name = "";
	private String size = "";
	private String id = "";
	private String from = "";

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public String toString() {
		return "FileBean [src=" + src + ", name=" + name + ", size=" + size + ", id=" + id + ", from=" + from + "]";
	}
}
