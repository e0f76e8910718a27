package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.oa.bean.Notice;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表(今天/本周/一周前分组, 按IN_ADDTIME). 分组标题行的IN_ID为"".
 */
public class NoticeNewAdapter extends BaseAdapter {

	private final static int TODAY = 0x1;
	private final static int WEEK = 0x2;
	private final static int BEWEEK = 0x3;
	private final static int DATA = 0x4;
	private List<Notice> list = new ArrayList<Notice>();
	private Context mContext;
	private List<Notice> today = new ArrayList<Notice>();
	private List<Notice> week = new ArrayList<Notice>();
	private List<Notice> beweek = new ArrayList<Notice>();

	public NoticeNewAdapter(Context context) {
		this.mContext = context;
	}

	public NoticeNewAdapter(Context context, List<Notice> list) {
		this.mContext = context;
		setList(list);
	}

	/**
	 * 设置数据, 列表在原处按分组重排
	 */
	public void setList(List<Notice> list) {
		this.list = list;
		gruopData();
	}

	public Notice getAdapItemObj(int positon) {
		return list.get(positon);
	}

	/**
	 * 调用者可能在列表尾部追加了新数据(加载更多), 刷新前重新分组
	 */
	@Override
	public void notifyDataSetChanged() {
		gruopData();
		super.notifyDataSetChanged();
	}

	private void gruopData() {
		if (list == null) {
			list = new ArrayList<Notice>();
		}
		today.clear();
		week.clear();
		beweek.clear();
		Notice t = new Notice();
		t.setViewType(TODAY);
		today.add(t);
		Notice w = new Notice();
		w.setViewType(WEEK);
		week.add(w);
		Notice b = new Notice();
		b.setViewType(BEWEEK);
		beweek.add(b);
		for (int i = 0; i < list.size(); i++) {
			Notice n = list.get(i);
			if (n.getViewType() == TODAY || n.getViewType() == WEEK || n.getViewType() == BEWEEK) {
				continue; // 旧的分组标题
			}
			try {
				int when = CommonUtils.timeFormat(Long.parseLong(n.getIN_ADDTIME()));
				if (when == 1) {
					n.setViewType(DATA);
					today.add(n);
				} else if (when == 2) {
					n.setViewType(DATA);
					week.add(n);
				} else if (when == 3) {
					n.setViewType(DATA);
					beweek.add(n);
				}
			} catch (Exception e) {
			}
		}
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
		Notice notice = list.get(position);
		if (notice.getViewType() == TODAY) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
		} else if (notice.getViewType() == WEEK) {
			v = View.inflate(mContext, R.layout.oa_list_title, null);
			if (today.size() > 1) {
				v.findViewById(R.id.view).setVisibility(View.VISIBLE);
			}
			((TextView) v.findViewById(R.id.tv_title)).setText("本周");
		} else if (notice.getViewType() == BEWEEK) {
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
			oa_item_priority.setVisibility(View.GONE);
			oa_item_title.setText(notice.getIN_TITLE());
			// 发送者: 非数字为姓名, 否则按发送者ID查联系人
			String name = notice.getMA_ADDUSERNAME();
			if (!TextUtils.isEmpty(name) && CommonUtils.isNumeric(name)) {
				name = ContactDao.getInstance().getPersonName(notice.getIN_ADDUSERID());
			}
			oa_item_name.setText(name);
			String time = notice.getIN_ADDTIME();
			if (CommonUtils.timeFormat(Long.parseLong(time)) == 1) {
				oa_item_time.setText(CommonUtils.getTodayStrTime(time));
			} else {
				oa_item_time.setText(CommonUtils.getNewStrTime(time));
			}
			oa_item_time.setTextColor(mContext.getResources().getColor(R.color.grey));
			oa_item_name.setTextColor(mContext.getResources().getColor(R.color.grey));
			// 未读公告标题高亮(本人发出的公告存为已读)
			if ("0".equals(notice.getIN_READ())) {
				oa_item_title.setTextColor(mContext.getResources().getColor(R.color.qinghe));
			} else {
				oa_item_title.setTextColor(mContext.getResources().getColor(R.color.grey));
			}
			if (notice.getATT_TYPE() == 1) {
				oa_item_fire.setVisibility(View.VISIBLE);
			} else {
				oa_item_fire.setVisibility(View.INVISIBLE);
			}
		}
		return v;
	}
}
