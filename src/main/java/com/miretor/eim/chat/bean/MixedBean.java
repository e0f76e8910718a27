/*
 * Holds one raw, untyped List, null until set, so callers must cast its elements.
 */
package com.miretor.eim.chat.bean;

import java.util.List;

public class MixedBean {
	private List beanList = null;

	public List getBeanList() {
		return beanList;
	}

	public void setBeanList(List beanList) {
		this.beanList = beanList;
	}

}
