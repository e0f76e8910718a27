package com.miretor.eim.contact.sellectContacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.contact.sellectContacts.bean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人列表：按首字母分段，点击一行勾选或取消勾选
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<ContactsInfo> list = null;
	private Context mContext;
	/** 已勾选的联系人（过滤后仍保留） */
	private List<ContactsInfo> selected = new ArrayList<ContactsInfo>();

	public SortAdapter(Context mContext, List<ContactsInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<ContactsInfo> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ContactsInfo mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sellect_contact_item, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvPhone = (TextView) view.findViewById(R.id.phone_num);
			viewHolder.ivCheck = (ImageView) view.findViewById(R.id.check);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 该位置是其分段的第一个时显示首字母
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getContactsName());
		viewHolder.tvPhone.setText(mContent.getContactsPhone());
		viewHolder.ivCheck.setImageResource(selected.contains(mContent) ? R.drawable.sellect_contact2
				: R.drawable.sellect_contact1);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.contains(mContent)) {
					selected.remove(mContent);
				} else {
					selected.add(mContent);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvPhone;
		ImageView ivCheck;
	}

	/**
	 * 已勾选联系人的姓名
	 */
	public ArrayList<String> getSelectUsers() {
		ArrayList<String> users = new ArrayList<String>();
		for (ContactsInfo info : selected) {
			users.add(info.getContactsName());
		}
		return users;
	}

	/**
	 * 已勾选联系人的号码
	 */
	public ArrayList<String> getSelectUsersNum() {
		ArrayList<String> nums = new ArrayList<String>();
		for (ContactsInfo info : selected) {
			nums.add(info.getContactsPhone());
		}
		return nums;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的char ascii值获取其第一次出现该首字母的位置，没有则返回 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
