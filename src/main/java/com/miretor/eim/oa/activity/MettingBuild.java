/*
 * Collects a new meeting's title, four role lists (host, participants, attendees, recorder), start
 * and end time, place, content and attachments, checks them when the submit button is tapped, and
 * posts them as form parameters to a server endpoint. People are picked in two ways. Tapping an
 * empty name field opens a SearchPersonDlg, whose "names&ids" result is handled by getUserData and
 * spStr. Tapping an edit button starts OaPeopleListActivity with the current id list, and
 * onActivityResult reads the returned list. Both paths store comma-joined ids in c_userId,
 * j_userId, s_userId or r_userId and refresh the row through setInitViewDate. Attachment uploads
 * report back through messageHandler into listfile, which getSuccess sends as JSON.
 */
package com.miretor.eim.oa.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.eimview.timeselector.SelectDateAndTime;
import com.miretor.eim.eimview.timeselector.WheelMain;
import com.miretor.eim.oa.adapter.UpFireAdapter;
import com.miretor.eim.oa.bean.ReplyFileBean;
import com.miretor.eim.oa.util.UpLoadFileUtils;
import com.miretor.eim.oa.view.SearchPersonDlg;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.FileUtils;
import com.miretor.eim.utils.JSONUtils;
import com.miretor.eim.utils.SPUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本界面主要用于创建新会议。
 */

public class MettingBuild extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "OaPeopleListActivity";
	private LinearLayout module4; // 主持人所在模块
	private LinearLayout meet_zcr_layout = null;// 会议主持人
	private LinearLayout meet_cyr_layout = null;// 会议参与人
	private LinearLayout meet_csr_layout = null;// 会议出席人
	private LinearLayout meet_jlr_layout = null;// 会议记录人
	private LinearLayout meeting_start_layout = null;// 会议开始时间
	private LinearLayout meeting_end_layout = null;// 会议结束时间
	private LinearLayout module15; // 地点所在模块
	private LinearLayout module17; // 内容所在模块
	private Button rightBtn = null;
	private ImageView leftBtn = null;
	private EditText meeting_build_aim = null;// 会议目标
	private EditText meeting_build_address = null; // 会议地点
	private EditText meeting_build_content = null; // 会议内容
	private TextView meeting_build_zcr = null; // 会议主持人
	private TextView meeting_build_cyr = null; // 会议参与人
	private TextView meeting_build_csr = null; // 会议出席人
	private TextView meeting_build_jlr = null; // 会议记录人
	private TextView meeting_build_start = null; // 会议开始时间
	private TextView meeting_build_end = null; // 会议结束时间
	private TextView meeting_build_fire;// 会议附件
	
	private WheelMain wheelMain = null;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String date = "";
	/**
	 * Filled from the start and end TextViews when submit is tapped; getSuccess converts them with
	 * CommonUtils.getChangeTime, so they must be set before it runs.
	 */
	private String date_e = "";
	private String date_s = "";

	private TextView title = null;
	private String success;
	/**
	 * Used for the single POST made in getSuccess; its callbacks arrive on meetbuildHandler.
	 */
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	/**
	 * Passed as request codes to startActivityForResult, but onActivityResult matches them against
	 * the result code, so OaPeopleListActivity must also return the same value as its result code
	 * for the list to be read back.
	 */
	private int MEET_ZCR = 23;
	private int MEET_CYR = 24;
	private int MEET_CSR = 25;
	private int MEET_JLR = 32;
	/**
	 * Read from SPUtils in onCreate with an empty default and sent unchanged as account and
	 * company_id on submit.
	 */
	private String account = "";
	private String company_id = "";
	/**
	 * Both are set by spStr from the dialog's "names&ids" string; M_userID is also cleared after
	 * the people list is launched so stale dialog ids are not reused.
	 */
	private String M_userName = "";
	private String M_userID = "";
	/**
	 * Each holds comma-joined ids such as "7,9", posted as c_user, j_user, s_user and r_user; an
	 * empty string means nobody chosen.
	 */
	private String c_userId = "";// 主持人id
	private String j_userId = "";// 参与人id
	private String s_userId = "";// 出席人id
	private String r_userId = "";// 记录人id
	private String meetTarget = "";
	private String meetAddress = "";
	private String meetContent = "";
	/**
	 * Handed to SearchPersonDlg as the current selection ("names&ids", or empty), then overwritten
	 * with whatever getUserData receives.
	 */
	private String personDate = "";
	/**
	 * Scratch array from splitting the shown names on commas; only its length is read, for the
	 * count label.
	 */
	private String[] people;
	/**
	 * Ids picked through the dialog for each role; the next tap on that role's edit button merges
	 * them into the matching list_id_* and resets the array to null so the merge happens once.
	 */
	private String[] people_id_zcr;
	private String[] people_id_cyr;
	private String[] people_id_csr;
	private String[] people_id_jlr;
	/**
	 * Rebuilt in onCreateDialog each time, and closed in getUserData.
	 */
	private SearchPersonDlg mpd = null;
	/**
	 * Which role the open dialog serves: 1 host, 2 participants, 3 attendees, 4 recorder; also the
	 * dialog id given to showDialog and removeDialog.
	 */
	private int reg = 0;
	/**
	 * Attachments uploaded so far: messageHandler appends to it, adapter_up displays it,
	 * getSuccess serializes it, and leaving the screen clears it.
	 */
	private List<ReplyFileBean> listfile = new ArrayList<ReplyFileBean>();
	private LinearLayout meet_build_layout_add;
	/**
	 * Built only when the attachment button is tapped; messageHandler calls notifyDataSetChanged
	 * on it, so it must exist before an upload reports success.
	 */
	private UpFireAdapter adapter_up;
	private ListView meeting_fire_list;
	private TextView tv_camera;
	private TextView tv_picture;
	private TextView tv_location;
	private RelativeLayout meet_large_layout;
	private View naviView = null;
	private TextView meet_show_edit_zcr;
	private TextView meet_show_edit_cyr;
	private TextView meet_show_edit_csr;
	private TextView meet_show_edit_jlr;// 编辑按钮
	private LinearLayout meet_zcr_show_layout; // 人员展示部分布局(隐藏布局)主持人
	private LinearLayout meet_cyr_show_layout; // 参与人
	private LinearLayout meet_csr_show_layout; // 出席人
	private LinearLayout meet_jlr_show_layout; // 记录人
	private TextView meet_show_edit_num_zcr;
	private TextView meet_show_edit_num_cyr;
	private TextView meet_show_edit_num_csr;
	private TextView meet_show_edit_num_jlr;// 人员数量显示
	/**
	 * Holds messageHandler, so upload outcomes come back as messages 11 and 12; localCameraPath is
	 * read after a camera capture.
	 */
	UpLoadFileUtils upFieUtil;

	/**
	 * Builds the empty id and name lists before any click or result can reach them, loads the
	 * account and company id, creates the upload helper, binds views, skins the navigator and
	 * installs the touch listener that hides the attachment panel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbuild_meeting);
		list_id_zcr = new ArrayList<String>();
		list_name_zcr = new ArrayList<String>();
		list_id_cyr = new ArrayList<String>();
		list_name_cyr = new ArrayList<String>();
		list_id_csr = new ArrayList<String>();
		list_name_csr = new ArrayList<String>();
		list_id_jlr = new ArrayList<String>();
		list_name_jlr = new ArrayList<String>();
		account = (String) SPUtils.get(this, "SPU_UID", "");
		company_id = (String) SPUtils.get(this, "SPU_SYSTEM_COMPANY_ID", "");
		// messageHandler is a field initializer, so it already exists when the helper is built
		// here.
		upFieUtil = new UpLoadFileUtils(messageHandler, this);
		// Must run before setupUI, because setupUI walks meet_large_layout and its touch listener
		// hides meet_build_layout_add.
		initeViews();
		// 初始化NavigatorView
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		// 点击隐藏提示框
		setupUI(meet_large_layout);
	}

	/**
	 * Sets the application's oaFlag to -1 on every pause, including when a picker or the people
	 * list is opened from here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EimApplication.getInstance().oaFlag = -1;
	}

	/**
	 * Only binds views, sets titles and visibility, and registers this activity as click listener;
	 * no data is loaded here.
	 */
	private void initeViews() {
		naviView = findViewById(R.id.newbuild_meeting_navigator);
		// 第一个模块
		rightBtn = (Button) findViewById(R.id.rightBtn);// 提交按钮
		leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);// 返回按钮
		title = (TextView) findViewById(R.id.title); // meeting

		// 第二个模块
		module4 = (LinearLayout) findViewById(R.id.module4);
		meet_zcr_layout = (LinearLayout) findViewById(R.id.meet_zcr_layout);// 主持人layout
		meet_cyr_layout = (LinearLayout) findViewById(R.id.meet_cyr_layout);// 参与人layout
		meet_csr_layout = (LinearLayout) findViewById(R.id.meet_csr_layout);// 出席人layout
		meet_jlr_layout = (LinearLayout) findViewById(R.id.meet_jlr_layout);// 记录人layout
		meeting_start_layout = (LinearLayout) findViewById(R.id.meeting_start_layout);// 会议开始时间layout
		meeting_end_layout = (LinearLayout) findViewById(R.id.meeting_end_layout);// 会议结束时间layout
		module15 = (LinearLayout) findViewById(R.id.module15);
		module17 = (LinearLayout) findViewById(R.id.module17);
		/* 可以更改的数据 */
		meeting_build_aim = (EditText) findViewById(R.id.meeting_build_aim);// 会议主题
		meeting_build_zcr = (TextView) findViewById(R.id.meeting_build_zcr);// 主持人名称
		meeting_build_cyr = (TextView) findViewById(R.id.meeting_build_cyr);// 参与人名称
		meeting_build_csr = (TextView) findViewById(R.id.meeting_build_csr);// 出席人名称
		meeting_build_jlr = (TextView) findViewById(R.id.meeting_build_jlr);// 记录人名称
		meeting_build_start = (TextView) findViewById(R.id.meeting_build_start);
		meeting_build_end = (TextView) findViewById(R.id.meeting_build_end);
		meeting_build_address = (EditText) findViewById(R.id.meeting_build_address);
		meeting_build_content = (EditText) findViewById(R.id.meeting_build_content);
		// 设置显示内容
		leftBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.type_new_meeting));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("提交");
		module4.setVisibility(View.VISIBLE);
		meet_zcr_layout.setVisibility(View.VISIBLE);
		meet_cyr_layout.setVisibility(View.VISIBLE);
		meet_csr_layout.setVisibility(View.VISIBLE);
		meet_jlr_layout.setVisibility(View.VISIBLE);
		meeting_start_layout.setVisibility(View.VISIBLE);
		meeting_end_layout.setVisibility(View.VISIBLE);
		module15.setVisibility(View.VISIBLE);
		module17.setVisibility(View.VISIBLE);
		// 设置监听
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		// The name fields open the dialog only while clickable; setInitViewDate turns clicking off
		// once names are filled, leaving the edit buttons as the way to change them.
		meeting_build_zcr.setOnClickListener(this);
		meeting_build_cyr.setOnClickListener(this);
		meeting_build_csr.setOnClickListener(this);
		meeting_build_jlr.setOnClickListener(this);
		// The whole start and end rows take the tap, not just the time text.
		meeting_end_layout.setOnClickListener(this);
		meeting_start_layout.setOnClickListener(this);

		// 编辑按钮
		meet_show_edit_zcr = (TextView) findViewById(R.id.meet_show_edit_zcr);
		meet_show_edit_cyr = (TextView) findViewById(R.id.meet_show_edit_cyr);
		meet_show_edit_csr = (TextView) findViewById(R.id.meet_show_edit_csr);
		meet_show_edit_jlr = (TextView) findViewById(R.id.meet_show_edit_jlr);
		meet_show_edit_zcr.setOnClickListener(this);
		meet_show_edit_cyr.setOnClickListener(this);
		meet_show_edit_csr.setOnClickListener(this);
		meet_show_edit_jlr.setOnClickListener(this);
		// 数量统计显示
		meet_show_edit_num_zcr = (TextView) findViewById(R.id.meet_show_edit_num_zcr);// 主持人
		meet_show_edit_num_cyr = (TextView) findViewById(R.id.meet_show_edit_num_cyr);// 参与人
		meet_show_edit_num_csr = (TextView) findViewById(R.id.meet_show_edit_num_csr);// 出席人
		meet_show_edit_num_jlr = (TextView) findViewById(R.id.meet_show_edit_num_jlr);// 记录人
		// 附件：增加模块
		meeting_build_fire = (TextView) findViewById(R.id.meeting_build_fire);// 增加附件
		meeting_build_fire.setOnClickListener(this);
		meet_build_layout_add = (LinearLayout) findViewById(R.id.meet_build_layout_add);// 上传附件提示框布局
		tv_picture = (TextView) findViewById(R.id.tv_picture);// 图片模块
		tv_camera = (TextView) findViewById(R.id.tv_camera);// 相机模块
		tv_location = (TextView) findViewById(R.id.tv_location);// 文件模块
		tv_picture.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		meeting_fire_list = (ListView) findViewById(R.id.meeting_fire_list);// 存放多个附件的Listview
		meet_large_layout = (RelativeLayout) findViewById(R.id.meet_large_layout);
		meet_zcr_show_layout = (LinearLayout) findViewById(R.id.meet_zcr_show_layout);
		meet_cyr_show_layout = (LinearLayout) findViewById(R.id.meet_cyr_show_layout);
		meet_csr_show_layout = (LinearLayout) findViewById(R.id.meet_csr_show_layout);
		meet_jlr_show_layout = (LinearLayout) findViewById(R.id.meet_jlr_show_layout);
	}

	/** 设置Handler */
	private Handler messageHandler = new Handler() {
		// Runs on the main thread because the handler is created with the activity; what 0 comes
		// from meetbuildHandler after a successful post, 11 carries an uploaded ReplyFileBean in
		// obj, and 12 reports a failed upload.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 新建会议成功后刷新会议列表
				// MeetListActivity.instance is a static reference; when it is null nothing is
				// reloaded.
				if (MeetListActivity.instance != null) {
					MeetListActivity.instance.getData();
				}
				break;
			case 11:
				listfile.add((ReplyFileBean) msg.obj);
				adapter_up.notifyDataSetChanged();
				break;
			case 12:
				Toast.makeText(MettingBuild.this, "上传失败，请重新上传", 2).show();
				break;
			}
		}
	};

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; ids not listed here do nothing.
		switch (v.getId()) {
		// 第一个模块
		case R.id.comm_leftBtn:
			// Attachments are dropped on leaving, so an unsent upload list is not kept.
			finish();
			listfile.clear();
			break;
		case R.id.rightBtn: // 新建会议
			// Read before the checks because the time comparison and getSuccess both use these
			// copies.
			date_s = meeting_build_start.getText().toString();
			date_e = meeting_build_end.getText().toString();
			// Checks run in order and only the first failing one shows its toast; nothing is sent
			// in that case, and attendees and recorder are not required.
			if (meeting_build_aim.getText().toString().equals("")) {
				Toast.makeText(MettingBuild.this, "会议标题不可为空", 2).show();
			} else if (meeting_build_zcr.getText().toString().equals("")) {
				Toast.makeText(MettingBuild.this, "会议主持人不可为空", 2).show();
			} else if (meeting_build_cyr.getText().toString().equals("")) {
				Toast.makeText(MettingBuild.this, "会议参与人不可为空", 2).show();
			} else if (meeting_build_start.getText().toString().equals("")) {
				Toast.makeText(MettingBuild.this, "会议开始时间不可为空", 2).show();
			} else if (meeting_build_end.getText().toString().equals("")) {
				Toast.makeText(MettingBuild.this, "会议结束时间不可为空", 2).show();
			} else if (Integer.valueOf(CommonUtils.getChangeTime(date_s)).intValue() > Integer.valueOf(CommonUtils.getChangeTime(date_e))
					.intValue()) {
				// Reached when the start value from getChangeTime is larger than the end value,
				// e.g. start 1000 and end 900; equal values pass. Both results must be decimal
				// strings in int range, or Integer.valueOf throws.
				Toast.makeText(MettingBuild.this, "结束时间不能小于开始时间", 2).show();
			} else if (meeting_build_address.getText().toString().equals("")) {
				Toast.makeText(MettingBuild.this, "会议地点不可为空", 2).show();
			} else if (meeting_build_content.getText().toString().equals("")) {
				Toast.makeText(MettingBuild.this, "会议内容不可为空", 2).show();
			} else {// 会议内容完整
				// The post is asynchronous and the screen finishes right after, so the result
				// toast and the list refresh in meetbuildHandler arrive after this screen closes.
				getSuccess();
				if (MeetListActivity.instance != null) {
					MeetListActivity.instance.closePopWindow();
				}
				finish();
				listfile.clear();
			}
			break;
		// 选择照片等
		case R.id.tv_picture:
			// The three picker options return through onActivityResult, which handles request
			// codes 10085 for gallery, 10086 for file manager and 10087 for camera.
			upFieUtil.toPicManager("请选择一个图片", MettingBuild.this);
			break;
		case R.id.tv_camera:
			upFieUtil.toImageFromCamera(MettingBuild.this);
			break;
		case R.id.tv_location:
			upFieUtil.toFileManager("", MettingBuild.this, 5);
			break;
		// 实现跳转方案一:：会议主持人
		/************* 实现跳转方案1：SearchPersonDlg弹窗 **************/
		case R.id.meeting_build_zcr:
			// Preloads the dialog with the current names and ids, e.g. text "N1,N2" and c_userId
			// "7,9" give "N1,N2&7,9".
			String zcr = meeting_build_zcr.getText().toString();
			if (("").equals(zcr) || zcr == null) {
				personDate = "";
			} else {
				personDate = meeting_build_zcr.getText() + "&" + c_userId;
			}
			// showDialog(reg) leads to onCreateDialog; getUserData calls removeDialog(reg) so the
			// next tap builds a fresh dialog.
			reg = 1;
			showDialog(reg);
			break;
		// 实现跳转方案二:：会议主持人 （编辑） 
		/************* 实现跳转方案2：OaPeopleListActivity类 **************/
		case R.id.meet_show_edit_zcr:
			// Dialog-picked ids are merged into the list without duplicates, then the array is
			// nulled; the list goes to the people screen under "people_list" and comes back under
			// "listPeople".
			Intent intent = new Intent(this, OaPeopleListActivity.class);// 跳转到集合
			if (people_id_zcr != null) {
				for (int i = 0; i < people_id_zcr.length; i++) {
					if (!list_id_zcr.contains(people_id_zcr[i])) {
						list_id_zcr.add(people_id_zcr[i]);// 把id加进集合去
					}
				}
				people_id_zcr = null;
			}
			Bundle bundle1 = new Bundle();
			Log.i(TAG, "跳转所带集合数据list_id_zcr:" + list_id_zcr.toString());
			bundle1.putSerializable("people_list", (Serializable) list_id_zcr); // 序列化
			intent.putExtras(bundle1);
			intent.putExtra("type", 7);
			startActivityForResult(intent, MEET_ZCR);
			M_userID = "";
			break;
		// 实现跳转方案一:：会议参与人
		case R.id.meeting_build_cyr:
			String cyr = meeting_build_cyr.getText().toString();
			if (("").equals(cyr) || cyr == null) {
				personDate = "";
			} else {
				personDate = meeting_build_cyr.getText() + "&" + j_userId;
			}
			reg = 2;
			showDialog(reg);
			break;
		// 实现跳转方案二:：会议参与人 （编辑） 
		case R.id.meet_show_edit_cyr:
			Intent intent2 = new Intent(this, OaPeopleListActivity.class);// 跳转到集合
			if (people_id_cyr != null) {
				for (int i = 0; i < people_id_cyr.length; i++) {
					if (!list_id_cyr.contains(people_id_cyr[i])) {
						list_id_cyr.add(people_id_cyr[i]);// 把id加进集合去
					}
				}
				people_id_cyr = null;
			}
			Bundle bundle2 = new Bundle();
			Log.i(TAG, "跳转所带集合数据list_id_cyr:" + list_id_cyr.toString());
			bundle2.putSerializable("people_list", (Serializable) list_id_cyr); // 序列化
			intent2.putExtras(bundle2);
			intent2.putExtra("type", 8);
			startActivityForResult(intent2, MEET_CYR);
			M_userID = "";
			break;
		// 实现跳转方案一:：会议出席人
		case R.id.meeting_build_csr:
			String csr = meeting_build_csr.getText().toString();
			if (("").equals(csr) || csr == null) {
				personDate = "";
			} else {
				personDate = meeting_build_csr.getText() + "&" + s_userId;
			}
			reg = 3;
			showDialog(reg);
			break;
		// 实现跳转方案二:：会议出席人 （编辑） 
		case R.id.meet_show_edit_csr:
			Intent intent3 = new Intent(this, OaPeopleListActivity.class);// 跳转到集合
			if (people_id_csr != null) {
				for (int i = 0; i < people_id_csr.length; i++) {
					if (!list_id_csr.contains(people_id_csr[i])) {
						list_id_csr.add(people_id_csr[i]);// 把id加进集合去
					}
				}
				people_id_csr = null;
			}
			Bundle bundle3 = new Bundle();
			Log.i(TAG, "跳转所带集合数据list_id_csr:" + list_id_csr.toString());
			bundle3.putSerializable("people_list", (Serializable) list_id_csr); // 序列化
			intent3.putExtras(bundle3);
			intent3.putExtra("type", 9);
			startActivityForResult(intent3, MEET_CSR);
			M_userID = "";
			break;
		// 实现跳转方案一:：会议记录人
		case R.id.meeting_build_jlr:
			String jlr = meeting_build_jlr.getText().toString();
			if (("").equals(jlr) || jlr == null) {
				personDate = "";
			} else {
				personDate = meeting_build_jlr.getText() + "&" + r_userId;
			}
			reg = 4;
			showDialog(reg);
			break;
		// 实现跳转方案二:：会议记录人 （编辑） 
		case R.id.meet_show_edit_jlr:
			Intent intent4 = new Intent(this, OaPeopleListActivity.class);// 跳转到集合
			if (people_id_jlr != null) {
				for (int i = 0; i < people_id_jlr.length; i++) {
					if (!list_id_jlr.contains(people_id_jlr[i])) {
						list_id_jlr.add(people_id_jlr[i]);// 把id加进集合去
					}
				}
				people_id_jlr = null;
			}
			Bundle bundle4 = new Bundle();
			Log.i(TAG, "跳转所带集合数据list_id_jlr:" + list_id_jlr.toString());
			bundle4.putSerializable("people_list", (Serializable) list_id_jlr); // 序列化
			intent4.putExtras(bundle4);
			intent4.putExtra("type", 10);
			startActivityForResult(intent4, MEET_JLR);
			M_userID = "";
			break;
		case R.id.meeting_start_layout:// 会议开始时间
			// SelectDateAndTime writes the chosen time straight into the given TextView, which
			// submit later reads.
			SelectDateAndTime.getSelectDateAndTime(MettingBuild.this, meeting_build_start,true);
			break;
		case R.id.meeting_end_layout:// 会议结束时间
			SelectDateAndTime.getSelectDateAndTime(MettingBuild.this, meeting_build_end,true);
			break;
		// Each tap builds a new adapter over the same listfile, so files uploaded earlier stay
		// listed.
		case R.id.meeting_build_fire:
			meet_build_layout_add.setVisibility(View.VISIBLE);
			adapter_up = new UpFireAdapter(listfile, MettingBuild.this);
			meeting_fire_list.setAdapter(adapter_up);
			break;
		}
	}

	private List<String> list_id_zcr;
	private List<String> list_name_zcr;
	private List<String> list_id_cyr;
	private List<String> list_name_cyr;
	private List<String> list_id_csr;
	private List<String> list_name_csr;
	private List<String> list_id_jlr;
	private List<String> list_name_jlr;

	/**
	 * Copies a list returned by the people screen into one role, then handles picker results by
	 * request code; both stages run on every call.
	 */
	@SuppressWarnings("unchecked")
	/**相关人员回填*/
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// This local shadows the field of the same name, so the field is left untouched here.
		String M_userName ;
		// These branches expect arg2 to carry a non-null list under "listPeople".
		if (arg1 == MEET_ZCR) { 
			//接收返回的集合数据
			list_id_zcr=(List<String>) arg2.getSerializableExtra("listPeople");
			// The id string always follows the returned list, e.g. ["7","9"] gives "7,9" and an
			// empty list gives "".
			c_userId = TextUtils.join(",", list_id_zcr); // 发送的id随返回名单更新
			if (list_id_zcr.size()>0) {
				list_name_zcr.clear();// 再次保存信息数据前清空一下之前的集合
				for (int i = 0; i < list_id_zcr.size(); i++) {
					// Names are looked up one by one through ContactDao, in id order.
					String str =ContactDao.getInstance().getPersonName(list_id_zcr.get(i));
					list_name_zcr.add(str);// 把ID集合中的人名显示出来
				}
				// List.toString gives "[a, b]"; cutting the first and last character leaves "a,
				// b", which later counts as 2 when split on commas.
				M_userName =list_name_zcr.toString().substring(1,list_name_zcr.toString().length()-1);
				String M_userName_zcr =Pattern.compile("\\b([\\w\\W])\\b").matcher(M_userName).replaceAll("$1");
				Log.i(TAG, "返回的数据集合:"+M_userName_zcr);
				//设置TextView显示
				setInitViewDate(M_userName_zcr, 1);
			}else {
				//设置TextView显示
				setInitViewDate("", 1);
			}
		}else if (arg1 == MEET_CYR) { 
			//接收返回的集合数据
			list_id_cyr=(List<String>) arg2.getSerializableExtra("listPeople");
			j_userId = TextUtils.join(",", list_id_cyr);
			if (list_id_cyr.size()>0) {
				list_name_cyr.clear();// 再次保存信息数据前清空一下之前的集合
				for (int i = 0; i < list_id_cyr.size(); i++) {
					String str =ContactDao.getInstance().getPersonName(list_id_cyr.get(i));
					list_name_cyr.add(str);// 把ID集合中的人名显示出来
				}
				M_userName =list_name_cyr.toString().substring(1,list_name_cyr.toString().length()-1);
				String M_userName_cyr =Pattern.compile("\\b([\\w\\W])\\b").matcher(M_userName).replaceAll("$1");
				Log.i(TAG, "返回的数据集合:"+M_userName_cyr);
				//设置TextView显示
				setInitViewDate(M_userName_cyr, 2);
			}else {
				//设置TextView显示
				setInitViewDate("", 2);
			}
		}else if (arg1 == MEET_CSR) { 
			//接收返回的集合数据
			list_id_csr=(List<String>) arg2.getSerializableExtra("listPeople");
			s_userId = TextUtils.join(",", list_id_csr);
			if (list_id_csr.size()>0) {
				list_name_csr.clear();// 再次保存信息数据前清空一下之前的集合
				for (int i = 0; i < list_id_csr.size(); i++) {
					String str =ContactDao.getInstance().getPersonName(list_id_csr.get(i));
					list_name_csr.add(str);// 把ID集合中的人名显示出来
				}
				M_userName =list_name_csr.toString().substring(1,list_name_csr.toString().length()-1);
				String M_userName_csr =Pattern.compile("\\b([\\w\\W])\\b").matcher(M_userName).replaceAll("$1");
				Log.i(TAG, "返回的数据集合:"+M_userName_csr);
				//设置TextView显示
				setInitViewDate(M_userName_csr, 3);
			}else {
				//设置TextView显示
				setInitViewDate("", 3);
			}
		}else if (arg1 == MEET_JLR) { 
			//接收返回的集合数据
			list_id_jlr=(List<String>) arg2.getSerializableExtra("listPeople");
			r_userId = TextUtils.join(",", list_id_jlr);
			if (list_id_jlr.size()>0) {
				list_name_jlr.clear();// 再次保存信息数据前清空一下之前的集合
				for (int i = 0; i < list_id_jlr.size(); i++) {
					String str =ContactDao.getInstance().getPersonName(list_id_jlr.get(i));
					list_name_jlr.add(str);// 把ID集合中的人名显示出来
				}
				M_userName =list_name_jlr.toString().substring(1,list_name_jlr.toString().length()-1);
				String M_userName_jlr =Pattern.compile("\\b([\\w\\W])\\b").matcher(M_userName).replaceAll("$1");
				Log.i(TAG, "返回的数据集合:"+M_userName_jlr);
				//设置TextView显示
				setInitViewDate(M_userName_jlr, 4);
			}else {
				//设置TextView显示
				setInitViewDate("", 4);
			}
		}
		// Request codes match the helper's picker calls; a null path or the literal "null" returns
		// early, skipping super and leaving the panel open.
		switch (arg0) {
		case 10085:// 从图库选择图片
			if (arg2 != null && arg2 != null) {
				Uri selectedImage = arg2.getData();
				if (selectedImage != null) {
					String localSelectPath = CommonUtils.getImagePath(this, selectedImage);
					if (localSelectPath == null || localSelectPath.equals("null")) {
						return;
					}
					upFieUtil.fileUpload(localSelectPath);
				}
				// The panel is hidden even when no Uri came back.
				meet_build_layout_add.setVisibility(View.GONE);
			}
			break;
		case 10086:// 从文件管理器选择文件
			if (arg2 != null) {
				String path = arg2.getStringExtra("path");
				if (path != null && !path.equals("")) {
					upFieUtil.fileUpload(path);
				}
				meet_build_layout_add.setVisibility(View.GONE);
			}
			break;
		case 10087:// 相机拍照
			// The camera returns no data here; the upload runs only if a file exists at the
			// helper's saved path, otherwise the panel stays open.
			if (new FileUtils().isFileExists(upFieUtil.localCameraPath)) {
				if (upFieUtil.localCameraPath == null || upFieUtil.localCameraPath.equals("null")) {
					return;
				}
				upFieUtil.fileUpload(upFieUtil.localCameraPath);
				meet_build_layout_add.setVisibility(View.GONE);
			}
			break;
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	/*** 设置全局手势监听 */
	public void setupUI(View view) {
		// Walks the view tree and gives every view a listener that hides the attachment panel;
		// returning false lets the touch reach the view as usual. Any earlier touch listener on
		// those views is replaced.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				meet_build_layout_add.setVisibility(View.GONE);
				return false;
			}
		});
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/** 提交会议接口调用 */
	private void getSuccess() {
		// Builds the form from the edit fields, the stored comma-joined role ids and the converted
		// times; "files" is added only when at least one attachment was uploaded.
		RequestParams params = new RequestParams();
		meetTarget = meeting_build_aim.getText().toString();
		meetAddress = meeting_build_address.getText().toString();
		meetContent = meeting_build_content.getText().toString();
		params.put("account", account); // 用户名
		params.put("company_id", company_id); // 公司号
		params.put("title", meetTarget);// 会议主题
		params.put("c_user", c_userId); // 会议主持人
		params.put("j_user", j_userId);// 会议参与人
		params.put("s_user", s_userId);// 会议出席人
		params.put("r_user", r_userId);// 会议记录人
		params.put("start_date", CommonUtils.getChangeTime(date_s));// 会议开始时间
		params.put("end_date", CommonUtils.getChangeTime(date_e));// 会议结束时间
		params.put("address", meetAddress);// 会议地点
		params.put("process", meetContent);// 会议具体内容
		if (listfile != null && listfile.size() != 0) {
			JSONUtils jsonUtil = new JSONUtils();
			params.put("files", jsonUtil.getBuildJsonStr(listfile)); // 附件
		}
		String url_meetbuild = "http://api.oa-server.example/Meeting/MobileApi/createMeeting"; // 提交会议接口
		// Fire-and-forget: the outcome is handled only by meetbuildHandler.
		mHttpClient.post(url_meetbuild, params, meetbuildHandler);
	}

	/**
	 * Decodes the body with the platform default charset; STATUS 0 counts as success, any other
	 * status, a parse error or an HTTP failure shows the failure toast. A STATUS 0 reply without
	 * MSG also ends in the catch and the failure toast.
	 */
	private AsyncHttpResponseHandler meetbuildHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String content = new String(responseBody);
				JSONObject jsonObject = new JSONObject(content);
				int code = jsonObject.getInt("STATUS"); // 提交会议返回的状态码
				if (code == 0) {
					success = jsonObject.getString("MSG");
					Log.e("success", success.toString());
					Message msg = new Message();
					msg.what = 0;
					// The list refresh goes through messageHandler rather than being called here.
					messageHandler.sendMessage(msg);
					Toast.makeText(MettingBuild.this, "会议创建成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MettingBuild.this, "会议创建失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(MettingBuild.this, "会议创建失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(MettingBuild.this, "会议创建失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Builds a new SearchPersonDlg preloaded with personDate and shows it directly, so the current
	 * selection is always what the dialog starts from.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) { // 每次请求会议人员时都重新创建一次弹窗
		mpd = new SearchPersonDlg(MettingBuild.this, R.style.Transparent, personDate);
		mpd.show();
		return super.onCreateDialog(id);
	}

	/** 调用搜索人员弹窗的接口 */
	@Override
	public void getUserData(String data) {
		// Receives "names&ids", closes the dialog and removes it by id so showDialog(reg) rebuilds
		// it next time. For the role in reg, non-empty ids replace its id string and are kept as
		// an array for the next edit merge; the row is refreshed either way, so an empty selection
		// blanks it. Example: "N1,N2&7,9" for reg 1 gives c_userId "7,9", people_id_zcr ["7","9"]
		// and a count of 2.
		super.getUserData(data);
		personDate = data;
		// Assumes onCreateDialog already ran, since mpd is used without a null check.
		if (mpd.isShowing()) {
			mpd.dismiss();
			removeDialog(reg);// 只有关闭窗口后才可能重新再次触发dialog
		}
		Log.i("xxxxx", personDate);
		spStr(personDate);
		if (reg == 1) {
			if (!TextUtils.isEmpty(M_userID)) {
				c_userId = M_userID;// 主持人
				people_id_zcr = M_userID.split(",");
			}
			setInitViewDate(M_userName, 1);
		} else if (reg == 2) {
			if (!TextUtils.isEmpty(M_userID)) {
				j_userId = M_userID;// 参与人
				people_id_cyr = M_userID.split(",");
			}
			setInitViewDate(M_userName, 2);
		} else if (reg == 3) {
			if (!TextUtils.isEmpty(M_userID)) {
				s_userId = M_userID;// 出席人
				people_id_csr = M_userID.split(",");
			}
			setInitViewDate(M_userName, 3);
		} else if (reg == 4) {
			if (!TextUtils.isEmpty(M_userID)) {
				r_userId = M_userID;// 记录人
				people_id_jlr = M_userID.split(",");
			}
			setInitViewDate(M_userName, 4);
		}
	}

	/**
	 * Splits at the first '&', e.g. "N1,N2&7,9" gives name "N1,N2" and ids "7,9"; any later '&'
	 * stays in the ids. Without '&' both fields become empty and an empty-selection toast is
	 * shown.
	 */
	private void spStr(String data) {
		int len = data.length();
		if (CommonUtils.containsAny(data, "&")) {
			M_userName = data.substring(0, data.indexOf("&"));
			M_userID = data.substring(data.indexOf("&") + 1, len);
		} else {
			M_userName = "";
			M_userID = "";
			Toast.makeText(MettingBuild.this, "选择为空", Toast.LENGTH_SHORT).show();
		}
		Log.i("xxxxx", M_userName);
		Log.i("xxxxx", M_userID);
	}

	/**
	 * For type 1 to 4, picks that role's name field, count, edit button and panel; other values
	 * change nothing. A non-empty name is shown and locks the field; an empty one clears it,
	 * unlocks it, sets the count to 0 and hides the edit button and panel with INVISIBLE, so their
	 * space is kept.
	 */
	private void setInitViewDate(String name, int type) {
		/** 回填人员名称与数量 */
		if (type == 1) {
			if (!TextUtils.isEmpty(name)) {
				meeting_build_zcr.setText(name);
				meeting_build_zcr.setClickable(false);
				people = meeting_build_zcr.getText().toString().split(",");
				// The count is the number of comma-separated pieces, e.g. "a, b" gives 2.
				meet_show_edit_num_zcr.setText(people.length + "");
				meet_show_edit_zcr.setVisibility(View.VISIBLE);
				meet_zcr_show_layout.setVisibility(View.VISIBLE);
			} else {
				meeting_build_zcr.setText("");
				meeting_build_zcr.setClickable(true);
				people = meeting_build_zcr.getText().toString().split(",");
				meet_show_edit_num_zcr.setText("0");
				meet_show_edit_zcr.setVisibility(View.INVISIBLE);
				meet_zcr_show_layout.setVisibility(View.INVISIBLE);
			}
		} else if (type == 2) {
			if (!TextUtils.isEmpty(name)) {
				meeting_build_cyr.setText(name);
				meeting_build_cyr.setClickable(false);
				people = meeting_build_cyr.getText().toString().split(",");
				meet_show_edit_num_cyr.setText(people.length + "");
				meet_show_edit_cyr.setVisibility(View.VISIBLE);
				meet_cyr_show_layout.setVisibility(View.VISIBLE);
			} else {
				meeting_build_cyr.setText("");
				meeting_build_cyr.setClickable(true);
				people = meeting_build_cyr.getText().toString().split(",");
				meet_show_edit_num_cyr.setText("0");
				meet_show_edit_cyr.setVisibility(View.INVISIBLE);
				meet_cyr_show_layout.setVisibility(View.INVISIBLE);
			}
		} else if (type == 3) {
			if (!TextUtils.isEmpty(name)) {
				meeting_build_csr.setText(name);
				meeting_build_csr.setClickable(false);
				people = meeting_build_csr.getText().toString().split(",");
				meet_show_edit_num_csr.setText(people.length + "");
				meet_show_edit_csr.setVisibility(View.VISIBLE);
				meet_csr_show_layout.setVisibility(View.VISIBLE);
			} else {
				meeting_build_csr.setText("");
				meeting_build_csr.setClickable(true);
				people = meeting_build_csr.getText().toString().split(",");
				meet_show_edit_num_csr.setText("0");
				meet_show_edit_csr.setVisibility(View.INVISIBLE);
				meet_csr_show_layout.setVisibility(View.INVISIBLE);
			}
		} else if (type == 4) {
			if (!TextUtils.isEmpty(name)) {
				meeting_build_jlr.setText(name);
				meeting_build_jlr.setClickable(false);
				people = meeting_build_jlr.getText().toString().split(",");
				meet_show_edit_num_jlr.setText(people.length + "");
				meet_show_edit_jlr.setVisibility(View.VISIBLE);
				meet_jlr_show_layout.setVisibility(View.VISIBLE);
			} else {
				meeting_build_jlr.setText("");
				meeting_build_jlr.setClickable(true);
				people = meeting_build_jlr.getText().toString().split(",");
				meet_show_edit_num_jlr.setText("0");
				meet_show_edit_jlr.setVisibility(View.INVISIBLE);
				meet_jlr_show_layout.setVisibility(View.INVISIBLE);
			}
		}
	}
}
