/*
 * A broadcast receiver whose onReceive is empty, so each broadcast delivered to it is ignored.
 */
package com.miretor.eim.contact.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 分发 广播
 */
public class DistributeReciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
