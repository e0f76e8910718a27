package com.miretor.eim.chat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;

/**  
 * 本类是一个秒级广播，模拟本地多线程切换时的“读取网络时间”
 */
public class SyncTimerReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// serverMilis 是本地与服务器的时差（EimService.syncTimer 存入），不随时间累加；这里给出当前服务器时间
		long serverTimeMilis = System.currentTimeMillis() - EimApplication.getInstance().getServerMilis();
		EimLoger.e("kakatick", "serverTimeMilis: " + CommonUtils.getTime(serverTimeMilis));
	}

}
