/*
 * Shows three paged lists of office approval records: pending approvals, all approvals, and the
 * user's own applications. Each page is backed by OaDao rows stored under a short category key and
 * refreshed from one server endpoint. onCreate inflates the pages into a ViewPager and fills them
 * from the database, and onResume posts three requests whose handlers save each returned record
 * and then rebuild that page's adapter from a fresh database read. A text watcher swaps the
 * visible list for a search ListView fed by SearchMsg.search, keeping the matches in the shared
 * field aa, which the search click handler indexes by position. currIndex tracks the visible page
 * and picks which adapter, search list and indicator animation every callback uses.
 */
package com.miretor.eim.oa.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.miretor.eim.oa.adapter.ApplyNewAdapter;
import com.miretor.eim.oa.adapter.ApprovalNewAdapter;
import com.miretor.eim.oa.adapter.SearchAdapter;
import com.miretor.eim.oa.bean.Apply;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.store.dao.OaDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the XListView listener for all three lists, but onRefresh and onLoadMore are
 * empty and pull-refresh is switched off in initViews. List contents therefore change only through
 * onResume's downloads, the search watcher or the message handler.
 */
public class ApplicationListActivity extends BaseFragmentActivity implements
		XListView.OnXListViewListener {

	private static final String TAG = "OaPeopleListActivity";

	/**
	 * Adapters for pages 0, 1 and 2. Each reload replaces the adapter object rather than updating
	 * it, so code must read the field when it needs it instead of holding an older reference.
	 */
	protected ApprovalNewAdapter approvalNewAdapter0;
	protected ApprovalNewAdapter approvalNewAdapter1;
	protected ApplyNewAdapter applyNewAdapter2;

	/**
	 * Category keys used both to save rows and to query them in OaDao. Each network handler writes
	 * under one key and its page reads back with the same key, so changing only one side leaves
	 * the page showing other rows.
	 */
	private static final String APPROVAL_DP = "dp";
	private static final String APPROVAL_SP = "sp";
	private static final String APPLY_SQ = "sq";

	/**
	 * Values of msg.what understood by handler; they equal the page indexes 0, 1 and 2.
	 */
	private static final int ACTION_APPROVAL_DP = 0;
	private static final int ACTION_APPROVAL_SP = 1;
	private static final int ACTION_APPLY_SQ = 2;

	private String appro_sClass_tye = "2";
	private String appro_status_tye = "0";

	private String apply_sClass_tye = "1";
	private String apply_status_tye = "0";
	
	/**
	 * Key of the OA entry in MessageDao's unread counters; opening an unread record decrements the
	 * counter stored under this key.
	 */
	private String oa_id = "100000";

	/**
	 * Assigned to the running activity in onCreate.
	 */
	public static ApplicationListActivity instance = null;
	private OaDao mDao;
	private MessageDao msgDao;
	private ImageView oa_apply_show_line;
	private TextView oa_apply_show_text1, oa_apply_show_text2,
			oa_apply_show_text3;
	private ViewPager oa_apply_viewpager;
	public static int type = 0;
	/**
	 * Mode values passed to SearchMsg.search and SearchAdapter: both approval pages use BEWEEK and
	 * the application page uses WEEK, while TODAY is not passed anywhere in this class.
	 */
	private static final int TODAY = 1;
	private static final int WEEK = 2;
	private static final int BEWEEK = 3;

	/**
	 * Read from SPUtils in getIntentData; account is sent with every request and given to
	 * ApplyNewAdapter.
	 */
	private String account = "";
	private String company_id = "";

	private LinearLayout view1, view2, view3;
	private List<View> apply_list;
	/**
	 * Last search result list. It is replaced on each non-empty keystroke, indexed by search_all,
	 * and cleared by startDetails or startApprovalDetails after a search hit is opened; it stays
	 * null until the first non-empty search.
	 */
	private List aa;

	private XListView apply_list_view_1, apply_list_view_2, apply_list_view_3;

	/**
	 * Replaced wholesale by each database read in the response handlers and in handler.
	 */
	private List<Approval> approval_data1 = new ArrayList<Approval>();
	private List<Approval> approval_data2 = new ArrayList<Approval>();
	private List<Apply> apply_data3 = new ArrayList<Apply>();

	private ListView apply_search_list_view_a;
	private ListView apply_search_list_view_b;
	private ListView apply_search_list_view_c;

	private SearchAdapter adapter0;
	private SearchAdapter adapter1;
	private SearchAdapter adapter2;

	/**
	 * Left margin in pixels that centres the indicator bitmap within the first third of the
	 * screen, set in initImageView.
	 */
	private int offset = 0;
	/**
	 * Index of the visible page, 0 to 2; updated only in onPageSelected and read by onResume, the
	 * watcher and both click listeners.
	 */
	public int currIndex = 0;
	private MyAdapter myadapter;
	private Bitmap bitmap;
	private int bitmap_width;

	private LinearLayout oa_apply_show_pager;

	private Button rightBtn = null;
	private ImageView leftBtn = null;
	private TextView title = null;
	private EditText apply_oa_search = null;

	/**
	 * Trimmed search text, refreshed on every keystroke and list click and reset to empty after a
	 * search hit is opened.
	 */
	private String search_msg = "";
	
	private View naviView = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData, which sets adapters on the list views it finds, and
		// getIntentData must also run before initData because the account is handed to
		// ApplyNewAdapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_apply_list_activity);
		instance = this;
		mDao = new OaDao(this);
		msgDao = new MessageDao(this);
		initViews();
		getIntentData();
		initData();
		// Without the num_pager extra the first page stays selected. An extra of "2" opens the
		// applications page, while Integer.parseInt throws NumberFormatException for any
		// non-numeric value.
		if (TextUtils.isEmpty(pager_num)) {
			currIndex = 0;
		} else {
			num = Integer.parseInt(pager_num);
			oa_apply_viewpager.setCurrentItem(num);
		}
	}

	/**
	 * Page index from the launching intent, kept as text until onCreate parses it.
	 */
	private String pager_num;
	int num;

	private void getIntentData() {
		account = (String) SPUtils.get(this, "SPU_UID", "");
		company_id = (String) SPUtils.get(this, "SPU_SYSTEM_COMPANY_ID",
				"");
		pager_num = getIntent().getStringExtra("num_pager");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reattaches the adapter of the page left visible so it shows the adapter field's current
		// object before the downloads replace it again.
		switch (currIndex) {
		case 0:
			if (apply_list_view_1 != null && approvalNewAdapter0 != null) {
				apply_list_view_1.setAdapter(approvalNewAdapter0);
			}
			break;
		case 1:
			if (apply_list_view_2 != null && approvalNewAdapter1 != null) {
				apply_list_view_2.setAdapter(approvalNewAdapter1);
			}
			break;
		case 2:
			if (apply_list_view_3 != null && applyNewAdapter2 != null) {
				apply_list_view_3.setAdapter(applyNewAdapter2);
			}
			break;
		default:
			break;
		}

		// The three requests run concurrently and may answer in any order; each handler rebuilds
		// only its own page.
		updateListFromServer();
		// Setting the text notifies the watcher, whose empty branch hides the search lists and
		// shows the normal lists again.
		apply_oa_search.setText("");
	}

	/**
	 * Refreshes only the applications page; any exception while building or posting the request is
	 * printed and swallowed.
	 */
	public void getData() {
		try {
			getPFapplyListFromServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Each request's handler saves its rows to the database and then rebuilds one page, so every
	 * page is rebuilt independently.
	 */
	private void updateListFromServer() {
		getApprovalListFromServer();
		getAllApprovalListFromServer();
		getPFapplyListFromServer();
	}

	private void initViews() {
		naviView = findViewById(R.id.oa_list_apply_head);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		
		rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
		title = (TextView) findViewById(R.id.title);
		rightBtn.setOnClickListener(right);
		// On first creation currIndex is still 0 here, so the create button starts hidden;
		// onPageSelected shows it only for page 2.
		if (currIndex == 2) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("创建");
		} else {
			rightBtn.setVisibility(View.GONE);
		}

		leftBtn.setOnClickListener(left);

		oa_apply_show_pager = (LinearLayout) findViewById(R.id.oa_apply_show_pager);
		oa_apply_show_line = (ImageView) findViewById(R.id.oa_apply_show_line);

		oa_apply_show_text1 = (TextView) findViewById(R.id.oa_apply_show_text1);
		oa_apply_show_text2 = (TextView) findViewById(R.id.oa_apply_show_text2);
		oa_apply_show_text3 = (TextView) findViewById(R.id.oa_apply_show_text3);
		oa_apply_viewpager = (ViewPager) findViewById(R.id.oa_apply_viewpager);

		// Pages are inflated without a parent; MyAdapter attaches and detaches them as the
		// ViewPager asks.
		view1 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.payout_listshow_a, null);
		view2 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.payout_listshow_b, null);
		view3 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.payout_listshow_c, null);

		apply_list_view_1 = (XListView) view1
				.findViewById(R.id.payout_list_view_a);
		apply_list_view_2 = (XListView) view2
				.findViewById(R.id.payout_list_view_b);
		apply_list_view_3 = (XListView) view3
				.findViewById(R.id.payout_list_view_c);

		// Each list gets the shared click listener and this activity as its XListView listener,
		// with the footer and pull-to-refresh turned off.
		apply_list_view_1.setOnItemClickListener(listener);
		apply_list_view_1.setXListViewListener(this);
		apply_list_view_1.setFooterReady(false);
		apply_list_view_1.setPullRefreshEnable(false);

		apply_list_view_2.setOnItemClickListener(listener);
		apply_list_view_2.setXListViewListener(this);
		apply_list_view_2.setFooterReady(false);
		apply_list_view_2.setPullRefreshEnable(false);

		apply_list_view_3.setOnItemClickListener(listener);
		apply_list_view_3.setXListViewListener(this);
		apply_list_view_3.setFooterReady(false);
		apply_list_view_3.setPullRefreshEnable(false);

		oa_apply_show_text1.setText("待批申请");
		oa_apply_show_text2.setText("所有审批");
		oa_apply_show_text3.setText("我的申请");

		// Tapping a tab header jumps to its page without smooth scrolling; the page-change
		// listener still runs and moves the indicator.
		oa_apply_show_text1.setOnClickListener(new MyOnClickListener(0));
		oa_apply_show_text2.setOnClickListener(new MyOnClickListener(1));
		oa_apply_show_text3.setOnClickListener(new MyOnClickListener(2));


		// Each page holds a plain search ListView next to its XListView, and the watcher shows one
		// or the other.
		apply_search_list_view_a = (ListView) view1
				.findViewById(R.id.payou_search_list_view_a);
		apply_search_list_view_a.setOnItemClickListener(search_all);

		apply_search_list_view_b = (ListView) view2
				.findViewById(R.id.payou_search_list_view_b);
		apply_search_list_view_b.setOnItemClickListener(search_all);

		apply_search_list_view_c = (ListView) view3
				.findViewById(R.id.payou_search_list_view_c);
		apply_search_list_view_c.setOnItemClickListener(search_all);
		// Must run before MyOnpageChangeListener is constructed below, because that listener's
		// field initializers copy offset and bitmap_width once.
		initImageView();

		// The order of this list fixes the page indexes used everywhere: pending approvals 0, all
		// approvals 1, applications 2.
		apply_list = new ArrayList<View>();
		apply_list.add(view1);
		apply_list.add(view2);
		apply_list.add(view3);
		myadapter = new MyAdapter();
		oa_apply_viewpager.setAdapter(myadapter);
		oa_apply_viewpager.setCurrentItem(0);
		oa_apply_viewpager.setOnPageChangeListener(new MyOnpageChangeListener());

		apply_oa_search = (EditText) findViewById(R.id.apply_oa_search);

		apply_oa_search.addTextChangedListener(watcher);
	}

	/**
	 * Shows the rows already stored in the database straight away; onResume then replaces them
	 * after the downloads arrive.
	 */
	private void initData() {
		List<Approval> listapply_db = mDao.getUnReadApproval(APPROVAL_DP);
		apply_list_view_1.setAdapter(approvalNewAdapter0 = new ApprovalNewAdapter(listapply_db, this));

		List<Approval> listapply_bl = mDao.getUnReadApproval(APPROVAL_SP);
		apply_list_view_2.setAdapter(approvalNewAdapter1 = new ApprovalNewAdapter(listapply_bl, this));

		List<Apply> listapply_pf = mDao.getUnReadApply(APPLY_SQ);
		apply_list_view_3.setAdapter(applyNewAdapter2 = new ApplyNewAdapter(listapply_pf, this, account));

	}

	/**
	 * Loads the indicator bitmap to measure its width and positions it over the first tab with an
	 * image matrix.
	 */
	private void initImageView() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oa_line);
		bitmap_width = bitmap.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		System.out.println(screenW + "&&&&&&&&&&&&&");
		// With a 1080 px screen and a 60 px bitmap, (360 - 60) / 2 gives 150, so the line sits
		// centred in the first third; integer division drops any remainder.
		offset = (screenW / 3 - bitmap_width) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		oa_apply_show_line.setImageMatrix(matrix);
		System.out.println(offset + "===============" + bitmap_width);

	}

	/**
	 * A null key means a normal list click, where position indexes the adapter; any other key
	 * means a search hit, where position indexes aa instead.
	 */
	private void startDetails(ApplyNewAdapter adapter, int position, String key) {
		Intent apply_detail = new Intent(ApplicationListActivity.this,	ApplicationDetail.class);
		
		Apply item = key == null ? adapter.getAdapItemObj(position) : (Apply) aa.get(position);
		// Only a record whose plan_read is "0" is marked with updateReadOne(1, ...) and decrements
		// the OA counter. The count > 0 guard keeps the counter from going below zero.
		if (item.getPlan_read().equals("0")) {
			mDao.updateReadOne(1, item.getPlan_id());
			int count = msgDao.getUnReadCount(oa_id);
			if (count > 0) {
				int result = count - 1;
				msgDao.updateCount(result, oa_id);
			}
		}

		if (key == null) {
			apply_detail.putExtra("application", adapter.getAdapItemObj(position));
		} else {
			apply_detail.putExtra("application", (Apply) aa.get(position));
			// After opening a search hit the search text is dropped and the result list emptied.
			search_msg = "";
			aa.clear();
		}
		startActivity(apply_detail);
	}

	/**
	 * Same steps as startDetails but for approvals: it uses the same read-marking and counter
	 * update, puts the record under the "approval" extra and opens ApprovalDetail.
	 */
	private void startApprovalDetails(ApprovalNewAdapter adapter, int position, String key) {
		Intent apply_detail = new Intent(ApplicationListActivity.this,	ApprovalDetail.class);
		
		Approval item = key == null ? adapter.getAdapItemObj(position) : (Approval) aa.get(position);
		if (item.getPlan_read().equals("0")) {
			mDao.updateReadOne(1, item.getPlan_id());
			int count = msgDao.getUnReadCount(oa_id);
			if (count > 0) {
				int result = count - 1;
				msgDao.updateCount(result, oa_id);
			}
		}

		if (key == null) {
			apply_detail.putExtra("approval", adapter.getAdapItemObj(position));
		} else {
			apply_detail.putExtra("approval", (Approval) aa.get(position));
			search_msg = "";
			aa.clear();
		}
		startActivity(apply_detail);
	}

	private View.OnClickListener left = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	/**
	 * Opens ApplicationBuild; the button is visible only while page 2 is selected.
	 */
	private View.OnClickListener right = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent apply = new Intent(ApplicationListActivity.this, ApplicationBuild.class);
			startActivity(apply);	
		}
	};
	
	
	/**
	 * Handles taps in the search lists, where the plain ListView has no header, so arg2 indexes aa
	 * directly. search_msg comes from trim() and is never null, so the detail methods always take
	 * their search branch.
	 */
	AdapterView.OnItemClickListener search_all = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			search_msg = apply_oa_search.getText().toString().trim();
			switch (currIndex) {
			case 0:
				startApprovalDetails(approvalNewAdapter0, arg2, search_msg);
				
				break;
			case 1:
				startApprovalDetails(approvalNewAdapter1, arg2, search_msg);
				break;
			case 2:
				startDetails(applyNewAdapter2, arg2, search_msg);
				break;
			default:
				break;
			}
		}
	};

	
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit, including the setText("") calls in onResume and onPageSelected.
			search_msg = apply_oa_search.getText().toString().trim();
			if (search_msg == null || search_msg.equals("")) {
				apply_search_list_view_a.setVisibility(View.GONE);
				apply_search_list_view_b.setVisibility(View.GONE);
				apply_search_list_view_c.setVisibility(View.GONE);
				apply_list_view_1.setVisibility(View.VISIBLE);
				apply_list_view_2.setVisibility(View.VISIBLE);
				apply_list_view_3.setVisibility(View.VISIBLE);

				// Reattaches the current page's adapter so the normal list shows its latest rows
				// after a search.
				switch (currIndex) {
				case 0:
					apply_list_view_1.setAdapter(approvalNewAdapter0);
					break;
				case 1:
					apply_list_view_2.setAdapter(approvalNewAdapter1);
					break;
				case 2:
					apply_list_view_3.setAdapter(applyNewAdapter2);
					break;
				default:
					break;
				}
			} else {
				// All three search lists become visible, but only the current page's list gets a
				// new adapter; the others keep whatever adapter an earlier search gave them.
				apply_search_list_view_a.setVisibility(View.VISIBLE);
				apply_search_list_view_b.setVisibility(View.VISIBLE);
				apply_search_list_view_c.setVisibility(View.VISIBLE);
				apply_list_view_1.setVisibility(View.GONE);
				apply_list_view_2.setVisibility(View.GONE);
				apply_list_view_3.setVisibility(View.GONE);
				switch (currIndex) {
				case 0:
					// Every keystroke queries the database again and searches the stored rows, not
					// the adapter's list.
					List<Approval> apply_data1 = mDao.getUnReadApproval(APPROVAL_DP);
					aa = SearchMsg.search(search_msg, apply_data1, BEWEEK);
					if (aa.size() == 0) {
						Toast.makeText(ApplicationListActivity.this,
								R.string.oa_search_error, Toast.LENGTH_SHORT)
								.show();
					}
					adapter0 = new SearchAdapter(aa, ApplicationListActivity.this, BEWEEK);
					apply_search_list_view_a.setAdapter(adapter0);
					break;
				case 1:
					List<Approval> apply_data2 = mDao.getUnReadApproval(APPROVAL_SP);
					aa = SearchMsg.search(search_msg, apply_data2, BEWEEK);
					if (aa.size() == 0) {
						Toast.makeText(ApplicationListActivity.this,
								R.string.oa_search_error, Toast.LENGTH_SHORT)
								.show();
					}
					adapter1 = new SearchAdapter(aa, ApplicationListActivity.this, BEWEEK);
					apply_search_list_view_b.setAdapter(adapter1);
					break;
				case 2:
					EimLoger.i("apply_WATCH", "watch2:" + search_msg + "~~~~~~" + currIndex);
					List<Apply> apply_data3 = mDao.getUnReadApply(APPLY_SQ);
					// Applications are searched in WEEK mode, while both approval pages use
					// BEWEEK.
					aa = SearchMsg.search(search_msg, apply_data3, WEEK);
					if (aa.size() == 0) {
						Toast.makeText(ApplicationListActivity.this,
								R.string.oa_search_error, Toast.LENGTH_SHORT)
								.show();
					}
					adapter2 = new SearchAdapter(aa, ApplicationListActivity.this, WEEK);
					apply_search_list_view_c.setAdapter(adapter2);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	/**
	 * Serves the fixed three-page list; instantiateItem returns the page view itself, so
	 * isViewFromObject can compare by identity.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return apply_list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			System.out.println("instantiate" + position);
			((ViewPager) container).addView(apply_list.get(position), 0);
			return apply_list.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(apply_list.get(position));
		}
	}

	/**
	 * Tab header click that jumps to the fixed page index, 0 to 2, given at construction.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			oa_apply_viewpager.setCurrentItem(index, false);
		}
	};

	public class MyOnpageChangeListener implements ViewPager.OnPageChangeListener {

		
		/**
		 * one is the width of one tab slot and two the width of two. With offset 150 and a 60 px
		 * bitmap, one = 360 and two = 720.
		 */
		int one = offset * 2 + bitmap_width;
		int two = one * 2;
		@Override
		public void onPageSelected(int position) {

			Animation animation = null;
			System.out.println(one + "----" + two);
			System.out.println("当前页：" + position + "-----" + currIndex);
			// Each case moves the indicator from the previous page's slot (currIndex) to the new
			// one, and shows the create button only on page 2.
			switch (position) {
			case 0:
				rightBtn.setVisibility(View.GONE);
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				rightBtn.setVisibility(View.GONE);
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText("创建");
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// currIndex must be updated before the search box is cleared, because the watcher it
			// triggers reattaches the adapter of the page currIndex names.
			currIndex = position;
			EimLoger.i("apply_WATCH", "currIndex:" + currIndex);
			// Keeps the indicator at the animation's end position instead of snapping back.
			animation.setFillAfter(true);
			oa_apply_show_line.startAnimation(animation);
			apply_oa_search.setText("");

		}


		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}


		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			EimLoger.i("apply", "position:" + i + "  currIndex:" + currIndex);
			search_msg = apply_oa_search.getText().toString().trim();
			// list position 0 is the XListView header
			int j = i - 1;
			// j is -1 only for the header row. Rows whose getViewType is 1, 2 or 3 are not opened;
			// any other row opens with a null key, so the detail method reads from the adapter.
			switch (currIndex) {
			case 0:
				if(j != -1 ) {
					// This local aa shadows the search-result field of the same name.
					Approval aa = approvalNewAdapter0.getAdapItemObj(j);
					if(aa.getViewType() != 1 && aa.getViewType() != 2 &&aa.getViewType() != 3 ) {
						startApprovalDetails(approvalNewAdapter0, j, null);
					}
				}
				break;
			case 1:
				if(j != -1 ) {
					Approval aa = approvalNewAdapter1.getAdapItemObj(j);
					if(aa.getViewType() != 1 && aa.getViewType() != 2 &&aa.getViewType() != 3 ) {
						startApprovalDetails(approvalNewAdapter1, j, null);
					}
				}
				break;
			case 2:
				if(j != -1 ) {
					Apply aa = applyNewAdapter2.getAdapItemObj(j);
					if(aa.getViewType() != 1 && aa.getViewType() != 2 &&aa.getViewType() != 3 ) {
						startDetails(applyNewAdapter2, j, null);
					}
				}
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * All three requests post to this one endpoint and differ only in sClass, status and limit.
	 */
	private String url_approvaldetail = "http://oa.app.example/api.php/Api/MobileOffice/index/port/3?";
	
	/**
	 * Request for page 0: sClass 2, status 1 and limit "0,1000". The title shows the receiving
	 * text until one of the handlers resets it.
	 */
	private void getApprovalListFromServer() {
		title.setText("接收中...");
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("sClass", 2);
		params.put("status", 1);
		params.put("limit", "0,1000");
		mHttpClient.post(url_approvaldetail, params, approvaldetailHandler);
	}
	
	
	/**
	 * Every outcome, including failure, a non-zero STATUS and a JSONException, resets the title.
	 * Only STATUS 0 saves rows and rebuilds page 0.
	 */
	private AsyncHttpResponseHandler approvaldetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] body,
				Throwable error) {
			title.setText("我的申请");
		}

		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] body) {
			try {
				String result = new String(body);
				JSONObject json = new JSONObject(result);
				// getInt and getJSONArray throw JSONException when a key is missing, which the
				// catch below turns into a title reset.
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						String o1 = arr.getString(i);
						// Each array element is read as a string and parsed into an Approval with
						// fastjson.
						final Approval c = JSON.parseObject(o1, Approval.class);
						new Thread(new Runnable() {
							@Override
							public void run() {
								mDao.saveApproval(c, APPROVAL_DP);
							}
						}).run(); // 在本线程写库: 随后要从库中读回

						approval_data1.add(c);
					}
					title.setText("我的申请");
					// The page shows what getUnReadApproval returns after the saves, not the
					// parsed records.
					approval_data1 = mDao.getUnReadApproval(APPROVAL_DP);
					apply_list_view_1.setAdapter(approvalNewAdapter0 = new ApprovalNewAdapter(approval_data1, ApplicationListActivity.this));
				} else {
					title.setText("我的申请");
				}
			} catch (JSONException e) {
				title.setText("我的申请");
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Request for page 1: sClass 2, status 0 and limit "0,100", answered by ALLdetailHandler.
	 */
	private void getAllApprovalListFromServer() {
		title.setText("接收中...");
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("sClass", 2);
		params.put("status", 0);
		params.put("limit", "0,100");
		mHttpClient.post(url_approvaldetail, params, ALLdetailHandler);
	}
	
	
	/**
	 * Same steps as approvaldetailHandler, but records are saved under APPROVAL_SP and page 1 is
	 * rebuilt from that key.
	 */
	private AsyncHttpResponseHandler ALLdetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] body,
				Throwable error) {
			title.setText("我的申请");
		}

		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] body) {
			try {
				String result = new String(body);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						String o1 = arr.getString(i);
						final Approval a = JSON.parseObject(o1,Approval.class);
						new Thread(new Runnable() {
							@Override
							public void run() {
								mDao.saveApproval(a, APPROVAL_SP);
							}
						}).run(); // 在本线程写库: 随后要从库中读回
					}
					title.setText("我的申请");
					approval_data2 = mDao.getUnReadApproval(APPROVAL_SP);
					apply_list_view_2.setAdapter(approvalNewAdapter1 = new ApprovalNewAdapter( approval_data2, 	ApplicationListActivity.this));
				} else {
					title.setText("我的申请");
				}
			} catch (JSONException e) {
				title.setText("我的申请");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Request for page 2: sClass 1, status 0 and limit "0,100", answered by SQdetailHandler.
	 */
	private void getPFapplyListFromServer() {
		title.setText("接收中...");
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("sClass", 1);
		params.put("status", 0);
		params.put("limit", "0,100");
		
		mHttpClient.post(url_approvaldetail, params, SQdetailHandler);
	}
	
	
	/**
	 * Same steps as the approval handlers, but each element is parsed as an Apply, saved under
	 * APPLY_SQ, and page 2 is rebuilt with the account passed to ApplyNewAdapter.
	 */
	private AsyncHttpResponseHandler SQdetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] body,
				Throwable error) {
			title.setText("我的申请");
		}

		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] body) {
			try {
				String result = new String(body);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						String o1 = arr.getString(i);
						final Apply a = JSON.parseObject(o1,Apply.class);
						new Thread(new Runnable() {
							@Override
							public void run() {
								mDao.saveApply(a, APPLY_SQ);
							}
						}).run(); // 在本线程写库: 随后要从库中读回
					}
					title.setText("我的申请");
					apply_data3 = mDao.getUnReadApply(APPLY_SQ);
					Log.i(TAG, "申请获取数据："+apply_data3.size());
					apply_list_view_3.setAdapter(applyNewAdapter2 = new ApplyNewAdapter( apply_data3, 	ApplicationListActivity.this,account));
				} else {
					title.setText("我的申请");
				}
			} catch (JSONException e) {
				title.setText("我的申请");
				e.printStackTrace();
			}
		}
	};
		
	
	/**
	 * Reloads one page from the database on the main thread, chosen by msg.what: 0, 1 or 2 select
	 * the pending, all-approvals and applications pages, and any other value does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ACTION_APPROVAL_DP:
				approval_data1 = mDao.getUnReadApproval(APPROVAL_DP);
				apply_list_view_1.setAdapter(approvalNewAdapter0 = new ApprovalNewAdapter(approval_data1,ApplicationListActivity.this));
			break;
			case ACTION_APPROVAL_SP:
				approval_data2 = mDao.getUnReadApproval(APPROVAL_SP);
				apply_list_view_2.setAdapter(approvalNewAdapter1 = new ApprovalNewAdapter(approval_data2, ApplicationListActivity.this));
			break;
			case ACTION_APPLY_SQ:
				apply_data3 = mDao.getUnReadApply(APPLY_SQ);
				apply_list_view_3.setAdapter(applyNewAdapter2 = new ApplyNewAdapter(apply_data3, ApplicationListActivity.this,account));
			break;
				
			}
		}
	};

}
