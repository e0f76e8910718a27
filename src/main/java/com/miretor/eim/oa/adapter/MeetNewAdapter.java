/*
 * Sorts Meet records into three groups by the value CommonUtils.timeFormat returns for each
 * START_TIME, and shows them as one flat list with a header row before each group that has
 * records. The constructor runs gruopData(true) on the caller's list and rewrites it in place.
 * Callers can later call gruopData again, either to merge appended records or to regroup
 * everything, and can read a bucket through getList. In getView, record rows show the time span, a
 * status worked out from the current clock, the creator, a read-state colour and an attachment
 * marker.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.oa.bean.Meet;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetNewAdapter extends BaseAdapter {

	/**
	 * The caller's list, rewritten by gruopData into header and record rows; every adapter method
	 * indexes into it.
	 */
	private List<Meet> list = null;
	private Context mContext;
	private final static int TODAY = 0x1;
	private final static int WEEK = 0x2;
	private final static int BEWEEK = 0x3;
	private final static int DATA = 0x4;
	/**
	 * Buckets that persist between gruopData calls; after a call, index 0 of each holds that
	 * group's header row.
	 */
	private List<Meet> today = new ArrayList<Meet>();
	private List<Meet> week = new ArrayList<Meet>();
	private List<Meet> beweek = new ArrayList<Meet>();

	public MeetNewAdapter(Context context, List<Meet> list) {
		this.list = list;
		this.mContext = context;
		gruopData(true);
	}

	public Meet getAdapItemObj(int positon) {
		return list.get(positon);
	}

	/**
	 * With isadd false the buckets are emptied and every row in the list is sorted again. With
	 * isadd true the buckets keep their rows and only rows not yet marked DATA are sorted. This
	 * lets a caller add new records to the grouped list and call this method again.
	 */
	public void gruopData(boolean isadd) {
		if (!isadd) {
			today.clear();
			week.clear();
			beweek.clear();
		}
		if (today.size() == 0) {
			Meet meet = new Meet();
			meet.setViewType(TODAY);
			today.add(meet);
		}
		if (week.size() == 0) {
			Meet meet = new Meet();
			meet.setViewType(WEEK);
			week.add(meet);
		}
		if (beweek.size() == 0) {
			Meet meet = new Meet();
			meet.setViewType(BEWEEK);
			beweek.add(meet);
		}
		for (int i = 0; i < list.size(); i++) {
			try {
				Meet eet = list.get(i);
				// On an append, rows already placed in a group are kept where they are.
				if (isadd && eet.getViewType() == DATA) {
					continue;
				}
				// Header rows are not DATA, so during an append they reach this parse as well; a
				// timeFormat result other than 1 to 3, or any exception, leaves the row out of
				// every bucket.
				if (CommonUtils.timeFormat(Long.parseLong(eet.getSTART_TIME())) == 1) {
					eet.setViewType(DATA);
					today.add(eet);
					EimLoger.i("today", "today_adapter:" + today.size());
				} else if (CommonUtils.timeFormat(Long.parseLong(eet
						.getSTART_TIME())) == 2) {
					eet.setViewType(DATA);
					week.add(eet);
					EimLoger.i("today", "week_adapter:" + week.size());
				} else if (CommonUtils.timeFormat(Long.parseLong(eet
						.getSTART_TIME())) == 3) {
					eet.setViewType(DATA);
					beweek.add(eet);
					EimLoger.i("today", "beweek_adapter:" + beweek.size());
				}
			} catch (Exception e) {
			}
		}
		// Refills the list with the buckets that hold more than their header, in the order today,
		// this week, a week ago; an empty list stays empty.
		if (list != null && list.size() > 0) {
			list.clear();
			if (today.size() > 1) {
				list.addAll(today);
			}
			if (week.size() > 1) {
				list.addAll(week);
			}
			if (beweek.size() > 1) {
				list.addAll(beweek);
			}
		}
	}

	/**
	 * Returns the bucket field itself, header at index 0, for types 1 to 3 and null for any other
	 * type; changes made to it show up in the next gruopData rebuild.
	 */
	public List<Meet> getList(int type) {
		List<Meet> list_data = null;
		switch (type) {
		case 1:
			list_data = today;
			break;
		case 2:
			list_data = week;
			break;
		case 3:
			list_data = beweek;
			break;
		
		}
		return list_data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		final Meet meet = list.get(position);
		if (meet.getViewType() == TODAY) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
		} else if (meet.getViewType() == WEEK) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
			// A header's divider shows only when an earlier group is listed above it; the today
			// header keeps the title text set in the layout.
			if (today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			TextView tv1 = (TextView) v.findViewById(R.id.tv_title);
			tv1.setText("本周");
		} else if (meet.getViewType() == BEWEEK) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
			if (week.size() > 1 || today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			TextView tv2 = (TextView) v.findViewById(R.id.tv_title);
			tv2.setText("一周前");
		} else {
			v = View.inflate(mContext, R.layout.oa_list_item, null);
			TextView oa_item_title = (TextView) v
					.findViewById(R.id.oa_list_item_title);
			TextView oa_item_time = (TextView) v
					.findViewById(R.id.oa_list_item_time);
			TextView oa_item_fire = (TextView) v
					.findViewById(R.id.oa_list_item_fire);
			TextView oa_list_item_name = (TextView) v
					.findViewById(R.id.oa_list_item_name);
			TextView oa_list_item_state = (TextView) v
					.findViewById(R.id.oa_list_item_state);
			if (meet != null) {
				String sTime;
				String eTime;
				// Both ends use the today-style format when the start gives timeFormat 1, and
				// getNewStrTime otherwise, joined as "start - end".
				if (CommonUtils.timeFormat(Long.parseLong(meet.getSTART_TIME())) == 1) {
					sTime = CommonUtils.getTodayNewStrTime(meet.getSTART_TIME());
					eTime = CommonUtils.getTodayNewStrTime(meet.getEND_TIME());
					oa_item_time.setText(sTime + " - " + eTime);
				} else {
					sTime = CommonUtils.getNewStrTime(meet.getSTART_TIME());
					eTime = CommonUtils.getNewStrTime(meet.getEND_TIME());
					oa_item_time.setText(sTime + " - " + eTime);
				}
				Long startTime = Long.parseLong(meet.getSTART_TIME());
				Long endTime = Long.parseLong(meet.getEND_TIME());
				// The clock is divided by 1000 before it is compared, so START_TIME and END_TIME
				// are compared as epoch seconds.
				Long sysTime = System.currentTimeMillis() / 1000;
				// With start 100 and end 200: now 99 is "未开始" (not started) in red, 100 through
				// 200 inclusive is "进行中" (in progress) in green, and 201 is "已结束" (ended) in grey.
				if (sysTime < startTime) {
					oa_list_item_state.setTextColor(mContext.getResources().getColor(R.color.red));
					oa_list_item_state.setText("未开始");
				} else if (startTime <= sysTime && sysTime <= endTime) {
					oa_list_item_state.setTextColor(mContext.getResources().getColor(R.color.bg_green));
					oa_list_item_state.setText("进行中");
				} else if (sysTime > endTime) {
					oa_list_item_state.setTextColor(mContext.getResources().getColor(R.color.grey));
					oa_list_item_state.setText("已结束");
				}
				oa_list_item_name.setText(meet.getCUSER_NAME());
				oa_item_title.setText(meet.getTITLE());
				// 判读阅读状态
				if (list.get(position).getIS_READ().equals("0")) {
					// An unread meeting ("0") whose trimmed CUSER equals the stored SPU_UID
					// preference is drawn all grey like a read one; otherwise its title is qinghe.
					if (SPUtils.get(mContext, "SPU_UID", "").equals(meet.getCUSER().trim())) {
						oa_item_title
								.setTextColor(mContext.getResources().getColor(
										R.color.grey));
						oa_item_time.setTextColor(mContext.getResources()
								.getColor(R.color.grey));
						oa_list_item_name
								.setTextColor(mContext.getResources().getColor(
										R.color.grey));
					}else{
						oa_item_title
								.setTextColor(mContext.getResources().getColor(
										R.color.qinghe));
						oa_list_item_name
								.setTextColor(mContext.getResources().getColor(
										R.color.grey));
						oa_item_time.setTextColor(mContext.getResources()
								.getColor(R.color.grey));
					}
					
				} else {
					oa_item_title.setTextColor(mContext.getResources().getColor(
							R.color.grey));
					oa_item_time.setTextColor(mContext.getResources().getColor(
							R.color.grey));
					oa_list_item_name.setTextColor(mContext.getResources()
							.getColor(R.color.grey));
				}
				// An ATT_TYPE of 1 shows the attachment marker; any other value makes it
				// INVISIBLE, which keeps its space in the layout.
				if (meet.getATT_TYPE() == 1) {
					oa_item_fire.setVisibility(View.VISIBLE);
				} else {
					oa_item_fire.setVisibility(View.INVISIBLE);
				}
			}
		}
		return v;
	}

}
