package com.miretor.eim.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.store.dao.ContactDao;

import java.util.ArrayList;

/**
 * 聊天记录搜索结果：发送人、时间和（已解出的）文字内容。
 */
public class SearchCommunicateAdapter extends BaseAdapter {
	private ArrayList<MessageBean> list;
	private LayoutInflater inflater;

	public SearchCommunicateAdapter(ArrayList<MessageBean> list, Context context) {
		this.list = list == null ? new ArrayList<MessageBean>() : list;
		this.inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_communicate, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.tv_search_name);
		TextView time = ViewHolder.get(convertView, R.id.tv_search_time);
		TextView content = ViewHolder.get(convertView, R.id.tv_search_content);
		MessageBean bean = list.get(position);
		name.setText(senderName(bean));
		time.setText(bean.getSendtime());
		content.setText(bean.getMsgbody());
		return convertView;
	}

	/** 自己发的显示“我”；群聊、讨论组的发送人在 groupid、discussid 中，单聊是对方 */
	private String senderName(MessageBean bean) {
		if ("0".equals(bean.getMymsg()))
			return "我";
		String uid = bean.getTargetid();
		if ("1".equals(bean.getMsgtype()))
			uid = bean.getGroupid();
		else if ("2".equals(bean.getMsgtype()))
			uid = bean.getDiscussid();
		String name = null;
		try {
			name = ContactDao.getInstance().getPersonName(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name == null || name.length() == 0 ? uid : name;
	}
}
