package com.miretor.eim.chat.bean;

/**
 * Body of a <text> message element: the text value and its display attributes.
 */
public class TextBean {
	private String value = "";
	private String background = "";
	private String font = "";
	private String size = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "TextBean [value=" + value + ", background=" + background + ", font=" + font + ", size=" + size + "]";
	}
}
