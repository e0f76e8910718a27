/*
 * Searches one contact list in memory, chosen by the "reg" intent extra: friends, groups,
 * discussion groups, or the groups under a discussion. onCreate wires the views and starts a
 * background thread running initData. initData copies the entries out of the matching fragment's
 * static instance into local lists and builds maps keyed by each name's full pinyin. Each text
 * change runs the matching search method and either shows a new adapter with the hits or shows the
 * empty-state text. initData and onTextChanged both lock the activity, so a search typed while
 * loading waits until loading ends.
 */
package com.miretor.eim.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.adapter.SearchDGroupsAdapter;
import com.miretor.eim.contact.adapter.SearchFriendsAdapter;
import com.miretor.eim.contact.bean.FriendsBean;
import com.miretor.eim.contact.fragment.DiscussionGroupFragment;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.contact.fragment.GroupFragment;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录搜索联系人
 */
public class SearchOtherActivity extends BaseFragmentActivity {
	private static final String TAG = "SearchOtherActivity";
	/**
	 * Static handle set in onCreate; the click listener finishes the activity through it.
	 */
	public static SearchOtherActivity instance = null;

	private ImageButton btn_back = null;// 返回按钮
	private TextView btn_clear_search = null;// 清除搜索内容
	private EditText search_editText = null;// 搜索框
	private ListView search_people_listview = null;
	private TextView no_people_text = null;// 没数据时展示
	private SearchFriendsAdapter searchFriendsAdapter = null;
	private SearchDGroupsAdapter searchDGroupsAdapter = null;
	/**
	 * Flattened copy of every friend from the friends fragment's grouped lists, searched by id or
	 * name.
	 */
	private List<FriendsBean> persons = new ArrayList<FriendsBean>();
	/**
	 * Keyed by full pinyin, so two friends whose names give the same pinyin share one key and only
	 * the one put last can be found by letter search.
	 */
	private Map<String, FriendsBean> pypersons = new HashMap<String, FriendsBean>();// 汉字转拼音后的人员信息

	/**
	 * Group rows holding only "group_name" and "group_id", with pygInfoArr as their pinyin-keyed
	 * index.
	 */
	private ArrayList<Map<String, String>> gInfoArr = new ArrayList<Map<String, String>>();
	private Map<String, Map<String, String>> pygInfoArr = new HashMap<String, Map<String, String>>();// 汉字转拼音后的群组信息

	/**
	 * Discussion rows holding "discuss_discuss_name" and "discuss_discuss_id", indexed by pinyin
	 * in pydInfoArr.
	 */
	private ArrayList<Map<String, String>> dInfoArr = new ArrayList<Map<String, String>>();
	private Map<String, Map<String, String>> pydInfoArr = new HashMap<String, Map<String, String>>();// 汉字转拼音后的讨论组信息

	/**
	 * Rows for groups under a discussion, holding "group_name", "group_id" and "group_icon",
	 * indexed by pinyin in pygdInfoArr.
	 */
	private ArrayList<Map<String, String>> gdInfoArr = new ArrayList<Map<String, String>>();
	private Map<String, Map<String, String>> pygdInfoArr = new HashMap<String, Map<String, String>>();//讨论组群组信息
	/**
	 * Picks the data source and search method; it is null if the extra is missing, and then no
	 * branch in initData or onTextChanged runs.
	 */
	private String reg = "";

	private View naviView = null;// 更换皮肤颜色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_people);
		instance = this;
		// Must be read before the loader thread starts, because initData branches on it.
		reg = getIntent().getStringExtra("reg");

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		no_people_text = (TextView) findViewById(R.id.no_people_text);
		btn_clear_search = (TextView) findViewById(R.id.btn_clear_search);
		search_editText = (EditText) findViewById(R.id.search_editText);
		// The watcher is attached before the data loads, so a search can run before initData has
		// the lock; it then waits for loading to end.
		search_editText.addTextChangedListener(watcher);
		search_people_listview = (ListView) findViewById(R.id.search_people_listview);
		btn_back.setOnClickListener(listener);
		btn_clear_search.setOnClickListener(listener);

		// 更换皮肤颜色
		naviView = findViewById(R.id.search_persons_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);		
		
		// Loading runs off the UI thread because every name is turned into pinyin.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}).start();
	}

	/**
	 * Synchronized on the activity, the same lock onTextChanged takes, so a search never sees
	 * half-built lists or maps. Each branch returns early when the fragment's list is null,
	 * leaving the lists empty so every search finds nothing.
	 */
	private synchronized void initData() {
		// 单聊
		if ("friendsData".equals(reg)) {
			if (FriendsFragment.instance.mFub == null) {
				return;
			}
			// mFub is a list of sublists; their friends are appended in order into one flat list.
			for (int i = 0; i < FriendsFragment.instance.mFub.size(); i++) {
				List<FriendsBean> fb = FriendsFragment.instance.mFub.get(i);
				persons.addAll(fb);
			}
			for (int i = 0; i < persons.size(); i++) {
				FriendsBean fb = persons.get(i);
				try {
					// A failed pinyin conversion only drops that friend from letter search; number
					// and name search still reach it through persons.
					String pinyin = CommonUtils.getFullPinYin(fb.getUser_name());
					pypersons.put(pinyin, fb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 群聊
		} else if ("groupsData".equals(reg)) {
			if (GroupFragment.instance.listItems == null) {
				return;
			}
			for (int i = 0; i < GroupFragment.instance.listItems.size(); i++) {
				// Each row is copied into a new map holding just the name and id. The calls to
				// toString mean a row missing either key throws and stops the loop.
				Map<String, String> groupsMap = new HashMap<String, String>();
				groupsMap.put("group_name", GroupFragment.instance.listItems
						.get(i).get("group_name").toString());
				groupsMap.put("group_id", GroupFragment.instance.listItems
						.get(i).get("group_id").toString());
				gInfoArr.add(groupsMap);
				
				try {
					String pinyin = CommonUtils.getFullPinYin(GroupFragment.instance.listItems
							.get(i).get("group_name").toString());
					// The same map object goes into both gInfoArr and the pinyin index, so both
					// searches return the same instances.
					pygInfoArr.put(pinyin, groupsMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 讨论组
		} else if ("discussData".equals(reg)) {
			if (DiscussionGroupFragment.instance.listItems == null) {
				return;
			}
			for (int i = 0; i < DiscussionGroupFragment.instance.listItems
					.size(); i++) {
				// Copies only the discussion name and id out of the fragment's row.
				Map<String, String> droupsMap = new HashMap<String, String>();
				droupsMap
						.put("discuss_discuss_name",
								DiscussionGroupFragment.instance.listItems
										.get(i).get("discuss_discuss_name")
										.toString());
				droupsMap
						.put("discuss_discuss_id",
								DiscussionGroupFragment.instance.listItems
										.get(i).get("discuss_discuss_id")
										.toString());
				dInfoArr.add(droupsMap);
				try {
					String pinyin = CommonUtils.getFullPinYin(DiscussionGroupFragment.instance.listItems
							.get(i).get("discuss_discuss_name").toString());
					pydInfoArr.put(pinyin, droupsMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("groupsdiscussData".equals(reg)) {//讨论组群
			// Covers the groups listed under a discussion; like friends, they are stored as a list
			// of sublists.
			if (GroupDiscussionFragment.instance.mFub == null) {
				return;
			}
			for (int i = 0; i < GroupDiscussionFragment.instance.mFub.size(); i++) {
				List<Map<String, Object>> gdList = GroupDiscussionFragment.instance.mFub.get(i);
				for(int j = 0; j < gdList.size(); j++){
					Map<String, Object> gdMap = gdList.get(j);
					Map<String, String> droupsMap = new HashMap<String, String>();
					// The icon is copied along with the name and id so the adapter can show it.
					droupsMap.put("group_name", gdMap.get("group_name").toString());
					droupsMap.put("group_id", gdMap.get("group_id").toString());
					droupsMap.put("group_icon", gdMap.get("group_icon").toString());//群组图标
					gdInfoArr.add(droupsMap);
					try {
						String pinyin = CommonUtils.getFullPinYin(gdMap.get("group_name").toString());
						pygdInfoArr.put(pinyin, droupsMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Search input is enabled only when the application's isColleague flag is true; otherwise
		// the field is disabled and typing cannot start a search.
		if(EimApplication.getInstance().isColleague == true){
			search_editText.setEnabled(true);
	        //自动弹出键盘
	        Timer timer = new Timer();
	        // The keyboard request runs once on a Timer thread after 100 ms, not at once.
	        timer.schedule(new TimerTask() {

	            public void run() {
	                InputMethodManager inputManager = (InputMethodManager) search_editText.getContext()
	                        .getSystemService(Context.INPUT_METHOD_SERVICE);
	                inputManager.showSoftInput(search_editText, 0);
	            }

	        }, 100);			
			
			search_editText.setEnabled(true);
		}else{
			search_editText.setEnabled(false);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_back:// 返回按钮
				instance.finish();
				break;
			case R.id.btn_clear_search:// 取消
				// Clearing the text fires the watcher, which shows the empty-state view, before
				// the activity finishes.
				search_editText.setText("");
				instance.finish();
				break;
			}

		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Result lists are rebuilt on every change, so hits from earlier input never carry
			// over.
			List<FriendsBean> listFriends = new ArrayList<FriendsBean>();
			ArrayList<Map<String, String>> listGroups = new ArrayList<Map<String, String>>();
			ArrayList<Map<String, String>> listDroups = new ArrayList<Map<String, String>>();
			ArrayList<Map<String, String>> listGDroups = new ArrayList<Map<String, String>>();
			// Takes the same lock as initData, so this UI-thread callback blocks until loading
			// ends.
			synchronized (SearchOtherActivity.this) {
			// Reads the whole field rather than the callback's arguments, trimmed, so input made
			// only of spaces counts as empty.
			String search_msg = search_editText.getText().toString().trim();
			if (search_msg != null && !search_msg.equals("")) {
				if ("friendsData".equals(reg)) {
					HashSet<FriendsBean> myFriends = searchPeople(search_msg,
							persons);

					for (FriendsBean mFriendBean : myFriends) {
						listFriends.add(mFriendBean);
					}
					
					// A new adapter is built for every change instead of updating the old one. The
					// hits come from a HashSet, so their order need not follow the source list.
					if (listFriends.size() != 0 && listFriends != null) {
						no_people_text.setVisibility(View.GONE);
						search_people_listview.setVisibility(View.VISIBLE);
						searchFriendsAdapter = new SearchFriendsAdapter(
								SearchOtherActivity.this, listFriends);
						search_people_listview.setAdapter(searchFriendsAdapter);
					} else {
						no_people_text.setVisibility(View.VISIBLE);
						search_people_listview.setVisibility(View.GONE);
					}
				} else if ("groupsData".equals(reg)) {
					HashSet<Map<String, String>> myGroups = searchGroup(
							search_msg, gInfoArr);
					for (Map<String, String> myMap : myGroups) {
						listGroups.add(myMap);
					}
					
					if (listGroups.size() != 0) {
						no_people_text.setVisibility(View.GONE);
						search_people_listview.setVisibility(View.VISIBLE);
						searchDGroupsAdapter = new SearchDGroupsAdapter(
								SearchOtherActivity.this, listGroups,reg);
						search_people_listview.setAdapter(searchDGroupsAdapter);
					} else {
						no_people_text.setVisibility(View.VISIBLE);
						search_people_listview.setVisibility(View.GONE);
					}
				} else if ("discussData".equals(reg)) {// 讨论组
					HashSet<Map<String, String>> myDroups = searchDroup(
							search_msg, dInfoArr);

					for (Map<String, String> myMap : myDroups) {
						listDroups.add(myMap);
					}
					
					if (listDroups.size() != 0) {
						no_people_text.setVisibility(View.GONE);
						search_people_listview.setVisibility(View.VISIBLE);
						searchDGroupsAdapter = new SearchDGroupsAdapter(
								SearchOtherActivity.this, listDroups,reg);
						search_people_listview.setAdapter(searchDGroupsAdapter);
					} else {
						no_people_text.setVisibility(View.VISIBLE);
						search_people_listview.setVisibility(View.GONE);
					}
				}else if ("groupsdiscussData".equals(reg)) {//讨论组下的群
					// Logs every stored row on each change in this mode.
					EimLoger.i("SearchOtherActivity", "结果 = "+gdInfoArr.toString());
					HashSet<Map<String, String>> myDroups = searchGDroup(
							search_msg, gdInfoArr);
					for (Map<String, String> myMap : myDroups) {
						listGDroups.add(myMap);
					}
					
					if (listGDroups.size() != 0) {
						no_people_text.setVisibility(View.GONE);
						search_people_listview.setVisibility(View.VISIBLE);
						searchDGroupsAdapter = new SearchDGroupsAdapter(
								SearchOtherActivity.this, listGDroups,reg);
						search_people_listview.setAdapter(searchDGroupsAdapter);
					} else {
						no_people_text.setVisibility(View.VISIBLE);
						search_people_listview.setVisibility(View.GONE);
					}
				}
			} else {
				// Empty input hides the list and shows the empty-state text.
				no_people_text.setVisibility(View.VISIBLE);
				search_people_listview.setVisibility(View.GONE);
			}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Picks one of three ways to match by the kind of input. Letter input is uppercased and
	 * searched as a regex inside each pinyin key, e.g. "san" becomes "SAN" and hits any key that
	 * contains "SAN". Number input is matched as literal text inside user_id. Any other input is
	 * matched as literal text inside user_name. Results go into a HashSet, so a friend is listed
	 * once.
	 */
	private HashSet<FriendsBean> searchPeople(String search_msg,
			List<FriendsBean> persons) {
		HashSet<FriendsBean> results = new HashSet<FriendsBean>();
		// 字母输入按拼音匹配
		if (CommonUtils.isEnglish(search_msg)) {
			try {
				String upper = search_msg.toUpperCase();
				// Unlike the other two branches this pattern is not quoted, so regex
				// metacharacters keep their meaning; a bad pattern throws, is caught below, and
				// gives an empty result.
				Pattern zimu = Pattern.compile(upper);
				Iterator<Map.Entry<String, FriendsBean>> iter = pypersons
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, FriendsBean> entry = iter.next();
					String key = entry.getKey();
					FriendsBean mypib = entry.getValue();
					Matcher keyMatcher = zimu.matcher(key);
					// find() accepts a match anywhere in the key, not just at its start.
					if (keyMatcher.find()) {
						results.add(mypib);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (CommonUtils.isNumCode(search_msg)) {
			// Pattern.quote makes the input literal text, so the find below is a plain substring
			// test.
			Pattern pattern = Pattern.compile(Pattern.quote(search_msg.toString()));
			for (int i = 0; i < persons.size(); i++) {
				Matcher idMatcher = pattern.matcher(persons.get(i).getUser_id());
				if (idMatcher.find()) {
					results.add(persons.get(i));
				}
			}
		} else {
			Pattern pattern = Pattern.compile(Pattern.quote(search_msg.toString()));
			for (int i = 0; i < persons.size(); i++) {
				Matcher nameMatcher = pattern.matcher(persons.get(i)
						.getUser_name());
				if (nameMatcher.find()) {
					results.add(persons.get(i));
				}
			}
		}

		// An empty set, never null, when nothing matches.
		return results;
	}

	/**
	 * Same three-way matching as searchPeople, over pygInfoArr for letters, "group_id" for digits
	 * and "group_name" otherwise. The set compares maps by content, so two rows with equal name
	 * and id collapse into one hit.
	 */
	private HashSet<Map<String, String>> searchGroup(String search_msg,
			ArrayList<Map<String, String>> personsMap) {
		HashSet<Map<String, String>> results = new HashSet<Map<String, String>>();
		// 字母输入按拼音匹配
		if (CommonUtils.isEnglish(search_msg)) {
			try {
				String upper = search_msg.toUpperCase();
				Pattern zimu = Pattern.compile(upper);
				Iterator<Map.Entry<String, Map<String, String>>> iter = pygInfoArr
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Map<String, String>> entry = iter.next();
					String key = entry.getKey();
					Map<String, String> mypib = entry.getValue();
					Matcher keyMatcher = zimu.matcher(key);
					if (keyMatcher.find()) {
						results.add(mypib);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (CommonUtils.isNumCode(search_msg)) {
			// A row with no "group_id" value gives the matcher null, which throws here; this
			// branch is not inside a try.
			Pattern pattern = Pattern.compile(Pattern.quote(search_msg.toString()));
			for (int i = 0; i < personsMap.size(); i++) {
				Matcher idMatcher = pattern.matcher(personsMap
						.get(i).get("group_id"));
				if (idMatcher.find()) {
					results.add(personsMap.get(i));
				}
			}
		} else {
			Pattern pattern = Pattern.compile(Pattern.quote(search_msg.toString()));
			for (int i = 0; i < personsMap.size(); i++) {
				Matcher nameMatcher = pattern
						.matcher(personsMap.get(i)
								.get("group_name"));
				if (nameMatcher.find()) {
					results.add(personsMap.get(i));
				}
			}
		}
		return results;
	}

	/**
	 * Same scheme for discussions, using pydInfoArr and the "discuss_discuss_id" and
	 * "discuss_discuss_name" keys.
	 */
	private HashSet<Map<String, String>> searchDroup(String search_msg,
			ArrayList<Map<String, String>> personsMap) {
		HashSet<Map<String, String>> results = new HashSet<Map<String, String>>();
		// 字母输入按拼音匹配
		if (CommonUtils.isEnglish(search_msg)) {
			try {
				String upper = search_msg.toUpperCase();
				Pattern zimu = Pattern.compile(upper);
				Iterator<Map.Entry<String, Map<String, String>>> iter = pydInfoArr
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Map<String, String>> entry = iter.next();
					String key = entry.getKey();
					Map<String, String> mypib = entry.getValue();
					Matcher keyMatcher = zimu.matcher(key);
					if (keyMatcher.find()) {
						results.add(mypib);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (CommonUtils.isNumCode(search_msg)) {
			Pattern pattern = Pattern.compile(Pattern.quote(search_msg.toString()));
			for (int i = 0; i < personsMap.size(); i++) {
				Matcher idMatcher = pattern.matcher(personsMap
						.get(i).get("discuss_discuss_id"));
				if (idMatcher.find()) {
					results.add(personsMap.get(i));
				}
			}
		} else {
			Pattern pattern = Pattern.compile(Pattern.quote(search_msg.toString()));
			for (int i = 0; i < personsMap.size(); i++) {
				Matcher nameMatcher = pattern
						.matcher(personsMap.get(i)
								.get("discuss_discuss_name"));
				if (nameMatcher.find()) {
					results.add(personsMap.get(i));
				}
			}
		}
		return results;
	}
	
	/**
	 * Same scheme for groups under a discussion, using pygdInfoArr and the group keys. Rows here
	 * also hold "group_icon", so rows that differ only by icon stay separate in the set.
	 */
	private HashSet<Map<String, String>> searchGDroup(String search_msg,
			ArrayList<Map<String, String>> personsMap) {
		HashSet<Map<String, String>> results = new HashSet<Map<String, String>>();
		// 字母输入按拼音匹配
		if (CommonUtils.isEnglish(search_msg)) {
			try {
				String upper = search_msg.toUpperCase();
				Pattern zimu = Pattern.compile(upper);
				Iterator<Map.Entry<String, Map<String, String>>> iter = pygdInfoArr
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Map<String, String>> entry = iter.next();
					String key = entry.getKey();
					Map<String, String> mypib = entry.getValue();
					Matcher keyMatcher = zimu.matcher(key);
					if (keyMatcher.find()) {
						results.add(mypib);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (CommonUtils.isNumCode(search_msg)) {
			Pattern pattern = Pattern.compile(Pattern.quote(search_msg.toString()));
			for (int i = 0; i < personsMap.size(); i++) {
				Matcher idMatcher = pattern.matcher(personsMap
						.get(i).get("group_id"));
				if (idMatcher.find()) {
					results.add(personsMap.get(i));
				}
			}
		} else {
			Pattern pattern = Pattern.compile(Pattern.quote(search_msg.toString()));
			for (int i = 0; i < personsMap.size(); i++) {
				Matcher nameMatcher = pattern
						.matcher(personsMap.get(i)
								.get("group_name"));
				if (nameMatcher.find()) {
					results.add(personsMap.get(i));
				}
			}
		}
		return results;
	}

	/**
	 * Back closes the activity and consumes the event; every other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Reached only after the back key, marking the event as handled.
		return true;
	}
}
