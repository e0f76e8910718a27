/*
 * Sorts Copy records into three groups by the value CommonUtils.timeFormat returns for each
 * record's plan_addtime, and shows them as one flat list with a header row before each group that
 * has records. The constructor runs gruopData once, and gruopData rewrites the caller's list in
 * place. From then on getCount, getItem, getAdapItemObj and getView all index into that regrouped
 * list, header rows included. Each row's viewType tells getView whether to draw a group header or
 * a record.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CopyNewAdapter extends BaseAdapter {

	private Context context;
	private List<Copy> list;
	/**
	 * Row kinds kept in each Copy's viewType: 1 to 3 mark the three group headers and 4 marks a
	 * record row.
	 */
	private final static int TODAY = 0x1;
	private final static int WEEK = 0x2;
	private final static int BEWEEK = 0x3;
	private final static int DATA = 0x4;
	/**
	 * One bucket per group; after gruopData runs, index 0 of each bucket holds that group's header
	 * row, so a bucket with only a header has no records.
	 */
	private List<Copy> today = new ArrayList<Copy>();
	private List<Copy> week = new ArrayList<Copy>();
	private List<Copy> beweek = new ArrayList<Copy>();

	public CopyNewAdapter(List<Copy> list, Context context) {
		this.list = list;
		this.context = context;
		gruopData(true);
	}

	/**
	 * Positions count header rows too, because the list has already been regrouped.
	 */
	public Copy getAdapItemObj(int positon) {
		return list.get(positon);
	}

	/**
	 * With addview false the buckets are emptied first; in both cases a bucket that is empty gets
	 * a fresh header row, so its records follow the header.
	 */
	private void gruopData(boolean addview) {
		if (!addview) {
			today.clear();
			week.clear();
			beweek.clear();
		}
		if (today.size() == 0) {
			Copy timeobj = new Copy();
			timeobj.setViewType(TODAY);
			today.add(timeobj);
		}
		if (week.size() == 0) {
			Copy timeobj = new Copy();
			timeobj.setViewType(WEEK);
			week.add(timeobj);
		}
		if (beweek.size() == 0) {
			Copy timeobj = new Copy();
			timeobj.setViewType(BEWEEK);
			beweek.add(timeobj);
		}
		// A timeFormat result of 1, 2 or 3 picks the bucket; any other result, or any exception
		// such as a non-numeric plan_addtime, leaves the record out of every bucket.
		for (int i = 0; i < list.size(); i++) {
			try {
				Copy mail = list.get(i);
				if (CommonUtils.timeFormat(Long.parseLong(mail.getPlan_addtime())) == 1) {
					mail.setViewType(DATA);
					today.add(mail);
				} else if (CommonUtils.timeFormat(Long.parseLong(mail.getPlan_addtime())) == 2) {
					mail.setViewType(DATA);
					week.add(mail);
				} else if (CommonUtils.timeFormat(Long.parseLong(mail
						.getPlan_addtime())) == 3) {
					mail.setViewType(DATA);
					beweek.add(mail);
				}
			} catch (Exception e) {
			}
		}
		// Rebuilds the caller's list from the buckets that hold more than their header. Example:
		// records a and b giving 1 and c giving 3 become [today header, a, b, one-week-ago header,
		// c], so getCount is 5. An input list that starts empty stays empty.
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
		// No convertView reuse: a fresh view is inflated for each row, because header rows and
		// record rows use different layouts.
		View v = null;
		final Copy c = list.get(position);
		// The today header keeps the title text set in the layout.
		if (c.getViewType() == TODAY) {
			v = View.inflate(context, R.layout.oa_list_title, null);
		} else if (c.getViewType() == WEEK) {
			v = View.inflate(context, R.layout.oa_list_title, null);
			// The divider on the "本周" (this week) header appears only when the today group is
			// listed above it.
			if (today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			TextView tv1 = (TextView) v.findViewById(R.id.tv_title);
			tv1.setText("本周");
		} else if (c.getViewType() == BEWEEK) {
			v = View.inflate(context, R.layout.oa_list_title, null);
			// The "一周前" (a week ago) header gets its divider when either earlier group is listed
			// above it.
			if (week.size() > 1 || today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			TextView tv2 = (TextView) v.findViewById(R.id.tv_title);
			tv2.setText("一周前");
		} else {
			v = View.inflate(context, R.layout.oa_list_new_item, null);
			/**
			 * 信息标题
			 */
			TextView copy_title = (TextView) v
					.findViewById(R.id.oa_list_item_title);
			TextView copy_time = (TextView) v
					.findViewById(R.id.oa_list_item_time);
			TextView copy_fire = (TextView) v
					.findViewById(R.id.oa_list_item_fire);
			TextView copy_priority = (TextView) v
					.findViewById(R.id.oa_list_item_priority);
			TextView copy_name = (TextView) v
					.findViewById(R.id.oa_list_item_name);
			if (list.get(position) != null) {
				// A priority of "1" gets the important background; any other value hides the
				// marker.
				if ("1".equals(list.get(position).getPlan_priority())) {
					copy_priority
							.setBackgroundResource(R.drawable.oa_list_item_important);
				} else {
					copy_priority.setVisibility(View.GONE);
				}
				// The name line reads "<class name>user name".
				copy_name.setText("<"+list.get(position)
						.getPlan_class_name()
						+ ">" + list.get(position).getPlan_addusername());
				copy_title.setText(list.get(position)
						.getPlan_title());
				// A timeFormat result of 1 uses the today-style time text; every other result uses
				// getNewStrTime.
				if (CommonUtils.timeFormat(Long.parseLong(list.get(position)
						.getPlan_addtime())) == 1) {
					copy_time.setText(CommonUtils.getTodayStrTime(list.get(
							position).getPlan_addtime()
							+ ""));
				} else {
					copy_time.setText(CommonUtils.getNewStrTime(list
							.get(position).getPlan_addtime()));
				}
				// 判读阅读状态
				if (list.get(position)
						.getPlan_read().equals("0")) {
					copy_title.setTextColor(context.getResources().getColor(
							R.color.qinghe));
					copy_time.setTextColor(context.getResources().getColor(
							R.color.grey));
					copy_name.setTextColor(context.getResources().getColor(
							R.color.grey));
				} else {
					copy_title.setTextColor(context.getResources().getColor(
							R.color.grey));
					copy_time.setTextColor(context.getResources().getColor(
							R.color.grey));
					copy_name.setTextColor(context.getResources().getColor(
							R.color.grey));
				}
				// plan_file "1" shows the attachment marker.
				if ("1".equals(list.get(position).getPlan_file())) {
					copy_fire.setVisibility(View.VISIBLE);
				}else{
					copy_fire.setVisibility(View.INVISIBLE);
				}
			}

		}
		return v;
	}

}
