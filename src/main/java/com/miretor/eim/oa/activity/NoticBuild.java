/*
 * Builds a new notice from a title, a body, a set of recipients and optional attachments, then
 * posts it to the server's createNotice endpoint. Recipients come either from the search dialog,
 * as a "names&ids" string handled by getUserData and spStr, or from OaPeopleListActivity, whose
 * returned ids are turned into names through ContactDao. Both paths update _exeusername and
 * _in_exeuserid and then call setInitViewDate to redraw the recipient row. Attachments are picked
 * through UpLoadFileUtils, which is given handler h; a what 11 message on h appends a
 * ReplyFileBean to listfile. A successful create sends what 0 to h, which refreshes
 * NoticeListActivity.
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
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 公告管理 新建公告
 * 
 */
public class NoticBuild extends BaseFragmentActivity {

	private static final String TAG = "OaPeopleListActivity";
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private Button rightBtn = null;
	private ImageView leftBtn = null;
	private TextView title = null;
	private LinearLayout notic_jsr_layout = null;
	/**
	 * Used twice: as the request code when OaPeopleListActivity is launched, and as the resultCode
	 * that onActivityResult checks for a returned recipient list.
	 */
	private int UPLOADFILE_ADAPTER_UPDATE = 0x0011;
	private EditText notice_title_e = null;
	private TextView notice_jsr = null;
	private EditText notice_content = null;
	private TextView notice_show_edit = null;

	private List<String> list_id;
	private List<String> list_name;
	private TextView notice_show_edit_num;
	private String[] people_id;
	private String[] people;
	private TextView notice_build_fire;
	private LinearLayout notice_build_layout_add;
	private TextView tv_picture;
	private TextView tv_camera;
	private TextView tv_location;
	private LinearLayout line_notice_build_fire;
	private ListView notice_fire_list;
	private UpFireAdapter adapter_up;
	/**
	 * The same list object is handed to UpFireAdapter, so adding to it and notifying the adapter
	 * redraws the attachment list; getSuccess serialises it as "files".
	 */
	private List<ReplyFileBean> listfile = new ArrayList<ReplyFileBean>();// 上传消息时添加的文件
	private RelativeLayout notice_large_layout;// 最大的view
	private UpLoadFileUtils upFieUtil;
	/**
	 * Comma-joined recipient names, sent as exeusername; kept in step with _in_exeuserid, which
	 * holds the matching comma-joined ids.
	 */
	private String _exeusername = "";// 截取的负责人姓名
	private String _in_exeuserid = "";// 截取的负责人ID
	private String account = "";
	private String company_id = "";
	private String creator_name = "";
	private LinearLayout notice_zxr_layout;
	private String n_title = "";
	private String n_content = "";
	/**
	 * Holds "names&ids" going into and coming out of SearchPersonDlg, for example "Li,Wang&u1,u2".
	 */
	private String personDate = "";// 返回的人员信息
	private SearchPersonDlg spd = null;
	/**
	 * Dialog id passed to showDialog and removeDialog; it is set to 1 before the dialog opens.
	 */
	private int reg = 0;
	private String success = "";
	private View naviView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newbuild_notice);
		account = (String) SPUtils.get(this, "SPU_UID", "");
		company_id = (String) SPUtils.get(this, "SPU_SYSTEM_COMPANY_ID",
				"");

		// h is a field initializer, so it already exists here, before onCreate runs.
		upFieUtil = new UpLoadFileUtils(h, NoticBuild.this);

		list_id = new ArrayList<String>();
		list_name = new ArrayList<String>();
		initViews();

		// The recipient text is still empty at this point, so this call starts the screen in the
		// "no recipients" state with a count of 0.
		String str = notice_jsr.getText().toString().trim();
		setInitViewDate(str);

		// 换肤代码
		 ChangeSkin.getInstance().setNaviBackground(this, naviView);
		setupUI(notice_large_layout);

	}

	@Override
	protected void onPause() {
		super.onPause();
		EimApplication.getInstance().oaFlag = -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs before the requestCode switch and needs data to carry "listPeople" as a list of
		// ids.
		if (resultCode == UPLOADFILE_ADAPTER_UPDATE) {
			list_id = (List<String>) data.getSerializableExtra("listPeople");
			_in_exeuserid = TextUtils.join(",", list_id); // 发送的接收人id随返回名单更新
			// people_id is refreshed here so a later tap on notice_show_edit merges the current
			// ids.
			people_id = _in_exeuserid.split(",");
			if (list_id.size() > 0) {
				list_name.clear();
				for (int i = 0; i < list_id.size(); i++) {
					String name = ContactDao.getInstance().getPersonName(list_id.get(i));
					list_name.add(name);
				}
				// The brackets of List.toString are cut off first, so ["Li", "Wang"] becomes "Li,
				// Wang"; the pattern then puts each matched character back as it stood.
				String str = Pattern.compile("\\b([\\w\\W])\\b")
						.matcher(list_name.toString().substring(1, list_name.toString().length() - 1))
						.replaceAll("$1");
				Log.i(TAG, "返回的数据集合:" + str);
				_exeusername = str; // 发送的接收人姓名随返回名单更新
				setInitViewDate(str);

			} else {
				setInitViewDate("");
			}
		}

		switch (requestCode) {
		case 10086:// 选择文件返回处理
			if (data != null) {
				String path = data.getStringExtra("path");
				if (path != null && !path.equals("")) {
					upFieUtil.fileUpload(path);

				}
				notice_build_layout_add.setVisibility(View.GONE);
			}
			break;
		case 10087: // 相机返回
			FileUtils fu = new FileUtils();
			// The camera writes to upFieUtil.localCameraPath, so nothing is uploaded unless that
			// file exists.
			if (fu.isFileExists(upFieUtil.localCameraPath)) {
				String cameraPath = upFieUtil.localCameraPath;

				if (cameraPath == null || cameraPath.equals("null")) {
					return;
				}
				upFieUtil.fileUpload(cameraPath);

				notice_build_layout_add.setVisibility(View.GONE);
			}
			break;
		case 10085: // 选择本地相册图片

			// Each picker branch hides the add-attachment menu after it starts the upload; the
			// uploaded file reaches listfile later through handler h.
			if (data != null) {
				if (data == null) {
					return;
				}

				// 得到图片的全路径
				Uri uri = data.getData();
				if (uri != null) {
					String localSelectPath = CommonUtils.getImagePath(this, uri);

					if (localSelectPath == null || localSelectPath.equals("null")) {
						return;
					} else {
						upFieUtil.fileUpload(localSelectPath);
					}
				}
				notice_build_layout_add.setVisibility(View.GONE);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		naviView = findViewById(R.id.newbuild_notice_navigator);
		notice_title_e = (EditText) findViewById(R.id.notice_title_e);
		notice_jsr = (TextView) findViewById(R.id.notice_jsr);
		notice_content = (EditText) findViewById(R.id.notice_content);
		notice_show_edit = (TextView) findViewById(R.id.notice_show_edit);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
		title = (TextView) findViewById(R.id.title);
		notic_jsr_layout = (LinearLayout) findViewById(R.id.notic_jsr_layout);
		notice_zxr_layout = (LinearLayout) findViewById(R.id.notice_zxr_layout);

		leftBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.type_new_notice));

		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("提交");

		notic_jsr_layout.setVisibility(View.VISIBLE);

		notice_show_edit_num = (TextView) findViewById(R.id.notice_show_edit_num);
		notice_build_fire = (TextView) findViewById(R.id.notice_build_fire);
		line_notice_build_fire = (LinearLayout) findViewById(R.id.line_notice_build_fire);
		notice_large_layout = (RelativeLayout) findViewById(R.id.notice_large_layout);

		notice_build_layout_add = (LinearLayout) findViewById(R.id.notice_build_layout_add);
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_location = (TextView) findViewById(R.id.tv_location);
		notice_fire_list = (ListView) findViewById(R.id.notice_fire_list);

		rightBtn.setOnClickListener(l);
		leftBtn.setOnClickListener(l);
		notice_jsr.setOnClickListener(l);
		notice_show_edit.setOnClickListener(l);
		notice_build_fire.setOnClickListener(l);
		line_notice_build_fire.setOnClickListener(l);
		notice_build_layout_add.setOnClickListener(l);
		tv_picture.setOnClickListener(l);
		tv_location.setOnClickListener(l);
		tv_camera.setOnClickListener(l);

	}

	/**
	 * 设置点击除了本界面其他控件，让新建文件消失
	 * 
	 */
	public void setupUI(View view) {
		// 点击其他地方
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				notice_build_layout_add.setVisibility(View.GONE);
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

	/**
	 * 创建新公告
	 */
	private void getSuccess() {
		RequestParams params = new RequestParams();

		n_content = notice_content.getText().toString().trim();
		n_title = notice_title_e.getText().toString().trim();
		// The creator's display name is looked up from the logged-in account id read in onCreate.
		creator_name = ContactDao.getInstance().getPersonName(account);
		params.put("creator_account", account);
		params.put("creator_name", creator_name);
		params.put("title", n_title);
		params.put("exeusername", _exeusername);
		params.put("content", n_content);
		params.put("company_id", company_id);
		params.put("in_exeuserid", _in_exeuserid);
		// The "files" parameter is added only when at least one attachment has been uploaded.
		if (listfile != null && listfile.size() != 0) {
			params.put("files", new JSONUtils().getBuildJsonStr(listfile));
		}

		String url_meetbuild = "http://oa-server.example/Notice/MobileApi/createNotice";
		mHttpClient.post(url_meetbuild, params, meetbuildHandler);
	}

	/**
	 * The server reports success in the JSON field STATUS, not in the HTTP status: 0 means
	 * created. In that case MSG is stored in success and a what 0 message asks the notice list to
	 * reload. Any other value, or a body that is not valid JSON, shows the failure toast.
	 */
	private AsyncHttpResponseHandler meetbuildHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
			try {
				String result = new String(responseBody);
				JSONObject json = new JSONObject(result);
				int statusCode = json.getInt("STATUS");

				if (statusCode == 0) {
					success = json.getString("MSG");
					Message msg = new Message();
					msg.what = 0;
					h.sendMessage(msg);
					Toast.makeText(NoticBuild.this, "公告创建成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NoticBuild.this, "公告创建失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(NoticBuild.this, "公告创建失败", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFailure(int httpStatus, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(NoticBuild.this, "公告创建失败", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog is built and shown here with the current personDate, so it opens with the
		// existing selection filled in.
		spd = new SearchPersonDlg(NoticBuild.this, R.style.Transparent, personDate);
		spd.show();
		return super.onCreateDialog(id);
	}

	@Override
	public void getUserData(String str) {
		super.getUserData(str);
		personDate = str;
		if (spd.isShowing()) {
			spd.dismiss();
			// Removing the dialog makes the next showDialog call run onCreateDialog again, which
			// rebuilds the dialog from the new personDate.
			removeDialog(reg);
		}
		Log.i("xxxxx", personDate);
		spStr(personDate);
		// people_id is left as it was when the dialog returns no ids.
		if (!TextUtils.isEmpty(_in_exeuserid)) {
			people_id = _in_exeuserid.split(",");
		}
		setInitViewDate(_exeusername);
	}

	/**
	 * 处理返回人员的信息
	 * 
	 * @param str
	 */
	private void spStr(String str) {
		// Splits "names&ids" at its first "&": "Li,Wang&u1,u2" gives _exeusername "Li,Wang" and
		// _in_exeuserid "u1,u2". A string without "&" clears both fields and shows the "empty
		// selection" toast.
		int length = str.length();
		if (CommonUtils.containsAny(str, "&")) {
			_exeusername = str.substring(0, str.indexOf("&"));
			_in_exeuserid = str.substring(str.indexOf("&") + 1, length);
		} else {
			_exeusername = "";
			_in_exeuserid = "";
			Toast.makeText(NoticBuild.this, "选择为空", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 判断接收人应该显示的内容
	 * 
	 * @param name
	 */
	private void setInitViewDate(String name) {

		// With a name, the text view stops being clickable, so the search dialog opens only while
		// no recipient is set; after that, changes go through notice_show_edit. The count is the
		// number of comma-separated parts, so "Li,Wang" shows 2.
		if (!TextUtils.isEmpty(name)) {
			notice_jsr.setText(name);
			notice_jsr.setClickable(false);

			people = notice_jsr.getText().toString().split(",");

			notice_show_edit_num.setText(people.length + "");

			notice_show_edit.setVisibility(View.VISIBLE);
			notice_zxr_layout.setVisibility(View.VISIBLE);

		} else {
			notice_jsr.setText("");
			notice_jsr.setClickable(true);

			people = notice_jsr.getText().toString().split(",");

			// "".split(",") gives one empty element, so the count is set to "0" directly and not
			// taken from people.length.
			notice_show_edit_num.setText("0");

			notice_show_edit.setVisibility(View.INVISIBLE);
			notice_zxr_layout.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * 外界点击事件
	 */
	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.comm_leftBtn:
				finish();
				listfile.clear();
				break;
			case R.id.rightBtn:
				// The checks run in order (title, recipients, body); the first one that fails
				// shows its toast and ends the click without submitting.
				if (notice_title_e.getText().toString().equals("")) {
					Toast.makeText(NoticBuild.this, "公告标题不可为空", 2).show();
					break;
				}
				if (notice_jsr.getText().toString().equals("")) {
					Toast.makeText(NoticBuild.this, "公告接收人不可为空", 2).show();
					break;
				}
				if (notice_content.getText().toString().trim().equals("")) {
					Toast.makeText(NoticBuild.this, "公告内容不可为空", 2).show();
					break;
				}

				getSuccess();
				if (NoticeListActivity.instance != null) {
					NoticeListActivity.instance.closePopWindow();
				}
				finish();
				listfile.clear();

				break;
			case R.id.tv_picture:
				upFieUtil.toPicManager("请选择一个图片", NoticBuild.this);
				break;
			case R.id.tv_camera:
				upFieUtil.toImageFromCamera(NoticBuild.this);
				break;
			case R.id.tv_location:
				upFieUtil.toFileManager("", NoticBuild.this, 4);

				break;
			case R.id.notice_jsr://选择接收人
				// When recipients are already shown, they are passed back to the dialog in the
				// same "names&ids" form that spStr reads.
				if ("".equals(notice_jsr.getText().toString()) || notice_jsr.getText().toString() == null) {
					personDate = "";
				} else {
					personDate = notice_jsr.getText().toString() + "&" + _in_exeuserid;
				}
				reg = 1;

				showDialog(reg);
				break;
			case R.id.notice_show_edit:
				intent = new Intent(NoticBuild.this, OaPeopleListActivity.class);
				// Merges the current recipient ids into list_id, skipping ids already present,
				// before it is sent as "people_list". type 1 tells the list screen the request
				// comes from a new notice.
				if (!TextUtils.isEmpty(_in_exeuserid)) {
					for (int i = 0; i < people_id.length; i++) {
						if (!list_id.contains(people_id[i])) {
							list_id.add(people_id[i]);
						}
					}
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("people_list", (Serializable) list_id);
				intent.putExtras(bundle);
				intent.putExtra("type", 1);// 标识符，代表新建公告
				startActivityForResult(intent, UPLOADFILE_ADAPTER_UPDATE);
				// Clearing list_id after the launch means the next merge starts again from
				// people_id.
				list_id.clear();
				break;
			case R.id.notice_build_fire:
			case R.id.line_notice_build_fire:
				notice_build_layout_add.setVisibility(View.VISIBLE);
				// A new adapter is created over listfile each time the attachment row is tapped.
				adapter_up = new UpFireAdapter(listfile, NoticBuild.this);
				notice_fire_list.setAdapter(adapter_up);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Receives both the create result (what 0, posted by meetbuildHandler) and upload results
	 * (what 11, with a ReplyFileBean in msg.obj).
	 */
	private Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 公告初始数据
			case 0:
				if (NoticeListActivity.instance != null) {
					NoticeListActivity.instance.getData();
				}
				break;
			// 上传文件完成，刷新附件列表
			case 11:
				// adapter_up wraps listfile, so notifying it after the add shows the new
				// attachment.
				listfile.add((ReplyFileBean) msg.obj);
				adapter_up.notifyDataSetChanged();
				break;
			}

		}
	};

}
