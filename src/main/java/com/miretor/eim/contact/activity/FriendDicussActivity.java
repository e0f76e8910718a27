/*
 * Shows a contact's profile card from the "friend_id" and "friend_name" intent extras. Details
 * come from ContactDao, and the avatar is loaded with Volley through a per-screen LruCache. The
 * add button searches the grouped friend lists in FriendsFragment.instance.mFub for this id. A
 * match shows a toast; otherwise the screen opens JoinFriendActivity with the id and name and
 * finishes.
 */
package com.miretor.eim.contact.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.bean.FriendsBean;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;

import java.util.List;

/**
 * @description 好友名片
 * @FileName FriendDicussActivity.java
 */
public class FriendDicussActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView friend_data_back;
	private NetworkImageView friend_data_icon;
	private TextView friendname_data;
	private TextView tv_friend_name_data;
	private TextView friend_applyname_data;
	private TextView friend_name_data;
	private Button friend_button_data;
	private PersonInfoBean pifb;
	private String friend_id = "";
	private String frient_name;

	@SuppressLint("NewApi")
	private LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
			200);
	private View naviView = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frienddicuss);
		initView();
		ChangeSkin.getInstance().setNaviBackground(
				FriendDicussActivity.this, naviView);
		initData();
	}

	private void initView() {
		naviView = findViewById(R.id.frienddicuss_navigator);
		friend_data_back = (ImageView) findViewById(R.id.friend_data_back);
		friend_data_icon = (NetworkImageView) findViewById(R.id.friend_data_icon);
		friendname_data = (TextView) findViewById(R.id.friendname_data);
		tv_friend_name_data = (TextView) findViewById(R.id.tv_friend_name_data);
		friend_applyname_data = (TextView) findViewById(R.id.friend_applyname_data);
		friend_name_data = (TextView) findViewById(R.id.friend_name_data);
		friend_button_data = (Button) findViewById(R.id.friend_button_data);

		friend_data_back.setOnClickListener(this);
		friend_button_data.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// getStringExtra returns null when an extra is absent; both values are passed on to the
		// add flow.
		friend_id = intent.getStringExtra("friend_id");
		frient_name = intent.getStringExtra("friend_name");
		friendname_data.setText(frient_name);
		showMemberInfo(friend_id, frient_name);
	}

	private void showMemberInfo(String id, String name) {
		loadImageByVolley(friend_data_icon, id);
		pifb = ContactDao.getInstance().selectPersonInfo(id);
		// The signature, department and position fields are filled only when ContactDao finds the
		// contact; otherwise they keep their layout text.
		if (pifb!= null && !"".equals(pifb)) {
			tv_friend_name_data.setText(pifb.getSELF_SIGNATURE());
			friend_applyname_data.setText(pifb.getDEPT_NAME());
			friend_name_data.setText(pifb.getUSER_POSITION());
		}
	}
	
	private void loadImageByVolley(NetworkImageView img, String userId) {
		// 使用内存缓存加载头像
		String headUrl = "http://image.company.example/eim/avatar/contact/" + userId
				+ "/100x100.jpg";
		// Adapts lruCache to Volley's cache interface. A new ImageLoader is built on each call,
		// but all of them share lruCache, so repeat loads on this screen can be served from
		// memory.
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				lruCache.put(url, bitmap);
			}

			@Override
			public Bitmap getBitmap(String url) {
				return lruCache.get(url);
			}
		};
		ImageLoader imageLoader = new ImageLoader(
				EimApplication.getInstance().mRequestQueue, imageCache);

		img.setTag("url");
		// The error image is set before the request starts; the default image is set after
		// setImageUrl.
		img.setErrorImageResId(R.drawable.default_face1);
		img.setImageUrl(headUrl, imageLoader);
		img.setDefaultImageResId(R.drawable.default_face1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_data_back:
			finish();
			break;
		// 添加当前好友事件
		case R.id.friend_button_data:
			// 判断是否已经是联系人
			List<List<FriendsBean>> friends = FriendsFragment.instance.mFub;
			boolean b = false;
			// Walks each group of friends; finding the id sets b, which breaks the inner loop and
			// then the outer one.
			for (int i = 0; friends != null && i < friends.size(); i++) { // 没有好友时 mFub 为 null
				for (int j = 0; j < friends.get(i).size(); j++) {
					if (friends.get(i).get(j).getUser_id().equals(friend_id)) {
						Toast.makeText(getApplication(), "不能重复添加好友", Toast.LENGTH_SHORT)
								.show();
						b = true;
						break;
					}
				}
				// 跳出循环
				if (b) {
					break;
				}
			}

			// Only a contact not found among existing friends is passed on. The extras use the
			// keys "frient_id" and "frient_name", which the receiving screen must read exactly.
			if (!b) {
				Intent intent = new Intent(getApplication(),
						JoinFriendActivity.class);
				intent.putExtra("frient_id", friend_id);
				intent.putExtra("frient_name", frient_name);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
