/*
 * Turns a timed broadcast into a request to log in to the XMPP server again. onReceive posts an
 * ACTION_LOGIN_XMPP message to the application's service handler from a new thread. cancelAlarm
 * stops the repeating broadcast by rebuilding the matching PendingIntent.
 */
package com.miretor.eim.chat.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.miretor.eim.EimApplication;
import com.miretor.eim.service.EimService;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.Loger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**  
 * 定时广播接收，通知服务重连服务器
 */
public class AlarmReciver extends BroadcastReceiver {

	private static ExecutorService executorService = Executors
			.newSingleThreadExecutor();

	@Override
	public void onReceive(Context context, Intent intent) {
		String username = "";
		String password = "";

		if (username != null && password != null) {
			Loger.e("-----广播接收    准备重连服务器x-------"+CommonUtils.getDateString());
			new Thread(new Runnable(){
				public void run() {
					try {
						// Message.obtain takes a message from the shared pool; setting what to
						// ACTION_LOGIN_XMPP tells the service handler to reconnect.
						Message message = Message.obtain();
						message.what = EimService.ACTION_LOGIN_XMPP;
						EimApplication.getInstance();
						// sendMessage returns false when the message cannot be queued, for example
						// when the handler's looper is quitting; that case is only logged.
						if (!EimApplication.eim_ServiceHandler.sendMessage(message)) {
							Loger.e("-----reconnect message not sent-------");
						}
					} catch (Exception e) {
						// Any exception, such as one from an unset handler field, is logged and
						// dropped so the receiver thread ends quietly.
						Loger.e("-----reconnect message not sent: " + e);
					}
				}
			}).start();
			
		}
	}

	/**
	 * 取消定时广播
	 */
	public void cancelAlarm() {
		AlarmManager alarmMgr = (AlarmManager) EimApplication.getInstance()
				.getSystemService(EimApplication.ALARM_SERVICE);
		// To find the alarm, this intent must match the one that scheduled it: the same receiver
		// class, the action "repeating" and request code 0.
		Intent i = new Intent(EimApplication.getInstance(),
				AlarmReciver.class);
		i.setAction("repeating");
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				EimApplication.getInstance(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		Loger.e("------重连成功-cancelAlarm---------");
		alarmMgr.cancel(pendIntent);
	}

}
