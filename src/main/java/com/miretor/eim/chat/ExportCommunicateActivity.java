/*
 * Exports plain text chat messages for one contact, group or discussion to a text file on external
 * storage. The time range comes from the picker's "last N days" choice, from two typed start and
 * end dates, or from a 15-day default. The matching rows are read from MessageDao and filtered
 * down to scope "1" text without face or image markup. PullMSGParser serializes the result on a
 * background thread, which writes /eim/date/<name>(<id>).txt. The thread then reports back through
 * mHandler so the progress dialog and the toasts run on the UI thread.
 */
package com.miretor.eim.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.eimview.PickerView;
import com.miretor.eim.eimview.timeselector.SelectDateAndTime;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.PullMSGParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExportCommunicateActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private ImageView iv_export_communicate;
	private LinearLayout lin_perf_st;
	private LinearLayout lin_perf_et;
	private PickerView second_pv;
	private List<String> seconds;
	private Button bt_export_communicate;//导出聊天记录
	/**
	 * Holds the filtered messages. It is cleared and refilled on the UI thread before the writer
	 * thread reads it.
	 */
	final List<MessageBean> msgExportBeans=new ArrayList<MessageBean>();
	private String uid="";
	private String group_id = "";
	private String discuss_id="";
	private TextView per_time_search=null;
	/**
	 * Start of the picker range in milliseconds. It stays 0 until the picker reports a selection,
	 * and onClick uses 0 to mean "no choice made".
	 */
	private long time = 0;
	private TextView per_time_s = null;
	private TextView per_time_e = null;
	private String date_s="";
	private String date_e="";
	private CustomProgressDialog pd=null;
	private View naviView = null;
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	private long todayTime=24*60*60*1000;
	private String id;
	private String group_name;
	private String discuss_name;
	private String name;
	
	private String user_name;
	
	private boolean progressShow;
	
	private int type;
	
	private static final String TAG = "ExportCommunicateActivity";
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.exportcommunicate);
		
	    initData();

		initView();
		
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		
	}
	
	private void initData(){
		
		pd = new CustomProgressDialog(ExportCommunicateActivity.this, "正在导出，请稍后...");
		pd.setCancelable(false);
		
		uid = getIntent().getStringExtra("uid");
		name = getIntent().getStringExtra("name");
		group_id = getIntent().getStringExtra("group_id");
		group_name = getIntent().getStringExtra("group_name");
		discuss_id = getIntent().getStringExtra("discuss_id");
		discuss_name = getIntent().getStringExtra("discuss_name");
		
		// Selects which id and name pair getID and getName return: 0 is a user, 1 a group, 2 a
		// discussion.
		type = getIntent().getIntExtra("type", 0);
		
		seconds = new ArrayList<String>();
		seconds.add("当天");
		seconds.add("3天内");
		seconds.add("6天内");
		seconds.add("9天内");
		seconds.add("12天内");
		seconds.add("15天内");
		seconds.add("18天内");
		seconds.add("21天内");
		seconds.add("24天内");
		seconds.add("27天内");
		seconds.add("30天内");
		
	}
	
	private void initView(){
		naviView = findViewById(R.id.export_navigator);
		
		iv_export_communicate = (ImageView) findViewById(R.id.iv_export_communicate);
		
		bt_export_communicate = (Button) findViewById(R.id.bt_export_communicate);
		
	    lin_perf_et = (LinearLayout) findViewById(R.id.lin_perf_et);
		
		lin_perf_st = (LinearLayout) findViewById(R.id.lin_perf_st);
		
		second_pv = (PickerView) findViewById(R.id.second_pv);
		per_time_e = (TextView) findViewById(R.id.per_time_e);
        per_time_s = (TextView) findViewById(R.id.per_time_s);
        
        per_time_search = (TextView) findViewById(R.id.per_time_search);	
        
        
        iv_export_communicate.setOnClickListener(this);
        bt_export_communicate.setOnClickListener(this);
        lin_perf_et.setOnClickListener(this);
        lin_perf_st.setOnClickListener(this);
        per_time_search.setOnClickListener(this);
        
        
		second_pv.setData(seconds);
		// "N days" counts today, so the start is CommonUtils.getTodayTime() minus (N-1) days. For
		// "3天内" that is 2*86,400,000 = 172,800,000 ms back. Unknown text leaves time unchanged.
		second_pv.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				if("当天".equals(text)){
					time=CommonUtils.getTodayTime();
				}else if("3天内".equals(text)){
					 time=CommonUtils.getTodayTime()-2*todayTime;
				}else if("6天内".equals(text)){
					time=CommonUtils.getTodayTime()-5*todayTime;
				}else if("9天内".equals(text)){
					time=CommonUtils.getTodayTime()-8*todayTime;
				}else if("12天内".equals(text)){
					time=CommonUtils.getTodayTime()-11*todayTime;
				}else if("15天内".equals(text)){
					time=CommonUtils.getTodayTime()-14*todayTime;
				}else if("18天内".equals(text)){
					time=CommonUtils.getTodayTime()-17*todayTime;
				}else if("21天内".equals(text)){
					time=CommonUtils.getTodayTime()-20*todayTime;
				}else if("24天内".equals(text)){
					time=CommonUtils.getTodayTime()-23*todayTime;
				}else if("27天内".equals(text)){
					time=CommonUtils.getTodayTime()-26*todayTime;
				}else if("30天内".equals(text)){
					time=CommonUtils.getTodayTime()-29*todayTime;
				}
			}
		});	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_perf_st:
			SelectDateAndTime.getSelectDateAndTime(ExportCommunicateActivity.this, per_time_s, true);
			break;
		case R.id.lin_perf_et:
			SelectDateAndTime.getSelectDateAndTime(ExportCommunicateActivity.this, per_time_e, true);
			break;
		case R.id.iv_export_communicate:
			finish();
			break;
		case R.id.bt_export_communicate:
		   date_s=per_time_s.getText().toString();
		   date_e=per_time_e.getText().toString();
		   // If either field still shows its placeholder, the typed dates are ignored. The else-if
		   // that follows is the exact complement, so one of the two branches always runs.
		   if("开始时间".equals(date_s)||"结束时间".equals(date_e)){
	    		if(time!=0){
	    			ExportThread(time, System.currentTimeMillis());
	    			EimLoger.i(TAG, "选择的导出方法ExportThread执行了:");
	    			return;
	    		}else{
	    			
	    			// This local shadows the field, so the default 15-day window (14 days back
	    			// plus today) does not change the picker state.
	    			long time = CommonUtils.getTodayTime()-14*todayTime;
		    		ExportThread(time, System.currentTimeMillis());
		    		EimLoger.i(TAG, "默认的导出方法ExportThread执行了:");
	    		}
	    	  }else if(!"开始时间".equals(date_s)&&!"结束时间".equals(date_e)){
	    		 
	    		// A date that fails to parse becomes 0, which makes the range start at the epoch.
	    		long sTime=systemTime(date_s);
		        long eTime=systemTime(date_e);
		        ExportThread(sTime, eTime);
		        EimLoger.i(TAG, "自定义的导出方法ExportThread执行了:");
	    	 }
		}
	}
	
    //根据类型获取id
    private String getID() {
    	
    	// Also stored in the field id, which the writer thread later reads for the file name. An
    	// unknown type yields null.
    	id = null;
    	switch (type) {
		case 0:
			id = uid;
			break;
		case 1:
			id = group_id;
			break;
		case 2:
			id = discuss_id;
			break;
		default:
			break;
		}
		return id;
	}
    
  //根据类型获取聊天对象Name
    private String getName() {
    	
    	user_name = null;
    	switch (type) {
		case 0:
			user_name = name;
			break;
		case 1:
			user_name = group_name;
			break;
		case 2:
			user_name = discuss_name;
			break;
		default:
			break;
		}
		return user_name;
	}
	
    /**
     * 开启导出线程
     * */
    private void ExportThread(long StartTime,long endTime) {
    	
    	 // Stops early with a toast when external storage is not mounted, before any query or file
    	 // work.
    	 if(!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))){
    		 Toast.makeText(getApplicationContext(), "sd卡不存在", 0).show();
    		 return;
    	 }
    	 MessageDao dao=new MessageDao(getApplicationContext());
    	 
    	 id = getID();
    	 // Both bounds go through CommonUtils.getTime so they match the format the DAO queries by.
    	 List<MessageBean> msgBeans = dao.getChatMsgByTime(CommonUtils.getTime(StartTime), CommonUtils.getTime(endTime),id);
    	
    	 Export(msgBeans);
		
	}

	private void Export(List<MessageBean> msgBeans) {
		
		// The "no records" message depends only on the query result. A range whose messages are
		// all filtered out still writes a file, with an empty list.
		if(msgBeans.size()>0){
			msgExportBeans.clear();
			
			for(MessageBean msgBean:msgBeans){
				String text=msgBean.getMsgbody();
				// By operator precedence, this skips any message with an empty body or a scope
				// other than "1". So only non-empty scope "1" messages reach decoding.
				if(!TextUtils.isEmpty(text)&&msgBean.getMsgscope().equals("3")||
						TextUtils.isEmpty(text)||!msgBean.getMsgscope().equals("1")){//不是真正的文本消息
					continue;
				}
				// The body is Base64 markup, and the kept text lies between the first '>' and
				// "</text>" (or the end, if "</text>" is missing).
				String text1 = new String(Base64.decode(text, Base64.DEFAULT));
				
				// If there is no '>', indexOf returns -1, so the text starts at index 0.
				int startMsg=text1.indexOf(">")+1;
				int end=text1.indexOf("</text>") < 0 ? text1.length() : text1.indexOf("</text>");
				String text2=text1.substring(startMsg, end);
				// Drops messages whose inner text contains "/face" or "img", keeping only plain
				// text in the export.
				if(!TextUtils.isEmpty(text2)&&text2.contains("/face")||!TextUtils.isEmpty(text2)&&text2.contains("img")){
					continue;
				}
				msgExportBeans.add(msgBean);
			}
			
			// The dialog is shown before the thread starts. It was made non-cancelable in
			// initData, so only resetProgress closes it.
			Quest();
			
			new Thread(){
				public void run() {
					try {
						
						String result = PullMSGParser.serializer(msgExportBeans);
						File path = Environment.getExternalStorageDirectory();
						// Creates the export directory, including its parents, on first use.
						File file = new File(path, "/eim/date");
						if (!file.exists()) {
							file.mkdirs();
						}
						
						// The file name is the display name for the chat type, followed by the id
						// in parentheses. Exporting the same chat again targets the same file.
						File fileName = new File(file, ExportCommunicateActivity.this.getName()+"("+id+")"+".txt");//导出后的文件名
						
						// An earlier export of the same chat is deleted, so the new content
						// replaces it rather than being added to it.
						if (fileName.exists()) {
							fileName.delete();
							EimLoger.i(TAG, "删除了文件:"+fileName);
						}
						OutputStream out;
						out = new FileOutputStream(fileName);
						try {
							// getBytes uses the platform default charset to encode the serialized
							// text.
							out.write(result.getBytes());
							out.flush();
						} finally {
							out.close();
						}
					
						// The result is posted through mHandler because the dialog and the toast
						// must be touched on the UI thread, not on this worker thread.
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
						
					} catch (Exception e) {
						e.printStackTrace();
						// On any failure the error toast is shown and the dialog is closed, so the
						// screen is not left blocked.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "导出文件失败，请重试...", 0).show();
								resetProgress();
							}
						});
					}
				};
			}.start();
			
		}else{
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	private void Quest() {
		progressShow = true;
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.show();
		pd.setTitle("正在导出，请稍后...");
		
	}
	
	private void resetProgress() {

		if (pd != null) {
			pd.dismiss();
		}

	}

	/**
	 * Created during activity construction, so it runs on the main thread. what=0 closes the
	 * dialog and reports the export path, and what=1 reports that no records were found.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				resetProgress();
				Toast.makeText(ExportCommunicateActivity.this, "文件已导出，目录：SD卡下/eim/date", 1).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "没有聊天记录", 0).show();
				break;
			default:
				break;
			}
			
		};
	};
   
	private static long systemTime(String s) {
		// Parses the "yyyy-MM-dd HH:mm" text that the date pickers put into the fields, returning
		// epoch milliseconds in the default time zone.
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 long time=0;
		try {
			time = sf.parse(s).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
}
