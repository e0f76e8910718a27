package com.miretor.eim.eimview.timeselector;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 年、月、日（以及时、分）滚轮组，getTime() 返回 "yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"。
 */
public class WheelMain {
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private final LinearLayout view;
	private final boolean hasTime;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	/** 两位数字的区间 min..max */
	private static class NumericAdapter implements WheelAdapter {
		private final int min, max;
		private final boolean twoDigits;

		NumericAdapter(int min, int max, boolean twoDigits) {
			this.min = min;
			this.max = max;
			this.twoDigits = twoDigits;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount())
				return null;
			int v = min + index;
			return twoDigits ? String.format("%02d", v) : String.valueOf(v);
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.valueOf(max).length(), twoDigits ? 2 : 1);
		}
	}

	public WheelMain(LinearLayout view, boolean hasTime) {
		this.view = view;
		this.hasTime = hasTime;
	}

	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		Context ctx = view.getContext();
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.removeAllViews();
		wv_year = add(ctx, new NumericAdapter(START_YEAR, END_YEAR, false), year - START_YEAR, "年");
		wv_month = add(ctx, new NumericAdapter(1, 12, true), month, "月");
		wv_day = add(ctx, new NumericAdapter(1, daysOf(year, month), true), day - 1, "日");
		OnWheelChangedListener dayFix = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_day.setAdapter(new NumericAdapter(1,
						daysOf(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem()), true));
			}
		};
		wv_year.addChangingListener(dayFix);
		wv_month.addChangingListener(dayFix);
		if (hasTime) {
			wv_hours = add(ctx, new NumericAdapter(0, 23, true), hour, "时");
			wv_mins = add(ctx, new NumericAdapter(0, 59, true), minute, "分");
		}
	}

	private WheelView add(Context ctx, WheelAdapter adapter, int current, String label) {
		WheelView wv = new WheelView(ctx);
		wv.setAdapter(adapter);
		wv.setCurrentItem(current);
		wv.setLabel(label);
		view.addView(wv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wv;
	}

	/** month 从 0 起 */
	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getTime() {
		StringBuilder sb = new StringBuilder();
		sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
				.append(wv_month.getAdapter().getItem(wv_month.getCurrentItem())).append("-")
				.append(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));
		if (hasTime) {
			sb.append(" ").append(wv_hours.getAdapter().getItem(wv_hours.getCurrentItem())).append(":")
					.append(wv_mins.getAdapter().getItem(wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}
}
