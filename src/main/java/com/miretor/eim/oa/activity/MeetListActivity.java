/*
 * Shows the user's meetings and keeps them in step with the server and the local OaDao store. On
 * create, meetings stored under the "hy" key fill listData, and a MeetNewAdapter over that list is
 * bound to the pull-to-refresh XListView; a first server request follows if the network is up.
 * Refresh saves each returned meeting and then rebuilds listData and the adapter from the store.
 * Load more appends the server page to the same listData and lets mHandler notify the adapter.
 * Text in the search box swaps the main list for a second ListView of SearchMsg results. The add
 * icon opens a popup that leads to meeting creation or to the confirmed mark-all-read request.
 */
package com.miretor.eim.oa.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.MeetNewAdapter;
import com.miretor.eim.oa.adapter.SearchAdapter;
import com.miretor.eim.oa.bean.Meet;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.store.dao.OaDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetListActivity extends BaseFragmentActivity implements
		XListView.OnXListViewListener, View.OnClickListener {

	protected static final String TAG = "MeetListActivity";

	/**
	 * Static handle on the live screen, set in onCreate; onDestroy clears it only while it still
	 * points at this object, so an older instance's teardown cannot clear a newer one.
	 */
	public static MeetListActivity instance = null;

	private ImageView iv_back;
	private TextView tv_title;
	private Button bt_rightBtn;
	private XListView listView;
	private List<Meet> listData;
	private MeetNewAdapter mMeetNewAdapter = null;
	/**
	 * Key for the unread count in msgDao; opening an unread meeting lowers that count by one.
	 */
	private String oa_id = "100000";
	private String account;
	private String company_id;
	private View naviView = null;
	private ImageView oa_add = null;
	private OaDao mDao;
	private MessageDao msgDao;

	// 弹出窗口
	PopupWindow popWindow = null;
	TextView add_build = null;
	TextView add_mark = null;
	LinearLayout add_build_layout = null;
	LinearLayout add_mark_layout = null;
	private View v;
	/**
	 * Overwritten with the adapter's three groups on every main-list click.
	 */
	private List<Meet> today = new ArrayList<Meet>();
	private List<Meet> week = new ArrayList<Meet>();
	private List<Meet> beweek = new ArrayList<Meet>();

	private static final int TYPE = 1;
	/**
	 * Message codes for mHandler: ACTION_MEET reloads listData from the store on a background
	 * task, and MEET_HANDER only notifies the adapter and ends load more.
	 */
	private static final int ACTION_MEET = 1;
	private static final int MEET_HANDER = 2;
	/**
	 * Sent as the "type" parameter by both list requests.
	 */
	private String meet_tye = "2";// 会议状态
	private String success = "";

	/**
	 * Category key passed to every OaDao call in this screen.
	 */
	private static final String MEET = "hy";// 会议
	/**
	 * Group ids passed to mMeetNewAdapter.getList and compared with Meet.getViewType to pick out
	 * group title rows.
	 */
	private static final int TODAY = 1;
	private static final int WEEK = 2;
	private static final int BEWEEK = 3;

	/**
	 * Never changes, so refresh and getData always start at row 0; load more takes its offset from
	 * the stored meeting count instead.
	 */
	private int first_row_num = 0;// 起始条数
	private int list_rows_num = 50;// 读取条数

	/**
	 * search holds the results of the latest non-empty query; meet_search indexes it by the
	 * clicked position, so it must match the adapter shown.
	 */
	private String search_msg;
	private List search;
	private SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before registerListener, which builds the adapter over listData;
		// initView must run before it, since listeners attach to the views it finds. With no
		// network only the stored meetings are shown.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_list_meet_activity);
		instance = this;
		initData();
		initView();
		registerListener();
		if (CommonUtils.isNetWorkConnected(this)) {
			getMeetListFromServer(first_row_num);
		} else {
			Toast.makeText(this, R.string.net_error, 2).show();
		}

	}

	/**
	 * 注册事件监听器
	 */
	private void registerListener() {
		iv_back.setOnClickListener(this);
		bt_rightBtn.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(listener);
		oa_search.addTextChangedListener(watcher);
		oa_add.setOnClickListener(this);
		// First adapter over the stored list; later server replies and mHandler replace it with
		// new adapters.
		mMeetNewAdapter = new MeetNewAdapter(this, listData);
		listView.setAdapter(mMeetNewAdapter);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		naviView = findViewById(R.id.oa_list_meet_head);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		iv_back = (ImageView) this.findViewById(R.id.comm_leftBtn);
		tv_title = (TextView) findViewById(R.id.title);
		bt_rightBtn = (Button) findViewById(R.id.rightBtn);
		// Hidden, and onClick has no case for it, so its listener has no effect.
		bt_rightBtn.setVisibility(View.GONE);
		oa_search = (EditText) findViewById(R.id.oa_meet_search);

		listView = (XListView) findViewById(R.id.oa_list_meet_view);
		listView.setFooterReady(true);
		// The load mode set here is switched to 3 once a load-more page returns fewer than 50
		// rows.
		listView.setPullLoadEnable(1);
		listView.setPullRefreshEnable(true);
		oa_add = (ImageView) findViewById(R.id.oa_add);
		oa_add.setVisibility(View.VISIBLE);

		meet_search_list_view = (ListView) findViewById(R.id.meet_search_list_view);
		meet_search_list_view.setOnItemClickListener(meet_search);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mDao = new OaDao(this);
		msgDao = new MessageDao(this);
		listData = new ArrayList<Meet>();
		// Both values default to "" when not stored and are sent with every server request.
		account = (String) SPUtils.get(this, "SPU_UID", "");
		company_id = (String) SPUtils.get(this,
				"SPU_SYSTEM_COMPANY_ID", "");
		// Replaces the empty list created above with the store's list.
		listData = mDao.getUnReadMeet(MEET);
	}

	@Override
	public void onRefresh() {
		// Stamps the refresh time, then repeats the first-page request.
		listView.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
		getMeetListFromServer(first_row_num);
	}

	@Override
	public void onLoadMore() {
		// Offset equals the number of stored meetings, e.g. 50 stored rows make the next request
		// start at row 50.
		getMeetListFromServerNew(mDao.getMeet(MEET).size());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listView != null && mMeetNewAdapter != null) {
			// Clearing the search text runs the watcher with empty text, which restores the main
			// list; any popup left open when the creation screen was launched is also closed.
			listView.setAdapter(mMeetNewAdapter);
		}
		oa_search.setText("");
		closePopWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_leftBtn:
			finish();
			break;
		case R.id.oa_add:
			showPopWindow(this, oa_add);
			break;
		}
	}

	/**
	 * 从服务器下载数据
	 */
	public void getData() {
		getMeetListFromServer(first_row_num);
	}

	public void closePopWindow() {
		// Checks for null, so it can run before any popup has been built.
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}

	}

	private EditText oa_search = null;
	private ListView meet_search_list_view;

	/**
	 * Each change trims the text. Empty text restores the main list; otherwise a fresh search over
	 * the stored meetings builds a new SearchAdapter on every keystroke, with a toast when nothing
	 * matches.
	 */
	TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			search_msg = oa_search.getText().toString().trim();
			EimLoger.i(TAG, "search_msg~~~~~~~~~watcher:" + search_msg);
			if (TextUtils.isEmpty(search_msg)) {
				meet_search_list_view.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(mMeetNewAdapter);
			} else {
				listView.setVisibility(View.GONE);
				meet_search_list_view.setVisibility(View.VISIBLE);
				List<Meet> listMeet = mDao.getUnReadMeet(MEET);
				search = SearchMsg.search(search_msg, listMeet, 1);
				if (search.size() == 0) {
					Toast.makeText(MeetListActivity.this,
							R.string.oa_search_error, 0).show();
				}
				adapter = new SearchAdapter(search, MeetListActivity.this, 1);
				meet_search_list_view.setAdapter(adapter);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	AdapterView.OnItemClickListener meet_search = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent meeting_detail = new Intent(MeetListActivity.this,
					MeetingDetail.class);

			// The search list has no header row, so the position indexes search directly.
			meeting_detail.putExtra("meet", (Meet) search.get(arg2));

			startActivity(meeting_detail);
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			today = mMeetNewAdapter.getList(TODAY);
			week = mMeetNewAdapter.getList(WEEK);
			beweek = mMeetNewAdapter.getList(BEWEEK);

			EimLoger.i("today", "position:" + position);

			// 列表首行为下拉刷新头
			position = position - 1;
			if (position != -1) {
				Meet meet = mMeetNewAdapter.getAdapItemObj(position);
				// 分组标题行不打开详情
				if (meet.getViewType() == TODAY
						|| meet.getViewType() == WEEK
						|| meet.getViewType() == BEWEEK) {
				} else {
					startDetails(position, null);
				}

			}
		}
	};

	/**
	 * With a non-empty key the meeting comes from the search results; the only call shown passes
	 * null, so the adapter row is used.
	 */
	private void startDetails(int position, String key) {
		Intent meeting_detail = new Intent(MeetListActivity.this,
				MeetingDetail.class);

		if (!TextUtils.isEmpty(key)) {
			meeting_detail.putExtra("meet", (Meet) search.get(position));
		} else {
			// Only for a meeting whose IS_READ is "0": mark it read in the store, lower the unread
			// count, and post ACTION_MEET so the list reloads.
			if (mMeetNewAdapter.getAdapItemObj(position).getIS_READ()
					.equals("0")) {
				mDao.updateReadOne(1, mMeetNewAdapter.getAdapItemObj(position)
						.getMEET_ID());
				int count = msgDao.getUnReadCount(oa_id);
				// The guard keeps the stored count from going below 0, e.g. a count of 0 stays 0.
				if (count > 0) {
					count = count - 1;
					msgDao.updateCount(count, oa_id);
				}
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_MEET,
						listData));
			}
			meeting_detail.putExtra("meet",
					mMeetNewAdapter.getAdapItemObj(position));
		}

		startActivity(meeting_detail);
	}

	/**
	 * 弹出POPUPWINDOW
	 * 
	 * @param context
	 * @param parent
	 */
	private void showPopWindow(Context context, View parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopWindow = inflater.inflate(R.layout.oa_popwindow_build, null,
				false);
		// A new full-width popup is built on each tap, so listeners and texts are set again each
		// time.
		popWindow = new PopupWindow(vPopWindow, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		add_build = (TextView) vPopWindow.findViewById(R.id.add_build);
		add_mark = (TextView) vPopWindow.findViewById(R.id.add_mark);

		add_build.setText("创建新会议");
		add_mark.setText("全部为已读");

		// Dims the window to half opacity; poponDismissListener restores full opacity when the
		// popup closes.
		backgroundAlpha(0.5f);// 弹出会议框，亮度变暗
		popWindow.setOnDismissListener(new poponDismissListener());
		// 创建会议
		add_build_layout = (LinearLayout) vPopWindow
				.findViewById(R.id.add_build_layout);
		add_mark_layout = (LinearLayout) vPopWindow
				.findViewById(R.id.add_mark_layout);
		add_build_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建会议
				Intent meet = new Intent(MeetListActivity.this,
						MettingBuild.class);
				startActivity(meet);
			}
		});
		add_mark_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateShowRead();
			}
		});

		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		ColorDrawable dw = new ColorDrawable(0);
		popWindow.setBackgroundDrawable(dw);

		// 设置好参数之后再show
		popWindow.setTouchable(true);

		popWindow.setOutsideTouchable(true);
		// 设置可以获取焦点，否则无法点击
		popWindow.setFocusable(true);

		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Shown at the bottom of the window with no offset.
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void getAllReadchangeUnRead() {
		String update_read = "https://api.example/Meeting/MobileApi/updateAllMeetingsRead";
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("company_id", company_id);
		// Sent once the user has confirmed. Only after the server replies STATUS 0 does the local
		// store get the same change.
		mHttpClient.post(update_read, params, update_read_unread);

	}

	/**
	 * Reads STATUS from the reply; on 0 it marks every "hy" meeting with 1 in the store and posts
	 * ACTION_MEET to reload the list. Any other status, a network failure or bad JSON leaves the
	 * store and the list as they were.
	 */
	private AsyncHttpResponseHandler update_read_unread = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				String result = new String(arg2);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					success = json.getString("MSG");
					mDao.updateAll(MEET, 1);// 会议
					mHandler.sendMessage(Message.obtain(mHandler,
							ACTION_MEET, listData));
					Log.e("success", "公告刷新返回= " + success.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {

		}
	};

	/**
	 * 全部标记为已读生效确认提示框
	 */
	private void UpdateShowRead() {

		AlertDialog.Builder aa = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		// Not cancelable, so only the two buttons close the dialog, and each of them also closes
		// the popup.
		aa.setTitle("提示").setMessage("是否全部标记为已读？").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Asks the server to mark every meeting read; its answer marks the
						// stored meetings and reloads the list through mHandler.
						getAllReadchangeUnRead();
						closePopWindow();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closePopWindow();
					}
				}).create().setCanceledOnTouchOutside(false);
		aa.show();
	}

	/**
	 * 设置窗口透明
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha runs from 0.0 to 1.0 and applies to the whole activity window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * 关闭窗口时触发事件
	 * 
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// 关闭窗口时，改变窗口颜色透明度
			backgroundAlpha(1.0f);

		}

	}

	/**
	 * ACTION_MEET reads the store off the UI thread, then in onPostExecute swaps in the result and
	 * a new adapter. MEET_HANDER works because load more appended to the very list the current
	 * adapter holds.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ACTION_MEET:
				new AsyncTask<Integer, Integer, List<Meet>>() {

					@Override
					protected List<Meet> doInBackground(Integer... params) {

						return mDao.getUnReadMeet(MEET); // 获取会议的未读消息列表
					}

					@Override
					protected void onPostExecute(List<Meet> result) {
						try {
							listData.clear();
							listData = result;
							mMeetNewAdapter = new MeetNewAdapter(
									MeetListActivity.this, listData);
							listView.setAdapter(mMeetNewAdapter);
							tv_title.setText("会议");

						} catch (Exception e) {
						}

					}
				}.execute(-1);
				break;
			case MEET_HANDER:
				mMeetNewAdapter.notifyDataSetChanged();
				listView.stopLoadMore();
				tv_title.setText("会议");
				break;

			}
		}
	};

	private void getMeetListFromServer(int first_row_num) {
		// The title shows the receiving text until a reply or failure resets it to "会议".
		tv_title.setText("接收中...");
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("company_id", company_id);
		// Unlike load more, this request sends the time of the stored top item as "stime".
		params.put("stime", mDao.getTopItemTime(MEET));
		params.put("type", meet_tye);
		params.put("first_row", first_row_num);
		params.put("list_rows", list_rows_num);
		String url_meetbuild = "https://api.example/Meeting/MobileApi/getMeetDataLst";
		mHttpClient.post(url_meetbuild, params, meetbuildHandler);
	}

	/**
	 * On every branch shown, the title is reset and the pull-down refresh is stopped.
	 */
	private AsyncHttpResponseHandler meetbuildHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			tv_title.setText("会议");
			listView.stopRefresh();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			JSONArray arr;

			try {
				String result = new String(arg2);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					arr = json.getJSONArray("DATA");
					for (int i = 0; i < arr.length(); i++) {
						String o1 = arr.getString(i);
						Meet m = JSON.parseObject(o1, Meet.class);
						mDao.saveMeet(m, MEET);
						listData.add(m);
					}
					listData.clear();
					// After each meeting is saved, the list shown is rebuilt from the store rather
					// than from the raw page.
					listData = mDao.getUnReadMeet(MEET); // 获取会议的未读消息列表
					EimLoger.i(TAG,
							"listData~~~~~~~~~~~加载完成:" + listData.size());
					mMeetNewAdapter = new MeetNewAdapter(MeetListActivity.this,
							listData);
					listView.setAdapter(mMeetNewAdapter);
					tv_title.setText("会议");
					listView.stopRefresh();
				} else {
					tv_title.setText("会议");
					listView.stopRefresh();
				}

			} catch (JSONException e) {
				tv_title.setText("会议");
				listView.stopRefresh();
				e.printStackTrace();
			}
		}
	};

	private List<Meet> new_list_data;

	/**
	 * Same request as the first page but without "stime"; the offset comes from the caller.
	 */
	private void getMeetListFromServerNew(int first_row_num) {
		tv_title.setText("接收中...");
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("company_id", company_id);
		params.put("type", meet_tye);
		params.put("first_row", first_row_num);
		params.put("list_rows", list_rows_num);
		String url_meetbuild = "https://api.example/Meeting/MobileApi/getMeetDataLst";
		mHttpClient.post(url_meetbuild, params, meetbuildHandlernew);
	}

	/**
	 * Each meeting is saved on its own thread and collected in new_list_data. The page is appended
	 * to listData and regrouped, and MEET_HANDER then refreshes the view. Non-zero status, network
	 * failure or bad JSON only reset the title and stop load more.
	 */
	private AsyncHttpResponseHandler meetbuildHandlernew = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			tv_title.setText("会议");
			listView.stopLoadMore();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			JSONArray arr;

			try {
				new_list_data = new ArrayList<Meet>();
				String result = new String(arg2);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					arr = json.getJSONArray("DATA");
					for (int i = 0; i < arr.length(); i++) {
						String o1 = arr.getString(i);
						final Meet m = JSON.parseObject(o1, Meet.class);
						new Thread(new Runnable() {
							@Override
							public void run() {
								mDao.saveMeet(m, MEET);
							}
						}).start();
						new_list_data.add(m);
					}
					EimLoger.i(TAG,
							"listData~~~~~~~~~:" + listData.size());
					listData.addAll(new_list_data);

					if (mMeetNewAdapter != null) {
						mMeetNewAdapter.gruopData(false);
					}

					// A short page, e.g. 12 rows against the page size of 50, switches the load
					// mode to 3.
					if (new_list_data.size() < 50) {
						listView.setPullLoadEnable(3);
					}
					mHandler.sendMessage(Message.obtain(mHandler, MEET_HANDER,
							listData));
				} else {
					tv_title.setText("会议");
					listView.stopLoadMore();
				}
			} catch (JSONException e) {
				tv_title.setText("会议");
				listView.stopLoadMore();
				e.printStackTrace();
			}
		}
	};

}
