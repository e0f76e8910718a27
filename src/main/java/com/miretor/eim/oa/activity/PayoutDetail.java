/*
 * Shows one plan record. It resolves the plan id from the launching Intent, posts it with the
 * stored account to fetch the details and the follow-up log, and fills the text views, attachment
 * list and progress bar. It also enables the bottom action buttons whose codes the server lists in
 * actionButton. Each enabled button keeps its action code as its view tag, and a click opens a
 * remark dialog whose callback posts that code back; a successful post closes the screen. Dragging
 * the progress bar asks for confirmation and then either posts the new percentage or, at 100,
 * submits the plan. The seek_choose flag and the num_progress/receiver_progress pair are shared by
 * the seek listener, the dialog buttons and the progress handler.
 */
package com.miretor.eim.oa.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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
import com.miretor.eim.oa.bean.Payout;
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

public class PayoutDetail extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Set to the newest instance in onCreate so other code can reach the open screen; nothing here
	 * clears it.
	 */
	public static PayoutDetail instance =null;
	/**
	 * Confirmation dialog builder made by the last progress change that seek_choose did not
	 * suppress; onStopTrackingTouch shows it when the finger lifts, and it stays null until the
	 * first such change.
	 */
	private AlertDialog.Builder aa;
	/**
	 * One asynchronous client sends every request on this screen; each request names the handler
	 * that receives its reply.
	 */
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	/**
	 * Executor names split on commas; only the length is used, as the executor count.
	 */
	private String[] others=null;
	private TextView pay_detail_cs=null;
	private TextView pay_detail_zxr=null;
	private TextView pay_detail_fqr_top=null;
	private TextView pay_detail_zxr_top=null;
	private TextView pay_detail_zxr_num=null;
	private TextView pay_detail_qs_time=null;
	private TextView pay_detail_end_time=null;
	private TextView pay_detail_title=null;
	private TextView pay_detail_content=null;
	private TextView pay_detail_jsr_fire_num=null;
	private ImageView pay_leftBtn=null;
    private TextView pay_detail_people_up=null;
    private SeekBar pay_seekBar = null;
    /**
     * While true, onProgressChanged only updates the percent label and builds no dialog. It is
     * raised after a dialog is built, so later moves in the same drag don't rebuild it, and it is
     * also raised around programmatic resets of the bar.
     */
    private Boolean seek_choose = false;
    private TextView pay_detail_baifenbi = null;
    private List<Payout> data_p = new ArrayList<Payout>();
    private String datat = "";
    
    private String fqr = "";
    private String zxr = "";
    /**
     * Plan id sent with the detail and log requests; every action and progress post uses
     * shift_plan_id from the detail reply instead.
     */
    private String id_plan = "";
    private String p_starttime = "";
    private String p_endtime = "";
    public String endtime = "";
    private String title = "";
    private String cs = "";
    private String content = "";
    /**
     * Last progress the server confirmed, as a digit string. The bar is reset to it when a change
     * is refused, fails or is cancelled, and an empty value means 0.
     */
    private String num_progress = "";
    /**
     * Value the user last moved the bar to, as sent by ChangeSeekBar; it is copied into
     * num_progress only once the server accepts it.
     */
    private String receiver_progress ="";
    private String load_fileString = "";
    private String msg_mark = "";
    private String file ="";
    private String shift_plan_id ="";
    private LinearLayout pay_detail_zxr_fire_show = null;
    private RelativeLayout  pay_layout_bottom = null;
    private com.miretor.eim.utils.CustomProgressDialog pd ;
    private ImageView Oa_bottom_shift = null,Oa_bottom_cancel=null,Oa_bottom_refuse = null,
    		 Oa_bottom_agree = null;
    ImageView Oa_bottom_delay = null;
    private String account = "" ;
    /**
     * Id of the person picked in a dialog, split out of a "name&id" string by spStr; it is sent as
     * transfer_userid for code 49 and passed into both dialogs.
     */
    public  String p_UserId ="";
    private String p_UserName ="";
    private TextView pickReceiver = null;// 当前选人框(取消/延期/转派框或提交框)的显示控件
    private String status_value = "";
    private TextView Oa_bottom_refusetext = null,Oa_bottom_agreetext = null;
    private LinearLayout pay_detail_news_layout = null;
    private TextView pay_detail_news_num = null;
    private Payout payout = null;
	private ListView pay_code_list = null;
	private FileAdapter fileAdapter = null;
	private View naviView = null;
	ScrollView payout_scrollerview = null;
	private LinearLayout up_down_msg = null;
	private LinearLayout detail_people_down	= null;
	/**
	 * Rebuilt on each non-empty log reply and handed to the log screen; it is null until the first
	 * non-empty reply arrives.
	 */
	private List<NoteOrLogBean> log_list = null;
	/**
	 * Entry count from the last log reply, passed to the log screen as a string.
	 */
	private int LogAllNum ;
	/**
	 * Loading dialog shown only around the detail request; each outcome of that request dismisses
	 * it.
	 */
	private CustomProgressDialog Gpd = null;
	/**
	 * The log_ fields below are scratch space for one log entry and are overwritten for each array
	 * element.
	 */
	private String log_name="";
	private String log_content="";
	private String log_time="";
	private String log_re_id="";
	private String log_l_id="";
	private String log_logPlanId="";
	private String log_files="";
	private String log_actionButton="";
	private Copy copy = null;
	
	/**
	 * Order matters here: the account and Intent extras must be read before initData resolves
	 * id_plan, and id_plan must be set before the detail and log requests that send it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_payput_detail);
		instance = this;
		// Falls back to an empty account when none was saved.
		account = (String) SPUtils.get(this, "SPU_UID", "");
		payout = (Payout) getIntent().getSerializableExtra("payout");
		copy = (Copy) getIntent().getSerializableExtra("copy");
		msg_mark=getIntent().getStringExtra("mark");
		initViews();
		
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		initData();
		getPayoutDetailMsg();
		getLogDetail();
		payout_scrollerview.smoothScrollTo(0, 0);
	}
	/**
	 * Time of the last accepted tap on the log row; taps within 1000 ms of it are ignored so the
	 * log screen is not opened twice.
	 */
	long lastClick;
	@Override
	protected void onResume() {
		super.onResume();
		getLogDetail();
	}

	private void initViews() {
		naviView = findViewById(R.id.payput_detail_navigator);
		pay_seekBar = (SeekBar) findViewById(R.id.pay_seekBar);
		pay_seekBar.setOnSeekBarChangeListener(oscListener);
		pay_detail_cs = (TextView) findViewById(R.id.pay_detail_cs);
		pay_detail_zxr = (TextView) findViewById(R.id.pay_detail_zxr);
		pay_detail_fqr_top = (TextView) findViewById(R.id.pay_detail_fqr_top);
		pay_detail_zxr_top = (TextView) findViewById(R.id.pay_detail_zxr_top);
		pay_detail_zxr_num = (TextView) findViewById(R.id.pay_detail_zxr_num);
		pay_detail_qs_time = (TextView) findViewById(R.id.pay_detail_qs_time);
		pay_detail_end_time = (TextView) findViewById(R.id.pay_detail_end_time);
		pay_detail_title = (TextView) findViewById(R.id.pay_detail_title);
		pay_detail_content = (TextView) findViewById(R.id.detail_content_text);
		pay_detail_jsr_fire_num = (TextView) findViewById(R.id.pay_detail_jsr_fire_num);
		pay_leftBtn = (ImageView)findViewById(R.id.pay_leftBtn);
		pay_detail_news_num = (TextView)findViewById(R.id.pay_detail_news_num);
		pay_detail_baifenbi = (TextView)findViewById(R.id.pay_detail_baifenbi);
		pay_detail_zxr_fire_show = (LinearLayout) findViewById(R.id.pay_detail_zxr_fire_show);
		pay_detail_zxr_fire_show.setOnClickListener(this);
		pay_detail_news_layout = (LinearLayout)findViewById(R.id.pay_detail_news_layout);
		pay_detail_news_layout.setOnClickListener(this);
		
		up_down_msg = ( LinearLayout)findViewById(R.id.up_down_msg);
		up_down_msg.setOnClickListener(this);
		detail_people_down	= ( LinearLayout)findViewById(R.id.detail_people_down);
		detail_people_down.setOnClickListener(this);
		pay_detail_people_up = (TextView)findViewById(R.id.pay_detail_people_up);
		pay_detail_people_up.setOnClickListener(this);
		
	    pay_layout_bottom = (RelativeLayout) findViewById(R.id.pay_layout_bottom);
		
		
		Oa_bottom_shift = (ImageView) findViewById(R.id.Oa_bottom_shift);
		Oa_bottom_cancel = (ImageView) findViewById(R.id.Oa_bottom_cancel);
		Oa_bottom_refuse = (ImageView) findViewById(R.id.Oa_bottom_refuse);
		Oa_bottom_refuse.setVisibility(View.GONE);
		
		Oa_bottom_delay = (ImageView) findViewById(R.id.Oa_bottom_delay);
		Oa_bottom_delay.setVisibility(View.VISIBLE);
		
		Oa_bottom_agree = (ImageView) findViewById(R.id.Oa_bottom_agree);
		
		pay_leftBtn.setOnClickListener(this);
		Oa_bottom_shift.setOnClickListener(this);
		Oa_bottom_cancel.setOnClickListener(this);
		Oa_bottom_refuse.setOnClickListener(this);
		Oa_bottom_delay.setOnClickListener(this);
		Oa_bottom_agree.setOnClickListener(this);
		
		// Every action button starts disabled. The detail handler enables only those whose codes
		// the server returns and stores each code as the tag that onClick reads.
		Oa_bottom_shift.setEnabled(false);
		Oa_bottom_cancel.setEnabled(false);
		Oa_bottom_refuse.setEnabled(false);
		Oa_bottom_delay.setEnabled(false);
		Oa_bottom_agree.setEnabled(false);
		
		payout_scrollerview = (ScrollView) findViewById(R.id.payout_scrollerview);
		
		pay_code_list = (ListView) findViewById(R.id.pay_code_list);
		// initViews runs before any reply, so num_progress is still empty and the bar starts
		// disabled; the detail handler re-enables it.
		if (!TextUtils.isEmpty(num_progress)) {
			pay_detail_news_num = (TextView) findViewById(R.id.pay_detail_news_num);
		} else {
			pay_seekBar.setEnabled(false);
		}
	}
	/**
	 * On a press outside the focused EditText the keyboard is hidden; the event is always passed
	 * on so normal handling still happens.
	 */
	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		//屏蔽屏幕下的软键盘
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	};
	//屏蔽屏幕下的软键盘
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}
	/**
	 * A view that is not attached has no window token, so nothing is hidden in that case.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@SuppressLint("NewApi")
	private void initData() {
		if(!TextUtils.isEmpty(msg_mark)){
			id_plan = getIntent().getStringExtra("plan_id");
		}else{
			if(null != payout){
				id_plan = payout.getPlan_id();
			}else if(null != copy){//抄送
				id_plan = copy.getPlan_id();

			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//任务执行人在这
		case R.id.detail_people_down:
			up_down_msg.setVisibility(View.VISIBLE);
			break;
		case R.id.pay_leftBtn:
			finish();
			break;
		case R.id.pay_detail_zxr_fire_show:
			// Scrolls so the attachment list sits at the top of the ScrollView. The list's screen
			// top minus the ScrollView's screen top gives its offset in the visible area, and
			// adding scrollY turns that into a content position. Example: list at 900, scroll view
			// at 200 and scrollY 100 give 800.
			int location[] = new int[2];
			int[] scrollLocation = new int[2];
			pay_code_list.getLocationOnScreen(location);
			payout_scrollerview.getLocationOnScreen(scrollLocation);
			int x = location[0];
			int y = location[1] - scrollLocation[1] + payout_scrollerview.getScrollY();
			payout_scrollerview.smoothScrollTo(0, y);
				break;
		case R.id.pay_detail_people_up:
			up_down_msg.setVisibility(View.GONE);
			break;
		case R.id.pay_detail_news_layout:
			if (System.currentTimeMillis() - lastClick > 1000) {
				Intent intent = new Intent(PayoutDetail.this,
						NoteorLogActivity.class);

				// log_list may still be null here if no non-empty log reply has arrived yet.
				intent.putExtra("LogMsg", (Serializable) log_list);
				intent.putExtra("LogPlanId", id_plan);
				intent.putExtra("LogLogAllNum", String.valueOf(LogAllNum));
				startActivity(intent);
				lastClick = System.currentTimeMillis();
			}
			break;
		case R.id.Oa_bottom_shift:
			
			// The button became clickable only when the detail handler enabled it and set this
			// Integer tag. The two flags are passed to the dialog unchanged: shift passes
			// true,false, cancel false,false and delay false,true.
			initDialog((Integer) Oa_bottom_shift.getTag(),true,false);
			break;
		case R.id.Oa_bottom_cancel:
		
			initDialog((Integer) Oa_bottom_cancel.getTag(),false,false);
			break;
		case R.id.Oa_bottom_delay:
		
			initDialog((Integer) Oa_bottom_delay.getTag(),false,true);
			
			break;
		case R.id.Oa_bottom_agree:
			
			// Only the agree button opens the MyCustomDereDialog variant.
			initJJDialog((Integer) Oa_bottom_agree.getTag(),false,false);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取任务详情
	 */
	private void getPayoutDetailMsg() {
		
		Gpd = new CustomProgressDialog(PayoutDetail.this, "正在加载...");
		Gpd.show();
		
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", id_plan);
		String url_pay_de = "http://oa.example/api.php/Api/MobileOffice/index/port/7?";
		// The reply is handled by paydetailHandler; the loading dialog stays up until then.
		mHttpClient.post(url_pay_de, params, paydetailHandler);
	}

	/**
	 * Parses the detail reply. STATUS 0 fills the screen; any other status, malformed JSON or a
	 * network failure shows the parse-error toast and closes the activity.
	 */
	private AsyncHttpResponseHandler paydetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {
				// Decoded with the platform default charset.
				String strResult = new String(responseBody);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONObject jsonObject = json.getJSONObject("data");
					
					cs = jsonObject.getString("plan_copyusername");
					content = jsonObject.getString("plan_content");
					zxr = jsonObject.getString("plan_exeusername");
					p_starttime = jsonObject.getString("plan_stime");
					p_endtime = jsonObject.getString("plan_etime");
					title = jsonObject.getString("plan_title");
					fqr = jsonObject.getString("plan_addusername");
					file = jsonObject.getString("plan_file");
					shift_plan_id = jsonObject.getString("plan_id");
					num_progress = jsonObject.getString("plan_progress");//进度
					// The raw progress is cleaned by getStr before it is shown and parsed; an
					// empty result puts the bar at 0.
					num_progress = CommonUtils.getStr(num_progress);
					pay_detail_baifenbi.setText(num_progress+"%");
					// Like any setProgress that changes the value, this call runs
					// onProgressChanged.
					pay_seekBar.setProgress(TextUtils.isEmpty(num_progress) ? 0 : Integer.parseInt(num_progress));
					pay_seekBar.setEnabled(true);
					
					// Only a plan_file of "1" shows the attachment block and reads "files", which
					// fastjson parses into FileLoadBean items. A null or empty list leaves the
					// adapter and the count unset.
					if("1".equals(file)){
						pay_detail_zxr_fire_show.setVisibility(View.VISIBLE);
						String attaches_file = jsonObject.getString("files");
						List<FileLoadBean> arrayfile = JSON.parseArray(attaches_file,FileLoadBean.class);
						if(null != arrayfile && 0 != arrayfile.size()){
							fileAdapter = new FileAdapter(PayoutDetail.this, arrayfile);
							pay_code_list.setAdapter(fileAdapter);
							pay_detail_jsr_fire_num.setText(arrayfile.size()+"");
						}
					
					}else{
						pay_detail_zxr_fire_show.setVisibility(View.GONE);
						
					}

					pay_detail_cs.setText(cs + "");
					// The content is rendered as HTML.
					pay_detail_content.setText(Html.fromHtml(content));
					pay_detail_qs_time.setText(CommonUtils.getStrTime(p_starttime));
					pay_detail_end_time.setText(CommonUtils.getStrTime(p_endtime));
					pay_detail_title.setText(title);
					pay_detail_fqr_top.setText(fqr);
					pay_detail_zxr.setText(zxr);
					pay_detail_zxr_top.setText(zxr);
					// The count is the number of comma-separated names: "A,B,C" gives 3, and an
					// empty string still gives 1.
					others = zxr.split(",");
					pay_detail_zxr_num.setText(others.length+"");
			
					
					// A missing or JSON-null actionButton hides the whole bottom bar.
					boolean abStr = jsonObject.isNull("actionButton");
					
				
					
					if(abStr == true){
						pay_layout_bottom.setVisibility(View.GONE);
					}else{
						JSONArray actionButton_array =jsonObject.getJSONArray("actionButton");
				
						for (int i = 0; i < actionButton_array.length(); i++) {
							JSONObject jsonObject_value =  actionButton_array.getJSONObject(i);
							// getNumber pulls the number from each value. Each known code enables
							// one button and tags it, so codes 20 and 49 make the cancel and shift
							// buttons usable. Any unknown code hides the entire bar, even when
							// other codes in the same array enabled buttons.
							int value = Integer.valueOf(CommonUtils.getNumber(jsonObject_value.getString("value")));
							switch (value) {
							//取消：20 30
							case 20:
							case 30:
								Oa_bottom_cancel.setEnabled(true);
								Oa_bottom_cancel.setTag(value);
								break;
							//延时：40 45
							case 40:
							case 45:
								Oa_bottom_delay.setEnabled(true);
								Oa_bottom_delay.setTag(value);
								break;
							//转移 49
							case 49:
								Oa_bottom_shift.setEnabled(true);
								Oa_bottom_shift.setTag(value);
								break;
							//提交 200
							case 200:
								Oa_bottom_agree.setEnabled(true);
								Oa_bottom_agree.setTag(value);
								break;
							
							default:		//暂无操作权限
								pay_layout_bottom.setVisibility(View.GONE);
								break;
							}
						
						}
					}
					
					if (Gpd.isShowing() && Gpd!=null) {
						Gpd.dismiss();
					}
				} else {
					// A non-zero status closes the screen instead of showing partial data.
					Toast.makeText(PayoutDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
					finish();
					if (Gpd.isShowing() && Gpd!=null) {
						Gpd.dismiss();
					}
				}

			} catch (JSONException e) {
				Toast.makeText(PayoutDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
				finish();
				if (Gpd.isShowing() && Gpd!=null) {
					Gpd.dismiss();
				}
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(PayoutDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
			finish();
			if (Gpd.isShowing() && Gpd!=null) {
				Gpd.dismiss();
			}
		}
	};

	/**
	 * Opens MyCustomDialog with the picked user id and the two flags. When it reports back with a
	 * remark and an end time, the button's code picks the request. Every code sends account,
	 * planId, remark and status_value; 40 and 45 add the converted later time and send nothing,
	 * only a toast, if no time was given; 49 adds the picked user; unknown codes post nothing.
	 */
	public void initDialog(final int status_value,final boolean reg,final boolean rg){
		MyCustomDialog dialog = new MyCustomDialog(PayoutDetail.this,p_UserId, "提示",reg,rg,
				new MyCustomDialog.OnCustomDialogListener() {					
					@Override
					public void back(String name, String endtime) {
						
						switch (status_value) {
						case 20:
						case 30:
						case 200:
							RequestParams params = new RequestParams();
							params.put("account", account);
							params.put("planId", shift_plan_id);
							params.put("remark", name);	
							params.put("status_value", status_value);
							
							getOperationApproval(params,"http://oa.example/api.php/Api/MobileOffice/index/port/12?");
							
							break;
						//延时 40  45
						case 40:
						case 45:
							RequestParams params3 = new RequestParams();
							params3.put("account", account);
							params3.put("planId", shift_plan_id);
							params3.put("remark", name);	
							params3.put("status_value", status_value);
							params3.put("plan_latertime", CommonUtils.getChangeTime(endtime));
							if (endtime.equals("")) {
								Toast.makeText(PayoutDetail.this, "时间不可以为空", 2).show();
							}else {
								
								getOperationApproval(params3,"http://oa.example/api.php/Api/MobileOffice/index/port/12?");
							
							}
							break;
						//转移 49
						case 49:
							RequestParams params2 = new RequestParams();
							params2.put("account", account);
							params2.put("planId", shift_plan_id);
							params2.put("remark", name);	
							params2.put("status_value", status_value);
							params2.put("transfer_userid", p_UserId);	

							getOperationApproval(params2,"http://oa.example/api.php/Api/MobileOffice/index/port/12?");
							break;

						default:
							break;
						}
												
					}
				});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
	
	/**
	 * Uses the same code-to-request mapping as initDialog, but built on MyCustomDereDialog; here
	 * it is opened from the agree button with code 200.
	 */
	public void initJJDialog(final int status_value,final boolean reg,final boolean rg){
		MyCustomDereDialog dialog = new MyCustomDereDialog(PayoutDetail.this, p_UserId,"提示", reg, rg,new MyCustomDereDialog.OnCustomDialogListener() {
			
			@Override
			public void back(String name, String endtime) {
				switch (status_value) {
				case 20:
				case 30:
				case 200:
					RequestParams params = new RequestParams();
					params.put("account", account);
					params.put("planId", shift_plan_id);
					params.put("remark", name);	
					params.put("status_value", status_value);
					
					getOperationApproval(params,"http://oa.example/api.php/Api/MobileOffice/index/port/12?");
					
					break;
				//延时 40  45
				case 40:
				case 45:
					RequestParams params3 = new RequestParams();
					params3.put("account", account);
					params3.put("planId", shift_plan_id);
					params3.put("remark", name);	
					params3.put("status_value", status_value);
					params3.put("plan_latertime", CommonUtils.getChangeTime(endtime));
					if (endtime.equals("")) {
						Toast.makeText(PayoutDetail.this, "时间不可以为空", 2).show();
					}else {
						getOperationApproval(params3,"http://oa.example/api.php/Api/MobileOffice/index/port/12?");
					
					}
					break;
				//转移 49
				case 49:
					RequestParams params2 = new RequestParams();
					params2.put("account", account);
					params2.put("planId", shift_plan_id);
					params2.put("remark", name);	
					params2.put("status_value", status_value);
					params2.put("transfer_userid", p_UserId);	

					getOperationApproval(params2,"http://oa.example/api.php/Api/MobileOffice/index/port/12?");
					break;

				default:
					break;
				}
			
				
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
	
	/**
	 * Receives a picked user string. The active dialog is MyCustomDereDialog's instance if that
	 * one is showing; otherwise MyCustomDialog's instance is used, and it must be non-null. That
	 * dialog's MyCD is closed if it is open, and its receiver view gets the choice.
	 */
	@Override
	public void getUserData(String str) {
		super.getUserData(str);
		boolean dere = MyCustomDereDialog.instance != null && MyCustomDereDialog.instance.isShowing();
		android.app.Dialog pick = dere ? MyCustomDereDialog.instance.MyCD : MyCustomDialog.instance.MyCD;
		pickReceiver = dere ? MyCustomDereDialog.instance.receiver : MyCustomDialog.instance.receiver;
		if(pick.isShowing()){
			pick.dismiss();
		}
		// The raw string shown here is replaced by the name alone once spStr has split it.
		pickReceiver.setText(str);
		spStr(str);
	}
	//以&为间距将名字和id进行分离
		private void spStr(String text) {		
			// Splits at the first &: "Li&1024" gives p_UserName "Li" and p_UserId "1024". The
			// check does not depend on i, so it either matches on the first pass and breaks or
			// never matches. Without a match, both fields keep their earlier values and the
			// receiver shows the earlier name.
			int length = text.length();
			for (int i = 0; i < length; i++) {
				if(CommonUtils.containsAny(text, "&")){
					p_UserName = text.substring(0, text.indexOf("&"));
					p_UserId = text.substring(text.indexOf("&")+1, length);
					break;
				}
			}
			pickReceiver.setText(p_UserName);
			Log.i("xxxxx", p_UserName);
			Log.i("xxxxx", p_UserId);
		}
	/**
	 * 进度条设置
	 */
	private void ChangeSeekBar(){

		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", shift_plan_id);
		params.put("progress", receiver_progress);
		
		String url_change_seek = "http://oa.example/api.php/Api/MobileOffice/index/port/14?";
		mHttpClient.post(url_change_seek, params, seeksuccessHandler);
	}
	/**
	 * Shows the error toast and puts the bar back to the last confirmed value. seek_choose is
	 * raised around setProgress so the reset does not build a new confirmation dialog.
	 */
	private void revertSeekBar() {
		Toast.makeText(PayoutDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
		seek_choose = true;
		pay_seekBar.setProgress(TextUtils.isEmpty(num_progress) ? 0 : Integer.parseInt(num_progress));
		seek_choose = false;
	}
		AsyncHttpResponseHandler seeksuccessHandler = new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				revertSeekBar();
			}
			
			@Override
			public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody);
					JSONObject json = new JSONObject(result);
					int statusCode = json.getInt("STATUS");
					if (statusCode == 0) {
						// Only now does the new value become the confirmed one that later
						// rollbacks return to.
						num_progress = receiver_progress;
						Toast.makeText(PayoutDetail.this, "成功", Toast.LENGTH_SHORT).show();
					} else {
						revertSeekBar();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					revertSeekBar();
				}
				
			}
			};
			
	/**
	 * Each change updates the percent label at once. The first unsuppressed change builds a
	 * non-cancelable confirm dialog and raises seek_choose, and lifting the finger shows it.
	 * Confirm sends 100 as a submit and any other value through ChangeSeekBar; Cancel restores
	 * num_progress while seek_choose is still raised and then lowers it.
	 */
	private SeekBar.OnSeekBarChangeListener oscListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
				// Nothing is shown until a progress change has built the dialog.
				if (aa != null) aa.show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
			receiver_progress = String.valueOf(progress);
			pay_detail_baifenbi.setText(String.valueOf(String.valueOf(progress))+"%");
			if (seek_choose) {
				return;
			} else {	
			aa=new AlertDialog.Builder(PayoutDetail.this,AlertDialog.THEME_HOLO_LIGHT);
			aa.setTitle("提示").setMessage("是否修改进度")
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// Reaching 100 is treated as completion: it posts code 200
									// with no progress value, and a success closes the screen
									// through optHandler.
									if ("100".equals(receiver_progress)) {
																
											RequestParams param1 = new RequestParams();
											param1.put("account", account);
											param1.put("planId", shift_plan_id);
											param1.put("status_value", 200);
											getOperationApproval(param1,"http://oa.example/api.php/Api/MobileOffice/index/port/12?");
												
									}else {
										ChangeSeekBar();
									}					
									seek_choose = false;
								}
							})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									pay_seekBar.setProgress(TextUtils.isEmpty(num_progress) ? 0 : Integer.parseInt(num_progress));
									seek_choose = false;
								}
							}).create().setCanceledOnTouchOutside(false);
				seek_choose = true;
			}

		}
	};
	
	/**
	 * Shared sender for every button action and the 100% submit; all of them report through
	 * optHandler.
	 */
	private void getOperationApproval(RequestParams params,String url){
		
		mHttpClient.post(url, params, optHandler);
	}
	/**
	 * STATUS 0 shows success and finishes the activity. Other statuses and network failures show
	 * the parse-error toast and keep the screen open, and malformed JSON is only logged.
	 */
	private AsyncHttpResponseHandler optHandler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			Toast.makeText(PayoutDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {
				String strResult = new String(responseBody);
				int statusCode = new JSONObject(strResult).getInt("STATUS");
				if (statusCode == 0) {
					Toast.makeText(PayoutDetail.this, "成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(PayoutDetail.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		};
	
	/**
	 * 获取 跟进信息
	 */
	private void getLogDetail() {
		// Sends the plan id with limit "0,100"; the reply goes to appHandler.
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", id_plan);
		params.put("limit", "0,100");
		String url_co_log = "http://oa.example/api.php/Api/MobileOffice/index/port/9?";
		mHttpClient.post(url_co_log, params, appHandler);
	}
	/**
	 * Failures are ignored and leave the previous count and list in place.
	 */
	private AsyncHttpResponseHandler appHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}

		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {
				String strResult = new String(responseBody);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONArray optJSONArray = json.getJSONArray("data");
					
					pay_detail_news_layout.setVisibility(View.VISIBLE);
					// The row becomes visible and shows the count even for an empty array. An
					// empty array returns before log_list is rebuilt, so an earlier list stays.
					LogAllNum = optJSONArray.length();
					pay_detail_news_num.setText(LogAllNum + "");
					if (optJSONArray.length() == 0 || String.valueOf(optJSONArray.length()) == null || "".equals(String.valueOf(optJSONArray.length()))) {
						return;
					}
					log_list = new ArrayList<NoteOrLogBean>();
					for (int i = 0; i < optJSONArray.length(); i++) {
						JSONObject jsonObject2 = optJSONArray.getJSONObject(i);
						// Nullable fields become "" when they are null or missing. userName,
						// userContent and time are required: a missing one throws JSONException,
						// which stops the loop and leaves log_list holding only the entries before
						// it.
						boolean b_re_id = jsonObject2.isNull("re_id");
						boolean b_l_id = jsonObject2.isNull("l_id");
						boolean b_logPlanId = jsonObject2.isNull("logPlanId");
						boolean b_files = jsonObject2.isNull("files");
						boolean b_actionButton = jsonObject2.isNull("actionButton");
						if (b_re_id == true) {
							log_re_id ="";
						}else {
							log_re_id = jsonObject2.getString("re_id");
						}
						if (b_l_id == true) {
							log_l_id ="";
						}else {
							log_l_id = jsonObject2.getString("l_id");
						}
						if (b_logPlanId == true) {
							log_logPlanId ="";
						}else {
							log_logPlanId = jsonObject2.getString("logPlanId");
						}
						if (b_files == true) {
							log_files ="";
						}else {
							log_files = jsonObject2.getString("files");
						}
						if (b_actionButton == true) {
							log_actionButton ="";
						}else {
							log_actionButton = jsonObject2.getString("actionButton");
						}
						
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

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
