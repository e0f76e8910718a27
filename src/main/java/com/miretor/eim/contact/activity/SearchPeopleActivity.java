/*
 * Lets the user find colleagues by typing. Each text change filters the contacts and shows the
 * hits through SearchPeopleAdapter, or shows a no-result hint. onCreate reads the intent extras
 * "reg" and "users", wires the views and starts a background load of persons and the pinyin map.
 * Input that CommonUtils.isEnglish accepts is matched against pinyin keys, input accepted by
 * isNumCode against user ids, and anything else against true names. The confirm button passes the
 * adapter's selected ids to SearchPersonDlg and closes the page.
 */
package com.miretor.eim.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.adapter.SearchPeopleAdapter;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.oa.view.SearchPersonDlg;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜素同事/新成员操作存在的页面
 *
 */
public class SearchPeopleActivity extends BaseFragmentActivity {
	private static final String TAG = "SearchPeopleActivity";
	
	/**
	 * Set in onCreate, so it points at the most recently created page; the click handlers finish
	 * the page through this reference.
	 */
	public static SearchPeopleActivity instance = null;
	private ImageButton btn_back = null;
	private TextView btn_clear_search = null;
	private EditText search_editText = null;
	private ListView search_people_listview = null;
	
	//所有的成员
	private ArrayList<PersonInfoBean> persons = new ArrayList<PersonInfoBean>();
	
	/**
	 * Keyed by the full pinyin of the true name and the user id ("LISI|10002"), so two people whose
	 * names give the same pinyin are both kept.
	 */
	private Map<String, PersonInfoBean> pinyin_persons = new ConcurrentHashMap<String, PersonInfoBean>();
	private ArrayList<String> infoArr = null;
	
	private SearchPeopleAdapter searchPeopleAdapter = null;
	
	//没有搜索结果时的提示
	private TextView no_people_text = null;
	
	//存储已经被选中的人员
	private ArrayList<String> users = new ArrayList<String>();
	
	/**
	 * Comes from the "reg" extra and is passed unchanged to every SearchPeopleAdapter built while
	 * searching.
	 */
	private String reg = "";
	
	//导航
	private View naviView = null;
	private Button search_Sure_Btn =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_people);
		
		//获取传入参数
		instance = this;
		
		//获取是表示快速新建群聊还是新建群聊的数据
		reg = getIntent().getStringExtra("reg");
		users = getIntent().getStringArrayListExtra("users");

		search_Sure_Btn=(Button)findViewById(R.id.search_Sure_Btn);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		no_people_text = (TextView)findViewById(R.id.no_people_text);
		btn_clear_search = (TextView)findViewById(R.id.btn_clear_search);
		search_people_listview = (ListView)findViewById(R.id.search_people_listview);
		search_editText = (EditText)findViewById(R.id.search_editText);
		
		search_Sure_Btn.setOnClickListener(listener);
		search_editText.addTextChangedListener(watcher);
		btn_back.setOnClickListener(listener);
		btn_clear_search.setOnClickListener(listener);
		
		naviView = findViewById(R.id.search_persons_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		
		// Contacts are loaded off the UI thread, so persons stays empty until initData has them and
		// pinyin_persons fills while the search reads it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//初始化数据
				initData();
			}
		}).start();
		
		
	}
	/**
	 * Runs on the worker thread started in onCreate; replaces persons with the DAO list, then adds
	 * one pinyin entry per person.
	 */
	private void initData(){
		persons = ContactDao.getInstance().getPersons();
        for(int i = 0;i < persons.size();i++){
        	PersonInfoBean pib = persons.get(i);
        	// The try sits inside the loop, so a person whose name fails pinyin conversion is
        	// logged and skipped while the rest are still indexed.
        	try {
				String pinyin = CommonUtils.getFullPinYin(pib.getTRUE_NAME());
				EimLoger.i(TAG, "拼音 = "+pinyin);
				pinyin_persons.put(pinyin + "|" + pib.getUSER_ID(), pib);
			} catch (Exception e) {
				EimLoger.e(TAG, "搜索数据异常");
				e.printStackTrace();
			}
        }
        
        EimLoger.e(TAG, persons.toString());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// When isColleague is false the field is disabled, so no search can start.
		if(EimApplication.getInstance().isColleague){
			search_editText.setEnabled(true);
			// The soft keyboard is requested 100 ms after resume from a Timer task rather than at
			// once.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager =
							(InputMethodManager)search_editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(search_editText, 0);
				}
			}, 100);		
		}else{
			if(infoArr!=null){
				infoArr.clear();
			}
			search_editText.setEnabled(false);
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			//返回按钮
			case R.id.btn_back:
				// The btn_back, confirm and clear cases all close the page through the static
				// instance.
				SearchPeopleActivity.instance.finish();
				break;
			case R.id.search_Sure_Btn:
				// Without an open SearchPersonDlg the confirm button does nothing, not even close
				// the page; with one, the ids chosen in the adapter are handed over first.
				if(SearchPersonDlg.instance != null){
					try {
						SearchPersonDlg.instance.initUsersID(searchPeopleAdapter.users);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SearchPeopleActivity.instance.finish();
				}
				break;
			// The clear button empties the field and also closes the page.
			case R.id.btn_clear_search:
				search_editText.setText("");
				SearchPeopleActivity.instance.finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Rebuilds the result list on every change; onTextChanged reads the whole trimmed field again
	 * rather than using the changed range.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			ArrayList<PersonInfoBean> myPersons = new ArrayList<PersonInfoBean>();
			
			//得到编辑框信息
			String search_msg = search_editText.getText().toString().trim();
			
			// Empty or all-space input hides the list and shows the no-result hint.
			if(search_msg!=null&&!search_msg.equals("")){
				EimLoger.i(TAG, "有数据");
				//拿到数据
				HashSet<PersonInfoBean> mylist = searchPeople(search_msg, persons);
				
				Iterator<PersonInfoBean> iterator = mylist.iterator();
				
				//遍历Set的另一种方法，使用迭代器Iterator
		         while(iterator.hasNext()){
		             PersonInfoBean person = iterator.next();
		             myPersons.add(person);
		         }
		         
		         if(myPersons.size() != 0 && myPersons != null){			        	 
		 	        EimLoger.i(TAG, "有数据~~~");

		        	no_people_text.setVisibility(View.GONE);
		        	search_people_listview.setVisibility(View.VISIBLE);
		        	
					// A new adapter is created on every keystroke, each given the same reg and the
					// selected ids from the intent.
					searchPeopleAdapter = new SearchPeopleAdapter(SearchPeopleActivity.this, myPersons,reg,users);
					search_people_listview.setAdapter(searchPeopleAdapter);
		        }else{//没有数据
		        	EimLoger.i(TAG, "数据0");

		        	no_people_text.setVisibility(View.VISIBLE);
		        	search_people_listview.setVisibility(View.GONE);
			      }

				
			}else{
				EimLoger.i(TAG, "无数据");
				no_people_text.setVisibility(View.VISIBLE);
				search_people_listview.setVisibility(View.GONE);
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
	
	//搜索联系人
	private HashSet<PersonInfoBean> searchPeople(String search_msg,ArrayList<PersonInfoBean> persons){
		// Picks one of three matchers from the input's kind; all of them use find(), so a hit
		// anywhere in the key, id or name counts.
		HashSet<PersonInfoBean> results = new HashSet<PersonInfoBean>();
		
		//判断是什么搜索方式
		if(CommonUtils.isEnglish(search_msg)){
			EimLoger.i(TAG, "拼音搜索");
			try {
				// Keys are built from upper-case pinyin, so input is upper-cased first; "li"
				// becomes "LI" and finds "LISI|10002".
				String str = search_msg.toUpperCase();
				Pattern zimu = Pattern.compile(str);

				Iterator iter = pinyin_persons.entrySet().iterator();
				while (iter.hasNext()) {
				    Map.Entry entry = (Map.Entry) iter.next();
				    String key = (String) entry.getKey();
				    
				    PersonInfoBean mypib = (PersonInfoBean) entry.getValue();
				    Matcher keyMatcher = zimu.matcher(key);
				    
				    // The pattern runs over the whole key, including the "|" and the user id after
				    // it.
				    if (keyMatcher.find()) {
				    	results.add(mypib);
				    }
				}
				EimLoger.i(TAG, "得到的选中数据 = "+results.toString());
				return results;
			} catch (Exception e) {
				// After an exception, control leaves the catch and reaches the final return, so
				// the caller gets whatever results were gathered before it.
				EimLoger.e(TAG, "拼音搜索异常");
				e.printStackTrace();
			}
		}else if(CommonUtils.isNumCode(search_msg)){
			// Digits are matched as a pattern against each USER_ID, so "100" finds "10002" and
			// "21003".
			Pattern pattern = Pattern.compile(search_msg);

			for(int i = 0;i<persons.size();i++){
				Matcher idMatcher = pattern.matcher(persons.get(i).getUSER_ID());
				if(idMatcher.find()){
					results.add(persons.get(i));
				}
			}
		}else{//真实姓名
			//按字面匹配输入内容，避免特殊字符导致正则异常
			Pattern pattern = Pattern.compile(Pattern.quote(search_msg));

			for(int i = 0;i<persons.size();i++){
				Matcher nameMatcher = pattern.matcher(persons.get(i).getTRUE_NAME());
				if(nameMatcher.find()){
					results.add(persons.get(i));
				}
			}
		}
		
		return results;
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
