/*
 * Shows one of seven OA lists (notices, meetings, applications, approvals, dispatches, summaries,
 * carbon copies), picked by the numeric "type" string extra. onCreate reads the account and
 * company id from SPUtils, parses the type, wires the views and calls initDataMsg. initDataMsg
 * sets the title and create button and fires the matching net*Deail POST through the inherited
 * mHttpClient. Each response handler refills its own list from the JSON reply and posts it to the
 * handler with what equal to the type, and the handler installs the matching adapter. Item taps
 * and the create button parse the "type" extra again to open the detail or build screen for that
 * type.
 */
package com.miretor.eim.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseActivity;
import com.miretor.eim.oa.adapter.ApplyNewAdapter;
import com.miretor.eim.oa.adapter.ApprovalNewAdapter;
import com.miretor.eim.oa.adapter.CopyNewAdapter;
import com.miretor.eim.oa.adapter.MeetNewAdapter;
import com.miretor.eim.oa.adapter.NoticeNewAdapter;
import com.miretor.eim.oa.adapter.PayoutNewAdapter;
import com.miretor.eim.oa.adapter.SummaryAdapter;
import com.miretor.eim.oa.bean.Apply;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.Meet;
import com.miretor.eim.oa.bean.Notice;
import com.miretor.eim.oa.bean.Payout;
import com.miretor.eim.oa.bean.Summary;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The XListView callbacks onRefresh and onLoadMore are empty, and setupView turns pull-to-refresh
 * off, so reloading happens through onResume instead.
 */
public class OaOnePager extends BaseActivity implements XListView.OnXListViewListener{

	/**
	 * Points at the most recently created instance. onDestroy clears it only while it still points
	 * to the instance being destroyed, so destroying an older screen does not wipe a newer one's
	 * reference.
	 */
	public static OaOnePager instance = null;
	/**
	 * Set to false right after onCreate's first load, so the onResume that follows creation does
	 * not load again. Every onResume sets it back to true, so each later return to this screen
	 * reloads the list.
	 */
	private boolean Refresh = true;
	/**
	 * Static, so all instances share it and each onCreate overwrites it. initDataMsg reads this
	 * value, while the click listeners parse the intent extra again.
	 */
	private static int type = 0;//数据类型
	private XListView listView = null;
	private Button rightBtn = null;//右标题按钮
	private  ImageView leftBtn = null;//左标题按钮
	private TextView title = null;//标题内容
	/**
	 * Each list is filled only by its own response handler. The same list object goes to the
	 * adapter through the handler message, and the item click listener later indexes into it.
	 */
	private List<Notice> notice_data = new ArrayList<Notice>();//公告数据
	private List<Meet> meet_data = new ArrayList<Meet>();//会议数据
	private List<Apply> apply_data = new ArrayList<Apply>();//申请数据
	private List<Approval> appro_data = new ArrayList<Approval>();//审批数据
	private List<Payout> payout_data = new ArrayList<Payout>();//派发数据
	private List<Summary> summary_data = new ArrayList<Summary>();//总结数据
	private List<Copy> copy_data = new ArrayList<Copy>();//抄送数据
	private String account ="";//登录用户
	private String company_id ="";//公司标识KEY
	/**
	 * Sent as the "type" parameter of the notice request. Like meet_tye, it keeps this value
	 * throughout this class.
	 */
	private String note_tye= "2";//公告请求类型
	private String meet_tye= "2";//会议请求类型
	
	/**
	 * Approvals and applications use the same endpoint and differ only in this sClass ("2" against
	 * "1"). Both send status "0".
	 */
	private String appro_sClass_tye= "2";//审批请求类别
	private String appro_status_tye= "0";//审批请求状态
	
	private String apply_sClass_tye= "1";//申请请求类别
	private String apply_status_tye= "0";//申请请求状态
	
	/**
	 * Dispatches and carbon copies share the port/2 endpoint and differ only in sClass ("4"
	 * against "3").
	 */
	private String pay_sClass= "4";//派发请求类别
	private String pay_status= "0";//派发请求状态
	
	private String cop_sClass= "3";//抄送请求类别
	private String cop_status= "0";//抄送请求状态
	
	/**
	 * Each net*Deail call replaces this with a new dialog. The response callbacks dismiss
	 * whichever dialog the field holds when they run.
	 */
	private CustomProgressDialog Gpd = null;
	//搜索
	private FrameLayout find_search_layout;
	private EditText oa_search;
	private TextView oaSearchCancel;//取消搜索
	private RadioButton oaSearchRB;
	//接数据返回
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 0:
				listView.setAdapter(new NoticeNewAdapter(OaOnePager.this, (List<Notice>) msg.obj));
				break;	
			case 1:
				listView.setAdapter(new MeetNewAdapter(OaOnePager.this, (List<Meet>) msg.obj));
				break;
			case 2:
				// The application and dispatch adapters also receive the logged-in account, unlike
				// the other five.
				listView.setAdapter(new ApplyNewAdapter((List<Apply>) msg.obj, OaOnePager.this, account));
				break;	
			case 3:
				listView.setAdapter(new ApprovalNewAdapter((List<Approval>) msg.obj,OaOnePager.this));
				break;
			case 4:
				listView.setAdapter(new PayoutNewAdapter((List<Payout>) msg.obj,OaOnePager.this, account));
				break;	
			case 5:
				listView.setAdapter(new SummaryAdapter((List<Summary>) msg.obj, OaOnePager.this));
				break;
			case 6:
				listView.setAdapter(new CopyNewAdapter((List<Copy>) msg.obj, OaOnePager.this));
				break;	
			}
		}
	};
	//ListView监听
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id){
			Log.i("xxxxx",String.valueOf(position));
			// The index is shifted by one before the lists are read. For example, a tap reported
			// at position 3 reads element 2 of the current list.
			position--;
			// This check runs after the shift. A row whose view contains tv_title opens nothing.
			if (view.findViewById(R.id.tv_title) != null) return; // 分组标题行
			// The type comes from the intent extra here, not the static field. A missing or
			// non-numeric extra makes Integer.parseInt throw NumberFormatException.
			switch(Integer.parseInt(getIntent().getStringExtra("type")))
			{
			//公告列表条目点击事件
			case 0:
				Intent notice_detail = new Intent(OaOnePager.this,NoticDetail.class);
				// Passes the bean itself as an extra, so Notice must be Serializable or Parcelable
				// for putExtra to accept it. The other six cases follow the same pattern.
				notice_detail.putExtra("notice", notice_data.get(position));
				startActivity(notice_detail);
				break;
			//会议列表条目点击事件
			case 1:
				Intent meeting_detail = new Intent(OaOnePager.this,MeetingDetail.class);
				meeting_detail.putExtra("meet", meet_data.get(position));
				startActivity(meeting_detail);
				break;
			//申请列表条目点击事件
			case 2:
				Intent application_detail = new Intent(OaOnePager.this,ApplicationDetail.class);
				application_detail.putExtra("application", apply_data.get(position));
				Log.i("","");
				startActivity(application_detail);
				break;
			//审批列表条目点击事件
			case 3:
				Intent approval_detail = new Intent(OaOnePager.this,ApprovalDetail.class);
				approval_detail.putExtra("approval", appro_data.get(position));
				startActivity(approval_detail);
				break;
			//派发列表条目点击事件
			case 4:
				Intent payout_detail = new Intent(OaOnePager.this,PayoutDetail.class);
				payout_detail.putExtra("payout", payout_data.get(position));
				startActivity(payout_detail);
				break;
			//总结列表条目点击事件
			case 5:
				Intent summary_detail = new Intent(OaOnePager.this,SummaryDetail.class);
				summary_detail.putExtra("summary", summary_data.get(position));
				startActivity(summary_detail);
				break;
			//抄送列表条目点击事件
			case 6:
				Intent copy_detail = new Intent(OaOnePager.this,CopyDetail.class);
				copy_detail.putExtra("copy", copy_data.get(position));
				startActivity(copy_detail);
				break;
			}
		}
	};
	 /**
	   * @name onCreate
	   * @desc 创建该activity时调用该方法
	   * @param savedInstanceState
	   */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa_one_pager);
		instance = this;
		//登录账户信息
		account = (String) SPUtils.get(this, "SPU_UID", "");
		company_id = (String) SPUtils.get(this, "SPU_SYSTEM_COMPANY_ID", "");
		
		// The same parse as in the click listeners. It must succeed before setupView and
		// initDataMsg run, because initDataMsg switches on this value.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		setupView();
		// This runs before Refresh is cleared. The onResume that follows onCreate then only sets
		// the flag, so the first load happens once.
		initDataMsg();
		Refresh = false;
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// True on every resume except the first after creation. For example, returning from
		// NoticBuild reloads the notice list.
		if(Refresh == true)
		{
			initDataMsg();
		}
		Refresh =true;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (instance == this)
		{
			instance = null;
		}
	}
	/**
	 * Null- and visibility-guarded dismissal. Every response callback calls it last, on success,
	 * on bad status, on parse error and on failure alike.
	 */
	private void dismissGpd()
	{
		if (Gpd != null && Gpd.isShowing())
		{
			Gpd.dismiss();
		}
	}
	/**
	   * @name setupView
	   * @desc 初始化控件
	   */
	public void setupView()
	{
		listView = (XListView) findViewById(R.id.list_view);
		listView.setXListViewListener(this);
		// The footer and pull-to-refresh are both disabled. All data comes from the single request
		// in initDataMsg, capped by each request's limit parameter.
		listView.setFooterReady(false);
		listView.setPullRefreshEnable(false);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
		title = (TextView) findViewById(R.id.title);
		
		rightBtn.setOnClickListener(right);
		leftBtn.setOnClickListener(left);
		listView.setOnItemClickListener(listener);
		
		oaSearchRB = (RadioButton)findViewById(R.id.oaSearchRB);
		// The search toggle only changes views. No request in this class sends the search text.
		oaSearchRB.setOnCheckedChangeListener(search);
		find_search_layout = (FrameLayout)findViewById(R.id.find_search_layout);
		oa_search = (EditText)findViewById(R.id.oa_search);
		oaSearchCancel = (TextView)findViewById(R.id.oaSearchCancel);
	}
	
	private View.OnClickListener right = new View.OnClickListener() 
	{
		   /**
		   * @name onClick
		   * @desc 右上创建按钮点击事件
		   * @param v
		   */
		@Override
		public void onClick(View v) 
		{
			// Types 3 (approval) and 6 (copy) have no case, so tapping does nothing for them.
			// initDataMsg also never makes the button visible for those two types.
			switch(Integer.parseInt(getIntent().getStringExtra("type")))
			{
			//公告创建点击事件	
			case 0:		
				Intent notic = new Intent(OaOnePager.this,NoticBuild.class);
				startActivity(notic);
				break;
			//会议创建点击事件	
			case 1:
				 Intent meet = new Intent(OaOnePager.this,MettingBuild.class);
				 startActivity(meet);
				break;
		    //申请创建点击事件	
			case 2:
				Intent application = new Intent(OaOnePager.this,ApplicationBuild.class);
				 startActivity(application);
				break;
			 //派发创建点击事件	
			case 4:
				Intent payout = new Intent(OaOnePager.this,PayoutBuild.class);
				 startActivity(payout);
				break;
		    //总结创建点击事件	
			case 5:
				Intent summary = new Intent(OaOnePager.this,SummaryBuild.class);
				 startActivity(summary);
				break;
			}
		}
	};
	  /**
	   * @name left
	   * @desc  左上标题返回键点击事件
	   */
	private View.OnClickListener left = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
            finish();
		}
	};
	
	/**
	   * @name onRefresh
	   * @desc 刷新ListView
	   */
	@Override
	public void onRefresh() {
	}
	/**
	   * @name onLoadMore
	   * @desc 加载更多ListView
	   */
	@Override
	public void onLoadMore() {
	}
	
    /**
	   * @name getData
	   * @desc  加载数据
	   * @param type
	   */
	public void getData(int type)
	{
		// Calls the same request methods as initDataMsg but without setting the title or button.
		// Types 3 and 6 have no case. An exception thrown while building or posting a request is
		// printed and then swallowed, so the caller carries on.
		switch(type)
		{
			//公告详情
			case 0:
			try
			{
				netNoticDeail();
		    }
			catch (Exception e) {
    			try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		    }
		  break;
			//会议详情
		    case 1:
		    try{
		    	 netMeetDeail();
		    } 
		    catch (Exception e) 
		    {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			break;
		  //申请
		    case 2:
		    try {
		    	netApplyDeail();
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		    break;
		    case 4:
			    try {
					//派发
			    	netPayoutDeail();
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			 break;
		    case 5:
		    try {
				//总结
		    	netSummaryDeail();
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		    break;
		}
	}
	
	CompoundButton.OnCheckedChangeListener search = new  CompoundButton.OnCheckedChangeListener()
	{
		// Fires on both checking and unchecking. Either way it shows and enables the search field
		// and hides the cancel text, the create button and the radio button itself, so the title
		// reads "搜索" afterwards.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			find_search_layout.setVisibility(View.VISIBLE);
			oa_search.setVisibility(View.VISIBLE);
			oa_search.setEnabled(true);
			oaSearchCancel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			oaSearchRB.setVisibility(View.GONE);
			title.setText("搜索");
		}
	};
	
    /**
	   * @name initDataMsg
	   * @desc 根据type请求数据
	   */
	private void initDataMsg()
	{
		  // The title is made visible for every type, but only cases 0..6 set its text and start a
		  // request. Any other type leaves the list empty.
		  title.setVisibility(View.VISIBLE);
		  switch(type)
		  {
		  	//公告
		    case 0:
		    	title.setText(getString(R.string.type_notice));
		    	// Cases 0, 1, 2, 4 and 5 show the create button. Cases 3 and 6 leave its
		    	// visibility as it already was.
		    	rightBtn.setVisibility(View.VISIBLE);//公告页面创建按钮可视
		    	rightBtn.setText("创建");
		        netNoticDeail(); 
		        break;
		      //会议  
		    case 1:
		    	title.setText(getString(R.string.type_meeting));
		    	rightBtn.setVisibility(View.VISIBLE);
		    	rightBtn.setText("创建");
		        		 netMeetDeail();
		        break;
		      //申请  
		    case 2: 
		    	title.setText("申请");
		    	rightBtn.setVisibility(View.VISIBLE);
		    	rightBtn.setText("创建");
	        	    netApplyDeail();
		        break;  
		      //审批  
		    case 3:  
		                title.setText(getString(R.string.type_examine));
		           netApprovalDeail();
		        break;
		
		      //派发  
		    case 4:  
		                title.setText(getString(R.string.type_distribute));
		        	rightBtn.setVisibility(View.VISIBLE);
				    rightBtn.setText("创建");
		           netPayoutDeail();
		        break;
		        
		      //总结  
		    case 5: 
		                title.setText(getString(R.string.type_summarize));
		                rightBtn.setVisibility(View.VISIBLE);
				        rightBtn.setText("创建");
				   netSummaryDeail();
		        break;
		      //抄送  
		    case 6: 
		                title.setText(getString(R.string.type_copyto));
		           netCopyDeail();  
		        break;
		  }
	}
	/**
	   * @name netNoticDeail
	   * @desc 请求公告详情数据
	   */
	private void netNoticDeail()
	{
		// Shows a fresh dialog before the asynchronous POST. notedetailHandler dismisses it when
		// the reply or failure arrives.
		Gpd = new CustomProgressDialog(this, "正在加载...");
		Gpd.show();
		String url_notebuild= "http://portal.example/Notice/MobileApi/getNoticeDataLst";
		//声明http请求参数
		RequestParams params = new RequestParams();
		// The notice request sends the user as "in_exeuserid", while every other request uses
		// "account". Only the notice and meeting requests send company_id.
		params.put("in_exeuserid", account);
		params.put("company_id", company_id);
		params.put("type", note_tye);
		mHttpClient.post(url_notebuild, params,notedetailHandler);
	}
	/**
	   * @name netMeetDeail
	   * @desc 请求会议详情数据
	   */
	private void netMeetDeail()
	{
		Gpd = new CustomProgressDialog(this, "正在加载...");
		Gpd.show();
		//声明http请求参数
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("company_id", company_id);
		params.put("type", meet_tye);
		// The meeting request posts to its own endpoint with the same three parameters as notices,
		// and its reply goes to meetbuildHandler.
		String url_meetbuild= "http://portal.example/Meeting/MobileApi/getMeetDataLst";
		mHttpClient.post(url_meetbuild, params,meetbuildHandler);
	}
	
	/**
	   * @name netApplyDeail
	   * @desc 请求申请详情数据
	   */
	private void netApplyDeail()
	{
		Gpd = new CustomProgressDialog(this, "正在加载...");
		Gpd.show();
		String url_applydetail = "http://office.example/api.php/Api/MobileOffice/index/port/3?";
		//声明http请求参数
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("sClass", apply_sClass_tye);
		params.put("status", apply_status_tye);
		// String concatenation produces "0,1000", which is sent as text. The approval, dispatch,
		// summary and copy requests send the same value.
		params.put("limit", "0,"+1000);
		mHttpClient.post(url_applydetail, params,applydetailHandler);
	}
	/**
	   * @name netApprovalDeail
	   * @desc 请求审批详情数据
	   */
	private void netApprovalDeail()
	{
		Gpd = new CustomProgressDialog(this, "正在加载...");
		Gpd.show();
		String url_approvaldetail = "http://office.example/api.php/Api/MobileOffice/index/port/3?";
		//声明http请求参数
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("sClass", appro_sClass_tye);
		params.put("status", appro_status_tye);
		params.put("limit",  "0,"+1000);
		// The approval request shares the port/3 URL with applications. Because each request uses
		// its own handler, replies still fill separate lists.
		mHttpClient.post(url_approvaldetail, params,approvaldetailHandler);
	}
	/**
	   * @name netPayoutDeail
	   * @desc 请求派发详情数据
	   */
	private void netPayoutDeail()
	{
		Gpd = new CustomProgressDialog(this, "正在加载...");
		Gpd.show();
		String url_payoutdetail = "http://office.example/api.php/Api/MobileOffice/index/port/2?";
		//声明http请求参数
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("sClass", pay_sClass);
		params.put("status", pay_status);
		params.put("limit",  "0,"+1000);
		// The payout reply is parsed by payoutdetailHandler into payout_data.
		mHttpClient.post(url_payoutdetail, params,payoutdetailHandler);
	}
	/**
	   * @name netSummaryDeail
	   * @desc 请求总结详情数据
	   */
	private void netSummaryDeail()
	{
		Gpd = new CustomProgressDialog(this, "正在加载...");
		Gpd.show();
		// The summary request is the only one on port/4, and it sends just the account and limit.
		String url_summarydetail = "http://office.example/api.php/Api/MobileOffice/index/port/4?";
		//声明http请求参数
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("limit",  "0,"+1000);
		mHttpClient.post(url_summarydetail, params,summarydetailHandler);
	}
	/**
	   * @name netCopyDeail
	   * @desc 请求抄送详情数据
	   */
	private void netCopyDeail()
	{
		Gpd = new CustomProgressDialog(this, "正在加载...");
		Gpd.show();
		String url_copydetail = "http://office.example/api.php/Api/MobileOffice/index/port/2?";
		//声明http请求参数
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("sClass", cop_sClass);
		params.put("status", cop_status);
		params.put("limit",  "0,"+1000);
		// The copy request shares port/2 with dispatches, but sends sClass "3".
		mHttpClient.post(url_copydetail, params,copydetailHandler);
	}
	/**
	   * @name 处理json格式公告详细数据
	   */
	private AsyncHttpResponseHandler  notedetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int stateCode, Header[] headers, byte[] content) {
			try {
				// Clearing first means a reply replaces the list instead of appending to it. On a
				// non-zero STATUS, the list stays empty and no message goes to the handler, so the
				// adapter is not replaced.
				notice_data.clear();
				String result = new String(content);
				JSONObject json = new JSONObject(result);
				// Notice and meeting replies are read from an upper-case "DATA" array. The other
				// five handlers read a lower-case "data" array.
				int status = json.getInt("STATUS");
				if (status == 0) {
					JSONArray arr = json.getJSONArray("DATA");

					for (int i = 0; i < arr.length(); i++) {
						// org.json returns an object element as its JSON text, and fastjson then
						// maps that text onto the Notice bean.
						String noticeJson = arr.getString(i);

						// 使用fastjson将json解析成javabean
						Notice notice = JSON.parseObject(noticeJson,
								Notice.class);
						notice_data.add(notice);
					}
					// The message carries the field list itself, so the adapter and the click
					// listener read the same object.
					handler.sendMessage(Message.obtain(handler, 0, notice_data));
					
					if (Gpd.isShowing()&& Gpd != null)
					{
						Gpd.dismiss();
					}							
				} else 
				{
				    // Reached when the reply parses but STATUS is not 0.
				    Toast.makeText(OaOnePager.this, "返回公告信息异常", Toast.LENGTH_SHORT).show();
					
				}
			} catch (JSONException e) {
				// Only org.json parsing errors land here. A missing "STATUS" or "DATA" key also
				// throws JSONException.
				Toast.makeText(OaOnePager.this, "解析公告信息失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// Closes the dialog on the bad-status and parse-error paths, which skip the dismissal
			// inside the success branch.
			dismissGpd();
			
		}
	
		@Override
		public void onFailure(int stateCode, Header[] headers, byte[] content,
				Throwable error) {
			// Runs on a transport or HTTP error. The list and the adapter stay as they were.
			Toast.makeText(OaOnePager.this, "公告信息请求失败", Toast.LENGTH_SHORT).show();
			dismissGpd();
		}
	};
	/**
	   * @name 处理json格式会议详细数据
	   */
	private AsyncHttpResponseHandler meetbuildHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int stateCode, Header[] headers, byte[] content,
				Throwable error) {
			Toast.makeText(OaOnePager.this, "会议信息请求失败", Toast.LENGTH_SHORT).show();
			dismissGpd();
		}
		@Override
		public void onSuccess(int stateCode, Header[] headers, byte[] content) {
			try
			{
				// A failed meeting reply empties meet_data, just as the notice handler empties
				// notice_data.
				meet_data.clear();
				String result = new String(content);
				JSONObject json = new JSONObject(result);
				int status = json.getInt("STATUS");
				if (status == 0) 
				{
					JSONArray arr = json.getJSONArray("DATA");
					for (int i = 0; i < arr.length(); i++)
					{
						String meetJson = arr.getString(i);
						// 使用fastjson将json解析成javabean
						Meet meet_lst = JSON.parseObject(meetJson,Meet.class);
						meet_data.add(meet_lst);
					}
					Log.i("timexxx", "meet_data="+meet_data.toString());
					// The what value is 1, so handleMessage builds a MeetNewAdapter.
					handler.sendMessage(Message.obtain(handler, 1, meet_data));
					if (Gpd.isShowing()&& Gpd != null)
					{
						Gpd.dismiss();
					}
				} else {
					Toast.makeText(OaOnePager.this, "返回会议信息异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(OaOnePager.this, "解析会议信息失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			dismissGpd();
		}
	};
	/**
	   * @name 处理json格式申请详细数据
	   */
	private AsyncHttpResponseHandler applydetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int stateCode, Header[] headers, byte[] content,
				Throwable error) {
			Toast.makeText(OaOnePager.this, "申请信息请求失败", Toast.LENGTH_SHORT).show();
			dismissGpd();
		}
		@Override
		public void onSuccess(int stateCode, Header[] headers, byte[] content) {
			try
			{
				apply_data.clear();
				String result = new String(content);
				JSONObject json = new JSONObject(result);
				int status = json.getInt("STATUS");
				if (status == 0) 
				{
					// From here on, every handler reads the lower-case "data" key. A reply with
					// only "DATA" ends in the parse-error toast.
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++)
					{
						String applyJson = arr.getString(i);
						// 使用fastjson将json解析成javabean
						Apply apply = JSON.parseObject(applyJson,Apply.class);
						apply_data.add(apply);
					}
					// The what value is 2, so the adapter is ApplyNewAdapter, which also receives
					// the account.
					handler.sendMessage(Message.obtain(handler, 2, apply_data));
					if (Gpd.isShowing()&& Gpd != null)
					{
						Gpd.dismiss();
					}
				} else {
					Toast.makeText(OaOnePager.this, "返回申请信息异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(OaOnePager.this, "解析申请信息失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			dismissGpd();
		}
	};
	/**
	   * @name 处理json格式审批详细数据
	   */
	private AsyncHttpResponseHandler approvaldetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int stateCode, Header[] headers, byte[] content,
				Throwable error) {
			Toast.makeText(OaOnePager.this, "审批信息请求失败", Toast.LENGTH_SHORT).show();
			dismissGpd();
		}
		@Override
		public void onSuccess(int stateCode, Header[] headers, byte[] content) {
			try
			{
				// The approval list is cleared before parsing, the same as in the other handlers.
				appro_data.clear();
				String result = new String(content);
				JSONObject json = new JSONObject(result);
				int status = json.getInt("STATUS");
				if (status == 0)
				{
					JSONArray arr = json.getJSONArray("data");
					
					for (int i = 0; i < arr.length(); i++)
					{
						String approvalJson = arr.getString(i);
						// 使用fastjson将json解析成javabean
						Approval appro = JSON.parseObject(approvalJson,Approval.class);
						appro_data.add(appro);
					}
					// The what value is 3, which selects ApprovalNewAdapter.
					handler.sendMessage(Message.obtain(handler, 3, appro_data));
					if (Gpd.isShowing()&& Gpd != null)
					{
						Gpd.dismiss();
					}
				} else
				{
					Toast.makeText(OaOnePager.this, "返回审批信息异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(OaOnePager.this, "解析审批信息失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			dismissGpd();
		}
	};
	/**
	   * @name 处理json格式派发详细数据
	   */
	private AsyncHttpResponseHandler payoutdetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int stateCode, Header[] headers, byte[] content,
				Throwable error) {
			Toast.makeText(OaOnePager.this, "派发信息请求失败", Toast.LENGTH_SHORT).show();
			dismissGpd();
		}
		@Override
		public void onSuccess(int stateCode, Header[] headers, byte[] content) {
			try
			{
				// Cleared first, so tapping while a reload is in progress reads from whatever has
				// been parsed so far.
				payout_data.clear();
				String result = new String(content);
				JSONObject json = new JSONObject(result);
				int status = json.getInt("STATUS");
				if (status == 0)
				{
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++)
					{
						String payoutJson = arr.getString(i);
						// 使用fastjson将json解析成javabean
						Payout payout = JSON.parseObject(payoutJson,Payout.class);
						payout_data.add(payout);
					}
					// The what value is 4, which selects PayoutNewAdapter, built with the account.
					handler.sendMessage(Message.obtain(handler, 4, payout_data));
					if (Gpd.isShowing()&& Gpd != null)
					{
						Gpd.dismiss();
					}
				} else {
					Toast.makeText(OaOnePager.this, "返回派发信息异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(OaOnePager.this, "解析派发信息失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			dismissGpd();
		}
	};
	/**
	   * @name 处理json格式总结详细数据
	   */
	AsyncHttpResponseHandler summarydetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int stateCode, Header[] headers, byte[] content,
				Throwable error) {
			Toast.makeText(OaOnePager.this, "总结信息请求失败", Toast.LENGTH_SHORT).show();
			dismissGpd();
		}
		@Override
		public void onSuccess(int stateCode, Header[] headers, byte[] content) {
			try
			{
				// The summary list is refilled from the port/4 reply.
				summary_data.clear();
				String result = new String(content);
				JSONObject json = new JSONObject(result);
				int status = json.getInt("STATUS");
				if (status == 0)
				{
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						String summaryJson = arr.getString(i);
						// 使用fastjson将json解析成javabean
						Summary sum = JSON.parseObject(summaryJson, Summary.class);
						summary_data.add(sum);
					}
					// The what value is 5, which selects SummaryAdapter.
					handler.sendMessage(Message.obtain(handler, 5, summary_data));
					if (Gpd.isShowing()&& Gpd != null)
					{
						Gpd.dismiss();
					}
				} else {
					Toast.makeText(OaOnePager.this, "返回总结信息异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(OaOnePager.this, "解析总结信息失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			dismissGpd();
		}
	};
	/**
	   * @name 处理json格式抄送详细数据
	   */
	  AsyncHttpResponseHandler copydetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int stateCode, Header[] headers, byte[] content,
				Throwable error) {
			Toast.makeText(OaOnePager.this, "抄送信息请求失败", Toast.LENGTH_SHORT).show();
			dismissGpd();
		}
		@Override
		public void onSuccess(int stateCode, Header[] headers, byte[] content) {
			try {
				// The copy list is refilled from the port/2 reply sent with sClass "3".
				copy_data.clear();
				String result = new String(content);
				JSONObject json = new JSONObject(result);
				int status = json.getInt("STATUS");
				if (status == 0) {
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						String copyJson = arr.getString(i);
						// 使用fastjson将json解析成javabean
						Copy copy = JSON.parseObject(copyJson, Copy.class);
						copy_data.add(copy);
					}
					// The what value is 6, which selects CopyNewAdapter. This is the last of the
					// seven what values handled in handleMessage.
					handler.sendMessage(Message.obtain(handler, 6, copy_data));
					if (Gpd.isShowing()&& Gpd != null)
					{
						Gpd.dismiss();
					}
				} else {
					Toast.makeText(OaOnePager.this, "返回抄送信息异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(OaOnePager.this, "解析抄送信息失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// Runs on every outcome of the copy reply, so the dialog from netCopyDeail closes even
			// when parsing fails.
			dismissGpd();
		}
	};
}
