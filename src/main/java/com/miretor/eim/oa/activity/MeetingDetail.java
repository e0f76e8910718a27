/*
 * Shows the details of one meeting in a scrolling screen. The meeting comes from the intent's
 * serialized Meet, or is looked up by id in the local OaDao store, or is fetched from the server
 * when that lookup finds nothing. onCreate binds the views in initView before getMsgMark runs,
 * because getMsgMark may call initData, which writes into those views. When the meeting comes from
 * a store lookup it is marked read locally with updateReadOne. Whenever it is found it is reported
 * read to the server through getMeetSuccess. On the server path, meetbuildHandler saves every
 * returned meeting and then posts ACTION_MEET to mHandler, which repeats the lookup and closes the
 * screen if the meeting is still missing.
 */
package com.miretor.eim.oa.activity;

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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.MeetFileAdapter;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.Meet;
import com.miretor.eim.oa.bean.MeetFireBean;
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

/**
 * Implements OnClickListener so initView can register the activity itself for the back button, the
 * expand and collapse controls and the attachment row.
 */
public class MeetingDetail extends BaseFragmentActivity implements View.OnClickListener{
	
	/**
	 * Optional "copy" extra; its plan id becomes the meeting id only when neither "mark" nor
	 * "meet" yields a meeting.
	 */
	private Copy copy;
	//会议标题控件
	private TextView meet_detail_title;
	//发起人标题
	private TextView meet_detail_fqr_top;
	//参与人标题
	private TextView meet_detail_cyr_top;
	
	private TextView meet_detail_fqr;
	//主持人
	private TextView meet_detail_zcr;
	//参加人
	private TextView meet_detail_cyr;
	//抄送人
	private TextView meet_detail_csr;
	//记录人
	private TextView meet_detail_jlr;
	//创建时间
	private TextView meet_detail_build;
	//开始时间
	private TextView meet_detail_start;
	//结束时间
	private TextView meet_detail_end;
	//会议地址
	private TextView meet_detail_adress;
	//会议内容
	private TextView meet_detail_process;
	//接收人数量
	private TextView meet_detail_jsr_num;
	//会议附件数量
	private TextView meet_detail_jsr_fire_num;
	
	/**
	 * Participant names split on commas; only the array length is shown, e.g. "A,B,C" gives 3,
	 * while an empty string still gives 1 because it splits into one empty element.
	 */
	private String[] others= null;
	
	
	/**
	 * Name looked up for the current account and written into both initiator views.
	 */
	private String fqr_name = "";
	
	private String m_meet_id = "";
	//已读通知返回的信息
	private String success = "";
	ScrollView meet_scrollview;
	
	//获取会议列表请求参数
	private int first_row_num = 0;
	/**
	 * Sent as list_rows together with first_row 0, so a single fetch adds at most this many
	 * meetings to the store.
	 */
	private int list_rows_num = 50;
	
	/**
	 * Read from SPUtils in onCreate and sent with every request this screen makes.
	 */
	private String account = "";
	private String company_id="";
	/**
	 * Sent unchanged as the "type" parameter of the list request.
	 */
	private String meet_tye = "2";
	
	private static final String TAG = "MeetingDetail";
	
	/**
	 * Replaced by a fresh store read on each lookup, so it reflects whatever the store held at
	 * that moment.
	 */
	private List<Meet> meet_data = new ArrayList<Meet>();
	private OaDao mDao;
	/**
	 * A non-empty value makes getMsgMark take the meeting id from the "plan_id" extra.
	 */
	private String msg_mark = "";
	/**
	 * Compared with Integer.parseInt against each stored MEET_ID, so it must hold an integer
	 * string or the lookup throws NumberFormatException.
	 */
	private String meet_id = "";
	//会议实体类
	private Meet meet_O = null;
	/**
	 * Category key passed to both getMeet and saveMeet, so meetings saved after a fetch are found
	 * by the next read.
	 */
	private static final String MEET = "hy";
	
	private static final int RESULT = 1;
	//会议附件列表
	private ListView meet_code_list = null;
	//会议附件文件Adapter
	private MeetFileAdapter meetFileAdapter = null;
	//皮肤设置
	private View naviView = null;
	
	/**
	 * Panel of extra people details, shown by detail_people_down and hidden by
	 * meet_detail_people_up.
	 */
	private LinearLayout up_down_msg;
	//展开详细信息
	private LinearLayout detail_people_down;
	//附件入口，点击滚动到附件列表
	private LinearLayout meet_detail_jsr_fire_show;
	//收起详细信息
	private TextView detail_people_up;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_meeting_detail);
		// The DAO must exist before getMsgMark reads the store.
		mDao = new OaDao(this);
		account = (String) SPUtils.get(this, "SPU_UID", "");
		company_id = (String) SPUtils.get(this, "SPU_SYSTEM_COMPANY_ID", "");
		//控件初始化
        initView();
        //接收请求数据
        getMsgMark();
        //皮肤设置
        ChangeSkin.getInstance().setNaviBackground(this,naviView);
        // Returns to the top after initData has filled the views.
        meet_scrollview.smoothScrollTo(0, 0);
        
	}
	/*
	 * 读取传入的会议数据
	 */
	private void getMsgMark() {
		msg_mark = this.getIntent().getStringExtra("mark");
		// In the mark branch this value can survive: if no stored meeting matches, the meeting
		// passed in the intent is rendered instead of fetching.
		meet_O = (Meet) this.getIntent().getSerializableExtra("meet");
		copy = (Copy) this.getIntent().getSerializableExtra("copy");
		if (!TextUtils.isEmpty(msg_mark)) {
			meet_id = this.getIntent().getStringExtra("plan_id");
			meet_data = mDao.getMeet(MEET);
			// The whole list is scanned and the last match wins; every stored MEET_ID must also
			// parse as an integer.
			for(Meet meet : meet_data){
				if(Integer.parseInt(meet_id) == Integer.parseInt(meet.getMEET_ID())){
					meet_O = meet;
				}
			}
			if(meet_O != null){
				// Marks the meeting read in the store (value 1) before rendering and notifying the
				// server.
				mDao.updateReadOne(1,meet_id);
				initData();
				getMeetSuccess();
			}else{
				// Rendering resumes later in mHandler's ACTION_MEET case, after the fetched
				// meetings have been saved.
				getMeetListFromServer(first_row_num);
			}
			
		} else {
			// A meeting passed directly is only reported read to the server; the local read mark
			// is not updated on this path.
			if (meet_O != null) {
				initData();
				//通知服务器会议已读
				getMeetSuccess();
			}else if(copy != null){
				// Same lookup as the mark branch, keyed by the copy's plan id.
				meet_id = copy.getPlan_id();
				meet_data = mDao.getMeet(MEET);
				for(Meet meet : meet_data){
					if(Integer.parseInt(meet_id) == Integer.parseInt(meet.getMEET_ID())){
						meet_O = meet;
					}
				}
				if(meet_O != null){
					mDao.updateReadOne(1,meet_id);
					initData();
					getMeetSuccess();
				}else{
					getMeetListFromServer(first_row_num);
				}
			}
		}
		
	}
	//控件初始化
	private void initView() {
		// Passed to ChangeSkin in onCreate to apply the navigation background.
		naviView = findViewById(R.id.meeting_detail_navigator);
		meet_detail_title = (TextView) findViewById(R.id.meet_detail_title);
		meet_detail_fqr_top = (TextView) findViewById(R.id.meet_detail_fqr_top);
		meet_detail_cyr_top = (TextView) findViewById(R.id.meet_detail_cyr_top);
		
		meet_detail_fqr = (TextView) findViewById(R.id.meet_detail_fqr);
		meet_detail_zcr = (TextView) findViewById(R.id.meet_detail_zcr);
		meet_detail_cyr = (TextView) findViewById(R.id.meet_detail_cyr);
		meet_detail_csr = (TextView) findViewById(R.id.meet_detail_csr);
		meet_detail_jlr = (TextView) findViewById(R.id.meet_detail_jlr);
		meet_detail_build = (TextView) findViewById(R.id.meet_detail_build);
		meet_detail_start = (TextView) findViewById(R.id.meet_detail_start);
		meet_detail_end = (TextView) findViewById(R.id.meet_detail_end);
		meet_detail_adress = (TextView) findViewById(R.id.meet_detail_adress);
		meet_detail_process = (TextView) findViewById(R.id.detail_content_text);
		meet_detail_jsr_num = (TextView) findViewById(R.id.meet_detail_jsr_num);
		meet_detail_jsr_fire_num = (TextView) findViewById(R.id.meet_detail_jsr_fire_num);
		
		detail_people_up = (TextView) findViewById(R.id.meet_detail_people_up);
		detail_people_up.setOnClickListener(this);
		meet_detail_jsr_fire_show = (LinearLayout) findViewById(R.id.meet_detail_jsr_fire_show);
		meet_detail_jsr_fire_show.setOnClickListener(this);
		detail_people_down = (LinearLayout) findViewById(R.id.detail_people_down);
		detail_people_down.setOnClickListener(this);
		up_down_msg = (LinearLayout) findViewById(R.id.up_down_msg);
		
		meet_leftBtn = (ImageView) findViewById(R.id.meet_leftBtn);
		meet_leftBtn.setOnClickListener(this);
		meet_scrollview = (ScrollView) findViewById(R.id.meet_scrollview);
		
		meet_code_list = (ListView) findViewById(R.id.meet_code_list);
		
	}
	/*
	 * 接收传过来的会议数据初始化
	 */
	private void initData() {
		//会议标题
		if(!TextUtils.isEmpty(meet_O.getTITLE())){
			meet_detail_title.setText(meet_O.getTITLE());
		}else {
			meet_detail_title.setText("");
		}
		//发起人为当前账户
		fqr_name = ContactDao.getInstance().getPersonName(account);
		meet_detail_fqr_top.setText(fqr_name);;
		meet_detail_fqr.setText(fqr_name);
		//主持人
		meet_detail_zcr.setText(meet_O.getC_USER_NAME() + "");
		//参加人
		meet_detail_cyr.setText(meet_O.getJ_USER_NAME() + "");
		meet_detail_cyr_top.setText(meet_O.getJ_USER_NAME() + "");
		// Throws NullPointerException if J_USER_NAME is null, unlike the concatenations above,
		// which turn null into the text "null".
		others = meet_O.getJ_USER_NAME().split(",");
		meet_detail_jsr_num.setText(others.length + "");
		//抄送人
		meet_detail_csr.setText(meet_O.getS_USER_NAME() + "");
		//记录人
		meet_detail_jlr.setText(meet_O.getR_USER_NAME() + "");
		//创建时间
		meet_detail_build.setText(CommonUtils.getStrTime(meet_O.getCTIME()));
		//会议开始时间
		meet_detail_start.setText(CommonUtils.getStrTimeTwo(meet_O.getSTART_TIME()));
		//会议结束时间
		meet_detail_end.setText(CommonUtils.getStrTimeTwo(meet_O.getEND_TIME()));
		//会议地址
		meet_detail_adress.setText(meet_O.getADDRESS());
		//会议内容
		meet_detail_process.setText(Html.fromHtml(meet_O.getPROCESS()));
		//会议附件
		if(meet_O.getATT_TYPE() == 1){
			meet_detail_jsr_fire_show.setVisibility(View.VISIBLE);
			List<MeetFireBean> attaches = JSON.parseArray(meet_O.getATTACHES(), MeetFireBean.class);
			// With a null or empty array the row stays visible, but no adapter is set and the
			// count view keeps its layout text.
			if(attaches != null && attaches.size() != 0){
				meetFileAdapter = new MeetFileAdapter(this,attaches);
				meet_code_list.setAdapter(meetFileAdapter);
				meet_detail_jsr_fire_num.setText(attaches.size() + "");
			}
		}else {
			meet_detail_jsr_fire_show.setVisibility(View.GONE);
		}
		
		
	}
	private ImageView meet_leftBtn;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meet_leftBtn:
			finish();
			break;
		case R.id.detail_people_down:
			up_down_msg.setVisibility(View.VISIBLE);
			break;
		case R.id.meet_detail_jsr_fire_show:
			int[] location = new int[2];
	        // The list's on-screen y position, taken relative to the scroll view and its current
	        // scroll offset, is used as the scroll target so the attachment list is brought into view.
	        meet_code_list.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
	        int x = location[0];
	        int[] scrollLocation = new int[2];
	        meet_scrollview.getLocationOnScreen(scrollLocation);
	        // Worked example: list at screen y 900, scroll view top at 200 and current scroll 100
	        // give a target of 900 - 200 + 100 = 800.
	        int y = location[1] - scrollLocation[1] + meet_scrollview.getScrollY();
	        meet_scrollview.smoothScrollTo(0, y);
			break;
		case R.id.meet_detail_people_up:
			up_down_msg.setVisibility(View.GONE);
			break;
		}
		
	}
	
	/*
	 * 通知服务器会议已读
	 */
	private void getMeetSuccess(){
		// Sends account, company id and meeting id; the reply goes to meetsuccessHandler, and the
		// screen does not wait for it.
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("company_id", company_id);
		params.put("meet_id",meet_O.getMEET_ID());
		String url_NoticeSuccess = "http://meeting-api.example/Meeting/MobileApi/updateMeetingRead";
		mHttpClient.post(url_NoticeSuccess, params, meetsuccessHandler);
	}
	/*
	 * 已读通知的回调
	 */
	AsyncHttpResponseHandler meetsuccessHandler=new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			
			try {
				String result = new String(responseBody);
				JSONObject json = new JSONObject(result);
				int status = json.getInt("STATUS");
				if (status == 0) {
					success = json.getString("MSG");
					Log.e("success", "会议返回 = " + success.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
		}
	};

	/**
	 * Created and shown by getMeetListFromServer and dismissed in every branch of
	 * meetbuildHandler.
	 */
	private CustomProgressDialog Gpd = null;

	protected static final int ACTION_DATA = 1;

	protected static final int ACTION_MEET = 0;

	/**
	 * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_MEET:
				// Re-reading the store picks up the meetings that meetbuildHandler has just saved.
				meet_data.clear();
				meet_data = mDao.getMeet(MEET);
				// An empty store means nothing can match, so the screen closes.
				if(meet_data.size() == 0){
					finish();
				}else{
					for(Meet meet : meet_data){
						if(Integer.parseInt(meet_id) == Integer.parseInt(meet.getMEET_ID())){
							meet_O = meet;
						}
					}
					// This path only runs when meet_O was null beforehand, so null here means the
					// fetched page did not contain the meeting.
					if(meet_O == null){
						finish();
					}else{
						mDao.updateReadOne(1,meet_id);
						initData();
						getMeetSuccess();
					}
				}
				break;
			case ACTION_DATA:
				// ACTION_DATA only closes the screen.
				finish();
				break;
			default:
				break;
			}
		};
	};
	/*
	 * 根据条件获取最新的会议列表
	 */
	private void getMeetListFromServer(int first_row_num) {
		// Shown before the request so it covers the whole wait; each callback branch dismisses it.
		Gpd = new CustomProgressDialog(MeetingDetail.this, "正在加载...");
		Gpd.show();
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("company_id", company_id);
		params.put("type",meet_tye);
		params.put("first_row", first_row_num);
		params.put("list_rows", list_rows_num);

		String url_meetbuild = "http://meeting-api.example/Meeting/MobileApi/getMeetDataLst";
		mHttpClient.post(url_meetbuild, params, meetbuildHandler);
	}
	
	/*
	 * 获取会议列表的回调，失败时关闭界面
	 */
	private AsyncHttpResponseHandler meetbuildHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// A network failure shows a parse-error toast and closes the screen, as a bad reply
			// does.
			Toast.makeText(MeetingDetail.this, R.string.oa_parse_error, 2).show();
			finish();
			if (Gpd.isShowing() && Gpd != null) {
				Gpd.dismiss();
			}
		}

		/**
		 * msg列表返回
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			
			try {
				String result = new String(responseBody);
				JSONObject json = new JSONObject(result);
				int status = json.getInt("STATUS");
				if (status == 0) {
					// Each DATA element is re-read as a string and mapped onto Meet by fastjson,
					// which fills fields matched by name.
					JSONArray arr = json.getJSONArray("DATA");
					for (int i = 0; i < arr.length(); i++) {
						String o1 = arr.getString(i);
						Meet m = JSON.parseObject(o1, Meet.class);
						
						// Each meeting is saved here, on the calling thread, before it is read back.
						new Thread(new Runnable() {

							@Override
							public void run() {
								
																mDao.saveMeet(m, MEET);
							}
						}).run(); // 在本线程写库: 随后要从库中读回
					}
					// Posted only after the loop, so the ACTION_MEET lookup sees every saved
					// meeting.
					mHandler.sendMessage(Message.obtain(mHandler, ACTION_MEET));
					if (Gpd.isShowing() && Gpd != null) {
						Gpd.dismiss();
					}
				}else {
					// A non-zero STATUS is treated like a network failure.
					Toast.makeText(MeetingDetail.this, R.string.oa_parse_error, 2).show();
					finish();
					if (Gpd.isShowing() && Gpd != null) {
						Gpd.dismiss();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(MeetingDetail.this, R.string.oa_parse_error, 2).show();
				finish();
				if (Gpd.isShowing() && Gpd != null) {
					Gpd.dismiss();
				}
			}
		}
	};
}
