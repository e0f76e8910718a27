/*
 * Renames a group or a discussion from a single text field, picking the endpoint from the int tag
 * extra. Tag 17 posts manager_id, group_id and group_name; tag 18 posts discuss_id, account and
 * discuss_topic. On status 0, each handler asks the application's data object to reload the
 * matching list into the group/discussion fragment's handler, then returns the typed name under
 * new_name with the tag value as result code and finishes. Any other status shows a failure toast
 * and keeps the screen open, and any other tag makes OK do nothing.
 */
package com.miretor.eim.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改群组或讨论组名称
 * @ClassName: ChangeNameActivity
 */
public class ChangeNameActivity extends BaseFragmentActivity {
	
	protected static final String TAG = "ChangeNameActivity";
	private EditText edit = null;
	private TextView ok = null;
	private Button cancel = null;
	private String uid = "";
	/**
	 * Captured when OK is clicked and read again by the success handlers to send back the name
	 * that was posted.
	 */
	private String new_name = "";
	/** 毛玻璃 */
	private View naviView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_name);
		
		uid = (String) SPUtils.get(this, "SPU_UID", "");
		// Defaults to 0 when the extra is absent, which lands in the default branch, where OK does
		// nothing.
		final int tag =  getIntent().getIntExtra("tag", 0);
		cancel = (Button) findViewById(R.id.change_name_cancel);
		edit = (EditText) findViewById(R.id.change_name_edit);
		ok = (TextView) findViewById(R.id.change_name_ok);
		naviView = findViewById(R.id.change_name_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new_name = edit.getText().toString();
				switch (tag) {
				case 17:
						// For a group, nothing is sent while the field is empty.
						if (new_name != null && !new_name.equals("")) {
							// The id is read from the launching intent on each click, not stored
							// in a field.
							String group_id = getIntent().getStringExtra("group_id");
							try {
								String group_name = new_name;
						        RequestParams params = new RequestParams();
						        params.put("manager_id", uid);
								params.put("group_id", group_id);
								params.put("group_name", group_name);
								mHttpClient.post(getApplication(),"http://open-api.chatservice.example/Group/GroupBasicInfo/updateGroupInfo", params, groupResponseHandler);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					break;
				case 18:
						String discuss_id = getIntent().getStringExtra("discuss_id");
						String account = uid;
						String discuss_name = new_name;
						RequestParams params = new RequestParams();
						params.put("discuss_id", discuss_id);
						params.put("account", account);
						params.put("discuss_topic", discuss_name);
						mHttpClient.post(getApplication(), "http://open-api.chatservice.example/Discuss/BasicInfo/modifyDiscussInfo", params, discussResponseHandler);
					break;
				default:
					break;
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	// 修改讨论组名称接收
	AsyncHttpResponseHandler discussResponseHandler = new AsyncHttpResponseHandler() {
		public void onSuccess(int arg0, Header[] arg1, byte[] response) {

			String strRes = new String(response);
			JSONObject jsonRes;
			try {
				jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					EimLoger.e(TAG,"修改讨论组名称成功~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					// Reloads the discussion list through the fragment's static instance, so that
					// fragment must exist when this response arrives.
					EimApplication.getInstance().getDac().getDgroupsInfoFromNet(
							GroupDiscussionFragment.instance.gdHandler);
					Toast.makeText(ChangeNameActivity.this.getApplication(),R.string.modify_name_tip, Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("new_name", new_name);
					// Result code 18 matches the tag, so the caller can tell which rename finished
					// and read new_name.
					setResult(18, intent);
					finish();
				} else {
					// This failure toast appends the numeric status, while the group handler
					// appends the server msg instead.
					Toast.makeText(ChangeNameActivity.this.getApplication(),"修改失败" + status, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A malformed body is only printed; the screen stays open with no message to the
				// user.
				e.printStackTrace();
			}
		}

		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// Network failure keeps the screen and typed text so OK can be pressed again.
			Toast.makeText(ChangeNameActivity.this.getApplication(),R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	};
	/** 修改群名称接收 */
	AsyncHttpResponseHandler groupResponseHandler = new AsyncHttpResponseHandler() {
		public void onSuccess(int arg0, Header[] arg1, byte[] response) {

			String strRes = new String(response);
			JSONObject jsonRes;
			try {
				jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				String msg = jsonRes.getString("msg");
				if (status == 0) {
					// Groups reload through getGroupsInfoFromNet, discussions through
					// getDgroupsInfoFromNet; both report to the same fragment handler.
					EimApplication.getInstance().getDac().getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
					Toast.makeText(ChangeNameActivity.this.getApplication(),R.string.modify_name_tip, Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent();
					intent.putExtra("new_name", new_name);
					// Result code 17 matches the tag value that chose the group endpoint.
					setResult(17, intent);
					finish();
				} else {
					Toast.makeText(ChangeNameActivity.this.getApplication(),"修改失败" + msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			Toast.makeText(ChangeNameActivity.this.getApplication(),R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	};

}
