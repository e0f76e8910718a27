/*
 * Shows the detail of one office plan or application and its log entries. onCreate reads an Apply,
 * a Copy and a mark from the launching intent, and initData turns them into a plan id. Two POST
 * requests then go out, each with the stored account and that plan id. getHandler fills the title,
 * people, time, HTML content and attachment list, and closes the screen on any error. appHandler
 * turns the log array into NoteOrLogBean objects, which the news row passes to NoteorLogActivity.
 * The views must exist and the plan id must be set before either request is sent, because the
 * handlers write into those views.
 */
package com.miretor.eim.oa.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.FileAdapter;
import com.miretor.eim.oa.bean.Apply;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.FileLoadBean;
import com.miretor.eim.oa.bean.NoteOrLogBean;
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

/**
 * One onClick serves every view registered in initViews and branches on the clicked view's id.
 */
public class ApplicationDetail extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * These views are filled only by getHandler, so they keep their layout defaults until the
	 * detail response arrives.
	 */
	private TextView app_detail_title = null, app_detail_spr_top = null,
			app_detail_stime = null, app_detail_news_num = null,
			app_detail_cs = null, detail_people_up = null,
			app_detail_jsr_fire_num = null;
	private LinearLayout detail_people_down = null, up_down_msg = null,
			app_detail_jsr_fire_show = null, app_detail_news_layout = null;
	private TextView app_detail_content = null;
	private ImageView apply_leftBtn = null;
	private TextView app_title = null;
	private TextView app_detail_fsg = null;
	private FileAdapter fileAdapter;
	private Apply apply;
	private Copy copy;// 抄送类
	/**
	 * These hold the raw strings from the detail response and stay empty until it succeeds.
	 */
	private String sqr = "", spr = "", id_plan = "", msg_mark = "", tit = "",
			cs = "", content = "", file = "", time = "", spr_db = "";
	private Boolean b = false;
	private String account = "";
	private View naviView = null;
	/**
	 * Created and shown in getApplicatlDetail, then dismissed by getHandler on success, on error
	 * status, on parse errors and on network failure.
	 */
	private CustomProgressDialog Gpd = null;
	private ListView app_code_list;

	/**
	 * Set to the length of the last successful log array and passed on as a string when
	 * NoteorLogActivity opens.
	 */
	private int LogAllNum;
	/**
	 * Stays null until a log response with at least one entry arrives, and each such response
	 * replaces it with a new list.
	 */
	private List<NoteOrLogBean> log_list;
	/**
	 * Scratch values reused for each log entry; each loop pass overwrites them before building its
	 * bean.
	 */
	private String log_name = "", log_content = "", log_time = "",
			log_re_id = "", log_l_id = "", log_logPlanId = "",
			log_files = "", log_actionButton = "";
	ScrollView app_scrollview;
	/**
	 * Time of the last NoteorLogActivity launch in milliseconds, used for the one-second click
	 * guard; it starts at 0, so the first click always passes.
	 */
	long lastClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_application_detail);
		// Read from shared preferences with an empty-string default and sent as the account
		// parameter of both requests.
		account = (String) SPUtils.get(this, "SPU_UID", "");

		// Either extra may be absent; initData decides which one supplies the plan id.
		copy = (Copy) getIntent().getSerializableExtra("copy");
		apply = (Apply) getIntent().getSerializableExtra("application");
		this.msg_mark = getIntent().getStringExtra("mark");

		// The views must be bound before the skin helper gets naviView and before any handler can
		// write into them.
		initViews();
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		initData();
		// initData runs first because both requests send id_plan.
		getApplicatlDetail();

		getLogDetail();
		app_scrollview.smoothScrollTo(0, 0);
	}

	/**
	 * onResume also runs right after onCreate, so the log list is fetched again each time the
	 * screen comes back to the foreground, including on first start.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getLogDetail();
	}

	private void initData() {

		// Order of precedence: a non-empty mark takes the plan_id extra, otherwise Apply,
		// otherwise Copy; with none of them id_plan stays empty.
		if (!TextUtils.isEmpty(this.msg_mark)) {
			this.id_plan = getIntent().getStringExtra("plan_id");
		} else {
			if (apply != null) {
				this.id_plan = apply.getPlan_id();
			} else if (copy != null) {
				this.id_plan = copy.getPlan_id();
			}
		}
	}

	private void initViews() {
		naviView = findViewById(R.id.app_detail_navigator);

		app_detail_title = (TextView) findViewById(R.id.app_detail_title);
		app_detail_spr_top = (TextView) findViewById(R.id.app_detail_spr_top);
		app_detail_stime = (TextView) findViewById(R.id.app_detail_stime);
		app_detail_news_num = (TextView) findViewById(R.id.app_detail_news_num);
		app_detail_cs = (TextView) findViewById(R.id.app_detail_cs);
		app_detail_jsr_fire_num = (TextView) findViewById(R.id.app_detail_jsr_fire_num);
		app_title = (TextView) findViewById(R.id.app_title);
		app_detail_fsg = (TextView) findViewById(R.id.app_detail_fsg);

		detail_people_down = (LinearLayout) findViewById(R.id.detail_people_down);
		detail_people_down.setOnClickListener(this);

		app_detail_jsr_fire_show = (LinearLayout) findViewById(R.id.app_detail_jsr_fire_show);
		app_detail_jsr_fire_show.setOnClickListener(this);

		app_detail_news_layout = (LinearLayout) findViewById(R.id.app_detail_news_layout);
		app_detail_news_layout.setOnClickListener(this);

		up_down_msg = (LinearLayout) findViewById(R.id.up_down_msg);
		detail_people_up = (TextView) findViewById(R.id.detail_people_up);
		detail_people_up.setOnClickListener(this);

		app_detail_content = (TextView) findViewById(R.id.detail_content_text);
		apply_leftBtn = (ImageView) findViewById(R.id.apply_leftBtn);

		app_scrollview = (ScrollView) findViewById(R.id.app_scrollview);

		apply_leftBtn.setOnClickListener(this);

		app_code_list = (ListView) findViewById(R.id.app_code_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_leftBtn:
			finish();
			break;
		case R.id.detail_people_down:
			up_down_msg.setVisibility(View.VISIBLE);
			break;
		case R.id.app_detail_jsr_fire_show:
			// Finds the attachment list's offset inside the scroll content. With the list at
			// screen y 900, the scroll view's top at 200 and 300 already scrolled, y = 900 - 200 +
			// 300 = 1000.
			int[] location = new int[2];

			int[] scrollLocation = new int[2];
			app_code_list.getLocationOnScreen(location);
			app_scrollview.getLocationOnScreen(scrollLocation);
			int x = location[0]; // 获取控件x坐标
			int y = location[1] - scrollLocation[1]
					+ app_scrollview.getScrollY(); // 获取控件y坐标
			app_scrollview.smoothScrollTo(0, y);
			break;
		case R.id.detail_people_up:
			up_down_msg.setVisibility(View.GONE);
			break;
		case R.id.app_detail_news_layout:
			// Clicks within 1000 ms of the last launch are ignored, so fast taps cannot open the
			// log screen twice.
			if (System.currentTimeMillis() - lastClick > 1000) {

				Intent intent = new Intent(this, NoteorLogActivity.class);
				// log_list is still null here if no non-empty log response has arrived yet.
				intent.putExtra("LogMsg", (Serializable) log_list);
				intent.putExtra("LogPlanId", id_plan);
				intent.putExtra("LogLogAllNum", String.valueOf(LogAllNum));
				startActivity(intent);
				lastClick = System.currentTimeMillis();
			}
			break;
		}
	}

	/**
	 * A STATUS of 0 fills the views; anything else shows a parse-error toast and finishes the
	 * activity.
	 */
	private AsyncHttpResponseHandler getHandler = new AsyncHttpResponseHandler() {
		public void onSuccess(int satusCode, Header[] headers, byte[] resultMsg) {
			try {
				String strResult = new String(resultMsg);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {

					JSONObject o1 = json.getJSONObject("data");
					// getString throws if any of these keys is missing, and that case falls
					// through to the JSONException branch, which closes the screen.
					content = o1.getString("plan_content");
					cs = o1.getString("plan_copyusername");
					tit = o1.getString("plan_title");
					spr = o1.getString("plan_exeusername");
					sqr = o1.getString("plan_addusername");
					file = o1.getString("plan_file");
					time = o1.getString("plan_operatetime");

					app_detail_cs.setText(cs);
					app_detail_spr_top.setText(spr);
					app_detail_stime.setText(CommonUtils.getStrTime(time) + "");
					app_detail_title.setText(tit);

					// The plan content is HTML, so it is rendered through Html.fromHtml rather
					// than shown as raw text.
					app_detail_content.setText(Html.fromHtml(content)); // html
					// plan_file equal to "1" shows the attachment block and parses "files" with
					// fastjson. The adapter and count are set only when that list is non-empty.
					if ("1".equals(file)) {
						app_detail_jsr_fire_show.setVisibility(View.VISIBLE);
						String attaches_file = o1.getString("files");
						List<FileLoadBean> arrayfile = JSON
								.parseArray(attaches_file, FileLoadBean.class);
						if (arrayfile != null && arrayfile.size() != 0) {
							fileAdapter = new FileAdapter(
									ApplicationDetail.this, arrayfile);
							app_code_list.setAdapter(fileAdapter);
							app_detail_jsr_fire_num.setText(arrayfile.size()
									+ "");
						}
					} else {
						app_detail_jsr_fire_show.setVisibility(View.GONE);
					}

					if (Gpd.isShowing() && Gpd != null) {
						Gpd.dismiss();
					}

				} else {
					// A non-zero status is treated the same as unparseable data: the user sees a
					// toast and the screen closes.
					Toast.makeText(ApplicationDetail.this,
							R.string.oa_parse_error, 0).show();
					finish();
					if (Gpd.isShowing() && Gpd != null) {
						Gpd.dismiss();
					}
				}
			} catch (JSONException e) {
				Toast.makeText(ApplicationDetail.this,
						R.string.oa_parse_error, 0).show();
				finish();
				if (Gpd.isShowing() && Gpd != null) {
					Gpd.dismiss();
				}
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// A network failure also closes the screen, because there is nothing to show without
			// the detail.
			Toast.makeText(ApplicationDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT)
					.show();
			finish();
			if (Gpd.isShowing() && Gpd != null) {
				Gpd.dismiss();
			}
		}
	};

	/**
	 * Shows the loading dialog before posting, so Gpd is already assigned when getHandler runs.
	 */
	private void getApplicatlDetail() {
		Gpd = new CustomProgressDialog(this, "正在加载...");
		Gpd.show();
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", id_plan);

		String url_co_log = "http://office.example/api.php/Api/MobileOffice/index/port/7?";

		mHttpClient.post(url_co_log, params, getHandler);
	}

	/**
	 * Sends a fixed limit value along with the account and plan id. No dialog is shown for this
	 * request.
	 */
	private void getLogDetail() {
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", id_plan);
		params.put("limit", "0,100");
		String url_co_log = "http://office.example/api.php/Api/MobileOffice/index/port/9?";

		mHttpClient.post(url_co_log, params, appHandler);
	}

	/**
	 * Fills the log count and the log list. Parse errors and failures leave the previous state in
	 * place.
	 */
	private AsyncHttpResponseHandler appHandler = new AsyncHttpResponseHandler() {
		public void onSuccess(int satusCode, Header[] headers, byte[] resultMsg) {
			try {
				String strResult = new String(resultMsg);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONArray optJSONArray = json.getJSONArray("data");
					// The count is shown and the news row made visible even when the array is
					// empty.
					LogAllNum = optJSONArray.length();
					app_detail_news_num.setText(LogAllNum + "");
					app_detail_news_layout.setVisibility(View.VISIBLE);

					boolean b_re_id, b_l_id, b_logPlanId, b_files, b_actionButton;
					// Only a non-empty array builds a new list, so an empty response leaves any
					// earlier log_list as it was.
					if (optJSONArray.length() != 0
							&& String.valueOf(optJSONArray.length()) != null
							&& !"".equals(String.valueOf(optJSONArray.length()))) {
						log_list = new ArrayList<NoteOrLogBean>();
						for (int i = 0; i < optJSONArray.length(); i++) {
							JSONObject jsonObject2 = optJSONArray
									.getJSONObject(i);
							// isNull is true for both a missing key and a JSON null, and either
							// case becomes "" for these optional fields.
							b_re_id = jsonObject2.isNull("re_id");
							b_l_id = jsonObject2.isNull("l_id");
							b_logPlanId = jsonObject2.isNull("logPlanId");
							b_files = jsonObject2.isNull("files");
							b_actionButton = jsonObject2.isNull("actionButton");

							if (b_re_id) {
								log_re_id = "";
							} else {
								log_re_id = jsonObject2.getString("re_id");
							}
							if (b_l_id) {
								log_l_id = "";
							} else {
								log_l_id = jsonObject2.getString("l_id");
							}
							if (b_logPlanId) {
								log_logPlanId = "";
							} else {
								log_logPlanId = jsonObject2
										.getString("logPlanId");
							}
							if (b_files) {
								log_files = "";
							} else {
								log_files = jsonObject2.getString("files");
							}
							if (b_actionButton) {
								log_actionButton = "";
							} else {
								log_actionButton = jsonObject2
										.getString("actionButton");
							}

							// These three keys are required. If one is missing, getString throws
							// and the catch leaves log_list holding only the entries built before
							// it.
							log_name = jsonObject2.getString("userName");
							log_content = jsonObject2.getString("userContent");
							log_time = jsonObject2.getString("time");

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
				// The exception is only logged, so the count set above stays on screen.
				e.printStackTrace();
			}
		}

		// A failed log request changes nothing, and the views keep their earlier values.
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}
	};

}
