/*
 * Builds and submits a new dispatch (派发) form with a title, content, end time, executor list,
 * optional copy list and attached files. Recipients come in two ways. One is the inline search
 * dialog (showDialog → onCreateDialog → getUserData → spStr → setInitViewDate). The other is the
 * OaPeopleListActivity screen, whose result lands in onActivityResult. Both update the
 * comma-joined id strings payout_zxr and payout_csr that getPayoutB posts, while attachments are
 * picked through UpLoadFileUtils, which is given the handler ph, and collected in listfile. A
 * successful post makes the handler refresh the open PayoutListActivity.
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

public class PayoutBuild extends BaseFragmentActivity implements View.OnClickListener
{
	private static final String TAG = "OaPeopleListActivity";
	private ImageView leftBtn;
	private Button rightBtn;

	private TextView title;

	/**
	 * Used both as the request code for the executor list screen and as the result code
	 * onActivityResult matches to apply returned executor ids; PAYOUT_CSR (22) does the same for
	 * copy recipients.
	 */
	private int PAYOUT_ZXR = 21;
	private int PAYOUT_CSR = 22;
	/**
	 * Scratch array overwritten by every setInitViewDate call with the comma-split display text,
	 * whichever role is being shown.
	 */
	private String[] people;
	/**
	 * Ids picked in the search dialog, held until the list screen is next opened, then merged into
	 * list_id_zxr once and reset to null.
	 */
	private String[] people_id_zxr;
	private String[] people_id_csr;
	/**
	 * Id list passed to and returned from OaPeopleListActivity; list_name_zxr is rebuilt from it
	 * through ContactDao in the same order.
	 */
	private List<String> list_id_zxr;
	private List<String> list_name_zxr;
	private List<String> list_id_csr;
	private List<String> list_name_csr;
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private LinearLayout payout_zxr_layout = null;
	private LinearLayout payout_csr_layout = null;
	private RelativeLayout payout_large_layout;

	private EditText payout_build_title = null;
	private EditText payout_build_content = null;
	private TextView payout_build_zxr = null;
	private TextView payout_build_csr = null;

	private String A_UserName = "";
	private String A_UserId = "";

	/**
	 * Comma-joined executor ids sent as exeuserid, e.g. "12,15"; starts as the id passed in the
	 * launching intent.
	 */
	private String payout_zxr = "";
	private String payout_csr = "";

	private TextView payout_build_end = null;
	private LinearLayout line_payout_build_end = null;
	private String date_e = "";
	private String account = "";
	/**
	 * Fixed value sent as the class parameter of every submission.
	 */
	private String cla = "2";
	/**
	 * Dialog exchange string in the form "names&ids", given to SearchPersonDlg as the current
	 * choice and replaced by what the dialog returns.
	 */
	private String personDate = "";

	private SearchPersonDlg spd = null;
	/**
	 * Which role the search dialog is editing: 1 for executors, 2 for copy recipients; getUserData
	 * treats any value other than 1 as copy recipients.
	 */
	private int reg = 0;
	private String people_payout = "";
	private String username = "";
	private View naviView = null;
	/**
	 * Runs on the main thread: what 11 appends a ReplyFileBean to listfile and redraws the
	 * attachment list; what 0 is posted by payoutHandler after a successful submission.
	 */
	private Handler ph = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 11:
				listfile.add((ReplyFileBean) msg.obj);
				adapter_up.notifyDataSetChanged();
				break;
			case 0:
				// The list screen is reached through its static instance and reloaded only while
				// one exists.
				if (PayoutListActivity.instance != null)
				{
					PayoutListActivity.instance.getData();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbuild_payout);
		list_id_zxr = new ArrayList<String>();
		list_name_zxr = new ArrayList<String>();
		list_id_csr = new ArrayList<String>();
		list_name_csr = new ArrayList<String>();

		// The logged-in user's uid from shared preferences, sent as the account parameter; empty
		// if never stored.
		account = (String) SPUtils.get(this, "SPU_UID", "");
		people_payout = getIntent().getStringExtra("people_payout");
		username = getIntent().getStringExtra("people_payout_name");

		// The upload helper gets ph so it can report picked files back to this screen.
		this.upFieUtil = new UpLoadFileUtils(ph, this);
		initeviews();
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		// Preselects the executor passed by the caller: its id goes into payout_zxr and its name
		// into the executor field.
		payout_zxr = people_payout;
		payout_build_zxr.setText(username);
		// Must run after initeviews, since the touch listeners hide payout_build_layout_add.
		setupUI(payout_large_layout);
	}

	private void initeviews()
	{
		naviView = findViewById(R.id.newbuild_payout_navigator);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
		title = (TextView) findViewById(R.id.title);
		payout_large_layout = (RelativeLayout) findViewById(R.id.payout_large_layout);
		payout_zxr_layout = (LinearLayout) findViewById(R.id.payout_zxr_layout);
		payout_csr_layout = (LinearLayout) findViewById(R.id.payout_csr_layout);
		leftBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.type_new_distribute));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("提交");
		payout_zxr_layout.setVisibility(View.VISIBLE);
		payout_csr_layout.setVisibility(View.VISIBLE);
		line_payout_build_end = (LinearLayout) findViewById(R.id.line_payout_build_end);
		payout_build_title = (EditText) findViewById(R.id.payout_build_title);
		payout_build_zxr = (TextView) findViewById(R.id.payout_build_zxr);
		payout_build_csr = (TextView) findViewById(R.id.payout_build_csr);
		payout_build_end = (TextView) findViewById(R.id.payout_build_end);
		payout_build_content = (EditText) findViewById(R.id.payout_build_content);
		payout_build_csr.setOnClickListener(this);
		payout_build_zxr.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		line_payout_build_end.setOnClickListener(this);
		payout_show_edit_zxr = (TextView) findViewById(R.id.payout_show_edit_zxr);
		payout_show_edit_csr = (TextView) findViewById(R.id.payout_show_edit_csr);
		payout_show_edit_zxr.setOnClickListener(this);
		payout_show_edit_csr.setOnClickListener(this);
		payout_show_edit_num_zxr = (TextView) findViewById(R.id.payout_show_edit_num_zxr);
		payout_show_edit_num_csr = (TextView) findViewById(R.id.payout_show_edit_num_csr);
		payout_build_fire = (TextView) findViewById(R.id.payout_build_fire);
		payout_build_fire.setOnClickListener(this);
		payout_build_layout_add = (LinearLayout) findViewById(R.id.payout_build_layout_add);
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_picture.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		payout_fire_list = (ListView) findViewById(R.id.payout_fire_list);
		zxr_layout = (LinearLayout) findViewById(R.id.zxr_layout);
		csr_layout = (LinearLayout) findViewById(R.id.csr_layout);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Resets the application-wide oaFlag to -1 each time this screen leaves the foreground.
		EimApplication.getInstance().oaFlag = -1;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.comm_leftBtn:
			finish();
			// Attachments are cleared whenever the screen is closed, by the back button or after a
			// submission.
			listfile.clear();
			break;
		case R.id.rightBtn:
			date_e = payout_build_end.getText().toString();
			// Checks run in the order title, executor, end time, content, and only the first empty
			// one is reported; copy recipients and attachments are optional.
			if (payout_build_title.getText().toString().equals(""))
			{
				Toast.makeText(this, "派发标题不可为空", 2).show();
			}
			else if (payout_build_zxr.getText().toString().equals(""))
			{
				Toast.makeText(this, "派发执行人不可为空", 2).show();
			}
			else if (payout_build_end.getText().toString().equals(""))
			{
				Toast.makeText(this, "派发结束时间不可为空", 2).show();
			}
			else if (payout_build_content.getText().toString().equals(""))
			{
				Toast.makeText(this, "派发内容不可为空", 2).show();
			}
			else
			{
				// The post is asynchronous, so the screen finishes before payoutHandler receives
				// the answer.
				getPayoutB();
				finish();
				listfile.clear();
			}
			break;
		case R.id.tv_picture:
			// 图片
			upFieUtil.toPicManager("请选择一个图片", this);
			break;
		case R.id.tv_camera:
			// 拍照
			upFieUtil.toImageFromCamera(this);
			break;
		case R.id.tv_location:
			// 文件
			upFieUtil.toFileManager("", this, 7);
			break;
		case R.id.payout_build_zxr:
			// Seeds the dialog with the current choice as "names&ids", e.g. "Li,Wang&12,15", or an
			// empty string when nothing is chosen.
			if (payout_build_zxr.getText().toString().trim().equals(""))
			{
				personDate = "";
			}
			else
			{
				personDate = payout_build_zxr.getText().toString() + "&"
						+ payout_zxr;
			}
			reg = 1;
			showDialog(reg);
			break;
		case R.id.payout_show_edit_zxr:
			Intent intent_zxr = new Intent(PayoutBuild.this,
					OaPeopleListActivity.class);
			// Ids chosen in the search dialog are merged into the list without duplicates, so the
			// list screen opens with both sets marked; the array is then cleared so they are not
			// merged twice.
			if (people_id_zxr != null)
			{
				for (int i = 0; i < people_id_zxr.length; i++)
				{
					if (!list_id_zxr.contains(people_id_zxr[i]))
					{
						list_id_zxr.add(people_id_zxr[i]);
					}
				}
				people_id_zxr = null;
			}
			Bundle bundle_zxr = new Bundle();
			Log.i(TAG, "跳转所带集合数据list_id_zxr:" + list_id_zxr.toString());
			bundle_zxr.putSerializable("people_list", (Serializable) list_id_zxr);
			intent_zxr.putExtras(bundle_zxr);
			// Type 5 marks an executor pick and 6 a copy pick for the list screen.
			intent_zxr.putExtra("type", 5);
			startActivityForResult(intent_zxr, PAYOUT_ZXR);
			// Clears the last dialog id string once the list has been handed over.
			A_UserId = "";
			break;
		case R.id.payout_build_csr:
			if (payout_build_csr.getText().toString().trim().equals(""))
			{
				personDate = "";
			}
			else
			{
				personDate = payout_build_csr.getText().toString() + "&"
						+ payout_csr;
			}
			reg = 2;
			showDialog(reg);
			break;
		case R.id.payout_show_edit_csr:
			Intent intent_csr = new Intent(PayoutBuild.this,
					OaPeopleListActivity.class);
			if (people_id_csr != null)
			{
				for (int i = 0; i < people_id_csr.length; i++)
				{
					if (!list_id_csr.contains(people_id_csr[i]))
					{
						list_id_csr.add(people_id_csr[i]);
					}
				}
				people_id_csr = null;
			}
			Bundle bundle_csr = new Bundle();
			Log.i(TAG, "跳转所带集合数据list_id_csr:" + list_id_csr.toString());
			bundle_csr.putSerializable("people_list", (Serializable) list_id_csr);
			intent_csr.putExtras(bundle_csr);
			intent_csr.putExtra("type", 6);
			startActivityForResult(intent_csr, PAYOUT_CSR);
			A_UserId = "";
			break;
		case R.id.line_payout_build_end: // 派发结束时间
			// 选择结束时间
			SelectDateAndTime.getSelectDateAndTime(this, payout_build_end, true);
			break;
		// Shows the picture, camera and file buttons and binds a new adapter to the shared
		// listfile, so files added earlier stay visible.
		case R.id.payout_build_fire:
			payout_build_layout_add.setVisibility(View.VISIBLE);
			adapter_up = new UpFireAdapter(listfile, this);
			payout_fire_list.setAdapter(adapter_up);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The branch is chosen by resultCode, which the list screen sets to 21 or 22; the
		// requestCode switch below handles file pickers on its own.
		if (resultCode == PAYOUT_ZXR)
		{
			list_id_zxr = ((List<String>) data
					.getSerializableExtra("listPeople"));
			// The returned list replaces the old one wholesale, so people removed on the list
			// screen also drop out of exeuserid.
			payout_zxr = TextUtils.join(",", list_id_zxr); // 发送的执行人id随返回名单更新
			if (list_id_zxr.size() > 0)
			{
				list_name_zxr.clear();
				// Names are looked up one by one in the local contacts in id order, e.g. ids [12,
				// 15] giving [Li, Wang].
				for (int i = 0; i < list_id_zxr.size(); i++)
				{
					String name = ContactDao.getInstance().getPersonName(
							list_id_zxr.get(i));
					list_name_zxr.add(name);
				}

				// List.toString gives "[Li, Wang]" and the substring strips the brackets to "Li,
				// Wang"; the replacement writes each matched single character back as its own
				// capture, so the text passes on unchanged and setInitViewDate counts 2 names by
				// splitting on commas.
				Pattern p1 = Pattern.compile("\\b([\\w\\W])\\b");
				Matcher m1 = p1.matcher(list_name_zxr.toString().substring(1,
						list_name_zxr.toString().length() - 1));
				String s1 = m1.replaceAll("$1");
				Log.i(TAG, "返回的数据集合:" + s1);
				setInitViewDate(s1, 0);
			}
			else
			{
				// An empty returned list clears the executor field and hides its edit controls.
				setInitViewDate("", 0);
			}
		}
		else if (resultCode == PAYOUT_CSR)
		{
			list_id_csr = ((List<String>) data
					.getSerializableExtra("listPeople"));
			payout_csr = TextUtils.join(",", list_id_csr); // 发送的抄送人id随返回名单更新
			if (list_id_csr.size() > 0)
			{
				list_name_csr.clear();
				for (int i = 0; i < list_id_csr.size(); i++)
				{
					String name = ContactDao.getInstance().getPersonName(
							list_id_csr.get(i));
					list_name_csr.add(name);
				}

				Pattern p1 = Pattern.compile("\\b([\\w\\W])\\b");
				Matcher m1 = p1.matcher(list_name_csr.toString().substring(1,
						list_name_csr.toString().length() - 1));
				String s1 = m1.replaceAll("$1");
				Log.i(TAG, "返回的数据集合:" + s1);
				setInitViewDate(s1, 1);
			}
			else
			{
				setInitViewDate("", 1);
			}
		}

		switch (requestCode)
		{
		// 10085 is the system gallery, 10086 a picker returning a "path" extra, 10087 the camera;
		// on the normal path each hides the attachment panel after handling its result.
		case 10085:
			// 选择系统图片
			if (data != null)
			{
				if (data != null)
				{
					Uri selectedImage = data.getData();
					if (selectedImage != null)
					{
						String localSelectPath = CommonUtils.getImagePath(this, selectedImage);
						// A null path or the literal text "null" ends handling with no upload,
						// leaving the panel shown and skipping the super call at the end.
						if (localSelectPath == null
								|| localSelectPath.equals("null"))
						{
							return;
						}
						upFieUtil.fileUpload(localSelectPath);
					}
					payout_build_layout_add.setVisibility(View.GONE);
				}
			}
			break;
		case 10086:
			// 选择自定义图片
			if (data != null)
			{
				String path = data.getStringExtra("path");
				if (path != null && !path.equals(""))
				{
					upFieUtil.fileUpload(path);
				}
				payout_build_layout_add.setVisibility(View.GONE);
			}
			break;
		case 10087:
			// 拍照返回
			if (new FileUtils().isFileExists(upFieUtil.localCameraPath))
			{
				if (upFieUtil.localCameraPath == null
						|| upFieUtil.localCameraPath.equals("null"))
				{
					return;
				}
				upFieUtil.fileUpload(upFieUtil.localCameraPath);
				payout_build_layout_add.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private TextView payout_show_edit_num_zxr;
	private TextView payout_show_edit_zxr;
	private TextView payout_show_edit_num_csr;
	private TextView payout_show_edit_csr;
	private UpLoadFileUtils upFieUtil;
	private List<ReplyFileBean> listfile = new ArrayList<ReplyFileBean>();
	private LinearLayout payout_build_layout_add = null;
	private TextView tv_picture, tv_camera, tv_location;
	private ListView payout_fire_list;
	private UpFireAdapter adapter_up;
	private TextView payout_build_fire;
	private LinearLayout zxr_layout, csr_layout;

	/**
	 * Walks the view tree depth-first from the given root and gives every view a touch listener
	 * that hides the attachment panel; returning false lets each touch carry on to the view's
	 * normal handling, so buttons and fields still respond.
	 */
	public void setupUI(View view)
	{
		// Touching any view hides the attachment panel.
		view.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				payout_build_layout_add.setVisibility(View.GONE);
				return false;
			}

		});

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup)
		{

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	/**
	 * 创建派发的提交结果回调
	 */
	AsyncHttpResponseHandler payoutHandler = new AsyncHttpResponseHandler()
	{
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
		{
			try
			{
				String strResult = new String(arg2);
				JSONObject jsonAll = new JSONObject(strResult);
				// STATUS 0 means success; any other value, or a body that is not JSON with an
				// integer STATUS, shows the failure toast.
				int statusCode = jsonAll.getInt("STATUS");
				if (statusCode == 0)
				{
					Message msg = new Message();
					// Sends what 0 to ph so the dispatch list reloads on the main thread.
					msg.what = 0;
					ph.sendMessage(msg);
					Toast.makeText(PayoutBuild.this, "派发创建成功", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "派发创建失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "派发创建失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
		{
			// Network errors and non-success HTTP responses both arrive here with the same failure
			// toast.
			Toast.makeText(getApplicationContext(), "派发创建失败", Toast.LENGTH_SHORT)
					.show();
		}
	};

	private void getPayoutB()
	{
		// Builds the form body from the current fields; etime is the picked end time converted by
		// CommonUtils.getChangeTime, and exeuserid and copyuserid are the comma-joined id strings.
		final RequestParams Params = new RequestParams();
		String disTitle = payout_build_title.getText().toString();
		String disContent = payout_build_content.getText().toString();
		Params.put("account", account);
		Params.put("title", disTitle);
		Params.put("class", cla);
		Params.put("exeuserid", payout_zxr);
		Params.put("copyuserid", payout_csr);
		Params.put("etime", CommonUtils.getChangeTime(date_e));
		Params.put("content", disContent);
		// The files field is sent only when at least one attachment was added, as a JSON string
		// built from listfile.
		if (listfile != null && listfile.size() != 0)
		{
			Params.put("files", new JSONUtils().getBuildJsonStr(listfile));
		}

		String url_login = "http://oa.example/api.php/Api/MobileOffice/index/port/11?";
		mHttpClient.post(url_login, Params, payoutHandler);
	}

	/**
	 * 查询人员弹出框
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Creates the search dialog for the role in reg with personDate as its starting value and
		// shows it directly; the choice comes back through getUserData.
		spd = new SearchPersonDlg(PayoutBuild.this, R.style.Transparent,
				personDate);
		spd.show();
		return super.onCreateDialog(id);
	}

	/**
	 * Receives the dialog's "names&ids" string, closes the dialog, splits the string with spStr
	 * and applies it to the role in reg.
	 */
	@Override
	public void getUserData(String userid_name)
	{
		super.getUserData(userid_name);
		personDate = userid_name;
		if (spd.isShowing())
		{
			spd.dismiss();
			removeDialog(reg);
		}
		Log.i("xxxxx", personDate);
		spStr(personDate);
		if (reg == 1)
		{
			// An empty id part keeps the previous ids but still replaces the shown names; with no
			// "&" at all spStr blanks both, so the field is cleared.
			if (!TextUtils.isEmpty(A_UserId))
			{
				payout_zxr = A_UserId;
				// Kept for the list screen, which merges these ids in when it is next opened.
				people_id_zxr = payout_zxr.split(",");
			}
			setInitViewDate(A_UserName, 0);
		}
		else
		{
			if (!TextUtils.isEmpty(A_UserId))
			{
				payout_csr = A_UserId;
				people_id_csr = payout_csr.split(",");
			}
			setInitViewDate(A_UserName, 1);
		}
	}

	/**
	 * 字符串获取
	 * 
	 * @param string
	 */
	private void spStr(String string)
	{
		int len = string.length();
		boolean isAny = CommonUtils.containsAny(string, "&");
		if (isAny)
		{
			A_UserName = string.substring(0, string.indexOf("&"));
			A_UserId = string.substring(string.indexOf("&") + 1, len);
		}
		else
		{
			// 非正常值
			A_UserName = "";
			A_UserId = "";
			Toast.makeText(this, "选择为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置指派信息
	 * 
	 * @param string
	 */
	private void setInitViewDate(String string, int type)
	{
		// Type 0 updates the executor widgets; any other value updates the copy-recipient widgets.
		if (type == 0)
		{
			if (!TextUtils.isEmpty(string))
			{
				payout_build_zxr.setText(string);
				// Once names are set, tapping the field no longer opens the search dialog; further
				// changes go through the edit button and the list screen.
				payout_build_zxr.setClickable(false);
				// The shown count is the number of comma-separated parts, e.g. "Li, Wang" gives 2.
				people = payout_build_zxr.getText().toString().split(",");
				payout_show_edit_num_zxr.setText(people.length + "");
				payout_show_edit_zxr.setVisibility(View.VISIBLE);
				zxr_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				// 选定为空
				payout_build_zxr.setText("");
				payout_build_zxr.setClickable(true);
				people = payout_build_zxr.getText().toString().split(",");
				// The empty case shows 0 and hides the edit button and its row.
				payout_show_edit_num_zxr.setText(0 + "");
				payout_show_edit_zxr.setVisibility(View.INVISIBLE);
				zxr_layout.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			if (!TextUtils.isEmpty(string))
			{
				payout_build_csr.setText(string);
				payout_build_csr.setClickable(false);
				people = payout_build_csr.getText().toString().split(",");
				payout_show_edit_num_csr.setText(people.length + "");
				payout_show_edit_csr.setVisibility(View.VISIBLE);
				csr_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				// 选定为空
				payout_build_csr.setText("");
				payout_build_csr.setClickable(true);
				people = payout_build_csr.getText().toString().split(",");
				payout_show_edit_num_csr.setText(0 + "");
				payout_show_edit_csr.setVisibility(View.INVISIBLE);
				csr_layout.setVisibility(View.INVISIBLE);
			}
		}
	}

}
