/*
 * Lets the signed-in user apply to join an enterprise with a short note. onCreate reads the user's
 * id and display name from SPUtils preferences and loads the user's stored record through
 * ContactDao. It also takes the target enterprise id and name from the launching Intent and wires
 * the back and submit buttons. On submit, onClick checks a per-user company flag: the value "1"
 * only produces a toast, and anything else posts initRequestParams to the apply endpoint.
 * responseHandler then reports the outcome and opens MainActivity when the status is 0.
 */
package com.miretor.eim.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.bean.CompanyInfoBean;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: JoinEntryApplyActivity
 * @Description: 申请验证备注
 * 
 */
public class JoinEntryApplyActivity extends BaseFragmentActivity implements
		OnClickListener {
	protected static final String TAG = "JoinEntryApplyActivity";
	private String company_id = "";
	private String account = "";
	private String manage_account = "0";
	private String flag = "1";
	private String name;
	private String verifymsg = "";
	private String company_name = "";
	private String uid = "";
	private PersonInfoBean person = null;
	private ImageView back = null;
	private ImageView entryIcon = null;
	private TextView entryText = null;
	private TextView applyText = null;
	private EditText edit = null;
	private Button apply = null;
	private View naviView = null;

	private AsyncHttpClient ahttpClient = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_apply);

		// This uid is also the applicant account sent in the request and the prefix of the name
		// keys read below.
		uid = (String) SPUtils.get(JoinEntryApplyActivity.this,
				"SPU_UID", "");
		account = uid;

		// Keys are the uid with a suffix appended, e.g. uid "42" reads "42SPU_USER_NAME"; the
		// nickname is read only when the stored name is empty, which includes the "" default.
		name = (String) SPUtils.get(getApplication(), uid
				+ "SPU_USER_NAME", "");
		if ("".equals(name)) {
			name = (String) SPUtils.get(getApplication(),
					uid + "SPU_USER_NICK_NAME", "");
		}
		// A failed lookup is only printed, so person keeps its null initial value.
		try {
			person = ContactDao.getInstance().selectPersonInfo(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取启动方传来的Intent
		Intent intent = getIntent();
		// The enterprise id arrives under the extra "account" and becomes enterprise_id in
		// initRequestParams; getStringExtra returns null for an extra the sender did not put.
		company_id = intent.getStringExtra("account");
		company_name = intent.getStringExtra("entry_name");

		back = (ImageView) findViewById(R.id.entry_apply_back);
		entryIcon = (ImageView) findViewById(R.id.entry_apply_icon);
		entryText = (TextView) findViewById(R.id.entry_apply_text);
		applyText = (TextView) findViewById(R.id.entry_apply_name);
		edit = (EditText) findViewById(R.id.entry_apply_edit);
		apply = (Button) findViewById(R.id.entry_apply_submit);
		naviView = findViewById(R.id.entry_apply_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		entryText.setText(company_name);
		applyText.setText(name);

		back.setOnClickListener(this);
		apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.entry_apply_back:
			finish();
			break;

		case R.id.entry_apply_submit:
			// The flag key is built from EimApplication's uid, not the one read in onCreate; only
			// the value "1" blocks the request, while any other value, including the "" default,
			// goes on to post.
			String tag = (String) SPUtils.get(getApplication(),
					EimApplication.getInstance().getUid()
							+ "SPU_COMPANY_ID", "");
			CompanyInfoBean cpB = person.getCOMPANY_INFO();
			// id stays null when the stored person has no company info, so company_id.equals(id)
			// is false and the other-enterprise toast is shown.
			String id = null;
			if (cpB != null) {
				id = cpB.getCOMPANY_ID();
			}
			if (tag.equals("1")) {
				// 当前以加入企业，不需要在申请
				if (company_id.equals(id))
					Toast.makeText(getApplication(), "您已经在此企业中", Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(getApplication(), "您已加入另外一个企业，不能同时加入两个企业",
							Toast.LENGTH_SHORT).show();
			} else {
				// The post is asynchronous; onClick returns at once and the result arrives in
				// responseHandler.
				ahttpClient.post(getApplication(),
						"http://api.eim.example/Enterprise/Member/addEnterpriseMemberByApply",
						initRequestParams(), responseHandler);
			}
			break;

		default:
			break;
		}
	}

	// 请求参数
	private RequestParams initRequestParams() {
		// The note is read at submit time, so the latest typed text is sent.
		verifymsg = edit.getText().toString();
		RequestParams params = new RequestParams();
		params.put("enterprise_id", company_id);
		params.put("account", account);
		params.put("apply_msg", verifymsg);
		return params;
	}

	/**
	 * Status 0 shows the success tip and starts MainActivity, 29998 shows the too-frequent
	 * message, and any other status or unparseable body shows the generic failure toast; the body
	 * is decoded with the platform default charset.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			JSONObject jsonRes;
			try {
				jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					EimLoger.e(TAG, "申请加入企业成功~~~~~~~~~~~~~~~~~~~~~~");
					Toast.makeText(getApplication(), R.string.join_entry_tip,
							Toast.LENGTH_LONG).show();
					Intent mainIntent = new Intent(getApplication(),
							MainActivity.class);
					startActivity(mainIntent);
				} else if (status == 29998) {
					Toast.makeText(getApplication(), "您的操作过于频繁,请稍后再试 !",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplication(), "申请失败，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplication(), "申请失败，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}

		// Any transport or HTTP failure gets the same network-error toast, whatever the status
		// code.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			Toast.makeText(getApplication(), R.string.net_error, Toast.LENGTH_SHORT)
					.show();
		}
	};

}
