/*
 * Lets the user pick up to nine people to invite into an existing group and sends the whole
 * invitation in one request. Candidates come in through companyUserInfo, which turns away the
 * current user, anyone already pending and anyone listed in the group_member_ids extra, then
 * appends a user_id/user_name map to hlvList. The horizontal strip adapter renders hlvList, and
 * tapping an item removes that person. The apply button joins the pending ids into a
 * comma-separated account parameter and posts it with the group_id extra. responseResHandler
 * closes the progress dialog and, on status 0, finishes with result code 100.
 */
package com.miretor.eim.contact.activity;

import android.content.ComponentName;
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
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友加入群组
 * @ClassName: AddGroupMemberActivity
 */
public class AddGroupMemberActivity extends BaseFragmentActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	/**
	 * Set to the newest instance in onCreate and never reset in this class, so other code can
	 * reach the live screen through it.
	 */
	public static AddGroupMemberActivity instance = null;

	/**
	 * Cap on pending invitees; companyUserInfo refuses a new pick once hlvList already holds this
	 * many, so one request carries at most 9 ids.
	 */
	private final int GROUPNUMBERS = 9;
	
	private String uid = "";
	private String inviter_account = "";
	private String group_id = "";
	private String intrant_account = "";
	private CustomProgressDialog pd = null;
	private boolean progressShow;

	
	private ImageView back = null;
	private Button search_button = null;
	private LinearLayout apply = null;
	private HorizontialListView hlv = null;
	private TextView member_numbers = null;
	
	/**
	 * Pending invitees in selection order, each a map with user_id and user_name keys; only
	 * user_id is read when rendering or building the request.
	 */
	private List<Map<String, String>> hlvList = new ArrayList<Map<String, String>>();
	
	/**
	 * Ids of people already in the group, taken from the launching intent; companyUserInfo
	 * iterates it, so onStart must have run before any pick arrives.
	 */
	private String[] membersID = null;
	
	private ListView listview = null;
	/** 毛玻璃 */
	private View naviView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_group_member);
		pd = new CustomProgressDialog(this, "正在加载...");
		pd.setCancelable(false);
		
		instance = this;
		//获取邀请人 
		uid = (String) SPUtils.get(this, "SPU_UID", "");
		// The inviter is always the logged-in user and is sent as manager_id.
		inviter_account = uid;
		
		initView();
		//设置毛玻璃
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		
		//没有待邀请成员时邀请按钮不可点击
		if (hlvList.size() == 0) {
			apply.setClickable(false);
		} else {
			apply.setClickable(true);
		}
		hlv.setAdapter(hlv_Adapter);
		hlv.setOnItemClickListener(this);
		
		// Fills the lower list with company members through the colleague fragment's static
		// instance, so that fragment must already exist when this screen opens.
		ColleagueFragment.instance.showCompanyMember(this, listview);
		
	}

	/** 初始化试图 **/
	private void initView () {
		naviView = findViewById(R.id.add_group_member_navigator);
		listview = (ListView) findViewById(R.id.add_group_member_vlist);
		hlv = (HorizontialListView) findViewById(R.id.add_group_member_hlist);
		search_button = (Button) findViewById(R.id.add_group_member_search);
		apply = (LinearLayout) findViewById(R.id.add_group_member_applying);
		back = (ImageView) findViewById(R.id.add_group_member_back);
		member_numbers = (TextView) findViewById(R.id.add_group_member_numbers);
		
		search_button.setOnClickListener(this);
		apply.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		Intent memberIntent = getIntent();
		// Read in onStart, so both values are reloaded from the launching intent each time the
		// screen returns to the foreground.
		membersID = memberIntent.getStringArrayExtra("group_member_ids");
		group_id = memberIntent.getStringExtra("group_id");
	}
	@Override
	protected void onStop() {
		super.onStop();
		EimApplication.state = true;
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		EimApplication.state = false;
	}
	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_group_member_back:
			finish();
			break;
		case R.id.add_group_member_search:
			Intent searchIntent = new Intent();
			ComponentName component = new ComponentName(getApplication(),SearchPeopleActivity.class);
			searchIntent.setComponent(component);
			searchIntent.putExtra("reg", "add_group_member");
			startActivity(searchIntent);
			break;
		case R.id.add_group_member_applying:

			// Nothing is sent while the pending list is empty.
			if (hlvList.size() > 0) {
				apply.setClickable(true);
				progressShow = true;
				// Cancelling the dialog only clears progressShow; the posted request keeps
				// running.
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						progressShow = false;
					}
				});
				pd.show();
				// The request parameters are built at click time from the current contents of
				// hlvList.
				mHttpClient.post(getApplication(), "http://open-api.chatservice.example/Group/GroupMemberInfo/inviteAddGroupNotice",inviteJoinGroupParams(), responseResHandler);
			}
			break;
		}
	}

	 @Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Every entry whose user_id matches the tapped one, compared case-insensitively, is
		// removed through the iterator so the list is never changed under a running loop.
		String del_user_id = hlvList.get(position).get("user_id");
		for (Iterator<Map<String, String>> iterator = hlvList.iterator(); iterator.hasNext();) {
			if (del_user_id.equalsIgnoreCase(iterator.next().get("user_id"))) {
				iterator.remove();
			}
		}
		if (hlvList.size() == 0) {
			apply.setClickable(false);
		}
		// Counter text; for example, three picks show (3个).
		member_numbers.setText("(" + hlvList.size() + "个)");
		hlv_Adapter.notifyDataSetChanged();
	}
	private class ViewHolder {
		ImageView userIcon;
		TextView userName;
	}
	
	/** 参数 */
	private RequestParams inviteJoinGroupParams() {
		// Joins pending ids with commas and no trailing separator; ids a, b, c give a,b,c, and an
		// empty list gives an empty string.
		intrant_account = "";
		for (int i = 0; i < hlvList.size(); i++) {
			intrant_account += hlvList.get(i).get("user_id");
			if (i < hlvList.size() - 1) {
				intrant_account += ",";
			}
		}
		RequestParams params = new RequestParams();
		params.put("manager_id", inviter_account);
		params.put("group_id",group_id);
		params.put("account", intrant_account);
		
		return params;
	}
	
	/**
	 * Adapter for the horizontal strip; it recycles rows through ViewHolder tags and, on every
	 * bind, looks up the avatar and display name in ContactDao by user_id instead of using the
	 * stored user_name.
	 */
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
		public View getView(int position, View convertView, ViewGroup parent) {

			View itemview = null;

			if (convertView != null) {
				itemview = convertView;
			} else {
				itemview = LayoutInflater.from(
						AddGroupMemberActivity.this.getApplication())
						.inflate(R.layout.viewitem, null);

				ViewHolder holder = new ViewHolder();
				holder.userIcon = (ImageView) itemview
						.findViewById(R.id.image);
				holder.userName = (TextView) itemview
						.findViewById(R.id.title);
				itemview.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) itemview.getTag();
			// The looked-up record is used directly, so each pending id is expected to have a
			// local contact entry.
			PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(hlvList.get(position).get("user_id"));
			
			CommonUtils.loadImageByImgLoder(holder.userIcon, pib.getAVATAR_PATH());
			holder.userName.setText(ContactDao.getInstance().getPersonName(hlvList.get(position).get("user_id")));

			return itemview;
		}
	};
	/**
	 * Adds one picked person to the pending list. Checks run in order: the current user, someone
	 * already pending (exact match), an existing member (case-insensitive), then the nine-person
	 * cap. The first failing check shows a toast and returns without changing anything.
	 */
	public void companyUserInfo(String id, String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", id);
		map.put("user_name", name);
		
		if (!id.equalsIgnoreCase( uid )) {
			
			for (int i = 0; i < hlvList.size(); i++) {
				if (map.get("user_id").equals(hlvList.get(i).get("user_id"))) {
					Toast.makeText(
							AddGroupMemberActivity.this.getApplication(),
							R.string.join_same_person, Toast.LENGTH_LONG)
							.show();
					return;
				}
			}

			for (int i = 0; i < membersID.length; i++) {
				if (id.equalsIgnoreCase(membersID[i])) {
					Toast.makeText(AddGroupMemberActivity.this.getApplication(), R.string.join_same_person, Toast.LENGTH_LONG).show();
					return;
				}
			}

			if (hlvList.size() >= GROUPNUMBERS) {
				Toast.makeText(AddGroupMemberActivity.this.getApplication(),R.string.join_friend_toast, Toast.LENGTH_LONG).show();
				return;
			}

			hlvList.add(map);
			if (hlvList.size() > 0) {
				apply.setClickable(true);

			}
			member_numbers.setText("(" + hlvList.size() + "个)");
			hlv_Adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(AddGroupMemberActivity.this.getApplication(), R.string.join_self_togroup, Toast.LENGTH_LONG).show();
		}
	}
	
	/** 邀请好友加入群组的状态 */
	AsyncHttpResponseHandler responseResHandler = new AsyncHttpResponseHandler() {
		// Expects a JSON body with status and msg. Status 0 shows a success toast, sets result 100
		// and finishes; 49996 gets its own toast; any other status closes the dialog silently. A
		// parse error also closes the dialog, with no message.
		public void onSuccess(int arg0, Header[] arg1, byte[] response) {

			String strRes = new String(response);
			JSONObject jsonRes;
			try {
				jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				String msg = jsonRes.getString("msg");
				if (status == 0) {
					pd.setTitle("正在加载...");
					Toast.makeText(
							AddGroupMemberActivity.this.getApplication(),
							R.string.suc_invitation, 1).show();
					EimLoger.e("AddGroupMemberActivity", "成功添加成员到群组中");
					setResult(100);
					finish();
				} else if (status == 49996) {
					Toast.makeText(AddGroupMemberActivity.this.getApplication(),
							"您的操作过于频繁,请稍后再试 !",
							Toast.LENGTH_SHORT).show();
				}
				resetProgress();
			} catch (JSONException e) {
				e.printStackTrace();
				resetProgress();
			}

		}

		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// On a network or HTTP failure the dialog closes and the pending list is kept, so the
			// user can send again.
			resetProgress();
			Toast.makeText(AddGroupMemberActivity.this.getApplication(),
					R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	};
	/** 关闭进度框 */
	private void resetProgress() {
		if (pd != null) {
			pd.dismiss();
		}
	}

}
