/*
 * Lists searched people as rows with an avatar, a display name and a check icon, and turns a row
 * tap into an action chosen by the mode string reg passed to the constructor. In "all" mode a tap
 * opens the person's profile. In the create and add modes it hands the user id and true name to
 * the static instance of the matching activity and closes SearchPeopleActivity. In "oa" mode it
 * toggles the id in the caller's users list and redraws every row from that list.
 */
package com.miretor.eim.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.activity.AddDiscussMemberActivity;
import com.miretor.eim.contact.activity.AddFriendActivity;
import com.miretor.eim.contact.activity.AddGroupMemberActivity;
import com.miretor.eim.contact.activity.CreateDiscussActivity;
import com.miretor.eim.contact.activity.CreateGroupActivity;
import com.miretor.eim.contact.activity.SearchPeopleActivity;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.user.other.PeopleInformation;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;

public class SearchPeopleAdapter extends BaseAdapter{

	/**
	 * Backing list, read by position in getCount, getItem, getView and the click handler; the
	 * constructor stores the caller's list itself, so later changes by the caller show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<PersonInfoBean> listItems;
	private Context context;
	/**
	 * Mode string that decides check-icon visibility and tap behaviour; a value matching no branch
	 * gives an invisible check icon and a tap that does nothing.
	 */
	private String reg=null;
	/**
	 * Selected user ids for "oa" mode, the same list object the caller passed, so toggles made
	 * here are seen by the caller; getView calls size() on it in "oa" mode, so it must be non-null
	 * there.
	 */
	public ArrayList<String> users=null;
	/**
	 * Self reference so the anonymous click listener can call notifyDataSetChanged on the adapter.
	 */
	private SearchPeopleAdapter oShis = this;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder viewHolder = null;
	private BaseFragmentActivity aty;
	public SearchPeopleAdapter(Context context,ArrayList<PersonInfoBean> listItems,String reg,ArrayList<String> users) {
		this.context = context;
		this.listItems = listItems;
		this.reg=reg;
		this.users=users;
		// Any context that is not a BaseFragmentActivity makes this cast throw ClassCastException.
		aty=(BaseFragmentActivity) context;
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
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(
				R.layout.search_person_info_item, null);
			viewHolder = new ViewHolder();
			viewHolder.person_items_headImg = (ImageView) convertView.findViewById(R.id.person_dg_items_headImg);
			viewHolder.person_items_name = (TextView) convertView.findViewById(R.id.person_dg_items_name);
			viewHolder.person_items_check=(ImageView) convertView.findViewById(R.id.person_check_box);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		CommonUtils.loadImageByImgLoder(viewHolder.person_items_headImg, listItems.get(position).getAVATAR_PATH());
		
		// Falls back to the user id when the true name is empty or null; "".equals(null) is false,
		// so a null name reaches the null check without throwing.
		String name = listItems.get(position).getTRUE_NAME();
		if("".equals(name)||name==null){
		  name=listItems.get(position).getUSER_ID();
		}
		viewHolder.person_items_name.setText(name);
		
		// Only "oa" mode shows the check icon: on when the row's id is in users, off otherwise;
		// with an empty users list the lookup is skipped and every row shows off.
		if("oa".equals(reg)){
			viewHolder.person_items_check.setVisibility(View.VISIBLE);
			if(users.size()!=0){
				String userId = listItems.get(position).getUSER_ID();
				try {
					if(CommonUtils.isItEquals(users, userId)){
						viewHolder.person_items_check.setBackgroundDrawable(EimApplication.getInstance().getResources().getDrawable(R.drawable.password_login_on));
					}else{
						viewHolder.person_items_check.setBackgroundDrawable(EimApplication.getInstance().getResources().getDrawable(R.drawable.password_login_off));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				viewHolder.person_items_check.setBackgroundDrawable(EimApplication.getInstance().getResources().getDrawable(R.drawable.password_login_off));
			}
		}else{
			viewHolder.person_items_check.setVisibility(View.INVISIBLE);
		}
		
		// A new listener is set on each bind so the captured position matches the row a recycled
		// view now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId=listItems.get(position).getUSER_ID();
				String userName=listItems.get(position).getTRUE_NAME();
				try {
					// Tapping one's own row (id equal to the app's current uid) only shows a
					// toast; any other id opens PeopleInformation with the id under "id" and
					// finishes the search screen. A null userId throws here and the catch below
					// logs it.
					if("all".equals(reg)){
				    if(userId.equals(EimApplication.getInstance().getUid())){
					   Toast.makeText(context, "不能搜索自己", Toast.LENGTH_LONG).show();
				    }else{
					Intent intent = new Intent();
					intent.putExtra("id", userId);
					intent.setClass(context,PeopleInformation.class);
					context.startActivity(intent);
					SearchPeopleActivity.instance.finish();
				}
			}else if("create_group".equals(reg)){
				CreateGroupActivity.instance.companyUserInfo(userId, userName);
				SearchPeopleActivity.instance.finish(); 
			}else if("create_discuss".equalsIgnoreCase(reg)){
				CreateDiscussActivity.instance.companyUserInfo(userId, userName);
				SearchPeopleActivity.instance.finish();
			}else if("add_group_member".equals(reg)){
				AddGroupMemberActivity.instance.companyUserInfo(userId, userName);
				SearchPeopleActivity.instance.finish(); 
			}else if("add_discuss_member".equals(reg)){
				AddDiscussMemberActivity.instance.companyUserInfo(userId, userName);
				SearchPeopleActivity.instance.finish(); 
			}else if("add_friend".equals(reg)){
				AddFriendActivity.instance.companyUserInfo(userId, userName);
				SearchPeopleActivity.instance.finish(); 
		    }else if("oa".equals(reg)){
			  if(CommonUtils.isItEquals(users, userId)){
				   users.remove(listItems.get(position).getUSER_ID());
				   viewHolder.person_items_check.setBackgroundDrawable(EimApplication.getInstance().getResources().getDrawable(R.drawable.password_login_off));
			 }else{
				   users.add(listItems.get(position).getUSER_ID());
				   viewHolder.person_items_check.setBackgroundDrawable(EimApplication.getInstance().getResources().getDrawable(R.drawable.password_login_on));
			}
			oShis.notifyDataSetChanged();
		}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		});
		return convertView;
	}
	
	
	/**
	 * Caches the three child views of one row.
	 */
	public class ViewHolder {
		ImageView person_items_headImg;
		TextView person_items_name;
		ImageView person_items_check;
	}

}
