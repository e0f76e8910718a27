/*
 * Builds a sectioned list of summary records. The constructor sorts the caller's records into
 * today, this week and earlier groups by add time, then rewrites that same list object in place as
 * header rows, each followed by its group's records. getView tells a header row from a record row
 * by its view type. The group lists stay filled after grouping because getView reads their sizes
 * to decide whether a header draws its divider.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.oa.bean.Summary;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SummaryNewAdapter extends BaseAdapter {

	private List<Summary> list = null;
	private Context mContext;
	private String uid;
	private String my_username;
	private String name;
	private String my_userid;
	/**
	 * TODAY, WEEK and BEWEEK are both header view types and the values compared with
	 * CommonUtils.timeFormat, so they must match what that method returns; DATA marks record rows.
	 */
	private static final int TODAY = 1;// 今天
	private static final int WEEK = 2;// 本周
	private static final int BEWEEK = 3;
	private static final int DATA = 4;
	/**
	 * Each group keeps its header placeholder at index 0, so a size above 1 means the group has
	 * records.
	 */
	private List<Summary> today = new ArrayList<Summary>();
	private List<Summary> week = new ArrayList<Summary>();
	private List<Summary> beweek = new ArrayList<Summary>();

	public SummaryNewAdapter(List<Summary> list, Context mContext,String uid) {
		this.list = list;
		this.uid=uid;
		this.mContext = mContext;
		gruopData(true);

	}

	public Summary getAdapItemObj(int positon) {
		return list.get(positon);
	}

	/**
	 * The size checks add exactly one header per group. Example: records a and b from today and c
	 * from a week ago give today=[header,a,b], week=[header], beweek=[header,c], and the list
	 * becomes [today header,a,b,earlier header,c].
	 */
	private void gruopData(boolean addView) {
		if (!addView) {
			today.clear();
			week.clear();
			beweek.clear();
		}

		if (today.size() == 0) {
			Summary s1 = new Summary();
			s1.setViewType(TODAY);
			today.add(s1);
		}
		if (week.size() == 0) {
			Summary s2 = new Summary();
			s2.setViewType(WEEK);
			week.add(s2);
		}
		if (beweek.size() == 0) {
			Summary s3 = new Summary();
			s3.setViewType(BEWEEK);
			beweek.add(s3);
		}
		for (int i = 0; i < list.size(); i++) {
			// A record whose add time doesn't parse as a long, or that matches no group, joins no
			// group and so drops out when the list is rebuilt below.
			try {
				Summary mmary = list.get(i);
				if (CommonUtils.timeFormat(Long.parseLong(mmary
						.getPlan_addtime())) == TODAY) {
					mmary.setViewType(DATA);
					today.add(mmary);
				} else if (CommonUtils.timeFormat(Long.parseLong(mmary
						.getPlan_addtime())) == WEEK) {
					mmary.setViewType(DATA);
					week.add(mmary);
				} else if (CommonUtils.timeFormat(Long.parseLong(mmary
						.getPlan_addtime())) == BEWEEK) {
					mmary.setViewType(DATA);
					beweek.add(mmary);
				}
			} catch (Exception e) {
			}
		}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		final Summary summary = list.get(position);
		// convertView is never reused, so a fresh row is inflated on every call; the TODAY header
		// keeps the layout's own title text.
		if (summary.getViewType() == TODAY) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
		} else if (summary.getViewType() == WEEK) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
			// The divider shows only when a group with records is drawn above this header.
			if (today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			((TextView) v.findViewById(R.id.tv_title)).setText("本周");
		} else if (summary.getViewType() == BEWEEK) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
			if (week.size() > 1 || today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			((TextView) v.findViewById(R.id.tv_title)).setText("一周前");
		} else {
			v = View.inflate(mContext, R.layout.oa_list_new_item, null);
			TextView summary_title = (TextView) v
					.findViewById(R.id.oa_list_item_title);
			TextView summary_time = (TextView) v
					.findViewById(R.id.oa_list_item_time);
			TextView summary_fire = (TextView) v
					.findViewById(R.id.oa_list_item_fire);
			TextView summary_name = (TextView) v
					.findViewById(R.id.oa_list_item_name);
			TextView summary_priority = (TextView) v
					.findViewById(R.id.oa_list_item_priority);
			if (list.get(position) != null) {
				summary_priority.setVisibility(View.GONE);
				// my_username and name are overwritten on every call and hold values only for this
				// row.
				my_username = list.get(position).getPlan_addusername();
				name=ContactDao.getInstance().getPersonName(uid);
				
				// If the current user added the record, matched by contact name or by raw uid, the
				// row shows the executor; otherwise it shows who added it.
				if (name.equals(my_username) || uid.equals(my_username)) {
					summary_name.setText(list.get(position)
							.getPlan_exeusername());
				} else {
					summary_name.setText(list.get(position)
							.getPlan_addusername());
				}
				summary_name.setTextColor(mContext.getResources().getColor(
						R.color.grey));
				summary_title.setText(list.get(position).getPlan_title());
				summary_title.setTextColor(mContext.getResources().getColor(
						R.color.grey));
				// Record rows exist only if their add time parsed in gruopData.
				if (CommonUtils.timeFormat(Long.parseLong(list.get(position)
						.getPlan_addtime())) == TODAY) {
					summary_time.setText(CommonUtils.getTodayStrTime(list.get(
							position).getPlan_addtime()
							+ ""));
				} else {
					summary_time.setText(CommonUtils.getNewStrTime(list.get(
							position).getPlan_addtime()));
				}
				summary_time.setTextColor(mContext.getResources().getColor(
						R.color.grey));
				// INVISIBLE, unlike GONE, keeps the icon's space in the layout.
				if ("1".equals(list.get(position).getPlan_file())) {
					summary_fire.setVisibility(View.VISIBLE);
				} else {
					summary_fire.setVisibility(View.INVISIBLE);
				}
			}
		}
		return v;
	}
}
