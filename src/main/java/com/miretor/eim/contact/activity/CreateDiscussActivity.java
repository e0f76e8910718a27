/*
 * Lets the user pick up to nine colleagues into a horizontal strip and then asks the server to
 * create a discussion group with them. The field hlvList is the shared selection: companyUserInfo
 * adds to it, onItemClick removes from it, hlv_Adapter draws it, and initCreateGroupPostParams
 * turns it into request fields. Tapping the apply button shows the progress dialog and posts the
 * request. responseHandler then either opens the new group's chat and refreshes the discussion
 * list, or shows the server's error. onCreate stores the running activity in the static instance
 * so other classes can call companyUserInfo.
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
 * @ClassName: CreateDiscussActivity
 * @Description:  创建讨论组
 */
public class CreateDiscussActivity extends BaseFragmentActivity implements
        View.OnClickListener,AdapterView.OnItemClickListener {
	protected static final String TAG = "CreateDiscussActivity";
	/**
	 * Set in onCreate and not cleared in this class, so it keeps pointing at the last created
	 * screen.
	 */
	public static CreateDiscussActivity instance = null;
	/**
	 * Enforced in companyUserInfo: with nine members already chosen, the tenth add is refused with
	 * a toast. The creator is never in hlvList, so the cap does not count them.
	 */
	private final int GROUPNUMBERS = 9;//讨论组成员人数
	
	/**
	 * Sent to the chat screen as its msgType extra when a group is created.
	 */
	private String msgType="2"; //2代表讨论组类型
	private String uid = "";
	private String name ="";
	private String account ="";
	private String discuss_name="与";
	private String members = "";

	private ImageView back = null; // 返回按钮,button对象
	private Button search_button = null;//搜索按钮
	private LinearLayout apply =null;//完成按钮
	private TextView discuss_numbers =null;//讨论组内人数
	private HorizontialListView hlv = null; // 横向listview
	private boolean progressShow;// Progressdialog是否显示
	private CustomProgressDialog pd = null;
	/**
	 * Each map holds "user_id" and "user_name". Insertion order decides which two names appear in
	 * the generated topic.
	 */
	private List<Map<String, String>> hlvList = new ArrayList<Map<String, String>>(); // 横向Listview数据,每一个map都是一个人
	private ListView listview = null;// 联系人列表
	private View naviView =null;//导航栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_discuss);
		pd = new CustomProgressDialog(CreateDiscussActivity.this, "正在加载...");
		pd.setCancelable(false);
		instance = this;
		// The user name is read from a preference key prefixed with the uid, falling back to the
		// nickname key when it is empty.
		uid = (String) SPUtils.get(this, "SPU_UID", "");
		name = (String)SPUtils.get(getApplication(), uid + "SPU_USER_NAME", "");
		if("".equals(name)){
			name = (String)SPUtils.get(getApplication(), uid + "SPU_USER_NICK_NAME", "");
		} 
		// Becomes creator_id in the create request.
		account = uid;
		initView();
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		//如果HlvList的个数为0，就将申请按钮设置为false，即灰色字体
		if (hlvList.size() == 0) {
			apply.setClickable(false);
		} else {
			apply.setClickable(true);
		}
		//读取公司人员名单
		ColleagueFragment.instance.showCompanyMember(CreateDiscussActivity.this, listview);
		//绑定横向List数据
		hlv.setAdapter(hlv_Adapter);
	}

	
	/**
	* @Title: initView 
	* @Description: 初始化控件变量
	* @return void    返回类型 
	 */
	private void initView(){
		naviView = findViewById(R.id.create_discuss_navigator);
		listview= (ListView) findViewById(R.id.create_discuss_vlist);
		hlv = (HorizontialListView) findViewById(R.id.create_discuss_list);
		search_button = (Button) findViewById(R.id.discuss_search_button);
		apply =(LinearLayout) findViewById(R.id.discuss_applying);
		back = (ImageView) findViewById(R.id.create_discuss_back); 
		discuss_numbers = (TextView) findViewById(R.id.discuss_member_numbers);
		search_button.setOnClickListener(this);
		apply.setOnClickListener(this);
		back.setOnClickListener(this);
		hlv.setOnItemClickListener(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The application-wide flag is true while this screen is stopped and false again on
		// restart.
		EimApplication.state = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		EimApplication.state = false;
	}

	public void onClick(View v) {
		Intent searchIntent ;//搜索跳转的显示对象
		switch (v.getId()){
		case R.id.create_discuss_back:
			finish();//关闭该Activity
			break;
		case R.id.discuss_search_button:
			searchIntent = new Intent(getApplication(),SearchPeopleActivity.class);
			searchIntent.putExtra("reg", "create_discuss");
			startActivity(searchIntent);
			break;
		case R.id.discuss_applying:
			// An empty selection does nothing, so no request with an empty member list is ever
			// sent from here.
			if(hlvList.size()!=0){
				apply.setClickable(true);
				progressShow = true;
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						progressShow = false;
					}
				});
				pd.show();
				GreateDiscussAhtttpClient();
			}
			break;
		}
	}
	
	/**
	 * 
	 * @Description 创建讨论组-请求
	 * @return void    返回类型 
	 */
	private void GreateDiscussAhtttpClient() {
		String url ="http://open-api.eim.example/Discuss/BasicInfo/createDiscuss";
		if (hlvList.size()<1) {
			apply.setClickable(false);
		}else {
			apply.setClickable(true);
			// mHttpClient comes from the base class. The reply arrives asynchronously in
			// responseHandler, which dismisses pd.
			mHttpClient.post(getApplication(), url, initCreateGroupPostParams(),responseHandler);
		}
	}
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decodes the body with the platform default charset.
			String strRes = new String(responseBody);
			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				// Zero means success. Any other status is mapped to a message by ErrorCodeManager.
				if (status == 0) {
					EimLoger.e(TAG, "讨论组创建成功~~~~~~~~~~~~~~~~~~~");
					pd.setTitle("正在加载...");
					JSONObject data = jsonRes.getJSONObject("data");
					String discuss_topic = data.getString("discuss_topic");
					String discuss_id = data.getString("discuss_id");
					
					Intent intent = new Intent(getApplication(),ChatSkyActivity.class);
					// The new group's id is passed under "uid", so the chat screen opens the group
					// the way it opens a person, with msgType telling them apart.
					intent.putExtra("uid", discuss_id);
					intent.putExtra("name", discuss_topic);
					intent.putExtra("msgType", msgType);
					startActivity(intent);
					// Needs GroupDiscussionFragment.instance to exist; its handler receives the
					// refreshed group list.
					EimApplication.getInstance().getDac().getDgroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
					CreateDiscussActivity.this.finish();
				} else {
					Toast.makeText(getApplication(), ErrorCodeManager.checkErrorCode(status), Toast.LENGTH_SHORT).show();;
				}
				// Runs after both branches, so an error status also dismisses the dialog and
				// closes the screen.
				resetProgress();
				CreateDiscussActivity.this.finish();
			} catch (JSONException e) {
				e.printStackTrace();
				resetProgress();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A network failure keeps the selection, which allows a retry.
			resetProgress();
			Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 
	 * @Description  横向listview 绑定数据
	 */
	BaseAdapter hlv_Adapter = new BaseAdapter() {
		@Override
		public int getCount() { // 总共标签的个数
			return hlvList.size();
		}

		@Override
		public Object getItem(int position) // 每个标签对象
		{
			return hlvList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemview;
			// A view holder is created only when a row is inflated; recycled rows reuse the holder
			// stored in the tag.
			if (convertView != null) // 开始创建每一个标签界面
			{
				itemview = convertView;
			} else {
				itemview = LayoutInflater.from(getApplication()).inflate(R.layout.viewitem, null);
				ViewHolder holder = new ViewHolder();
				holder.userIcon = (ImageView) itemview.findViewById(R.id.image);
				holder.userName = (TextView) itemview.findViewById(R.id.title);
				itemview.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) itemview.getTag();
			// The avatar and the shown name both come from ContactDao by user_id, not from the
			// user_name kept in the map.
			PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(hlvList.get(position).get("user_id"));
			CommonUtils.loadImageByImgLoder(holder.userIcon, pib.getAVATAR_PATH());
			holder.userName.setText(ContactDao.getInstance().getPersonName(hlvList.get(position).get("user_id")));
			return itemview;
		}

		// 初始化view的ViewHolder
		private class ViewHolder {
			// 人名
			TextView userName;
			// 头像
			ImageView userIcon;
		}
	};

	/**
	 * 点击横向列表中的成员，将其移除
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String del_user_id = hlvList.get(position).get("user_id");
		// Removes every entry whose id matches, ignoring case. Removing through the iterator
		// avoids a ConcurrentModificationException during the loop.
		for(Iterator<Map<String, String>> it = hlvList.iterator(); it.hasNext();){
			String hlv_user_id = it.next().get("user_id");
			if(del_user_id.equalsIgnoreCase(hlv_user_id)){
				it.remove();
			}
		}
		if (hlvList.size() == 0) {
			apply.setClickable(false);
		}
		// For example, three members left shows "(3个)".
		discuss_numbers.setText("("+hlvList.size()+"个)");
		hlv_Adapter.notifyDataSetChanged();
	}
	
	/**
	 * @Description 初始化讨论组的参数
	 * @param @return
	 * @return RequestParams    params对象
	 */
	private RequestParams initCreateGroupPostParams() {
		// Reset on each call so a second tap does not append to the previous request's members and
		// topic.
		members = "";
		discuss_name = "与";
		/**
		 * 拼接成员id，以逗号分隔
		 */
		for (int i = 0; i < hlvList.size(); i++) {
			members += hlvList.get(i).get("user_id");
			if (i < hlvList.size() - 1) {
				members = members + ",";
			}
		}
		try {
			// Only the first two names go into the topic. Li, Wang and Zhao give "与Li、Wang的讨论组",
			// and a single member Li gives "与Li的讨论组". A null name is skipped.
			if (hlvList.size() >= 1 && hlvList.get(0)!=null&&hlvList.get(0).get("user_name") != null) {
				discuss_name = discuss_name + hlvList.get(0).get("user_name");
			}
			if (hlvList.size() >= 2 && hlvList.get(1)!=null&&hlvList.get(1).get("user_name") != null) {
				discuss_name = discuss_name + "、" + hlvList.get(1).get("user_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		discuss_name += "的讨论组";

		RequestParams params = new RequestParams();
		params.add("creator_id", account);
		params.add("member_id", members);
		params.add("discuss_topic", discuss_name);
		return params;
	}

	/**
	 * Called from outside this class when a colleague is chosen. It refuses the current user, an
	 * id already selected, or a full list, each with its own toast. Otherwise it adds the entry,
	 * enables apply and redraws the strip and the count.
	 */
	public void companyUserInfo(String id,String name){
		Map<String, String> datamap = new HashMap<String, String>();
		datamap.put("user_id", id);
		datamap.put("user_name", name);
		// The self check ignores case, while the duplicate check below uses exact equals.
		if (!id.equalsIgnoreCase(uid)) {
			for (int i = 0; i < hlvList.size(); i++) {
				if (datamap.get("user_id").equals(hlvList.get(i).get("user_id"))) {
					Toast.makeText(getApplication(), R.string.join_same_person,
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (hlvList.size() >= GROUPNUMBERS) {
				Toast.makeText(getApplication(), R.string.join_friend_toast,
						Toast.LENGTH_LONG).show();
				return;
			}
			hlvList.add(datamap);
			if (hlvList.size() > 0) {
				apply.setClickable(true);
			}
			discuss_numbers.setText("("+hlvList.size()+"个)");
			hlv_Adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getApplication(), R.string.join_self_todiscuss,
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 
	 * @Description 取消对话框动画
	 * @return void    返回类型 
	 */
	private void resetProgress() {
		// Guards against pd not yet being created.
		if (pd != null)
			pd.dismiss();
	}
}
