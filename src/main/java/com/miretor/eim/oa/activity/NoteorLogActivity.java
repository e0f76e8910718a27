/*
 * Shows one plan's notes or log entries and lets the user post a new note with attachments. If the
 * intent carries a non-empty "mark", the entries are fetched from the server by plan id. Otherwise
 * the list and count passed in the intent are shown as they are. Files picked from the gallery,
 * the camera or a file manager come back in onActivityResult and go to UpLoadFileUtils, which also
 * holds the handler h. The handler reacts to codes 1, 11 and 12 and to LOGSUCCESS, which
 * appHandler posts after parsing a fetched list into NoteOrLogBean objects.
 */
package com.miretor.eim.oa.activity;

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
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.NoteAdapter;
import com.miretor.eim.oa.adapter.NoteOrLogAdapter;
import com.miretor.eim.oa.adapter.UpFireAdapter;
import com.miretor.eim.oa.bean.NoteOrLogBean;
import com.miretor.eim.oa.bean.ReplyFileBean;
import com.miretor.eim.oa.util.UpLoadFileUtils;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.FileUtils;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteorLogActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older activity being destroyed does not wipe a newer one's reference.
	 */
	public static NoteorLogActivity instance = null;
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private View naviView = null;
	private RelativeLayout note_log_layout;
	private TextView oa_note_add_file;
	private EditText oa_note_add;
	private LinearLayout note_log_layout_add;
	private TextView note_num, rightbtn, tv_picture, tv_camera, tv_location;
	private ListView oa_note_listview, oa_note_add_listview;
	private ImageView oa_note_add_ok;
	private NoteOrLogAdapter nNoteOrLogAdapter;
	private NoteAdapter nNoteAdapter;
	private UpFireAdapter uUpFireAdapter;
	private UpLoadFileUtils upFieUtil;
	private static final int NOTEORLOGMSG = 100;
	/**
	 * Posted by appHandler once log_list has been rebuilt from a server response.
	 */
	private static final int LOGSUCCESS = 110;
	// 全局变量
	private List<ReplyFileBean> listfile = new ArrayList<ReplyFileBean>();
	// 全局变量
	private String account = "", LogPlanId = "", editText = "", LogAllNum;
	/**
	 * Scratch fields that are overwritten for every JSON entry in appHandler, so after a parse
	 * they hold only the last entry's values.
	 */
	private String log_name = "", log_content = "", log_time = "",
			log_re_id = "", log_l_id = "", log_logPlanId = "", log_files = "",
			log_actionButton = "";
	// 判断是不是中转
	private String mark = "", mark_plan_id = "";
	/**
	 * Replaced by a new list object on each fetch that returns entries, not filled in place.
	 */
	private List<NoteOrLogBean> log_list;

	/**
	 * Created during field setup on the UI thread, so its messages are handled on that thread and
	 * may touch views.
	 */
	private Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 clears the pending attachments and the input box, then fetches again so the
			// new note shows up.
			case 1:
				Toast.makeText(NoteorLogActivity.this, "成功", 2)
						.show();
				listfile.clear();
				oa_note_add.setText("");
				getLogDetail();
				break;
			case 11:
				// msg.obj must be a ReplyFileBean; it joins the attachment list shown by
				// uUpFireAdapter.
				listfile.add((ReplyFileBean) msg.obj);
				uUpFireAdapter.notifyDataSetChanged();
				break;
			case 12:
				Toast.makeText(NoteorLogActivity.this, "上传失败，请重新上传", 2).show();
				break;
			case LOGSUCCESS:
				Log.e("LOGSUCCESS", "LOGSUCCESS");
				// A new adapter is built because appHandler swapped in a different list object,
				// which the old adapter does not hold.
				nNoteOrLogAdapter = new NoteOrLogAdapter(log_list, NoteorLogActivity.this);
				oa_note_add_listview.setAdapter(nNoteOrLogAdapter);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_note_log_msg);
		// The helper gets the handler so that its results come back as messages.
		upFieUtil = new UpLoadFileUtils(h, this);
		instance = this;
		account = (String) SPUtils.get(this, "SPU_UID", "");
		mark = getIntent().getStringExtra("mark");

		// initView must run first, because chooseID, initData and setupUI all use the views it
		// looks up.
		initView();
		chooseID();
		setupUI(note_log_layout);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
	}

	// 接受
	private void chooseID() {
		// A non-empty mark selects server mode, where only the plan id is read from the intent.
		if (!TextUtils.isEmpty(mark)) {
			mark_plan_id = getIntent().getStringExtra("plan_id");
			LogPlanId = mark_plan_id;
			getLogDetail();
		} else {
			LogPlanId = getIntent().getStringExtra("LogPlanId");
			LogAllNum = getIntent().getStringExtra("LogLogAllNum");
			log_list = (List<NoteOrLogBean>) getIntent().getSerializableExtra(
					"LogMsg");
			// A plan with no entries arrives without "LogMsg", so an empty list is used instead.
			if (log_list == null) { // 没有日志的计划
				log_list = new ArrayList<NoteOrLogBean>();
			}
			initData();
		}
	}

	// 于从OA列表界面传值进来
	private void initData() {
		nNoteOrLogAdapter = new NoteOrLogAdapter(log_list, this);
		oa_note_add_listview.setAdapter(nNoteOrLogAdapter);
		// LogAllNum must be a decimal integer string; for example "07" is shown as "7".
		note_num.setText(String.valueOf(Integer.parseInt(LogAllNum)));

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		naviView = findViewById(R.id.note_log_navigator);

		note_log_layout = (RelativeLayout) findViewById(R.id.note_log_layout);
		oa_note_add_file = (TextView) findViewById(R.id.oa_note_add_file);
		oa_note_add_file.setOnClickListener(this);
		rightbtn = (TextView) findViewById(R.id.rightbtn);
		rightbtn.setOnClickListener(this);

		note_num = (TextView) findViewById(R.id.note_num);

		oa_note_add = (EditText) findViewById(R.id.oa_note_add);

		note_log_layout_add = (LinearLayout) findViewById(R.id.note_log_layout_add);

		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_picture.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_camera.setOnClickListener(this);

		oa_note_listview = (ListView) findViewById(R.id.oa_note_listview);
		oa_note_add_listview = (ListView) findViewById(R.id.oa_note_add_listview);

		oa_note_add_ok = (ImageView) findViewById(R.id.oa_note_add_ok);
		oa_note_add_ok.setOnClickListener(this);

	}

	/**
	 * 创建点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_picture:
			upFieUtil.toPicManager("请选择一个图片", this);
			break;
		case R.id.tv_camera:
			upFieUtil.toImageFromCamera(this);
			break;
		case R.id.tv_location:
			upFieUtil.toFileManager("", this, 100);
			break;
		case R.id.rightbtn:
			// Closing also drops any attachments that were not sent.
			finish();
			listfile.clear();
			break;
		case R.id.oa_note_add_file:
			note_log_layout_add.setVisibility(View.VISIBLE);
			// Each time the panel opens, a new adapter is built over the same shared listfile.
			uUpFireAdapter = new UpFireAdapter(listfile, this);
			oa_note_listview.setAdapter(uUpFireAdapter);
			break;
		case R.id.oa_note_add_ok:
			// lastClick starts at 0, so the first tap always passes. A tap within 1000 ms of the
			// last accepted one is ignored. For example, after a tap accepted at 5000, a tap at
			// 5800 is dropped and a tap at 6100 is sent.
			if (System.currentTimeMillis() - lastClick > 1000) {
				editText = oa_note_add.getText().toString().trim();
				upFieUtil.uploadXiAnService(account, LogPlanId, editText,
						listfile);
				// The attachment list is emptied as soon as it has been passed to the upload call.
				listfile.clear();
				lastClick = System.currentTimeMillis();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Time of the last accepted submit, read by the debounce check in onClick.
	 */
	long lastClick;

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 10085 returns a content Uri, 10086 returns a "path" extra, and 10087
		// relies on the camera path the helper stored before launching.
		switch (requestCode) {
		case 10085:// 选择图片完成
			if (data != null && data != null) {
				// 得到图片的全路径
				Uri selectedImage = data.getData();

				if (selectedImage != null) {
					String localSelectPath = CommonUtils.getImagePath(this, selectedImage);
					// The literal string "null" is treated the same as a missing path.
					if (localSelectPath == null
							|| localSelectPath.equals("null")) {
						// This break leaves the switch, so the panel stays open when no path could
						// be resolved.
						break;
					}
					upFieUtil.fileUpload(localSelectPath);
				}
				note_log_layout_add.setVisibility(View.GONE);
			}
			break;
		case 10086:
			if (data != null) {
				String path = data.getStringExtra("path");
				if (path != null && !path.equals("")) {
					upFieUtil.fileUpload(path);
				}
				note_log_layout_add.setVisibility(View.GONE);
			}
			break;
		case 10087:
			// The camera result carries no data, so success is judged by whether the stored file
			// exists.
			if (new FileUtils()
					.isFileExists(upFieUtil.localCameraPath)
					&& upFieUtil.localCameraPath != null
					&& !upFieUtil.localCameraPath.equals("null")) {
				upFieUtil.fileUpload(upFieUtil.localCameraPath);
				note_log_layout_add.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Walks the whole view tree under the given view and puts the listener on every node.
	 */
	public void setupUI(View view) {
		// Touching any view hides the attachment panel.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				note_log_layout_add.setVisibility(View.GONE);
				// Returning false leaves the event to the view's own handling, so buttons and
				// lists still work.
				return false;
			}
		});
		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	// 批注
	public void getLogDetail() {
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", LogPlanId);
		// Passed to the server as-is in the "limit" field.
		params.put("limit", "0,100");
		String url_co_log = "http://oa.example/api.php/Api/MobileOffice/index/port/9?";

		// The call is asynchronous; the result arrives in appHandler.
		mHttpClient.post(url_co_log, params, appHandler);

	}

	private AsyncHttpResponseHandler appHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			try {
				// The body is decoded with the platform default charset.
				String strResult = new String(body);
				JSONObject json = new JSONObject(strResult);
				int statusCode1 = json.getInt("STATUS");

				if (statusCode1 == 0) {
					JSONArray optJSONArray = json.getJSONArray("data");
					// The count is shown even when the array is empty.
					note_num.setText(String.valueOf(optJSONArray.length()));

					// Only the length test decides anything. On an empty array, log_list and the
					// adapter are left alone, so earlier entries stay on screen.
					if (optJSONArray.length() != 0
							&& String.valueOf(optJSONArray.length()) != null
							&& !""
									.equals(String.valueOf(optJSONArray.length()))) {
						log_list = new ArrayList<NoteOrLogBean>();
						for (int i = 0; i < optJSONArray.length(); i++) {
							JSONObject jsonObject2 = optJSONArray
									.getJSONObject(i);

							// These five keys may be null and become "". userName, userContent and
							// time are read with getString, so a missing key throws and ends the
							// whole parse. In that case log_list already holds a partial list but
							// no LOGSUCCESS is sent.
							boolean b_re_id = jsonObject2.isNull("re_id");
							boolean b_l_id = jsonObject2.isNull("l_id");
							boolean b_logPlanId = jsonObject2
									.isNull("logPlanId");
							boolean b_files = jsonObject2.isNull("files");
							boolean b_actionButton = jsonObject2
									.isNull("actionButton");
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
						Log.e("Message", "Message");
						Message msg = new Message();
						msg.what = LOGSUCCESS;
						// The list is handed to the handler, which installs the new adapter.
						h.sendMessage(msg);
					}
				} else {
					Log.e("Message", "返回总结日志信息异常");
				}
			} catch (JSONException e) {
				Log.e("Message", "返回总结日志信息异常" + e);
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// A failed request is only logged, and the shown list stays as it was.
			Log.e("Message", "onFailure");
		}

	};

}
