/*
 * Backs an expandable list of group-chat entries. Each child is a map with "group_id",
 * "group_name" and "group_icon", filed under the title at the same index in friendsGroupArray. A
 * group row shows its title and a plain "[count]" with no presence check, and a child row's icon
 * is chosen by "group_icon". Tapping a child, unless Iutils reports a fast double click, opens
 * ChatSkyActivity with the id and the name. The tap also sends msgType "1" when "group_icon" is
 * "g" and "2" otherwise. The context must be an Activity, because the constructor casts it for its
 * inflater.
 */
package com.miretor.eim.contact.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.util.Iutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GDExpandableAdapter extends BaseExpandableListAdapter {
    private Context context = null;
    private String account = "";
    private String username = "";
    private LayoutInflater inflater = null;
    private ArrayList<String> friendsGroupArray = null;
    private ArrayList<List<Map<String, Object>>> childArray = null;

    @SuppressWarnings("deprecation")
    public GDExpandableAdapter(Context context, ArrayList<String> FriendsGroupList,
	    ArrayList<List<Map<String, Object>>> childArray) {
	this.context = context;
	this.friendsGroupArray = FriendsGroupList;
	this.childArray = childArray;
	this.inflater = ((Activity) context).getLayoutInflater();
    }

    @SuppressLint("NewApi")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	ViewHolderF fHolder;
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.friends_listview_item, parent, false);
	    fHolder = new ViewHolderF();
	    fHolder.friends_listview_item_txt = (TextView) convertView.findViewById(R.id.friends_listview_item_txt);
	    fHolder.friends_listview_item_num = (TextView) convertView.findViewById(R.id.friends_listview_item_num);
	    convertView.setTag(fHolder);
	} else {
	    fHolder = (ViewHolderF) convertView.getTag();
	}
	String groupTitle = "  " + friendsGroupArray.get(groupPosition).toString();
	fHolder.friends_listview_item_txt.setText(groupTitle);
	// 不用查看是否在线
	String num = "[" + childArray.get(groupPosition).size() + "]";
	fHolder.friends_listview_item_num.setText(num);
	ImageView mgroupimage = (ImageView) convertView.findViewById(R.id.mGroupimage);
	// Reset to the expanded drawable, then replaced when collapsed, so a recycled row shows this
	// group's state.
	mgroupimage.setBackground(EimApplication.getInstance().getResources().getDrawable(R.drawable.tree_ex));
	if (!isExpanded)
	    mgroupimage.setBackground(EimApplication.getInstance().getResources().getDrawable(R.drawable.tree_ec));
	return convertView;
    }

    @Override
    public int getGroupCount() {
	return friendsGroupArray.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
	return friendsGroupArray.get(groupPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
	return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
	return childArray.get(groupPosition).size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
	    ViewGroup parent) {
	ViewHolder holder;
	if (convertView == null) {
	    // Children reuse the discussion-group row layout, so only ivIcon and tvText are filled and
	    // friends_online_or_offline stays null.
	    convertView = inflater.inflate(R.layout.discussion_groups_info_item, parent, false);
	    holder = new ViewHolder();
	    holder.ivIcon = (ImageView) convertView.findViewById(R.id.dg_items_headImg);
	    holder.tvText = (TextView) convertView.findViewById(R.id.dg_items_name);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	if (!"".equals(childArray.size()) || String.valueOf(childArray.size()) != null
		|| childArray.size() != 0) {
	    try {
		// A missing "group_icon" key throws here and is caught below, which leaves the recycled
		// row unchanged for this bind.
		String iconReg = childArray.get(groupPosition).get(childPosition).get("group_icon").toString();
		// The icon goes on the view's background, and the "g" test matches the one the tap handler
		// uses to pick msgType, so icon and message type agree.
		if("g".equals(iconReg)){
		    holder.ivIcon.setBackgroundResource(R.drawable.kk_group_logo);
		}else{
		    holder.ivIcon.setBackgroundResource(R.drawable.discussgroup_icon);
		}
		String trueName = childArray.get(groupPosition).get(childPosition).get("group_name").toString();
		holder.tvText.setText(trueName);

		// Replaced on each bind; the tap re-reads the map by the captured positions.
		convertView.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			if (!Iutils.isFastDoubleClick()) {
			    // jump to chat sky
			    Intent intent = new Intent(context, ChatSkyActivity.class);
			    intent.putExtra("uid", childArray.get(groupPosition).get(childPosition).get("group_id").toString());
			    intent.putExtra("name", childArray.get(groupPosition).get(childPosition).get("group_name").toString());
			    String iconReg = childArray.get(groupPosition).get(childPosition).get("group_icon").toString();
			    // E.g. "group_icon" equal to "g" sends msgType "1", and any other value sends "2".
			    if("g".equals(iconReg)){
				intent.putExtra("msgType", "1");
			    }else{
				intent.putExtra("msgType", "2");
			    }
			    // Lets startActivity work from a non-Activity context, though the constructor
			    // already requires an Activity.
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(intent);
			}
		    }
		});
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
	return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
	return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
	// Children are not selectable; the click listener set on each row opens the chat.
	return false;
    }

    @Override
    public boolean hasStableIds() {
	return false;
    }

    private class ViewHolder {
	ImageView ivIcon;
	ImageView friends_online_or_offline;
	TextView tvText;
    }

    private class ViewHolderF {
	TextView friends_listview_item_txt;
	TextView friends_listview_item_num;
    }
}
