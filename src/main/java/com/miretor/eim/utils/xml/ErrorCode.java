package com.miretor.eim.utils.xml;

/**
 * errorycode.xml中的一条错误码及其说明
 */
public class ErrorCode {
	private int key;
	private String string;

	public ErrorCode(int key, String string) {
		this.key = key;
		this.string = string;
	}

	public int getKey() {
		return key;
	}

	public String getString() {
		return string;
	}
}
