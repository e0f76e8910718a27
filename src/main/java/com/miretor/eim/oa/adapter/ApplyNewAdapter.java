/*
 * Groups Apply records into time sections and shows them in one list, with a header row before
 * each section that has data. The constructor hands the caller's list to gruopData. gruopData
 * sorts each record into today, week or beweek by the CommonUtils.timeFormat result for its
 * operate time, then rewrites the caller's list in place as the sections joined in that order.
 * getView chooses a header layout or a data row layout from each item's view type. It also reads
 * today and week to decide whether the later headers show their divider view.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.oa.bean.Apply;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请列表
 */
public class ApplyNewAdapter extends BaseAdapter {

	/* 今天 */
	private static final int TODAY = 1;
	/* 本周 */
	private static final int WEEK = 2;
	/* 一周前 */
	private static final int BEWEEK = 3;
	/* oa数据 */
	private static final int DATA = 4;
	/**
	 * Shared with the caller: gruopData clears and refills this same list object, so the caller's
	 * reference sees the grouped order as well.
	 */
	private List<Apply> list = null;
	/**
	 * Each section list holds a header Apply at index 0, so a size above 1 means the section has
	 * at least one record.
	 */
	private List<Apply> today = new ArrayList<Apply>();
	private List<Apply> week = new ArrayList<Apply>();
	private List<Apply> beweek = new ArrayList<Apply>();
	private Context mContext;
	private String uid;

	public ApplyNewAdapter(List<Apply> list, Context mContext, String uid) {
		this.list = list;
		this.uid = uid;
		this.mContext = mContext;
		gruopData(true);

	}

	/**
	 * With isAdd false the sections are emptied first, so regrouping does not duplicate rows; with
	 * true, existing entries stay and new records are appended after them.
	 */
	private void gruopData(boolean isAdd) {
		if (!isAdd) {
			today.clear();
			week.clear();
			beweek.clear();
		}
		// A header is added only to an empty section, which keeps exactly one header at the front
		// of each.
		if (today.size() == 0) {
			Apply apply = new Apply();
			apply.setViewType(TODAY);
			today.add(apply);
		}
		if (week.size() == 0) {
			Apply apply = new Apply();
			apply.setViewType(WEEK);
			week.add(apply);
		}
		if (beweek.size() == 0) {
			Apply apply = new Apply();
			apply.setViewType(BEWEEK);
			beweek.add(apply);
		}

		// A record is skipped silently if its time fails to parse or timeFormat gives anything but
		// 1, 2 or 3, and it then disappears from the rebuilt list.
		for (int i = 0; i < list.size(); i++) {
			try {
				Apply apply = list.get(i);
				if (CommonUtils.timeFormat(Long.parseLong(apply.getPlan_operatetime())) == 1) {
					apply.setViewType(DATA);
					today.add(apply);

				} else if (CommonUtils.timeFormat(Long.parseLong(apply.getPlan_operatetime())) == 2) {
					apply.setViewType(DATA);
					week.add(apply);
				} else if (CommonUtils.timeFormat(Long.parseLong(apply.getPlan_operatetime())) == 3) {
					apply.setViewType(DATA);
					beweek.add(apply);
				}
			} catch (Exception e) {
			}
		}

		// Example: records a and b in today, none in week and c in beweek give [today header, a,
		// b, beweek header, c], five rows. An empty input list stays empty, with no headers.
		if ((null != list) && (list.size() > 0)) {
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
	 * Returns the live section list with its header for type 1, 2 or 3, and null for any other
	 * type.
	 */
	public List<Apply> getList(int type) {
		List<Apply> list_data = null;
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
		default:
			break;
		}
		return list_data;

	}

	public Apply getAdapItemObj(int positon) {

		return list.get(positon);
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
		// Each call inflates a fresh view instead of recycling convertView, so no state from a
		// previously shown row carries over.
		Apply apply = list.get(position);
		View v;
		if (apply.getViewType() == 1) {
			// The today header keeps the title the layout defines and never turns on its divider.
			v = View.inflate(mContext, R.layout.oa_list_title, null);
		} else if (apply.getViewType() == 2) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);

			// The divider is shown only when a today section with data sits above this header.
			if (today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			((TextView) v.findViewById(R.id.tv_title)).setText("本周");
		} else if (apply.getViewType() == 3) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);

			// The divider is shown when any section with data comes before the beweek header.
			if (week.size() > 1 || today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			((TextView) v.findViewById(R.id.tv_title)).setText("一周前");
		} else {
			v = View.inflate(mContext, R.layout.oa_list_new_item, null);
			TextView oa_item_title = (TextView) v.findViewById(R.id.oa_list_item_title);
			
			TextView oa_item_time = (TextView) v.findViewById(R.id.oa_list_item_time);
			
			TextView oa_item_fire = (TextView) v.findViewById(R.id.oa_list_item_fire);
			
			TextView oa_item_name = (TextView) v.findViewById(R.id.oa_list_item_name);
			
			TextView oa_item_priority = (TextView) v.findViewById(R.id.oa_list_item_priority);

			if (apply != null) {
				// Priority "1" gets the important badge; any other value removes the badge with
				// GONE.
				if ("1".equals(apply.getPlan_priority())) {
					oa_item_priority.setBackgroundResource(R.drawable.oa_list_item_important);

				} else {
					oa_item_priority.setVisibility(View.GONE);
				}
				oa_item_name.setText(apply.getPlan_exeusername());

				String time = apply.getPlan_operatetime();
				oa_item_title.setText(apply.getPlan_title());
				// Status "0" shows the time in grey, formatted by getTodayStrTime when timeFormat
				// gives 1 and by getNewStrTime otherwise. Statuses "1" and "2" replace the time
				// with a passed label in green or a not-passed label in red. Any other status
				// leaves the time view as inflated.
				if ("0".equals(apply.getPlan_status())) {
					if (CommonUtils.timeFormat(Long.parseLong(time)) == 1) {
						oa_item_time.setText(CommonUtils.getTodayStrTime(time));
						oa_item_time.setTextColor(mContext.getResources().getColor(R.color.grey));

					} else {
						String newTime = CommonUtils.getNewStrTime(time);
						oa_item_time.setText(newTime);
						oa_item_time.setTextColor(mContext.getResources().getColor(R.color.grey));

					}

				} else if ("1".equals(apply.getPlan_status())) {
					oa_item_time.setText("已通过");
					oa_item_time.setTextColor(mContext.getResources().getColor(R.color.bg_green));
				} else if ("2".equals(apply.getPlan_status())) {
					oa_item_time.setText("未通过");
					oa_item_time.setTextColor(mContext.getResources().getColor(R.color.red));
				}
				// Read flag "0" colours the title qinghe; the name is grey either way.
				if (apply.getPlan_read().equals("0")) {
					// 未读
					oa_item_title.setTextColor(mContext.getResources().getColor(R.color.qinghe));
					oa_item_name.setTextColor(mContext.getResources().getColor(R.color.grey));

				} else {
					oa_item_title.setTextColor(mContext.getResources().getColor(R.color.grey));

					oa_item_name.setTextColor(mContext.getResources().getColor(R.color.grey));

				}
				if ("1".equals(apply.getPlan_file())) {
					oa_item_fire.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the icon's space in the layout, unlike GONE.
					oa_item_fire.setVisibility(View.INVISIBLE);
				}

			}
		}

		return v;
	}

}
