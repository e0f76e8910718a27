package com.miretor.eim.contact.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miretor.eim.contact.activity.DiscussDetailsActivity;

/*
 * 将讨论组界面跳转
 */
public class DiscussReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// The broadcast's extras (discuss_id, discuss_name) go on to the details screen.
		Intent it = new Intent(context, DiscussDetailsActivity.class);
		it.putExtras(intent);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
