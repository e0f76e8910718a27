package com.miretor.eim.eimview.timeselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 弹出日期（和时间）滚轮对话框，确定后把选中的值写入 TextView：
 * hasTime 为 true 时 "yyyy-MM-dd HH:mm"，否则 "yyyy-MM-dd"。
 */
public class SelectDateAndTime {

	public static void getSelectDateAndTime(Activity activity, final TextView textView, boolean hasTime) {
		Calendar calendar = Calendar.getInstance();
		// 文本框里已有的时间作为初值
		String old = textView.getText() == null ? "" : textView.getText().toString().trim();
		try {
			calendar.setTime(new SimpleDateFormat(hasTime && old.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd")
					.parse(old));
		} catch (ParseException e) {
			// 没有可用的初值时用当前时间
		}
		LinearLayout layout = new LinearLayout(activity);
		final WheelMain wheelMain = new WheelMain(layout, hasTime);
		wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity).setTitle(hasTime ? "选择时间" : "选择日期").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", null).show();
	}
}
