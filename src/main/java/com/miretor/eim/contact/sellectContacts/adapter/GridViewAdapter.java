package com.miretor.eim.contact.sellectContacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.miretor.eim.R;

import java.util.List;

/**
 * 已选联系人姓名的网格
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context = null;
	private GridView gv_show = null;
	private List<String> list = null;

	public GridViewAdapter(Context context, GridView gv_show, List<String> list) {
		this.context = context;
		this.gv_show = gv_show;
		this.list = list;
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
		if (convertView != null) {
			v = convertView;
		} else {
			v = LayoutInflater.from(context).inflate(R.layout.grid_view_item, gv_show, false);
			Holder mHolder = new Holder();
			mHolder.tv_data_show = (TextView) v.findViewById(R.id.tv_data_show);
			v.setTag(mHolder);
		}
		Holder mHolder = (Holder) v.getTag();
		mHolder.tv_data_show.setText(list.get(position));
		return v;
	}
}
