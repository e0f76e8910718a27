/*
 * Backs a flat list of discussion groups in which each row is a map: "discuss_discuss_name" is
 * shown beside a fixed icon, and a tap opens ChatSkyActivity with that name, "discuss_discuss_id"
 * and msgType "2". The constructor keeps a reference to the caller's list rather than copying it,
 * so changes to it appear on the next redraw. Rows are recycled through the ViewHolder stored in
 * each view's tag.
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

public class DiscussionGroupAdapter extends BaseAdapter {
    private List<Map<String, Object>> listItems;
    private Context context;

    public DiscussionGroupAdapter(Context context,List<Map<String, Object>> listItems) {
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
        // Ids are positions, so after the list changes the same id points at a different group.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given; the holder saved with setTag lets
        // later binds skip findViewById.
        if (convertView == null) {
            // With a null parent, the layout parameters on the row layout's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.discussion_groups_info_item, null);
            viewHolder = new ViewHolder();

            viewHolder.discussion_groups_items_headImg = (ImageView) convertView
                    .findViewById(R.id.dg_items_headImg);
            viewHolder.discussion_groups_items_name = (TextView) convertView
                    .findViewById(R.id.dg_items_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.discussion_groups_items_headImg.setImageResource(R.drawable.discussgroup_icon);
        // A row without "discuss_discuss_name" throws NullPointerException here, outside the try
        // in the listener below.
        viewHolder.discussion_groups_items_name.setText(listItems.get(position).get("discuss_discuss_name").toString());

        // A new listener replaces the recycled view's old one on each bind; it reads the list by
        // the captured position at tap time, not at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, ChatSkyActivity.class);
                    // 设置传递参数
                    intent.putExtra("uid", listItems.get(position).get(
                            "discuss_discuss_id").toString());
                    intent.putExtra("name", listItems.get(position).get("discuss_discuss_name")
                            .toString());
                    intent.putExtra("msgType", "2");// 表示讨论组
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                    // Activity, such as an application context.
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
        ImageView discussion_groups_items_headImg;
        TextView discussion_groups_items_name;
    }
}
