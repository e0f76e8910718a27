/*
 * Backs a two-level friend list in which each title in friendsGroupArray pairs by index with a
 * FriendsBean list in childArray, so both lists must keep the same length and order. A group row
 * shows its title and an "[online/total]" count, and a child row shows presence, avatar and name.
 * Presence in both comes from ContactsFragment.instance.onlineUsers, and the avatar comes from a
 * ContactDao lookup. Tapping a child, unless Iutils reports a fast double click, stores the
 * friend's id and looked-up name in account and username and opens ChatSkyActivity with them. The
 * context must be an Activity, because the constructor casts it to get its inflater.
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
import com.miretor.eim.contact.bean.FriendsBean;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.home.ContactsFragment;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private Context context = null;
    /**
     * Written on each child tap and read right after, so these hold the last tapped friend, not
     * per-row state.
     */
    private String account = "";
    private String username = "";
    private LayoutInflater inflater = null;
    private ArrayList<String> friendsGroupArray = null;
    private ArrayList<List<FriendsBean>> childArray = null;

    public ExpandableAdapter(Context context, ArrayList<String> FriendsGroupList, ArrayList<List<FriendsBean>> childArray) {
        this.context = context;
        this.friendsGroupArray = FriendsGroupList;
        this.childArray = childArray;
        // Throws ClassCastException here if context is not an Activity.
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
        // The two leading spaces are part of the displayed title.
        String groupTitle = "  " + friendsGroupArray.get(groupPosition).toString();
        fHolder.friends_listview_item_txt.setText(groupTitle);
        int online = 0;
        // 查看是否在线
        List<FriendsBean> friendList = childArray.get(groupPosition);
        // Counts the group's members whose user id is in the online set, e.g. 2 of 5 online gives
        // "[2/5]"; the scan repeats on every bind of the group row.
        for (int i = 0; i < friendList.size(); i++) {
            String userId = friendList.get(i).getUser_id();
            if (ContactsFragment.instance.onlineUsers.contains(userId)) {
                online++;
            }
        }
        String num = "[" + online + "/" + childArray.get(groupPosition).size() + "]";
        fHolder.friends_listview_item_num.setText(num);
        // The arrow image is looked up on each bind instead of being held in ViewHolderF.
        ImageView mgroupimage = (ImageView) convertView.findViewById(R.id.mGroupimage);
        // The expanded drawable is set first and then replaced when the group is collapsed, so a
        // recycled row never keeps another group's state.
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
        // Ids are positions and hasStableIds returns false, so the list does not track items
        // across data changes.
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childArray.get(groupPosition).size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friends_users_item, parent, false);
            holder = new ViewHolder();
            holder.friends_online_or_offline = (ImageView) convertView.findViewById(R.id.friends_online_or_offline);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.friends_gooup_user_headImg);
            holder.tvText = (TextView) convertView.findViewById(R.id.friends_gooup_true_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!"".equals(childArray.size()) || String.valueOf(childArray.size()) != null
                || childArray.size() != 0) {
            try {
                // A null user id or a bad index throws here and is caught below, leaving the
                // recycled row with what it showed before.
                String userId = childArray.get(groupPosition).get(childPosition).getUser_id().toString();

                // 是否在线
                if(ContactsFragment.instance.onlineUsers.contains(userId)){
                    holder.friends_online_or_offline.setBackgroundResource(R.drawable.user_online);
                }else{
                    holder.friends_online_or_offline.setBackgroundResource(R.drawable.user_offline);
                }

                // The avatar path comes from the stored person record; if selectPersonInfo returns
                // null, the next line throws and this bind skips the name and the click listener.
                PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(userId);
                CommonUtils.loadImageByImgLoder(holder.ivIcon, pib.getAVATAR_PATH());

                String trueName = childArray.get(groupPosition).get(childPosition).getUser_name().toString();
                // An empty user name falls back to the user id, e.g. name "" with id "u42" is
                // listed as "u42".
                if ("".equals(trueName)) {
                    trueName = childArray.get(groupPosition).get(childPosition).getUser_id().toString();
                }
                holder.tvText.setText(trueName);

                // Replaced on each bind; on tap it re-reads childArray with the captured
                // positions, so it uses whatever is at that index at that moment.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Iutils.isFastDoubleClick()) {
                            account = childArray.get(groupPosition).get(childPosition).getUser_id().toString();
                            // The chat title comes from ContactDao, not from the FriendsBean name
                            // shown in the row.
                            username = ContactDao.getInstance().getPersonName(account);
                            // jump to chat sky
                            Intent intent = new Intent(context, ChatSkyActivity.class);
                            intent.putExtra("name", username);
                            intent.putExtra("uid", account);
                            // Unlike the group adapters, no FLAG_ACTIVITY_NEW_TASK is set; the
                            // constructor already requires an Activity context.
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
        // Children report not selectable; taps are handled by the listener set on each child view
        // instead.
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
