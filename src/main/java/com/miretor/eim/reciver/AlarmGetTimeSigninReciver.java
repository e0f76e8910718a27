/*
 * On each broadcast it decides, from the time of day, whether location tracking for automatic
 * sign-in should run. It sets the shared isAutoSignin and autosigin flags and starts or stops
 * location on MainActivity.instance. Location is never stopped while EimApplication.reg or
 * isLocation is set.
 */
package com.miretor.eim.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miretor.eim.EimApplication;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;

public class AlarmGetTimeSigninReciver extends BroadcastReceiver {

	private static final String TAG = "AlarmGetTimeSigninReciver";

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			// Because && binds tighter than ||, the test covers two open windows:
			// work_startTimeSet < now < start, and end < now < work_EndtimeSet. The Set values are
			// compared unconverted. With bounds 480/540 and 1080/1140, now = 500 matches, but 540
			// does not.
			EimLoger.e(TAG, "通知过来了~~ 亲~~");
			/* 当前的时间 */
			int nowTime = CommonUtils.dayHourMinConvertMin(CommonUtils.getSYSDateHourStr());
			/**
			 * 如果当前时间小于上班时间或者大于下班时间则定位，反之则关闭定位。
			 * */
			if (nowTime < CommonUtils.dayHourMinConvertMin(ApplicationDataParse.work_starttime)
					&& nowTime > ApplicationDataParse.work_startTimeSet
					|| nowTime > CommonUtils.dayHourMinConvertMin(ApplicationDataParse.work_endtime)
					&& nowTime < ApplicationDataParse.work_EndtimeSet) {
				EimLoger.e(TAG, "符合时间规则");
				EimApplication.getInstance();
				EimApplication.isAutoSignin = true;

				// Not yet signed in: location is initialised only when no manager exists, so
				// repeated broadcasts don't start it again. A null MainActivity.instance throws,
				// and the error is logged below.
				if (!ApplicationDataParse.autosigin) {
					EimLoger.e(TAG, "初始化地图定位~");
					if (MainActivity.instance.aMapLocManager == null) {
						MainActivity.instance.initializeLocation();
					}
				} else {
					// 已自动签到，关闭地图定位
					if (!EimApplication.reg) {
						EimApplication.getInstance();
						if (!EimApplication.isLocation) {
							EimLoger.e(TAG, "签到成功关闭地图定位~");
							MainActivity.instance.stopLocation();
						}
					}
				}
			} else {
				EimLoger.e(TAG, "不符合时间规则！！");
				EimApplication.getInstance();
				EimApplication.isAutoSignin = false;
				// Resetting autosigin lets the next window start location again.
				ApplicationDataParse.autosigin = false;
				if (!EimApplication.reg) {
					if (!EimApplication.isAutoSignin) {
						EimApplication.getInstance();
						if (!EimApplication.isLocation) {
							MainActivity.instance.stopLocation();
						}
					}
				}
			}
		} catch (Exception e) {
			EimLoger.e("TAG", "定位异常");
			e.printStackTrace();
		}
	}

}
