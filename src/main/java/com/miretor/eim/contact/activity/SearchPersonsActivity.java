/*
 * Offers autocomplete over every contact's user id and display name, then acts on the picked
 * person according to the "reg" extra. For "all" it opens PeopleInformation for that id, refusing
 * the current user. For the group, discussion and friend values it passes the id and name to the
 * matching activity's static instance and closes this page. initData must run before
 * getPersonData, which wraps infoArr in the adapter.
 */
package com.miretor.eim.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.user.other.PeopleInformation;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.EimLoger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加联系人页面存在的页面
 *
 */
public class SearchPersonsActivity extends BaseFragmentActivity{
	private static final String TAG = "SearchPersonsActivity";
	
	/**
	 * Assigned in onCreate; the item and back handlers finish the page through it.
	 */
	public static SearchPersonsActivity instance = null;
	private ImageButton btn_back,btn_clear_search;
	private AutoCompleteTextView autoCompleteTextView = null;
	
	private ArrayList<PersonInfoBean> persons = null;
	private ArrayList<String> infoArr = null;
	/**
	 * Maps both ids and names to persons in one map, so a later entry with the same string
	 * replaces an earlier one.
	 */
	private Map<String, PersonInfoBean> personMap = new HashMap<String, PersonInfoBean>();
	
	private String reg = "";
	
	private View naviView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_persons);
		
		//获取传入参数
		instance = this;
		reg = getIntent().getStringExtra("reg");

		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_clear_search = (ImageButton)findViewById(R.id.btn_clear_search);
		autoCompleteTextView = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView);
		
		btn_back.setOnClickListener(listener);
		btn_clear_search.setOnClickListener(listener);
		
		naviView = findViewById(R.id.search_persons_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		
		initData();
		getPersonData();
	}
	
	/**
	 * For each person, adds the user id and one name: TRUE_NAME, or NICK_NAME when the true name
	 * is null or empty. A person with neither is reachable only by id.
	 */
	private void initData(){
		try {
			persons = ContactDao.getInstance().getPersons();
			//初始化初始化数据
			if(infoArr == null){
				infoArr = new ArrayList<String>();
			}else{
				infoArr.clear();
			}
			for(int i = 0;i < persons.size();i++){
				PersonInfoBean person = persons.get(i);
				infoArr.add(person.getUSER_ID());
				personMap.put(person.getUSER_ID(), person);
				// Two people both named "Li Si" add two identical suggestions, but personMap keeps
				// only the second, so either suggestion opens that person.
				if(person.getTRUE_NAME() == null || ("").equals(person.getTRUE_NAME())){
					if(person.getNICK_NAME() != null && !("").equals(person.getNICK_NAME())){
						infoArr.add(person.getNICK_NAME());
						personMap.put(person.getNICK_NAME(), person);
					}
				}else{
					infoArr.add(person.getTRUE_NAME());
					personMap.put(person.getTRUE_NAME(), person);
				}
			}
			Log.i(TAG, "搜索内容 = "+personMap.toString());
		} catch (Exception e) {
			EimLoger.e(TAG, "获取搜索数据失败");
			e.printStackTrace();
		}

	}
	
	//初始化数据源,实现AutoCompleteTextView 自动补全
	private void getPersonData(){
		// The adapter is built on infoArr itself, so clearing infoArr in onResume empties the
		// suggestions as well.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchPersonsActivity.this, R.layout.search_text_item,infoArr);
		autoCompleteTextView.setAdapter(adapter); //添加adapter
		autoCompleteTextView.setThreshold(1);  //从第一个字符开始提示
		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The lookup uses the field's text, which the view has replaced with the chosen
				// suggestion, rather than the clicked position.
				String searchStr = autoCompleteTextView.getText().toString();
				
				PersonInfoBean person = personMap.get(searchStr);
				
				String userId = person.getUSER_ID();
				String userName = person.getTRUE_NAME();
				// Falls back to the nickname so the receiving page gets a name even when the true
				// name is empty.
				if(userName == null || "".equals(userName)){
					userName = person.getNICK_NAME();
				}
					
				
				// reg is compared case-sensitively except for "create_discuss"; an unknown value
				// leaves the page open and does nothing.
				if("all".equals(reg)){ //跳转到联系人详细信息
					// Picking your own id shows a toast and keeps the page open.
					if(userId.equals(EimApplication.getInstance().uid)){ //不能找自己
						Toast.makeText(SearchPersonsActivity.this, "不能搜索自己", Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent();
						intent.putExtra("id", userId);
						intent.setClass(SearchPersonsActivity.this, PeopleInformation.class);
						startActivity(intent);
						SearchPersonsActivity.instance.finish();
					}
				}else if("create_group".equals(reg)){//新建群聊
					// Each of these branches assumes the calling page's static instance is set and
					// closes this page after handing over the person.
					CreateGroupActivity.instance.companyUserInfo(userId, userName);
					SearchPersonsActivity.instance.finish();
				}else if("create_discuss".equalsIgnoreCase(reg)){//创建讨论组
					CreateDiscussActivity.instance.companyUserInfo(userId, userName);
					SearchPersonsActivity.instance.finish();
				}else if("add_group_member".equals(reg)){//增加群成员
					AddGroupMemberActivity.instance.companyUserInfo(userId, userName);
					SearchPersonsActivity.instance.finish();
				}else if("add_discuss_member".equals(reg)){//增加讨论组成员
					AddDiscussMemberActivity.instance.companyUserInfo(userId, userName);
					SearchPersonsActivity.instance.finish();
				}else if("add_friend".equals(reg)){//增加联系人
					AddFriendActivity.instance.companyUserInfo(userId, userName);
					SearchPersonsActivity.instance.finish();
				}
			}
		});
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			//返回按钮
			case R.id.btn_back:
				SearchPersonsActivity.instance.finish();
				break;
			case R.id.btn_clear_search:
				// Clearing only empties the field; unlike the back button it keeps the page open.
				autoCompleteTextView.setText("");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		// Non-colleagues get a disabled field and an emptied suggestion list; the list is not
		// rebuilt if isColleague later becomes true.
		if(EimApplication.getInstance().isColleague){
			autoCompleteTextView.setEnabled(true);
		}else{
			if(infoArr!=null){
				infoArr.clear();
			}
			autoCompleteTextView.setEnabled(false);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the page and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
