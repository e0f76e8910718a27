/*
 * Shows the signed-in user's notices, with local storage as the source of truth. Server pages are
 * written into OaDao under the NOTICE key, and the main-thread handler then reloads the list from
 * there. A pull-down refresh fetches from row 0 and reloads everything from the DAO. A load-more
 * appends the new page straight onto notice_data. Typing in the search box swaps the pull list for
 * a second ListView of local matches. The bottom popup offers creating a notice or marking all as
 * read, which first asks the server and then updates the DAO.
 */
package com.miretor.eim.oa.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.miretor.eim.oa.adapter.NoticeNewAdapter;
import com.miretor.eim.oa.adapter.SearchAdapter;
import com.miretor.eim.oa.bean.Notice;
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

public class NoticeListActivity extends BaseFragmentActivity implements OnClickListener,XListView.OnXListViewListener {
	/**
	 * Passed as the mode to SearchMsg.search and SearchAdapter; it equals ACTION, which is 0.
	 */
	private final int type = ACTION;
	/**
	 * Sent as the "type" parameter by both list requests.
	 */
	private final String note_tye = "2";
	private static final int ACTION = 0;
	private static final int NOTICE_HANDLER = 1;
	/**
	 * Category key used for every OaDao query, save and bulk update in this activity.
	 */
	private static final String NOTICE = "gg";
	private View naviView = null;
	private Button createView = null;  //新建按钮
	private ImageView backView = null; //返回按钮
	private TextView titleView = null;
	private EditText searchView = null; //查找按钮
	private XListView listView = null; //记录列表
	private OaDao mDao = null;
	public static NoticeListActivity instance = null;
	private NoticeNewAdapter mNoticeNewAdapter = null;
	private String account = "";//用户账号
	private String company_id = "";//用户所在公司id
	private String search_msg = "";
	private SearchAdapter mAdapter = null;
	private List searchResults = null;
	private ListView notice_search_list_view;
	private MessageDao msgDao;
	private List<Notice> notice_data = null;
	private ImageView oa_add = null;
	public PopupWindow popWindow = null;
	private TextView add_build = null;
	private TextView add_mark = null;
	private LinearLayout add_build_layout = null;
	private LinearLayout add_mark_layout = null;
	private LinearLayout windowView = null;
	/**
	 * Key of the unread counter in MessageDao that is decremented when an unread notice is opened.
	 */
	private String oa_id = "100000";
	private String success = "";
	/**
	 * Stays 0, so a refresh always asks the server from the first row.
	 */
	private int first_row_num = 0; //起始位置
	/**
	 * Page size for both requests; a load-more page shorter than this changes the footer mode.
	 */
	private int list_rows_num = 50;
	/**
	 * Rebuilt on each load-more response, so it holds only the latest page.
	 */
	private List <Notice> new_list_data;
	/**
	 * Created during activity construction, so it runs on the main thread; the HTTP callbacks post
	 * here to touch the views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ACTION:
				// Replaces notice_data with a fresh DAO read, so saves from refresh, mark-read and
				// mark-all-read all show up; it also ends the pull-down spinner.
				notice_data = mDao.getUnReadNotice(NOTICE);
				EimLoger.i("hehe", "请求notice_data:"+notice_data.size());
				mNoticeNewAdapter.setList(notice_data);
				mNoticeNewAdapter.notifyDataSetChanged();
				titleView.setText("公告");
				listView.stopRefresh();
				break;
			case NOTICE_HANDLER:
				// No reload here: the load-more callback has already appended the page to
				// notice_data, so only a redraw and footer reset are needed.
				mNoticeNewAdapter.notifyDataSetChanged();
				listView.stopLoadMore();
				titleView.setText("公告");
				break;
			default:
				break;
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.oa_notice_list_activity);
		// Static handle to the live screen; onDestroy clears it only if it still points here, so a
		// newer instance is not wiped.
		instance = this;
		// initData must run before initView because initView hands notice_data to the adapter;
		// listeners are registered last, once the views exist.
		initData();
		initView();
		registerListener();
		// Offline, the list shows only what initData read from the DAO.
		if(CommonUtils.isNetWorkConnected(NoticeListActivity.this)){
			getNoticeListFromServer(first_row_num);
		}else {
			Toast.makeText(NoticeListActivity.this, R.string.net_error, 2).show();
		}
	}

    private void registerListener(){
		backView.setOnClickListener(this);
		createView.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(listener);
		searchView.addTextChangedListener(watcher);
		oa_add.setOnClickListener(add);
	}
	
	/*InitView - 初始化视图*/
	private void initView() {
		windowView = (LinearLayout) findViewById(R.id.notice_window);
		naviView = findViewById(R.id.oalevone_notice_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		createView = (Button)findViewById(R.id.rightBtn);
        // Creation goes through the popup instead; onClick still handles rightBtn if it is ever
        // shown.
        createView.setVisibility(View.GONE);
		backView = (ImageView)findViewById(R.id.comm_leftBtn);
		titleView = (TextView)findViewById(R.id.title);			
		listView = (XListView)findViewById(R.id.notice_list_view);
		searchView = (EditText)findViewById(R.id.oa_notice_search);
		listView.setFooterReady(true);
		listView.setPullLoadEnable(1);
		listView.setPullRefreshEnable(true);
		mNoticeNewAdapter = new NoticeNewAdapter(this);
		mNoticeNewAdapter.setList(notice_data);
		listView.setAdapter(mNoticeNewAdapter);
		oa_add = (ImageView)findViewById(R.id.oa_add);
		oa_add.setVisibility(View.VISIBLE);
		notice_search_list_view = (ListView)findViewById(R.id.notice_search_list_view);
		notice_search_list_view.setOnItemClickListener(serach);
	}
	
 
	/**
	 * Unlike the handler's ACTION path, builds a new adapter and reattaches it, which also resets
	 * the list's scroll position.
	 */
	public void refresh(){
		notice_data = mDao.getUnReadNotice(NOTICE);
		mNoticeNewAdapter= new NoticeNewAdapter(this);
		mNoticeNewAdapter.setList(notice_data);
		listView.setAdapter(mNoticeNewAdapter);
	}
	
	/*InitData - 初始化数据*/
	public void initData() {
		mDao = new OaDao(this);
		msgDao = new MessageDao(this);
		account = (String) SPUtils.get(this, "SPU_UID", "");
		company_id = (String)SPUtils.get(this, "SPU_SYSTEM_COMPANY_ID", "");
		notice_data = new ArrayList<Notice>();
		// The empty list from the line above is replaced at once by the DAO result.
		notice_data = mDao.getUnReadNotice(NOTICE);
		EimLoger.i("hehe", "初始化notice_data:"+notice_data.size());
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reattaching the same adapter on return redraws rows whose read state changed while the
		// detail screen was open.
		if((null != listView) && ( null != mNoticeNewAdapter)){
			listView.setAdapter(mNoticeNewAdapter);
		}
		// Clearing the text fires the watcher, which hides the search list and shows the main list
		// again.
		searchView.setText("");
		closePopWindow();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	
	/*事件响应方法*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			Intent intent = new Intent(NoticeListActivity.this, NoticBuild.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the bottom popup with "create" and "mark all read" entries.
	 */
	OnClickListener add = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showPopWindow(NoticeListActivity.this,oa_add);
		}
	};
	
	// 如果进入具体公告页面
	OnItemClickListener serach = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent notice_detail = new Intent(NoticeListActivity.this, NoticDetail.class);
			// The search list has no header row, so the raw position indexes searchResults
			// directly.
			notice_detail.putExtra("notice", (Notice)searchResults.get(arg2));
		    startActivity(notice_detail);
		}
	};
	
	//如果进入具体公告页面
	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Log.i("position", "position:" + position);
			// Refreshed here although startDetails is called with a null key and so takes the
			// adapter branch.
			search_msg = searchView.getText().toString().trim();
			// 第0项是列表头
			if (position != 0){
				startDetails(position,null);
			}

		}
	};


    /* 监听搜索框输入 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each change re-reads all notices from the DAO and filters them in memory; an empty
			// query restores the main list.
			search_msg = searchView.getText().toString().trim();
			if("".equals(search_msg)){
				notice_search_list_view.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(mNoticeNewAdapter);
			}else{
				listView.setVisibility(View.GONE);
				notice_search_list_view.setVisibility(View.VISIBLE);
				List<Notice> listNotice = mDao.getUnReadNotice(NOTICE);
				searchResults = SearchMsg.search(search_msg, listNotice, type);
				// An empty result still installs an empty adapter, so the search list clears after
				// the toast.
				if(searchResults.size() == 0){
					Toast.makeText(NoticeListActivity.this, R.string.oa_search_error, Toast.LENGTH_SHORT).show();
				}
				mAdapter = new SearchAdapter(searchResults, NoticeListActivity.this,type);
				notice_search_list_view.setAdapter(mAdapter);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * position counts the list header, so i is the adapter index: a tap on position 3 opens
	 * adapter item 2. A non-empty key selects from searchResults instead. Rows whose IN_ID is null
	 * or empty open nothing.
	 */
	private void startDetails(int position, String key){
		int i = position -1;
		if(!TextUtils.isEmpty(key)){
			Intent  notice_detail = new Intent(this,NoticDetail.class);
			notice_detail.putExtra("notice", (Notice)searchResults.get(i));
			startActivity(notice_detail);
		}else{
			if ((mNoticeNewAdapter.getAdapItemObj(i).getIN_ID() != null) && (!("".equals(mNoticeNewAdapter.getAdapItemObj(i).getIN_ID())))) {
				// First opening of an unread notice: mark it read in the DAO, decrement the shared
				// unread counter without letting it go below zero, and reload the list.
				if(mNoticeNewAdapter.getAdapItemObj(i).getIN_READ().equals("0")){
					mDao.updateReadOne( 1, mNoticeNewAdapter.getAdapItemObj(i).getIN_ID());
					int count = msgDao.getUnReadCount(oa_id);
					if(count > 0){ //检测是否有未读
						int result = count - 1 ;
						msgDao.updateCount(result, oa_id);
					}
					Message msg = new Message();
			    	msg.what=ACTION;
			    	handler.sendMessage(msg);
				}
				// The ACTION message is handled only after this method returns, so
				// getAdapItemObj(i) still returns the tapped notice.
				Intent notice_detail = new Intent(this,NoticDetail.class);
				notice_detail.putExtra("notice", mNoticeNewAdapter.getAdapItemObj(i));
				startActivity(notice_detail);
			}
		}
		
	}


	@Override
	public void onRefresh() {
		listView.setRefreshTime(CommonUtils.getTime(System.currentTimeMillis()));
		// The request also sends the DAO's top item time as "stime".
		getNoticeListFromServer(first_row_num);
	}

	@Override
	public void onLoadMore() {
		// The offset is the number of notices stored locally under NOTICE; with 50 stored, the
		// request asks for rows from 50 onward.
		getNoticeListFromServerNew(mDao.getNotice(NOTICE).size());
	}
	
	public void getData(){
		getNoticeListFromServer(first_row_num);
	}
	
	

	public void closePopWindow(){
		if(popWindow != null && popWindow.isShowing()){
			popWindow.dismiss();
		}
	}
	/**设置添加屏幕的背景透明度*/  
    public void backgroundAlpha(float bgAlpha) {  
        // Dims the whole activity window: 0.5 while the popup is shown, and back to 1 through
        // poponDismissListener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);  
    }  
	/**
	 * 点击弹出发布公告窗口
	 */
	private void showPopWindow(Context context, View parent) {
		// Inflates a new popup on every tap and replaces the popWindow reference that
		// closePopWindow uses.
		View vPopWindow = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.oa_popwindow_build, null, false);
		popWindow = new PopupWindow(vPopWindow,
		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		add_build = (TextView)vPopWindow.findViewById(R.id.add_build);
		add_mark = (TextView)vPopWindow.findViewById(R.id.add_mark);
		add_build_layout = (LinearLayout)vPopWindow.findViewById(R.id.add_build_layout);
		add_mark_layout = (LinearLayout)vPopWindow.findViewById(R.id.add_mark_layout);
		add_build.setText("创建新公告");
		add_mark.setText("全部为已读");
		backgroundAlpha(0.5f);
		popWindow.setOnDismissListener(new poponDismissListener());
		add_build_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeListActivity.this, NoticBuild.class);
				startActivity(intent);
			}
		});
		add_mark_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpdateShowRead();
			}
		});
	
		// A transparent background, together with outside-touchable and focusable, lets a tap
		// outside or the back key dismiss the popup, which restores the window alpha.
		ColorDrawable colorDrawable = new ColorDrawable(0);
		popWindow.setBackgroundDrawable(colorDrawable);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		int []location = new int[2];
		parent.getLocationOnScreen(location);
		// Shown full width at the bottom edge of the window.
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
/**
 * Asks the server to mark all of this account's notices in the company as read; the local change
 * waits for the reply.
 */
private void getAllReadchangeUnRead(){
	String update_read = "http://apply.notice-server.example/Notice/MobileApi/updateAllNoticeRead";
	RequestParams params = new RequestParams();
	params.put("account", account);
	params.put("company_id", company_id);
	
	mHttpClient.post(update_read, params, update_read_unread);
	
}

/**
 * Only STATUS 0 marks every NOTICE row read locally and reloads the list. Any other status, a JSON
 * error or a failure leaves the list as it was.
 */
AsyncHttpResponseHandler update_read_unread = new AsyncHttpResponseHandler(){
    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
    	try {
    		String result = new String(responseBody);
			JSONObject json = new JSONObject(result);
			int statusCode = json.getInt("STATUS");
			if (statusCode == 0){
				success = json.getString("MSG");
				mDao.updateAll(NOTICE,1);
				Message msg = new Message();
				msg.what=ACTION;
				handler.sendMessage(msg);
				Log.e("success", "公告刷新返回= "+success.toString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
}
	@Override
    public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
            Throwable arg3) {

    }
};

/**
 * Confirm dialog: OK sends the server request and closes the popup, and cancel only closes the
 * popup.
 */
private void UpdateShowRead(){
	AlertDialog.Builder builder = new AlertDialog.Builder(this,
			AlertDialog.THEME_HOLO_LIGHT);
	// setCancelable(false) keeps the back key from dismissing the dialog, so one of the two
	// buttons must be chosen.
	builder.setTitle("提示").setMessage("是否全部标记为已读？").setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					getAllReadchangeUnRead();
					closePopWindow(); 
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			closePopWindow();
		}
	}).create().setCanceledOnTouchOutside(false);
	builder.show();
}

	/**
	 * Refresh callback. It parses each DATA element with fastjson and saves it under NOTICE, then
	 * posts one ACTION to reload from the DAO, which also stops the spinner. Any other status, a
	 * JSON error or a failure only restores the title and stops the spinner.
	 */
	AsyncHttpResponseHandler notedetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
			try {
				String result = new String(responseBody);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0){
					// 返回的是成功消息
					JSONArray arr = json.getJSONArray("DATA");
					if(arr!=null){
						for (int i = 0; i < arr.length(); i++) {
							String NoticeStr = arr.getString(i);  
							Notice n = JSON.parseObject(NoticeStr, Notice.class);
							// A notice whose trimmed author name equals the stored account id is
							// saved as already read.
							if((((String)SPUtils.get(NoticeListActivity.this, "SPU_UID", "")).equals(n.getMA_ADDUSERNAME().trim()))){
								n.setIN_READ("1");
							}	
							mDao.saveNotice(n,NOTICE);
							//插入数据。到数据库。
							}
						Message msg = new Message();
						msg.what=ACTION;
						handler.sendMessage(msg);
					}
				}else{
					titleView.setText("公告");
					listView.stopRefresh();
				}
			} catch (JSONException e) {
				titleView.setText("公告");
				listView.stopRefresh();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
				Throwable arg3) {
			titleView.setText("公告");
			listView.stopRefresh();
		}
	};
	
	/**
	 * The parameter shadows the field of the same name. The title shows a receiving state until a
	 * callback resets it to "公告".
	 */
	public void getNoticeListFromServer(int first_row_num){
		titleView.setText("接收中...");
		String url_notebuild = "http://apply.notice-server.example/Notice/MobileApi/getNoticeDataLst";
		RequestParams params = new RequestParams();
		// Passes the time of the DAO's top NOTICE item along with the paging values.
		params.put("stime", mDao.getTopItemTime(NOTICE));
		params.put("in_exeuserid", account);
		params.put("company_id", company_id);
		params.put("type", note_tye);
		params.put("first_row", first_row_num);
		params.put("list_rows", list_rows_num);
		mHttpClient.post(url_notebuild, params, notedetailHandler);
	}

	/**
	 * Load-more callback. Each notice is saved on its own background thread and also collected in
	 * new_list_data, which is then appended to notice_data. Authored notices are not marked read
	 * here, unlike in the refresh path.
	 */
	AsyncHttpResponseHandler notedetailHandlernew = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
			try {
				new_list_data = new ArrayList<Notice>();

				String result = new String(responseBody);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					// 返回的是成功消息
					JSONArray arr = json.getJSONArray("DATA");
					if (arr != null) {
						for (int i = 0; i < arr.length(); i++) {
							String NoticeStr = arr.getString(i);
							Notice n = JSON.parseObject(NoticeStr, Notice.class);
							new Thread(new Runnable() {
								public void run() {
									mDao.saveNotice(n, NOTICE);
								}
							}).start();
							new_list_data.add(n);
						}
						notice_data.addAll(new_list_data);
						// A short page, for example 20 rows against a page size of 50, switches
						// the footer to mode 3.
						if(new_list_data.size() < list_rows_num){
							listView.setPullLoadEnable(3);
						}
						Message msg = new Message();
						msg.what=NOTICE_HANDLER;
						handler.sendMessage(msg);
				} 
				} else {
					titleView.setText("公告");
					listView.stopLoadMore();
				}
			} catch (JSONException e) {
				titleView.setText("公告");
				listView.stopLoadMore();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] responseBody,	Throwable arg3) {
			titleView.setText("公告");
			listView.stopLoadMore();
		}
	};
	
	/**
	 * Unlike the refresh request, this sends no "stime"; the caller's offset alone selects the
	 * page.
	 */
	public void getNoticeListFromServerNew(int first_row_num){
		titleView.setText("接收中...");
		String url_notebuild = "http://apply.notice-server.example/Notice/MobileApi/getNoticeDataLst";
		RequestParams params = new RequestParams();
		params.put("in_exeuserid", account);
		params.put("company_id", company_id);
		params.put("type", note_tye);
		params.put("first_row", first_row_num);
		params.put("list_rows", list_rows_num);
		mHttpClient.post(url_notebuild, params, notedetailHandlernew);
	}
	
}
