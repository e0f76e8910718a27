/*
 * Exports one conversation's stored messages to a text file on external storage. The intent's type
 * extra picks a person (0), group (1) or discussion (2), and that choice sets both the
 * conversation id and the file name. Pressing the export button shows a progress dialog and picks
 * a time range: two typed dates, a picker preset, or a default. It then queries MessageDao for
 * that range on the UI thread and formats each message through getMsg, which writes into the
 * shared fields sb and result. A background thread writes the collected msgList to disk and
 * reports back through mHandler or runOnUiThread, and each of these paths dismisses the dialog.
 */
package com.miretor.eim.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.Html;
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
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Title : ExportCommunicateNewActivity.java
 * @Package : com.miretor.eim.chat
 * @Description : 导出聊天记录界面
 */
public class ExportCommunicateNewActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "ExportCommunicateActivity";
	private ImageView iv_export_communicate;
	private Button bt_export_communicate;
	private String uid = "";
	private String name;
	private String group_id = "";
	private String group_name;
	private String discuss_id = "";
	private String discuss_name;
	private int type;
	private String user_name;
	private String id;
	final List<MessageBean> msgExportBeans = new ArrayList<>();
	private LinearLayout lin_perf_et;
	private LinearLayout lin_perf_st;

	private PickerView second_pv;
	private List<String> seconds;
	/**
	 * Milliseconds in one day (86,400,000). The picker multiplies it by a day count, and because
	 * the field is long, 29 * todayTime is computed in long arithmetic.
	 */
	private long todayTime = 24 * 60 * 60 * 1000;
	/**
	 * Holds one formatted line per message. Export fills it, and the writer thread reads it while
	 * synchronized on it.
	 */
	private List<String> msgList = null;
	/**
	 * sb and result are shared scratch state between Export and getMsg: Export resets them per
	 * message, and getMsg leaves the finished line in result.
	 */
	private StringBuilder sb = null;
	private String result = "";
	private String myID  = "";
	private String myName = "";

	private TextView per_time_search = null;
	/**
	 * Start of the range chosen with the picker. The value 0 means nothing was picked, which sends
	 * onClick to its default range.
	 */
	private long time = 0L;
	private TextView per_time_s = null;
	private TextView per_time_e = null;
	private String date_s = "";
	private String date_e = "";
	private CustomProgressDialog pd = null;
	private boolean progressShow;

	private View naviView = null;

	/**
	 * The handler is created while the activity is constructed, so it runs on the main thread.
	 * what 0 reports a finished export and what 1 reports an empty result; both dismiss the dialog
	 * first.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				resetProgress();
				Toast.makeText(ExportCommunicateNewActivity.this, "文件已导出，目录：SD卡下/eim/date", Toast.LENGTH_LONG).show();
				break;
			case 1:
				resetProgress();
				Toast.makeText(getApplicationContext(), "没有聊天记录", Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exportcommunicate);
		// initData must run first because initView hands the seconds list to the picker.
		initData();
		initView();
	}

	private void initData() {
		pd = new CustomProgressDialog(ExportCommunicateNewActivity.this, "正在导出，请稍后...");
		pd.setCancelable(false);
		// The current user's id comes from preferences, defaulting to empty. Its contact name
		// labels the user's own messages in the export.
		myID = (String) SPUtils.get(this, "SPU_UID", "");
		myName = ContactDao.getInstance().getPersonName(myID);
		uid = getIntent().getStringExtra("uid");// uID
		name = getIntent().getStringExtra("name");// 名字
		group_id = getIntent().getStringExtra("group_id");// gID
		group_name = getIntent().getStringExtra("group_name");// gName
		discuss_id = getIntent().getStringExtra("discuss_id");// dID
		discuss_name = getIntent().getStringExtra("discuss_name");// dName
		type = getIntent().getIntExtra("type", 0);
		msgList = new ArrayList<String>();

		// These labels must match the strings compared in onSelect exactly, or selecting one
		// leaves time unchanged.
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

	private void initView() {
		naviView = (View) findViewById(R.id.export_navigator);
		ChangeSkin.getInstance().setNaviBackground(ExportCommunicateNewActivity.this, naviView);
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
		// Maps a label to a start time N-1 days before CommonUtils.getTodayTime(). For example,
		// "3天内" gives getTodayTime() - 2 * 86,400,000. Unmatched text falls through every branch
		// and keeps the previous value.
		second_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {

				if ("当天".equals(text)) {
					time = CommonUtils.getTodayTime();
				} else if ("3天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 2 * todayTime;
				} else if ("6天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 5 * todayTime;
				} else if ("9天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 8 * todayTime;
				} else if ("12天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 11 * todayTime;
				} else if ("15天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 14 * todayTime;
				} else if ("18天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 17 * todayTime;
				} else if ("21天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 20 * todayTime;
				} else if ("24天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 23 * todayTime;
				} else if ("27天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 26 * todayTime;
				} else if ("30天内".equals(text)) {
					time = CommonUtils.getTodayTime() - 29 * todayTime;
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_perf_st:
			SelectDateAndTime.getSelectDateAndTime(ExportCommunicateNewActivity.this, per_time_s, true);
			break;
		case R.id.lin_perf_et:
			SelectDateAndTime.getSelectDateAndTime(ExportCommunicateNewActivity.this, per_time_e, true);
			break;

		case R.id.iv_export_communicate:
			finish();
			break;
		case R.id.bt_export_communicate:
			// The dialog is shown before the range is chosen. Every export path then has to end in
			// resetProgress, either directly or through mHandler.
			Quest();
			date_s = per_time_s.getText().toString();
			date_e = per_time_e.getText().toString();
			// The custom range is used only when both views differ from their placeholder text. If
			// only one date was set, the code falls back to the picker value or the default.
			if (!("开始时间".equals(date_s)) && !("结束时间".equals(date_e))) {
				long sTime = systemTime(date_s);
				long eTime = systemTime(date_e);
				ExportThread(sTime, eTime);
				EimLoger.i("serch", "自定义的导出方法ExportThread执行了:" );
			}else if(time!=0){
				ExportThread(time,System.currentTimeMillis());
				EimLoger.i("serch", "选择的导出方法ExportThread执行了:" + time );
			}else{
				// This local shadows the time field. The default range starts 14 days before
				// getTodayTime() and ends now.
				long time = CommonUtils.getTodayTime() - 14 * todayTime;
				ExportThread(time,System.currentTimeMillis());
				EimLoger.i("serch", "默认的导出方法ExportThread执行了:" );
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取保持聊天记录的ID 类型 0为个人 1为群组 2为讨论组
	 */
	private String getID() {
		// Any type other than 0, 1 or 2 leaves id null. The field is also read by the writer
		// thread to build the file name.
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
		}
		return id;
	}

	private String getName() {
		// Uses the same type mapping as getID. The writer thread calls it to name the output file.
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
		}
		return user_name;
	}

	/**
	 * Despite the name, the query and the formatting run on the calling thread. Only the file
	 * write moves to a new thread.
	 */
	private void ExportThread(long StartTime, long endTime) {
		// 判断外部存储有无可用
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The dialog is already showing from Quest, so it is dismissed here before reporting
			// the missing card.
			resetProgress();
			Toast.makeText(getApplicationContext(), "sd卡不存在", Toast.LENGTH_SHORT).show();
		} else {

			MessageDao dao = new MessageDao(getApplicationContext());
			id = getID();
			// Both bounds are turned into strings by CommonUtils.getTime before the query, and id
			// restricts the result to one conversation.
			List<MessageBean> msgBeans = dao.getChatMsgByTime(CommonUtils.getTime(StartTime), CommonUtils.getTime(endTime), id);
			EimLoger.i("serch", "msgBeans:" + msgBeans.size());
			Export(msgBeans);
		}
	}

	private void Export(List<MessageBean> msgBeans) {
		if (msgBeans.size() > 0) {
			// Clearing drops lines left over from an earlier export in this same activity.
			msgList.clear();
			for (MessageBean msgBean : msgBeans) {
				sb = null;
				// A new builder for each message keeps getMsg from appending to the previous
				// message's line.
				sb = new StringBuilder();
				result = "";
				String time = msgBean.getSendtime();
				String msgBody = msgBean.getMsgbody();
				String groupId = msgBean.getGroupid();
				// Ids are resolved to contact names, and the raw id is kept when the lookup gives
				// an empty name.
				String groupName = ContactDao.getInstance().getPersonName(groupId);
				if (TextUtils.isEmpty(groupName)) {
					groupName = groupId;
				}
				String discussId = msgBean.getDiscussid();
				String discussName = ContactDao.getInstance().getPersonName(discussId);
				if (TextUtils.isEmpty(discussName)) {
					discussName = discussId;
				}
				String otherId = msgBean.getTargetid();
				String otherName = ContactDao.getInstance().getPersonName(otherId);
				if (TextUtils.isEmpty(otherName)) {
					otherName = otherId;
				}
				// These string fields are parsed as integers. For isMyMsg, 0 marks the user's own
				// message, as getMsg shows.
				int isMyMsg = Integer.parseInt(msgBean.getMymsg());
				int msgtype = Integer.parseInt(msgBean.getMsgtype());
				int msgscope = Integer.parseInt(msgBean.getMsgscope());
					if (!TextUtils.isEmpty(msgBody)) {
						// msgtype picks which name labels the other party: target for 0, group for
						// 1, discussion for 2. Any other value leaves result empty for this
						// message.
						switch (msgtype) {
						case 0:
							getMsg(time, msgBody, otherName, isMyMsg, msgscope);
							break;
						case 1:
							getMsg(time, msgBody, groupName, isMyMsg, msgscope);
							break;
						case 2:
							getMsg(time, msgBody, discussName, isMyMsg, msgscope);
							break;
						}

				}
				// result is a field that getMsg sets and is cleared for each message, so the line
				// added here is empty when getMsg did not run for this message.
				msgList.add(result);
			}
			// The file write runs off the UI thread, so reporting back must go through mHandler or
			// runOnUiThread.
			new Thread() {
				public void run() {
					synchronized (msgList) {
						try {
							File path = Environment.getExternalStorageDirectory();
							// The directory eim/date sits under the external storage root. mkdirs
							// also creates any missing parent directories.
							File file = new File(path, "/eim/date");
							if (!file.exists()) {
								file.mkdirs();
							}
							// The file is named "name(id).txt". Any existing file with that name
							// is deleted below, so each conversation keeps only its latest export.
							File file2 = new File(file, ExportCommunicateNewActivity.this.getName() + "(" + id + ")" + ".txt");
							EimLoger.i("serch", "fileName:" + file2.toString());

							if (file2.exists()) {
								file2.delete();
								EimLoger.i("serch", "删除了文件:" + file2);
							}
							OutputStream out = new FileOutputStream(file2);
							EimLoger.i("serch", "msgList:" + msgList.size());
							try {
								for (String txt : msgList) {
									// getBytes encodes each line in the platform's default
									// charset.
									out.write(txt.getBytes());
								}
								out.flush();
							} finally {
								// The stream is closed even when a write fails, and the exception
								// then reaches the outer catch.
								out.close();
							}
							// Success is posted as what 0 so the toast and the dialog dismissal
							// happen on the main thread.
							android.os.Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							// Toast 和对话框只能在主线程操作
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "导出文件失败，请重试...", Toast.LENGTH_SHORT).show();
									resetProgress();
								}
							});
						}
					}
				}
			}.start();
		} else {
			android.os.Message msg = mHandler.obtainMessage();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The sender label is myName when isMyMsg is 0, otherwise the passed name. For msgscope 3, 4
	 * and 2, the line is a placeholder, such as "name time:【语音】\n". Any other scope decodes the
	 * body as text.
	 */
	private void getMsg(String time, String msgBody, String name, int isMyMsg, int msgscope) {
		// 自己
		if (isMyMsg == 0) {
			if (msgscope == 3) {
				sb.append(myName).append(" ").append(time).append(":").append("【语音】").append("\n");
				result = sb.toString();
			} else if (msgscope == 4) {
				sb.append(myName).append(" ").append(time).append(":").append("【文件】").append("\n");
				result = sb.toString();
			} else if (msgscope == 2) {
				sb.append(myName).append(" ").append(time).append(":").append("【图片】").append("\n");
				result = sb.toString();
			}else {
				// The body is Base64 of markup. Only the text between the first '>' and "</text>"
				// (or the end, if "</text>" is missing) is kept, its character references turned
				// back into characters when exported, so
				// a decoded "<text>hi &#19990;</text>" gives "hi 世".
				String  text = new String(Base64.decode(msgBody, Base64.DEFAULT));
				// When the text has no '>', indexOf gives -1, so start becomes 0 and the text is
				// kept from its beginning.
				int start = text.indexOf(">") + 1;
				int end = text.indexOf("</text>") < 0 ? text.length() : text.indexOf("</text>");
				text = text.substring(start, end);
				// A fragment containing "/face" or "img" is exported only as the 【表情】 placeholder,
				// and its text is dropped.
				if(text.contains("/face")||text.contains("img")){
					sb.append(myName).append(" ").append(time).append(":").append("【表情】").append("\n");
					 result = sb.toString();
				}else{
					sb.append(myName).append(" ").append(time).append(":").append(Html.fromHtml(text).toString()).append("\n");
					result = sb.toString();
				}
			}

		} else {
			// Mirrors the own-message branch, but labels each line with the passed name.
			if (msgscope == 3) {
				sb.append(name).append(" ").append(time).append(":").append("【语音】").append("\n");
				result = sb.toString();
			} else if (msgscope == 4) {
				sb.append(name).append(" ").append(time).append(":").append("【文件】").append("\n");
				result = sb.toString();
			} else if (msgscope == 2) {
				sb.append(name).append(" ").append(time).append(":").append("【图片】").append("\n");
				result = sb.toString();
			}else {
				String text = new String(Base64.decode(msgBody, Base64.DEFAULT));
				int start = text.indexOf(">") + 1;
				int end = text.indexOf("</text>") < 0 ? text.length() : text.indexOf("</text>");
				text = text.substring(start, end);
				if(text.contains("/face")||text.contains("img")){
					sb.append(name).append(" ").append(time).append(":").append("【表情】").append("\n");
					 result = sb.toString();
				}else{
					sb.append(name).append(" ").append(time).append(":").append(Html.fromHtml(text).toString()).append("\n");
					result = sb.toString();
				}
			}
		}

	}

	private void Quest() {
		// The dialog was made non-cancelable in initData, so it closes through resetProgress.
		progressShow = true;
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.show();
		pd.setTitle("正在导出，请稍后...");
	}

	private void resetProgress() {
		// Checking isShowing means calling this again after the dialog has closed does nothing.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * 指定的字符串类型时间转化成系统显示时间
	 * 
	 * @param start
	 */
	private static long systemTime(String start) {
		// A string that does not match "yyyy-MM-dd HH:mm" makes this return 0.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date;
		long s = 0;
		try {
			date = sf.parse(start);
			s = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
}
