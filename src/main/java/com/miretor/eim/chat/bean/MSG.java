/*
 * Carries one message as an int msgType plus four payload slots for text, image, audio and file
 * beans. All four slots start null, and nothing in this class ties msgType to which slot is
 * filled.
 */
package com.miretor.eim.chat.bean;

public class MSG  {
	/**
	 * Stays 0 until setMsgType is called.
	 */
	private int msgType= 0;

	private TextBean tText = null;

	private ImgBean iImg = null;

	private AudioBean aAudio = null;

	private FileBean fFile = null;
	
	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public TextBean gettText() {
		return tText;
	}

	public void settText(TextBean tText) {
		this.tText = tText;
	}

	public ImgBean getiImg() {
		return iImg;
	}

	public void setiImg(ImgBean iImg) {
		this.iImg = iImg;
	}

	public AudioBean getaAudio() {
		return aAudio;
	}

	public void setaAudio(AudioBean aAudio) {
		this.aAudio = aAudio;
	}

	public FileBean getfFile() {
		return fFile;
	}

	public void setfFile(FileBean fFile) {
		this.fFile = fFile;
	}

	/**
	 * Builds the text by string concatenation, so any unset payload slot prints as null.
	 */
	@Override
	public String toString() {
		return "MSG [msgType=" + msgType + ", tText=" + tText + ", iImg="
				+ iImg + ", aAudio=" + aAudio + ", fFile=" + fFile + "]";
	}

}
