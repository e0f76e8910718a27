/*
 * Holds one public text string for a face, set by the constructor.
 */
package com.miretor.eim.eimview;

/**
 * 表情类
 *
 */
public class FaceText {
	public String text;// 表情代表的文字

	public FaceText(String text) {
		this.text = text;
	}
}
