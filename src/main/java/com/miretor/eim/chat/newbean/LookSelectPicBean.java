/*
 * Serializable holder for one picture: an image URL string, a flag for whether it is selected and
 * a flag for whether it is the original picture. Its setters store values without checks.
 */
package com.miretor.eim.chat.newbean;

import java.io.Serializable;

public class LookSelectPicBean implements Serializable{
	/**
	 * The field name starts with a capital letter, so the setter can assign it without this.
	 */
	String  Imgurl;
	boolean isSelect;
	boolean isOriginalPic;
	
	public String getImgurl() {
		return Imgurl;
	}
	public void setImgurl(String imgurl) {
		Imgurl = imgurl;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isOriginalPic() {
		return isOriginalPic;
	}
	public void setOriginalPic(boolean isOriginalPic) {
		this.isOriginalPic = isOriginalPic;
	}

	
}
