/*
 * Lets the user pick a do-not-disturb start or end time and saves it per account. onCreateDialog
 * reads the account id and a base time from CommonUtils.getTodayTime(), then opens a picker set to
 * the current hour and minute. onTimeSet writes the choice to SPUtils under keys that end with
 * that id, then passes the "HH:mm" text back to the hosting DiatrubActivity. DiatrubActivity.COUNT
 * is read when the time is set: 1 means the start time, any other value means the end time.
 */
package com.miretor.eim.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TimePicker;

import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.SPUtils;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	private static final String START = "START";
	private static final String END = "EMD";
	private StringBuilder mSb = null;
	private DiatrubActivity mAtivity;
	private String uid = "";
	/**开始设置*/
	private long startHour = 0;
	private long startMinute = 0;
	/**
	 * Start time as milliseconds into the day. For example, 22:30 gives 79,200,000 + 1,800,000 =
	 * 81,000,000. The end branch compares its own value against this one.
	 */
	private long startSetting = 0;
	private String startSectionText = "";
	/**结束设置*/
	private long endHour = 0;
	private long endMinute = 0;
	private long endSetting = 0;
	private String endSectionText = "";

	/**
	 * Absolute values: the getTodayTime() base plus the offset into the day, with a day added to
	 * the end when needed.
	 */
	private long startSection =0;
	private long endSection=0;

	
	
	private String date_s = "";
	private String date_e = "";
	private long todayTime = 0;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current time as the default values for the picker
		uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
		// Read when the dialog is built, so both stored absolute times use the base taken at that
		// moment.
		todayTime = CommonUtils.getTodayTime();
		// The hosting activity must be a DiatrubActivity, or this cast throws ClassCastException.
		mAtivity = (DiatrubActivity)getActivity();
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, hour,
				minute, DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (DiatrubActivity.COUNT == 1) {
			Log.i("sectionTime", "开始时间选择了:" + hourOfDay+"时" + minute+"分");
			// Pads each part with a zero when it is below 10, so 9:05 becomes "09:05". This text
			// is both the value stored under the *_TIME key and the text the activity shows.
			mSb = new StringBuilder().append((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)).append(":")
					.append((minute < 10 ? ("0" + minute) : minute));
			date_s = mSb.toString();
			// Int arithmetic is enough here: at most 23 * 3,600,000 = 82,800,000.
			startHour = hourOfDay*3600*1000;
			startMinute = minute*60*1000;
			startSetting = startHour + startMinute;
			startSection = todayTime + startSetting ;
			startSectionText = String.valueOf(startSection);
			
			
			// Every key ends with uid, so each account keeps its own setting. If no id is stored,
			// uid is empty and the bare key is used.
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_START_TIME"+uid, date_s);
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_START"+uid, startSectionText);
			// Notifier只读取*_MILLISECOND键
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_START_HOUR_MILLISECOND"+uid, startHour+"");
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_START_MINUET_MILLISECOND"+uid, startMinute+"");
			mAtivity.setTime(date_s, START);
			
		} else {

			Log.i("sectionTime", "结束时间选择了:" + hourOfDay+"时" + minute+"分");
			mSb = new StringBuilder().append((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)).append(":")
					.append((minute < 10 ? ("0" + minute) : minute));
			date_e = mSb.toString();
			
			endHour = hourOfDay*3600*1000;
			endMinute = minute*60*1000;
			endSetting = endHour + endMinute;
			//结束大于开始
			if(endSetting>startSetting){
				endSection = todayTime + endSetting ;
			}else{
				endSection = todayTime + endSetting + 86400000L ;
			}
			endSectionText = String.valueOf(endSection);
			
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_TIME"+uid, date_e);
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END"+uid, endSectionText);
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_HOUR_MILLISECOND"+uid, endHour+"");
			SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_MINUET_MILLISECOND"+uid, endMinute+"");
			mAtivity.setTime(date_e, END);
		}
	}

}
