/*
 * Holds an int id that starts at 1 and a markDone flag that starts false, each with a plain getter
 * and setter.
 */
package com.miretor.eim.chat.bean;

/**
 * 去除消息的标志位
 * 
 */
public class Signal  {

	/**
	 * 消息的状态位 一般为1
	 */
	private int id = 1;

	/**
	 * 去除消息的标志位
	 */
	private boolean markDone = false;
	
	
	
	public boolean isMarkDone() {
		return markDone;
	}

	public void setMarkDone(boolean markDone) {
		this.markDone = markDone;
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	
	}

	
	

}
