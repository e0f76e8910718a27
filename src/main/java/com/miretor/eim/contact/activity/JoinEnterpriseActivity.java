/*
 * Searches for an enterprise by the id typed into the EditText and lets the user open an
 * application to join it. The search button shows Jpd and posts enterprise_id, fields and the
 * user's uid. On status 0, responseHandler reveals the result row with the name and description,
 * stores the searched id in account and builds entry_name. Tapping that row passes account and
 * entry_name to JoinEntryApplyActivity. Any other status, or a network failure, shows a toast, and
 * each path dismisses Jpd.
 */
package com.miretor.eim.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO 加入企业界面
 * 
 */
public class JoinEnterpriseActivity extends BaseFragmentActivity implements View.OnClickListener {

	protected static final String TAG = "JoinEnterpriseActivity";

	private ImageView cancel = null;
	private EditText edit = null;
	private Button search = null;
	
	private ImageView entryIcon = null;
	private TextView entryName = null;
	private TextView enterprise_description = null;
	private RelativeLayout entryView = null;
	
	private String account = "";
	private String searchAccount = "";

	private String account_type = "2";
	private String uid = "";
	private String entry_name = "";
	
	/**
	 * Searches go through this activity's own AsyncHttpClient instance.
	 */
	private AsyncHttpClient ahttpClient = new AsyncHttpClient();
	
	private View naviView = null;
	
	private ImageView imageView1 = null;
	
	private CustomProgressDialog Jpd = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_enterprise);
		
		uid = (String) SPUtils.get(this, "SPU_UID", "");
		
		cancel = (ImageView)findViewById(R.id.join_enterprise_cancel);
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		edit = (EditText)findViewById(R.id.join_enterprise_edit);
		edit.setClickable(false);
		search = (Button)findViewById(R.id.join_enterprise_search);
		
		ChangeSkin.getInstance().setNaviBackground(this, search);
		
		entryIcon = (ImageView)findViewById(R.id.enterprise_icon);
		entryName = (TextView)findViewById(R.id.enterprise_name);
		
		naviView = findViewById(R.id.join_enterprise_navigator);
		
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		
		entryView = (RelativeLayout)findViewById(R.id.entry_result_list);
		enterprise_description = (TextView)findViewById(R.id.enterprise_description);
		// Stays INVISIBLE until a status-0 reply. An invisible view gets no clicks, so the row
		// cannot be tapped before a search succeeds.
		entryView.setVisibility(View.INVISIBLE);
		
		
		cancel.setOnClickListener(this);
		search.setOnClickListener(this);
		entryView.setOnClickListener(this);
		
		
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.join_enterprise_cancel: //返回
			finish();
			break;
		case R.id.join_enterprise_search: //查询公司
			// A new dialog is built on each tap and stored in Jpd; the handler dismisses whichever
			// dialog Jpd holds when the reply arrives.
			Jpd = new CustomProgressDialog(this,"正在搜索...");
			Jpd.show();
			
			searchAccount = edit.getText().toString();
			StringBuilder sb = new StringBuilder();
			sb.append("enterprise_name").append("enterprise_description");
			RequestParams params = new RequestParams();
			params.put("enterprise_id", searchAccount);
			params.put("fields",sb.toString());
			params.put("account", uid);
			
			// Empty input sends no request, and the dialog just shown is dismissed again.
			if(TextUtils.isEmpty(searchAccount)){
				if (Jpd != null && Jpd.isShowing()) {
					Jpd.dismiss();
				}
				return;
			}
			// Clickability is switched on only once a non-empty search is sent.
			edit.setClickable(true);
			ahttpClient.post(getApplication(),"http://open-api.example/Enterprise/Basic/getEnterpriseInfo",params,responseHandler);
			break;
		case R.id.entry_result_list://申请加入
			Intent intent = new Intent(getApplication(),JoinEntryApplyActivity.class);
			// account is the id of the last status-0 search. entry_name is the value set by the
			// last status-0 response.
			intent.putExtra("account", account);
			intent.putExtra("entry_name", entry_name);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Replies are told apart by the JSON status alone: 0 means found, and anything else is treated
	 * as not found.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			
			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				
				if(status == 0){
					EimLoger.e(TAG, "搜索企业信息成功~~~~~~~~~~~~~~~~~~~~~");
					// A later failed search does not hide entryView, so the earlier result stays
					// visible and tappable.
					account = searchAccount;
					entryView.setVisibility(View.VISIBLE);
					// Clearing the input does not affect this search, because searchAccount
					// already holds the id.
					edit.setText("");
					
					JSONObject data =  jsonRes.getJSONObject("data");
				
					entry_name = data.getString("enterprise_name");
					
					String enterprise_description_str = data.getString("enterprise_description");
					
					// The id is appended in parentheses: name X with id 1001 gives X(1001), which
					// is both shown and passed on.
					entry_name = entry_name + "("+account+")";
					
					entryName.setText(entry_name);
					
					enterprise_description.setText(enterprise_description_str);
					
					// imageView1 is hidden when an enterprise is found and shown again in the
					// not-found branch.
					imageView1.setVisibility(View.INVISIBLE);
				} else {
					
					Toast tost = Toast.makeText(getApplication(), "该企业不存在，请输入正确的企业ID", Toast.LENGTH_SHORT);  
					// Places the toast at the top of the screen, offset 300 pixels downward.
					tost.setGravity(Gravity.TOP, 0, 300);
					tost.show();
					
					imageView1.setVisibility(View.VISIBLE);
				}
				
				// Reached for both parsed branches, so Jpd closes whether or not the enterprise
				// was found.
				if (Jpd != null && Jpd.isShowing()) {
					Jpd.dismiss();
				}
				
			} catch (JSONException e) {
				// A malformed reply or missing field only dismisses the dialog; no toast is shown.
				if (Jpd != null && Jpd.isShowing()) {
					Jpd.dismiss();
				}
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable) {
			// The dialog is closed before the network-error toast is shown.
			if (Jpd != null && Jpd.isShowing()) {
				Jpd.dismiss();
			}
			Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT).show();

		}
	};
	
}
