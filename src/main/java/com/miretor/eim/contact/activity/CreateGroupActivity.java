/*
 * Lets the user pick up to nine colleagues and create a discussion group with them. Each pick is
 * added through companyUserInfo and kept in hlvList as a map with "user_id" and "user_name".
 * hlv_Adapter shows the picks in the horizontal strip, and tapping a pick removes it. The apply
 * button posts a createGroup request with the creator id and a name built from the first two
 * picks. On status 0, responseHandler refreshes the group list, posts an invite notice with every
 * picked id to inviterResHandler, opens the group chat and finishes.
 */
package com.miretor.eim.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;
import com.miretor.eim.utils.xml.ErrorCodeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 通过新联系人创建群组界面
 * @FileName CreateGroupActivity.java
 * 
 */
public class CreateGroupActivity extends BaseFragmentActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Upper bound on picked members; companyUserInfo refuses a new pick once hlvList already holds
	 * this many entries.
	 */
	private final int GROUPNUMBERS = 9;
	/**
	 * Set in onCreate to the live screen so code outside this class can reach it, for example to
	 * call companyUserInfo; nothing here clears it.
	 */
	public static CreateGroupActivity instance = null;
	private String uid = "";
	/**
	 * Prefix of the generated group name. initCreateGroupPostParams resets the field to this value
	 * before building, and the success handler passes the result to the chat screen as its title.
	 */
	private String group_name = "与";
	private String create_account = "";
	private String inviter_account = "";
	private String group_id = "";
	/**
	 * Comma-joined invitee ids built by inviteJoinGroupParams; each id is followed by a comma, so
	 * ids u1 and u2 give "u1,u2,".
	 */
	private String intrant_account = "";
	private CustomProgressDialog pd = null;
	private boolean progressShow;
	private View naviView = null;
	private ImageView back = null; // 返回事件
	private Button search_button = null; // 搜索框
	private LinearLayout apply = null; // 创建群组

	private HorizontialListView hlv = null; // 水平滑动的联系人
	private TextView member_numbers = null; // 成员个数
	/**
	 * Shared by the strip adapter, the group name builder and the invite list; each entry's
	 * "user_id" is unique, compared exactly in companyUserInfo.
	 */
	private List<Map<String, String>> hlvList = new ArrayList<Map<String, String>>();
	private ListView listview = null; // 成员列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.create_group);
		instance = this;
		// The stored user id, or "" if none is saved; it is used as creator and inviter and to
		// stop the user from picking themselves.
		uid = (String) SPUtils.get(CreateGroupActivity.this, "SPU_UID", "");
		create_account = uid;
		inviter_account = uid;
		initView();		
		// 更换背景换肤
		ChangeSkin.getInstance().setNaviBackground(CreateGroupActivity.this,
				naviView);

		// hlvList is still empty on first create, so apply starts unclickable; companyUserInfo and
		// onItemClick switch it as members come and go.
		if (hlvList.size() == 0) {
			apply.setClickable(false);
		} else {
			apply.setClickable(true);
		}
		// Not cancellable, so the back key cannot close it; only resetProgress dismisses it once a
		// reply or failure arrives.
		pd = new CustomProgressDialog(CreateGroupActivity.this, "正在加载...");
		pd.setCancelable(false);
		hlv.setAdapter(hlv_Adapter);
		// Fills the member list through the colleague fragment, so ColleagueFragment.instance must
		// already be set when this screen opens.
		ColleagueFragment.instance.showCompanyMember(getApplication(), listview);
	}

	private void initView() {
		naviView = findViewById(R.id.create_group_navigator);
		listview = (ListView) findViewById(R.id.create_group_vlist);
		hlv = (HorizontialListView) findViewById(R.id.create_group_hlist);
		search_button = (Button) findViewById(R.id.group_search_button);
		apply = (LinearLayout) findViewById(R.id.group_applying);
		back = (ImageView) findViewById(R.id.create_group_back);
		member_numbers = (TextView) findViewById(R.id.group_member_numbers);
		search_button.setOnClickListener(this);
		apply.setOnClickListener(this);
		back.setOnClickListener(this);
		hlv.setOnItemClickListener(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Global flag is true while this screen is stopped and is set back to false in onRestart.
		EimApplication.state = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		EimApplication.state = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_search_button:
			// 搜索成员
			Intent searchIntent = new Intent(getApplication(),
					SearchPeopleActivity.class);
			// The "reg" extra marks the search as started from group creation.
			searchIntent.putExtra("reg", "create_group");
			startActivity(searchIntent);
			break;
		case R.id.group_applying:
			// 创建群组
			if (hlvList.size() > 0) {
				apply.setClickable(true);
				progressShow = true;
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						progressShow = false;
					}
				});
				pd.show();
				// The reply is handled by responseHandler, which dismisses pd.
				GreateGroupAhttpClient();
			}

			break;
		case R.id.create_group_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 创建群组
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] response) {
			// group_id is read only after status is checked, since an error reply may carry no
			// "data".
			try {
				String strRes = new String(response);
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				// Status 0 means the group was created; any other status is turned into a message
				// by ErrorCodeManager and shown as a toast.
				if (status == 0) {
					JSONObject data = jsonRes.getJSONObject("data");
					group_id = data.getString("group_id");
					pd.setTitle("正在加载...");
					EimApplication.getInstance().getDac()
							.getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
					mHttpClient.post(
							getApplication(),
							"http://open-api.company.example/Group/GroupMemberInfo/inviteAddGroupNotice",
							inviteJoinGroupParams(group_id), inviterResHandler);
					Intent chatIntent = new Intent(getApplication(),
							ChatSkyActivity.class);
					// The chat screen gets the group id as "uid", "1" as "msgType" and the
					// generated name as "name".
					String msgType = "1";
					chatIntent.putExtra("uid", group_id);
					chatIntent.putExtra("msgType", msgType);
					chatIntent.putExtra("name", group_name);
					startActivity(chatIntent);
					finish();
				} else {
					Toast.makeText(getApplication(),
							ErrorCodeManager.checkErrorCode(status),
							Toast.LENGTH_SHORT).show();
				}
				// Reached for every parsed reply, so the screen also closes after an error-status
				// toast.
				resetProgress();
				finish();
			} catch (JSONException e) {
				// A body that is not JSON, or lacks a field it reads, only dismisses the dialog;
				// the screen stays open so the user can retry.
				e.printStackTrace();
				resetProgress();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// Network or HTTP failure: the dialog closes and the picks stay in place for another
			// try.
			resetProgress();
			Toast.makeText(getApplication(), R.string.net_error, Toast.LENGTH_LONG)
					.show();
		}
	};

	private void GreateGroupAhttpClient() {
		RequestParams params = initCreateGroupPostParams();
		mHttpClient
				.post(getApplication(),
						"http://open-api.company.example/Group/GroupBasicInfo/createGroup",
						params, responseHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// 移除一个成员
		String del_user_id = hlvList.get(position).get("user_id");
		Iterator<Map<String, String>> iterator = hlvList.iterator();
		while (iterator.hasNext()) {
			if (del_user_id.equalsIgnoreCase(iterator.next().get("user_id"))) {
				iterator.remove();
			}
		}

		// Removing the last pick disables apply again; the count label and strip are refreshed in
		// either case.
		if (hlvList.size() == 0) {
			apply.setClickable(false);
		}
		member_numbers.setText("(" + hlvList.size() + "个)");
		hlv_Adapter.notifyDataSetChanged();
	}

	private BaseAdapter hlv_Adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return hlvList.size();
		}

		@Override
		public Object getItem(int position) {
			return hlvList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			// Reuses the recycled row when given one; a ViewHolder is made only when a row is
			// inflated and is then read back from the tag.
			View view = contentView;
			if (view == null) {
				// 获得view
				view = LayoutInflater.from(CreateGroupActivity.this.getApplication())
						.inflate(R.layout.viewitem, null);
				// 获得对象元素
				ViewHolder holder = new ViewHolder();
				holder.userIcon = (ImageView) view.findViewById(R.id.image);
				holder.userName = (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			// 查找成员信息
			PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(
					hlvList.get(position).get("user_id"));
			CommonUtils.loadImageByImgLoder(holder.userIcon, pib.getAVATAR_PATH());
			holder.userName.setText(ContactDao.getInstance().getPersonName(
					hlvList.get(position).get("user_id")));
			return view;
		}
	};

	private class ViewHolder {
		ImageView userIcon;
		TextView userName;
	}

	private RequestParams initCreateGroupPostParams() {
		RequestParams params = new RequestParams();
		// Reset on every build so a second submit does not keep appending names. Picks 张三, 李四, 王五
		// give "与张三、李四的群"; a single pick 张三 gives "与张三的群".
		group_name = "与";
		try {
			if (hlvList.size() >= 1 && hlvList.get(0) != null
					&& hlvList.get(0).get("user_name") != null) {
				String firstname = hlvList.get(0).get("user_name");
				group_name = group_name + firstname;
			}
			if (hlvList.size() >= 2 && hlvList.get(1) != null
					&& hlvList.get(1).get("user_name") != null) {
				group_name = group_name + "、";
				String secondname = hlvList.get(1).get("user_name");
				group_name = group_name + secondname;
			}
		} catch (Exception e) {
			// Any exception while reading names still leaves a usable name, since the "的群" suffix
			// is appended afterwards.
			e.printStackTrace();
		}
		group_name = group_name + "的群";
		// The create request carries only the creator and the name; members are sent later by the
		// invite request.
		params.put("creator_id", create_account);
		params.put("group_name", group_name);
		return params;
	}

	// 邀请成员加入群组
	AsyncHttpResponseHandler inviterResHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] response) {
			// The invite reply only logs on success or shows a toast on an error status; it never
			// touches pd, which the create handler has already dismissed.
			String strRes = new String(response);
			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					EimLoger.e("CreateGroup", "成员已成功添加到群组中。");
				} else {
					Toast.makeText(getApplication(),
							ErrorCodeManager.checkErrorCode(status),
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			Toast.makeText(getApplication(), R.string.net_error, Toast.LENGTH_SHORT)
					.show();
		}
	};

	private RequestParams inviteJoinGroupParams(String group_id) {
		// 将被邀请人的ID拼接成字符串
		for (int i = 0; i < hlvList.size(); i++) {
			intrant_account = intrant_account
					+ hlvList.get(i).get("user_id");
			intrant_account = intrant_account + ",";
		}
		RequestParams params = new RequestParams();
		params.put("manager_id", inviter_account);
		params.put("group_id", group_id);
		params.put("account", intrant_account);
		return params;
	}

	/**
	 * Adds one picked colleague. Picking the current user (matched to uid ignoring case) or an id
	 * already in hlvList (matched exactly) shows a toast and returns. With nine entries already
	 * present, a new pick is refused with the join_friend_toast message.
	 */
	public void companyUserInfo(String id, String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", id);
		map.put("user_name", name);

		if (!id.equalsIgnoreCase(uid)) {
			for (int i = 0; i < hlvList.size(); i++) {
				if (map.get("user_id").equals(hlvList.get(i).get("user_id"))) {
					Toast.makeText(getApplication(), R.string.join_same_person,
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else {
			Toast.makeText(getApplication(), R.string.join_self_togroup,
					Toast.LENGTH_LONG).show();
			return;
		}
		if (hlvList.size() < GROUPNUMBERS) {
			hlvList.add(map);
			// After an add the list is never empty, so apply becomes clickable and the count label
			// reads, for example, "(3个)".
			if (hlvList.size() > 0) {
				apply.setClickable(true);
			}
			member_numbers.setText("(" + hlvList.size() + "个)");
			hlv_Adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getApplication(), R.string.join_friend_toast,
					Toast.LENGTH_LONG).show();
			return;
		}
	}

	private void resetProgress() {
		// Guards against a call before onCreate has built the dialog.
		if (pd != null) {
			pd.dismiss();
		}
	}
}
