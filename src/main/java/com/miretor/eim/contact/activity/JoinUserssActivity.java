/*
 * A two-step add-friend screen. A search click posts the typed account to a user-info endpoint,
 * and responseHandler shows the returned name and avatar, then reveals the action button. The
 * first tap on that button checks the friend groups held by FriendsFragment.instance; if the
 * account is not already a friend, it relabels the button "发送申请" and shows the message field. The
 * second tap calls initMemberInfo, whose addResponseHandler closes the screen on status 0. The
 * button's label acts as the mode flag, and user_id, set by the search click, is shared by both
 * steps.
 */
package com.miretor.eim.contact.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.bean.FriendsBean;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinUserssActivity extends BaseFragmentActivity {

	private ImageView cancel = null;// 取消按钮
	private EditText editView = null;// 搜索文本

	private Button search = null;// 搜索按钮

	private RelativeLayout groupItem = null;
	private TextView join_title_name = null;
	private ImageView userIcon = null;
	private TextView userName = null;
	private TextView tv_view = null;
	/**
	 * Logged-in user's id, read once in onCreate and sent as applicant_id; it also prefixes the
	 * preference keys for this user's own name.
	 */
	private String uid = "";
	/**
	 * Account captured on each search click; it is compared with friend ids and sent as peer_id,
	 * and it keeps its value after editView is cleared.
	 */
	private String user_id = "";
	private String user_name = "";

	private View naviView = null;

	private Button join_user_search = null;// 发送申请

	private ImageView userBackIcon = null;
	private EditText validation_text = null;

	private LinearLayout ll_search = null;

	private CustomProgressDialog Jpd = null;// 进度对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_group);

		// Shown when a search starts and dismissed by responseHandler on success, on other
		// statuses, on a JSON error and on failure.
		Jpd = new CustomProgressDialog(this, "正在搜索...");

		uid = (String) SPUtils.get(this, "SPU_UID", "");

		join_title_name = (TextView) findViewById(R.id.join_title_name);
		join_title_name.setText("添加好友");

		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		tv_view = (TextView) findViewById(R.id.tv_view);

		cancel = (ImageView) findViewById(R.id.join_group_cancel);
		editView = (EditText) findViewById(R.id.join_group_edit);
		editView.setHint(R.string.join_user_hint);

		join_user_search = (Button) findViewById(R.id.join_user_search);
		// Original label kept so that a new search can restore check mode after the button was
		// switched to "发送申请".
		final CharSequence searchLabel = join_user_search.getText();

		validation_text = (EditText) findViewById(R.id.validation_text);
		validation_text.setVisibility(View.INVISIBLE);

		search = (Button) findViewById(R.id.join_group_search);

		groupItem = (RelativeLayout) findViewById(R.id.group_result_list);
		groupItem.setVisibility(View.INVISIBLE);

		userIcon = (ImageView) findViewById(R.id.group_icon);
		userName = (TextView) findViewById(R.id.group_name);
		userName.setText("用户名称");

		naviView = findViewById(R.id.join_group_navigator);

		userBackIcon = (ImageView) findViewById(R.id.imageView1);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		join_user_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_search.setVisibility(View.GONE);
				tv_view.setVisibility(View.GONE);
				CharSequence ad = join_user_search.getText();

				// Any label other than "发送申请" means the duplicate check still has to run; that
				// exact label means the check passed and the next tap sends the application.
				if (!"发送申请".equals(ad)) {

					boolean b = false;
					// Group names and friend lists are matched by index i, so both lists must stay
					// aligned and the fragment instance must already exist.
					ArrayList<String> friendsInfoList = FriendsFragment.instance.friendsInfoList;
					List<List<FriendsBean>> friends = FriendsFragment.instance.mFub;
					pp: for (int i = 0; i < friendsInfoList.size(); i++) {
						String friendsArrayName = friendsInfoList.get(i);
						// 跳过黑名单和陌生人分组
						if (!"黑名单".contains(friendsArrayName) && !"陌生人".contains(friendsArrayName)) {
							List<FriendsBean> myfriends = friends.get(i);
							for (int j = 0; j < myfriends.size(); j++) {
								FriendsBean fb = myfriends.get(j);
								String userID = fb.getUser_id();
								if (user_id.equals(userID)) {
									Toast.makeText(getApplication(), "不能重复添加好友", Toast.LENGTH_SHORT).show();
									b = true;
									// The labelled break leaves both loops on the first match, so
									// the toast appears once and b blocks the switch to send mode.
									break pp;
								}
							}
						}
					}

					if (!b) {
						join_user_search.setText("发送申请");
						validation_text.setVisibility(View.VISIBLE);
					}

				} else {
					initMemberInfo();
				}
			}
		});

		// 取消监听
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 搜索监听
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input does nothing: no dialog, no request, and the button state is left as
				// it was.
				user_id = editView.getText().toString();
				if (!TextUtils.isEmpty(user_id)) {
					// Resets the screen for a new account: it restores the check-mode label, hides
					// the button until a result arrives and hides the message field again.
					join_user_search.setText(searchLabel);
					join_user_search.setVisibility(View.GONE);
					validation_text.setVisibility(View.INVISIBLE);
					Jpd.show();
					RequestParams params = new RequestParams();
					params.put("account", user_id);
					StringBuilder sb = new StringBuilder();
					// The request asks for user_name and user_defined_avatar, and onSuccess reads
					// exactly these two keys with getString, so a field added here must also be
					// read there.
					sb.append("user_name").append(",").append("user_defined_avatar");
					// 声明需要请求的字段
					params.put("fields", sb.toString());

					mHttpClient.post(getApplication(),
							"http://api.chat-service.example/User/UserBasicInfo/getUserBasicInfo", params,
							responseHandler);
				}
			}

		});
	}

	// 发送好友申请
	private void initMemberInfo() {
		RequestParams params = new RequestParams();
		params.put("applicant_id", uid);
		params.put("peer_id", user_id);
		params.put("team_id", 1000001);

		// Uses the uid-prefixed stored user name and falls back to the nickname when the name is
		// empty, so the name sent can still be empty if neither is stored.
		String name = (String) SPUtils.get(getApplication(), uid + "SPU_USER_NAME", "");

		if ("".equals(name)) {
			name = (String) SPUtils.get(getApplication(), uid + "SPU_USER_NICK_NAME", "");
		}

		params.put("user_name", name);
		// The message typed after the check passed; it may be empty.
		params.put("apply_msg", validation_text.getText());
		mHttpClient.post(getApplication(), "http://api.chat-service.example/Friend/FriendListInfo/assignApply",
				params, addResponseHandler);
	}

	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);

			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					userBackIcon.setVisibility(View.GONE);
					groupItem.setVisibility(View.VISIBLE);
					// 清空文本
					editView.setText("");
					JSONObject data = jsonRes.getJSONObject("data");

					// If either key is missing, getString throws and control jumps to the catch,
					// which only dismisses the dialog; the result row is already visible at that
					// point.
					user_name = data.getString("user_name");
					String user_defined_avatar = data.getString("user_defined_avatar");

					CommonUtils.loadImageByImgLoder(userIcon, user_defined_avatar);

					userName.setText(user_name);

					// The button reappears only here, still carrying the check-mode label that the
					// search click restored.
					join_user_search.setVisibility(View.VISIBLE);
					if (Jpd.isShowing() && Jpd != null) {
						Jpd.dismiss();
					}
				} else {
					if (Jpd.isShowing() && Jpd != null) {
						Jpd.dismiss();
					}
					groupItem.setVisibility(View.INVISIBLE);

					Toast tost = Toast.makeText(getApplication(), "没有找到符合条件的用户！", Toast.LENGTH_SHORT);
					// Places the toast near the top, 300 pixels down, instead of at the default
					// position.
					tost.setGravity(Gravity.TOP, 0, 300);
					tost.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				if (Jpd.isShowing() && Jpd != null) {
					Jpd.dismiss();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (Jpd.isShowing() && Jpd != null) {
				Jpd.dismiss();
			}
			Toast.makeText(getApplication(), R.string.network_tips, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * On status 0 it confirms and closes the screen; other statuses and network failures keep the
	 * screen open so the user can tap again.
	 */
	private AsyncHttpResponseHandler addResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(getApplication(), R.string.net_error, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] resBody) {

			String strResponse = new String(resBody);

			try {
				JSONObject jsonObjectResult = new JSONObject(strResponse);
				int status = jsonObjectResult.getInt("status");

				if (status == 0) {
					Toast.makeText(getApplication(), R.string.join_friend_waiting, Toast.LENGTH_LONG).show();
					finish();

					join_user_search.setVisibility(View.GONE);
					validation_text.setVisibility(View.GONE);

					groupItem.setVisibility(View.INVISIBLE);
				} else {
					// The status code is appended to the message, so a status of 2 shows
					// "加入失败,请重试2".
					Toast.makeText(getApplication(), "加入失败,请重试" + status, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Sets the shared static flag each time this screen stops, including after finish() on a
		// successful application.
		EimApplication.state = true;
	}
}
