/*
 * Builds the form for a new summary: a title, content, a priority chosen from three image buttons,
 * receivers and copy recipients, and attachments, then posts it to the server. People are picked
 * in two ways. Tapping an empty name field opens SearchPersonDlg, whose "names&ids" reply comes
 * back through getUserData. The edit links open OaPeopleListActivity, which returns an id list
 * that onActivityResult resolves to names through ContactDao. Attachments are uploaded by
 * UpLoadFileUtils, which reports each file through the Handler h into the static listfile. On
 * submit, that list is sent as JSON along with the comma-joined id strings.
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
 * 新建总结
 */
public class SummaryBuild extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "OaPeopleListActivity";
	/**
	 * Sent as the request code when picking copy recipients, but onActivityResult matches the
	 * returned result code against this value.
	 */
	private int SUMMARY_CSR = 18;
	/**
	 * Same scheme as SUMMARY_CSR, for receivers.
	 */
	private int SUMMARY_JSR = 16;
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private WheelMain wheelMain = null;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Button rightBtn = null;
	private ImageView leftBtn = null;
	private TextView title = null;
	private LinearLayout summary_csr_layout = null;
	private LinearLayout csr_layout = null;
	private EditText summary_build_title = null;
	private EditText summary_build_content = null;
	private TextView summary_build_csr = null;
	private TextView summary_build_jsr = null;
	/**
	 * Read from SPUtils under "SPU_UID" and sent as the "account" parameter.
	 */
	private String account = "";// 用户id
	/**
	 * Comma-joined copy-recipient ids sent as "copyuserid"; set either by the people list or by
	 * the search dialog.
	 */
	private String copyuserid = "";
	/**
	 * Comma-joined receiver ids sent as "exeuserid", filled the same way as copyuserid.
	 */
	private String exeuserid = "";
	private String S_UserName = "";
	private String S_UserId = "";
	private String csr = "";// 抄送人
	private String jsr = "";// 接收人
	private String prio = "1";
	private String cla = "5";
	/**
	 * In the "name&id" form: it pre-fills SearchPersonDlg and later holds the dialog's reply.
	 */
	private String personDate = "";
	private SearchPersonDlg spd = null;
	/**
	 * 1 while the copy-recipient dialog is open and 2 while the receiver dialog is open; it serves
	 * as the dialog id and tells getUserData which field to fill.
	 */
	private int reg = 0;
	private String sumTitle = "";
	private String sumContent = "";
	private String sumStime = "";
	private String sumEtime = "";
	private View naviView = null;
	private String plan_lever_0 = "0";
	private String plan_lever_1 = "1";
	private String plan_lever_2 = "2";
	private ImageView summary_button1;
	private ImageView summary_button2;
	private ImageView summary_button3;
	/**
	 * 1, 2 or 3 for the selected priority button; getSummaryBuild maps it in reverse to plan_lever
	 * "2", "1" or "0".
	 */
	private int isClicked;
	private LinearLayout summary_jsr_layout;
	private TextView summary_show_edit_jsr;
	private TextView summary_show_edit_csr;
	private TextView summary_show_edit_num_csr;
	UpLoadFileUtils upFieUtil;
	private TextView tv_picture, tv_camera, tv_location;
	// 上传附件
	private TextView summary_build_fire;
	// 新添加的ListView和文件集合
	private static List<ReplyFileBean> listfile = new ArrayList<ReplyFileBean>();
	/**
	 * Displays the static listfile; it is created only when the attachment panel is opened.
	 */
	private UpFireAdapter adapter_up;
	// 附件
	private ListView summary_fire_list;
	private LinearLayout summary_build_layout_add;
	private RelativeLayout summary_relativelayout;
	private LinearLayout jsr_layout;

	// 存储Id和名字的集合
	private List<String> list_id_csr;
	private List<String> list_name_csr;
	private String[] people;
	private TextView summary_show_edit_num_jsr;
	private List<String> list_id_jsr;
	private List<String> list_name_jsr;
	/**
	 * Ids picked through the search dialog, merged into list_id_csr the next time the people list
	 * is opened, then set to null so they are not merged twice.
	 */
	private String[] people_id_csr;
	private String[] people_id_jsr;
	private String[] result_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbuild_summary);
		// A fresh start clears the static attachment list left over from an earlier form; a
		// recreated activity keeps it.
		if (savedInstanceState == null) {
			listfile.clear();
		}
		// 获取用户id
		account = (String) SPUtils.get(this, "SPU_UID", "");
		// 工具类实例化
		upFieUtil = new UpLoadFileUtils(h, this);

		list_id_csr = new ArrayList<String>();
		list_name_csr = new ArrayList<String>();

		list_id_jsr = new ArrayList<String>();
		list_name_jsr = new ArrayList<String>();

		// Must run before the setInitViewDate calls below, which read and update the views it
		// looks up.
		initeviews();
		// 获取抄送人界面
		String csrName = summary_build_csr.getText().toString().trim();
		// With the field still empty at start, this sets the count to "0" and hides the
		// copy-recipient edit controls.
		setInitViewDate(csrName, 0);
		// 获取接收人界面
		String jsrName = summary_build_jsr.getText().toString().trim();
		setInitViewDate(jsrName, 1);
		// Starts at the root layout and hooks every descendant.
		setupUI(summary_relativelayout);

		ChangeSkin.getInstance().setNaviBackground(this, naviView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EimApplication.getInstance();
		// Reset on every pause; what reads the flag is not shown here.
		EimApplication.oaFlag = -1;
	}

	private void initeviews() {
		naviView = findViewById(R.id.newbuild_summary_navigator);
		// 构建控件
		rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
		title = (TextView) findViewById(R.id.title);
		summary_csr_layout = (LinearLayout) findViewById(R.id.summary_csr_layout);
		csr_layout = (LinearLayout) findViewById(R.id.csr_layout);
		summary_relativelayout = (RelativeLayout) findViewById(R.id.summary_relativelayout);
		// 根据控件赋值
		leftBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.type_new_summarize));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("提交");
		// 抄送人、接收人、标题、内容
		summary_build_csr = (TextView) findViewById(R.id.summary_build_csr);
		summary_build_jsr = (TextView) findViewById(R.id.summary_build_jsr);
		summary_build_title = (EditText) findViewById(R.id.summary_build_title);
		summary_build_content = (EditText) findViewById(R.id.summary_build_content);

		// 接收人布局
		jsr_layout = (LinearLayout) findViewById(R.id.jsr_layout);
		// 接收人数目
		summary_show_edit_num_jsr = (TextView) findViewById(R.id.summary_show_edit_num_jsr);
		// 选人编辑
		summary_show_edit_jsr = (TextView) findViewById(R.id.summary_show_edit_jsr);
		summary_show_edit_jsr.setOnClickListener(this);
		// 选择条打卡
		summary_jsr_layout = (LinearLayout) findViewById(R.id.summary_jsr_layout);
		summary_button1 = (ImageView) findViewById(R.id.summary_button1);
		summary_button2 = (ImageView) findViewById(R.id.summary_button2);
		summary_button3 = (ImageView) findViewById(R.id.summary_button3);
		summary_button1.setOnClickListener(this);
		summary_button2.setOnClickListener(this);
		summary_button3.setOnClickListener(this);
		summary_button1.setImageResource(R.drawable.summary_ok);
		// The first button is selected by default, so a form submitted without a choice is sent
		// with plan_lever "2".
		isClicked = 1;
		// 设置监听
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		summary_build_csr.setOnClickListener(this);
		summary_build_jsr.setOnClickListener(this);
		// 抄送人编辑
		summary_show_edit_csr = (TextView) findViewById(R.id.summary_show_edit_csr);
		summary_show_edit_csr.setOnClickListener(this);
		summary_show_edit_num_csr = (TextView) findViewById(R.id.summary_show_edit_num_csr);

		// 上传附件
		summary_build_fire = (TextView) findViewById(R.id.summary_build_fire);
		// 设置监听
		summary_build_fire.setOnClickListener(this);

		// 附件框的布局
		summary_build_layout_add = (LinearLayout) findViewById(R.id.summary_build_layout_add);
		// 新的listview界面
		summary_fire_list = (ListView) findViewById(R.id.summary_fire_list);
		// 上传附件上的图片、相机、文件
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_location = (TextView) findViewById(R.id.tv_location);
		// 设置监听
		tv_picture.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_leftBtn:
			// listfile is static, so it must be cleared explicitly or the next form would start
			// with these attachments.
			finish();
			listfile.clear();
			break;
		case R.id.rightBtn:
			// The title is checked before the content, so only the first missing field is
			// reported.
			if (summary_build_title.getText().toString().trim().equals("")) {
				Toast.makeText(this, "总结标题不可为空", 2).show();
			} else if (summary_build_content.getText().toString().trim().equals("")) {
				Toast.makeText(this, "总结内容不可为空", 2).show();
			} else {
				// Submission is asynchronous; the activity finishes and the attachment list is
				// cleared right away, and the result toast comes from summaryHandler.
				getSummaryBuild();
				finish();
				listfile.clear();
			}
			break;
		case R.id.tv_picture:
			// 从图库选择
			upFieUtil.toPicManager("请选择一个图片", this);
			break;
		case R.id.tv_camera:
			// 用相机拍摄
			upFieUtil.toImageFromCamera(this);

			break;
		case R.id.tv_location:
			// 选择文件
			upFieUtil.toFileManager("", this, 8);
			break;
		case R.id.summary_button1:
			isClicked = 1;
			summary_button1.setImageResource(R.drawable.summary_ok);
			summary_button2.setImageResource(R.drawable.summary_no);
			summary_button3.setImageResource(R.drawable.summary_no);
			break;
		case R.id.summary_button2:
			isClicked = 2;
			summary_button2.setImageResource(R.drawable.summary_ok);
			summary_button1.setImageResource(R.drawable.summary_no);
			summary_button3.setImageResource(R.drawable.summary_no);
			break;
		case R.id.summary_button3:
			isClicked = 3;
			summary_button3.setImageResource(R.drawable.summary_ok);
			summary_button1.setImageResource(R.drawable.summary_no);
			summary_button2.setImageResource(R.drawable.summary_no);
			break;
		// The id is appended only when the field already shows names, so the dialog opens
		// pre-filled with "names&ids".
		case R.id.summary_build_jsr:
			jsr = summary_build_jsr.getText().toString();
			if ("".equals(jsr) || jsr == null) {
				personDate = "";
			} else {
				// 输入框已有名字时加上id再搜索
				personDate = summary_build_jsr.getText().toString() + "&" + exeuserid;
			}
			reg = 2;
			// showDialog triggers onCreateDialog for this id, which builds a SearchPersonDlg from
			// the current personDate.
			showDialog(reg);
			break;
		case R.id.summary_show_edit_jsr:
			// 选人的监听
			Intent intent1 = new Intent(SummaryBuild.this, OaPeopleListActivity.class);
			// Folds ids picked through the search dialog into the list handed to the people list,
			// skipping duplicates, so both sources of choices appear there.
			if (people_id_jsr != null) {
				for (int i = 0; i < people_id_jsr.length; i++) {
					if (!list_id_jsr.contains(people_id_jsr[i])) {
						list_id_jsr.add(people_id_jsr[i]);
					}
				}
				people_id_jsr = null;
			}
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("people_list", (Serializable) list_id_jsr);
			intent1.putExtras(bundle1);
			// Type 11 marks the receiver pick; the copy-recipient branch passes 2.
			intent1.putExtra("type", 11);
			startActivityForResult(intent1, SUMMARY_JSR);
			// Cleared so that a later search-dialog reply with no id does not reuse a stale one.
			S_UserId = "";
			break;
		case R.id.summary_build_csr:
			csr = summary_build_csr.getText().toString();
			if ("".equals(csr) || csr == null) {
				personDate = "";
			} else {
				// 输入框已有名字时加上id再搜索
				personDate = summary_build_csr.getText().toString() + "&" + copyuserid;
			}
			reg = 1;
			showDialog(reg);
			break;
		case R.id.summary_show_edit_csr:
			// 选人监听
			Intent intent = new Intent(SummaryBuild.this, OaPeopleListActivity.class);
			if (people_id_csr != null) {
				for (int i = 0; i < people_id_csr.length; i++) {
					if (!list_id_csr.contains(people_id_csr[i])) {
						list_id_csr.add(people_id_csr[i]);
					}
				}
				people_id_csr = null;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("people_list", (Serializable) list_id_csr);
			intent.putExtras(bundle);
			intent.putExtra("type", 2);
			startActivityForResult(intent, SUMMARY_CSR);
			S_UserId = "";
			break;
		// Shows the picture, camera and file choices and binds the adapter to the shared
		// attachment list.
		case R.id.summary_build_fire:
			summary_build_layout_add.setVisibility(View.VISIBLE);
			adapter_up = new UpFireAdapter(listfile, this);
			summary_fire_list.setAdapter(adapter_up);
			break;
		default:
			break;
		}
	}

	// 附件监听
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The people list's answer is recognised by result code, not by request code; the returned
		// list replaces the current ids outright.
		if (resultCode == SUMMARY_CSR) {
			list_id_csr = (List<String>) data.getSerializableExtra("listPeople");
			// Example: ids ["7","12"] give "7,12"; an empty list gives "", which clears the ids
			// sent to the server.
			copyuserid = TextUtils.join(",", list_id_csr); // 发送的抄送人id随返回名单更新
			if (list_id_csr.size() > 0) {
				list_name_csr.clear();
				for (int i = 0; i < list_id_csr.size(); i++) {
					String name = ContactDao.getInstance().getPersonName(list_id_csr.get(i));
					list_name_csr.add(name);
				}
				Pattern pattern = Pattern.compile("\\b([\\w\\W])\\b");
				// list_name_csr.toString() yields "[A, B]"; cutting the brackets leaves "A, B",
				// and setInitViewDate counts two names by splitting on commas.
				String csrNames = pattern.matcher(list_name_csr.toString().substring(1, list_name_csr.toString().length() - 1)).replaceAll("$1");
				Log.i(TAG, "返回的数据集合:" + csrNames);
				// 展示已选中的抄送人名单
				setInitViewDate(csrNames, 0);
			} else {
				// 将抄送人信息置空
				setInitViewDate("", 0);
			}
		} else if (resultCode == SUMMARY_JSR) {
			list_id_jsr = (List<String>) data.getSerializableExtra("listPeople");
			exeuserid = TextUtils.join(",", list_id_jsr); // 发送的接收人id随返回名单更新
			if (list_id_jsr.size() > 0) {
				list_name_jsr.clear();
				for (int i = 0; i < list_id_jsr.size(); i++) {
					String name = ContactDao.getInstance().getPersonName(list_id_jsr.get(i));
					list_name_jsr.add(name);
				}
				Pattern pattern = Pattern.compile("\\b([\\w\\W])\\b");
				String jsrNames = pattern.matcher(list_name_jsr.toString().substring(1, list_name_jsr.toString().length() - 1)).replaceAll("$1");

				Log.i(TAG, "返回的数据集合:" + jsrNames);
				// 展示已选中的接收人名单
				setInitViewDate(jsrNames, 1);
			} else {
				// 将接收人信息置空
				setInitViewDate("", 1);
			}
		}

		// The request codes below are for attachment picks, and this switch runs after the
		// result-code check above.
		switch (requestCode) {
		case 10085:
			// 选择图片
			if (data != null) {
				Uri selectedImage = data.getData();
				if (null != selectedImage) {
					// 获取图片路径
					String localSelectPath = CommonUtils.getImagePath(this, selectedImage);
					// CommonUtils may give a null path or the literal text "null"; in both cases
					// the method returns before the panel is hidden and before super is called.
					if (localSelectPath == null
							|| localSelectPath.equals("null"))
						return;
					upFieUtil.fileUpload(localSelectPath);
				}
				summary_build_layout_add.setVisibility(View.GONE);
			}
			break;
		// The file picker returns its choice as a plain path string under "path".
		case 10086:
			if (data != null) {
				// 返回路径
				String path = data.getStringExtra("path");
				if (path != null && !path.equals("")) {
					upFieUtil.fileUpload(path);
				}
				summary_build_layout_add.setVisibility(View.GONE);
			}
			break;
		//		 拍摄图片
		case 10087:
			// 判断文件是否存在
			if (new FileUtils().isFileExists(upFieUtil.localCameraPath)) {
				// Uploads the photo saved at the camera path that UpLoadFileUtils prepared before
				// the camera was launched.
				if (upFieUtil.localCameraPath == null
						|| upFieUtil.localCameraPath.equals("null"))
					return;
				upFieUtil.fileUpload(upFieUtil.localCameraPath);
				summary_build_layout_add.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives on the main thread both the submit notification and upload results from
	 * UpLoadFileUtils, which was constructed with this handler.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Tells the summary list screen, if one exists, to reload with argument 5 so the
				// new entry appears.
				if (SummaryListActivity.instance != null) {
					// 通知总结列表刷新数据
					SummaryListActivity.instance.getData(5);
				}
				break;
			case 11:
				// listview
				listfile.add((ReplyFileBean) msg.obj);
				adapter_up.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Builds the POST body from the form fields. Attachments are sent only when at least one was
	 * uploaded.
	 */
	private void getSummaryBuild() {
		RequestParams Params = new RequestParams();
		sumTitle = summary_build_title.getText().toString().trim();
		sumContent = summary_build_content.getText().toString().trim();
		Params.put("account", account);
		Params.put("title", sumTitle);
		Params.put("class", cla);
		Params.put("exeuserid", exeuserid);
		Params.put("copyuserid", copyuserid);
		Params.put("content", sumContent);
		if (listfile != null && listfile.size() != 0) {
			Params.put("files", new JSONUtils().getBuildJsonStr(listfile));
		}
		// The mapping is reversed: button 1 sends "2", button 2 sends "1" and button 3 sends "0".
		switch (isClicked) {
		case 1:
			Params.put("plan_lever", plan_lever_2);
			break;
		case 2:
			Params.put("plan_lever", plan_lever_1);
			break;
		case 3:
			Params.put("plan_lever", plan_lever_0);
			break;
		default:
			break;
		}
		String url_login = "http://oa.example/api.php/Api/MobileOffice/index/port/11?";
		mHttpClient.post(url_login, Params, summaryHandler);
	}

	// 创建总结的请求回调
	AsyncHttpResponseHandler summaryHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String strResult = new String(responseBody);
				JSONObject jsonObject = new JSONObject(strResult);
				// Only STATUS 0 counts as success and triggers the list refresh via the handler;
				// other values and unparsable bodies show the failure toast.
				int status = jsonObject.getInt("STATUS");
				if (status == 0) {
					Message msg = new Message();
					msg.what = 0;
					h.sendMessage(msg);
					Toast.makeText(SummaryBuild.this, "总结创建成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SummaryBuild.this, "总结创建失败", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(SummaryBuild.this, "总结创建失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(SummaryBuild.this, "总结创建失败", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// A new dialog is built and shown on every call; the id only decides when Android calls
		// this method.
		spd = new SearchPersonDlg(this, R.style.Transparent, personDate);
		spd.show();
		return super.onCreateDialog(id);
	}

	/** hanlde the user input */
	@Override
	public void getUserData(String userData) {
		super.getUserData(userData);
		personDate = userData;
		if (spd.isShowing()) {
			spd.dismiss();
			// Removing the dialog for this id makes the next showDialog call run onCreateDialog
			// again, so the dialog picks up the new personDate.
			removeDialog(reg);
		}
		Log.i("xxxxx", personDate);
		// Splits the reply into S_UserName and S_UserId before they are applied to the field
		// chosen by reg.
		spStr(personDate);
		// 抄送人
		if (reg == 1) {
			// An empty id part leaves the previous ids in place, but the names shown are still
			// replaced.
			if (!TextUtils.isEmpty(S_UserId)) {
				copyuserid = S_UserId;
				people_id_csr = S_UserId.split(",");
			}
			setInitViewDate(S_UserName, 0);
		} else // 接收人
		{
			if (!TextUtils.isEmpty(S_UserId)) {
				exeuserid = S_UserId;
				people_id_jsr = S_UserId.split(",");
			}
			setInitViewDate(S_UserName, 1);
		}
	}

	// 截取名字
	private void spStr(String userInfo) {
		int length = userInfo.length();
		// Splits at the first "&": "Li,Wang&12,34" gives the name "Li,Wang" and the id "12,34". A
		// reply without "&" clears both and shows a toast.
		if (CommonUtils.containsAny(userInfo, "&")) {
			S_UserName = userInfo.substring(0, userInfo.indexOf("&"));
			S_UserId = userInfo.substring(userInfo.indexOf("&") + 1, length);
		} else {
			S_UserName = "";
			S_UserId = "";
			Toast.makeText(this, "选择为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 根据选中的人员设置展示的名字列表
	 */
	private void setInitViewDate(String name, int type) {
		// Type 0 updates the copy-recipient field and any other value updates the receiver field;
		// in both, the count is the number of comma-separated names shown.
		if (type == 0) {// 抄送人
			if (!TextUtils.isEmpty(name)) {
				summary_build_csr.setText(name);
				// 设置为不可点击
				summary_build_csr.setClickable(false);
				people = summary_build_csr.getText().toString().split(",");
				summary_show_edit_num_csr.setText(people.length + "");
				// 人员编辑
				summary_show_edit_csr.setVisibility(View.VISIBLE);
				csr_layout.setVisibility(View.VISIBLE);
			} else {
				// 人员集合获取
				summary_build_csr.setText("");
				// An empty field becomes clickable again, so the search dialog can be used to
				// start a new choice.
				summary_build_csr.setClickable(true);
				people = summary_build_csr.getText().toString().split(",");
				summary_show_edit_num_csr.setText("0");
				// 人员编辑
				summary_show_edit_csr.setVisibility(View.INVISIBLE);
				csr_layout.setVisibility(View.INVISIBLE);
			}
		} else {
			if (!TextUtils.isEmpty(name)) {
				summary_build_jsr.setText(name);
				// 设置为不可点击
				summary_build_jsr.setClickable(false);
				people = summary_build_jsr.getText().toString().split(",");
				summary_show_edit_num_jsr.setText(people.length + "");
				// 人员编辑
				summary_show_edit_jsr.setVisibility(View.VISIBLE);
				jsr_layout.setVisibility(View.VISIBLE);
			} else {
				// 人员集合获取
				summary_build_jsr.setText("");
				summary_build_jsr.setClickable(true);
				people = summary_build_jsr.getText().toString().split(",");
				summary_show_edit_num_jsr.setText("0");
				// 人员编辑
				summary_show_edit_jsr.setVisibility(View.INVISIBLE);
				jsr_layout.setVisibility(View.INVISIBLE);
			}
		}
	}

	// 防止EditView界面点击不收回问题
	public void setupUI(View view) {
		// Any touch anywhere in the form hides the attachment panel.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				summary_build_layout_add.setVisibility(View.GONE);
				// Returning false leaves the touch unconsumed, so the touched view still handles
				// it normally.
				return false;
			}
		});
		// Recurses through every child so that nested views get the same listener.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
}
