/*
 * Shows a user's task counts for a date range: completed on time, completed late and overdue.
 * onCreate reads the account, builds the views and fetches the current calendar month. After that,
 * a tap on a month in the grid or the search button sets date_s and date_e and calls
 * getPerformance. Its asynchronous handler either writes the counts into AS_NUM, YS_NUM, WWC_NUM
 * and their text views, or clears them. Each count area opens PerformanceListActivity for the
 * loaded range, but only while its count is non-empty and non-zero. show_year, year and new_month
 * together decide which months are highlighted, white or grayed out.
 */
package com.miretor.eim.oa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.eimview.timeselector.SelectDateAndTime;
import com.miretor.eim.oa.bean.Performance;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout lin_perf_et = null;
	private LinearLayout lin_perf_st = null;
	private TextView per_time_s = null;
	private TextView per_time_e = null;
	private TextView per_time_search = null;
	private ImageView comm_leftBtn = null;
	private TextView completedOnTime_num = null;
	private TextView completedOnLater_num = null;
	private TextView overdue_num = null;
	private String date_s = null;
	private String date_e = null;
	private String account = "";

	private View naviView = null;

	private TextView title;// 标题
	private LinearLayout jx_anshi_layout;// 按时完成的布局
	private TextView choose_month_exact;// 精确选择月
	private LinearLayout choose_one;// 精确月所在的Layout
	private TextView month_exact;// 精确选择月返回
	private LinearLayout choose_two;
	/**
	 * Index 0 is January, in the same order as mouthId, so an index matches Calendar.MONTH's
	 * 0-based numbering and becomes a 1-based month when one is added.
	 */
	private TextView[] textArray = new TextView[12];
	private int[] mouthId = { R.id.month_one, R.id.month_two, R.id.month_three,
			R.id.month_four, R.id.month_five, R.id.month_six, R.id.month_seven,
			R.id.month_eight, R.id.month_nine, R.id.month_ten,
			R.id.month_eleven, R.id.month_twelve };
	private TextView anshi_jx;// 按时完成个数显示
	private TextView yanshi_jx;// 延时完成个数显示
	private TextView weiwancheng_jx;// 未完成的个数显示
	private LinearLayout jx_yanshi_layout;// 延时layout
	private LinearLayout jx_weiwancheng_layout;// 未完成layout
	private TextView on_time_choose_left;// 年选择左键
	private TextView on_time_choose_show;// 年选择显示
	private TextView on_time_choose_right;// 年选择右键
	private int month_first;// 初始化本月开始结束时间
	private int month_last;// 初始化本月开始结束时间
	/**
	 * year and new_month are fixed from today's date in onCreate. show_year is the year the month
	 * grid refers to, and the year arrows never move it above year.
	 */
	int year;// 年整数
	int new_month;// 月整型
	int show_year;// 当前显示的年份
	/**
	 * Added to a 0-based grid index to give the 1-based month that getFirstDayOfMonth and
	 * getLastDayOfMonth expect.
	 */
	int one = 1;

	/** 默认开始日期 */
	Long oa_time_stime;
	/** 默认结束日期 */
	Long oa_time_etime;

	int two = 2;
	int three = 3;
	int four = 4;
	int five = 5;
	int six = 6;
	int seven = 7;
	int eight = 8;
	int nine = 9;
	int ten = 10;
	int eleven = 11;
	int twelve = 12;

	/**
	 * Only a month tap shows this dialog. Every handler path dismisses it only if it is showing,
	 * so fetches started without it are unaffected.
	 */
	private CustomProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_performance);
		account = (String) SPUtils.get(this, "SPU_UID", "");
		month_first = CommonUtils.getTimesMonthmorning();
		month_last = CommonUtils.getTimesMonthnight();
		Calendar ca = Calendar.getInstance();
		year = ca.get(Calendar.YEAR);
		show_year = year;
		// 0-based, so 0 is January, the same as the textArray indexes.
		new_month = ca.get(Calendar.MONTH);
		// Must run after year, show_year and new_month are set, because it colours the grid from
		// them. It must also run before the lines below, which use the views it assigns.
		initViews();
		title.setText("绩效");
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		comm_leftBtn.setOnClickListener(this);
		lin_perf_et.setOnClickListener(this);
		lin_perf_st.setOnClickListener(this);
		per_time_search.setOnClickListener(this);
		on_time_choose_show.setText(new StringBuilder().append(year)
				.toString());
		// Exactly one index equals new_month, so this sends one request for the current month. For
		// example, new_month 4 gives getFirstDayOfMonth(show_year, 5) and
		// getLastDayOfMonth(show_year, 5).
		for (int i = 0; i < textArray.length; i++) {
			if (new_month == i) {
				oa_time_stime = getFirstDayOfMonth(show_year, i + 1);
				oa_time_etime = getLastDayOfMonth(show_year, i + 1);
				date_s = getIntTime(oa_time_stime);
				date_e = getIntTime(oa_time_etime);
				getPerformance();
			}
		}
	}

	private void initViews() {
		jx_anshi_layout = (LinearLayout) findViewById(R.id.jx_anshi_layout);
		jx_yanshi_layout = (LinearLayout) findViewById(R.id.jx_yanshi_layout);
		jx_weiwancheng_layout = (LinearLayout) findViewById(R.id.jx_weiwancheng_layout);
		jx_anshi_layout.setOnClickListener(this);
		jx_yanshi_layout.setOnClickListener(this);
		jx_weiwancheng_layout.setOnClickListener(this);
		naviView = findViewById(R.id.performance_navigator);
		lin_perf_et = (LinearLayout) findViewById(R.id.lin_perf_et);
		lin_perf_st = (LinearLayout) findViewById(R.id.lin_perf_st);
		comm_leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
		per_time_e = (TextView) findViewById(R.id.per_time_e);
		per_time_s = (TextView) findViewById(R.id.per_time_s);
		per_time_search = (TextView) findViewById(R.id.per_time_search);
		completedOnTime_num = (TextView) findViewById(R.id.completedOnTime_num);
		completedOnLater_num = (TextView) findViewById(R.id.completedOnLater_num);
		overdue_num = (TextView) findViewById(R.id.overdue_num);
		title = (TextView) findViewById(R.id.title);
		per_time_e.setText(CommonUtils.getIntTime(month_last));
		per_time_s.setText(CommonUtils.getIntTime(month_first));
		choose_month_exact = (TextView) findViewById(R.id.choose_month_exact);
		choose_month_exact.setOnClickListener(this);
		choose_one = (LinearLayout) findViewById(R.id.choose_one);
		month_exact = (TextView) findViewById(R.id.month_exact);
		month_exact.setOnClickListener(this);
		choose_two = (LinearLayout) findViewById(R.id.choose_two);
		// setOnClickListener makes a view clickable, so setClickable(false) for future months has
		// to come after it. When called from onCreate, show_year equals year, so the else branch
		// does not run.
		for (int i = 0; i < textArray.length; i++) {
			textArray[i] = (TextView) findViewById(mouthId[i]);
			textArray[i].setOnClickListener(month);
			if (show_year == year) {
				if (new_month == i) {
					textArray[i].setTextColor(Color.YELLOW);
				}
				if (new_month < i) {
					textArray[i].setTextColor(Color.GRAY);
					textArray[i].setClickable(false);
				}
			} else {
				textArray[i].setClickable(true);
			}

		}
		anshi_jx = (TextView) findViewById(R.id.anshi_jx);
		anshi_jx.setOnClickListener(this);
		yanshi_jx = (TextView) findViewById(R.id.yanshi_jx);
		yanshi_jx.setOnClickListener(this);
		weiwancheng_jx = (TextView) findViewById(R.id.weiwancheng_jx);
		weiwancheng_jx.setOnClickListener(this);
		on_time_choose_left = (TextView) findViewById(R.id.on_time_choose_left);
		on_time_choose_left.setOnClickListener(this);
		on_time_choose_show = (TextView) findViewById(R.id.on_time_choose_show);
		on_time_choose_right = (TextView) findViewById(R.id.on_time_choose_right);
		on_time_choose_right.setOnClickListener(this);
		// Created last. The month listener calls pd.show(), so this must exist before any month
		// can be tapped.
		pd = new CustomProgressDialog(this, "请稍后...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_month_exact:
			choose_one.setVisibility(View.GONE);
			choose_two.setVisibility(View.VISIBLE);
			break;
		case R.id.lin_perf_st:// 选择开始时间
			// The picker only writes the chosen date into the text view. Nothing is fetched until
			// the search button is pressed.
			SelectDateAndTime.getSelectDateAndTime(this, per_time_s, false);
			break;
		case R.id.lin_perf_et:// 选择结束时间
			SelectDateAndTime.getSelectDateAndTime(this, per_time_e, false);
			break;
		case R.id.per_time_search:
			// The two text views' contents are sent as they are as stime and etime. No progress
			// dialog is shown for this fetch.
			date_s = per_time_s.getText().toString();
			date_e = per_time_e.getText().toString();
			getPerformance();
			break;
		case R.id.on_time_choose_left:
			// There is no lower bound. Because the right arrow never takes show_year past year,
			// show_year is below year after this decrement, so every month turns white and
			// clickable. Changing the year only recolours the grid; counts are refetched when a
			// month is tapped.
			show_year--;
			on_time_choose_show.setText(new StringBuilder().append(show_year)
					.toString());
			on_time_choose_right.setBackgroundResource(R.drawable.chooase_right);
			if (show_year < year) {
				for (int i = 0; i < textArray.length; i++) {
					textArray[i].setTextColor(Color.WHITE);
				}
			}
			for (int i = 0; i < textArray.length; i++) {
				if (show_year == year) {
					if (new_month == i) {
						textArray[i].setTextColor(Color.YELLOW);
					}
					if (new_month < i) {
						textArray[i].setTextColor(Color.GRAY);
						textArray[i].setClickable(false);
					}
				} else {
					textArray[i].setClickable(true);
				}
			}
			break;
		case R.id.on_time_choose_right:
			// Stops at the current year. For example, going from year-1 to year turns the arrow
			// gray, colours months after new_month gray and unclickable, and turns earlier months
			// white.
			if (show_year < year) {
				show_year++;
				if (show_year == year) {
					on_time_choose_right
							.setBackgroundResource(R.drawable.chooase_right_gray);
				}
			}
			on_time_choose_show.setText(new StringBuilder().append(show_year)
					.toString());
			for (int i = 0; i < textArray.length; i++) {
				if (show_year == year) {
					if (new_month == i) {
						textArray[i].setTextColor(Color.YELLOW);
					}
					if (new_month > i) {
						textArray[i].setTextColor(Color.WHITE);
					}
					if (new_month < i) {
						textArray[i].setTextColor(Color.GRAY);
						textArray[i].setClickable(false);
					}
				} else {
					textArray[i].setClickable(true);
				}
			}
			break;
		case R.id.month_exact:
			choose_one.setVisibility(View.VISIBLE);
			choose_two.setVisibility(View.GONE);
			break;
		case R.id.jx_anshi_layout:
		case R.id.anshi_jx:
			// AS_NUM is "" unless the last response succeeded, so the list opens only while a
			// non-zero count is loaded. Status and pagetype go in pairs: 3/1 on time, 4/2 late,
			// 5/3 overdue.
			if (!AS_NUM.equals("") && !AS_NUM.equals("0")) {
				Intent intent_AS = new Intent(this,
						PerformanceListActivity.class);
				intent_AS.putExtra("status", AS_STATUS);
				intent_AS.putExtra("pagetype", "1");
				intent_AS.putExtra("stime", CommonUtils.getChTime(date_s));
				intent_AS.putExtra("etime", CommonUtils.getChTime(date_e));
				startActivity(intent_AS);
			}
			break;
		case R.id.jx_yanshi_layout:
		case R.id.yanshi_jx:
			if (!YS_NUM.equals("") && !YS_NUM.equals("0")) {
				Intent intent_YS = new Intent(this,
						PerformanceListActivity.class);
				intent_YS.putExtra("status", YS_STATUS);
				intent_YS.putExtra("pagetype", "2");
				intent_YS.putExtra("stime", CommonUtils.getChTime(date_s));
				intent_YS.putExtra("etime", CommonUtils.getChTime(date_e));
				startActivity(intent_YS);
			}
			break;
		case R.id.jx_weiwancheng_layout:
		case R.id.weiwancheng_jx:
			if (!WWC_NUM.equals("") && !WWC_NUM.equals("0")) {
				Intent intent_WWC = new Intent(this,
						PerformanceListActivity.class);
				intent_WWC.putExtra("status", WWC_STATUS);
				intent_WWC.putExtra("pagetype", "3");
				intent_WWC.putExtra("stime", CommonUtils.getChTime(date_s));
				intent_WWC.putExtra("etime", CommonUtils.getChTime(date_e));
				startActivity(intent_WWC);
			}
			break;
		case R.id.comm_leftBtn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sent to PerformanceListActivity as the "status" extra, one per count area.
	 */
	private final String AS_STATUS = "3";
	private final String YS_STATUS = "4";
	private final String WWC_STATUS = "5";
	/**
	 * Counts as the server returns them; "" until a successful response and after a failed one.
	 */
	private String AS_NUM = "";
	private String YS_NUM = "";
	private String WWC_NUM = "";

	/**
	 * Posts account, date_s and date_e. The result arrives later in performHandler, so the count
	 * fields keep their old values until it responds.
	 */
	private void getPerformance() {
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("stime", date_s);
		params.put("etime", date_e);
		String url = "http://office.example/api.php/Api/MobileOffice/index/port/6?";
		mHttpClient.post(url, params, performHandler);
	}

	/**
	 * Emptying the strings also stops the three count areas from opening the list until a later
	 * successful response.
	 */
	private void clearCounts() {
		AS_NUM = "";
		YS_NUM = "";
		WWC_NUM = "";
		completedOnTime_num.setText(AS_NUM);
		completedOnLater_num.setText(YS_NUM);
		overdue_num.setText(WWC_NUM);
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when initViews
	 * attaches it.
	 */
	private View.OnClickListener month = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pd.show();
			// 100 matches no grid index, so until the tapped month is found, no month is yellow.
			int j = 100;
			for (int i = 0; i < mouthId.length; i++) {

				if (mouthId[i] == v.getId()) {
					j = i;
					oa_time_stime = getFirstDayOfMonth(show_year, i + one);
					oa_time_etime = getLastDayOfMonth(show_year, i + one);
					date_s = getIntTime(oa_time_stime);
					date_e = getIntTime(oa_time_etime);
					getPerformance();
				}
				// Runs on every outer pass; only passes from the match onward use the real j. For
				// example, if show_year is year, new_month is 4 and index 2 is tapped: 0 to 1 and
				// 3 to 4 end white, 2 yellow, 5 to 11 gray. Index 4 only takes white from the
				// passes before the match.
				for (int n = 0; n < textArray.length; n++) {
					if (show_year == year) {

						if (n == j) {
							textArray[n].setTextColor(Color.YELLOW);
						}
						if (n < j) {
							textArray[n].setTextColor(Color.WHITE);
						}
						if (n > j && n < new_month) {
							textArray[n].setTextColor(Color.WHITE);
						}
						if (n > new_month) {
							textArray[n].setTextColor(Color.GRAY);
						}
					} else {
						if (n == j) {
							textArray[n].setTextColor(Color.YELLOW);
						} else {
							textArray[n].setTextColor(Color.WHITE);
						}
					}

				}
			}
		}
	};

	/**
	 * month is 1-based, so month 3 sets Calendar month index 2, day 1. The time of day is kept
	 * from the current moment, and the result is in seconds.
	 */
	public static long getFirstDayOfMonth(Integer year, Integer month) {
		Calendar calendar = Calendar.getInstance();

		Integer _year = year == null ? calendar.get(Calendar.YEAR) : year;
		Integer _month = month == null ? calendar.get(Calendar.MONTH) : month;
		calendar.set(_year, _month - 1, 1);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * Setting month as the Calendar index gives day 1 of the following month, and stepping back
	 * one day gives the last day of the given month. For example, month 12 rolls over to January
	 * of the next year, then back to December 31.
	 */
	public static long getLastDayOfMonth(Integer year, Integer month) {
		Calendar calendar = Calendar.getInstance();

		Integer _year = year == null ? calendar.get(Calendar.YEAR) : year;
		Integer _month = month == null ? calendar.get(Calendar.MONTH) : month;
		calendar.set(_year, _month, 1);
		calendar.add(Calendar.DATE, -1);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * Takes seconds, multiplies by 1000 to get milliseconds and formats the date in the default
	 * time zone.
	 */
	public static String getIntTime(Long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(time);
		return sdf.format(new Date(lcc_time * 1000));
	}

	private AsyncHttpResponseHandler performHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			try {
				// Decodes with the platform default charset.
				String result = new String(body);
				JSONObject json = new JSONObject(result);
				int statusCode1 = json.getInt("STATUS");
				// Only STATUS 0 updates the counts. Any other value, a parse error or a failed
				// request clears the counts and closes the dialog.
				if (statusCode1 == 0) {
					String o1 = json.getString("data");
					// fastjson maps the "data" object onto Performance, whose three count strings
					// are shown exactly as received.
					Performance data_p = JSON.parseObject(o1, Performance.class);
					AS_NUM = data_p.getCompletedOnTime_num();
					YS_NUM = data_p.getCompletedOnLater_num();
					WWC_NUM = data_p.getOverdue_num();
					completedOnTime_num.setText(AS_NUM);
					completedOnLater_num.setText(YS_NUM);
					overdue_num.setText(WWC_NUM);
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				} else {
					clearCounts();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				clearCounts();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			clearCounts();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	};
}
