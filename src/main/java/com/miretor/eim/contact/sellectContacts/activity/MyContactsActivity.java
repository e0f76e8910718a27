/*
 * Shows the contacts picked on the selection screen and sends them an invite request. onCreate
 * reads the names and numbers put into the intent as "users" and "usersNum", fills the grid with
 * the names, and styles the welcome text in five spans. Tapping the send button with at least one
 * number posts the stored account and the numbers as one comma-separated string, then reports the
 * server's status in a toast. Both back controls just finish the activity.
 */
package com.miretor.eim.contact.sellectContacts.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.contact.sellectContacts.adapter.GridViewAdapter;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyContactsActivity extends BaseFragmentActivity {
	private AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private CustomProgressDialog mcpd = null;
	private GridView gv_show = null;
	private GridViewAdapter mAdapter = null;
	/**
	 * Replaced in initData by the intent's lists; these empty lists only stand until then.
	 */
	private List<String> listUser = new ArrayList<String>();
	private List<String> listUserNum = new ArrayList<String>();
	private View naviView = null;
	private ImageView about_back = null;
	private TextView btn_back_btn = null;
	private TextView send_messages = null;
	private TextView welcome_text = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		// Shown while the invite request is pending, and dismissed on each path of inviteRegister
		// that shows it.
		mcpd = new CustomProgressDialog(this, "请稍候...");
		naviView = findViewById(R.id.abouteoopen_navigator);
		welcome_text = (TextView) findViewById(R.id.welcome_text);
		gv_show = (GridView) findViewById(R.id.gv_show);
		about_back = (ImageView) findViewById(R.id.about_back);
		btn_back_btn = (TextView) findViewById(R.id.btn_back_btn);
		send_messages = (TextView) findViewById(R.id.send_messages);
		send_messages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number list sends nothing, so no request goes out without mobiles.
				if (listUserNum.size() != 0) {
					inviteRegister();
				}
			}
		});
		about_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// initData must run before the adapter is built, since the adapter takes the list
		// reference that initData assigns.
		initData();
		mAdapter = new GridViewAdapter(this, gv_show, listUser);
		gv_show.setAdapter(mAdapter);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		String mess = getResources().getString(R.string.welcomjoinuser);
		SpannableString styledText = new SpannableString(mess);
		// The five spans cover characters 0-30, 30-36, 36-37, 37-41 and 41-62, alternating
		// style_01 and style_02; the welcomjoinuser string must be at least 62 characters long or
		// setSpan throws IndexOutOfBoundsException.
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_01), 0,
				30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_02), 30,
				36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_01), 36,
				37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_02), 37,
				41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_01), 41,
				62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		welcome_text.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// The casts hold because SellectContactsActivity puts both extras as ArrayList<String>.
		listUser = (ArrayList<String>) getIntent().getSerializableExtra("users");
		listUserNum = (ArrayList<String>) getIntent().getSerializableExtra(
				"usersNum");
	}

	/**
	 * 发送邀请
	 */
	private void inviteRegister() {
		// When Iutils.isFastDoubleClick() returns true the tap is dropped, and neither the dialog
		// nor the request is started.
		if (!Iutils.isFastDoubleClick()) {
			mcpd.show();
			try {
				RequestParams params = new RequestParams();
				params.put("account",
						(String) SPUtils.get(EimApplication.getInstance(),
								"SPU_UID", ""));
				// ArrayList.toString wraps comma-space separated items in brackets; cutting the
				// first and last character leaves the bare list, e.g. [111, 222] becomes 111, 222.
				String usersNum = listUserNum.toString();
				usersNum = usersNum.substring(1, usersNum.length() - 1);
				EimLoger.i("usersNum", usersNum);
				params.put("mobiles", usersNum);
				mHttpClient.post("http://api.example/Enterprise/Member/inviteRegister", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								try {
									String result = new String(arg2);
									JSONObject jsonObject = new JSONObject(
											result);
									// Status 0 means success, and the toast counts the entries of
									// listUserNum that were sent; any other status is compared as
									// text below.
									if (Integer.parseInt(jsonObject
											.getString("status")) == 0) {
										Toast.makeText(
												MyContactsActivity.this,
												"已成功发送给"
														+ listUserNum.size()
														+ "位用户", 0).show();
									} else {
										// Matches only the whole status code in this literal.
										if ("23258".equals(jsonObject
												.getString("status"))) {
											Toast.makeText(
													MyContactsActivity.this,
													"对不起，你没有此权限", 0)
													.show();
										} else {
											Toast.makeText(
													MyContactsActivity.this,
													"邀请失败", 0).show();
										}
									}
									// The dialog is closed here and again in the catch, so a
									// malformed body or non-numeric status does not leave it
									// showing.
									if (mcpd != null && mcpd.isShowing()) {
										mcpd.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (mcpd != null && mcpd.isShowing()) {
										mcpd.dismiss();
									}
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								// Any HTTP or network failure gets the same toast, with no detail
								// from the status or body.
								Toast.makeText(MyContactsActivity.this, "网络异常", Toast.LENGTH_SHORT)
										.show();
								if (mcpd != null && mcpd.isShowing()) {
									mcpd.dismiss();
								}
							}
						});
			} catch (Exception e) {
				// Errors while building or posting the request land here and still close the
				// dialog.
				e.printStackTrace();
				if (mcpd != null && mcpd.isShowing()) {
					mcpd.dismiss();
				}
			}
		}
	}
}
