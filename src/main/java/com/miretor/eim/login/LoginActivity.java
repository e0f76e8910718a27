/*
 * Runs the sign-in screen: it restores cached credentials, routes by the "str" intent extra, and
 * on a tap of login checks the two fields and starts a worker thread. That thread sends the
 * account and MD5 of the password to the login server. On success, loginHandler saves the uid and
 * session key and fires the enterprise-card and sync requests. syncHandler then saves token and
 * account data and ends in syncXpPwd. The callbacks report results only through sendHandler,
 * loginOk or loginFalse, so the shared handler always dismisses the progress dialog and shows a
 * toast or opens MainActivity on the UI thread.
 */
package com.miretor.eim.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.PullMsgHelper;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.rgtAndPwd.RegistOrForgetPwd;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.DBManager;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.MD5;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	// 当前登陆闪行此登陆失败后，重新尝试登陆的次数
	private int tryLoginCount = 0;
	/**
	 * Set to the current activity in onCreate, so other code can reach the live login screen
	 * statically.
	 */
	public static LoginActivity instance = null;
	/**
	 * Holds the sync server's "result" value once syncHandler accepts the response; it is also
	 * saved as SPU_TOKEN.
	 */
	public static String token = "";
	public String sessionkey = "";
	private EditText usernameEditText, passwordEditText;
	/**
	 * Mirror of the remember-password flag: 0 means off and 1 means on. onClick flips it and
	 * writes it to SPU_REMENBER_PSW.
	 */
	private int pwd = 0;
	private CustomProgressDialog pd = null;
	private String username = "", password = "";
	/**
	 * True while a login attempt shows the progress dialog; the dialog's cancel listener sets it
	 * back to false.
	 */
	private boolean progressShow;
	private Button login_verifyClear_1, login_verifyClear_2 = null;
	private ImageView iv_remenber = null;
	private TextView forgetpsw;
	private PullMsgHelper pullMsgHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		init();
		// Must run after init so the fields exist. It sets the username before the password,
		// because any username change fires the watcher that empties the password.
		checkLoginHistory(); // 是否已经登陆过，并且显示出历史登陆用户名和密码
		if (EimApplication.getInstance().upgrade) { // 如果服务器有最新的版本，则弹出框让用户更新
			EimApplication.getInstance().mUpdateManager.showUpdateDialog(this);
		}
		// Runs last, so an auto-login redirect or a dialog comes after the fields are filled.
		dealWithLoginType();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Chooses the screen's behaviour from the "str" extra: no value means a normal launch,
	 * "regsetpwd" follows registration, "exit" follows a forced logout, and "setPwd" changes
	 * nothing.
	 */
	private void dealWithLoginType() {
		Intent inetnt_re = getIntent();
		String strType = inetnt_re.getStringExtra("str");

		// On a normal launch, a non-empty SPU_UID skips the form and opens MainActivity. The
		// per-user company flag, for example key "10086SPU_COMPANY_ID" for uid "10086", is read
		// first so isColleague is set before the main screen starts.
		if ("".equals(strType) || strType == null) {
			String uid = (String) SPUtils.get(this, "SPU_UID", "");
			String company_id = (String) SPUtils.get(EimApplication.getInstance(), uid + "SPU_COMPANY_ID", "0");
			if ("1".equals(company_id)) {
				EimApplication.getInstance().isColleague = true;
			}

			if (!TextUtils.isEmpty(uid)) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}

		} else if ("setPwd".equals(strType)) {

		} else if ("regsetpwd".equals(strType)) { // 注册成功

			// Setting the new id in the username field also clears the password field, through the
			// watcher added in init.
			String userID = inetnt_re.getStringExtra("userid");
			usernameEditText.setText(userID);
			new AlertDialog.Builder(this).setTitle("注册成功").setIcon(R.drawable.logo3).setMessage("EIM号码为 " + userID).setPositiveButton("确定", null).show();

		} else if ("exit".equals(strType)) { // 同一帐号的退出
			new AlertDialog.Builder(this).setTitle("示例提示").setIcon(R.drawable.chat_fail_resend_press).setMessage("您的账号已经在另一个设备上登录").setPositiveButton("确定", null).show();
		}

	}

	/**
	 * Builds the progress dialog as non-cancelable and wires the clear buttons and text watchers.
	 * mTextWatcher is attached to both fields; a second watcher on the username field alone blanks
	 * the password.
	 */
	private void init() {
		pd = new CustomProgressDialog(LoginActivity.this, "正在登录...");
		pd.setCancelable(false);

		// 清除功能
		login_verifyClear_1 = (Button) findViewById(R.id.login_verifyClear_1);
		login_verifyClear_2 = (Button) findViewById(R.id.login_verifyClear_2);
		login_verifyClear_1.setOnClickListener(listener);
		login_verifyClear_2.setOnClickListener(listener);

		usernameEditText = (EditText) findViewById(R.id.username);
		usernameEditText.addTextChangedListener(mTextWatcher);
		passwordEditText = (EditText) findViewById(R.id.password);

		passwordEditText.addTextChangedListener(mTextWatcher);
		iv_remenber = (ImageView) findViewById(R.id.iv_remenber);
		forgetpsw = (TextView) findViewById(R.id.forgetpsw);

		usernameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the username, including a programmatic setText, wipes the password
				// so a stored password is never paired with a different account.
				passwordEditText.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		initRemenberBtn();
	}

	/**
	 * 初始化记住密码的布局和监听
	 */
	private void initRemenberBtn() {
		// The stored value is 0 or 1; any other value leaves the icon unchanged but still lets
		// clicks toggle only from 0 or 1.
		pwd = getPswStatus();
		if (pwd == 0) {
			iv_remenber.setBackgroundResource(R.drawable.password_login_off);
		} else if (pwd == 1) {
			iv_remenber.setBackgroundResource(R.drawable.password_login_on);
		}
		iv_remenber.setOnClickListener(this);
	}

	/**
	 * 获取保存的密码状态接口
	 */
	private int getPswStatus() {
		// Defaults to 0 (off) when the flag was never saved.
		return (Integer) SPUtils.get(this, "SPU_REMENBER_PSW", 0);
	}

	/**
	 * The local String pwd shadows the int field of the same name. The cached password is restored
	 * only when the remember flag is 1, and only after the username has been set, since setting
	 * the username clears the password.
	 */
	private void checkLoginHistory() {
		String uid = (String) SPUtils.get(this, "SPU_UID_CACHE", "");
		String pwd = (String) SPUtils.get(this, "SPU_PWD_CACHE", "");
		if (!TextUtils.isEmpty(uid)) {
			usernameEditText.setText(uid);
		}
		if (!TextUtils.isEmpty(pwd) && getPswStatus() == 1) {
			passwordEditText.setText(pwd);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_remenber:
			if (pwd == 0) {
				iv_remenber.setBackgroundResource(R.drawable.password_login_on);
				pwd = 1;
			} else if (pwd == 1) {
				iv_remenber.setBackgroundResource(R.drawable.password_login_off);
				pwd = 0;
			}
			// Persisted on every tap, so the choice holds for the next launch even without logging
			// in.
			SPUtils.put(this, "SPU_REMENBER_PSW", pwd);
			break;

		default:

			break;
		}

	}

	/**
	 * Without a network connection it posts message 0 at once and does no field checks. With both
	 * fields filled, it shows the dialog and runs loginServer on a new thread so the request does
	 * not run on the UI thread.
	 */
	public void login(View view) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			loginFalse();
			return;
		}

		username = usernameEditText.getText().toString();
		password = passwordEditText.getText().toString();

		// The empty-username check comes before the password check, so with both empty only the
		// username toast appears.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			progressShow = true;
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.show();

			new Thread(new Runnable() {
				public void run() {
					loginServer();
				}
			}).start();
		} else if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 尝试多次登陆服务器
	 */
	private void failedTryLogin() {
		// Retries on a fresh thread until tryLoginCount exceeds 3. Since loginServer raises the
		// count before each request, at most four attempts run before the count resets to 0.
		if (tryLoginCount > 3) {
			tryLoginCount = 0;
		} else {
			new Thread(new Runnable() {
				public void run() {
					loginServer();
				}
			}).start();

		}
	}

	/**
	 * account_type is 2 when CommonUtils.isMobileNO accepts the input and 1 otherwise. The server
	 * gets the MD5 of the password, never the typed text, while appid is fixed at 3.
	 */
	private void loginServer() {
		tryLoginCount++;
		RequestParams params_login = new RequestParams();
		params_login.put("account", username);
		if (CommonUtils.isMobileNO(username)) {
			params_login.put("account_type", 2);
		} else {
			params_login.put("account_type", 1);
		}
		params_login.put("password", MD5.stringToMD5(password));
		params_login.put("appid", 3);
		String url_login = "http://open-api.service.example/User/Main/userLogined";
		// The response goes to loginHandler, which drives every later step of the login chain.
		synClient.get(url_login, params_login, loginHandler);
	}

	/************************************* 接口调用的回调 *************************************/
	/**
	 * 西安用户登陆的http异步回调
	 */
	private AsyncHttpResponseHandler loginHandler = new AsyncHttpResponseHandler() {

		// Parses the reply's "status". For 0 it replaces username with the server's user_id, so
		// all later keys and requests use the canonical id even if a phone number was typed. It
		// then starts the enterprise and sync requests. Any parse error or unexpected field
		// becomes message 4.
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				String strResult = new String(arg2);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("status");
				if (statusCode == 0) {
					EimLoger.e("西安服务器登录成功...");
					JSONObject data = json.getJSONObject("data");
					username = data.getString("user_id");
					EimApplication.getInstance().setUid(username);
					SPUtils.put(LoginActivity.this, "SPU_UID", username);

					sessionkey = data.getString("session_key");
					SPUtils.put(LoginActivity.this, "SPU_SESSION_KEY", sessionkey);

					// The client identity derived here is sent both alone and joined with the
					// mobile identity, so the sync server can tell this device apart from other
					// logins of the same account.
					String clientIdentity = EimUtils.getClientIdentity(username);
					RequestParams params = new RequestParams();
					params.put("account", username);
					synClient.post("http://open-api.service.example/Enterprise/Member/getUserEnterpriseCard", params, LoginActivity.this.enterpriseHandler);

					RequestParams params_sync = new RequestParams();
					params_sync.put("userid", username);
					params_sync.put("userpwd", password);
					params_sync.put("serverIdentify", "eim");
					params_sync.put("clientIdentify", clientIdentity);
					params_sync.put("accountAndMobileMark", clientIdentity + EimUtils.getMobileIdentity());
					String url_sync = "http://msg.service.example:8083/commonInterface/synchro/userLogin";
					synClient.post(url_sync, params_sync, syncHandler);
					runOnUiThread(new Runnable() {
						public void run() {
							// The dialog title can only change on the UI thread, hence
							// runOnUiThread from this callback.
							pd.setTitle("同步服务器...");
						}
					});

				} else {
					// Maps server errors to handler messages: 10007 gives 2 (wrong password),
					// 10005 or 10017 gives 3 (no such account), and anything else gives 4.
					if (statusCode == 10007) { // 用户名密码错误
						sendHandler(2);
					} else if (statusCode == 10005 || statusCode == 10017) { // 不存在此用户名
						sendHandler(3);
					} else { // 其他原因，登陆失败
						sendHandler(4);
					}
				}
			} catch (Exception e) {
				sendHandler(4);
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			if (arg3 != null) {
				EimLoger.e("西安服务器onFailure..." + arg3.getMessage());
			}
			// A transport failure is reported as message 0 (network problem), not 4.
			loginFalse();

		}
	};

	/**
	 * 同步服务器的返回结果回调
	 */
	private AsyncHttpResponseHandler syncHandler = new AsyncHttpResponseHandler() {

		// Statuses 0, 2012 and 2013 all count as success. Each one saves the token, password and
		// clientMark, initialises the database, starts the profile and enterprise lookups, and
		// calls syncXpPwd, the only step that leads to loginOk. Other statuses or a JSON error
		// post message 4.
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				String strResult = new String(arg2);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("status");
				if (statusCode == 0 || statusCode == 2012 || statusCode == 2013) {
					// 向西安服务器上报移动端登陆行为[不用阻塞]
					mobileLogin();
					Loger.e("(╯3╰)eim 日志节点：    本地同步成功...");
					token = json.getString("result");
					SPUtils.put(LoginActivity.this, "SPU_UID", username);
					SPUtils.put(LoginActivity.this, "SPU_PSW", password);
					SPUtils.put(LoginActivity.this, "SPU_TOKEN", token);
					// The database is initialised only after SPU_UID holds the account's id.
					DBManager.getInstance().initDB(); // 初始化数据库

					// 保存当前用户的clientMark
					String clientMark = json.getString("clientMark");
					SPUtils.put(LoginActivity.this, "SPU_CLIENTMARK", clientMark);
					EimLoger.e("saveChatMessage", "clientMark----------" + clientMark);

					// 再次保存当前用户的uid
					EimApplication.getInstance().setUid(username);
					SPUtils.put(LoginActivity.this, "SPU_UID", username);
					Loger.e("(╯3╰)eim 日志节点：    uid = " + username);

					// 同步个人信息和公司信息
					syncUserInfo(); // 同步头像、昵称和头像缓存文件夹
					EimApplication.getInstance().initAppCacheFile();

					EimUtils.mobileLoginNotice("MOBILE_USER_LOGIN");//告诉其他登录的设备，我的账号在另一设备上登录了，请退出..
					// Wrapped separately so a failure there does not stop syncXpPwd from
					// completing the login.
					try {
						LoginManager.getEnterpriseInfo(LoginActivity.this,
								username);
					} catch (Exception e) {
						e.printStackTrace();
					}
					syncXpPwd(); // 修改openfire用户密码
				} else {
					sendHandler(4);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendHandler(4);
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			// Any transport failure of the sync step ends the attempt with message 4 and dismisses
			// the dialog.
			sendHandler(4);
		}
	};

	/**
	 * box端 企业信息http接口的回调
	 */
	private AsyncHttpResponseHandler enterpriseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}

		// For status 0, an empty enterprise_id stores "0" and clears isColleague, while any other
		// id stores "1" and sets it. Status 23243 clears the enterprise fields and also stores
		// "0". Any other status leaves the stored values unchanged.
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

			String strRes = new String(arg2);
			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) { // 获取box信息成功，判断是否为公司内部员工
					JSONObject data = jsonRes.getJSONObject("data");
					String company_id = data.getString("enterprise_id");
					String dept_name = data.getString("department_name");
					SPUtils.put(LoginActivity.this, "SPU_SYSTEM_COMPANY_ID", company_id);
					SPUtils.put(LoginActivity.this, "SPU_DEPT_NAME", dept_name);

					EimLoger.i("TAG", "企业id 为 company_id = " + company_id);
					// The per-user flag written here is what dealWithLoginType reads on the next
					// launch to restore isColleague.
					if ("".equals(company_id)) { // 未加入公司
						SPUtils.put(LoginActivity.this, username + "SPU_COMPANY_ID", "0");
						EimApplication.getInstance().isColleague = false;
					} else { // 已加入某个公司
						SPUtils.put(LoginActivity.this, username + "SPU_COMPANY_ID", "1");
						EimApplication.getInstance().isColleague = true;
					}
				} else if (23243 == status) {
					SPUtils.put(LoginActivity.this, "SPU_SYSTEM_COMPANY_ID", "");
					SPUtils.put(LoginActivity.this, "SPU_DEPT_NAME", "");
					SPUtils.put(LoginActivity.this, username + "SPU_COMPANY_ID", "0");
					EimApplication.getInstance().isColleague = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	// 清除文本框中的信息
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.login_verifyClear_1:
				usernameEditText.setText("");
				break;
			case R.id.login_verifyClear_2:
				passwordEditText.setText("");
				break;
			}
		}

	};

	private void resetProgress() {
		if (pd != null) {
			pd.dismiss();
		}

	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Re-evaluates both fields after any edit, so each clear button shows only while its field
		// has text. INVISIBLE keeps the button's layout space, so the fields do not shift.
		@Override
		public void afterTextChanged(Editable s) {
			if (usernameEditText.getText().toString() != null && !usernameEditText.getText().toString().equals("")) {
				login_verifyClear_1.setVisibility(View.VISIBLE);
			} else {
				login_verifyClear_1.setVisibility(View.INVISIBLE);
			}

			if (passwordEditText.getText().toString() != null && !passwordEditText.getText().toString().equals("")) {
				login_verifyClear_2.setVisibility(View.VISIBLE);
			} else {
				login_verifyClear_2.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Built with the no-argument Handler constructor while the activity is created on the main
	 * thread, so messages from worker threads and HTTP callbacks are handled on the UI thread.
	 * Every message dismisses the progress dialog first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			resetProgress();
			switch (msg.what) {
			case 0:
				Toast.makeText(LoginActivity.this, "当前网络不流畅了，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;

			case 1: // 西安服务器登陆成功
				startActivity(new Intent(LoginActivity.this, MainActivity.class));

				// The service is told to log in over XMPP at once; the server message pull is sent
				// 2000 ms later from a new main-thread Handler.
				sendToService(EimService.ACTION_LOGIN_XMPP);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						sendToService(EimService.ACTION_GETMSG_SERVER);
					}
				}, 2000);

				// Closing the login screen keeps back navigation from MainActivity from returning
				// here.
				finish();
				break;

			case 2:
				Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(LoginActivity.this, "不存在此账户", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(LoginActivity.this, "登录失败，可能是由于网络等多种原因，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public void register(View view) {
		Intent inetnt_re = new Intent(this, RegistOrForgetPwd.class);
		inetnt_re.putExtra("str", "regist");
		startActivity(inetnt_re);
	}

	public void forget(View v) {
		Intent inetnt_re = new Intent(this, RegistOrForgetPwd.class);
		inetnt_re.putExtra("str", "forget");
		startActivity(inetnt_re);

	}

	/**
	 * Uses a pooled Message; type must be one of the handler's cases 0 to 4, and other values only
	 * dismiss the dialog.
	 */
	public void sendHandler(int type) {
		Message meg = Message.obtain();
		meg.what = type;
		handler.sendMessage(meg);
	}

	/**
	 * 移动端登陆上报
	 */
	private void mobileLogin() {
		// Reads the uid loginHandler has already saved to SPU_UID. device_type "2" is sent, and
		// the reply's status is parsed but does not affect the login flow.
		String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
		RequestParams params_login = new RequestParams();
		params_login.put("account", uid);
		params_login.put("device_type", "2");
		String url_login = "http://open-api.service.example/User/Main/mobileLogin";
		synClient.get(url_login, params_login, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String strResult = new String(arg2);
					JSONObject json = new JSONObject(strResult);
					json.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}

	/**
	 * Asks for seven comma-joined fields for the enterprise id saved by enterpriseHandler, over a
	 * new SyncHttpClient. On status 0, name, phone, fax and address are stored under keys prefixed
	 * with the given uid, for example "10086SPU_ENTERPRISE_NAME".
	 */
	public void getEnterpriseInfo(Context context, final String uid) throws Exception {
		StringBuilder fsb = new StringBuilder();
		RequestParams params = new RequestParams();
		params.put("account", (String) SPUtils.get(context, "SPU_UID", ""));
		params.put("enterprise_id", (String) SPUtils.get(context, "SPU_SYSTEM_COMPANY_ID", ""));
		fsb.append("enterprise_name").append(",").append("enterprise_tel").append(",").append("enterprise_fax").append(",").append("enterprise_description").append(",")
				.append("enterprise_trade").append(",").append("enterprise_logourl").append(",").append("enterprise_address");
		params.put("fields", fsb.toString());
		new SyncHttpClient().post("http://open-api.service.example/Enterprise/Basic/getEnterpriseInfo", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					JSONObject msgJson = new JSONObject(result);
					// The status arrives as a string and is parsed to an int before the comparison
					// with 0.
					if (Integer.parseInt(msgJson.getString("status")) == 0) {
						Log.i("TAG", "获取企业信息");
						JSONObject firmMsgJson = msgJson.getJSONObject("data");
						String enterprise_name = firmMsgJson.getString("enterprise_name");
						SPUtils.put(EimApplication.getInstance(), uid + "SPU_ENTERPRISE_NAME", enterprise_name);

						String enterprise_tel = firmMsgJson.getString("enterprise_tel");
						SPUtils.put(EimApplication.getInstance(), uid + "SPU_ENTERPRISE_TEL", enterprise_tel);

						String enterprise_fax = firmMsgJson.getString("enterprise_fax");
						SPUtils.put(EimApplication.getInstance(), uid + "SPU_ENTERPRISE_FAX", enterprise_fax);

						String enterprise_address = firmMsgJson.getString("enterprise_address");
						SPUtils.put(EimApplication.getInstance(), uid + "SPU_ENTERPRISE_ADDRESS", enterprise_address);
					} else {
						Log.i("TAG", "获取企业信息返回错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.e("TAG", "获取企业信息网络错误");
			}
		});
	}

	/**
	 * 将同步密码服务器端openfire的密码和西安服务器保持一致
	 */
	protected void syncXpPwd() {
		// Reads the credentials back from preferences rather than from the fields; syncHandler has
		// stored both just before this call.
		String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
		String pwd = (String) SPUtils.get(EimApplication.getInstance(), "SPU_PSW", "");

		// loginOk is reached only from this request's callbacks. With an empty uid or password, no
		// request is sent and this method posts no message 1.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(pwd)) {

			RequestParams params = new RequestParams();
			params.put("userid", uid);
			params.put("userpwd", pwd);
			params.put("serverIdentify", "eim");
			synClient.post("http://msg.service.example:8083/commonInterface/synchro/updateOpenfireUserPwd", params, new AsyncHttpResponseHandler() {
				// Success and failure both call loginOk, so the result of the password update
				// never blocks entry to MainActivity.
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String strResult = new String(arg2);
						JSONObject json = new JSONObject(strResult);
						json.getInt("status");
					} catch (Exception e) {
						e.printStackTrace();
					}
					loginOk();
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					loginOk();
				}
			});
		}
	}

	/**
	 * 登陆成功之后的操作...
	 */
	protected void loginOk() {
		// Message 1 makes the handler open MainActivity, start the XMPP login and close this
		// screen.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * 登陆失败
	 */
	protected void loginFalse() {
		// Message 0 shows the network-problem toast and dismisses the dialog.
		Message msg = Message.obtain();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	protected void setUserHearder(String username) {
	}

	/**
	 * 获取个人信息
	 */
	private void syncUserInfo() {
		// Requests only the avatar and user_name fields for the uid held by the application.
		// Nickname, avatar path and name are keyed by username; the name is set to the same
		// user_name value as the nickname. A failure is ignored.
		RequestParams params_sync = new RequestParams();
		String strs = "user_defined_avatar,user_name";
		params_sync.put("account", EimApplication.getInstance().getUid());
		params_sync.put("fields", strs);
		String user_sync = "http://open-api.service.example/User/UserBasicInfo/getUserBasicInfo";
		synClient.post(user_sync, params_sync, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String strResult = new String(bytes);
					JSONObject json = new JSONObject(strResult);

					int statusCode1 = json.getInt("status");
					if (statusCode1 == 0) {
						Loger.e("(╯3╰)eim 日志节点：    个人信息同步成功...");
						JSONObject jsonStr = json.getJSONObject("data");
						String avatar_path = jsonStr.getString("user_defined_avatar");
						String nick_name = jsonStr.getString("user_name");

						// 先将昵称设置为user_name
						String true_name = nick_name;
						SPUtils.put(LoginActivity.this, username + "SPU_USER_NICK_NAME", nick_name);
						SPUtils.put(LoginActivity.this, username + "SPU_USER_HEAD", avatar_path);
						SPUtils.put(LoginActivity.this, username + "SPU_USER_NAME", true_name);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
