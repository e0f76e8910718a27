/*
 * Serializable holder for a HashMap from string keys to LookSelectPicBean values; the map stays
 * null until setBackMap is called.
 */
package com.miretor.eim.chat.newbean;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableMap implements Serializable {
	HashMap<String, LookSelectPicBean> backMap;

	public HashMap<String, LookSelectPicBean> getBackMap() {
		return backMap;
	}

	public void setBackMap(HashMap<String, LookSelectPicBean> backMap) {
		this.backMap = backMap;
	}

}
