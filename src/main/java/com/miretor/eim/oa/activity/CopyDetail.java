/*
 * Loads and shows the details of one carbon-copied plan. onCreate reads the user account from
 * SPUtils and the Copy object and "mark" extra from the Intent, binds the views, works out the
 * plan id and posts account and planId to the server. getHandler fills in the title, sender,
 * executors, copy recipients, times, HTML content and an optional attachment list, or shows a
 * toast and closes the screen on a nonzero STATUS, a JSON error or a failed request. Clicks toggle
 * the log panel, expand the content text, open ShowActivity with a full name list, or close.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.FileAdapter;
import com.miretor.eim.oa.adapter.NoteOrLogAdapter;
import com.miretor.eim.oa.adapter.NoteAdapter;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.FileLoadBean;
import com.miretor.eim.oa.bean.NoteOrLogBean;
import com.miretor.eim.oa.view.TextViewUtils;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抄送详情界面
 */
public class CopyDetail extends BaseFragmentActivity implements
		View.OnClickListener {

	private ListView copy_listview;
	private ListView copy_note_listview;
	private View fire_line;

	private NoteOrLogAdapter log_adapter;
	private List<NoteOrLogBean> log_list;

	private NoteAdapter note_adapter;
	private List<NoteOrLogBean> note_list;

	private LinearLayout linearLayout4;
	private LinearLayout linearLayout5;
	private TextView copy_cs_detail_showmore;
	private TextView copy_zxr_detail_showmore;
	private ScrollView sv;

	private ImageView copy_leftBtn = null;
	private TextView copy_detail_fqr = null;
	private TextView copy_detail_zxr_one = null;
	private TextView copy_detail_zxr_two = null;
	private TextView copy_detail_zxr_three = null;
	/**
	 * Scratch array that is reused: it first holds the split copy-recipient names, then the split
	 * executor names.
	 */
	private String[] others = null;
	private TextView copy_detail_cs_one = null;
	private TextView copy_detail_cs_two = null;
	private TextView copy_detail_cs_three = null;
	private TextView copy_detail_qs_time = null;
	private TextView copy_detail_end_time = null;
	private TextView copy_detail_title = null;
	private TextView copy_detail_content = null;
	private RelativeLayout copy_note = null;
	private RelativeLayout copy_log = null;
	private String co_fqr = "";
	private String co_zxr = "";
	private String co_id_plan = "";
	private String co_stime = "";
	private String co_etime = "";
	private String co_title = "";
	/**
	 * Comma-separated copy-recipient names from plan_copyusername, kept whole so
	 * copy_cs_detail_showmore can pass every name to ShowActivity.
	 */
	private String cs = "";
	private String content = "";
	/**
	 * When null or empty, the plan id comes from the Copy extra; otherwise it comes from the
	 * "plan_id" extra.
	 */
	private String msg_mark = "";
	private String file = "";

	private ImageView copy_note_unfold = null;
	private ImageView copy_log_unfold = null;

	/**
	 * One open/closed flag shared by the note and log toggles, so toggling one panel changes what
	 * the next click on the other does.
	 */
	private Boolean cc = false;

	private String account = "";

	private TextView copy_detail_rz_id = null;
	private TextView copy_detail_rz_time = null;
	private TextView copy_detail_rz_content = null;

	private String log_name = "";
	private String log_content = "";
	private String log_time = "";

	private TextView copy_log_countSum = null;

	private TextView unfold_shrink;
	/**
	 * Picks the label for the next unfold_shrink click: when true, shrink_unfold_text is shown and
	 * the flag flips to false.
	 */
	private boolean regUs = true;

	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();

	private Copy copy = null;
	private LinearLayout apply_attaches_file;
	private ListView apply_code_list;
	private FileAdapter fileAdapter;
	private RelativeLayout Oa_noteLayout;
	private RelativeLayout Oa_logLayout;
	private View naviView;
	/**
	 * Shown by getCopyDetailInfo and dismissed on each success, error and failure path of
	 * getHandler.
	 */
	private CustomProgressDialog Gpd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copy_detail);
		// Empty string when no account has been stored, and that value is still sent as the
		// account parameter.
		account = (String) SPUtils.get(this, "SPU_UID", "");
		// May be null when the activity is started with a mark; initData reads it only when the
		// mark is null or empty.
		copy = (Copy) getIntent().getSerializableExtra("copy");
		msg_mark = getIntent().getStringExtra("mark");
		initViews();
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		// Must run before getCopyDetailInfo, because the request posts co_id_plan.
		initData();
		getCopyDetailInfo();
		// Scrolls to the top because the ScrollView may otherwise open at a child's position.
		sv = (ScrollView) findViewById(R.id.copy_scroll);
		sv.smoothScrollTo(0, 0);
	}

	private void initData() {

		// The null case is still handled, since "".equals(null) is false and the second test then
		// catches it.
		if ("".equals(msg_mark) || msg_mark == null) {
			co_id_plan = copy.getPlan_id();
		} else {
			co_id_plan = getIntent().getStringExtra("plan_id");
		}

	}

	private void initViews() {
		naviView = findViewById(R.id.copy_detail_navigator);
		copy_leftBtn = (ImageView) findViewById(R.id.copy_leftBtn);
		copy_detail_fqr = (TextView) findViewById(R.id.copy_detail_fqr);
		copy_detail_zxr_one = (TextView) findViewById(R.id.copy_detail_zxr_one);
		copy_detail_zxr_two = (TextView) findViewById(R.id.copy_detail_zxr_two);
		copy_detail_zxr_three = (TextView) findViewById(R.id.copy_detail_zxr_three);
		copy_detail_cs_one = (TextView) findViewById(R.id.copy_detail_cs_one);
		copy_detail_cs_two = (TextView) findViewById(R.id.copy_detail_cs_two);
		copy_detail_cs_three = (TextView) findViewById(R.id.copy_detail_cs_three);
		copy_detail_qs_time = (TextView) findViewById(R.id.copy_detail_qs_time);
		copy_detail_end_time = (TextView) findViewById(R.id.copy_detail_end_time);
		copy_detail_title = (TextView) findViewById(R.id.copy_detail_title);
		copy_detail_content = (TextView) findViewById(R.id.detail_content_text);
		copy_log_unfold = (ImageView) findViewById(R.id.copy_log_unfold);
		copy_log = (RelativeLayout) findViewById(R.id.copy_log);

		// Only the back button, log arrow, log row, unfold toggle and both show-more links get
		// this activity as their listener.
		copy_leftBtn.setOnClickListener(this);
		copy_log_unfold.setOnClickListener(this);
		

		copy_log_countSum = (TextView) findViewById(R.id.copy_log_countSum);
		unfold_shrink = (TextView) findViewById(R.id.unfold_shrink);
		unfold_shrink.setOnClickListener(this);
		linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
		linearLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
		
		apply_attaches_file = (LinearLayout) findViewById(R.id.apply_attaches_file);
		apply_code_list = (ListView) findViewById(R.id.apply_code_list);
		fire_line = findViewById(R.id.fire_line);
		
		copy_listview = (ListView) findViewById(R.id.copy_listview);
		
		Oa_logLayout = (RelativeLayout) findViewById(R.id.Oa_logLayout);
		Oa_logLayout.setOnClickListener(this);
		
		copy_cs_detail_showmore = (TextView) findViewById(R.id.copy_cs_detail_showmore);
		copy_cs_detail_showmore.setOnClickListener(this);
		copy_zxr_detail_showmore = (TextView) findViewById(R.id.copy_zxr_detail_showmore);
		copy_zxr_detail_showmore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Shows or hides the note panel and swaps its arrow image, using the shared cc flag.
		case R.id.Oa_noteLayout:
			if (cc == false) {
				copy_note.setVisibility(View.VISIBLE);
				copy_note_unfold.setBackgroundResource(R.drawable.arrow_down);
				cc = true;
			} else {
				copy_note.setVisibility(View.GONE);
				copy_note_unfold.setBackgroundResource(R.drawable.into_arrow);
				cc = false;
			}
			break;
		
		// The log row and its arrow share one branch, so tapping either one toggles the same
		// panel.
		case R.id.Oa_logLayout:
		case R.id.copy_log_unfold:
			if (cc == false) {
				copy_log.setVisibility(View.VISIBLE);
				copy_log_unfold.setBackgroundResource(R.drawable.arrow_down);
				cc = true;
			} else {
				copy_log.setVisibility(View.GONE);
				copy_log_unfold.setBackgroundResource(R.drawable.into_arrow);
				cc = false;
			}
			break;
		case R.id.copy_leftBtn:
			finish();
			break;
		// Passes the whole comma-separated string, because the detail rows show at most the first
		// three names.
		case R.id.copy_cs_detail_showmore:	
			Intent intent_cs = new Intent(this, ShowActivity.class);
			intent_cs.putExtra("str", cs);
			startActivity(intent_cs);
			break;
		case R.id.copy_zxr_detail_showmore:
			Intent intent_zxr = new Intent(this, ShowActivity.class);
			intent_zxr.putExtra("str", co_zxr);
			startActivity(intent_zxr);
			break;

			
		// Only the label alternates; TextViewUtils.expandTextView is called on every click in
		// either state.
		case R.id.unfold_shrink:
			if (regUs) {
				unfold_shrink.setText(EimApplication.getInstance().getResources().getString(R.string.shrink_unfold_text));
				regUs = false;
			} else {
				unfold_shrink.setText(EimApplication.getInstance().getResources().getString(R.string.unfold_shrink_text));
				regUs = true;
			}
			TextViewUtils.expandTextView(copy_detail_content);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading dialog first, then posts asynchronously; all later UI updates happen in
	 * getHandler.
	 */
	private void getCopyDetailInfo() {
		Gpd = new CustomProgressDialog(CopyDetail.this, "正在加载...");
		Gpd.show();
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", co_id_plan);
		
		// account and planId go as form parameters in the POST body, not in the query string.
		String url_co_log = "http://oa.example/api.php/Api/MobileOffice/index/port/7?";
		mHttpClient.post(url_co_log, params, getHandler);
	}
	
	
	
	
	//从服务器获取协同信息
	private AsyncHttpResponseHandler getHandler = new AsyncHttpResponseHandler() {
			
		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {

			try {
				String strResult = new String(responseBody);
				JSONObject json = new JSONObject(strResult);
				// STATUS 0 is the only value treated as success; a missing STATUS key throws
				// JSONException.
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONObject o1 = json.getJSONObject("data");
					cs = o1.getString("plan_copyusername");
					content = o1.getString("plan_content");
					co_stime = o1.getString("plan_stime");
					co_etime = o1.getString("plan_etime");
					co_zxr = o1.getString("plan_exeusername");
					co_fqr = o1.getString("plan_addusername");
					co_title = o1.getString("plan_title");
					file = o1.getString("plan_file");
					
					// Only "1" parses the files JSON array into FileLoadBean items with fastjson;
					// any other value leaves the attachment section in its layout state.
					if ("1".equals(file)) {
						String attaches_file = o1.getString("files");
						List <FileLoadBean> arrayfile = JSON.parseArray(attaches_file, FileLoadBean.class);
						fileAdapter = new FileAdapter(CopyDetail.this, arrayfile);
						apply_code_list.setAdapter(fileAdapter);
						apply_attaches_file.setVisibility(View.VISIBLE);
						fire_line.setVisibility(View.VISIBLE);
					}
					
					// Both times are numeric strings. The rows are hidden only when each one is
					// empty or 0. For example, stime "0" with etime "" hides both rows, while
					// stime "0" with a nonzero etime shows both and formats each one. A
					// non-numeric value makes Integer.parseInt throw NumberFormatException, which
					// the JSONException catch below does not handle.
					if ((TextUtils.isEmpty(co_stime) || Integer.parseInt(co_stime) == 0) && (TextUtils.isEmpty(co_etime) || Integer.parseInt(co_etime) == 0)) {									
						copy_detail_qs_time.setText("");
						copy_detail_end_time.setText("");						
						linearLayout4.setVisibility(View.GONE);
						linearLayout5.setVisibility(View.GONE);
					} else {
						copy_detail_qs_time.setText(CommonUtils
								.getStrTime(co_stime));
						copy_detail_end_time.setText(CommonUtils
								.getStrTime(co_etime));			
						linearLayout4.setVisibility(View.VISIBLE);
						linearLayout5.setVisibility(View.VISIBLE);
					}
					
					//抄送人列表
					others = cs.split(",");
					// Tested before the length branches because "".split(",") gives one empty
					// element, which would otherwise fill the first slot with a blank name. "A,B"
					// gives length 2 and hides the third view. "A,B,C,D" shows A, B and C only.
					if (cs.equals("")) {
						copy_detail_cs_one.setVisibility(View.INVISIBLE);
						copy_detail_cs_two.setVisibility(View.INVISIBLE);
						copy_detail_cs_three.setVisibility(View.INVISIBLE);
					} else if (others.length >= 3) {
						copy_detail_cs_one.setText(others[0]);
						copy_detail_cs_two.setText(others[1]);
						copy_detail_cs_three.setText(others[2]);
					} else if (others.length >= 2) {
						copy_detail_cs_one.setText(others[0]);
						copy_detail_cs_two.setText(others[1]);
						copy_detail_cs_three.setVisibility(View.INVISIBLE);
					} else if (others.length >= 1) {
						copy_detail_cs_one.setText(others[0]);
						copy_detail_cs_two.setVisibility(View.INVISIBLE);
						copy_detail_cs_three.setVisibility(View.INVISIBLE);
					}
					
					//执行人列表
					others = co_zxr.split(",");
					// Same three-slot layout as the copy recipients, but applied to
					// plan_exeusername.
					if (co_zxr.equals("")) {
						copy_detail_zxr_one.setVisibility(View.INVISIBLE);
						copy_detail_zxr_two.setVisibility(View.INVISIBLE);
						copy_detail_zxr_three.setVisibility(View.INVISIBLE);
					} else if (others.length >= 3) {
						copy_detail_zxr_one.setText(others[0]);
						copy_detail_zxr_two.setText(others[1]);
						copy_detail_zxr_three.setText(others[2]);
					} else if (others.length >= 2) {
						copy_detail_zxr_one.setText(others[0]);
						copy_detail_zxr_two.setText(others[1]);
						copy_detail_zxr_three.setVisibility(View.INVISIBLE);
					} else if (others.length >= 1) {
						copy_detail_zxr_one.setText(others[0]);
						copy_detail_zxr_two.setVisibility(View.INVISIBLE);
						copy_detail_zxr_three.setVisibility(View.INVISIBLE);
					}
					
					copy_detail_fqr.setText(co_fqr);
					// Content is rendered as HTML, so tags from the server become styled text.
					copy_detail_content.setText(Html.fromHtml(content));
					// Hides the expand toggle for content of at most one line; getLineCount also
					// returns 0 while the TextView has not been laid out yet.
					if (copy_detail_content.getLineCount() == 1 || copy_detail_content.getLineCount() == 0) {
						unfold_shrink.setVisibility(View.INVISIBLE);
					}
					copy_detail_title.setText(co_title);					
					//加载进度条
					if (Gpd.isShowing()&&Gpd != null) {
						Gpd.dismiss();
					} 
				} else {
					Toast.makeText(CopyDetail.this, R.string.oa_parse_error,
							Toast.LENGTH_SHORT).show();
					finish();

					//加载进度条
					if (Gpd.isShowing()&&Gpd != null) {
						Gpd.dismiss();
					} 
				}
			} catch (JSONException e) {
				Toast.makeText(CopyDetail.this, R.string.oa_parse_error,
						Toast.LENGTH_SHORT).show();
				finish();
				//加载进度条
				if (Gpd.isShowing()&&Gpd != null) {
					Gpd.dismiss();
				} 
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(CopyDetail.this, R.string.oa_parse_error,
					Toast.LENGTH_SHORT).show();
			finish();
			//加载进度条
			if (Gpd.isShowing()&&Gpd != null) {
				Gpd.dismiss();
			} 
		}

	};

}
