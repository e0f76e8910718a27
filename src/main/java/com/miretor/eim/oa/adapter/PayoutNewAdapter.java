package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.oa.bean.Payout;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 派发列表(今天/本周/一周前分组, 按plan_operatetime)
 */
public class PayoutNewAdapter extends BaseAdapter {

	/* 今天 */
	private static final int TODAY = 1;
	/* 本周 */
	private static final int WEEK = 2;
	/* 一周前 */
	private static final int BEWEEK = 3;
	/* oa数据 */
	private static final int DATA = 4;
	private List<Payout> list = null;
	private List<Payout> today = new ArrayList<Payout>();
	private List<Payout> week = new ArrayList<Payout>();
	private List<Payout> beweek = new ArrayList<Payout>();
	private Context mContext;
	private String uid;

	public PayoutNewAdapter(List<Payout> list, Context mContext, String uid) {
		this.list = list;
		this.uid = uid;
		this.mContext = mContext;
		gruopData(true);
	}

	private void gruopData(boolean isAdd) {
		if (!isAdd) {
			today.clear();
			week.clear();
			beweek.clear();
		}
		if (today.size() == 0) {
			Payout payout = new Payout();
			payout.setViewType(TODAY);
			today.add(payout);
		}
		if (week.size() == 0) {
			Payout payout = new Payout();
			payout.setViewType(WEEK);
			week.add(payout);
		}
		if (beweek.size() == 0) {
			Payout payout = new Payout();
			payout.setViewType(BEWEEK);
			beweek.add(payout);
		}

		for (int i = 0; i < list.size(); i++) {
			try {
				Payout payout = list.get(i);
				int when = CommonUtils.timeFormat(Long.parseLong(payout.getPlan_operatetime()));
				if (when == 1) {
					payout.setViewType(DATA);
					today.add(payout);
				} else if (when == 2) {
					payout.setViewType(DATA);
					week.add(payout);
				} else if (when == 3) {
					payout.setViewType(DATA);
					beweek.add(payout);
				}
			} catch (Exception e) {
			}
		}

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

	public Payout getAdapItemObj(int positon) {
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
		Payout payout = list.get(position);
		View v;
		if (payout.getViewType() == TODAY) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
		} else if (payout.getViewType() == WEEK) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
			if (today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			((TextView) v.findViewById(R.id.tv_title)).setText("本周");
		} else if (payout.getViewType() == BEWEEK) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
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

			if ("1".equals(payout.getPlan_priority())) {
				oa_item_priority.setBackgroundResource(R.drawable.oa_list_item_important);
			} else {
				oa_item_priority.setVisibility(View.GONE);
			}
			// 由我派发的显示执行人, 其余显示派发人
			String adder = payout.getPlan_addusername();
			if (uid.equals(adder) || ContactDao.getInstance().getPersonName(uid).equals(adder)) {
				oa_item_name.setText(payout.getPlan_exeusername());
			} else {
				oa_item_name.setText(adder);
			}
			oa_item_title.setText(payout.getPlan_title());
			String time = payout.getPlan_operatetime();
			if (CommonUtils.timeFormat(Long.parseLong(time)) == 1) {
				oa_item_time.setText(CommonUtils.getTodayStrTime(time));
			} else {
				oa_item_time.setText(CommonUtils.getNewStrTime(time));
			}
			oa_item_time.setTextColor(mContext.getResources().getColor(R.color.grey));
			oa_item_name.setTextColor(mContext.getResources().getColor(R.color.grey));
			if ("0".equals(payout.getPlan_read())) {
				// 未读
				oa_item_title.setTextColor(mContext.getResources().getColor(R.color.qinghe));
			} else {
				oa_item_title.setTextColor(mContext.getResources().getColor(R.color.grey));
			}
			if ("1".equals(payout.getPlan_file())) {
				oa_item_fire.setVisibility(View.VISIBLE);
			} else {
				oa_item_fire.setVisibility(View.INVISIBLE);
			}
		}
		return v;
	}

}
