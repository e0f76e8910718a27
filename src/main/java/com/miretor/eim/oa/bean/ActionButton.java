package com.miretor.eim.oa.bean;

import java.io.Serializable;

/**
 * 动作按钮(服务器actionButton数组的一项: {"value":"30"})
 */
public class ActionButton implements Serializable {
	private String value = "";//动作状态值

	public ActionButton() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
