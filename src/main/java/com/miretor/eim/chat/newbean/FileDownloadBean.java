package com.miretor.eim.chat.newbean;

/**
 * One downloaded (or partly downloaded) file: a row of filedownloadinfo_<uid>.
 */
public class FileDownloadBean {
	/** row id */
	private String id = "";
	/** download date */
	private String date = "";
	/** file name */
	private String filename = "";
	/** local path */
	private String fullfilename = "";
	/** bytes loaded */
	private String loadedsize = "";
	/** file size */
	private String size = "";
	/** download url */
	private String source = "";
	/** id of the chat message the file came with */
	private String msgid = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFullfilename() {
		return fullfilename;
	}

	public void setFullfilename(String fullfilename) {
		this.fullfilename = fullfilename;
	}

	public String getLoadedsize() {
		return loadedsize;
	}

	public void setLoadedsize(String loadedsize) {
		this.loadedsize = loadedsize;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
}
