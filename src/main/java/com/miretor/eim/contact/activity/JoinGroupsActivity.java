/*
 * Looks up a group by the id the user types and lets them open its details. The search button
 * reads the id, shows the progress dialog and posts a query asking only for group_name. On status
 * 0, responseHandler reveals the result row with the returned name. On any other status, a parse
 * error or a network failure, it dismisses the dialog, and every path except the parse error also
 * shows a toast. Tapping the result row opens GroupDetailInfo with group_id, set when search is
 * clicked, and group_name, set by the last successful reply.
 */
package com.miretor.eim.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupsActivity extends BaseFragmentActivity {

	private ImageView cancel = null;
	private EditText editView = null;
	private Button search = null;
	private RelativeLayout groupItem = null;
	private ImageView groupIcon = null;
	private TextView groupName = null;
	private String uid = "";
	private String group_id = "";
	private String group_name = "";
	private View naviView = null;
	private ImageView groupBackIcon = null;

	/**
	 * Created in onCreate before any listener is attached, so the handlers can call isShowing on
	 * it.
	 */
	private CustomProgressDialog Jpd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content, or the
		// framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_group);

		Jpd = new CustomProgressDialog(this, "正在搜索...");

		uid = (String) SPUtils.get(JoinGroupsActivity.this, "SPU_UID",
				"");

		cancel = (ImageView) findViewById(R.id.join_group_cancel);
		editView = (EditText) findViewById(R.id.join_group_edit);
		search = (Button) findViewById(R.id.join_group_search);

		groupItem = (RelativeLayout) findViewById(R.id.group_result_list);
		// The row stays invisible until a search succeeds; invisible views receive no clicks, so
		// details cannot be opened before a result exists.
		groupItem.setVisibility(View.INVISIBLE);
		groupIcon = (ImageView) findViewById(R.id.group_icon);
		groupName = (TextView) findViewById(R.id.group_name);

		naviView = findViewById(R.id.join_group_navigator);
		groupBackIcon = (ImageView) findViewById(R.id.imageView1);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// group_id is overwritten on every click, even when the text is empty; empty input
				// sends nothing and shows no dialog.
				group_id = editView.getText().toString();
				if (!TextUtils.isEmpty(group_id)) {
					Jpd.show();
					RequestParams params = new RequestParams();
					params.put("group_id", group_id);
					params.put("update_time", 0);
					// Only group_name is requested, and that is the single field the success
					// branch reads from data.
					params.put("fields", "group_name");
					mHttpClient.post(getApplication(),
							"http://api.eim.example/Group/GroupBasicInfo/queryGroupInfo", params,
							responseHandler);
				}
			}
		});

		groupItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// group_id holds the id from the latest search click and group_name the name from
				// the latest successful reply.
				Intent intent = new Intent(getApplication(),
						GroupDetailInfo.class);
				intent.putExtra("group_id", group_id);
				intent.putExtra("group_name", group_name);
				startActivity(intent);
			}
		});

	}

	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			JSONObject jo;
			try {
				jo = new JSONObject(strRes);
				int status = jo.getInt("status");
				if (status == 0) {
					groupItem.setVisibility(View.VISIBLE);
					// The input is cleared only after a successful lookup, while group_id keeps
					// the searched id for the row's click.
					editView.setText("");// 搜索之后清空输入框
					JSONObject data = jo.getJSONObject("data");
					// A missing group_name throws JSONException; the catch below dismisses the
					// dialog, but the row has already been made visible.
					group_name = data.getString("group_name");
					groupIcon.setImageResource(R.drawable.kk_group_logo);
					groupName.setText(group_name);
					groupBackIcon.setVisibility(View.INVISIBLE);
					if (Jpd.isShowing()) {
						if (Jpd != null) {
							Jpd.dismiss();
						}
					}

				} else {
					if (Jpd.isShowing()) {
						if (Jpd != null) {
							Jpd.dismiss();
						}
					}
					Toast tost = Toast.makeText(getApplication(), "该群组不存在，请输入正确的群ID",
							Toast.LENGTH_SHORT);
					// The toast is placed 300 pixels below the top edge.
					tost.setGravity(Gravity.TOP, 0, 300);
					tost.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (Jpd.isShowing()) {
					if (Jpd != null)
						Jpd.dismiss();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// The dialog is dismissed before the toast so the network message is not covered.
			if (Jpd.isShowing()) {
				if (Jpd != null)
					Jpd.dismiss();
			}
			Toast.makeText(getApplication(), R.string.network_tips,
					Toast.LENGTH_LONG).show();
		}
	};
}
