/*
 * Lists group and discussion-group search results, each row a map of strings. The reg string picks
 * which map keys supply the name and id, and which msgType the chat screen receives. Tapping a row
 * opens ChatSkyActivity for that entry and then finishes the search activity through its static
 * instance.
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

import java.util.ArrayList;
import java.util.Map;

/**
 * 讨论组、群组 搜索Adapter
 * **/
public class SearchDGroupsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Expected values are "groupsData", "discussData" or "groupsdiscussData". Mixed results use
	 * the group keys and the group_icon flag.
	 */
	private String reg = "";
	private ArrayList<Map<String, String>> listItems = null;// 数据集合
	
	public SearchDGroupsAdapter(Context context , ArrayList<Map<String, String>> listItems , String reg)
	{
		this.context = context;
		this.listItems = listItems;
		this.reg = reg;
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

		String group_icon = listItems.get(position).get("group_icon");
		// The group_icon value "g" marks a group. Any other value, including null, gets the
		// discussion icon.
		if("g".equals(group_icon))
		{
			viewHolder.groups_items_headImg.setImageResource(R.drawable.kk_group_logo);
		}
		else
		{
			viewHolder.groups_items_headImg.setImageResource(R.drawable.discussgroup_icon);
		}
		if("groupsData".equals(reg) || "groupsdiscussData".equals(reg))
		{
			String name = listItems.get(position).get("group_name");
			// Blank or missing names fall back to the id, so the row is never empty when the id
			// exists.
			if("".equals(name) || name == null)
			{
				name = listItems.get(position).get("group_id");
			}
			viewHolder.groups_items_name.setText(name);
		}else if("discussData".equals(reg))
		{
			String name = listItems.get(position).get("discuss_discuss_name");
			if("".equals(name) || name == null)
			{
				name = listItems.get(position).get("discuss_discuss_id");
			}
			viewHolder.groups_items_name.setText(name);
		}
		
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stays empty when reg matches none of the three values, and the intent is still
				// sent.
				String userId = "";
				String searchStr = "";
				if("groupsData".equals(reg) || "groupsdiscussData".equals(reg))
				{
					userId = listItems.get(position).get("group_id");
					searchStr = listItems.get(position).get("group_name");
				}else if("discussData".equals(reg))
				{
					userId = listItems.get(position).get("discuss_discuss_id");
					searchStr = listItems.get(position).get("discuss_discuss_name");
				}
				
				try
				{
					Intent intent = new Intent(context,ChatSkyActivity.class);
					intent.putExtra("uid",userId);
					intent.putExtra("name",searchStr);
					// Groups are sent msgType "1" and discussions "2". For mixed results, a row
					// with group_icon "g" sends "1" and any other value sends "2".
					if("groupsData".equals(reg))
					{
						intent.putExtra("msgType","1");
					}
					else if("discussData".equals(reg))
					{
						intent.putExtra("msgType","2");
					}
					else if("groupsdiscussData".equals(reg))
					{
						String group_icon = listItems.get(position).get("group_icon");
						if("g".equals(group_icon))
						{
							intent.putExtra("msgType","1");
						}
						else
						{
							intent.putExtra("msgType","2");
						}
					}
					context.startActivity(intent);
					// Closes the search screen after launching the chat. Any failure in this block
					// is printed and swallowed.
					SearchOtherActivity.instance.finish();
				} catch (Exception e)
				{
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
