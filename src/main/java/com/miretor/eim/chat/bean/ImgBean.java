package com.miretor.eim.chat.bean;

/**
 * An <img> element: type "0" emoji (id = face number), "1" picture; from "0" phone, "1" PC.
 */
public class ImgBean {
	private String id = "";
	private String src = "";
	private String type = "";
	private String from = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public String toString() {
		return "ImgBean [id=" + id + ", src=" + src + ", type=" + type + ", from=" + from + "]";
	}
}
