/*
 * Shows three tabbed lists of payout records in a ViewPager. Each tab is first filled from the
 * local OaDao store, then refreshed by a server request whose JSON rows are saved to the store and
 * read back. onCreate builds the views, reads the account and intent extras, then binds the stored
 * lists; onResume rebinds the current adapter and fires all three server requests. Typing in the
 * search box swaps every page to its search list but searches only the current tab's stored rows.
 * currIndex is kept in step by the page listener and decides which tab the item listeners, the
 * text watcher and onResume act on.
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
import com.miretor.eim.oa.adapter.PayoutNewAdapter;
import com.miretor.eim.oa.adapter.SearchAdapter;
import com.miretor.eim.oa.bean.Payout;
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
 * Implements the XListView listener so the three lists can register this activity, though
 * initViews switches pull refresh off for all of them.
 */
public class PayoutListActivity extends BaseFragmentActivity implements
		XListView.OnXListViewListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * another instance created in the meantime keeps its reference.
	 */
	public static PayoutListActivity instance = null;

	private static final int TODAY = 1; // 今日
	private static final int WEEK = 2; // 收件
	private static final int BEWEEK = 3;// 历史

	/**
	 * Message codes for the handler below; each one picks which tab's list is reloaded from the
	 * store.
	 */
	private static final int ACTION_PAYOUT_DB = 0;// 更新代办派发

	private static final int ACTION_PAYOUT_BL = 1;

	private static final int ACTION_PAYOUT_PF = 2;

	/**
	 * Category tags passed to OaDao for both saving and reading: DB rows belong to tab 0, BL rows
	 * to tab 1 and PF rows to tab 2.
	 */
	private static final String PAYOUT_DB = "db";

	private static final String PAYOUT_BL = "bl";

	private static final String PAYOUT_PF = "pf";
	
	/**
	 * Parsed from the "type" intent extra in getIntentData and exposed statically.
	 */
	public static int type = 0;

	private OaDao mDao;
	private MessageDao msgDao;

	private XListView payout_list_view_1;
	private XListView payout_list_view_2;
	private XListView payout_list_view_3;
	private ListView payou_search_list_view_a;
	private ListView payou_search_list_view_b;
	private ListView payou_search_list_view_c;

	/**
	 * Current adapter for each tab. Each is replaced whenever fresh rows are read, and the item
	 * listener uses it to map a clicked position back to its Payout.
	 */
	protected PayoutNewAdapter PayoutNewAdapter0;
	protected PayoutNewAdapter PayoutNewAdapter1;
	protected PayoutNewAdapter PayoutNewAdapter2;

	private LinearLayout oa_payout_show_pager;
	private TextView oa_payout_show_text2;
	private TextView oa_payout_show_text1;
	private TextView oa_payout_show_text3;
	private ImageView oa_payout_show_line;

	/**
	 * Request field values: DB posts sClass 0 with status 1, BL posts sClass 2 with status 0, and
	 * PF posts sClass 1 with status 0.
	 */
	private String pay_sClass_0 = "0";
	private String pay_sClass_2 = "2";
	private String pay_sClass_1 = "1";
	private String pay_status = "0";
	private String pay_statusing = "1";
	/**
	 * Key under which MessageDao keeps the unread count that startDetails decrements.
	 */
	private String oa_id = "100000";

	private ViewPager oa_payout_viewpager;

	private MyAdapter myadapter;

	private LinearLayout view1;
	private LinearLayout view2;
	private LinearLayout view3;
	private List<View> payout_list;

	/**
	 * Left margin of the tab underline in pixels. initImageView computes it before the page
	 * listener is built and reads it.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bitmap_width;// 动画图片宽度
	/**
	 * Index of the visible tab, 0 to 2; onPageSelected updates it after choosing the underline
	 * animation.
	 */
	public int currIndex = 0;// 当前页卡编号
	private List<Payout> payout_data1 = new ArrayList<Payout>();
	private List<Payout> payout_data2 = new ArrayList<Payout>();
	private List<Payout> payout_data3 = new ArrayList<Payout>();
	private String account = "";
	private String company_id = "";
	/**
	 * Optional "num_pager" extra naming the tab to open on start.
	 */
	private String pager_num;
	int num;
	private Button rightBtn = null;
	private ImageView leftBtn = null;
	private TextView title = null;
	private EditText payout_oa_search = null;
	/**
	 * Results of the last search on the current tab; startDetails reads from it by position when
	 * an item is opened from a search list.
	 */
	private List searchResults;
	private String search_msg = "";
	private View naviView = null;
	private Bitmap bitmap;
	private SearchAdapter adapter0;
	private SearchAdapter adapter1;
	private SearchAdapter adapter2;
	/**
	 * Each message code reloads one tab's rows from the store and binds a new adapter, the same
	 * step the server handlers take after saving.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ACTION_PAYOUT_DB:
				payout_data1 = mDao.getUnReadPayout(PAYOUT_DB);
				payout_list_view_1
						.setAdapter(PayoutNewAdapter0 = new PayoutNewAdapter(
								payout_data1, PayoutListActivity.this, account));
				break;
			case ACTION_PAYOUT_BL:
				payout_data2 = mDao.getUnReadPayout(PAYOUT_BL);
				payout_list_view_2
						.setAdapter(PayoutNewAdapter1 = new PayoutNewAdapter(
								payout_data2, PayoutListActivity.this, account));
				break;
			case ACTION_PAYOUT_PF:
				payout_data3 = mDao.getUnReadPayout(PAYOUT_PF);
				payout_list_view_3
						.setAdapter(PayoutNewAdapter2 = new PayoutNewAdapter(
								payout_data3, PayoutListActivity.this, account));
				break;
			}
		};
	};

	/**
	 * Header back button; it only finishes this activity.
	 */
	private View.OnClickListener left = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			PayoutListActivity.this.finish();
		}
	};

	/**
	 * Header button that opens PayoutBuild to create a new entry.
	 */
	private View.OnClickListener right = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent payout = new Intent(PayoutListActivity.this,
					PayoutBuild.class);
			startActivity(payout);
		}
	};

	/**
	 * Clicks on a search list open details from searchResults. The trimmed text is never null, so
	 * passing it as the key makes startDetails read searchResults rather than the tab adapter.
	 */
	AdapterView.OnItemClickListener search_all = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			search_msg = payout_oa_search.getText().toString().trim();
			switch (currIndex) {
			case 0:
				startDetails(PayoutNewAdapter0, arg2, search_msg);
				break;
			case 1:
				startDetails(PayoutNewAdapter1, arg2, search_msg);
				break;
			case 2:
				startDetails(PayoutNewAdapter2, arg2, search_msg);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.oa_payout_list_activity);
		instance = this;
		mDao = new OaDao(this);
		msgDao = new MessageDao(this);
		initViews();// 初始化View
		getIntentData();
		initData();// 加载数据
		if (TextUtils.isEmpty(pager_num)) {
			currIndex = 0;
		} else {
			num = Integer.parseInt(pager_num);
			oa_payout_viewpager.setCurrentItem(num);
		}
	}

	private void getIntentData() {
		account = (String) SPUtils.get(this, "SPU_UID", "");
		company_id = (String) SPUtils
				.get(this, "SPU_SYSTEM_COMPANY_ID", "");
		// The "type" extra must be a numeric string; Integer.parseInt throws NumberFormatException
		// when it is missing or not a number, which aborts onCreate.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		pager_num = getIntent().getStringExtra("num_pager");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		switch (currIndex) {
		case 0:
			if (payout_list_view_1 != null && PayoutNewAdapter0 != null) {
				payout_list_view_1.setAdapter(PayoutNewAdapter0);
			}
			break;
		case 1:
			if (payout_list_view_2 != null && PayoutNewAdapter1 != null) {
				payout_list_view_2.setAdapter(PayoutNewAdapter1);
			}
			break;
		case 2:
			if (payout_list_view_3 != null && PayoutNewAdapter2 != null) {
				payout_list_view_3.setAdapter(PayoutNewAdapter2);
			}
			break;
		default:
			break;
		}
		updateListFromServer();
		payout_oa_search.setText("");
	}

	/**
	 * Public entry that refreshes only the PF tab, printing rather than propagating any exception
	 * thrown while starting the request.
	 */
	public void getData() {
		try {
			getPFPayoutListFromServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts three independent asynchronous requests. Each sets the title to the receiving text,
	 * and each reply, success or failure, sets it back.
	 */
	private void updateListFromServer() {
		getDBPayoutListFromServer();
		getBLPayoutListFromServer();
		getPFPayoutListFromServer();
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			search_msg = payout_oa_search.getText().toString().trim();
			if (search_msg != null && !search_msg.equals("")) {
				payou_search_list_view_a.setVisibility(View.VISIBLE);
				payou_search_list_view_b.setVisibility(View.VISIBLE);
				payou_search_list_view_c.setVisibility(View.VISIBLE);
				payout_list_view_1.setVisibility(View.GONE);
				payout_list_view_2.setVisibility(View.GONE);
				payout_list_view_3.setVisibility(View.GONE);

				switch (currIndex) {
				case 0:
					EimLoger.i("PAYOUT_WATCH", "watch0:" + search_msg + "~~~~~~"
							+ currIndex);
					// Reads into a local variable, so the field payout_data1 and the tab adapter
					// stay as they were.
					List<Payout> payout_data1 = mDao.getUnReadPayout(PAYOUT_DB);
					searchResults = SearchMsg.search(search_msg, payout_data1,
							4);
					if (searchResults.size() == 0) {
						Toast.makeText(PayoutListActivity.this,
								R.string.oa_search_error, Toast.LENGTH_SHORT)
								.show();
					}
					adapter0 = new SearchAdapter(searchResults,
							PayoutListActivity.this, 4);
					payou_search_list_view_a.setAdapter(adapter0);
					break;
				case 1:
					EimLoger.i("PAYOUT_WATCH", "watch1:" + search_msg + "~~~~~~"
							+ currIndex);
					List<Payout> payout_data2 = mDao.getUnReadPayout(PAYOUT_BL);
					searchResults = SearchMsg.search(search_msg, payout_data2,
							4);
					if (searchResults.size() == 0) {
						Toast.makeText(PayoutListActivity.this,
								R.string.oa_search_error, Toast.LENGTH_SHORT)
								.show();
					}
					adapter1 = new SearchAdapter(searchResults,
							PayoutListActivity.this, 4);
					payou_search_list_view_b.setAdapter(adapter1);
					break;
				case 2:
					EimLoger.i("PAYOUT_WATCH", "watch2:" + search_msg + "~~~~~~"
							+ currIndex);
					List<Payout> payout_data3 = mDao.getUnReadPayout(PAYOUT_PF);
					searchResults = SearchMsg.search(search_msg, payout_data3,
							4);
					if (searchResults.size() == 0) {
						Toast.makeText(PayoutListActivity.this,
								R.string.oa_search_error, Toast.LENGTH_SHORT)
								.show();
					}
					adapter2 = new SearchAdapter(searchResults,
							PayoutListActivity.this, 4);
					payou_search_list_view_c.setAdapter(adapter2);
					break;
				default:
					break;
				}
			} else {
				// Empty query: the normal lists come back and the current tab's adapter is
				// rebound, while the other tabs keep whatever adapter they already had.
				payou_search_list_view_a.setVisibility(View.GONE);
				payou_search_list_view_b.setVisibility(View.GONE);
				payou_search_list_view_c.setVisibility(View.GONE);
				payout_list_view_1.setVisibility(View.VISIBLE);
				payout_list_view_2.setVisibility(View.VISIBLE);
				payout_list_view_3.setVisibility(View.VISIBLE);

				switch (currIndex) {
				case 0:
					payout_list_view_1.setAdapter(PayoutNewAdapter0);
					break;
				case 1:
					payout_list_view_2.setAdapter(PayoutNewAdapter1);
					break;
				case 2:
					payout_list_view_3.setAdapter(PayoutNewAdapter2);
					break;
				default:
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

	private void initViews() {

		// initImageView must run before MyOnpageChangeListener is constructed, because that
		// listener computes its tab distances from offset and bitmap_width once, at construction.
		naviView = findViewById(R.id.oa_list_payout_head);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
		title = (TextView) findViewById(R.id.title);
		rightBtn.setOnClickListener(right);
		rightBtn.setText("创建");
		leftBtn.setOnClickListener(left);

		oa_payout_show_pager = (LinearLayout) findViewById(R.id.oa_payout_show_pager);
		oa_payout_show_line = (ImageView) findViewById(R.id.oa_payout_show_line);

		oa_payout_show_text1 = (TextView) findViewById(R.id.oa_payout_show_text1);
		oa_payout_show_text2 = (TextView) findViewById(R.id.oa_payout_show_text2);
		oa_payout_show_text3 = (TextView) findViewById(R.id.oa_payout_show_text3);

		oa_payout_viewpager = (ViewPager) findViewById(R.id.oa_payout_viewpager);
		view1 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.payout_listshow_a, null);
		view2 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.payout_listshow_b, null);
		view3 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.payout_listshow_c, null);
		payout_list_view_1 = (XListView) view1
				.findViewById(R.id.payout_list_view_a);
		payout_list_view_2 = (XListView) view2
				.findViewById(R.id.payout_list_view_b);
		payout_list_view_3 = (XListView) view3
				.findViewById(R.id.payout_list_view_c);

		// All three lists share one item listener, which picks the adapter by currIndex rather
		// than by the list clicked. Footers and pull refresh are disabled on each list.
		payout_list_view_1.setOnItemClickListener(listener);

		payout_list_view_1.setXListViewListener(this);
		payout_list_view_1.setFooterReady(false);
		payout_list_view_1.setPullRefreshEnable(false);

		payout_list_view_2.setOnItemClickListener(listener);
		payout_list_view_2.setXListViewListener(this);
		payout_list_view_2.setFooterReady(false);
		payout_list_view_2.setPullRefreshEnable(false);

		payout_list_view_3.setOnItemClickListener(listener);

		payout_list_view_3.setXListViewListener(this);
		payout_list_view_3.setFooterReady(false);
		payout_list_view_3.setPullRefreshEnable(false);

		oa_payout_show_text1.setText("待办工作");
		oa_payout_show_text2.setText("所有接收");
		oa_payout_show_text3.setText("所有派发");
		oa_payout_show_text1.setOnClickListener(new MyOnClickListener(0));
		oa_payout_show_text2.setOnClickListener(new MyOnClickListener(1));
		oa_payout_show_text3.setOnClickListener(new MyOnClickListener(2));

		// The search lists live inside the same inflated pages as the normal lists, and all three
		// route clicks to search_all.
		payou_search_list_view_a = (ListView) view1
				.findViewById(R.id.payou_search_list_view_a);
		payou_search_list_view_a.setOnItemClickListener(search_all);
		payou_search_list_view_b = (ListView) view2
				.findViewById(R.id.payou_search_list_view_b);
		payou_search_list_view_b.setOnItemClickListener(search_all);
		payou_search_list_view_c = (ListView) view3
				.findViewById(R.id.payou_search_list_view_c);
		payou_search_list_view_c.setOnItemClickListener(search_all);

		initImageView();
		// The order of the pages fixes the tab index: view1 is tab 0 (DB), view2 is tab 1 (BL) and
		// view3 is tab 2 (PF).
		payout_list = new ArrayList<View>();
		payout_list.add(view1);
		payout_list.add(view2);
		payout_list.add(view3);
		// 设置适配器
		myadapter = new MyAdapter();
		oa_payout_viewpager.setAdapter(myadapter);
		// 默认选中--
		oa_payout_viewpager.setCurrentItem(0);
		// 当Viewpager中页面的状态发生改变时调用
		oa_payout_viewpager.setOnPageChangeListener(new MyOnpageChangeListener());

		payout_oa_search = (EditText) findViewById(R.id.payout_oa_search);
		payout_oa_search.addTextChangedListener(watcher);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Binds each tab's stored rows before any server reply arrives, so cached data shows at
		// once. The adapters are kept in the fields for later clicks.
		List<Payout> listPayout_db = mDao.getUnReadPayout(PAYOUT_DB);
		payout_list_view_1
				.setAdapter(PayoutNewAdapter0 = new PayoutNewAdapter(
						listPayout_db, PayoutListActivity.this, account));
		List<Payout> listPayout_bl = mDao.getUnReadPayout(PAYOUT_BL);
		payout_list_view_2
				.setAdapter(PayoutNewAdapter1 = new PayoutNewAdapter(
						listPayout_bl, PayoutListActivity.this, account));
		List<Payout> listPayout_pf = mDao.getUnReadPayout(PAYOUT_PF);
		payout_list_view_3
				.setAdapter(PayoutNewAdapter2 = new PayoutNewAdapter(
						listPayout_pf, PayoutListActivity.this, account));
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		// Centres the underline within one third of the screen width. For example, a 1080-pixel
		// screen and a 120-pixel bitmap give (360 - 120) / 2 = 120 pixels of offset, so the
		// underline spans pixels 120 to 240 of the first tab. A bitmap wider than a third of the
		// screen gives a negative offset.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.oa_line);
		bitmap_width = bitmap.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
		int screenW = dm.widthPixels;

		System.out.println(screenW + "&&&&&&&&&&&&&");
		offset = (screenW / 3 - bitmap_width) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// The matrix only sets the starting position; later moves come from TranslateAnimation in
		// onPageSelected.
		matrix.postTranslate(offset, 0);
		// 将动画图片的偏移量设置为初始偏移量
		oa_payout_show_line.setImageMatrix(matrix);// 设置动画初始位置
		System.out.println(offset + "===============" + bitmap_width);
	}

	/**
	 * Both callbacks are empty; initViews disables pull refresh on all three lists.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Serves the three pre-inflated pages. Each page view is its own key, which isViewFromObject
	 * checks by identity, and destroyItem removes that same view so it can be added again later.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return payout_list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 初始化position这个位置的页面
		@Override
		public Object instantiateItem(View container, int position) {
			System.out.println("instantiate" + position);
			((ViewPager) container).addView(payout_list.get(position), 0);
			return payout_list.get(position);
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(payout_list.get(position));
		}

	}

	/**
	 * 头标点击监听
	 *
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Tab index that this header label selects.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			oa_payout_viewpager.setCurrentItem(index, false);// 选择点击过的ViewPager
																// 切换时没有动画效果
		}
	}

	/**
	 * 页卡切换监听
	 *
	 */
	public class MyOnpageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * one is the distance between tab starts, offset * 2 + bitmap_width, which equals a third
		 * of the screen width minus at most one pixel of integer rounding. With the numbers above,
		 * 120 * 2 + 120 = 360 and two = 720.
		 */
		int one = offset * 2 + bitmap_width;// 页卡1->页卡2偏移量
		int two = one * 2;// 页卡1 -> 页卡3偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Picks the start and end x from the previous tab in currIndex and the newly selected
			// tab. For example, moving from tab 0 to tab 2 animates from offset to two, which is
			// 120 to 720 in the example above.
			Animation animation = null;
			System.out.println(one + "----" + two);

			System.out.println("当前页：" + arg0 + "-----" + currIndex);
			switch (arg0) {
			case 0:// 如 果滑向第一个页面
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:// 如果滑向第二个页面
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:// 如果滑向第三个页面
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// currIndex must change only after the switch, because the switch reads it as the old
			// tab.
			currIndex = arg0;
			EimLoger.i("PAYOUT_WATCH", "currIndex:" + currIndex);
			animation.setFillAfter(true);// 动画结束后保留在当前位置
			oa_payout_show_line.startAnimation(animation);// 是用imageView来显示动画的

			// Clearing the box discards a search begun on the previous tab.
			payout_oa_search.setText("");
		}

	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each position is shifted down by one, so the first row (position 0) becomes -1 and
			// is ignored. Rows whose view type is 1, 2 or 3 also open nothing; any other row opens
			// details from the current tab's adapter with a null key.
			EimLoger.i("PAYOUT", "position:" + position + "  currIndex:"
					+ currIndex);
			search_msg = payout_oa_search.getText().toString().trim();
			position--;
			switch (currIndex) {
			case 0:
				if (position != -1) {
					Payout pp = PayoutNewAdapter0.getAdapItemObj(position);
					if (pp.getViewType() != 1
							&& pp.getViewType() != 2
							&& pp.getViewType() != 3) {
						startDetails(PayoutNewAdapter0, position, null);
					}
				}
				break;
			case 1:
				if (position != -1) {
					Payout pp = PayoutNewAdapter1.getAdapItemObj(position);
					if (pp.getViewType() != 1
							&& pp.getViewType() != 2
							&& pp.getViewType() != 3) {
						startDetails(PayoutNewAdapter1, position, null);
					}
				}
				break;
			case 2:
				if (position != -1) {
					Payout pp = PayoutNewAdapter2.getAdapItemObj(position);
					if (pp.getViewType() != 1
							&& pp.getViewType() != 2
							&& pp.getViewType() != 3) {
						startDetails(PayoutNewAdapter2, position, null);
					}
				}
				break;
			default:
				break;
			}

		}
	};

	private void startDetails(PayoutNewAdapter adapter, int position, String key) {
		// With a null key the item comes from the adapter; otherwise it comes from searchResults
		// at the same position. An unread item (plan_read "0") is marked read in OaDao and the
		// unread count for oa_id drops by one but never below zero: a count of 3 becomes 2, and a
		// count of 0 is left alone. After a search pick, the query and results are cleared before
		// PayoutDetail starts.
		Intent payout_detail = new Intent(PayoutListActivity.this,
				PayoutDetail.class);
		Payout item = key == null ? adapter.getAdapItemObj(position)
				: (Payout) searchResults.get(position);
		if (item.getPlan_read().equals("0")) {
			mDao.updateReadOne(1, item.getPlan_id());
			int count = msgDao.getUnReadCount(oa_id);
			if (count > 0) {
				int result = count - 1;
				msgDao.updateCount(result, oa_id);
			}
		}
		if (key == null) {
			payout_detail.putExtra("payout",
					adapter.getAdapItemObj(position));
		} else {
			payout_detail.putExtra("payout",
					(Payout) searchResults.get(position));
			search_msg = "";
			searchResults.clear();
		}

		startActivity(payout_detail);
	}

	/**
	 * 接收代办部分接口
	 * */
	private AsyncHttpResponseHandler DBdetailHandler = new AsyncHttpResponseHandler() {

		// A failed request only restores the title; the tab keeps the rows it already shows.
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			title.setText("工作派发");

		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// A STATUS of 0 means a "data" array follows. Each element is parsed with fastjson
			// into a Payout and saved under the DB tag, then the tab is rebuilt from the store.
			// The tab therefore shows whatever getUnReadPayout returns, not just this reply. Any
			// other status, or a JSONException, only restores the title.
			try {
				String result = new String(arg2);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					final JSONArray arr = json.getJSONArray("data");
					EimLoger.e("派发arr", "代办插库arr" + arr.length());
					for (int i = 0; i < arr.length(); i++) {
						final String o1 = arr.getString(i);

						final Payout a = JSON.parseObject(o1, Payout.class);
						new Thread(new Runnable() {

							@Override
							public void run() {
								mDao.savePayout(a, PAYOUT_DB);
							}
						}).run(); // 在本线程写库: 随后要从库中读回
						EimLoger.e("  PAYOUT_DB  ", "db.......");
					}
					title.setText("工作派发");
					// 数据更新

					payout_data1 = mDao.getUnReadPayout(PAYOUT_DB);
					payout_list_view_1
							.setAdapter(PayoutNewAdapter0 = new PayoutNewAdapter(
									payout_data1, PayoutListActivity.this,
									account));

				} else {
					title.setText("工作派发");
				}

			} catch (JSONException e) {
				title.setText("工作派发");
				e.printStackTrace();
			}
		}
	};
	/**
	 * 接收办理部分接口
	 * */
	private AsyncHttpResponseHandler BLdetailHandler = new AsyncHttpResponseHandler() {
		// A failed request only restores the title; the BL tab keeps its rows.
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			title.setText("工作派发");
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Same flow as the DB handler, but rows are saved and read under the BL tag and bound
			// to tab 1.
			try {

				String result = new String(arg2);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					final JSONArray arr = json.getJSONArray("data");
					EimLoger.e("派发arr", "办理插库arr" + arr.length());
					for (int i = 0; i < arr.length(); i++) {
						final String o1 = arr.getString(i);
						final Payout a = JSON.parseObject(o1, Payout.class);
						new Thread(new Runnable() {

							@Override
							public void run() {
								mDao.savePayout(a, PAYOUT_BL);
							}
						}).run(); // 在本线程写库: 随后要从库中读回
					}
					title.setText("工作派发");
				    payout_data2 = mDao.getUnReadPayout(PAYOUT_BL);
					payout_list_view_2
							.setAdapter(PayoutNewAdapter1 = new PayoutNewAdapter(
									payout_data2, PayoutListActivity.this,
									account));

				} else {
					title.setText("工作派发");
				}

			} catch (JSONException e) {
				title.setText("工作派发");
				e.printStackTrace();
			}
		}
	};
	/**
	 * 接收派发部分接口
	 * */
	private AsyncHttpResponseHandler PFdetailHandler = new AsyncHttpResponseHandler() {
		// A failed request only restores the title; the PF tab keeps its rows.
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			title.setText("工作派发");
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Same flow as the DB handler, but rows are saved and read under the PF tag and bound
			// to tab 2.
			try {

				String result = new String(arg2);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					final JSONArray arr = json.getJSONArray("data");
					EimLoger.e("派发arr", "派发插库arr" + arr.length());
					for (int i = 0; i < arr.length(); i++) {
						final String o1 = arr.getString(i);
						final Payout a = JSON.parseObject(o1, Payout.class);

						new Thread(new Runnable() {

							@Override
							public void run() {

								mDao.savePayout(a, PAYOUT_PF);
							}
						}).run(); // 在本线程写库: 随后要从库中读回
					}
					title.setText("工作派发");
					// 数据更新
					payout_data3 = mDao.getUnReadPayout(PAYOUT_PF);
					payout_list_view_3
							.setAdapter(PayoutNewAdapter2 = new PayoutNewAdapter(
									payout_data3, PayoutListActivity.this,
									account));

				} else {
					title.setText("工作派发");
				}

			} catch (JSONException e) {
				title.setText("工作派发");
				e.printStackTrace();
			}
		}
	};

	// 获取代办列表的接口
	private void getDBPayoutListFromServer() {
		// The receiving text stays until DBdetailHandler replaces it, whatever the outcome.
		title.setText("接收中...");
		String url_payoutdetail = "http://oa.office.example/api.php/Api/MobileOffice/index/port/2?";
		RequestParams params = new RequestParams();
		params.put("account", account);
		// DB is the only request that sends pay_statusing as its status.
		params.put("sClass", pay_sClass_0);
		params.put("status", pay_statusing);
		// All three requests post the account and the same limit string "0,100" to one endpoint;
		// they differ only in sClass, status and the handler that receives the reply.
		params.put("limit", "0,100");
		mHttpClient.post(url_payoutdetail, params, DBdetailHandler);
	}

	// 获取办理列表的接口
	private void getBLPayoutListFromServer() {
		title.setText("接收中...");
		String url_payoutdetail = "http://oa.office.example/api.php/Api/MobileOffice/index/port/2?";
		RequestParams params = new RequestParams();
		params.put("account", account);
		// BL sends sClass 2 with status 0 and is answered by BLdetailHandler.
		params.put("sClass", pay_sClass_2);
		params.put("status", pay_status);
		params.put("limit", "0,100");
		mHttpClient.post(url_payoutdetail, params, BLdetailHandler);
	}

	// 获取派发列表的接口
	private void getPFPayoutListFromServer() {
		title.setText("接收中...");
		String url_payoutdetail = "http://oa.office.example/api.php/Api/MobileOffice/index/port/2?";
		RequestParams params = new RequestParams();
		params.put("account", account);
		// PF sends sClass 1 with status 0 and is answered by PFdetailHandler; getData calls only
		// this request.
		params.put("sClass", pay_sClass_1);
		params.put("status", pay_status);
		params.put("limit", "0,100");
		mHttpClient.post(url_payoutdetail, params, PFdetailHandler);
	}

}
