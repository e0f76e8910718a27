/*
 * Lets a logged-in user change their password by entering the old one and the new one twice. On a
 * confirm click, the listener checks the fields in order and then calls setingNewPassword. That
 * method posts the uid with the old and new passwords. When the reply has status 0, it stores 0
 * under SPU_REMENBER_PSW and chains to syncXpPwd. syncXpPwd posts the new password to a second
 * service, opens LoginActivity with "str" = "setPwd", and ends the session through EimApplication.
 * One progress dialog, Rpd, spans the whole chain and is closed by whichever branch ends it.
 */
package com.miretor.eim.rgtAndPwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseFragmentActivity {
	
	/**
	 * Static handle to the live activity, set in onCreate.
	 */
	public static ResetPwdActivity instance = null;
	/**
	 * Replaced on each confirm click. The callbacks dismiss whichever dialog this field holds when
	 * they run.
	 */
	private CustomProgressDialog Rpd = null;
	
	private ImageView back_password = null;
	private EditText set_old_password = null;
	private EditText confirm_new_password = null;
	private EditText make_sure_password = null;
	private Button make_sure_password_btn = null;
	
	private View naviView = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		instance = this;
		
		init();

		ChangeSkin.getInstance().setNaviBackground(this, naviView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handle only if it still points here, so a newer instance's reference survives
		// this one's destruction.
		if (instance == this) {
			instance = null;
		}
	}

	private void init() {
		naviView = findViewById(R.id.reset_pwd_navigator);
		back_password = (ImageView) findViewById(R.id.back_password);
		set_old_password = (EditText) findViewById(R.id.set_old_password);
		confirm_new_password = (EditText) findViewById(R.id.confirm_new_password);
		make_sure_password = (EditText) findViewById(R.id.make_sure_password);
		make_sure_password_btn = (Button) findViewById(R.id.make_sure_password_btn);
		back_password.setOnClickListener(listener);
		make_sure_password_btn.setOnClickListener(listener);
	}
	
	
	private View.OnClickListener listener = new View.OnClickListener () {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_password:
				finish();
				break;
			// 设置确认密码 
			case R.id.make_sure_password_btn:
				Rpd = new CustomProgressDialog(ResetPwdActivity.this,"正在加载...");
				Rpd.show();

				String oldPwd = set_old_password.getText().toString().trim();
				String nowPwd = confirm_new_password.getText().toString().trim();
				String newPwd = make_sure_password.getText().toString().trim();
				
				// Checks run in order: old, new, confirm, then match. Each failure shows a toast
				// and closes Rpd. Both empty-new and empty-confirm show new_code_null.
				if ("".equals(oldPwd) || oldPwd == null) {
					// 旧密码为空
					Toast.makeText(ResetPwdActivity.this, R.string.set_old_pwd_null, Toast.LENGTH_SHORT).show();
					if (Rpd.isShowing())
						Rpd.dismiss();
				} else if ("".equals(nowPwd) || nowPwd == null) {
					// 新密码为空
					Toast.makeText(ResetPwdActivity.this, R.string.new_code_null, Toast.LENGTH_SHORT).show();
					if (Rpd.isShowing())
						Rpd.dismiss();
				} else if ("".equals(newPwd) || newPwd == null) {
					// 密码确认为空
					Toast.makeText(ResetPwdActivity.this, R.string.new_code_null, Toast.LENGTH_SHORT).show();
					if (Rpd.isShowing())
						Rpd.dismiss();
				} else if (newPwd.equals(nowPwd)) {
					setingNewPassword();
				} else {
					// 两次输入的新密码不一致
					Toast.makeText(ResetPwdActivity.this, R.string.set_new_erroy, Toast.LENGTH_SHORT).show();
					if (Rpd.isShowing())
						Rpd.dismiss();
				}
				break;
			}
		}
	};

	/** 设置新密码 */
	private void setingNewPassword() {
		RequestParams params = new RequestParams();
		params.put("account",EimApplication.getInstance().getUid());
		// Reads the text fields again rather than taking the checked values, so these are whatever
		// the boxes hold at send time.
		params.put("now_password",set_old_password.getText().toString().trim());
		params.put("new_password",make_sure_password.getText().toString().trim());
		mHttpClient.post("http://open-api.service.example/User/UserAccountInfo/modifyUserPassword", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int httpStatus, Header[] headers,byte[] responseBody) {
				try {
					String strResult = new String(responseBody);
					JSONObject json = new JSONObject(strResult);
					int statusCode = json.getInt("status");
					if (statusCode == 0) {
						SPUtils.put(ResetPwdActivity.this, "SPU_REMENBER_PSW", 0);
						// Rpd is left open here; syncXpPwd's callbacks close it.
						syncXpPwd();
					} else {
						if (Rpd.isShowing()) {
							Rpd.dismiss();
						}
						// 手机号已经被注册
						if (statusCode == 135) {
							Toast.makeText(ResetPwdActivity.this, "手机号已经被注册", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ResetPwdActivity.this, "2131361832错误码:" + statusCode, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					if (Rpd.isShowing()) {
						Rpd.dismiss();
					}
					Toast.makeText(ResetPwdActivity.this,R.string.parsed_data,Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			public void onFailure(int httpStatus, Header[] headers,byte[] responseBody, Throwable error) {
				if (Rpd.isShowing()) {
					Rpd.dismiss();
				}
				Toast.makeText(ResetPwdActivity.this, R.string.net_error,Toast.LENGTH_SHORT).show();
			}
		});

	}


	protected void syncXpPwd() {

		RequestParams params = new RequestParams();
		// Sends the same uid and the new password read from the confirm box.
		params.put("userid",EimApplication.getInstance().getUid());
		params.put("userpwd",make_sure_password.getText().toString().trim());

		mHttpClient.post("http://msg.service.example:8083/commonInterface/synchro/updateOpenfireUserPwd", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int httpStatus, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (Rpd.isShowing()) {
							Rpd.dismiss();
						}
						Toast.makeText(ResetPwdActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int httpStatus, Header[] headers,
							byte[] responseBody) {
						try {
							String strResult = new String(responseBody);
							JSONObject json = new JSONObject(strResult);
							int statusCode = json.getInt("status");

							// "同步成功" appears only for status 0. Any reply that parses as JSON with
							// a "status" field still reaches the success message and the login
							// screen.
							if (statusCode == 0) {
								Toast.makeText(getApplicationContext(),
										"同步成功", 0).show();
							}
							Toast.makeText(ResetPwdActivity.this,
									R.string.set_code_succeed,
									Toast.LENGTH_SHORT).show();
							// LoginActivity is started before exceptionExitApp runs, and it
							// receives "setPwd" in its "str" extra.
							Intent i = new Intent(ResetPwdActivity.this,
									LoginActivity.class);
							i.putExtra("str", "setPwd");
							startActivity(i);
							// 退出
							EimApplication.getInstance().exceptionExitApp(); // 注销但不再打开"exit"登录页
							finish();

							if (Rpd.isShowing()) {
								Rpd.dismiss();
							}
						} catch (Exception e) {
							if (Rpd.isShowing()) {
								Rpd.dismiss();
							}
							Toast.makeText(ResetPwdActivity.this, R.string.parsed_data, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}
}
