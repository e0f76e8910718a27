/*
 * Sends a friend request from the signed-in user to the contact named in the launching Intent.
 * onCreate reads the user's id and name from SPUtils, shows the friend's avatar and name, and
 * builds a shared RequestParams in initMemberInfo. On submit, onClick refreshes apply_msg from the
 * text box and posts the params through the inherited mHttpClient. It then starts MainActivity and
 * finishes without waiting for the reply. responseHandler reports the status through toasts built
 * on the application context.
 */
package com.miretor.eim.contact.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.NetworkImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: JoinFriendActivity
 * @Description: 加好友验证
 * 
 */
public class JoinFriendActivity extends BaseFragmentActivity implements
		OnClickListener {
	private ImageView back = null;
	private NetworkImageView icon = null;
	private TextView friendName = null;
	private TextView applyName = null;
	private EditText edit = null;
	private Button apply = null;
	private View naviView = null;

	private String uid = "";
	private String name = "";

	private String c_account;
	private String a_account;
	private String verifymsg = "";
	private String message = "";
	/**
	 * Built once in initMemberInfo and reused by onClick, so initMemberInfo has to run in onCreate
	 * before any click can arrive.
	 */
	RequestParams params = null;

	/**
	 * With the default sizeOf each bitmap counts as one, so this holds at most 200 bitmaps keyed
	 * by URL; every ImageCache created in loadImageByVolley writes to this same instance.
	 */
	@SuppressLint("NewApi")
	private LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(200);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_friend_apply);

		uid = (String) SPUtils.get(JoinFriendActivity.this, "SPU_UID",
				"");
		name = (String) SPUtils.get(getApplication(), uid
				+ "SPU_USER_NAME", "");
		if ("".equals(name)) {
			name = (String) SPUtils.get(getApplication(),
					uid + "SPU_USER_NICK_NAME", "");
		}

		Intent intent = getIntent(); // 获取启动方传来的Intent
		// The extra keys are spelled "frient_id" and "frient_name" and must match the sender
		// exactly as written.
		final String friend_ID = intent.getStringExtra("frient_id");
		final String friend_Name = intent.getStringExtra("frient_name");

		back = (ImageView) findViewById(R.id.friend_apply_back);
		icon = (NetworkImageView) findViewById(R.id.friend_apply_icon);
		friendName = (TextView) findViewById(R.id.friendname);
		applyName = (TextView) findViewById(R.id.friend_applyname);
		edit = (EditText) findViewById(R.id.friend_apply_edit);
		apply = (Button) findViewById(R.id.friend_apply_submit);
		ChangeSkin.getInstance().setNaviBackground(this, apply);
		naviView = findViewById(R.id.friend_apply_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		back.setOnClickListener(this);
		apply.setOnClickListener(this);

		// Both calls use friend_ID; a null id is concatenated into the avatar URL as the text
		// "null".
		showMemberInfo(friend_ID, friend_Name);
		initMemberInfo(friend_ID);
		applyName.setText(name);
	}

	private void showMemberInfo(String id, String name) {
		loadImageByVolley(icon, id);
		friendName.setText(name);
	}

	// 请求参数
	private void initMemberInfo(String friend_id) {
		c_account = uid;
		a_account = friend_id;
		// At this point the box holds only its initial content, so this apply_msg is provisional;
		// onClick replaces it with what the user typed.
		message = edit.getText().toString();
		verifymsg = message;
		params = new RequestParams();
		params.put("applicant_id", c_account);
		params.put("peer_id", a_account);
		params.put("team_id", 1000001);
		// user_name is the name resolved in onCreate, falling back to the nickname when no name
		// was stored.
		params.put("user_name", name);
		params.put("apply_msg", verifymsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_apply_back:
			finish();
			break;
		case R.id.friend_apply_submit:
			// 提交时取输入框中的验证信息
			message = edit.getText().toString();
			verifymsg = message;
			// RequestParams keeps one value per key, so this replaces the provisional apply_msg
			// instead of adding a second one.
			params.put("apply_msg", verifymsg);
			mHttpClient.post(getApplication(),
					"http://api.eim.example/Friend/FriendListInfo/assignApply",
					params, responseHandler);

			// MainActivity is started right after the asynchronous post, before any response is
			// received.
			Intent intent = new Intent(JoinFriendActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		default:
			break;
		}
	}

	/**
	 * Status 0 shows the waiting notice and 39997 the too-frequent message; any other status or a
	 * JSON error shows nothing to the user.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			String strRes = new String(response);
			JSONObject jsonRes;
			try {
				jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					Toast.makeText(getApplication(),
							R.string.join_friend_waiting, Toast.LENGTH_LONG)
							.show();
				} else if (status == 39997) {
					Toast.makeText(getApplication(), "您的操作过于频繁,请稍后再试 !",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 获取头像
	private void loadImageByVolley(final NetworkImageView img, String userId) {
		// For userId "7" the URL is .../avatar/contact/7/100x100.jpg.
		String headUrl = "http://img.eim.example/eim/avatar/contact/" + userId + "/100x100.jpg";
		ImageCache imageCache = new ImageLoader.ImageCache() {

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				lruCache.put(url, bitmap);
			}

			@Override
			public Bitmap getBitmap(String url) {
				return lruCache.get(url);
			}
		};
		// A new ImageLoader is created per call, but bitmaps stay cached in the activity's
		// lruCache.
		ImageLoader imageLoader = new ImageLoader(
				EimApplication.getInstance().mRequestQueue, imageCache);
		img.setTag("url");
		// The error image is set before setImageUrl so that a failed load falls back to
		// default_face1.
		img.setErrorImageResId(R.drawable.default_face1);
		img.setImageUrl(headUrl, imageLoader);
		img.setDefaultImageResId(R.drawable.default_face1);
	}
}
