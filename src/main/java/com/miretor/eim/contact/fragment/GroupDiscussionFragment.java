/*
 * Shows the user's groups and discussion groups as an expandable list with exactly two headings,
 * built from two local tables read through GroupinfoDao and DiscussinfoDao. onCreate queues
 * LOAD_DB_INFO when both tables were read and the discussion table has rows. Otherwise it asks the
 * application's data access object to fetch both from the network with gdHandler to reply on, and
 * it queues NO_COLLEAGUE_NO_DATA for users who are not colleagues. gdHandler first forwards
 * messages that reached a replaced fragment to the current one, then closes the loading indicators
 * and acts on the code. Building the list turns the two cached bean lists into maps for the
 * adapter.
 */
package com.miretor.eim.contact.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.adapter.GDExpandableAdapter;
import com.miretor.eim.contact.bean.DbDiscussinfoBean;
import com.miretor.eim.contact.bean.DbGroupinfoBean;
import com.miretor.eim.eimview.xlview.ExpandableXListView;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomLoadView;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.xml.ErrorCodeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDiscussionFragment extends Fragment {
	private static final String TAG = "GroupDiscussionFragment";
	/**
	 * Latest created fragment; gdHandler uses it to redirect replies that reach an older one.
	 */
	public static GroupDiscussionFragment instance = null;
	private Context Fcontext;
	private CustomProgressDialog GDpd = null; // 页面加载
	private CustomLoadView mLoadView = null; // 数据获取
	private View mLoadViewLayout = null; // 数据视图
	private TextView groupDiscussion_add_text = null;
	private ExpandableXListView expandListView = null;
	public GDExpandableAdapter groupDiscussionAdapter = null;
	// 网络错误
	private static final int net_error = 6;
	// 无数据
	private static final int NO_COLLEAGUE_NO_DATA = 1;
	// 异常
	private static final int ERROR_CODE = 2;
	// 数据库加载数据
	private static final int LOAD_DB_INFO = 4;
	// 网络刷新加载数据
	private static final int LOAD_NEW_INFO = 5;

	private ArrayList<String> groupDiscussionInfoList = new ArrayList<String>();// 组名的list
	/**
	 * Index 0 holds group rows and index 1 discussion rows, matching the two headings; it is never
	 * null, so net_error tests whether it is empty.
	 */
	public ArrayList<List<Map<String, Object>>> mFub = new ArrayList<List<Map<String, Object>>>();// 子元素的list

	/**
	 * Cached table contents, set in onCreate and read again by the NO_COLLEAGUE_NO_DATA case and
	 * by setAdapter(true).
	 */
	private List<DbGroupinfoBean> dbGroupList = null;
	private List<DbDiscussinfoBean> dbDiscussionGroupList = null;

	private View fmView = null;
	private int error_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Fcontext = getActivity();
		// 滚动等待动画
		GDpd = new CustomProgressDialog(getActivity(), "正在加载...");
		try {
			if (EimApplication.getInstance().isColleague) {
				// 这时候先从数据库中获取
				dbGroupList = GroupinfoDao.getInstance().getGroupInfos();
				dbDiscussionGroupList = DiscussinfoDao.getInstance()
						.getDiscussInfos();
				// An empty discussion table forces a network fetch even when groups are cached,
				// while an empty group table with discussions present still loads from the
				// database.
				if (!"".equals(dbGroupList)&& null != dbGroupList 
						&& !"".equals(dbDiscussionGroupList) && null != dbDiscussionGroupList && dbDiscussionGroupList.size() != 0) {
					gdHandler.sendEmptyMessage(LOAD_DB_INFO);
				} else {
					EimApplication.getInstance().getDac()
							.getGroupsAndDiscussionGroupInfoFromNet(gdHandler, true);
				}
			} else {
				gdHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			}
		} catch (Exception e) {
			EimLoger.e(TAG, "获取好友结构数据异常");
			if (null != GDpd) {
				if (GDpd.isShowing()) {
					GDpd.dismiss();
				}
			}
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the friends layout and its view ids.
		fmView = inflater.inflate(R.layout.friends_fragment, container, false);
		mLoadView = (CustomLoadView) fmView.findViewById(R.id.progress);
		mLoadView.show();
		mLoadViewLayout = fmView.findViewById(R.id.list_layout);
		groupDiscussion_add_text = (TextView) fmView
				.findViewById(R.id.friends_add_text);
		expandListView = (ExpandableXListView) fmView
				.findViewById(R.id.friends_list);
		expandListView.setGroupIndicator(null);
		expandListView.setPullLoadEnable(false);
		expandListView.setPullRefreshEnable(true);
		expandListView
				.setXListViewListener(new ExpandableXListView.MXListViewListener() {
					@Override
					public void onRefresh() {
						// 当滚动到顶部之后下拉刷新 重新刷新界面 获取数据;
						GDpd.show();
						// Waits 2000 ms before the network call; a reply on gdHandler closes the
						// dialog and ends the refresh.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									expandListView.setRefreshTime(CommonUtils
											.getSYSDateStr());
									EimApplication
											.getInstance()
											.getDac()
											.getGroupsAndDiscussionGroupInfoFromNet(gdHandler, true);
								} catch (Exception e) {
									EimLoger.e(TAG, "下拉刷新获取好友结构数据异常");
									if (null != GDpd) {
										if (GDpd.isShowing()) {
											GDpd.dismiss();
										}
									}
									e.printStackTrace();
								}
							}
						}, 2000);
					}

					@Override
					public void onLoadMore() {
					}
				});
		return fmView;
	}

	public Handler gdHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 重新登录后，登录时的刷新可能在本次页面创建前发出，结果到了上次登录的页面：交给现在的页面
			if (instance != null && instance != GroupDiscussionFragment.this) {
				instance.gdHandler.sendMessage(Message.obtain(msg));
				return;
			}
			EimLoger.e("Resume","GroupDiscussionFragment=界面刷新 =  " + msg.what);
			if (null != GDpd) {
				if (GDpd.isShowing()) {
					GDpd.dismiss();
				}
			}
			if (null != mLoadView) {
				mLoadView.dismiss();
			}
			// There is no null check here, so messages must not arrive before onCreateView;
			// onCreate only queues them.
			if (expandListView.isPullRefreshing()) {
				expandListView.stopRefresh();
			}
			switch (msg.what) {
			case NO_COLLEAGUE_NO_DATA:
				// Both tables are read again, so the decision uses their current contents rather
				// than the values from onCreate.
				dbGroupList = GroupinfoDao.getInstance()
						.getGroupInfos();
				dbDiscussionGroupList = DiscussinfoDao.getInstance()
						.getDiscussInfos();
				// The list is hidden only when both tables are empty; the text below is set in
				// every case but stays hidden while the list is shown.
				if (("".equals(dbGroupList) || dbGroupList == null || dbGroupList.size() == 0) && ("".equals(dbDiscussionGroupList) || dbDiscussionGroupList == null || dbDiscussionGroupList.size() == 0)) {
					expandListView.setVisibility(View.GONE);
					mLoadViewLayout.setVisibility(View.GONE);
					groupDiscussion_add_text.setVisibility(View.VISIBLE);
					if (mFub != null) { // 清理残留的子数据
						mFub.clear();
					}
				}
				if (EimApplication.getInstance().isColleague) {
					groupDiscussion_add_text.setText("你还没有群组和讨论组，赶快去添加吧！");  
				} else {
					groupDiscussion_add_text.setText("您还未添加任何企业，请申请加入企业");
				} 
				// 无数据的表做清空
				try {
					// Each table is cleared only when it is empty itself.
					if ("".equals(dbGroupList) || dbGroupList == null || dbGroupList.size() == 0) {
						GroupinfoDao.getInstance().clearTableData();
						EimLoger.i("@dev", "NO_COLLEAGUE_NO_DATA_CLEAR_GDB");
					}
					if ("".equals(dbDiscussionGroupList) || dbDiscussionGroupList == null || dbDiscussionGroupList.size() == 0) {
						DiscussinfoDao.getInstance().clearTableData();
						EimLoger.i("@dev", "NO_COLLEAGUE_NO_DATA_CLEAR_DDB");
					}   
				}catch (Exception e) {
					e.printStackTrace();
				}
				// 有数据时加载Adapter
				if (!(dbGroupList.size() == 0 && dbDiscussionGroupList.size() == 0)) {
					setAdapter(true);
				}  
				break;
			case ERROR_CODE:
				// This class never sends ERROR_CODE itself; the sender must put an Integer status
				// code in msg.obj, or the cast throws.
				error_code = (Integer) msg.obj;
				Toast.makeText(EimApplication.getInstance(),
						ErrorCodeManager.checkErrorCode(error_code),
						Toast.LENGTH_SHORT).show();
				break;
			case LOAD_DB_INFO:
				setAdapter(false);
				break;
			// LOAD_NEW_INFO and net_error also arrive only from outside this class.
			case LOAD_NEW_INFO: 
				setAdapter(true);
				break;
			case net_error:
				Toast.makeText(EimApplication.getInstance(), R.string.net_error, Toast.LENGTH_SHORT).show();
				// The empty-state text is shown only when no rows have been built, so a failed
				// refresh keeps a filled list visible.
				if (mFub.isEmpty()) {
					groupDiscussion_add_text.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With reg true, both tables are read again before building; exceptions while building, such
	 * as one from a null table list, are only printed.
	 */
	private void setAdapter(boolean reg) { // true为网络更新 false为数据库更新
		if (reg) {
			dbGroupList = GroupinfoDao.getInstance().getGroupInfos();
			dbDiscussionGroupList = DiscussinfoDao.getInstance().getDiscussInfos();
		}
		try {
			parsedGroupDiscussionGroupData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 解析数据
	 * 
	 * @throws Exception
	 */
	public void parsedGroupDiscussionGroupData() throws Exception {
		// The two headings are fixed and always present, even with empty child lists; their order
		// must match the order in which children are added to mFub.
		groupDiscussionInfoList.clear();
		groupDiscussionInfoList.add("我的群");
		groupDiscussionInfoList.add("讨论组");
			mFub.clear();
			List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
			// 群List数据
			for (int i = 0; i < dbGroupList.size(); i++) {
				// Both kinds use the same three keys; only group_icon, "g" here and "d" below,
				// tells a group from a discussion.
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("group_icon", "g");
				listItem.put("group_name", dbGroupList.get(i).getGroupname());
				listItem.put("group_id", dbGroupList.get(i).getGroupid());
				groupList.add(listItem);
			}
			mFub.add(groupList);
			List<Map<String, Object>> discussionList = new ArrayList<Map<String, Object>>();
			// 讨论组List数据
			for (int i = 0; i < dbDiscussionGroupList.size(); i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("group_icon", "d");
				listItem.put("group_name", dbDiscussionGroupList.get(i)
						.getDiscussname());
				listItem.put("group_id", dbDiscussionGroupList.get(i)
						.getDiscussid());
				discussionList.add(listItem);
			}
			mFub.add(discussionList);
			if (groupDiscussionAdapter != null) {
				groupDiscussionAdapter = null;
			}
			// A new adapter is built on each rebuild.
			groupDiscussionAdapter = new GDExpandableAdapter(Fcontext,
					groupDiscussionInfoList, mFub);
			expandListView.setAdapter(groupDiscussionAdapter);
			groupDiscussionAdapter.notifyDataSetChanged();
			// Both headings start folded.
			for (int i = 0; i < groupDiscussionInfoList.size(); i++) {
				expandListView.collapseGroup(i);
			}
			// Undoes the hiding done when both tables were empty.
			if (expandListView.getVisibility() == View.GONE) {
				expandListView.setVisibility(View.VISIBLE);
				mLoadViewLayout.setVisibility(View.VISIBLE);
				groupDiscussion_add_text.setVisibility(View.GONE);
			}
	}

}
