/*
 * Broadcast receiver that exits the whole application through the application singleton when it
 * gets the action com.miretor.eim.base.ExitReceiver; any other action is only logged.
 */
package com.miretor.eim.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.Loger;

public class ExitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context arg0, Intent intent) {
        Loger.e(" 单点登录：---------------开始执行下线操作...");
        if (intent.getAction().equals("com.miretor.eim.base.ExitReceiver")) {
            EimApplication.getInstance().exitApp();
        }
    }

}
