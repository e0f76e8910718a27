/*
 * Lists contact search results as FriendsBean rows showing an avatar and a name, reusing the
 * discussion item layout. Tapping a row opens ChatSkyActivity with the contact's uid and name and
 * finishes the search activity through its static instance.
 */
package com.miretor.eim.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.contact.activity.SearchOtherActivity;
import com.miretor.eim.contact.bean.FriendsBean;
import com.miretor.eim.utils.CommonUtils;

import java.util.List;

/**
 * 联系人 搜索Adapter
 * **/
public class SearchFriendsAdapter extends BaseAdapter {

	private Context context;
	private List<FriendsBean> listItems = null;// 数据集合
	
	public SearchFriendsAdapter(Context context, List<FriendsBean> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.discussion_groups_info_item, null);
			viewHolder = new ViewHolder();
			viewHolder.groups_items_headImg = (ImageView) convertView.findViewById(R.id.dg_items_headImg);
			viewHolder.groups_items_name = (TextView) convertView.findViewById(R.id.dg_items_name);
			
			convertView.setTag(viewHolder);// 给View添加一个格外的数据
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The avatar is loaded from the user-defined avatar path on every bind, so recycled rows
		// get the current contact's image.
		CommonUtils.loadImageByImgLoder(viewHolder.groups_items_headImg, listItems.get(position).getUser_defined_avatar());
		String name = listItems.get(position).getUser_name();
		// An empty or null user name falls back to the user id for display.
		if("".equals(name) || name == null)
		{
			name = listItems.get(position).getUser_id();
		}
		viewHolder.groups_items_name.setText(name);
			
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The bean is read again at click time using the position captured when the row
				// was bound. The raw user name, even if empty, is what is passed to the chat.
				String userId = "";
				String userName = "";
				userId = listItems.get(position).getUser_id();
				userName = listItems.get(position).getUser_name();
				try
				{
					Intent intent = new Intent(context,ChatSkyActivity.class);
					// No msgType extra is set, unlike the group search adapter. ChatSkyActivity
					// receives only name and uid.
					intent.putExtra("name",userName);
					intent.putExtra("uid",userId);
					context.startActivity(intent);
					// Finishes the search screen once the chat starts. Exceptions from the launch
					// or finish are printed and swallowed.
					SearchOtherActivity.instance.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	
	public class ViewHolder {
		ImageView groups_items_headImg;
		TextView groups_items_name;
	}
}
