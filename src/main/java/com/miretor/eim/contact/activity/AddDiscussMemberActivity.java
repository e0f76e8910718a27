/*
 * Lets the user pick company colleagues to invite into an existing discussion group, then posts
 * the picks to the server. onCreate reads the logged-in user id from SPUtils, and the group id,
 * name and existing member ids from the launching intent, then asks ColleagueFragment to fill the
 * company list. Picks arrive through the public companyUserInfo, which checks them and appends
 * them to hlvList. That one list backs the horizontal strip's adapter, the item-tap removal and
 * the request parameters. The apply button shows the progress dialog and posts the comma-joined
 * ids; on status 0 the ids go back to the caller as "new_members" with result code 100 and the
 * screen finishes.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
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
 * Description:添加新人到讨论组
 */
public class AddDiscussMemberActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "AddDiscussMemberActivity";
	/**
	 * Set to this activity in onCreate, so it holds the most recently created instance.
	 */
	public static AddDiscussMemberActivity instance = null;
	/**
	 * companyUserInfo compares only hlvList against this, so the tenth pick is refused whatever
	 * the group's existing size.
	 */
	private final int GROUPNUMBERS = 9; // 讨论组最大成员数
	private String uid = "", name="";
	private String discuss_name = null;
	private CustomProgressDialog pd = null;// 添加成员请求进度
	private boolean progressShow = false;
	
	private String discuss_id = "";
	private String inviter_account = "";// 邀请人账号
	private String intrant_account = "";// 被邀请人账号
	private ImageView back = null;
	private Button search_button = null;// 查找好友按钮
	private LinearLayout apply = null;// 申请好友
	private TextView discuss_numbers = null;// 已添加的朋友个数
	private AsyncHttpClient ahttpClient = new AsyncHttpClient();
	private HorizontialListView hlv = null;// 联盟好友列表
	/**
	 * Each map holds "user_id" and "user_name"; list order is pick order, which fixes the id order
	 * in both the request and the returned "new_members".
	 */
	private List<Map<String, String>> hlvList = new ArrayList<Map<String, String>>();// 存放已选择的联盟好友
	/**
	 * Read from the intent extra "discuss_member_ids"; companyUserInfo compares against it
	 * case-insensitively.
	 */
	private String[] membersID = null;//讨论组中已经存在的人员
	private ListView listview = null;///公司人员列表
	private View naviView = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_discuss_member);
		pd = new CustomProgressDialog(this, "正在加载...");
		pd.setCancelable(false);
		uid = (String) SPUtils.get(this, "SPU_UID", "");
		name =  (String) SPUtils.get(getApplication(), uid + "SPU_USER_NAME", "");
		// Falls back to the stored nickname when no user name was saved for this uid.
		if("".equals(name)){
			name = (String) SPUtils.get(getApplication(), uid + "SPU_USER_NICK_NAME", "");
		}
		inviter_account = uid;
		instance = this;
		discuss_id = getIntent().getStringExtra("discuss_id");
		membersID = getIntent().getStringArrayExtra("discuss_member_ids");//原有成员的id
		discuss_name = getIntent().getStringExtra("discuss_name");
		initView();
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		// On a fresh create hlvList is still empty, so apply starts unclickable until a pick is
		// added.
		if (hlvList.size() == 0) {
			apply.setClickable(false);
		}else{
			apply.setClickable(true);
		}
		// ColleagueFragment.instance must already exist here; it fills listview with company
		// members for this activity.
		ColleagueFragment.instance.showCompanyMember(this, listview);
		hlv.setOnItemClickListener(this);
		hlv.setAdapter(hlv_Adapter);
	}

	// 滑动栏列表ListView父类适配器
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

		// Holders are made only when a row is inflated; reused rows keep theirs in the tag. The
		// avatar and name are looked up in ContactDao by user_id on each call, so the map's
		// "user_name" is not what is shown.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemview = null;
			if (convertView != null) {
				itemview = convertView;
			} else {
				LayoutInflater inflater = LayoutInflater
						.from(getApplication());
				itemview = inflater.inflate(R.layout.viewitem, null);
				ViewHolder holder = new ViewHolder();
				holder.userIcon = (ImageView) itemview.findViewById(R.id.image);
				holder.userName = (TextView) itemview.findViewById(R.id.title);
				itemview.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) itemview.getTag();
			PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(hlvList.get(position).get("user_id"));//根绝id查询信息
			CommonUtils.loadImageByImgLoder(holder.userIcon,pib.getAVATAR_PATH());
			holder.userName.setText(ContactDao.getInstance().getPersonName(hlvList.get(position).get("user_id")));
		    return itemview;
		}
	};

	private class ViewHolder {
		ImageView userIcon;
		TextView userName;
	}

	private void initView() {
		naviView = findViewById(R.id.discuss_member_navigator);
		listview = (ListView) findViewById(R.id.add_discuss_member_vlist);
		hlv = (HorizontialListView) findViewById(R.id.add_discuss_member_list);
		search_button = (Button) findViewById(R.id.add_discuss_member_search);
		apply = (LinearLayout) findViewById(R.id.add_discuss_member_applying);
		back = (ImageView) findViewById(R.id.add_discuss_member_back);
		discuss_numbers = (TextView) findViewById(R.id.add_discuss_member_numbers);

		search_button.setOnClickListener(this);
		apply.setOnClickListener(this);
		back.setOnClickListener(this);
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

	/*
	 * 获取讨论组创建者id
	 */
	private String getCreatorID() {
		String creator_id = "";
		try {
			creator_id = DiscussinfoDao.getInstance()
					.selectDiscussInfo(discuss_id).getManagerid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return creator_id;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_discuss_member_back:
			finish();
			break;
		// The "reg" extra tells SearchPeopleActivity the search is for adding discussion members.
		case R.id.add_discuss_member_search:
			Intent searchIntent = new Intent();
			ComponentName component = new ComponentName(getApplication(),
					SearchPeopleActivity.class);
			searchIntent.setComponent(component);
			searchIntent.putExtra("reg", "add_discuss_member");
			startActivity(searchIntent);
			break;
		case R.id.add_discuss_member_applying:
			// With no picks the tap does nothing; otherwise the dialog stays up until a response
			// handler dismisses it.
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
				AddDiscussMember();// 添加讨论组成员
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the form built by initAddDiscussPostParams; the outcome arrives later in
	 * responseHandler.
	 */
	private void AddDiscussMember() {
		ahttpClient.post(getApplication(),
				"http://open-api.eim.example/Discuss/MemberInfo/addMember",
				initAddDiscussPostParams(), responseHandler);
	}
	
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			resetProgress();
			Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with the platform default charset and must be JSON with an
			// integer "status".
			String strRes = new String(responseBody);
			try {
				int status = new JSONObject(strRes).getInt("status");
				if (status == 0) {
					EimLoger.e(TAG, "添加讨论组成员成功~~~~~~~~~~~~~~~~~~~~~~~");
					pd.setTitle("正在加载...");
					// Asks the data layer to reload discussion groups into
					// GroupDiscussionFragment's handler before this screen closes.
					EimApplication.getInstance().getDac().getDgroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);// 刷新讨论组通讯录
					Toast.makeText(getApplication(),
					R.string.suc_invitation,
					Toast.LENGTH_LONG).show();
					// Reuses the launching intent as the result; for picks "a" then "b",
					// "new_members" becomes "a,b".
					Intent intent = getIntent();
					String IDs = "";
					for(int i = 0;i < hlvList.size();i++){
						IDs += hlvList.get(i).get("user_id");
						if(i < hlvList.size() -1){
							IDs += ",";
						}
					}
					intent.putExtra("new_members", IDs);
					setResult(100, intent);
					finish();//关闭当前
				} else {
					// A non-zero status is shown with its number appended and the screen stays
					// open.
					Toast.makeText(getApplication(), "添加失败" + status, Toast.LENGTH_SHORT)
							.show();
				}
				// Reached on both status branches, so the dialog is dismissed either way; a JSON
				// parse error dismisses it in the catch.
				resetProgress();
			} catch (JSONException e) {
				e.printStackTrace();
				resetProgress();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Removes every entry whose id matches the tapped one, ignoring case, then disables apply
		// once the list is empty and refreshes the count and strip.
		String del_user_id = hlvList.get(position).get("user_id");
		Iterator<Map<String, String>> iterator = hlvList.iterator();
		while (iterator.hasNext()) {
			if (del_user_id.equalsIgnoreCase(iterator.next().get("user_id"))) {
				iterator.remove();
			}
		}
		if (hlvList.size() == 0) {
			apply.setClickable(false);
		}
		discuss_numbers.setText("(" + hlvList.size() + "个)");
		hlv_Adapter.notifyDataSetChanged();
	}

	private RequestParams initAddDiscussPostParams() {
		RequestParams params = new RequestParams();
		// Cleared first so a second apply tap rebuilds the list rather than appending; picks
		// "u1","u2","u3" give "u1,u2,u3", and a single pick gives "u1" with no comma.
		intrant_account = "";
		for (int i = 0; i < hlvList.size(); i++) {
			intrant_account += hlvList.get(i).get("user_id");
			if (i < hlvList.size() - 1) {
				intrant_account += ",";
			}
		}
		params.put("discuss_id", discuss_id);
		// "account" is the inviter, "member_id" the comma-joined invitees.
		params.put("account", inviter_account);//邀请人账号
		params.put("member_id", intrant_account);
		return params;
	}

	/**
	 * 添加选中的公司人员到待邀请列表
	 * 
	 */
	public void companyUserInfo(String id, String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", id);
		map.put("user_name", name);
		// Checks run in order: self (case-insensitive), already picked (exact match), existing
		// member (case-insensitive), then the cap; each failure toasts and leaves hlvList
		// unchanged.
		if (!id.equalsIgnoreCase(uid)) {
			for (int i = 0; i < hlvList.size(); i++) {
				if (map.get("user_id").equals(hlvList.get(i).get("user_id"))) {
					Toast.makeText(getApplication(),
							R.string.join_same_person, Toast.LENGTH_LONG).show();
					return;
				}
			}
			for(int i = 0;i < membersID.length;i++){//判断是否是原有成员
				if(map.get("user_id").equalsIgnoreCase(membersID[i])){
					Toast.makeText(getApplication(),
							R.string.join_same_person, Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (hlvList.size() >= GROUPNUMBERS) {
				Toast.makeText(getApplication(),
						R.string.join_friend_toast, Toast.LENGTH_LONG)
						.show();
				return;
			}
			hlvList.add(map);
			// Always true right after an add, so apply becomes clickable.
			if (hlvList.size() > 0) {
				apply.setClickable(true);
			}
			discuss_numbers.setText("(" + hlvList.size() + "个)");// 设置讨论组已添加人数
	        hlv_Adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getApplication(), R.string.join_self_todiscuss,
					Toast.LENGTH_LONG).show();
		}
	}

	private void resetProgress() {
		// Null-guarded because both response callbacks and the JSON catch call this.
		if (pd != null) {
			pd.dismiss();
		}
	}
}
