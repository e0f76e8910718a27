/*
 * Shows work summaries on two ViewPager pages: page 0 holds the list labelled 他人汇报 and page 1 the
 * list labelled 我的总结. Each list first fills from the local OaDao table for its key. On every
 * resume, two posts go to one endpoint that differ only in sClass. Each response handler saves
 * every parsed Summary into its table and rebuilds the page's adapter from that table. Typing in
 * the search box swaps both XListViews for plain ListViews filled from a search of the current
 * page's table. currIndex, kept by the page-change listener, decides which table, adapter and
 * search list each callback uses.
 */
package com.miretor.eim.oa.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.SearchAdapter;
import com.miretor.eim.oa.adapter.SummaryNewAdapter;
import com.miretor.eim.oa.bean.Summary;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.store.dao.OaDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryListActivity extends BaseFragmentActivity implements
		XListView.OnXListViewListener  {
	/**
	 * Static, so the launch type outlives this instance; the right button reads it to decide
	 * whether creating is allowed.
	 */
	public static int type = 0;
	private static final int TODAY = 1;
	private static final int WEEK = 2;
	private static final int BEWEEK = 3;
	/**
	 * Keys under which OaDao stores and reads the two lists; SUMMARY_OTHER feeds page 0 and
	 * SUMMARY_MY feeds page 1.
	 */
	private static final String SUMMARY_MY = "my_zj";
	private static final String SUMMARY_OTHER = "other_zj";
	private MyAdapter myadapter;
	private SummaryNewAdapter SummaryNewAdapter0 = null;
	private SummaryNewAdapter SummaryNewAdapter1 = null;
	private SearchAdapter adapter;
	private Bitmap bitmap;
	private int bitmap_width;

	private XListView summary_list_view_1;
	private XListView summary_list_view_2;
	private List<View> summary_list;
	private LinearLayout view1, view2;
	/**
	 * Sent as the sClass request parameter: 0 asks for the user's own summaries, 1 for the others'
	 * list.
	 */
	private int my_sClass = 0;
	private int other_sClass = 1;
	private ViewPager summary_viewpager;
	private OaDao mDao;
	/**
	 * summary_data1 backs page 0 and summary_data2 backs page 1; each is replaced by a fresh
	 * database read after a successful response.
	 */
	private List<Summary> summary_data1 = new ArrayList<Summary>();
	private List<Summary> summary_data2 = new ArrayList<Summary>();
	private List<Summary> summary_data3 = new ArrayList<Summary>();

	private static final int ACTION_SUMMARY_TODAY = 0;
	private static final int ACTION_SUMMARY_WEEK = 1;
	private static final int ACTION_SUMMARY_BEWEEK = 2;
	private static final int ACTION_SUMMARY = 5;
	/**
	 * Public static handle to the live activity; onDestroy clears it.
	 */
	public static SummaryListActivity instance = null;

	private Button rightBtn = null;
	private ImageView leftBtn = null;
	private TextView title = null;
	
	private EditText summary_oa_search = null;
	private ListView summary_search_list_view_a;
	private ListView summary_search_list_view_b;
	/**
	 * Holds the last search hits for whichever page was searched; a tap in a search list indexes
	 * into it by row position.
	 */
	private List searchResults;
	private String search_msg = "";

	private String plan_lever_3 = "3";
	private String account = "";
	private String company_id = "";
    
    private View naviView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview must run before getIntentData because the latter moves the ViewPager, and
		// getIntentData must run before initData because the adapters receive the account it
		// loads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_summary_list_activity);
		instance = this;
		mDao = new OaDao(this);
		initview();
		getIntentData();
		initData();
	}

	/**
	 * Reads the account id and company id from SPUtils with "" as the default. The intent must
	 * carry "type" as a numeric string, because parseInt throws on a missing or non-numeric value.
	 */
	private void getIntentData() {
		account = (String) SPUtils.get(SummaryListActivity.this,
				"SPU_UID", "");
		company_id =(String) SPUtils.get(SummaryListActivity.this,
				"SPU_SYSTEM_COMPANY_ID", "");
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		// Type 1 opens page 0, type 5 opens page 1, and any other value falls back to page 0.
		if (type == TODAY) {
			summary_viewpager.setCurrentItem(0);
		} else if (type == 5) {
			summary_viewpager.setCurrentItem(1);
		} else {
			summary_viewpager.setCurrentItem(0);
		}
	}
	
	/**
	 * Fills both lists from the database, so rows saved by earlier responses appear before the
	 * network answers.
	 */
	private void initData() {
		List<Summary> listPayout_other = mDao
				.getSummary(SUMMARY_OTHER);
		summary_list_view_1.setAdapter(SummaryNewAdapter0 = new SummaryNewAdapter(
				listPayout_other, SummaryListActivity.this, account));
		List<Summary> listPayout_my = mDao
				.getSummary(SUMMARY_MY);
		summary_list_view_2.setAdapter(SummaryNewAdapter1 = new SummaryNewAdapter(
				listPayout_my, SummaryListActivity.this, account));
	}
	private void initview() {
        naviView = findViewById(R.id.oa_list_summary_head);
        ChangeSkin.getInstance().setNaviBackground(SummaryListActivity.this, naviView);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn  = (ImageView) findViewById(R.id.comm_leftBtn);
		title    = (TextView) findViewById(R.id.title);

		rightBtn.setOnClickListener(right);
		leftBtn.setOnClickListener(left);
		
		oa_summary_show_pager = (LinearLayout) findViewById(R.id.oa_summary_show_pager);
		oa_summary_show_line_left = (ImageView)findViewById(R.id.oa_summary_show_line_left);
		oa_summary_show_line_right = (ImageView)findViewById(R.id.oa_summary_show_line_right);
		oa_summary_show_text1 = (TextView)findViewById(R.id.oa_summary_show_text1);
		oa_summary_show_text2 = (TextView)findViewById(R.id.oa_summary_show_text2);

		summary_viewpager = (ViewPager) findViewById(R.id.oa_summary_payout_viewpager);
		
		view1 = (LinearLayout) getLayoutInflater().inflate(R.layout.summary_listshow_a, null);
		view2 = (LinearLayout) getLayoutInflater().inflate(R.layout.summary_listshow_b, null);
		
		// The XListViews sit inside the inflated page layouts, so they are looked up in view1 and
		// view2, not in the activity.
		summary_list_view_1 = (XListView) view1.findViewById(R.id.summary_list_view_a);
		summary_list_view_2 = (XListView) view2.findViewById(R.id.summary_list_view_b);

		summary_list_view_1.setOnItemClickListener(listener);
		summary_list_view_1.setXListViewListener(this);
		// Pull refresh and the footer are turned off on both lists, which leaves onRefresh and
		// onLoadMore with nothing to do.
		summary_list_view_1.setFooterReady(false);
		summary_list_view_1.setPullRefreshEnable(false);
		
		summary_list_view_2.setOnItemClickListener(listener);
		summary_list_view_2.setXListViewListener(this);
		summary_list_view_2.setFooterReady(false);
		summary_list_view_2.setPullRefreshEnable(false);

		
		oa_summary_show_text1.setText("他人汇报");
		oa_summary_show_text2.setText("我的总结");

		oa_summary_show_text1.setOnClickListener(new MyOnClickListener(0));
		oa_summary_show_text2.setOnClickListener(new MyOnClickListener(1));

		// Each page layout also holds a plain ListView for search hits; the watcher toggles these
		// against the XListViews.
		summary_search_list_view_a = (ListView) view1.findViewById(R.id.summary_search_list_view_a);
		summary_search_list_view_a.setOnItemClickListener(summary_search);
		
		summary_search_list_view_b = (ListView) view2.findViewById(R.id.summary_search_list_view_b);
		summary_search_list_view_b.setOnItemClickListener(summary_search);

		// 生成view的List，用来作为数据源
		summary_list = new ArrayList<View>();
		// The order here fixes page indexes: view1 is page 0 and view2 is page 1, matching
		// currIndex and the tab listeners built with 0 and 1.
		summary_list.add(view1);
		summary_list.add(view2);
		myadapter = new MyAdapter();
		summary_viewpager.setAdapter(myadapter);
		summary_viewpager.setCurrentItem(0);
		summary_viewpager.setOnPageChangeListener(new MyOnpageChangeListener());
		
		summary_oa_search = (EditText) findViewById(R.id.summary_oa_search);
		summary_oa_search.addTextChangedListener(watcher);
	}

	@Override
	protected void onResume() {
        super.onResume();
        updateListFromServer();
        // Reattaches the current page's adapter. Clearing the search box afterwards sends the
        // watcher down its empty-text branch, which shows the full lists again.
        switch (currIndex) {
			case 0:
				if(summary_list_view_1 != null&& SummaryNewAdapter0 != null){
					summary_list_view_1.setAdapter(SummaryNewAdapter0);
				}
				break;
			case 1:
				if(summary_list_view_2 != null&& SummaryNewAdapter1 != null){
					summary_list_view_2.setAdapter(SummaryNewAdapter1);
				}
				break;
		}
        summary_oa_search.setText("");
	}
	
	/**
	 * The create button is shown with text 创建. getOtherSummaryListFromServer runs second, so its
	 * 接收中... replaces the title set here until a response handler sets 总结.
	 */
	private void updateListFromServer() {
		title.setText(getString(R.string.type_summarize));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("创建");
		getMySummaryListFromServer();
		getOtherSummaryListFromServer();
	}

	/**
	 * Handles taps in the search ListViews. These have no header row, so arg2 is used as-is to
	 * index searchResults. A non-null key makes startDetails take the item from searchResults.
	 */
	AdapterView.OnItemClickListener summary_search = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			search_msg = summary_oa_search.getText().toString().trim();
			switch (currIndex) {
				case 0:
					startDetails(SummaryNewAdapter0, arg2,search_msg);
					break;
				case 1:
					startDetails(SummaryNewAdapter1, arg2,search_msg);
					break;
			}
		}
	};
	
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			// Row 0 of an XListView is not an item, so subtracting 1 gives the adapter index, and
			// -1 means that row was tapped and nothing opens.
			position = position -1;
			Summary mSummary;
			switch (currIndex) {
				case 0:
					if(position != -1){
						mSummary = SummaryNewAdapter0.getAdapItemObj(position);
						// Rows whose view type is 1, 2 or 3 open nothing; only other view types
						// reach startDetails.
						if(mSummary.getViewType() == 1||mSummary.getViewType() == 2||mSummary.getViewType() == 3){
							return;
						}
						startDetails(SummaryNewAdapter0, position,null);
					}
					break;
				case 1:
					if(position != -1){
						mSummary = SummaryNewAdapter1.getAdapItemObj(position);
						if(mSummary.getViewType() == 1||mSummary.getViewType() == 2||mSummary.getViewType() == 3){
							return;
						}
						startDetails(SummaryNewAdapter1, position,null);
					}
					break;
			}
		}

	};

	/**
	 * Public entry that refetches both lists, but only for ACTION_SUMMARY (5); any other value
	 * does nothing. Exceptions are printed and swallowed.
	 */
	public void getData(int type) {
		switch (type) {
			case ACTION_SUMMARY:
				try {
					getOtherSummaryListFromServer();
					getMySummaryListFromServer();
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				break;
		}
	}

	/**
	 * Passes the chosen Summary as an intent extra, which compiles only because Summary is
	 * Serializable or Parcelable. With a key, the pick comes from searchResults, and the search
	 * text and hit list are then emptied.
	 */
	private void startDetails(SummaryNewAdapter adapter,int position,String key) {
		Intent summary_detail = new Intent(SummaryListActivity.this,
				SummaryDetail.class);
		if(key == null){
			summary_detail.putExtra("summary", adapter.getAdapItemObj(position));
		}else{
			summary_detail.putExtra("summary", (Summary)searchResults.get(position));
			search_msg = "";
			searchResults.clear();
		}
		startActivity(summary_detail);
	}

	/**
	 * Both requests share the URL, account, plan_lever "3" and limit "0,1000". This one sends
	 * sClass 1 and is answered by SummaryDay, which fills page 0.
	 */
	private void getOtherSummaryListFromServer() {
		title.setText("接收中...");
		String url_summarydetail = "http://oa.example/api.php/Api/MobileOffice/index/port/4?";
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("plan_lever", plan_lever_3);
		params.put("sClass", other_sClass);
		params.put("limit", "0,1000");
		mHttpClient.post(url_summarydetail, params, SummaryDay);
	}

	/**
	 * Sends sClass 0; the answer goes to SummaryWeek, which fills page 1.
	 */
	private void getMySummaryListFromServer() {
		String url_summarydetail = "http://oa.example/api.php/Api/MobileOffice/index/port/4?";
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("sClass", my_sClass);
		params.put("plan_lever", plan_lever_3);
		params.put("limit", "0,1000");
		mHttpClient.post(url_summarydetail, params, SummaryWeek);
	}

	/**
	 * Despite its name, this handler receives the others' list for page 0. Any failure only
	 * restores the title.
	 */
	private AsyncHttpResponseHandler SummaryDay = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			title.setText("总结");
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				summary_data1.clear();
				String result = new String(responseBody);
				JSONObject json = new JSONObject(result);
				// The data array is processed only when STATUS is 0. Otherwise summary_data1 has
				// just been cleared, but the old adapter stays on screen.
				int sss = json.getInt("STATUS");
				if (sss == 0) {
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						String o1 = arr.getString(i);
						// fastjson maps each array element, taken as a JSON string, onto a
						// Summary.
						final Summary sum = JSON.parseObject(o1, Summary.class);
						new Thread(new Runnable() {
							@Override
							public void run() {
								mDao.saveSummary(sum, SUMMARY_OTHER);
							}
						}).run(); // 在本线程写库: 随后要从库中读回
						summary_data1.add(sum);
					}
					title.setText("总结");
					// The list shown is reread from the SUMMARY_OTHER table, not built from the
					// loop's additions. It therefore holds whatever that table returns, including
					// rows saved by earlier responses.
					summary_data1 = mDao.getSummary(SUMMARY_OTHER);
					// A new adapter is built and attached each time, and kept in
					// SummaryNewAdapter0 so taps and the watcher use the same instance.
					summary_list_view_1.setAdapter(SummaryNewAdapter0 = new SummaryNewAdapter(summary_data1, SummaryListActivity.this, account));
				} else {
					title.setText("总结");
				}
			} catch (JSONException e) {
				title.setText("总结");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Mirror of SummaryDay for the user's own list: it saves under SUMMARY_MY and rebuilds
	 * SummaryNewAdapter1 on page 1.
	 */
	private AsyncHttpResponseHandler SummaryWeek = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			title.setText("总结");
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			try {
				summary_data2.clear();
				String result = new String(responseBody);
				JSONObject json = new JSONObject(result);
				int sss = json.getInt("STATUS");
				if (sss == 0) {
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						String o1 = arr.getString(i);
						final Summary sum = JSON.parseObject(o1, Summary.class);
						new Thread(new Runnable() {
							@Override
							public void run() {
								mDao.saveSummary(sum, SUMMARY_MY);
							}
						}).run(); // 在本线程写库: 随后要从库中读回
						summary_data2.add(sum);
					}
					title.setText("总结");
					// As on page 0, the table read replaces the in-memory list, so the page shows
					// every row stored under SUMMARY_MY.
					summary_data2 = mDao.getSummary(SUMMARY_MY);
					summary_list_view_2.setAdapter(SummaryNewAdapter1 = new SummaryNewAdapter(summary_data2, SummaryListActivity.this, account));
				} else {
					title.setText("总结");
				}
			} catch (JSONException e) {
				title.setText("总结");
				e.printStackTrace();
			}
		}
	};

	// 适配器
	public class MyAdapter extends PagerAdapter {
	
		@Override
		public int getCount() {
			// Always 2, since summary_list is built once in initview with view1 and view2.
			return summary_list.size();
		}
	
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return arg0 == (arg1);
		}
	
		@Override
		public Object instantiateItem(View container, int position) {
			System.out.println("instantiate" + position);
			((ViewPager) container).addView(summary_list.get(position), 0);
			return summary_list.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(summary_list.get(position));
			System.out.println("destroy.." + position);
		}
	}

	/**
	 * Tab labels switch pages directly, without animation; the page-change listener then updates
	 * the underline and currIndex.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
				summary_viewpager.setCurrentItem(index, false);
		}
	}
	
	public class MyOnpageChangeListener implements ViewPager.OnPageChangeListener{  
		/**
		 * Evaluated when the listener is built in initview, while offset and bitmap_width are both
		 * still 0.
		 */
		int one = offset * 2 + bitmap_width;
		@Override  
		public void onPageSelected(int arg0) {  
				switch (arg0) {
				case 0:
					// The underline is swapped only when the new page differs from currIndex,
					// which is still the old page at this point.
					if (currIndex == 1) {
						oa_summary_show_line_left.setVisibility(View.VISIBLE);
						oa_summary_show_line_right.setVisibility(View.INVISIBLE);
					}
					break;
				case 1:
					if (currIndex == 0) {
						oa_summary_show_line_left.setVisibility(View.INVISIBLE);
						oa_summary_show_line_right.setVisibility(View.VISIBLE);
					}
					break;
				}
			// Switching pages also clears the search box, which sends the watcher back to the full
			// lists.
			currIndex = arg0;
			summary_oa_search.setText("");
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}  
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	TextWatcher watcher = new TextWatcher() {
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty query hides both search lists, shows both XListViews and reattaches the
			// current page's adapter.
			search_msg = summary_oa_search.getText().toString().trim();
			if(search_msg == null||search_msg.equals("")){
				summary_search_list_view_a.setVisibility(View.GONE);
				summary_search_list_view_b.setVisibility(View.GONE);
				summary_list_view_1.setVisibility(View.VISIBLE);
				summary_list_view_2.setVisibility(View.VISIBLE);
				switch (currIndex) {
					case 0:
						summary_list_view_1.setAdapter(SummaryNewAdapter0);
						break;
					case 1:
						summary_list_view_2.setAdapter(SummaryNewAdapter1);
						break;
				}
			}else{
				// A non-empty query hides both XListViews, but only the current page's search list
				// gets new hits. For example, typing on page 1 searches the SUMMARY_MY table and
				// fills summary_search_list_view_b.
				summary_search_list_view_a.setVisibility(View.VISIBLE);
				summary_search_list_view_b.setVisibility(View.VISIBLE);
				summary_list_view_1.setVisibility(View.GONE);
				summary_list_view_2.setVisibility(View.GONE);
				switch (currIndex) {
					case 0:
						List<Summary> sm0 = mDao.getSummary(SUMMARY_OTHER);
						// The search runs against a fresh database read, not the adapter's list,
						// with ACTION_SUMMARY selecting the kind of match. A toast reports no
						// hits, and the empty adapter is still attached.
						searchResults = SearchMsg.search(search_msg,sm0,ACTION_SUMMARY);
						if(searchResults.size() == 0){
							Toast.makeText(SummaryListActivity.this,R.string.oa_search_error,Toast.LENGTH_SHORT).show();
						}
						adapter = new SearchAdapter(searchResults,SummaryListActivity.this,ACTION_SUMMARY);
						summary_search_list_view_a.setAdapter(adapter);

						break;
					case 1:
						List<Summary> sm1 = mDao.getSummary(SUMMARY_MY);
						searchResults = SearchMsg.search(search_msg,sm1,ACTION_SUMMARY);
						if(searchResults.size() == 0){
							Toast.makeText(SummaryListActivity.this,R.string.oa_search_error,Toast.LENGTH_SHORT).show();
						}
						adapter = new SearchAdapter(searchResults,SummaryListActivity.this,ACTION_SUMMARY);
						summary_search_list_view_b.setAdapter(adapter);
						break;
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

	private View.OnClickListener left = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener right = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		 	// Opens SummaryBuild only when the activity was launched with type 5; for any other
		 	// type the button does nothing.
		 	switch (type) {
				case ACTION_SUMMARY:
					Intent summary = new Intent(SummaryListActivity.this,SummaryBuild.class);
					startActivity(summary);
					break;
			}
		}
	};
	//设置选项卡样式start
	private int offset = 0;
    /**
     * 0 means the page 0 list and 1 the page 1 list. Every callback that picks an adapter, table
     * or search list switches on it.
     */
    public int currIndex = 0; 	//当前页卡/编号
    private ImageView oa_summary_show_line_left;
    private ImageView oa_summary_show_line_right;
    private TextView oa_summary_show_text1;
    private TextView oa_summary_show_text2;
    private LinearLayout oa_summary_show_pager;
    //end
	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points here, so a newer instance that has
		// already replaced it keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		
	}
}
