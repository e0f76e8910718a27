/*
 * On each broadcast it refreshes users' online status: through EnterpriseFrameData when the
 * application's isColleague flag is set, otherwise through getDac() only once ColleagueFragment
 * exists. Any exception is logged and printed, so the receiver never fails.
 */
package com.miretor.eim.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miretor.eim.EimApplication;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.contact.fragment.datacenter.EnterpriseFrameData;
import com.miretor.eim.utils.EimLoger;

/**
 * 获取用户在线状态定时器
 */
public class AlarmGetQueryUserStatusReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (EimApplication.getInstance().isColleague) {
				EimLoger.i("TAG", "用户在线状态获取~~");
				EnterpriseFrameData.getQueryUserStatus();
			} else {
				if (ColleagueFragment.instance != null)
					EimApplication.getInstance().getDac().getQueryUserStatus(false);
			}
		} catch (Exception e) {
			EimLoger.e("TAG", "用户在线状态获取失败");
			e.printStackTrace();
		}
	}
}
