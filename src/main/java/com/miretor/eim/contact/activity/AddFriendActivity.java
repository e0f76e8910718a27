/*
 * Lets the user pick a colleague to add as a friend. onCreate fills the company list through
 * ColleagueFragment and wires the back and search buttons. A chosen id and name reach the public
 * companyUserInfo, which refuses the logged-in user's own id with a toast and otherwise opens
 * FriendDicussActivity with "friend_id" and "friend_name". onItemClick has an empty body, so list
 * taps handled by this listener do nothing.
 */
package com.miretor.eim.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.adapter.TreeAdapter;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.SPUtils;

/**
 * Description: 添加单人好友
 */
public class AddFriendActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Set to this activity in onCreate, so it holds the most recently created instance.
	 */
	public static AddFriendActivity instance = null;
	private ImageView back = null;
	private Button search_button = null;
	/**
	 * uid is the logged-in user id from SPUtils and is used only in the self check.
	 */
	private String uid = "", friend_ID = "",friend_Name = "";
	private View naviView = null;
	private ListView listview = null;///公司人员列表
	private TreeAdapter cgAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_friend);
		instance = this;
		uid = (String) SPUtils.get(this, "SPU_UID", "");
		listview = (ListView) findViewById(R.id.add_friend_vlist);
		search_button = (Button) findViewById(R.id.add_friend_search_button);
		back = (ImageView) findViewById(R.id.add_friend_back);
		naviView = findViewById(R.id.add_friend_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		search_button.setOnClickListener(this);
		back.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		// ColleagueFragment.instance must already exist here; it fills listview with company
		// members for this activity.
		ColleagueFragment.instance.showCompanyMember(this, listview);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EimApplication.state = true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		EimApplication.state = false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add_friend_back:
			finish();
			break;
		case R.id.add_friend_search_button:
			Intent searchIntent = new Intent(getApplication(),SearchPeopleActivity.class);
			// The "reg" extra tells SearchPeopleActivity the search is for adding a friend.
			searchIntent.putExtra("reg", "add_friend");
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 获取跳转到邦邦详情界面的id，名字
	 * @param id
	 * @param name
	 */
	public void companyUserInfo(String id, String name) {
		// Case-sensitive comparison, unlike the discussion screen's equalsIgnoreCase, so an id
		// differing from uid only in case passes.
		if(id.equals(uid)){
			Toast.makeText(this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
		}else{//跳到约班界面
			Intent intent = new Intent(getApplication(),FriendDicussActivity.class);
			intent.putExtra("friend_id", id);
			intent.putExtra("friend_name", name);
			startActivity(intent);
		}
	}
}
