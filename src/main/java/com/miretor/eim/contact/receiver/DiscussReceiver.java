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
		// The new intent copies no extras, so the details screen gets nothing from the broadcast.
		Intent it = new Intent(context, DiscussDetailsActivity.class);
		context.startActivity(it);
	}
}
