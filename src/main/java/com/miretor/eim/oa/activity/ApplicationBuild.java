/*
 * A form for creating a new application request, with a title, content, one approver, any number
 * of copy recipients, an urgency toggle and file attachments. People are picked in one of two
 * ways. SearchPersonDlg returns a "names&ids" string through getUserData, and OaPeopleListActivity
 * returns id lists in onActivityResult. Both paths write the id strings plan_addusername and
 * plan_exeusername, and setInitViewDate redraws the names and counts. UpLoadFileUtils uploads each
 * attachment and posts message 11 to the handler h, which appends the file to the static listfile.
 * Submitting validates three fields, posts the form, finishes and clears listfile; a STATUS of 0
 * makes h ask OaListActivity to reload.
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
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationBuild extends BaseFragmentActivity implements View.OnClickListener {
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private String account = ""; // 当前用户
	private String plan_title = ""; // 申请标题
	private String A_UserName = ""; // 选择人姓名
	private String A_UserId = ""; // 选择人id
	private String plan_addusername = ""; // 审批人id
	private String plan_exeusername = ""; // 抄送人id
	/**
	 * Holds "1" while the urgency toggle is on and "" while it is off, and is sent as "priority".
	 */
	private String prio = ""; // 优先级
	/**
	 * Sent unchanged as the "class" parameter of every request built here.
	 */
	private String cla = "6"; // 分类值
	private String plan_content = ""; // 申请内容
	private String cycle_true = "0"; //是否循环
	String success;
	/**
	 * onActivityResult tests the returned result code, not the request code, against this value,
	 * so only results carrying 19 update the approver.
	 */
	private int APPLICATION_SPR = 19; // 审批人跳转到掉转到点到list界面
	/**
	 * Same as above for copy recipients, matched against a result code of 20.
	 */
	private int APPLICATION_CSR = 20; // 抄送人跳转到掉转到点到list界面

	private Button rightBtn = null;
	private ImageView leftBtn = null;
	private TextView title = null;
	private LinearLayout speed_btn = null;
	private LinearLayout title_layout = null;
	private LinearLayout application_spr_layout = null;
	private LinearLayout application_csr_layout = null;
	private EditText application_build_title = null;
	private EditText application_build_content = null;
	private TextView tv_picture;
	private TextView tv_location;
	private Boolean speed = false; // 优先级判断
	private TextView application_build_spr = null;
	private TextView application_build_csr = null;
	private TextView application_build_fire = null;
	private TextView application_show_edit_csr = null;
	private TextView application_show_edit_spr = null;
	private TextView application_show_edit_num_csr = null;
	private TextView application_show_edit_num_spr = null;
	private String people[];
	private String[] people_id_spr;
	private String[] people_id_csr;
	/**
	 * Carries a "names&ids" string: it preselects people when the search dialog opens, and it
	 * holds the dialog's reply.
	 */
	private String personDate = "";
	private SearchPersonDlg spd = null;
	/**
	 * 1 means the approver dialog is open and 2 means the copy-recipient dialog; getUserData picks
	 * its branch from this, and it is also the dialog id passed to showDialog and removeDialog.
	 */
	private int reg = 0;
	private List<String> list_id_spr;
	private List<String> list_name_spr;
	private List<String> list_id_csr;
	private List<String> list_name_csr;

	private String people_apply = "";
	private String username = "";
	private String new_username = "";
	private static final String TAG = "OaPeopleListActivity";
	private LinearLayout spr_layout;
	private LinearLayout csr_layout;

	// 上传文件的初始化定义
	private UpLoadFileUtils upFieUtil;
	private TextView tv_camera;
	private LinearLayout appli_build_layout_add;
	private static UpFireAdapter adapter_up;
	/**
	 * Static, so it outlives this activity; every exit path (back, left button, submit) clears it
	 * so the next form starts with no attachments.
	 */
	private static List<ReplyFileBean> listfile = new ArrayList<ReplyFileBean>();
	private ListView application_fire_list;
	private RelativeLayout application_large_layout;
	private View naviView = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbuild_application);
		// The current user's id, sent as "account" with the request.
		account = (String) SPUtils.get(this, "SPU_UID", "");

		// The upload helper reports finished uploads through h, which appends them to listfile.
		upFieUtil = new UpLoadFileUtils(h, this);

		list_id_spr = new ArrayList<String>();
		list_name_spr = new ArrayList<String>();

		list_id_csr = new ArrayList<String>();
		list_name_csr = new ArrayList<String>();
		initviews();
		// Both pickers are first set from the layout's initial text, which resets their counts and
		// edit links; initData may then prefill the approver.
		String saprStr = application_build_spr.getText().toString().trim();
		setInitViewDate(saprStr, 0);
		String csrStr = application_build_csr.getText().toString().trim();
		setInitViewDate(csrStr, 1);
		initData();
		setupUI(application_large_layout);
	}

	private void initData() {
		people_apply = getIntent().getStringExtra("people_apply");
		username = getIntent().getStringExtra("people_apply_name");
		// The prefilled approver id becomes the id that will be submitted, even when the extra is
		// absent.
		plan_addusername = people_apply;
		if (!TextUtils.isEmpty(people_apply)) {
			list_id_spr.add(people_apply); // 预填的审批人在编辑名单里显示为已选
		}
		if (!TextUtils.isEmpty(username)) {
			// A numeric name is treated as a contact id and turned into a display name before it
			// is shown.
			if (CommonUtils.isNumeric(username)) {
				new_username = ContactDao.getInstance().getPersonName(username);
				setInitViewDate(new_username, 0);
			} else {
				setInitViewDate(username, 0);
			}
		}
	}
	private void initviews() {
		naviView = findViewById(R.id.newbuild_app_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
		title = (TextView) findViewById(R.id.title);
		speed_btn = (LinearLayout) findViewById(R.id.speed_btn);
		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		application_spr_layout = (LinearLayout) findViewById(R.id.application_spr_layout);
		application_csr_layout = (LinearLayout) findViewById(R.id.application_csr_layout);
		csr_layout = (LinearLayout) findViewById(R.id.csr_layout);
		spr_layout = (LinearLayout) findViewById(R.id.spr_layout);
		leftBtn.setVisibility(View.VISIBLE);

		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.type_new_apply));

		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("提交");
		speed_btn.setVisibility(View.VISIBLE);
		title_layout.setVisibility(View.VISIBLE);
		application_spr_layout.setVisibility(View.VISIBLE);
		application_csr_layout.setVisibility(View.VISIBLE);

		application_build_title = (EditText) findViewById(R.id.application_build_title);
		application_build_spr = (TextView) findViewById(R.id.application_build_spr);
		application_build_csr = (TextView) findViewById(R.id.application_build_csr);
		application_build_content = (EditText) findViewById(R.id.application_build_content);
		application_show_edit_spr = (TextView) findViewById(R.id.application_show_edit_spr);
		application_show_edit_csr = (TextView) findViewById(R.id.application_show_edit_csr);
		application_show_edit_num_spr = (TextView) findViewById(R.id.application_show_edit_num_spr);
		application_show_edit_num_csr = (TextView) findViewById(R.id.application_show_edit_num_csr);

		application_build_fire = (TextView) findViewById(R.id.application_build_fire);
		appli_build_layout_add = (LinearLayout) findViewById(R.id.appli_build_layout_add);
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_location = (TextView) findViewById(R.id.tv_location);
		application_fire_list = (ListView) findViewById(R.id.application_fire_list);

		application_large_layout = (RelativeLayout) findViewById(R.id.application_large_layout);
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		speed_btn.setOnClickListener(this);
		application_build_spr.setOnClickListener(this);
		application_build_csr.setOnClickListener(this);
		application_show_edit_spr.setOnClickListener(this);
		application_show_edit_csr.setOnClickListener(this);
		application_build_fire.setOnClickListener(this);
		tv_picture.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_camera.setOnClickListener(this);

	}

	protected void onPause() {
		super.onPause();
		EimApplication.getInstance().oaFlag = -1;
	}

	@Override
	public void onBackPressed() {
		listfile.clear();
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_leftBtn:
			finish();
			listfile.clear();
			break;
		case R.id.rightBtn:
			// Checks run in order (title, approver, content) and only the first empty one is
			// reported.
			if (application_build_title.getText().toString().equals("")) {
				Toast toast = Toast.makeText(this, "申请标题不可为空", 2);
				toast.show();
			} else if (application_build_spr.getText().toString().equals("")) {
				Toast toast = Toast.makeText(this, "申请审批人不可为空", 2);
				toast.show();
			} else if (application_build_content.getText().toString()
					.equals("")) {
				Toast toast = Toast.makeText(this, "申请内容不可为空", 2);
				toast.show();
			} else {
				// The request parameters, including the files JSON, are built synchronously inside
				// this call, so clearing listfile right after finish does not drop the attachments
				// from the request.
				getapplicatBuild();
				finish();
				listfile.clear();
			}
			break;
		case R.id.tv_picture:
			//图片
			upFieUtil.toPicManager("请选择一个图片", this);
			break;
		case R.id.tv_camera:
			upFieUtil.toImageFromCamera(ApplicationBuild.this);

			break;
		case R.id.tv_location:
			upFieUtil.toFileManager("", this, 6);

			break;

		case R.id.speed_btn:
			// Each tap flips the urgency state and its background, so two taps restore prio to "".
			if (!speed) {
				speed_btn.setBackgroundResource(R.drawable.urgency_p);
				prio = "1";
				speed = true;
			} else {
				speed_btn.setBackgroundResource(R.drawable.urgency_n);
				prio = "";
				speed = false;
			}
			break;
		case R.id.application_build_spr: // 审批人
			// A non-empty field is passed back to the dialog as "names&ids" so the current
			// approver shows as selected.
			String person_zhuli = application_build_spr.getText().toString();
			if ("".equals(person_zhuli) || person_zhuli == null) {
				personDate = "";
			} else {
				personDate = application_build_spr.getText() + "&"
						+ plan_addusername;
			}
			reg = 1;
			// showDialog ends up in onCreateDialog, which builds and shows SearchPersonDlg with
			// personDate.
			showDialog(reg);
			break;
		case R.id.application_show_edit_spr:
			Intent intent = new Intent(ApplicationBuild.this,
					OaPeopleListActivity.class);
			// Ids from this field's last dialog pick are merged once into the list passed on. The
			// list is cleared after launch, so the result repopulates it.
			if (people_id_spr != null) {
				for (int i = 0; i < people_id_spr.length; i++) {
					if (!list_id_spr.contains(people_id_spr[i])) {
						list_id_spr.add(people_id_spr[i]);
					}
				}
				people_id_spr = null;
			}
			Bundle bundle = new Bundle();
			Log.i(TAG, "跳转所带集合数据list_id_spr:"
					+ list_id_spr.toString());
			bundle.putSerializable("people_list",
					(Serializable) list_id_spr);
			intent.putExtras(bundle);
			// Type 3 marks an approver list and type 4 a copy-recipient list when the people list
			// activity is opened.
			intent.putExtra("type", 3);
			startActivityForResult(intent, APPLICATION_SPR);
			list_id_spr.clear();
			// Clears the last dialog ids so a later dialog reply without ids does not reuse them.
			A_UserId = "";
			break;
		case R.id.application_build_csr: // 抄送人
			String person_csr = application_build_csr.getText().toString();
			if ("".equals(person_csr) || person_csr == null) {
				personDate = "";
			} else {
				personDate = application_build_csr.getText() + "&"
						+ plan_exeusername;
			}
			reg = 2;
			showDialog(reg);
			break;
		case R.id.application_show_edit_csr:
			Intent intent2 = new Intent(ApplicationBuild.this,
					OaPeopleListActivity.class);
			// Merges the copy recipients from the last dialog pick into the list passed on, the
			// same way as the approver branch.
			if (people_id_csr != null) {
				for (int i = 0; i < people_id_csr.length; i++) {
					if (!list_id_csr.contains(people_id_csr[i])) {
						list_id_csr.add(people_id_csr[i]);
					}
				}
				people_id_csr = null;
			}
			Bundle bundle2 = new Bundle();
			Log.i(TAG, "跳转所带集合数据list_id_csr:"
					+ list_id_csr.toString());
			bundle2.putSerializable("people_list",
					(Serializable) list_id_csr);
			intent2.putExtras(bundle2);
			intent2.putExtra("type", 4);
			startActivityForResult(intent2, APPLICATION_CSR);
			list_id_csr.clear();
			A_UserId = "";
			break;

		case R.id.application_build_fire:
			appli_build_layout_add.setVisibility(View.VISIBLE);
			// A new adapter is bound to the shared listfile each time, so attachments uploaded
			// earlier still appear.
			adapter_up = new UpFireAdapter(listfile, this);
			application_fire_list.setAdapter(adapter_up);

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == APPLICATION_SPR) {
			list_id_spr = (List<String>) data.getSerializableExtra("listPeople");
			// The approver id is kept only when exactly one person comes back; for example ["12"]
			// gives "12", while ["12","15"] gives "" and the field is cleared with a toast.
			plan_addusername = list_id_spr.size() == 1 ? list_id_spr.get(0) : ""; // 发送的审批人id随返回名单更新
			if (list_id_spr.size() > 0 && list_id_spr.size() < 2) {
				list_name_spr.clear();
				for (int i = 0; i < list_id_spr.size(); i++) {
					String name = ContactDao.getInstance().getPersonName(
							list_id_spr.get(i));
					list_name_spr.add(name);
				}

				// The names list prints as e.g. "[Li, Wang]"; the substring drops the brackets,
				// and every match is replaced by its own captured character, so "Li, Wang" is what
				// gets displayed.
				Pattern p = Pattern.compile("\\b([\\w\\W])\\b");
				Matcher m = p.matcher(list_name_spr.toString().substring(1,
						list_name_spr.toString().length() - 1));
				String str = m.replaceAll("$1");
				Log.i(TAG, "返回的数据集合:" + str);
				setInitViewDate(str, 0);
			} else {
				setInitViewDate("", 0);
				list_id_spr.clear();
				Toast.makeText(ApplicationBuild.this, "申请审批人只能为一个", Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == APPLICATION_CSR) {
			list_id_csr = (List<String>) data.getSerializableExtra("listPeople");
			// All returned ids are sent, joined by commas; for example ["3","8"] gives "3,8", and
			// an empty list gives "".
			plan_exeusername = TextUtils.join(",", list_id_csr); // 发送的抄送人id随返回名单更新
			// An empty return resets the copy field to its unselected state.
			if (list_id_csr.size() > 0) {
				list_name_csr.clear();
				for (int i = 0; i < list_id_csr.size(); i++) {
					String name = ContactDao.getInstance().getPersonName(
							list_id_csr.get(i));
					list_name_csr.add(name);
				}

				Pattern p = Pattern.compile("\\b([\\w\\W])\\b");
				Matcher m = p.matcher(list_name_csr.toString().substring(1,
						list_name_csr.toString().length() - 1));
				String str = m.replaceAll("$1");
				Log.i(TAG, "返回的数据集合:" + str);
				setInitViewDate(str, 1);
			} else {
				setInitViewDate("", 1);
			}

		}
		//处理上传文件数据
		switch (requestCode) {
		case 10085:
			// get the image's file location
			if (data == null)
				break;
			if (data == null)
				break;
			// The image URI is resolved to a file path; a null or "null" path returns at once,
			// which also skips the super call at the end.
			Uri selectedImage = data.getData();
			String localSelectPath = null;
			if (selectedImage != null) {
				localSelectPath = CommonUtils.getImagePath(this, selectedImage);

				if (localSelectPath == null
						|| localSelectPath.equals("null")) {
					return;
				}
				upFieUtil.fileUpload(localSelectPath);
			}
			appli_build_layout_add.setVisibility(View.GONE);
			break;
		case 10086:
			if (data == null)
				break;
			String path = data.getStringExtra("path");
			if (path != null && !path.equals("")) {
				upFieUtil.fileUpload(path);
			}
			appli_build_layout_add.setVisibility(View.GONE);
			break;
		case 10087:
			// The camera path recorded by the upload helper is used only if that file now exists.
			FileUtils fUtils = new FileUtils();
			if (!fUtils.isFileExists(upFieUtil.localCameraPath))
				break;
			if (upFieUtil.localCameraPath == null
					|| upFieUtil.localCameraPath.equals("null")) {
				return;
			}
			upFieUtil.fileUpload(upFieUtil.localCameraPath);
			appli_build_layout_add.setVisibility(View.GONE);
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private Handler h = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			 // Sent after the server accepts the request, so an open OA list refreshes.
			 case 0:
                 if(OaListActivity.instance != null) {
                	 OaListActivity.instance.getData(2);
                 }
                 break;
			// msg.obj is the uploaded file's ReplyFileBean; it is appended to the shared list and
			// the attachment list is redrawn.
			case 11:
				//上传附件成功
				listfile.add((ReplyFileBean) msg.obj);
				adapter_up.notifyDataSetChanged();

				break;
			default:
				break;
			}
		}
	};
	public void setupUI(View view) {
		// Any touch on any view in the tree hides the attachment panel, and returning false still
		// lets the view handle the touch itself. Setting this listener replaces any touch listener
		// the view had before.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				appli_build_layout_add.setVisibility(View.GONE);
				return false;
			}
		});

		// Recurses through each child so nested views also get the listener.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(final int reg) {
		// The dialog is created and shown here with personDate as its preselection. getUserData
		// calls removeDialog so that the next showDialog call runs this again.
		spd = new SearchPersonDlg(this, R.style.Transparent, personDate);
		spd.show();
		return super.onCreateDialog(reg);
	}

	@Override
	public void getUserData(String userData) {
		super.getUserData(userData);
		personDate = userData;
		if (spd.isShowing()) {
			spd.dismiss();
			removeDialog(reg);
		}
		spStr(personDate);
		Log.i("xxxxx", personDate);
		if (reg == 1) {
			String[] jsr = A_UserName.split(",");
			String for_jsr = "";
			// Takes only the first comma-separated name. If it matches the full string, exactly
			// one approver was chosen; for example "Li" passes, while "Li,Wang" gives "Li" (2
			// chars against 7) and is rejected.
			for (int i = 0; i < 1; i++) {
				for_jsr += jsr[i];
			}
			if (A_UserName.length() == for_jsr.length()) {
				if (!TextUtils.isEmpty(A_UserId)) {
					plan_addusername = A_UserId; // 存储审批人的id，用来显示被选中菜单的状态
					people_id_spr = A_UserId.split(",");
				}
				setInitViewDate(A_UserName, 0);
			} else {
				Toast.makeText(this, "申请审批人只能为一个", Toast.LENGTH_SHORT).show();
				personDate = "";
			}
		} else {
			// Copy recipients accept any number of names, and their ids replace the previous ones
			// when present.
			if (!TextUtils.isEmpty(A_UserId)) {
				plan_exeusername = A_UserId; // 存储抄送人的id，用来显示被选中菜单的状态
				people_id_csr = A_UserId.split(",");
			}
			setInitViewDate(A_UserName, 1);
		}
	}

	/**
	 * Splits at the first "&"; for example "Li,Wang&12,15" gives names "Li,Wang" and ids "12,15".
	 * Without "&" both are emptied and a toast reports an empty choice.
	 */
	private void spStr(String spdate) {
		int length = spdate.length();
		if (CommonUtils.containsAny(spdate, "&")) {
			A_UserName = spdate.substring(0, spdate.indexOf("&"));
			A_UserId = spdate.substring(spdate.indexOf("&") + 1, length);
		} else {
			A_UserName = "";
			A_UserId = "";
			Toast.makeText(this, "选择为空", Toast.LENGTH_SHORT).show();
		}
		Log.i("xxxxx", A_UserName);
		Log.i("xxxxx", A_UserId);
	}

	private void getapplicatBuild() {
		RequestParams params = new RequestParams();
		plan_title = application_build_title.getText().toString();
		plan_content = application_build_content.getText().toString();
		params.put("account", account);
		params.put("title", plan_title);
		params.put("priority", prio);
		params.put("class", cla);
		// The approver id is sent as "exeuserid" and the copy-recipient ids as "copyuserid".
		params.put("exeuserid", plan_addusername);
		params.put("copyuserid", plan_exeusername);
		params.put("cycle_true", cycle_true);
		params.put("content", plan_content);

		// The "files" parameter is added only when at least one attachment was uploaded.
		if (listfile != null && listfile.size() != 0) {
			JSONUtils jsonUtils = new JSONUtils();
			String json_files = jsonUtils.getBuildJsonStr(listfile);
			params.put("files", json_files);
		}
		String url_app = "http://oa.example/api.php/Api/MobileOffice/index/port/11?";
		// The post runs asynchronously, and appHandler reports the outcome after this activity has
		// already finished.
		mHttpClient.post(url_app, params, appHandler);
	}

	AsyncHttpResponseHandler appHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			try {
				String strResult = new String(bytes);
				JSONObject jsonobject = new JSONObject(strResult);
				// A missing or non-numeric STATUS throws JSONException, which lands in the failure
				// toast below.
				int STATUS = jsonobject.getInt("STATUS");
				// Only STATUS 0 counts as success. Other values show nothing, and a malformed body
				// shows a failure toast.
				if (STATUS == 0) {
					 Message msg = new Message();
					 msg.what = 0;
					 h.sendMessage(msg);
					Toast.makeText(ApplicationBuild.this, "申请创建成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ApplicationBuild.this, "申请创建失败", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes,
				Throwable throwable) {
			// Network or HTTP errors give the same failure toast as an unreadable body.
			Toast.makeText(ApplicationBuild.this, "申请创建失败", Toast.LENGTH_SHORT).show();
		}
	};

	// 根据传过来的数据和类型，执行新建申请页面的按钮是否可以点击属性的变化和数量的设置
	private void setInitViewDate(String date, int manytype) {

		if (manytype == 0) { // 审批人
			// A non-empty value is shown and makes the field non-clickable, so changes go through
			// the edit link. The count is the number of comma-separated parts, e.g. "Li,Wang"
			// gives 2.
			if (!TextUtils.isEmpty(date)) {
				application_build_spr.setText(date);
				application_build_spr.setClickable(false);
				people = application_build_spr.getText().toString().split(",");
				application_show_edit_num_spr.setText(people.length + "");
				application_show_edit_spr.setVisibility(View.VISIBLE);
				spr_layout.setVisibility(View.VISIBLE);
			} else {
				// An empty value makes the field clickable again, sets the count to "0" and hides
				// the edit link and its layout.
				application_build_spr.setText("");
				application_build_spr.setClickable(true);
				people = application_build_spr.getText().toString().split(",");
				application_show_edit_num_spr.setText("0");
				application_show_edit_spr.setVisibility(View.INVISIBLE);
				spr_layout.setVisibility(View.INVISIBLE);
			}
		} else {
			// Same handling for the copy-recipient field.
			if (!TextUtils.isEmpty(date)) {
				application_build_csr.setText(date);
				application_build_csr.setClickable(false);
				people = application_build_csr.getText().toString().split(",");
				application_show_edit_num_csr.setText(people.length + "");
				application_show_edit_csr.setVisibility(View.VISIBLE);
				csr_layout.setVisibility(View.VISIBLE);
			} else {
				application_build_csr.setText("");
				application_build_csr.setClickable(true);
				people = application_build_csr.getText().toString().split(",");
				application_show_edit_num_csr.setText("0");
				application_show_edit_csr.setVisibility(View.INVISIBLE);
				csr_layout.setVisibility(View.INVISIBLE);
			}
		}

	}
}
