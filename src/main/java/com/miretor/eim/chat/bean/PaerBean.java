/*
 * Holds one boolean flag that is false by default and is toggled through setRoamMs.
 */
package com.miretor.eim.chat.bean;

public class PaerBean {
	boolean isRoamMs=false;
	
	public boolean isRoamMs() {
		return isRoamMs;
	}

	public void setRoamMs(boolean isRoamMs) {
		this.isRoamMs = isRoamMs;
		
	}

}
