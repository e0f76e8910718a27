/*
 * Displays a discussion group's members in a grid and lets the user manage the group. Member ids
 * are fetched from the server; all of them are kept in idList and the visible subset in
 * idShowList, with a "-1" placeholder added as an add tile only when the current user is the
 * creator. Collapsed, the grid holds ten tiles in total, and the narrow_layout row expands or
 * trims the list in place. Pin and do-not-disturb switches are saved through SettingConfig, while
 * dismiss, quit and member removal are confirmed in dialogs and posted to the server, each with
 * its own response handler. getCreatorID re-reads creator status from DiscussinfoDao every time it
 * is checked.
 */
package com.miretor.eim.contact.activity;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.ExportCommunicateNewActivity;
import com.miretor.eim.chat.SearchCommunicateActivity;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.eimview.MyGridView;
import com.miretor.eim.eimview.RoundImageViewByXfermode;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.setting.SettingConfig;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;
import com.miretor.eim.utils.xml.ErrorCodeManager;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明: 讨论组详细信息界面
 */
public class DiscussDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Log tag passed to EimLoger by the response handlers.
	 */
	protected static final String TAG = "DiscussDetailsActivity";

	/**
	 * Used as the "tag" extra and request code for ChangeNameActivity, compared with the result
	 * code in onActivityResult, and passed as the last argument to every SettingConfig read and
	 * write here.
	 */
	private final int UTAID = 18;

	/**
	 * Do-not-disturb values written by dealSay; initStatusDisturb reads 0 as the off state.
	 */
	private final static int CLOSE = 0;

	private final static int OPEN = 1;

	/**
	 * Half the collapsed tile limit: while collapsed the grid shows at most NUMBERS * 2 = 10
	 * tiles. That is nine members plus the add tile for the creator, or ten members for anyone
	 * else.
	 */
	private final int NUMBERS = 5;

	/**
	 * Grid position of the member whose removal was last confirmed. delResponseHandler removes
	 * that index from both lists; the value stays -1 until a removal is confirmed.
	 */
	private int station = -1;

	/**
	 * Both start as the stored SPU_UID. uid drives every creator check, and operate_account is
	 * sent as creator_id when a member is removed.
	 */
	private String uid = "" , operate_account = "";

	/**
	 * True while the grid lists every member, false while it is trimmed to the collapsed limit.
	 */
	private boolean isOpen = false;

	private Button cancel = null;

	private MyGridView gridview = null;

	private Button discuss_quit = null;

	private TextView discuss_name_view = null;

	private TextView discuss_id_view = null;

	private ImageView change_name = null;

	private RelativeLayout narrow_layout = null;

	private ScrollView sv_discuss;

	private ImageView narrow_image = null;

	/**
	 * Reads idShowList directly, so every change to that list is followed by notifyDataSetChanged.
	 */
	public MyGridAdapter adapter = null;

	private CustomProgressDialog pd = null;

	/**
	 * Set when the loading dialog is shown and cleared by its cancel listener.
	 */
	private boolean progressShow = false;

	// 请求的讨论组成员账号
	private String discuss_ids[] = null;

	private String account = "";

	private String discuss_id = "";

	private String discuss_name = "";

	/**
	 * Holds the member id being removed, set in the confirm handler of onItemClick.
	 */
	private String remove_account = "";

	private RelativeLayout rl_search_communicate, rl_export_communicate;
	
	private RelativeLayout rl_discuss_tell, rl_switch_say;
	
	private View naviView;
	private View view;
	private RelativeLayout rl_switch_top;
	private ImageView iv_isTop_open, iv_isTop_close, iv_isSay_open,
			iv_isSay_close;
	/**
	 * Pin and do-not-disturb values cached by initStatus; the toggles later read icon visibility
	 * instead of these fields.
	 */
	private boolean isChannel;
	private int isDisturb;
	/**
	 * Both lists and the progress dialog are created before the member request is sent, because
	 * its handler fills idList and dismisses pd. The adapter is attached right after the request
	 * is posted, and initShowList calls adapter.notifyDataSetChanged, so the response must be
	 * handled after that assignment. initStatus shows the loading dialog that the member response
	 * closes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discuss_detail);
		// 保存所有讨论组成员账号的集合
		idList = new ArrayList<String>();
		// 保存在界面上显示的讨论组成员账号集合
		idShowList = new ArrayList<String>();
		pd = new CustomProgressDialog(this, "正在加载...");
		pd.setCancelable(false);

		Intent intent = getIntent();
		// 读取讨论组编号和名称
		discuss_id = intent.getStringExtra("discuss_id");
		discuss_name = intent.getStringExtra("discuss_name");
		uid = (String)SPUtils.get(this, "SPU_UID", "");
		account = uid;
		operate_account = uid;
		initView();
		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		// The same button serves to dismiss or to quit. The creator sees the dismiss label, and
		// dismissDiscuss applies the same test to pick the request.
		if (uid.equalsIgnoreCase(getCreatorID())) {
			discuss_quit.setText(R.string.dismiss_discuss);
		} else {
			discuss_quit.setText(R.string.quit_discuss);
		}
		// 先显示控件
		// 然后更新讨论组成员数据ID已经名称
		getDataFromNet();
		// 最后显示当前讨论组头像
		adapter = new MyGridAdapter();
		gridview.setAdapter(adapter);

		initStatus();
	}

	/**
	 * Looks up every view, routes row clicks to onClick and grid taps to onItemClick, and fills
	 * the name and id labels from the intent extras read just before.
	 */
	private void initView() {
		naviView = findViewById(R.id.discuss_detail_navigator);
		view = findViewById(R.id.ll_channel);
		rl_search_communicate = (RelativeLayout) findViewById(R.id.rl_search_communicate);
		rl_export_communicate = (RelativeLayout) findViewById(R.id.rl_export_communicate);
		rl_discuss_tell  = (RelativeLayout) findViewById(R.id.rl_discuss_tell);
		cancel = (Button) findViewById(R.id.discuss_detail_cancel);
		gridview = (MyGridView) findViewById(R.id.discuss_detail_gridView);
		discuss_quit = (Button) findViewById(R.id.dismiss_discuss);
		sv_discuss = (ScrollView) findViewById(R.id.sv_discuss);
		discuss_name_view = (TextView) findViewById(R.id.discuss_detail_name);
		discuss_id_view = (TextView) findViewById(R.id.tv_set_discuss_id);
		change_name = (ImageView) findViewById(R.id.discuss_right_narrow);
		rl_switch_top = (RelativeLayout) findViewById(R.id.rl_switch_top);
		iv_isTop_open = (ImageView) findViewById(R.id.iv_switch_open_top);
		iv_isTop_close = (ImageView) findViewById(R.id.iv_switch_close_top);
		rl_switch_say = (RelativeLayout) findViewById(R.id.rl_switch_say);
		iv_isSay_open = (ImageView) findViewById(R.id.iv_switch_open_say);
		iv_isSay_close = (ImageView) findViewById(R.id.iv_switch_close_say);
		
		narrow_layout = (RelativeLayout) findViewById(R.id.discuss_narrow_layout);
		narrow_image = (ImageView) findViewById(R.id.discuss_narrow);
		narrow_layout.setOnClickListener(this);
		rl_switch_top.setOnClickListener(this);
		rl_switch_say.setOnClickListener(this);
		rl_discuss_tell.setOnClickListener(this);
		discuss_name_view.setText(discuss_name);
		discuss_id_view.setText(discuss_id);
		cancel.setOnClickListener(this);
		change_name.setOnClickListener(this);
		discuss_quit.setOnClickListener(this);
		sv_discuss.setOnClickListener(this);
		rl_search_communicate.setOnClickListener(this);
		rl_export_communicate.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
	}

	/**
	 * Appends to idShowList rather than rebuilding it; on the load path the list starts empty.
	 * Example with 12 members: a collapsed creator sees members 0 to 8 plus the add tile and the
	 * expand row; a non-creator sees members 0 to 9; with isOpen set both see all 12. With 9 or
	 * fewer members (10 for non-creators) the expand row is hidden and everything is shown.
	 */
	private void initShowList(ArrayList<String> list) {
		// 判断当前操作人是否为创建者，特殊处理-1元素
		if (uid.equals(getCreatorID())) {
			idShowList.remove("-1");
			if (list.size() > NUMBERS * 2 - 1) {
				narrow_layout.setVisibility(View.VISIBLE);
				if (isOpen) {
					for (int i = 0; i < list.size(); i++) {
						idShowList.add(list.get(i));
					}
				} else {
					for (int i = 0; i < NUMBERS * 2 - 1; i++) {
						idShowList.add(list.get(i));
					}
				}
			} else {
				narrow_layout.setVisibility(View.GONE);
				for (int i = 0; i < list.size(); i++) {
					idShowList.add(list.get(i));
				}
			}
			idShowList.add("-1");
		} else {
			if (list.size() > NUMBERS * 2) {
				narrow_layout.setVisibility(View.VISIBLE);
				if (isOpen) {
					for (int i = 0; i < list.size(); i++) {
						idShowList.add(list.get(i));
					}
				} else {
					for (int i = 0; i < NUMBERS * 2; i++) {
						idShowList.add(list.get(i));
					}
				}
			} else {
				narrow_layout.setVisibility(View.GONE);
				for (int i = 0; i < list.size(); i++) {
					idShowList.add(list.get(i));
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the manager id from the group's local DiscussinfoDao record, and an empty manager id
	 * makes the current user the creator. Any exception is printed and the initial value is
	 * returned.
	 */
	private String getCreatorID() {
		String creator_id = "";
		try {
			creator_id = DiscussinfoDao.getInstance()
					.selectDiscussInfo(discuss_id).getManagerid();
			if ("".equals(creator_id)) {
				creator_id = uid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return creator_id;
	}

	/**
	 * The loading dialog is shown first so it stays up while the member request from onCreate is
	 * in flight. The two switch rows are then set from stored settings.
	 */
	private void initStatus() {
		Quest();
		initStatusChannel();
		initStatusDisturb();
	}
	
	/**
	 * 显示加载对话框
	 */
	private void Quest() {
		// pd was made non-cancelable in onCreate; the listener still clears progressShow if the
		// dialog is cancelled.
		progressShow = true;
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.show();
	}
	
	/**
	 * Any stored value other than 0 shows the open icon, so the pair matches what dealSay wrote
	 * (OPEN is 1, CLOSE is 0).
	 */
	private void initStatusDisturb() {
		isDisturb = SettingConfig.getInstance().getConfigDisturb(discuss_id,UTAID);
		if (isDisturb == 0) {// 0为关闭
			iv_isSay_open.setVisibility(View.INVISIBLE);
			iv_isSay_close.setVisibility(View.VISIBLE);
		} else {
			iv_isSay_open.setVisibility(View.VISIBLE);
			iv_isSay_close.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the open icon when the group is stored as pinned, otherwise the close icon. dealTop
	 * later toggles by reading this icon's visibility.
	 */
	private void initStatusChannel() {
		isChannel = SettingConfig.getInstance().getGroupMsgTop(discuss_id,
				UTAID);
		if (isChannel) {
			iv_isTop_open.setVisibility(View.VISIBLE);
			iv_isTop_close.setVisibility(View.INVISIBLE);
		} else {
			iv_isTop_open.setVisibility(View.INVISIBLE);
			iv_isTop_close.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests the full member list for discuss_id with update_time 0. The reply goes to
	 * dataResponseHandler, which fills idList and builds the grid.
	 */
	private void getDataFromNet() {
		RequestParams params = new RequestParams();
		params.put("discuss_id", discuss_id);
		params.put("update_time", 0);
		mHttpClient.post(getApplication(),
				"http://api.service.example/Discuss/MemberInfo/getMemberListInfoByDiscussid", params,
				dataResponseHandler);
	}

	/**
	 * Expects idShowList to already hold the newly appended members and no "-1". Example: a
	 * collapsed creator showing 8 members adds 3, giving 11; the loop removes indices 10 and 9,
	 * leaving 9, and "-1" becomes the tenth tile. When expanded nothing is trimmed; only the
	 * expand row's visibility changes.
	 */
	private void freshUI(ArrayList<String> idShowList) {
		if (uid.equals(getCreatorID())) {
			// 在创建者的情况下，增加扩展适配器按钮
			if (idShowList.size() > NUMBERS * 2 - 1) {
				// 根据isOpen的状态重新绘制列表
				narrow_layout.setVisibility(View.VISIBLE);
				if (!isOpen) {
					// 从末尾开始删除超出显示上限的元素
					for (int i = idShowList.size() - 1; i >= NUMBERS * 2 - 1; i--) {
						idShowList.remove(i);
					}
				}
			} else {
				narrow_layout.setVisibility(View.GONE);
			}
			idShowList.add("-1");
		} else {
			// 在非创建者的情况下，正常处理
			if (idShowList.size() > NUMBERS * 2) {
				narrow_layout.setVisibility(View.VISIBLE);
				if (!isOpen) {
					for (int i = idShowList.size() - 1; i >= NUMBERS * 2; i--) {
						idShowList.remove(i);
					}
				}
			} else {
				narrow_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles every row registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discuss_detail_cancel:
			finish();
			break;
		case R.id.discuss_narrow_layout:
			// Collapsing removes members past the visible limit by value, starting at idList index
			// 9 for the creator and 10 otherwise, so the trailing "-1" stays in place. Expanding
			// removes "-1", appends the rest of idList and re-adds "-1" last. Both rely on
			// idShowList holding the first visible members of idList in the same order.
			if (isOpen) {
				if (uid.equals(getCreatorID())) {
					for (int i = NUMBERS * 2 - 1; i < idList.size(); i++) {
						idShowList.remove(idList.get(i));
					}
				} else {
					for (int i = NUMBERS * 2; i < idList.size(); i++) {
						idShowList.remove(idList.get(i));
					}
				}
				isOpen = false;
				adapter.notifyDataSetChanged();
				if (!isOpen) {
					narrow_image.setBackgroundResource(R.drawable.down_narrow);
				}
			} else {
				if (uid.equals(getCreatorID())) {
					idShowList.remove("-1");
					for (int i = NUMBERS * 2 - 1; i < idList.size(); i++) {
						idShowList.add(idList.get(i));
					}
					idShowList.add("-1");
				} else {
					for (int i = NUMBERS * 2; i < idList.size(); i++) {
						idShowList.add(idList.get(i));
					}
				}
				isOpen = true;
				adapter.notifyDataSetChanged();
				if (isOpen) {
					narrow_image.setBackgroundResource(R.drawable.up_narrow);
				}
			}
			break;
		case R.id.rl_discuss_tell:
			// Only the creator can open the rename screen. The new name comes back through
			// onActivityResult with result code UTAID.
			if (uid.equalsIgnoreCase(getCreatorID())) {
				Intent intent = new Intent(this, ChangeNameActivity.class);
				intent.putExtra("tag", UTAID);
				intent.putExtra("discuss_id", discuss_id);
				startActivityForResult(intent, UTAID);
			}
			break;
		case R.id.rl_switch_top:
			dealTop();
			break;
		case R.id.rl_switch_say:
			dealSay();
			break;
		// Search and export both receive the group id, the group name and type 2.
		case R.id.rl_search_communicate:
			Intent intentSearch = new Intent(getApplication(), SearchCommunicateActivity.class);
			intentSearch.putExtra("discuss_id", discuss_id);
			intentSearch.putExtra("discuss_name", discuss_name);
			intentSearch.putExtra("type", 2);
			startActivity(intentSearch);
			break;
		case R.id.rl_export_communicate:
			Intent intentExport = new Intent(getApplication(), ExportCommunicateNewActivity.class);
			intentExport.putExtra("discuss_id", discuss_id);
			intentExport.putExtra("discuss_name", discuss_name);
			intentExport.putExtra("type", 2);
			startActivity(intentExport);
			break;
		case R.id.dismiss_discuss:
			dismissDiscuss();
			break;
		default:
			break;
		}

	}

	/**
	 * For the creator, confirming posts a delete of the whole group, handled by responseHandler.
	 * For anyone else, confirming posts an exit for their own account, handled by
	 * removeResponseHandler. "否" only closes the dialog.
	 */
	private void dismissDiscuss() {
		if (uid.equals(getCreatorID())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("您确定要解散此讨论组吗?");
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 解散讨论组
					RequestParams params = new RequestParams();
					params.put("creator_id", account);
					params.put("discuss_id", discuss_id);
					mHttpClient.post(getApplication(),
							"http://api.service.example/Discuss/BasicInfo/delDiscuss", params,
							responseHandler);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("您确定要退出此讨论组吗?");
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String creator_id = uid;
					// These locals shadow the fields, so quitting leaves the remove_account field
					// unchanged.
					String remove_account = uid;
					RequestParams params = new RequestParams();
					params.put("discuss_id", discuss_id);
					params.put("account", remove_account);
					mHttpClient.post(getApplication(),
							"http://api.service.example/Discuss/MemberInfo/exitDiscuss", params,
							removeResponseHandler);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	/**
	 * 增加讨论组成员
	 */
	private void addDiscussMember() {
		// Passes every current id from idList as the discuss_member_ids extra. The chosen ids come
		// back in onActivityResult with result code 100. The two EimApplication static fields are
		// set before the screen starts.
		Intent addIntent = new Intent(getApplication(),
				AddDiscussMemberActivity.class);
		EimApplication.state = false;
		EimApplication.loadTag = 5;
		String discussIDs[] = new String[idList.size()];
		for (int i = 0; i < idList.size(); i++) {
			discussIDs[i] = idList.get(i);
		}
		addIntent.putExtra("discuss_member_ids", discussIDs);
		addIntent.putExtra("discuss_id", discuss_id);
		addIntent.putExtra("discuss_name", discuss_name);
		startActivityForResult(addIntent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 修改讨论组名称
		if (resultCode == UTAID) {
			// Branches on resultCode rather than requestCode and reads data directly, so both
			// codes must arrive with an intent: UTAID carries new_name and 100 carries
			// new_members.
			String new_name = data.getStringExtra("new_name");
			discuss_name_view.setText(new_name);
		}

		// 增加讨论组成员通知
		// 根据返回的人员编码刷新列表
		if (resultCode == 100) {
			String new_memberIDs = data.getStringExtra("new_members");
			updateGridData(new_memberIDs);
		}
	}

	/**
	 * 增加讨论组成员，刷新展示数据
	 */
	private void updateGridData(String ids) {
		// ids is comma-separated; for example "a,b" appends two members to both lists. "-1" is
		// removed first so new members land before it. freshUI then trims to the collapsed limit
		// and restores the add tile for the creator.
		String strArr[] = ids.split(",");
		for (int i = 0; i < strArr.length; i++) {
			idList.add(strArr[i]);
		}
		idShowList.remove("-1");
		for (int i = 0; i < strArr.length; i++) {
			idShowList.add(strArr[i]);
		}
		// 重新更新idShowList
		freshUI(idShowList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The open icon's visibility is the current state. If it is hidden the group becomes pinned,
	 * otherwise unpinned, and the new value is saved at once.
	 */
	private void dealTop() {
		int visibleStatu = iv_isTop_open.getVisibility();
		if (visibleStatu == View.INVISIBLE) {
			iv_isTop_open.setVisibility(View.VISIBLE);
			iv_isTop_close.setVisibility(View.INVISIBLE);
			SettingConfig.getInstance().setGroupMsgTop(discuss_id, true, UTAID);
		} else {
			iv_isTop_open.setVisibility(View.INVISIBLE);
			iv_isTop_close.setVisibility(View.VISIBLE);
			SettingConfig.getInstance()
					.setGroupMsgTop(discuss_id, false, UTAID);
		}
	}

	/**
	 * Same toggle pattern for do-not-disturb, saving OPEN (1) when switching on and CLOSE (0) when
	 * switching off.
	 */
	private void dealSay() {
		int visibleStatu = iv_isSay_open.getVisibility();
		if (visibleStatu == View.INVISIBLE) {
			iv_isSay_open.setVisibility(View.VISIBLE);
			iv_isSay_close.setVisibility(View.INVISIBLE);
			SettingConfig.getInstance()
					.setConfigDisturb(discuss_id, OPEN, UTAID);
		} else {
			iv_isSay_open.setVisibility(View.INVISIBLE);
			iv_isSay_close.setVisibility(View.VISIBLE);
			SettingConfig.getInstance().setConfigDisturb(discuss_id, CLOSE,
					UTAID);
		}
	}

	/**
	 * 讨论组成员账号集合
	 */
	private ArrayList<String> idList = null;

	/**
	 * The visible subset of idList in the same order, with "-1" appended as the creator's add
	 * tile. Member tiles share idList's indices, which delResponseHandler relies on when removing
	 * by position.
	 */
	private ArrayList<String> idShowList = null;

	/**
	 * gridview 适配器
	 */
	class MyGridAdapter extends BaseAdapter {

		/**
		 * Counts and items follow idShowList's current contents.
		 */
		@Override
		public int getCount() {
			return idShowList.size();
		}

		@Override
		public Object getItem(int position) {
			return idShowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new item view for each position. The "-1" entry becomes the add tile; any
		 * other id is looked up in ContactDao for its avatar path and display name.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemview = LayoutInflater.from(getApplication()).inflate(
					R.layout.gridview_item, null);
			RoundImageViewByXfermode icon = (RoundImageViewByXfermode) itemview
					.findViewById(R.id.grid_item_image);
			TextView text = (TextView) itemview
					.findViewById(R.id.grid_item_text);
			if (idShowList.get(position).equals("-1")) {
				text.setText("添加");
				icon.setImageDrawable(EimApplication.getInstance().getResources().getDrawable(R.drawable.add_number_new));
			} else {
				PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(
						idShowList.get(position));
				CommonUtils.loadImageByImgLoder(icon, pib.getAVATAR_PATH());
				text.setText(ContactDao.getInstance().getPersonName(
						idShowList.get(position)));
			}

			return itemview;
		}

	}

	/**
	 * Acts only when the current user is the creator and the tapped tile is not the creator's own.
	 * The add tile opens the member picker, and any other tile asks for confirmation first.
	 * Removal is wired to the negative button labelled "确定"; the positive button labelled "取消"
	 * only closes the dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// 只有 创建者才能进行该项操作（"-1"不是创建者操作的时候，不显示该特殊图片）
		if (uid.equals(getCreatorID())
				&& !idShowList.get(position).equals(getCreatorID())) {
			// 增加讨论组成员逻辑
			if (idShowList.get(position).equals("-1")) {
				addDiscussMember();
			} else {
				String member_name = ContactDao.getInstance().getPersonName(
						idList.get(position));
				AlertDialog.Builder builder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("删除成员");
				builder.setMessage("将" + member_name + "从讨论组中删除");
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The asynchronous post returns before its response arrives, so station is
						// set before delResponseHandler reads it. flag "2" is sent as is.
						remove_account = idShowList.get(position);
						String flag = "2";
						mHttpClient.post(
								getApplication(),
								"http://api.service.example/Discuss/MemberInfo/removeMember",
								initDelDiscussMemParams(remove_account, flag),
								delResponseHandler);
						station = position;
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}

	}

	/**
	 * The request carries operate_account as creator_id, plus the group, the member and the flag.
	 */
	protected RequestParams initDelDiscussMemParams(String remove_account,
			String flag) {
		RequestParams params = new RequestParams();
		params.put("creator_id", operate_account);
		params.put("discuss_id", discuss_id);
		params.put("member_id", remove_account);
		params.put("flag", flag);
		return params;
	}

	/**
	 * 重置Progress
	 */
	private void resetProgress() {
		// dataResponseHandler calls this on success, on a JSON error and on network failure, so
		// the loading dialog closes on each of those paths.
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Status 0 means success: each entry of data.list adds its user_id to idList in server order,
	 * then initShowList builds the grid. Any other status leaves the grid empty. The dialog closes
	 * either way, and a parse error is printed before it closes.
	 */
	AsyncHttpResponseHandler dataResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					EimLoger.e(TAG, "获取讨论组成员ID成功~~~~~~~~~~~~~~~~~~~~~");
					pd.setTitle("正在加载...");
					JSONArray dataArr = jsonRes.getJSONObject("data")
							.getJSONArray("list");
					String[] ids = new String[dataArr.length()];
					for (int i = 0; i < ids.length; i++) {
						ids[i] = dataArr.getJSONObject(i).getString(
								"user_id");
						idList.add(ids[i]);
					}
					initShowList(idList);
				}
				resetProgress();
			} catch (JSONException e) {
				e.printStackTrace();
				resetProgress();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			resetProgress();
			Toast toast = Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT);
			toast.show();
		}
	};
	/**
	 * 解散讨论组返回结果
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		// On status 0 the group's last-chat entry is deleted locally. For every status the group
		// list is refreshed through GroupDiscussionFragment.instance and the screen returns to
		// MainActivity; a non-zero status also shows ErrorCodeManager's text. A parse error is
		// only printed, so the screen stays open.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					EimLoger.e(TAG, "解散讨论组成功~~~~~~~~~~~~~~~~~~~~~~~");
					Toast toast = Toast.makeText(getApplication(),
							R.string.dismiss_discuss_success, Toast.LENGTH_LONG);
					toast.show();
					MessageDao md = new MessageDao(
							EimApplication.getInstance());
					md.deleteLatestChat(discuss_id);
					// 同步讨论组数据
					EimApplication.getInstance()
							.getDac()
							.getDgroupsInfoFromNet(
									GroupDiscussionFragment.instance.gdHandler);
					Intent intent = new Intent(getApplication(),
							MainActivity.class);
					startActivity(intent);
					DiscussDetailsActivity.this.finish();
				} else {
					// 同步讨论组数据
					EimApplication.getInstance()
							.getDac()
							.getDgroupsInfoFromNet(
									GroupDiscussionFragment.instance.gdHandler);
					Intent intent = new Intent(getApplication(),
							MainActivity.class);
					startActivity(intent);
					DiscussDetailsActivity.this.finish();
					Toast toast2 = Toast.makeText(getApplication(),
							ErrorCodeManager.checkErrorCode(status),
							Toast.LENGTH_SHORT);
					toast2.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Toast toast1 = Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT);
			toast1.show();
		}
	};

	/**
	 * 退出讨论组返回结果
	 */
	AsyncHttpResponseHandler removeResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Toast toast1 = Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_LONG);
			toast1.show();
		}

		// Mirrors the dismiss handler. Status 0 removes the local last-chat entry and shows
		// success. Every status refreshes the group list and returns to MainActivity, and a
		// non-zero status shows the mapped error text.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			try {
				JSONObject jsonObject = new JSONObject(strRes);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					EimLoger.e(TAG, "讨论组成员退出成功~~~~~~~~~~~~~~~~~~~~~~~~");
					Toast toast = Toast.makeText(getApplication(),
							R.string.quit_result_suc, Toast.LENGTH_LONG);
					toast.show();
					MessageDao md = new MessageDao(
							EimApplication.getInstance());
					md.deleteLatestChat(discuss_id);
					// 同步讨论组数据
					EimApplication.getInstance()
							.getDac()
							.getDgroupsInfoFromNet(
									GroupDiscussionFragment.instance.gdHandler);
					// 退出讨论组，关闭该界面，返回到主界面
					Intent intent = new Intent(getApplication(),
							MainActivity.class);
					startActivity(intent);
					DiscussDetailsActivity.this.finish();
				} else {
					// 同步讨论组数据
					EimApplication.getInstance()
							.getDac()
							.getDgroupsInfoFromNet(
									GroupDiscussionFragment.instance.gdHandler);
					// 退出讨论组，关闭该界面，返回到主界面
					Intent intent = new Intent(getApplication(),
							MainActivity.class);
					startActivity(intent);
					DiscussDetailsActivity.this.finish();
					Toast toast2 = Toast.makeText(getApplication(),
							ErrorCodeManager.checkErrorCode(status),
							Toast.LENGTH_SHORT);
					toast2.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	AsyncHttpResponseHandler delResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			try {
				JSONObject jsonObject = new JSONObject(strRes);
				int status = jsonObject.getInt("status");
				// Removing index station from both lists works because a visible member has the
				// same index in idShowList as in idList.
				if (status == 0) {
					EimLoger.e(TAG, "删除讨论组成员成功~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					Toast toast = Toast.makeText(getApplication(),
							R.string.del_result_suc, Toast.LENGTH_LONG);
					toast.show();
					// 同步讨论组数据
					EimApplication.getInstance()
							.getDac()
							.getDgroupsInfoFromNet(
									GroupDiscussionFragment.instance.gdHandler);
					// 重新处理数据
					idList.remove(station);
					idShowList.remove(station);
					// When expanded, only the expand row may need hiding once the count reaches
					// the limit. When collapsed, the next hidden member fills the last slot.
					// Example: a creator with 12 members sees members 0 to 8 plus "-1" and removes
					// position 3, leaving 11 members with 8 visible. "-1" is taken off,
					// idList.get(8), formerly the tenth member, is appended, and "-1" is restored.
					if (isOpen) {
						if (uid.equals(getCreatorID())) {
							// 在创建者的情况下
							if (idList.size() <= NUMBERS * 2 - 1) {
								narrow_layout.setVisibility(View.GONE);
							}
						} else {
							// 当前用户不是创建者
							if (idList.size() <= NUMBERS * 2) {
								narrow_layout.setVisibility(View.GONE);
							}
						}
					} else {
						if (uid.equals(getCreatorID())) {
							// 在创建者的情况下
							if (idList.size() <= NUMBERS * 2 - 1) {
								narrow_layout.setVisibility(View.GONE);
							}
							idShowList.remove("-1");
							if (idShowList.size() < NUMBERS * 2 - 1
									&& idList.size() >= NUMBERS * 2 - 1) {
								idShowList.add(idList.get(NUMBERS * 2 - 2));
							}
							idShowList.add("-1");
						} else {
							// 当前用户不是创建者
							if (idList.size() <= NUMBERS * 2) {
								narrow_layout.setVisibility(View.GONE);
							}
							if (idShowList.size() < NUMBERS * 2
									&& idList.size() >= NUMBERS * 2) {
								idShowList.add(idList.get(NUMBERS * 2 - 1));
							}
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					// Here the raw status number follows the failure text instead of going through
					// ErrorCodeManager.
					Toast toast = Toast.makeText(getApplication(), "删除失败"
							+ status, Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Toast toast1 = Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT);
			toast1.show();
		}
	};

	/**
	 * Pairs the avatar and label views of one grid item.
	 */
	private class ViewHolder {
		RoundImageViewByXfermode icon;
		TextView text;
	}
}
