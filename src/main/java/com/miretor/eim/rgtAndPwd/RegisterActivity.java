/*
 * Collects registration details from a form, checks them locally, and posts them to a registration
 * endpoint. Clicks on the back image or the register button reach onClick, which either closes the
 * screen or runs register(). register() reads the fields, stops with a toast at the first failed
 * check, and otherwise builds request parameters for mHttpClient. The shared responseHandler reads
 * the reply's JSON status: zero shows success and closes the activity, while any other value,
 * unparsable JSON or a network failure shows an error toast.
 */
package com.miretor.eim.rgtAndPwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.utils.EimLoger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ImageView back = null;
	private EditText usernameView;
	private EditText phoneView;
	private EditText emailView;
	private EditText passView;
	private EditText repassView;
	private Button registerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eim_register);
		initView();
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout. Only the
	 * back and register views get click listeners, so the edit fields are read when register runs
	 * rather than watched.
	 */
	private void initView(){
		back = (ImageView) findViewById(R.id.register_back);
		usernameView = (EditText) findViewById(R.id.register_username);
		phoneView = (EditText) findViewById(R.id.register_phone);
		emailView = (EditText) findViewById(R.id.register_email);
		passView = (EditText) findViewById(R.id.register_pass);
		repassView = (EditText) findViewById(R.id.register_repass);
		registerView = (Button) findViewById(R.id.register_OK);
		
		back.setOnClickListener(this);
		registerView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			this.finish();
			break;
		case R.id.register_OK:
			EimLoger.e("我要注册我要注册我要注册我要注册我要注册我要注册");
			register();
			break;
		default:
			break;
		}
	}
	
	private void register(){
		String username = usernameView.getText().toString();
		String phone = phoneView.getText().toString();
		String email = emailView.getText().toString();
		String pass = passView.getText().toString();
		String repass = repassView.getText().toString();
		
		// Username and both password fields are required. Phone and email are each optional, but
		// at least one must be filled: for example, an empty phone with a filled email passes on
		// to the request.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(repass)){
			if (pass.equals(repass)){
				if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)){
					Toast.makeText(getApplication(), "请输入注册手机或邮箱", Toast.LENGTH_SHORT).show();
				}else {
					RequestParams params = new RequestParams();
					params.put("register_type", 2);
					params.put("nick_name", username);
					params.put("password", pass);
					params.put("mobile", phone);
					params.put("is_special", 0);
					
					mHttpClient.post("https://open-api.example/User/UserAccountInfo/userRegister?", params, responseHandler);
				}
			}else {
				Toast.makeText(getApplication(), "密码不一致", Toast.LENGTH_SHORT).show();
			}
		}else {
			// Reports only the first missing field, checked in the order username, password,
			// confirmation, so each click shows one toast.
			if (TextUtils.isEmpty(username)){
				Toast.makeText(getApplication(), "请输入用户名", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(pass)){
				Toast.makeText(getApplication(), "请输入密码", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(repass)){
				Toast.makeText(getApplication(), "请输入确认密码", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * One handler instance is shared by every register call, and a reply is judged by its status
	 * field alone.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int stateCode, Header[] arg1, byte[] bytes) {
			// Decodes the body with the platform default charset. A missing or non-integer status
			// throws JSONException, which is handled the same as a rejected registration.
			String strRes = new String(bytes);
			try {
				JSONObject jsonObject = new JSONObject(strRes);
				int res = jsonObject.getInt("status");
				if (res == 0){
					Toast.makeText(getApplication(), "注册成功", Toast.LENGTH_SHORT).show();
					RegisterActivity.this.finish();
				}else{
					Toast.makeText(getApplication(), "注册失败,请重试", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplication(), "注册失败,请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			Toast.makeText(getApplication(), "网络错误", Toast.LENGTH_SHORT).show();
		}
	};
	
}
