/*
 * Shows one plan report and its comment count, loaded from a server by plan id. The plan id comes
 * from the launching intent: a "plan_id" extra when a "mark" extra is set, otherwise the Summary
 * or Copy extra. The detail request stores the response strings in fields and then posts
 * DETAILMSG, whose handler copies them into the views through SetDetailMsg. A second request
 * fetches the comment list, builds NoteOrLogBean items and shows their count; tapping that count
 * opens NoteorLogActivity with the list. initData must run before either request, because both
 * send s_id_plan.
 */
package com.miretor.eim.oa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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
import com.miretor.eim.oa.adapter.FileAdapter;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.FileLoadBean;
import com.miretor.eim.oa.bean.NoteOrLogBean;
import com.miretor.eim.oa.bean.Summary;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SummaryDetail extends BaseFragmentActivity implements View.OnClickListener {

	private TextView sum_detail_qs_time = null;
	private TextView sum_detail_title = null;
	private TextView sum_detail_content = null;
	private TextView sum_detail_people_up = null;;
	private ImageView summ_leftBtn = null;
	private LinearLayout up_down_msg = null;
	private LinearLayout detail_people_down = null;
	private TextView sum_detail_zxr_top = null;
	private TextView sum_detail_zxr = null;
	private TextView sum_detail_cs = null;
	private TextView sum_detail_zxr_num = null;
	private TextView sum_detail_fsg = null;

	private String s_fqr = "";
	private String s_id_plan = "";
	private String s_starttime = "";
	private String s_endtime = "";
	private String s_addtime = "";
	private String s_title = "";
	private String s_cs = "";
	private String s_content = "";
	private String s_zx = "";
	private String msg_mark = "";
	private String s_file = "";
	private String s_plan_adduserimid = "";
	private String account = "";
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private Summary summary = null;
	private ListView sum_code_list = null;
	private FileAdapter fileAdapter = null;
	private LinearLayout sum_detail_jsr_fire_show = null;
	private TextView sum_detail_jsr_fire_num = null;
	private TextView pay_detail_news_num = null;
	private LinearLayout pay_detail_news_layout = null;
	private String log_name = "";
	private String log_content = "";
	private String log_time = "";
	private String log_re_id = "";
	private String log_l_id = "";
	private String log_logPlanId = "";
	private String log_files = "";
	private String log_actionButton = "";
	/**
	 * Stays null when the comment response has no items or was never parsed, and is then passed as
	 * a null extra to NoteorLogActivity.
	 */
	private List<NoteOrLogBean> log_list;
	ScrollView sum_scrollerview;
	private View naviView = null;
	/**
	 * Number of comment items in the last successful comment response; it is sent on as a string
	 * extra.
	 */
	private int LogAllNum;
	private Copy copy;
	private CustomProgressDialog Gpd = null;
	private static final int DETAILMSG = 9;
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so
	 * SetDetailMsg runs on that thread's looper.
	 */
	Handler detailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DETAILMSG:
				SetDetailMsg();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_summary_detail);

		account = (String) SPUtils.get(this, "SPU_UID", "");
		// Summary and Copy arrive as Serializable extras; either may be null, and initData picks
		// the first one present.
		summary = (Summary) getIntent().getSerializableExtra("summary");
		copy = (Copy) getIntent().getSerializableExtra("copy");
		msg_mark = getIntent().getStringExtra("mark");

		// Views are bound before initData and the requests, because the response handlers write
		// straight into these fields.
		initViews();
		initData();
	
		ChangeSkin.getInstance().setNaviBackground(SummaryDetail.this, naviView);
		getSummaryDetailInfo();
		getLogSummaryDetail();
		// Scrolls to the top now, before the detail text and attachment list are filled in.
		sum_scrollerview.smoothScrollTo(0, 0);
	}

	// 重新获取评论的数量
	@Override
	protected void onResume() {
		super.onResume();
		getLogSummaryDetail();
	}

	@SuppressLint("NewApi")
	private void initData() {
		// A non-empty mark takes precedence over both beans; if no source is present, s_id_plan
		// stays "" and is still sent as planId.
		if (!TextUtils.isEmpty(msg_mark)) {
			s_id_plan = getIntent().getStringExtra("plan_id");

		} else if (summary != null) {
			s_id_plan = summary.getPlan_id();
		} else if (copy != null) {
			s_id_plan = copy.getPlan_id();
		}

	}

	@SuppressLint("NewApi")
	private void initViews() {
		naviView = findViewById(R.id.summary_detail_navigator);
		sum_detail_fsg = (TextView) findViewById(R.id.sum_detail_fsg);
		sum_detail_qs_time = (TextView) findViewById(R.id.sum_detail_qs_time);
		sum_detail_title = (TextView) findViewById(R.id.sum_detail_title);
		sum_detail_content = (TextView) findViewById(R.id.detail_content_text);
		sum_detail_zxr_num = (TextView) findViewById(R.id.sum_detail_zxr_num);
		sum_detail_people_up = (TextView) findViewById(R.id.sum_detail_people_up);
		sum_detail_people_up.setOnClickListener(this);
		summ_leftBtn = (ImageView) findViewById(R.id.summ_leftBtn);
		summ_leftBtn.setOnClickListener(this);
		up_down_msg = (LinearLayout) findViewById(R.id.up_down_msg);
		detail_people_down = (LinearLayout) findViewById(R.id.detail_people_down);
		detail_people_down.setOnClickListener(this);
		sum_detail_zxr_top = (TextView) findViewById(R.id.sum_detail_zxr_top);
		sum_detail_zxr = (TextView) findViewById(R.id.sum_detail_zxr);
		sum_detail_cs = (TextView) findViewById(R.id.sum_detail_cs);
		sum_code_list = (ListView) findViewById(R.id.sum_code_list);
		sum_detail_jsr_fire_show = (LinearLayout) findViewById(R.id.sum_detail_jsr_fire_show);
		sum_detail_jsr_fire_show.setOnClickListener(this);
		sum_detail_jsr_fire_num = (TextView) findViewById(R.id.sum_detail_jsr_fire_num);

		pay_detail_news_num = (TextView) findViewById(R.id.pay_detail_news_num);
		pay_detail_news_layout = (LinearLayout) findViewById(R.id.pay_detail_news_layout);
		pay_detail_news_layout.setOnClickListener(this);
		sum_scrollerview = (ScrollView) findViewById(R.id.sum_scrollerview);

	}

	/**
	 * Starts at 0, so the first tap on the comment count always passes the one-second check.
	 */
	long lastClick;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.summ_leftBtn:
			finish();
			break;
		case R.id.detail_people_down:
			up_down_msg.setVisibility(View.VISIBLE);
			break;
		case R.id.sum_detail_people_up:
			up_down_msg.setVisibility(View.GONE);
			break;
		case R.id.pay_detail_news_layout:
			// Ignores taps that come within 1000 ms of the last accepted one, so a quick double
			// tap opens only one NoteorLogActivity.
			if (System.currentTimeMillis() - lastClick > 1000) {
				Intent intent = new Intent(this, NoteorLogActivity.class);
				// log_list is whatever the most recent comment response built, so it can be null
				// or hold only the items parsed before an error.
				intent.putExtra("LogMsg", (Serializable) log_list);
				intent.putExtra("LogPlanId", s_id_plan);
				intent.putExtra("LogLogAllNum",String.valueOf(LogAllNum));
				startActivity(intent);
				lastClick = System.currentTimeMillis();// 记录这次点击的时间
			}

			break;
		case R.id.sum_detail_jsr_fire_show:
			int[] location = new int[2];
			sum_code_list.getLocationOnScreen(location);
			int x = location[0];
			int[] scrollLocation = new int[2];
			sum_scrollerview.getLocationOnScreen(scrollLocation);
			// Converts the list's screen position into the scroll view's content coordinates, e.g.
			// list at screen y 900, scroll view at 200 and scrollY 300 gives 900 - 200 + 300 =
			// 1000.
			int y = location[1] - scrollLocation[1] + sum_scrollerview.getScrollY();
			sum_scrollerview.smoothScrollTo(0, y);
			break;
		default:
			break;
		}
	}

	// 获取工作详情
	private void getSummaryDetailInfo() {
		// A new dialog is created on each call and kept in Gpd so that CloseDial can dismiss it
		// from the response handler.
		Gpd = new CustomProgressDialog(this, "正在加载...");
		Gpd.show();
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", s_id_plan);
		String url_co_log = "http://oa.example/api.php/Api/MobileOffice/index/port/7?";
		mHttpClient.post(url_co_log, params, getHandler);
	}

	/**
	 * On STATUS 0 it fills the detail fields and the attachment panel, then hands off to the UI
	 * via DETAILMSG. A non-zero status, a missing key (getString throws JSONException), or an HTTP
	 * failure all show a toast, finish the activity and close the dialog.
	 */
	private AsyncHttpResponseHandler getHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String strResult = new String(responseBody);
				JSONObject json = new JSONObject(strResult);
				int statuscode = json.getInt("STATUS");
				if (statuscode == 0) {
					JSONObject o1 = json.getJSONObject("data");
					s_cs = o1.getString("plan_copyusername");
					s_content = o1.getString("plan_content");
					s_zx = o1.getString("plan_exeusername");
					s_starttime = o1.getString("plan_stime");
					s_endtime = o1.getString("plan_etime");
					s_fqr = o1.getString("plan_addusername");
					s_title = o1.getString("plan_title");
					s_file = o1.getString("plan_file");
					s_addtime = o1.getString("plan_addtime");
					s_plan_adduserimid = o1.getString("plan_adduserimid");
					// A plan_file of "1" marks that attachments exist; the "files" string is
					// parsed with fastjson into FileLoadBean items.
					if ("1".equals(s_file)) {
						sum_detail_jsr_fire_show.setVisibility(View.VISIBLE);
						String attaches_file = o1.getString("files");
						List<FileLoadBean> arrayfile = JSON.parseArray(attaches_file, FileLoadBean.class);
						// An empty or null list leaves the panel visible but sets no adapter and
						// no count.
						if (arrayfile != null && arrayfile.size() != 0) {
							fileAdapter = new FileAdapter(SummaryDetail.this, arrayfile);
							sum_code_list.setAdapter(fileAdapter);
							sum_detail_jsr_fire_num.setText(arrayfile.size()+"");
						}
					} else {
						sum_detail_jsr_fire_show.setVisibility(View.GONE);
					}
					Message msg = new Message();
					msg.what = DETAILMSG;
					detailHandler.sendMessage(msg);
					CloseDial();
				} else {
					Toast.makeText(SummaryDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
					SummaryDetail.this.finish();
					CloseDial();
				}
			} catch (JSONException e) {
				Toast.makeText(SummaryDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
				SummaryDetail.this.finish();
				CloseDial();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(SummaryDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
			SummaryDetail.this.finish();
			CloseDial();
		}
	};

	private void CloseDial() {
		// Dismisses only a dialog that is still showing; every outcome of the detail request
		// reaches this call.
		if (Gpd.isShowing() && Gpd != null) {
			Gpd.dismiss();
		}
	}

	private void SetDetailMsg() {
		// Compares the stored SPU_UID with the plan's creator id. When they match, the viewer sent
		// the report, so the label "汇报至" is shown with the executors. Otherwise "来自" is shown with
		// the sender's name.
		if (account.equals(s_plan_adduserimid)) {
			sum_detail_fsg.setText("汇报至");
			sum_detail_zxr_top.setText(s_zx+"");
		} else {
			sum_detail_fsg.setText("来自");
			sum_detail_zxr_top.setText(s_fqr+"");
		}
		sum_detail_zxr.setText(s_zx+"");
		// Counts comma-separated executor names, e.g. "A,B,C" gives 3; an empty string still gives
		// 1, because "".split(",") yields one empty element.
		sum_detail_zxr_num.setText(s_zx.split(",").length + "");
		sum_detail_cs.setText(s_cs+"");
		sum_detail_title.setText(s_title);
		// The content is treated as HTML markup, not plain text.
		sum_detail_content.setText(Html.fromHtml(s_content));
		sum_detail_qs_time.setText(CommonUtils.getStrTime(s_addtime));
	}

	// 获取评论详情
	private void getLogSummaryDetail() {
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", s_id_plan);
		// The same fixed limit string is sent with each call; the count shown is simply the number
		// of items the server returns.
		params.put("limit", "0,100");
		String url_co_log = "http://oa.example/api.php/Api/MobileOffice/index/port/9?";
		mHttpClient.post(url_co_log, params, appHandler);
	}

	/**
	 * Only STATUS 0 changes the UI. Other statuses, parse errors and HTTP failures leave the
	 * previous count and list in place.
	 */
	private AsyncHttpResponseHandler appHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			JSONObject jsonObject;
			try {
				String strResult = new String(responseBody);
				JSONObject json = new JSONObject(strResult);
				int statusCode2 = json.getInt("STATUS");
				if (statusCode2 == 0) {
					JSONArray optJSONArray = json.getJSONArray("data");
					pay_detail_news_layout.setVisibility(View.VISIBLE);
					// The count shows as 0 for an empty data array, and the layout is made visible
					// in that case too.
					LogAllNum=optJSONArray.length();
					pay_detail_news_num.setText(LogAllNum+"");
					// Cleared before rebuilding, so a response with no items leaves a null list
					// rather than stale items from an earlier call.
					log_list = null;
					if (optJSONArray.length() != 0 && String.valueOf(optJSONArray.length()) != null && !"".equals(String.valueOf(optJSONArray.length()))) {
						// The list is assigned before the loop, so a JSONException on a later item
						// keeps the beans already added.
						log_list = new ArrayList<NoteOrLogBean>();
						for (int i = 0; i < optJSONArray.length(); i++) {
							jsonObject = optJSONArray.getJSONObject(i);

							// These five keys are optional: a missing key or a JSON null becomes
							// "" instead of throwing.
							boolean b_re_id = jsonObject.isNull("re_id");
							boolean b_l_id = jsonObject.isNull("l_id");
							boolean b_logPlanId = jsonObject.isNull("logPlanId");
							boolean b_files = jsonObject.isNull("files");
							boolean b_actionButton = jsonObject.isNull("actionButton");
							if (b_re_id) {
								log_re_id = "";
							} else {
								log_re_id = jsonObject.getString("re_id");
							}
							if (b_l_id) {
								log_l_id = "";
							} else {
								log_l_id = jsonObject.getString("l_id");
							}
							if (b_logPlanId) {
								log_logPlanId = "";
							} else {
								log_logPlanId = jsonObject.getString("logPlanId");
							}
							if (b_files) {
								log_files = "";
							} else {
								log_files = jsonObject.getString("files");
							}
							if (b_actionButton) {
								log_actionButton = "";
							} else {
								log_actionButton = jsonObject.getString("actionButton");
							}

							// These three keys are required; getString throws if any is absent,
							// which ends the loop at that item.
							log_name = jsonObject.getString("userName");
							log_content = jsonObject.getString("userContent");
							log_time = jsonObject.getString("time");

							// 列表
							NoteOrLogBean bean = new NoteOrLogBean();
							bean.setTime(log_time);
							bean.setUserContent(log_content);
							bean.setUserName(log_name);
							bean.setRe_id(log_re_id);
							bean.setL_id(log_l_id);
							bean.setLogPlanId(log_logPlanId);
							bean.setFiles(log_files);
							bean.setActionButton(log_actionButton);
							log_list.add(bean);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};

}
