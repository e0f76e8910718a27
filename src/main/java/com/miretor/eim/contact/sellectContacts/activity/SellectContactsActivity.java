/*
 * Lets the user pick phone contacts from a list sorted by pinyin initial and hands the picks to
 * MyContactsActivity. initViews loads all contacts through GetContactsInfo, copies each with a
 * sort letter in filledData, sorts them with PinyinComparator and binds them to a SortAdapter. The
 * side bar scrolls to a letter's first row, the search box re-filters the list on each keystroke
 * through filterData, and the confirm button sends the adapter's selected names and numbers as the
 * "users" and "usersNum" extras.
 */
package com.miretor.eim.contact.sellectContacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.sellectContacts.CharacterParser;
import com.miretor.eim.contact.sellectContacts.PinyinComparator;
import com.miretor.eim.contact.sellectContacts.adapter.SortAdapter;
import com.miretor.eim.contact.sellectContacts.bean.ContactsInfo;
import com.miretor.eim.contact.sellectContacts.bean.GetContactsInfo;
import com.miretor.eim.contact.sellectContacts.view.ClearEditText;
import com.miretor.eim.contact.sellectContacts.view.SideBar;
import com.miretor.eim.utils.ChangeSkin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SellectContactsActivity extends BaseFragmentActivity {
	/**
	 * Created in onCreate before initViews, which reads all contacts through it.
	 */
	private GetContactsInfo Gci = null;
	private ListView sortListView = null;
	private SideBar sideBar = null;
	private TextView dialog = null;
	private SortAdapter adapter = null;
	private ClearEditText mClearEditText = null;
	private TextView btn_ok = null;
	private ImageView about_back = null;
	private View naviView = null;
	private ImageView contacts_search_btn_bg = null;
	private CharacterParser characterParser = null;
	/**
	 * Full sorted contact list; filterData always filters from it, so each search starts from
	 * every contact rather than from the last result.
	 */
	private List<ContactsInfo> SourceDateList = null;
	private PinyinComparator pinyinComparator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellectcontact);
		Gci = new GetContactsInfo(this);
		initViews();
		// Runs after initViews because initViews is what assigns naviView.
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		naviView = findViewById(R.id.abouteoopen_navigator);
		contacts_search_btn_bg = (ImageView) findViewById(R.id.contacts_search_btn_bg);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		about_back = (ImageView) findViewById(R.id.about_back);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		btn_ok = (TextView) findViewById(R.id.more_plus);
		sideBar.setTextView(dialog);
		contacts_search_btn_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search box stays hidden until this button is tapped; it is then shown and
				// focused, and the soft keyboard is opened on it.
				mClearEditText.setVisibility(View.VISIBLE);
				contacts_search_btn_bg.setVisibility(View.GONE);
				mClearEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mClearEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mClearEditText, 0);
			}
		});
		about_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched label is used; -1 means no row has that
				// letter, and the list is then left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only selected contacts are passed on; this activity is not finished, so going
				// back from the invite screen returns here.
				ArrayList<String> list = adapter.getSelectUsers();
				ArrayList<String> listNum = adapter.getSelectUsersNum();
				Intent intent = new Intent();
				intent.putExtra("users", list);
				intent.putExtra("usersNum", listNum);
				intent.setClass(SellectContactsActivity.this,
						MyContactsActivity.class);
				startActivity(intent);
			}
		});
		// 根据a-z进行排序源数据
		SourceDateList = Gci.getAllContactsInfos();
		// The adapter is built only after the copy and sort, and the side bar and filter listeners
		// both dereference it.
		SourceDateList = filledData(SourceDateList);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every change, including clearing the box, which restores the
				// full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 为ListView填充数据
	 */
	private List<ContactsInfo> filledData(List<ContactsInfo> date) {
		// Builds new ContactsInfo copies holding only name, phone and sort letter, leaving the
		// loaded objects unchanged.
		List<ContactsInfo> mSortList = new ArrayList<ContactsInfo>();
		for (int i = 0; i < date.size(); i++) {
			ContactsInfo sortModel = new ContactsInfo();
			sortModel.setContactsName(date.get(i).getContactsName());
			sortModel.setContactsPhone(date.get(i).getContactsPhone());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i)
					.getContactsName());
			// getSelling must return a non-empty string here, or substring(0, 1) throws. Example:
			// a pinyin starting with "w" gives "W", while one starting with a digit or symbol
			// gives "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<ContactsInfo> filterDateList = new ArrayList<ContactsInfo>();
		// An empty query shows SourceDateList itself, not a copy, so the sort below reorders the
		// source list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (ContactsInfo sortModel : SourceDateList) {
				String name = sortModel.getContactsName();
				// A contact matches when its name contains the query or its pinyin starts with it;
				// both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter is handed the newly sorted result for display.
		adapter.updateListView(filterDateList);
	}

}
