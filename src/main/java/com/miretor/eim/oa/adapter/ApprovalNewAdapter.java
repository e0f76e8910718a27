/*
 * Groups Approval records into today, this-week and older sections and flattens them back into the
 * caller's list, with a header before each section that has records. Grouping runs once, from the
 * constructor. It uses CommonUtils.timeFormat on each record's operate time, and its result 1, 2
 * or 3 picks the section. getView later switches on each item's view type: 1 to 3 draw headers and
 * 4 draws a data row. It consults the section sizes so a header shows its divider only when rows
 * appear above it. Rows are indexed by position in that rebuilt list.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/** 审批列表 */
public class ApprovalNewAdapter extends BaseAdapter {
	/* 今天 */
	private static final int TODAY = 1;
	/* 本周 */
	private static final int WEEK = 2;
	/* 一周前 */
	private static final int BEWEEK = 3;
	/* oa数据 */
	private static final int DATA = 4;

	/**
	 * The caller's own list, replaced in place by the grouped content during construction.
	 */
	private List<Approval> list;
	/**
	 * Index 0 of each section list is always its header record, so a section has data only when
	 * its size exceeds 1.
	 */
	private List<Approval> today = new ArrayList<Approval>();
	private List<Approval> week = new ArrayList<Approval>();
	private List<Approval> beweek = new ArrayList<Approval>();

	private Context mContext;

	public ApprovalNewAdapter(List<Approval> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		gruopData(true);
	}

	/**
	 * Returns the item at the given position in the grouped list, which may be a header record
	 * rather than real data.
	 */
	public Approval getAdapItemObj(int positon) {
		return list.get(positon);
	}

	/**
	 * Passing false clears the three sections before regrouping; the constructor passes true, so
	 * sections start from their empty initial state.
	 */
	private void gruopData(boolean isAdd) {
		if (!isAdd) {
			today.clear();
			week.clear();
			beweek.clear();
		}
		// Header records are created only when a section is empty, so a repeated run with isAdd
		// true does not stack headers.
		if (today.size() == 0) {
			Approval mApproval = new Approval();
			mApproval.setViewType(TODAY);
			today.add(mApproval);
		}
		if (week.size() == 0) {
			Approval mApproval = new Approval();
			mApproval.setViewType(WEEK);
			week.add(mApproval);
		}
		if (beweek.size() == 0) {
			Approval mApproval = new Approval();
			mApproval.setViewType(BEWEEK);
			beweek.add(mApproval);
		}

		// Parse failures are swallowed, and records with a timeFormat result outside 1 to 3 fall
		// through every branch, so both are left out of the rebuilt list.
		for (int i = 0; i < list.size(); i++) {
			try {
				Approval mApproval = list.get(i);
				if (CommonUtils.timeFormat(Long.parseLong(mApproval.getPlan_operatetime())) == 1) {
					mApproval.setViewType(DATA);
					today.add(mApproval);

				} else if (CommonUtils.timeFormat(Long.parseLong(mApproval.getPlan_operatetime())) == 2) {
					mApproval.setViewType(DATA);
					week.add(mApproval);
				} else if (CommonUtils.timeFormat(Long.parseLong(mApproval.getPlan_operatetime())) == 3) {
					mApproval.setViewType(DATA);
					beweek.add(mApproval);
				}
			} catch (Exception e) {
			}
		}

		// The list is rebuilt only if it had records; sections holding only a header are left out.
		// Example: one record in week and two in beweek give [week header, x, beweek header, y,
		// z].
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
	 * Gives direct access to a section list, header included; types other than 1, 2 and 3 yield
	 * null.
	 */
	public List<Approval> getList(int type) {
		List<Approval> list_data = null;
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
		// Positions serve as ids, so ids shift whenever the list is regrouped.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every position and convertView is ignored, so headers and
		// data rows never share a recycled layout.
		Approval mApproval = list.get(position);
		View v;
		if (mApproval.getViewType() == 1) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
		} else if (mApproval.getViewType() == 2) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);

			// Shows the divider above the this-week header only when today rows precede it.
			if (today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			((TextView) v.findViewById(R.id.tv_title)).setText("本周");
		} else if (mApproval.getViewType() == 3) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
			// The older header gets a divider if either earlier section contributed rows.
			if (week.size() > 1 || today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			((TextView) v.findViewById(R.id.tv_title)).setText("一周前");
		} else {

			v = View.inflate(mContext, R.layout.oa_list_new_item, null);
			TextView oa_item_title = (TextView) v
					.findViewById(R.id.oa_list_item_title);// OA条目内容
			TextView oa_item_time = (TextView) v
					.findViewById(R.id.oa_list_item_time);// OA状态
			TextView oa_item_fire = (TextView) v
					.findViewById(R.id.oa_list_item_fire);// OA附件
			TextView oa_item_name = (TextView) v
					.findViewById(R.id.oa_list_item_name); // OA发件人
			TextView oa_item_priority = (TextView) v
					.findViewById(R.id.oa_list_item_priority); // OA优先级

			if (mApproval != null) {
				// Only priority "1" shows the important badge; otherwise the badge is removed from
				// the layout.
				if ("1".equals(mApproval.getPlan_priority())) {

					oa_item_priority
							.setBackgroundResource(R.drawable.oa_list_item_important);
				} else {
					oa_item_priority.setVisibility(View.GONE);
				}

				// Approval rows show the add user name, while the rest of the row is filled the
				// same way as in the apply list.
				oa_item_name.setText(mApproval.getPlan_addusername());

				oa_item_title.setText(mApproval.getPlan_title());
				String time = mApproval.getPlan_operatetime();
				// Status "0" displays the formatted time in grey, using the today format when
				// timeFormat gives 1. Status "1" or "2" shows a passed or not-passed label in
				// green or red. Other statuses leave the time view untouched.
				if ("0".equals(mApproval.getPlan_status())) {

					if (CommonUtils.timeFormat(Long.parseLong(time)) == 1) {
						oa_item_time.setText(CommonUtils.getTodayStrTime(time));
						oa_item_time.setTextColor(mContext.getResources().getColor(R.color.grey));
					} else {
						String newTime = CommonUtils.getNewStrTime(time);
						oa_item_time.setText(newTime);
						oa_item_time.setTextColor(mContext.getResources().getColor(R.color.grey));

					}
				} else if ("1".equals(mApproval.getPlan_status())) {
					oa_item_time.setText("已通过");
					oa_item_time.setTextColor(mContext.getResources().getColor(R.color.bg_green));
				} else if ("2".equals(mApproval.getPlan_status())) {
					oa_item_time.setText("未通过");
					oa_item_time.setTextColor(mContext.getResources().getColor(R.color.red));
				}
				// Unread records, flagged "0", get a qinghe title; read ones get grey.
				if (mApproval.getPlan_read().equals("0")) {
					// 未读
					oa_item_title.setTextColor(mContext.getResources().getColor(R.color.qinghe));
					oa_item_name.setTextColor(mContext.getResources().getColor(R.color.grey));

				} else {
					oa_item_title.setTextColor(mContext.getResources().getColor(R.color.grey));
					oa_item_name.setTextColor(mContext.getResources().getColor(R.color.grey));

				}
				// The attachment icon is hidden with INVISIBLE, so its space is still reserved.
				if ("1".equals(mApproval.getPlan_file())) {
					oa_item_fire.setVisibility(View.VISIBLE);
				} else {
					oa_item_fire.setVisibility(View.INVISIBLE);
				}

			}
		}

		return v;    
	}
}
