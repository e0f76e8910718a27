/*
 * Lets the user pick people in a dialog and hands them back to the owning activity as one
 * "names&ids" string. onCreate builds a checkbox tree adapter over ColleagueFragment's node lists
 * and seeds its checkList with the ids after the '&' in resulUsers. Both the search icon and the
 * confirm button first run selectedResults. That method merges still-checked preselected people,
 * the ids in onlineusers and the ticked tree leaves into returnMsg. The search icon then opens
 * SearchPeopleActivity with onlineusers, while confirm passes returnMsg to getUserData and
 * dismisses; initUsersID swaps in a new id list and refreshes the list through searchHdndler.
 */
package com.miretor.eim.oa.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.activity.SearchPeopleActivity;
import com.miretor.eim.contact.adapter.Node;
import com.miretor.eim.contact.adapter.OaTreeAdapter;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.home.ContentFragment;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchPersonDlg extends Dialog {

	/**
	 * Set in onCreate to the dialog created last; the confirm handler dismisses through this field
	 * rather than through its own dialog.
	 */
	public static SearchPersonDlg instance = null;
	private BaseFragmentActivity aty = null;
	private static final String TAG = "OaPeopleListActivity";
	private ListView oa_seleclt_person_list = null;
	private OaTreeAdapter cgAdapter = null;
	private Button searchSureBtn = null;
	/**
	 * Holds "name1,name2&id1,id2" once selectedResults finds at least one person; otherwise it
	 * keeps its previous value, initially empty, which is what getUserData then receives.
	 */
	private String returnMsg = "";
	private String backId = "";
	private String backName = "";
	private View naviView = null;
	private ImageView search_msg = null;
	/**
	 * Expected as names, then '&', then ids, each part split by CommonUtils.getUsers, with names
	 * and ids matched by position.
	 */
	private String resulUsers = "";
	/**
	 * Ids sent to the search screen and added to every result; initUsersID replaces this list.
	 */
	private ArrayList<String> onlineusers = new ArrayList<String>();

	/**
	 * Keyed by user id, so a person picked from several sources appears once. Entries are
	 * cleared at the start of every call to selectedResults.
	 */
	private HashMap selectIds = new HashMap();

	private View.OnClickListener search = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Run first so returnMsg is current; a failure is only printed and the search
				// screen still opens.
				selectedResults();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intentSearch = new Intent(getContext(), SearchPeopleActivity.class);
			intentSearch.putExtra("reg", "oa");
			intentSearch.putStringArrayListExtra("users", onlineusers);
			getContext().startActivity(intentSearch);
		}
	};

	public SearchPersonDlg(BaseFragmentActivity context) {
		super(context);
		aty = context;
	}

	public SearchPersonDlg(BaseFragmentActivity context, int theme, OaTreeAdapter adpter) {
		super(context, theme);
		aty = context;
		cgAdapter = adpter;
	}

	public SearchPersonDlg(BaseFragmentActivity context, int theme, String resultStr) {
		super(context, theme);
		aty = context;
		resulUsers = resultStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_person);
		instance = SearchPersonDlg.this;
		oa_seleclt_person_list = (ListView) findViewById(R.id.oa_seleclt_person_list);
		searchSureBtn = (Button) findViewById(R.id.searchSure_Btn);
		naviView = findViewById(R.id.search_person_navigator);
		search_msg = (ImageView) findViewById(R.id.search_msg);
		search_msg.setOnClickListener(search);
		ChangeSkin.getInstance().setNaviBackground(aty, naviView);

		searchSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If selectedResults throws, getUserData still receives whatever returnMsg
					// held before.
					selectedResults();
				} catch (Exception e) {
					e.printStackTrace();
				}
				aty.getUserData(returnMsg);
				instance.dismiss();
			}
		});
		// getAdapter dereferences ColleagueFragment.instance and ContentFragment.instance, so if
		// either is null the error is logged and the list stays without an adapter. The adapter
		// must be set before setSourceData fills checkList, because selectedResults later reads it
		// back from the list.
		try {
			cgAdapter = getAdapter();
			cgAdapter.clearSeletedNodes();
			oa_seleclt_person_list.setAdapter(cgAdapter);
			setSourceData("");
			cgAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Log.e("SearchPersonDlg", "获取选择联系人Adapter数据失败");
			e.printStackTrace();
		}
	}

	/**
	 * 种子数据(原始数据)str
	 **/
	public void setSourceData(String str) {
		Log.i(TAG, "原数据str:" + str);
		// Both branches parse the same way: a non-empty str first replaces resulUsers, an empty
		// one reuses the stored value. For "A,B&u1,u2" the text after the first '&' is "u1,u2",
		// which CommonUtils.getUsers turns into ids added to checkList. Without '&' nothing is
		// added.
		if (!TextUtils.isEmpty(str)) {
			resulUsers = str;
			if (!"".equals(resulUsers)) {
				int length = resulUsers.length();
				if (CommonUtils.containsAny(resulUsers, "&")) {
					String _in_exeuserid = resulUsers.substring(resulUsers.indexOf("&") + 1, length);
					try {
						String[] userid = CommonUtils.getUsers(_in_exeuserid);

						for (int i = 0; i < userid.length; i++) {
							cgAdapter.checkList.add(userid[i]);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (!"".equals(resulUsers)) {
				int length = resulUsers.length();
				if (CommonUtils.containsAny(resulUsers, "&")) {
					String _in_exeuserid = resulUsers.substring(resulUsers.indexOf("&") + 1, length);
					try {
						String[] userid = CommonUtils.getUsers(_in_exeuserid);

						for (int i = 0; i < userid.length; i++) {
							cgAdapter.checkList.add(userid[i]);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Built with the looper of the thread that constructs the dialog, so message 0 from
	 * initUsersID redraws the list on that thread.
	 */
	private Handler searchHdndler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				cgAdapter.notifyDataSetChanged();
				break;
			}
		};

	};

	/**
	 * 从选择结果中处理返回数据
	 * */
	private void selectedResults() throws Exception {
		StringBuilder sbUser = new StringBuilder();
		StringBuilder sbId = new StringBuilder();
		// Cleared so each call reflects only the current selection; a HashMap keyed by id lets
		// later sources overwrite earlier names for the same id.
		selectIds.clear();
		if (!"".equals(resulUsers)) {
			int length = resulUsers.length();
			if (CommonUtils.containsAny(resulUsers, "&")) {
				String _exeusername = resulUsers.substring(0, resulUsers.indexOf("&"));
				String _in_exeuserid = resulUsers.substring(resulUsers.indexOf("&") + 1, length);
				try {
					String[] username = CommonUtils.getUsers(_exeusername);
					String[] userid = CommonUtils.getUsers(_in_exeuserid);

					// A preselected pair is kept only if CommonUtils.isItEquals matches its id in
					// checkList. If there are more names than ids, userid[i] throws; the exception
					// is printed and the pairs put so far remain.
					for (int i = 0; i < username.length; i++) {
						if (CommonUtils.isItEquals(cgAdapter.checkList, userid[i])) {
							selectIds.put(userid[i], username[i]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * 从在线人员中得到选择的人.
		 * */
		for (int i = 0; i < onlineusers.size(); i++) {
			String userID = onlineusers.get(i);
			String name = ContactDao.getInstance().getPersonName(userID);
			selectIds.put(userID, name);
		}
		// Needs the adapter set in onCreate. Only leaf nodes count, with getValue as the id and
		// getDept_name as the shown name.
		List<Node> nodes = ((OaTreeAdapter) (oa_seleclt_person_list.getAdapter())).getSeletedNodes();
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);
			if (n.isLeaf()) {
				if (i == nodes.size() - 1) {
					selectIds.put(n.getValue(), n.getDept_name());
				} else {
					selectIds.put(n.getValue(), n.getDept_name());
				}
			}
		}

		// Keys and values come from one pass over the map, so positions in the two strings match.
		// For {u1=Ann, u2=Bob} this gives "Ann,Bob&u1,u2", in whatever order the HashMap yields.
		Iterator iter = selectIds.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			sbUser.append(val + ",");
			sbId.append(key + ",");
		}
		if (sbUser.length() > 0 && sbUser.length() > 0) {
			// Drops the trailing comma from each builder.
			returnMsg = sbUser.substring(0, sbUser.length() - 1) + "&" + sbId.substring(0, sbId.length() - 1);
		}
	}

	private OaTreeAdapter getAdapter() {
		List<Node> alls = new ArrayList<Node>();
		List<Node> allsCache = new ArrayList<Node>();
		// The adapter is given the fragment's own list references.
		alls = ColleagueFragment.instance.alls;
		allsCache = ColleagueFragment.instance.allsCache;

		// The global oaFlag is set before the adapter is built: -1 when ContentFragment is on
		// index 3, otherwise 1.
		if (ContentFragment.instance.index == 3) {
			EimApplication.getInstance();
			EimApplication.oaFlag = -1;
		} else {
			EimApplication.getInstance();
			EimApplication.oaFlag = 1;
		}
		OaTreeAdapter adapter = new OaTreeAdapter(aty, alls, allsCache);
		adapter.setCheckBox(true);
		adapter.setExpandedCollapsedIcon(R.drawable.tree_ec, R.drawable.tree_ex);
		adapter.setExpandLevel(0);
		return adapter;
	}

	public void initUsersID(ArrayList<String> users) throws Exception {
		// Preselected ids still ticked are carried over, since selectedResults no longer keeps them.
		for (String id : cgAdapter.checkList) {
			// Skipping ids already in either list keeps them from being added twice. The caller's
			// list itself is extended.
			if (!onlineusers.contains(id) && !users.contains(id)) {
				users.add(id);
			}
		}
		// From here onlineusers and checkList are the same list object, so a change through one
		// shows in the other. The old checkList is emptied before it is replaced.
		onlineusers = users;
		cgAdapter.checkList.clear();
		cgAdapter.checkList = users;
		searchHdndler.sendEmptyMessage(0);
	}

}
