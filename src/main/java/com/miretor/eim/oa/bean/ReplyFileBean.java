/*
 * Serializable record of one uploaded attachment: name, type, size and server URL, plus a
 * downloaded flag. UpLoadFileUtils.fileUpload fills one after a successful upload and sends it to
 * the caller's Handler.
 */
package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * 文件name
 *
 */
public class ReplyFileBean implements Serializable {
	private boolean hasDown = false;//标志文件时候已经下载
	private String name; //文件名称
	private String type; //文件类型
	private String size;//文件大小
	private String url;//服务器端url
	
	public ReplyFileBean(){
		
	}
	
	public ReplyFileBean(boolean hasDown, String name, String type,
			String size, String url) {
		this.hasDown = hasDown;
		this.name = name;
		this.type = type;
		this.size = size;
		this.url = url;
	}
	
	public boolean isHasDown() {
		return hasDown;
	}
	public void setHasDown(boolean hasDown) {
		this.hasDown = hasDown;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Type is read and written through getTrpe and setTrpe. fileUpload stores the file extension
	 * here and stores the byte length as text in size.
	 */
	public String getTrpe() {
		return type;
	}
	public void setTrpe(String trpe) {
		this.type = trpe;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
