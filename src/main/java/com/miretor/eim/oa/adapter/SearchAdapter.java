package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.oa.bean.Apply;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.Meet;
import com.miretor.eim.oa.bean.Notice;
import com.miretor.eim.oa.bean.Payout;
import com.miretor.eim.oa.bean.Summary;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * OA搜索结果列表(无分组标题). type与SearchMsg.search相同:
 * 0公告 1会议 2申请 3审批 4派发 5总结 6/7抄送
 */
public class SearchAdapter extends BaseAdapter {

	/* 最近一次显示的搜索结果, 供getAdapItemObj取条目 */
	private static List sList = new ArrayList();
	private List list;
	private Context mContext;
	private int type;

	public SearchAdapter(List list, Context mContext, int type) {
		this.list = (list == null) ? new ArrayList() : list;
		this.mContext = mContext;
		this.type = type;
		sList = this.list;
	}

	public static Object getAdapItemObj(int positon) {
		return sList.get(positon);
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
		View v = View.inflate(mContext, R.layout.oa_list_new_item, null);
		TextView oa_item_title = (TextView) v.findViewById(R.id.oa_list_item_title);
		TextView oa_item_time = (TextView) v.findViewById(R.id.oa_list_item_time);
		TextView oa_item_fire = (TextView) v.findViewById(R.id.oa_list_item_fire);
		TextView oa_item_name = (TextView) v.findViewById(R.id.oa_list_item_name);
		TextView oa_item_priority = (TextView) v.findViewById(R.id.oa_list_item_priority);
		oa_item_priority.setVisibility(View.GONE);
		Object o = list.get(position);
		String title = "", time = "", name = "";
		boolean file = false;
		switch (type) {
		case 0:
			Notice n = (Notice) o;
			title = n.getIN_TITLE();
			time = n.getIN_ADDTIME();
			name = CommonUtils.isNumeric(n.getMA_ADDUSERNAME())
					? ContactDao.getInstance().getPersonName(n.getIN_ADDUSERID()) : n.getMA_ADDUSERNAME();
			file = n.getATT_TYPE() == 1;
			break;
		case 1:
			Meet m = (Meet) o;
			title = m.getTITLE();
			time = m.getSTART_TIME();
			name = m.getCUSER_NAME();
			file = m.getATT_TYPE() == 1;
			break;
		case 2:
			Apply a = (Apply) o;
			title = a.getPlan_title();
			time = a.getPlan_operatetime();
			name = a.getPlan_exeusername();
			file = "1".equals(a.getPlan_file());
			break;
		case 3:
			Approval ap = (Approval) o;
			title = ap.getPlan_title();
			time = ap.getPlan_operatetime();
			name = ap.getPlan_addusername();
			file = "1".equals(ap.getPlan_file());
			break;
		case 4:
			Payout p = (Payout) o;
			title = p.getPlan_title();
			time = p.getPlan_operatetime();
			name = p.getPlan_exeusername();
			file = "1".equals(p.getPlan_file());
			break;
		case 5:
			Summary s = (Summary) o;
			title = s.getPlan_title();
			time = s.getPlan_addtime();
			name = s.getPlan_addusername();
			file = "1".equals(s.getPlan_file());
			break;
		default:
			Copy c = (Copy) o;
			title = c.getPlan_title();
			time = c.getPlan_addtime();
			name = "<" + c.getPlan_class_name() + ">" + c.getPlan_addusername();
			file = "1".equals(c.getPlan_file());
			break;
		}
		oa_item_title.setText(title);
		oa_item_name.setText(name);
		try {
			if (CommonUtils.timeFormat(Long.parseLong(time)) == 1) {
				oa_item_time.setText(CommonUtils.getTodayStrTime(time));
			} else {
				oa_item_time.setText(CommonUtils.getNewStrTime(time));
			}
		} catch (NumberFormatException e) {
			oa_item_time.setText("");
		}
		oa_item_title.setTextColor(mContext.getResources().getColor(R.color.grey));
		oa_item_time.setTextColor(mContext.getResources().getColor(R.color.grey));
		oa_item_name.setTextColor(mContext.getResources().getColor(R.color.grey));
		oa_item_fire.setVisibility(file ? View.VISIBLE : View.INVISIBLE);
		return v;
	}
}
