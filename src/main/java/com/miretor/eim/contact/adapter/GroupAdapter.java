/*
 * Backs a flat list of groups in which each row is a map whose "group_name" is shown beside a
 * fixed group icon. A tap opens ChatSkyActivity with "group_id", the name and msgType "1". The
 * list is held by reference, and rows are recycled through the ViewHolder stored in each view's
 * tag.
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

import java.util.List;
import java.util.Map;

public class GroupAdapter extends BaseAdapter {
    private List<Map<String, Object>> listItems;
    private Context context;

    public GroupAdapter(Context context, List<Map<String, Object>> listItems) {
	this.listItems = listItems;
	this.context = context;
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
	    // With a null parent, the layout parameters on the row layout's root are not applied.
	    convertView = LayoutInflater.from(context).inflate(R.layout.discussion_groups_info_item, null);
	    viewHolder = new ViewHolder();
	    viewHolder.groups_items_headImg = (ImageView) convertView.findViewById(R.id.dg_items_headImg);
	    viewHolder.groups_items_name = (TextView) convertView.findViewById(R.id.dg_items_name);
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}
	viewHolder.groups_items_headImg.setImageResource(R.drawable.kk_group_logo);
	// A missing "group_name" throws here, outside the try in the listener.
	viewHolder.groups_items_name.setText(listItems.get(position).get("group_name").toString());
	// Set again on each bind, so a recycled row opens the group at its current position.
	convertView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		try {
		    Intent intent = new Intent(context, ChatSkyActivity.class);
		    // 设置传递参数
		    intent.putExtra("uid", listItems.get(position).get("group_id").toString());
		    intent.putExtra("name", listItems.get(position).get("group_name").toString());
		    intent.putExtra("msgType", "1");// 表示群组
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(intent);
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
