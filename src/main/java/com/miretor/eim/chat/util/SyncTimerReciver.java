/*
 * Keeps a simulated server clock running: each broadcast adds 1000 ms to the server time held by
 * EimApplication and logs the new value. The clock stays correct only if the broadcast fires once
 * per second, since a late or missed tick shifts it.
 */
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
		
		//这里累加返回本地时间  每秒累加 
		long serverTimeMilis = EimApplication.getInstance().getServerMilis() + 1000L;//加上1000 是模拟等待后的时间值
		EimApplication.getInstance().setServerMilis(serverTimeMilis);
		EimLoger.e("kakatick", "serverTimeMilis: " + CommonUtils.getTime(EimApplication.getInstance().getServerMilis()));
	}

}
