/*
 * Screen where a user enters a new password twice, then either registers a new account or resets a
 * forgotten one, chosen by the "str" intent extra. Clicking confirm checks that the two fields are
 * filled and equal, then starts a chain of asynchronous posts. Registration is one request. A
 * reset first looks up the account by phone number, then asks for a temporary password, changes it
 * to the entered one and finally syncs the new password to the messaging server; each step is
 * started from the previous step's success handler. The fields set_password, phoneNumber and eimID
 * carry data between these handlers, and the progress dialog Spd is shown on click and dismissed
 * by the handlers as the chain fails or moves on.
 */
package com.miretor.eim.rgtAndPwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPwd extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Progress dialog shared by the click handler and every response handler; created once in
	 * onCreate.
	 */
	private CustomProgressDialog Spd = null;
	/**
	 * Trimmed text of the first field at the last confirm click; later reset handlers read this
	 * field when their responses arrive, not a copy taken at request time.
	 */
	private String set_password = "";
	private String confirm_password = "";
	private EditText setPwd = null;
	private EditText confirmPwd = null;
	private String phoneNumber = "";
	private Button confirm_password_btn = null;
	private ImageView back_password = null;
	private TextView message_title = null;
	// 页面类型 注册或忘记密码
	private String type = "";
	/**
	 * Filled from the registration response and passed to LoginActivity as the "userid" extra.
	 */
	private String user_id = "";

	private View naviView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		// Only "regist" and "forget" are handled; any other value, including null, keeps the
		// layout's default title, and confirm then shows and immediately dismisses the dialog
		// without sending anything.
		type = getIntent().getStringExtra("str");
		// 返回键
		back_password = (ImageView) findViewById(R.id.back_password);
		back_password.setOnClickListener(this);
		// 确认按钮
		confirm_password_btn = (Button) findViewById(R.id.confirm_password_btn);
		confirm_password_btn.setOnClickListener(this);

		setPwd = (EditText) findViewById(R.id.set_password);
		confirmPwd = (EditText) findViewById(R.id.confirm_password);

		message_title = (TextView) findViewById(R.id.setpwd_message_title);

		naviView = findViewById(R.id.set_password_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		if ("regist".equals(type)) {
			message_title.setText(R.string.set_password_txt);
		} else if ("forget".equals(type)) {
			message_title.setText(R.string.reset_password_txt);
		}

		Spd = new CustomProgressDialog(this, "正在加载...");
	}

	@Override
	public void onClick(View v) {

		// The keyboard is hidden before any button action, so a failed validation leaves the toast
		// visible.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		switch (v.getId()) {
		case R.id.back_password:
			finish();
			break;
		case R.id.confirm_password_btn:
			// The network check runs before Spd.show(), so this early return has no dialog to
			// dismiss.
			if (!CommonUtils.isNetWorkConnected(this)) {
				Toast.makeText(this.getApplicationContext(),
						R.string.network_tips, Toast.LENGTH_SHORT).show();
				return;
			}
			Spd.show();
			// Set only when a request is actually posted; the response handlers then own
			// dismissing the dialog.
			boolean requestSent = false;

			// Both inputs are trimmed, so "  abc " and "abc" count as matching, and a field of
			// only spaces counts as empty.
			set_password = setPwd.getText().toString().trim();
			confirm_password = confirmPwd.getText().toString().trim();

			if ("forget".equals(type)) {// 重置密码
				try {
					// 1.新密码是否为空
					if (set_password == null || set_password.equals("")) {
						Toast.makeText(this, R.string.set_code_null,
								Toast.LENGTH_SHORT).show();
					} else {
						// 2.确认新密码是否为空
						if (confirm_password == null
								|| confirm_password.equals("")) {
							Toast.makeText(this, R.string.new_code_null,
									Toast.LENGTH_SHORT).show();
						} else {
							if (set_password.equals(confirm_password)) {
								resetForgetPassword();
								requestSent = true;
							} else {
								Toast.makeText(this, R.string.set_new_erroy,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if ("regist".equals(type)) {// 注册密码

				try {
					// 1.新密码是否为空
					if (set_password == null || set_password.equals("")) {
						Toast.makeText(this, R.string.set_code_null,
								Toast.LENGTH_SHORT).show();
					} else {
						// 2.确认新密码是否为空
						if (confirm_password == null
								|| confirm_password.equals("")) {
							Toast.makeText(this, R.string.new_code_null,
									Toast.LENGTH_SHORT).show();
						} else {
							if (set_password.equals(confirm_password)) {
								register();
								requestSent = true;

							} else {
								Toast.makeText(this, R.string.set_new_erroy,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Example: fields "abc" and "abd" show the mismatch toast, requestSent stays false,
			// and the dialog is closed here instead of by a handler.
			if (!requestSent && Spd.isShowing()) {
				Spd.dismiss();
			}
			break;
		default:
			if (Spd.isShowing()) {
				Spd.dismiss();
			}
			break;
		}
	}

	/**
	 * Both are set from the account lookup; eimID is the account name sent by the reset, modify
	 * and sync requests.
	 */
	String username = "";
	String eimID = "";

	/**
	 * Posts the phone number and, on status 0, stores data.account in username and eimID and
	 * continues the reset; on any other status, bad JSON or network failure it closes the dialog
	 * and shows a toast.
	 */
	private String getUsernameByPhone(String phone) {

		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		mHttpClient.post("http://open-api.service.example/User/UserAccountInfo/getAccountByMobile", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String strRes = new String(responseBody);
						try {
							JSONObject jsonRes = new JSONObject(strRes);
							int status = jsonRes.getInt("status");
							if (status == 0) {
								JSONObject data = jsonRes.getJSONObject("data");
								username = data.getString("account");
								eimID = username;
								resetUserPassword(); // 查到账号后才能重置密码
							} else {
								if (Spd.isShowing()) {
									Spd.dismiss();
								}
								Toast.makeText(SetPwd.this, "重设密码失败,请重试",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							if (Spd.isShowing()) {
								Spd.dismiss();
							}
							Toast.makeText(SetPwd.this, R.string.parsed_data,
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						if (Spd.isShowing()) {
							Spd.dismiss();
						}
						Toast.makeText(SetPwd.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}
				});
		// The post is asynchronous, so this returns username as it stood before the lookup
		// response arrives; the caller does not use the result.
		return username;
	}

	private void resetForgetPassword() throws Exception {

		String verifyCode = getIntent().getStringExtra("verifyCode");

		// Stored in the field because resetUserPassword later sends it as verify_value.
		phoneNumber = getIntent().getStringExtra("phoneNumber");

		getUsernameByPhone(phoneNumber);
	}

	private void resetUserPassword() {
		RequestParams params = new RequestParams();
		params.put("account", eimID);
		// The phone number is sent as the verification value for the account found by the lookup.
		params.put("verify_type", 1);
		params.put("verify_value", phoneNumber);
		mHttpClient.post("http://open-api.service.example/User/UserAccountInfo/resetUserPassword", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String strResult = new String(responseBody);
							JSONObject json = new JSONObject(strResult);
							int resultCode = json.getInt("status");
							if (resultCode == 0) {

								// The dialog is closed before the password change request is sent,
								// so that request and the sync run without it.
								if (Spd.isShowing()) {
									Spd.dismiss();
								}
								// 服务器返回的临时密码
								final String returnPass = json.getJSONObject(
										"data").getString("password");

								RequestParams params = new RequestParams();
								params.put("account", eimID);
								params.put("now_password", returnPass);
								// set_password is read here when this response arrives, so it is
								// whatever the field held at that moment.
								params.put("new_password", set_password);
								mHttpClient.post("http://open-api.service.example/User/UserAccountInfo/modifyUserPassword",
										params, new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													byte[] responseBody) {
												String strRes = new String(
														responseBody);
												try {

													JSONObject jsonRes = new JSONObject(
															strRes);
													int status = jsonRes
															.getInt("status");
													if (status == 0) {
														Toast.makeText(
																SetPwd.this,
																R.string.reset_code_succeed,
																Toast.LENGTH_SHORT)
																.show();
														// The messaging server is synced only after the
														// account server confirms the change with status 0.
														syncXmppPass();

													} else {
														Toast.makeText(
																getApplication(),
																"重设密码失败,请重试",
																Toast.LENGTH_SHORT)
																.show();
													}

												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] responseBody,
													Throwable throwable) {
												Toast.makeText(
														getApplication(),
														R.string.network_tips,
														Toast.LENGTH_SHORT)
														.show();

											}

										});

							} else {
								// A nonzero status here closes the dialog without showing any
								// message.
								if (Spd.isShowing()) {
									Spd.dismiss();
								}

							}

						} catch (JSONException e) {
							if (Spd.isShowing()) {
								Spd.dismiss();
							}
							Toast.makeText(SetPwd.this, R.string.parsed_data,
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {

						if (Spd.isShowing()) {
							Spd.dismiss();
						}

						Toast.makeText(SetPwd.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 同步密码
	 * */
	private void syncXmppPass() {
		RequestParams params = new RequestParams();
		// The messaging server gets the same account name and the same new password as the account
		// server.
		params.put("userid", eimID);
		params.put("userpwd", set_password);

		mHttpClient.post("http://msg.service.example:8083/commonInterface/synchro/updateOpenfireUserPwd", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String strRes = new String(responseBody);
						try {
							JSONObject jsonRes = new JSONObject(strRes);
							int status = jsonRes.getInt("status");
							if (status == 0) {
								Toast.makeText(getApplicationContext(), "同步成功",
										Toast.LENGTH_SHORT).show();

								// 跳转到登录页面
								Intent intent = new Intent(getApplication(),
										LoginActivity.class);
								// The "setPwd" value in "str" tells LoginActivity which screen it
								// was opened from.
								intent.putExtra("str", "setPwd");
								startActivity(intent);
								EimApplication.getInstance().exit(null); // 关闭旧界面（未登录，无需注销）
								finish();
							} else {
								Toast.makeText(SetPwd.this, "同步失败,请重试",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(SetPwd.this, R.string.parsed_data,
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						Toast.makeText(SetPwd.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Stored in a field so register() can pass it directly; it runs on the activity and uses Spd
	 * and user_id.
	 */
	private AsyncHttpResponseHandler registerResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String strRes = new String(responseBody);
			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					if (Spd.isShowing()) {
						Spd.dismiss();
					}
					JSONObject js = jsonRes.getJSONObject("data");
					// Throws JSONException if data or user_id is missing, which leads to the
					// parse-error toast below.
					user_id = js.getString("user_id");
					Toast.makeText(SetPwd.this, R.string.register_succeed,
							Toast.LENGTH_SHORT).show();
					// Any existing LoginActivity instance is finished before a new one is started
					// with the registration extras.
					if (LoginActivity.instance != null) {

						LoginActivity.instance.finish();
					}

					Intent intent = new Intent(SetPwd.this, LoginActivity.class);
					intent.putExtra("str", "regsetpwd");
					intent.putExtra("userid", user_id);
					startActivity(intent);
				} else {
					if (Spd.isShowing()) {
						Spd.dismiss();
					}
					// Status 10036 gets its own message about the phone number already being
					// registered; every other nonzero status gets the generic retry message.
					if (status == 10036) {
						Toast.makeText(SetPwd.this, "手机号已经被注册",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SetPwd.this, "注册失败,请重试",
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (JSONException e) {
				if (Spd.isShowing()) {
					Spd.dismiss();
				}
				Toast.makeText(SetPwd.this, R.string.parsed_data,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable throwable) {
			if (Spd.isShowing()) {
				Spd.dismiss();
			}
			Toast.makeText(SetPwd.this, R.string.net_error, Toast.LENGTH_SHORT)
					.show();

		}

	};

	/**
	 * Posts the registration; the phone number serves as both mobile and default nickname, and the
	 * response goes to registerResponseHandler.
	 */
	private void register() {
		// 接收传递过来的手机号
		phoneNumber = getIntent().getStringExtra("phoneNumber");

		RequestParams params = new RequestParams();
		params.put("register_type", 2);
		// 默认用户名将会和电话号码相同
		params.put("nick_name", phoneNumber);
		// confirm_password equals set_password here, because onClick calls register() only after
		// that check passes.
		params.put("password", confirm_password);
		// 电话号码
		params.put("mobile", phoneNumber);
		params.put("is_special", "0");
		// 设备类型
		params.put("device", 2);
		mHttpClient.post("http://open-api.service.example/User/UserAccountInfo/userRegister?", params,
				registerResponseHandler);
	}

}
