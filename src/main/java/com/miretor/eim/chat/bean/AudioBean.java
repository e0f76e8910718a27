package com.miretor.eim.chat.bean;

/**
 * An <audio> element: src of the .amr recording and its length in seconds.
 */
public class AudioBean {
	private String id = "";
	private String src = "";
	private String time = "";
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public String toString() {
		return "AudioBean [id=" + id + ", src=" + src + ", time=" + time + ", from=" + from + "]";
	}
}
