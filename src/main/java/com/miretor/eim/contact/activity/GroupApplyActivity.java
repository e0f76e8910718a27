/*
 * Lets the current user ask to join a group. onCreate reads the user id from SPUtils and the
 * display name from ContactDao, takes the group id and name from the launching Intent, and fills
 * the header views. Tapping submit posts the group id, account and typed message through the
 * inherited mHttpClient. responseHandler then decides the outcome from the reply's JSON status
 * field. The back button just closes the screen.
 */
package com.miretor.eim.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO 申请加入群组界面
 * 
 */
public class GroupApplyActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private ImageView back = null;
	private ImageView groupIcon = null;
	private TextView groupText = null;
	private TextView applyName = null;
	private EditText edit = null;
	private Button submit = null;
	
	private String uid = "";
	private String name = "";
	private String group_id = "";
	private String group_name = "";
	/**
	 * Set from uid in onCreate; initRequestParams sends this value as account.
	 */
	private String intrant_account = "";
	private String message = "";

	private CustomProgressDialog pd = null;
	private View naviView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_apply);
		pd = new CustomProgressDialog(this, "正在加载...");
		pd.setCancelable(false);

		// Read from shared preferences with an empty-string default. The PersonInfoBean below is
		// looked up by EimApplication's uid, not by this value.
		uid = (String) SPUtils.get(this, "SPU_UID", "");
		PersonInfoBean pif = ContactDao.getInstance().selectPersonInfo(
				EimApplication.getInstance().getUid());
		// Requires a stored PersonInfoBean for the current user; a null result would end onCreate
		// with a NullPointerException.
		name = pif.getTRUE_NAME();
		intrant_account = uid;

		Intent intent = getIntent();
		// GroupDetailInfo supplies both extras when its apply button is tapped.
		group_id = intent.getStringExtra("group_id");
		group_name = intent.getStringExtra("group_name");
		
		initView();
		
		// Runs after initView, because naviView is only found there.
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
	}
	
	private void initView() {
		naviView = findViewById(R.id.group_apply_navigator);
		back = (ImageView) findViewById(R.id.group_apply_back);
		groupIcon = (ImageView) findViewById(R.id.group_apply_icon);
		groupText = (TextView) findViewById(R.id.group_apply_text);
		applyName = (TextView) findViewById(R.id.group_apply_account);
		edit = (EditText) findViewById(R.id.group_apply_edit);
		submit = (Button) findViewById(R.id.group_apply_submit);
		
		groupText.setText(group_name);
		applyName.setText(name);
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_apply_back:
			finish();
			break;
		case R.id.group_apply_submit:
			// Parameters are built at tap time, so the message is whatever the EditText holds now;
			// each tap sends a separate request.
			mHttpClient.post(getApplication(),
					"http://open-api.example/Group/GroupMemberInfo/applyAddGroupNotice",
					initRequestParams(), responseHandler);
			break;

		default:
			break;
		}
	}

	/**
	 * On status 0 it shows send_request, opens MainActivity and closes. On 49995 it shows the
	 * too-frequent toast. Any other status shows nothing.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					pd.setTitle("正在加载...");
					Toast.makeText(getApplication(), R.string.send_request,
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(getApplication(),
							MainActivity.class));
					finish();
				} else if (status == 49995) {
					Toast.makeText(getApplication(), "您的操作过于频繁,请稍后再试 !",
							Toast.LENGTH_SHORT).show();
					resetProgress();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				resetProgress();
			}
			// Runs after every parsed or unparsable reply, so any success callback closes the
			// screen, the 49995 case included.
			finish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable) {
			Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
			// A network failure leaves the screen open, so the user can tap submit again.
			resetProgress();
		}
	};

	private boolean progressShow;

	/**
	 * Shows pd and sets progressShow; the cancel listener clears the flag if the dialog is
	 * cancelled.
	 */
	@SuppressWarnings("unused")
	private void Quest() {
		progressShow = true;
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.show();
	}

	/**
	 * Copies the EditText text into message first. An empty field is sent as an empty apply_msg.
	 */
	private RequestParams initRequestParams() {
		RequestParams params = new RequestParams();
		message = edit.getText().toString();
		params.put("group_id", group_id);
		params.put("account", intrant_account);
		params.put("apply_msg", message);
		return params;
	}

	/**
	 * Dismisses pd only if it has been created.
	 */
	private void resetProgress() {
		if (pd != null) {
			pd.dismiss();
		}
	}
}
