/*
 * Shows one approval request and lets the signed-in user transfer, approve or reject it. onCreate
 * reads the account and the launching extras, resolves the plan id, then sends a detail request
 * and an approval-log request. The detail handler fills the screen, lists attachments, and enables
 * only the bottom buttons whose codes appear in the response, storing each code as the button's
 * tag. A click reads that tag, opens a dialog, and the dialog callback posts the operation using
 * the plan id returned by the detail request. The log list is refreshed on every resume and handed
 * to NoteorLogActivity.
 */
package com.miretor.eim.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.FileAdapter;
import com.miretor.eim.oa.bean.Approval;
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
 * 审批详情界面
 */
public class ApprovalDetail extends BaseFragmentActivity implements View.OnClickListener {

	// UI部件
	private TextView appr_detail_fqr = null;// 发起人
	private TextView appr_detail_title = null;// 主题
	private TextView appro_detail_cs = null;// 抄送人
	private TextView appro_detail_stime = null;// 时间
	private TextView appro_detail_fqr_top = null;// 顶部发起人
	private TextView appr_detail_content = null;// 详细信息
	private TextView detail_people_up = null;
	private TextView appro_detail_jsr_fire_num = null;
	private TextView appro_detail_news_num = null;
	private ImageView appro_leftBtn = null;
	private LinearLayout detail_people_down = null;// 下拉
	private LinearLayout up_down_msg = null;
	private LinearLayout appro_detail_jsr_fire_show = null;
	private LinearLayout appro_detail_news_layout = null;
	ScrollView approval_scrollview;

	// 审核的拒绝,通过,转审;同意时候是有自己的dialog,拒绝,转审公用的一个

	List<Approval> data_a = new ArrayList<Approval>();
	/**
	 * Initiator and approver names copied from the detail response; only the initiator is put on
	 * screen.
	 */
	private String fqr = "";
	private String spr = "";
	/**
	 * Plan id used by the detail and log requests, resolved once in initData from whichever launch
	 * extra is present.
	 */
	private String id_plan = "";// 列表的id
	private String msg_mark = "";// 判断是否是点击消息的标志
	/*
	 * ======================审批详情接收的相关参数===================
	 */

	private String title = "";// 标题
	private String cs = "";// 抄送人
	private String content = "";// 内容
	private String file = "";// 附件
	private String time = "";// 时间
	/**
	 * Plan id taken from the detail response; every approve, reject or transfer request sends this
	 * value rather than id_plan, so operations only become possible once the detail request has
	 * succeeded.
	 */
	private String shift_plan_id = "";// shift

	// 审核的拒绝,转审,同意
	private ImageView Oa_bottom_shift = null;// 转审
	private ImageView Oa_bottom_refuse = null;// 拒绝
	private ImageView Oa_bottom_tongyi = null;// 同意
	private RelativeLayout oa_approval_layout_bottom = null;

	private Copy copy;// 抄送
	private String account = "";// 登陆成功后的账户信息
	// 转审人的id和名字
	private String a_UserId = "";
	/**
	 * Filled by spStr from the picker string; a_UserId is sent as the transfer target and is also
	 * passed to each dialog when it is built.
	 */
	private String a_UserName = "";
	/**
	 * Points at the receiver view of whichever dialog is showing when getUserData runs, so spStr
	 * can overwrite the raw picker text.
	 */
	private TextView pickReceiver = null;// 当前选人框(转审/拒绝框或同意框)的显示控件

	private Approval approval = null;

	// 附件列表
	private ListView appro_code_list = null;
	private FileAdapter fileAdapter = null;
	// 记录的相关信息
	// log的集合
	private List<NoteOrLogBean> log_list;

	// log 的单个属性
	private String log_name = "";// 记录名称
	/**
	 * Scratch values overwritten for each record while the log response is parsed; they end up
	 * holding the last record of that response.
	 */
	private String log_content = "";// 内容
	private String log_time = "";// 时间
	private String log_re_id = "";
	private String log_l_id = "";
	private String log_logPlanId = "";
	private String log_files = "";
	private String log_actionButton = "";
	/**
	 * Number of log records from the latest successful log response; it is shown as the badge and
	 * passed on as a string.
	 */
	private int LogAllNum;// 记录的数量
	private View naviView = null;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_approval_detail);

		// Read before any request is built, because every request sends this account value.
		account = (String) SPUtils.get(this, "SPU_UID", "");

		approval = (Approval) getIntent().getSerializableExtra("approval");
		copy = (Copy) getIntent().getSerializableExtra("copy");
		msg_mark = getIntent().getStringExtra("mark");
		initViews();
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		// Must run after the extras are read and before both requests, which read id_plan.
		initData();// 拿id
		// 详情接口
		getApprovalDetailMsg();
		// 审批记录接口
		getLogApprovalDetail();
		// 先跳转到最顶部
		approval_scrollview.smoothScrollTo(0, 0);
	}

	/**
	 * Refreshes the log list whenever the screen comes back, such as after returning from the log
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 审批记录接口
		getLogApprovalDetail();

	}

	/**
	 * A non-empty "mark" extra takes priority, so an id in the "plan_id" extra wins over approval
	 * and copy; if none is present, id_plan stays empty.
	 */
	private void initData() {
		if (!TextUtils.isEmpty(msg_mark)) {
			// 消息点过来的
			id_plan = getIntent().getStringExtra("plan_id");

		} else if (approval != null) {
			id_plan = approval.getPlan_id();
		} else if (copy != null) {
			id_plan = copy.getPlan_id();
		}
	}

	private void initViews() {
		// 顶部各个控件
		naviView = findViewById(R.id.appro_detail_navigator);

		appr_detail_fqr = (TextView) findViewById(R.id.appr_detail_fqr);
		appr_detail_title = (TextView) findViewById(R.id.appr_detail_title);
		appro_detail_cs = (TextView) findViewById(R.id.appro_detail_cs);
		appro_code_list = (ListView) findViewById(R.id.appro_code_list);
		appro_detail_stime = (TextView) findViewById(R.id.appro_detail_stime);
		appro_detail_fqr_top = (TextView) findViewById(R.id.appro_detail_fqr_top);
		appr_detail_content = (TextView) findViewById(R.id.detail_content_text);
		appro_leftBtn = (ImageView) findViewById(R.id.appro_leftBtn);
		oa_approval_layout_bottom = (RelativeLayout) findViewById(R.id.oa_approval_layout_bottom);
		Oa_bottom_shift = (ImageView) findViewById(R.id.Oa_bottom_shift);
		Oa_bottom_refuse = (ImageView) findViewById(R.id.Oa_bottom_refuse);
		Oa_bottom_tongyi = (ImageView) findViewById(R.id.Oa_bottom_tongyi);
		approval_scrollview = (ScrollView) findViewById(R.id.approval_scrollview);
		appro_leftBtn.setOnClickListener(this);
		Oa_bottom_shift.setOnClickListener(this);
		Oa_bottom_refuse.setOnClickListener(this);
		Oa_bottom_tongyi.setOnClickListener(this);
		// The three action buttons start disabled and without a tag; the detail handler enables
		// them and sets the tag that onClick casts to Integer.
		Oa_bottom_shift.setEnabled(false);
		Oa_bottom_refuse.setEnabled(false);
		Oa_bottom_tongyi.setEnabled(false);
		Oa_bottom_tongyi.setVisibility(View.VISIBLE);

		detail_people_down = (LinearLayout) findViewById(R.id.detail_people_down);
		detail_people_down.setOnClickListener(this);

		up_down_msg = (LinearLayout) findViewById(R.id.up_down_msg);
		up_down_msg.setOnClickListener(this);

		detail_people_up = (TextView) findViewById(R.id.detail_people_up);
		detail_people_up.setOnClickListener(this);

		appro_detail_jsr_fire_num = (TextView) findViewById(R.id.appro_detail_jsr_fire_num);
		appro_detail_news_num = (TextView) findViewById(R.id.appro_detail_news_num);

		appro_detail_news_layout = (LinearLayout) findViewById(R.id.appro_detail_news_layout);
		appro_detail_news_layout.setOnClickListener(this);
		appro_detail_jsr_fire_show = (LinearLayout) findViewById(R.id.appro_detail_jsr_fire_show);
		appro_detail_jsr_fire_show.setOnClickListener(this);
	}

	/**
	 * Time of the last accepted tap on the log entry, in milliseconds; used to drop repeated taps.
	 */
	long lastClick;

	/**
	 * The action-button cases can only run after the detail handler has enabled the button, so its
	 * tag already holds 60, 70 or 80.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appro_leftBtn:
			finish();
			break;
		case R.id.detail_people_down:
			// 向下展示
			up_down_msg.setVisibility(View.VISIBLE);

			break;
		case R.id.detail_people_up:
			// 向上隐藏
			up_down_msg.setVisibility(View.GONE);

			break;
		case R.id.appro_detail_jsr_fire_show:// 点击后到附件列表的位置
			// Computes the attachment list's offset inside the scroll content from two screen
			// positions plus the current scroll.
			int[] location = new int[2];
			int[] scrollLocation = new int[2];
			appro_code_list.getLocationOnScreen(location);
			approval_scrollview.getLocationOnScreen(scrollLocation);
			int x = location[0];
			// Example: list top at 900 on screen, scroll view top at 100, already scrolled 200,
			// gives y = 900 - 100 + 200 = 1000.
			int y = location[1] - scrollLocation[1] + approval_scrollview.getScrollY();

			approval_scrollview.scrollTo(0, y);

			break;
		case R.id.appro_detail_news_layout:
			// 跳转到记录的界面

			if (System.currentTimeMillis() - lastClick > 1000) {/* 防止点击过快 */

				// Taps less than 1000 ms after the previous accepted one are ignored; a tap at
				// 1500 ms after one at 1000 ms is dropped.
				Intent intent = new Intent(this, NoteorLogActivity.class);
				intent.putExtra("LogMsg", (Serializable) log_list);
				intent.putExtra("LogPlanId", id_plan);
				intent.putExtra("LogLogAllNum", String.valueOf(LogAllNum));
				startActivity(intent);

				lastClick = System.currentTimeMillis();
			}

			break;
		// Approve uses its own dialog; transfer and reject share initDialog and differ only by the
		// reg flag and the tag code.
		case R.id.Oa_bottom_tongyi:
			// 同意
			initAgreeDialog((Integer) Oa_bottom_tongyi.getTag(), false, false);

			break;
		case R.id.Oa_bottom_shift:
			// 转审
			initDialog((Integer) Oa_bottom_shift.getTag(), true, false);

			break;
		case R.id.Oa_bottom_refuse:
			// 拒绝
			initDialog((Integer) Oa_bottom_refuse.getTag(), false, false);

			break;
		}
	}

	// 转审和拒绝公用的dialog
	public void initDialog(final int status_value, Boolean reg, Boolean rg) {

		// The dialog callback supplies the typed remark as name; its second argument is not used
		// here.
		MyCustomDialog dialog = new MyCustomDialog(this, a_UserId, "提示", reg, rg,
				new MyCustomDialog.OnCustomDialogListener() {
					@Override
					public void back(String name, String time) {
						switch (status_value) {
						// Transfer also sends approval_userid, so a receiver must have been picked
						// through getUserData first, otherwise a_UserId is still empty.
						case 60:// 转审
							RequestParams param1 = new RequestParams();
							param1.put("account", account);
							param1.put("planId", shift_plan_id);
							param1.put("remark", name);
							param1.put("status_value", status_value);
							param1.put("approval_userid", a_UserId);// 转谁
							String url_operationApproval_shift = "http://oa.example/api.php/Api/MobileOffice/index/port/12?";
							getOperationApproval(param1, url_operationApproval_shift);
							break;
						// Approve and reject send the same fields as transfer minus the target
						// user; the server tells them apart only by status_value.
						case 70:// 同意
						case 80:// 拒绝
							RequestParams param2 = new RequestParams();
							param2.put("account", account);
							param2.put("planId", shift_plan_id);
							param2.put("remark", name);
							param2.put("status_value", status_value);// 提交
							String url_operationApproval = "http://oa.example/api.php/Api/MobileOffice/index/port/12?";
							getOperationApproval(param2, url_operationApproval);

							break;
						}

					}
				});

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	// 同意
	public void initAgreeDialog(final int status_value, Boolean reg, Boolean rg) {

		// Only codes 70 and 80 are handled in the callback; any other code closes the dialog
		// without a request.
		MyCustomDereDialog dialog = new MyCustomDereDialog(this, a_UserId, "提示", reg, rg,
				new MyCustomDereDialog.OnCustomDialogListener() {

					@Override
					public void back(String name, String time) {
						switch (status_value) {

						case 70:// 同意
						case 80:// 拒绝
							RequestParams param2 = new RequestParams();
							param2.put("account", account);
							param2.put("planId", shift_plan_id);
							param2.put("remark", name);
							param2.put("status_value", status_value);// 提交
							String url_operationApproval = "http://oa.example/api.php/Api/MobileOffice/index/port/12?";

							getOperationApproval(param2, url_operationApproval);

							break;
						}
					}

				});

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	/*
	 * 转审列表人重写
	 */
	@Override
	public void getUserData(String str) {
		// The picker result arrives here as one string in the form name&id.
		super.getUserData(str);

		// If the approve dialog is open, its picker and receiver are used; otherwise the shared
		// transfer/reject dialog's are.
		boolean dere = MyCustomDereDialog.instance != null && MyCustomDereDialog.instance.isShowing();
		android.app.Dialog pick = dere ? MyCustomDereDialog.instance.MyCD : MyCustomDialog.instance.MyCD;
		pickReceiver = dere ? MyCustomDereDialog.instance.receiver : MyCustomDialog.instance.receiver;
		// Closes the picker first so the chosen value shows in the dialog underneath.
		if (pick.isShowing()) {
			pick.dismiss();
		}
		// 显示获取的转审人
		pickReceiver.setText(str);

		// The raw string shown above is replaced at once by the name part.
		spStr(str);

	}

	// 截取str,&前是名字,&后是id
	private void spStr(String str) {

		// Splits at the first '&': "abc&17" gives name "abc" and id "17". Without '&' both fields
		// keep their earlier values.
		int length = str.length();
		for (int i = 0; i < length; i++) {
			if (CommonUtils.containsAny(str, "&")) {

				a_UserName = str.substring(0, str.indexOf("&"));
				a_UserId = str.substring(str.indexOf("&") + 1, length);

				break;
			}
		}
		// Shows only the name part; the id stays hidden in a_UserId.
		pickReceiver.setText(a_UserName);
	}

	/*
	 * 审批记录
	 * 
	 * 传值: account:用户id planId:审批计划id limit: 分页
	 * 
	 * 返回值: userName:记录人 userContent:记录 time:记录时间
	 */
	private void getLogApprovalDetail() {

		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", id_plan);
		// Paging window sent as the fixed string "0,100".
		params.put("limit", "0,100");
		String url_co_log = "http://oa.example/api.php/Api/MobileOffice/index/port/9?";
		mHttpClient.post(url_co_log, params, appHandler);

	}

	/**
	 * Parses the log response; a STATUS other than 0 leaves the list and badge unchanged without
	 * any message.
	 */
	private AsyncHttpResponseHandler appHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String strResult;
			try {
				strResult = new String(arg2);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONArray optJSONArray = json.getJSONArray("data");

					// Only a non-empty data array builds a new list; an empty one sets the count
					// to 0 but keeps the previous log_list.
					if (optJSONArray.length() != 0 && String.valueOf(optJSONArray.length()) != null
							&& !"".equals(String.valueOf(optJSONArray.length()))) {
						// The list is built separately and swapped in at the end, so a parse error
						// part-way keeps the previous list.
						List<NoteOrLogBean> newList = new ArrayList<NoteOrLogBean>();

						for (int i = 0; i < optJSONArray.length(); i++) {
							JSONObject jsonObject2 = optJSONArray.getJSONObject(i);

							// These five fields may be JSON null and become empty strings;
							// userName, userContent and time are required, and a missing one
							// throws JSONException, which shows the parse-error toast.
							boolean b_re_id = jsonObject2.isNull("re_id");
							boolean b_l_id = jsonObject2.isNull("l_id");
							boolean b_logPlanId = jsonObject2.isNull("logPlanId");
							boolean b_files = jsonObject2.isNull("files");
							boolean b_actionButton = jsonObject2.isNull("actionButton");
							// 为空的情况下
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

								log_logPlanId = jsonObject2.getString("logPlanId");
							}

							if (b_files) {

								log_files = "";
							} else {

								log_files = jsonObject2.getString("files");
							}

							if (b_actionButton) {

								log_actionButton = "";
							} else {

								log_actionButton = jsonObject2.getString("actionButton");
							}
							/*
							 * 必须有
							 */
							log_name = jsonObject2.getString("userName");
							log_content = jsonObject2.getString("userContent");
							log_time = jsonObject2.getString("time");

							// 放置到集合
							NoteOrLogBean bean = new NoteOrLogBean();
							bean.setTime(log_time);
							bean.setUserContent(log_content);
							bean.setUserName(log_name);
							bean.setRe_id(log_re_id);
							bean.setL_id(log_l_id);
							bean.setLogPlanId(log_logPlanId);
							bean.setFiles(log_files);
							bean.setActionButton(log_actionButton);

							newList.add(bean);
						}

						log_list = newList;
						LogAllNum = newList.size();
					} else {
						LogAllNum = 0;
					}
					// The log entry is shown only after a STATUS 0 response, even when the count
					// is 0.
					appro_detail_news_num.setText(LogAllNum + "");
					appro_detail_news_layout.setVisibility(View.VISIBLE);

				}
			} catch (JSONException e) {
				Toast.makeText(ApprovalDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			Toast.makeText(ApprovalDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
		}
	};

	/*
	 * 详情接口, 需要参数 account:用户id planId:审批计划
	 */
	private void getApprovalDetailMsg() {

		// This progress dialog is dismissed on every outcome of appdetailHandler, both success and
		// failure.
		progressDialog = new CustomProgressDialog(this, "正在加载...");
		progressDialog.show();

		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", id_plan);
		String url_app_de = "http://oa.example/api.php/Api/MobileOffice/index/port/7?";

		mHttpClient.post(url_app_de, params, appdetailHandler);

	}

	String endtime = "";
	/**
	 * Fills the screen from the detail response; any missing plan field throws JSONException,
	 * which shows a toast and closes the screen.
	 */
	private AsyncHttpResponseHandler appdetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				String strResult = new String(arg2);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONObject jsonObject = json.getJSONObject("data");
					cs = jsonObject.getString("plan_copyusername");// 抄送人
					content = jsonObject.getString("plan_content");// 内容
					fqr = jsonObject.getString("plan_addusername");// 发起人
					spr = jsonObject.getString("plan_exeusername");// 审批人
					title = jsonObject.getString("plan_title");// 标题
					file = jsonObject.getString("plan_file");// 附件
					shift_plan_id = jsonObject.getString("plan_id");// 计划id
					time = jsonObject.getString("plan_operatetime");// 计划时间

					// 判断是有附件
					if ("1".equals(file)) {// 有
						// 显示和加载数据
						appro_detail_jsr_fire_show.setVisibility(View.VISIBLE);
						// 加载的是json数组
						String attaches_file = jsonObject.getString("files");
						// The "files" value is a JSON array string parsed into FileLoadBean items;
						// the count badge is set only for a non-empty list.
						List<FileLoadBean> arrayfile = JSON.parseArray(attaches_file, FileLoadBean.class);

						if (arrayfile != null && arrayfile.size() != 0) {
							fileAdapter = new FileAdapter(ApprovalDetail.this, arrayfile);
							appro_code_list.setAdapter(fileAdapter);
							appro_detail_jsr_fire_num.setText(arrayfile.size() + "");
						}

					} else {

						appro_detail_jsr_fire_show.setVisibility(View.GONE);
					}

					// 展示在界面上

					appro_detail_cs.setText(cs);

					appro_detail_fqr_top.setText(fqr);
					appro_detail_stime.setText(CommonUtils.getStrTime(time));
					appr_detail_title.setText(title);
					// Plan content is rendered as HTML rather than plain text.
					appr_detail_content.setText(Html.fromHtml(content));

					// 审核的开通权限
					boolean abStr = jsonObject.isNull("actionButton");
					// A null actionButton means the user may not act, so the whole bottom bar is
					// hidden.
					if (abStr) {
						// 没有可操作的按钮,隐藏底部
						oa_approval_layout_bottom.setVisibility(View.GONE);
					} else {
						// 有就进入数组判断
						JSONArray actionButton_array = jsonObject.getJSONArray("actionButton");

						for (int i = 0; i < actionButton_array.length(); i++) {
							// Each entry's "value" passes through CommonUtils.getNumber before
							// conversion; codes other than 60, 70 and 80 are ignored, and any
							// button not listed stays disabled.
							int value = Integer.valueOf(CommonUtils
									.getNumber(actionButton_array.getJSONObject(i).getString("value")));
							switch (value) {

							case 60:// 同意转审 按钮开通
								Oa_bottom_shift.setEnabled(true);
								Oa_bottom_shift.setTag(value);// +tag传递过去判断请求不同接口
								break;
							case 70:// 通过 按钮开通
								Oa_bottom_tongyi.setEnabled(true);
								Oa_bottom_tongyi.setTag(value);// +tag传递过去判断请求不同接口
								break;

							case 80:// 不通过 按钮开通
								Oa_bottom_refuse.setEnabled(true);
								Oa_bottom_refuse.setTag(value);// +tag传递过去判断请求不同接口
								break;

							}

						}
					}
					// Closes the loading dialog only after the UI and buttons have been filled in.
					if (progressDialog.isShowing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				} else {
					// A STATUS other than 0 closes the screen, since nothing can be shown or acted
					// on.
					Toast.makeText(ApprovalDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
					finish();
					if (progressDialog.isShowing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			} catch (JSONException e) {
				// A parse error is handled like a failed request: toast, close the screen and
				// dismiss the loading dialog.
				Toast.makeText(ApprovalDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
				finish();
				if (progressDialog.isShowing() && progressDialog != null) {
					progressDialog.dismiss();
				}
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			Toast.makeText(ApprovalDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
			finish();
			if (progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	/*
	 * 通过,拒绝,转审
	 */
	private void getOperationApproval(RequestParams params, String url) {
		// All three operations share optHandler, so the result handling is the same for each.
		mHttpClient.post(url, params, optHandler);
	}

	/**
	 * STATUS 0 closes the screen after a success toast; any other outcome shows "操作失败" and keeps
	 * the screen open, so the user can try again.
	 */
	private AsyncHttpResponseHandler optHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String strResult;
			try {
				strResult = new String(arg2);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					Toast.makeText(ApprovalDetail.this, "成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ApprovalDetail.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(ApprovalDetail.this, "操作失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			Toast.makeText(ApprovalDetail.this, "操作失败", Toast.LENGTH_SHORT).show();
		}
	};

}
