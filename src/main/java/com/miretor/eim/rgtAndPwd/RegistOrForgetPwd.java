/*
 * Collects a phone number, asks an SMS service for a verification code, and checks the code the
 * user types before opening SetPwd. The caller's "str" extra ("regist" or "forget") picks the
 * title and is passed on unchanged to SetPwd. The get-code click checks the number, sends the
 * request through getVerifyCode and starts a 60-second countdown that blocks the button. When the
 * response arrives, the server's code is stored in verifyCode. The next click compares the typed
 * code with that stored value. Fpd is shown at the start of each click and closed by the branch
 * that ends it; onDestroy cancels the countdown.
 */
package com.miretor.eim.rgtAndPwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册或找回密码：获取并校验短信验证码
 * 
 */
public class RegistOrForgetPwd extends BaseFragmentActivity implements
		View.OnClickListener {

	private final static String TAG = "RegistOrForgetPwd";
	/**
	 * Created once in onCreate after init(), so it exists before any click can call show().
	 */
	private CustomProgressDialog Fpd = null;
	/**
	 * Filled from the zone_number_text resource. It backs the spinner, and the selected entry's
	 * first three characters go into strZoon.
	 */
	private String[] zone_city = null;
	private ArrayAdapter<String> zoneNumber_adapter = null;
	private Spinner finapwd_zoneNumber = null;
	private EditText phoneNumberText = null;
	private Button get_captcha = null;
	private EditText captcha = null;
	private Button get_captcha_next = null;

	private ImageView findpwd_back = null;
	private TextView message_title = null;
	private View naviView = null;

	private String strZoon = "";
	/**
	 * Stays null if the "str" extra is missing; the literal-first equals checks then match neither
	 * case, so the title is left as the layout set it.
	 */
	private String pageType = "";
	private String phoneNumber = "";
	private String captchaCode = "";
	/**
	 * Stays "" until a response with status 0 arrives. Empty input is rejected before the
	 * comparison, so "Next" cannot succeed before a code has been received.
	 */
	private String verifyCode = "";
	private CountDownTimer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_password);

		pageType = this.getIntent().getStringExtra("str");

		zone_city = this.getResources().getStringArray(
				R.array.zone_number_text);
		init();

		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		Fpd = new CustomProgressDialog(this, "正在加载...");
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending onTick/onFinish calls from touching the button after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化页面组件
	 */
	private void init() {
		naviView = findViewById(R.id.find_password_navigator);
		// 国家地区选择
		finapwd_zoneNumber = (Spinner) findViewById(R.id.finapwd_zoneNumber);
		// 电话输入框
		phoneNumberText = (EditText) findViewById(R.id.find_pwd_phone);
		// 验证码输入框
		captcha = (EditText) findViewById(R.id.finapwd_captcha);

		// 获取验证码
		get_captcha = (Button) findViewById(R.id.findpwd_getCatcha);
		// 下一步
		get_captcha_next = (Button) findViewById(R.id.findpwd_captcha_next);

		// 返回按钮
		findpwd_back = (ImageView) findViewById(R.id.findpwd_back);

		message_title = (TextView) findViewById(R.id.message_title);
		if ("regist".equals(pageType)) {
			message_title.setText(R.string.regist_txt);
		} else if ("forget".equals(pageType)) {
			message_title.setText(R.string.find_password_txt);
		}

		get_captcha.setOnClickListener(this);
		get_captcha_next.setOnClickListener(this);

		findpwd_back.setOnClickListener(this);

		// Caps input at 11 characters for the phone number and 6 for the code; the number's format
		// is still checked by CommonUtils.isMobileNO on click.
		phoneNumberText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		captcha.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		zoneNumber_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, zone_city);
		zoneNumber_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		finapwd_zoneNumber.setAdapter(zoneNumber_adapter);

		// 添加事件Spinner事件监听
		finapwd_zoneNumber
				.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 显示区号选择
		finapwd_zoneNumber.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// 隐藏软键盘
		if (this.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		switch (v.getId()) {
		// 返回按钮
		case R.id.findpwd_back:
			this.finish();
			break;
		// 获取验证码
		case R.id.findpwd_getCatcha:
			// The network check comes before Fpd.show(), so returning here leaves no dialog open.
			if (!CommonUtils.isNetWorkConnected(this)) {
				Toast.makeText(getApplicationContext(), R.string.network_tips,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 加载状态提示
			Fpd.show();

			// Kept in a field because getVerifyCode reads it and the Next branch forwards it.
			// Editing the box after requesting a code does not change the number sent to SetPwd.
			phoneNumber = phoneNumberText.getText().toString().trim();
			if (CommonUtils.isMobileNO(phoneNumber)) {
				getVerifyCode();
				// 60 000 ms in 1 000 ms ticks. The integer division truncates, so 59 999 ms left
				// shows "59秒".
				timer = new CountDownTimer(1000 * 60 * 1, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						get_captcha.setText(millisUntilFinished / 1000 + "秒");
						// Blocks further requests while counting down; only onFinish makes the
						// button clickable again.
						get_captcha.setClickable(false);
					}

					@Override
					public void onFinish() {
						get_captcha.setText(R.string.get_verification_code);
						get_captcha.setClickable(true);
					}
				};
				timer.start();
			} else {
				if (Fpd.isShowing()) {
					Fpd.dismiss();
				}
				Toast.makeText(getApplicationContext(),
						R.string.please_input_ok, Toast.LENGTH_SHORT).show();
			}

			break;

		// 下一步
		case R.id.findpwd_captcha_next:
			if (!CommonUtils.isNetWorkConnected(this)) {
				Toast.makeText(getApplicationContext(), R.string.network_tips,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 加载状态提示
			Fpd.show();

			captchaCode = captcha.getText().toString().trim();
			if (captchaCode != null && !captchaCode.equals("")) {
				// The typed code must exactly match the string the server returned, after
				// trimming. For example, "123456" against a stored "123456" opens SetPwd; anything
				// else shows verification_code_iserror.
				if (captchaCode.equals(verifyCode)) {
					if (Fpd.isShowing()) {
						Fpd.dismiss();
					}
					Intent intent = new Intent();
					// SetPwd receives the code, the number and the page type from this step.
					intent.putExtra("verifyCode", verifyCode);
					intent.putExtra("phoneNumber", phoneNumber);
					intent.putExtra("str", pageType);
					// 跳转到设置新密码
					intent.setClass(RegistOrForgetPwd.this, SetPwd.class);
					startActivity(intent);
				} else {
					if (Fpd.isShowing()) {
						Fpd.dismiss();
					}
					Toast.makeText(RegistOrForgetPwd.this,
							R.string.verification_code_iserror,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (Fpd.isShowing()) {
					Fpd.dismiss();
				}
				Toast.makeText(RegistOrForgetPwd.this,
						R.string.verification_code_isnull, Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * 请求服务器验证码
	 */
	private void getVerifyCode() {
		// Posts the mobile number; the JSON reply carries "status" and, when status is 0, the code
		// in "result".
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNumber);
		mHttpClient.post("http://msg.service.example:8083/commonInterface/sms/getSmsVeriCode", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int httpStatus, Header[] headers,
							byte[] responseBody) {
						try {
							String strResult = new String(responseBody);
							JSONObject json = new JSONObject(strResult);
							int statusCode = json.getInt("status");
							if (statusCode == 0) {
								if (Fpd.isShowing()) {
									Fpd.dismiss();
								}
								// Overwrites any earlier code, so only the most recent request's
								// code is accepted.
								verifyCode = json.getString("result");
								EimLoger.i(TAG, "verify code received");
								Toast.makeText(getApplication(),
										R.string.get_verification_code_true,
										Toast.LENGTH_SHORT).show();
							} else {
								if (Fpd.isShowing()) {
									Fpd.dismiss();
								}
								Toast.makeText(getApplication(),
										R.string.get_verification_code_failure,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply that isn't valid JSON only closes the dialog; the user sees
							// no message.
							if (Fpd.isShowing()) {
								Fpd.dismiss();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int httpStatus, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Transport failure closes the dialog and shows net_error. The countdown
						// started in onClick keeps running.
						if (Fpd.isShowing()) {
							Fpd.dismiss();
						}
						Toast.makeText(getApplication(), R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 用于处理选择国家或城市区号Spinner事件
	 * 
	 */
	private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the selected position in zone_city. Each entry must be at least three
			// characters long, or subSequence throws.
			strZoon = zone_city[arg2].subSequence(0, 3).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
