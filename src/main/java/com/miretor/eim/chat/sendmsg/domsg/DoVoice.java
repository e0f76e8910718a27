/*
 * Downloads a message's voice clip on a new thread into the user's sound folder. The file is named
 * by the disk hash of its URL plus ".amr", and only messages whose getMymsg is not "0" are
 * fetched.
 */
package com.miretor.eim.chat.sendmsg.domsg;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.sendmsg.SendMsgBases;
import com.miretor.eim.chat.util.HttpOperateUtil;
import com.miretor.eim.utils.EimUtils;

public class DoVoice extends SendMsgBases {
	private DoVoice() {

	}

	private static DoVoice doVoice = null;

	/**
	 * Creates the single instance on first call, though doVoice itself is static and needs no
	 * instance.
	 */
	public static DoVoice getInstance() {
		if (doVoice == null) {
			doVoice = new DoVoice();
		}
		return doVoice;
	}

	public static void doVoice(ProgressBar progress_load, ImageView iv_fail_resend,
			TextView tv_send_status, ImageView iv_picture, final MessageBean message) {

		if (!message.getMymsg().equals("0")) {
			final String uri = parseUrl(message.getMsgbody(), 3);
			final String name = EimUtils.hashKeyForDisk(uri) + ".amr";
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String path = EimApplication.getInstance().getUserPath(EimApplication.SOUNDPATH);
					HttpOperateUtil.downLoadFile(uri, path, name);
				}
			}).start();

		} 

	}




}
