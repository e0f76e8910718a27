/*
 * Shows the full detail of one notice: title, sender, time, receivers, HTML body and an optional
 * attachment list. The notice is taken from the launching Intent, or else matched by plan id
 * against notices stored locally under the mark NOTICE. If no local notice matches, one page of
 * notices is fetched from the server and saved, and mHandler repeats the match, closing the screen
 * if it still fails. Once a notice is found, initData fills the views and getNoticeSuccess reports
 * the read to the server; the local and server lookups also mark it read in OaDao first.
 */
package com.miretor.eim.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.AttachesAdapter;
import com.miretor.eim.oa.bean.Attaches;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.Notice;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.OaDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticDetail extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "NoticDetail";
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private List<String> list = new ArrayList<String>();
	private String[] others = null;
	private TextView notice_title_detail;
	private TextView notic_detail_fqr;
	private TextView notic_detail_fqr_top;
	private TextView notic_detail_jsr_top;
	private TextView notic_detail_time;
	private TextView notic_detail_jsr;
	private TextView notic_detail_jsr_num;
	private TextView notic_detail_jsr_fire_num;
	private LinearLayout notic_detail_jsr_fire_show;
	private String name = "";
	private TextView notice_content_detail;
	private ImageView noti_leftBtn;
	private LinearLayout detail_people_down;
	private LinearLayout up_down_msg;
	private TextView detail_people_up;
	private String success = "";
	private int first_row_num = 0;
	/**
	 * Page size sent to the server, so one fetch returns at most 50 notices; a notice outside that
	 * first page is never matched.
	 */
	private int list_rows_num = 50;
	private ListView notice_code_list;
	private AttachesAdapter attachesAdapter;
	private Notice notice;
	private View naviView;
	private String msg_mark = "";
	private String in_id = "";
	private String account = "";
	private String company_id = "";
	private Copy copy;
	private List<Notice> notice_data = new ArrayList<Notice>();
	private final String note_tye = "2";
	private CustomProgressDialog progressDialog = null;
	protected static final int ACTION_NOTICE = 0;
	protected static final int ACTION_DATA = 1;
	private OaDao mDao;
	private static final String NOTICE = "gg";
	private static final int RESULT = 1;
	/**
	 * Created as a field while the activity is built, so it runs messages on the main thread and
	 * may touch views. ACTION_DATA and RESULT are both 1, so every ACTION_DATA sent by the fetch
	 * callbacks lands in the RESULT case and closes the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_NOTICE:
				notice_data.clear();
				// Runs after notedetail has saved the fetched notices, so the list now holds them.
				notice_data = mDao.getNotice(NOTICE);
				if (notice_data.size() == 0) {
					finish();
				} else {
					// Same match as in getMsgMark: in_id and each IN_MAINID are compared as ints,
					// so "007" matches "7", a non-numeric value throws NumberFormatException, and
					// with duplicates the last match wins.
					for (Notice data : notice_data) {
						if (Integer.parseInt(in_id) == Integer.parseInt(data
								.getIN_MAINID())) {
							notice = data;
						}
					}
					if (notice == null) {
						finish();
						break;
					}
					mDao.updateReadOne(1, notice.getIN_ID());
					initData();
					getNoticeSuccess();
				}

				break;
			case RESULT:
				NoticDetail.this.finish();
				break;
			default:
				break;
			}
		};
	};
	ScrollView notice_scrollerview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_notic_detail);
		// Account id and company id are read from stored preferences and later sent as the filter
		// for the server fetch.
		account = (String) SPUtils.get(this, "SPU_UID", "");
		company_id = (String) SPUtils
				.get(this, "SPU_SYSTEM_COMPANY_ID", "");
		mDao = new OaDao(this);
		// Views must be bound before getMsgMark, because it may call initData, which writes into
		// them.
		initView();
		getMsgMark();
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		notice_scrollerview.smoothScrollTo(0, 0);
	}

	/**
	 * Chooses the lookup by the extras: a non-empty "mark" means in_id comes from the "plan_id"
	 * extra; with no mark, a passed Notice is shown as is, and a passed Copy supplies in_id from
	 * its plan id. With no mark, notice and copy all absent, nothing is loaded.
	 */
	private void getMsgMark() {
		msg_mark = getIntent().getStringExtra("mark");
		copy = (Copy) getIntent().getSerializableExtra("copy");
		notice = (Notice) getIntent().getSerializableExtra("notice");
		if (!TextUtils.isEmpty(msg_mark)) {
			notice_data = mDao.getNotice(NOTICE);
			in_id = getIntent().getStringExtra("plan_id");
			for (Notice data : notice_data) {
				if (Integer.parseInt(in_id) == Integer.parseInt(data
						.getIN_MAINID())) {
					notice = data;
				}
			}
			// A local hit marks the notice read in the store before display and skips the server
			// fetch; the return keeps getNoticeFromServer from running too.
			if (notice != null) {
				mDao.updateReadOne(1, notice.getIN_ID());
				initData();
				getNoticeSuccess();
				return;
			}
			getNoticeFromServer(first_row_num);
		} else {
			// A notice handed in directly is displayed and reported to the server without
			// updateReadOne.
			if (notice != null) {
				initData();
				getNoticeSuccess();
			} else if (copy != null) {
				in_id = copy.getPlan_id();
				notice_data = mDao.getNotice(NOTICE);
				for (Notice data : notice_data) {
					if (Integer.parseInt(in_id) == Integer.parseInt(data
							.getIN_MAINID())) {
						notice = data;
					}
				}
				if (notice != null) {
					mDao.updateReadOne(1, notice.getIN_ID());
					initData();
					getNoticeSuccess();
					return;
				}
				getNoticeFromServer(first_row_num);
			}

		}
	}

	/**
	 * Requires notice to be non-null; every caller checks this first.
	 */
	private void initData() {
		if (!TextUtils.isEmpty(notice.getMA_ADDUSERNAME())) {
			// A purely numeric sender name is treated as an id, and the display name is looked up
			// in contacts by IN_ADDUSERID instead. If the name is empty, name keeps its earlier
			// value, "" at start.
			if (!CommonUtils.isNumeric(notice.getMA_ADDUSERNAME())) {
				name = notice.getMA_ADDUSERNAME();

			} else {
				name = ContactDao.getInstance().getPersonName(
						notice.getIN_ADDUSERID());
			}
		}
		if (!TextUtils.isEmpty(notice.getIN_TITLE())) {
			notice_title_detail.setText(notice.getIN_TITLE());
		} else {
			notice_title_detail.setText("");
		}

		notic_detail_fqr.setText(name);
		notic_detail_fqr_top.setText(name);
		notic_detail_time.setText(CommonUtils.getStrTime(notice.getIN_ADDTIME()));
		notic_detail_jsr.setText(notice.getIN_EXEUSERNAME());
		notic_detail_jsr_top.setText(notice.getIN_EXEUSERNAME());
		// Receivers are a comma-separated string, so "A,B,C" splits into 3 and the count shows 3.
		others = notice.getIN_EXEUSERNAME().split(",");
		notic_detail_jsr_num.setText(String.valueOf(others.length));
		notice_content_detail.setText(Html.fromHtml(notice.getMA_CONTENT()));
		noti_leftBtn.setOnClickListener(this);
		// ATT_TYPE 1 shows the attachment section. ATTACHES is a JSON array parsed into Attaches,
		// and the list and count are filled only when it holds at least one entry.
		if (notice.getATT_TYPE() == 1) {
			notic_detail_jsr_fire_show.setVisibility(View.VISIBLE);
			List<Attaches> arrayAttaches = JSON.parseArray(
					notice.getATTACHES(), Attaches.class);
			if (arrayAttaches == null || arrayAttaches.size() == 0) {

			} else {
				attachesAdapter = new AttachesAdapter(this, arrayAttaches);
				notice_code_list.setAdapter(attachesAdapter);
				notic_detail_jsr_fire_num.setText(String.valueOf((arrayAttaches
						.size())));
			}
		} else {
			notic_detail_jsr_fire_show.setVisibility(View.GONE);
		}

	}

	private void initView() {
		naviView = findViewById(R.id.notic_detail_navigator);
		notice_title_detail = (TextView) findViewById(R.id.notic_detail_title);
		notic_detail_fqr = (TextView) findViewById(R.id.notic_detail_fqr);
		notic_detail_time = (TextView) findViewById(R.id.notic_detail_time);
		notic_detail_jsr = (TextView) findViewById(R.id.notic_detail_jsr);
		notice_content_detail = (TextView) findViewById(R.id.detail_content_text);
		noti_leftBtn = (ImageView) findViewById(R.id.noti_leftBtn);
		notic_detail_jsr_num = (TextView) findViewById(R.id.notic_detail_jsr_num);
		notic_detail_jsr_fire_num = (TextView) findViewById(R.id.notic_detail_jsr_fire_num);
		notice_code_list = (ListView) findViewById(R.id.notice_code_list);
		notic_detail_jsr_fire_show = (LinearLayout) findViewById(R.id.notic_detail_jsr_fire_show);
		notic_detail_jsr_fire_show.setOnClickListener(this);
		notic_detail_fqr_top = (TextView) findViewById(R.id.notic_detail_fqr_top);
		notic_detail_jsr_top = (TextView) findViewById(R.id.notic_detail_jsr_top);
		detail_people_down = (LinearLayout) findViewById(R.id.detail_people_down);
		detail_people_up = (TextView) findViewById(R.id.detail_people_up);
		detail_people_down.setOnClickListener(this);
		detail_people_up.setOnClickListener(this);
		up_down_msg = (LinearLayout) findViewById(R.id.up_down_msg);
		notice_scrollerview = (ScrollView) findViewById(R.id.notice_scrollerview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noti_leftBtn:
			finish();
			break;
		case R.id.notic_detail_showmore:
			Intent intent = new Intent(this, ShowActivity.class);
			String str = notice.getIN_EXEUSERNAME();
			intent.putExtra("str", str);
			startActivity(intent);
			break;
		case R.id.notic_detail_jsr_fire_show:
			// Scrolls the ScrollView so the attachment list reaches its top edge.
			int[] location = new int[2];
			int[] scrollLocation = new int[2];
			notice_code_list.getLocationOnScreen(location);
			notice_scrollerview.getLocationOnScreen(scrollLocation);
			int x = location[0];
			// The list's screen y minus the scroll view's screen y, plus the current scroll
			// offset, gives the list's y inside the scrolled content: list at 900, scroll view at
			// 200, scrollY 100 gives 800.
			int y = location[1] - scrollLocation[1] + notice_scrollerview.getScrollY();
			notice_scrollerview.smoothScrollTo(0, y);
			break;
		case R.id.detail_people_down:
			up_down_msg.setVisibility(View.VISIBLE);

			break;
		case R.id.detail_people_up:
			up_down_msg.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the reply to the read report: on STATUS 0 the server's MSG is kept in success and
	 * logged; failures are ignored and have no effect on the screen.
	 */
	AsyncHttpResponseHandler noticsuccessHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				String result = new String(arg2);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					success = json.getString("MSG");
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
	private void getNoticeSuccess(){
		RequestParams params = new RequestParams();
		// The id is trimmed before it is posted as in_id.
		params.put("in_id", notice.getIN_ID().trim());
		String url_NoticeSuccess = "http://oa-server.example/Notice/MobileApi/updateNoticeRead";
		mHttpClient.post(url_NoticeSuccess,params,noticsuccessHandler);
		
	}
	/**
	 * Handles the notice list fetched by getNoticeFromServer. STATUS 0 saves each DATA entry and
	 * sends ACTION_NOTICE to redo the match; any other status, a JSON error or a failed request
	 * shows the error toast and sends ACTION_DATA, which closes the screen.
	 */
	AsyncHttpResponseHandler notedetail = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

			try {
				String result = new String(arg2);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONArray arr = json.getJSONArray("DATA");
					for (int i = 0; i < arr.length(); i++) {
						String NoticeStr = arr.getString(i);
						// Each array entry is parsed with fastjson into a Notice bean.
						final Notice n = JSON
								.parseObject(NoticeStr, Notice.class);
						new Thread(new Runnable() {

							@Override
							public void run() {

								mDao.saveNotice(n, NOTICE);
							}
						}).run(); // 在本线程写库: 随后要从库中读回

					}
					// Sent only after the loop, since every save has already finished on this
					// thread.
					mHandler.sendMessage(Message.obtain(mHandler,
							ACTION_NOTICE));
					// The progress dialog was shown by getNoticeFromServer and is dismissed on
					// every path.
					if (progressDialog.isShowing()&&progressDialog!=null) {
						progressDialog.dismiss();

					}
				} else {
					Toast.makeText(NoticDetail.this, R.string.oa_parse_error, 2).show();
					mHandler.sendMessage(Message.obtain(mHandler,
							ACTION_DATA));
					if (progressDialog.isShowing()&&progressDialog!=null) {
						progressDialog.dismiss();

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(NoticDetail.this, R.string.oa_parse_error, 2).show();
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_DATA));
				Log.e("NoticeDetail", "错误");
				if (progressDialog.isShowing()&&progressDialog!=null) {
					progressDialog.dismiss();

				}
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			Toast.makeText(NoticDetail.this, R.string.oa_parse_error, 2).show();
			mHandler.sendMessage(Message.obtain(mHandler, ACTION_DATA));
			Log.e("NoticeDetail", "失败");
			if (progressDialog.isShowing()&&progressDialog!=null) {
				progressDialog.dismiss();

			}

		}
	};

	/**
	 * Shows the progress dialog that the notedetail callbacks dismiss, then requests one page of
	 * notices for this user and company, starting at row first_row_num and limited to
	 * list_rows_num rows, with type note_tye.
	 */
	public void getNoticeFromServer(int first_row_num) {
		progressDialog = new CustomProgressDialog(this, "正在加载...");
		progressDialog.show();
		String url_notebuild = "http://oa-server.example/Notice/MobileApi/getNoticeDataLst";

		RequestParams params = new RequestParams();
		params.put("in_exeuserid", account);
		params.put("company_id", company_id);
		params.put("first_row", first_row_num);
		params.put("list_rows", list_rows_num);
		params.put("type", note_tye);
		mHttpClient.post(url_notebuild, params, notedetail);
	}
}
