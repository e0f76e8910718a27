/*
 * Shows the user's contacts as an expandable list of teams, each with its members, built from one
 * JSON string kept in the local friends table. onCreate queues LOAD_DB_INFO when that table
 * already holds text, queues NO_COLLEAGUE_NO_DATA when the user is not a colleague, and otherwise
 * asks the application's data access object to fetch from the network, passing fHandler to reply
 * on. Every result ends in fHandler, which closes the loading indicators and then either parses
 * friendsInfo into friendsInfoList and mFub or shows a message. Pull-to-refresh repeats the
 * network fetch after a two-second delay.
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
import com.miretor.eim.contact.adapter.ExpandableAdapter;
import com.miretor.eim.contact.bean.FriendsBean;
import com.miretor.eim.eimview.xlview.ExpandableXListView;
import com.miretor.eim.store.dao.FriendsDataDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomLoadView;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.xml.ErrorCodeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsFragment extends Fragment {
	private static final String TAG = "FriendsFragment";
	/**
	 * Points at the most recently created fragment; each onCreate replaces it.
	 */
	public static FriendsFragment instance = null;
	private Context Fcontext; 
	private CustomProgressDialog Fpd = null; // 页面加载
	private CustomLoadView mLoadView = null; // 数据获取
	private View mLoadViewLayout = null; //数据视图
	private TextView friends_add_text = null;
	private ExpandableXListView expandListView = null;
	public ExpandableAdapter friendsAdapter = null;
	// 网络错误
	private static final int net_error = 6;
	// 无好友数据
	private static final int NO_COLLEAGUE_NO_DATA = 1;
	// 异常
	private static final int ERROR_CODE = 2;
	// 数据库加载数据
	private static final int LOAD_DB_INFO = 4;
	// 网络刷新加载数据
	private static final int LOAD_NEW_INFO = 5;

	private List<FriendsBean> friendsUserList = null;
	public ArrayList<String> friendsInfoList = new ArrayList<String>();// 组名的list
	/**
	 * Stays null until the first parse, and the net_error case reads null as nothing shown yet.
	 * Index i holds the members of the team named at index i of friendsInfoList.
	 */
	public ArrayList<List<FriendsBean>> mFub = null;// 子元素的list
	/**
	 * Raw JSON of the whole contact tree, read from the table in onCreate or again in
	 * setAdapter(true); parsedFriendData always parses this field.
	 */
	private String friendsInfo = "";// 好友列表结构信息

	private View fmView = null;
	/**
	 * Holds a non-zero status from parsedFriendData, because the ERROR_CODE message that reports
	 * it carries no payload.
	 */
	private int error_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EimLoger.e(TAG, " ");
		instance = this;
		Fcontext = getActivity();
		// 滚动等待动画
		Fpd = new CustomProgressDialog(getActivity(), "正在加载...");
		try {
			if (EimApplication.getInstance().isColleague) {
				// 这时候先从数据库中获取 
				friendsInfo = FriendsDataDao.getInstance().selectTableData();
				// An empty or null table result means nothing is cached, so the network is asked
				// instead and its reply arrives on fHandler.
				if ("".equals(friendsInfo) || null == friendsInfo) {
					EimApplication.getInstance().getDac()
							.getFriendsInfoFromNet(fHandler);
				} else {
					// Queued rather than handled at once, because handleMessage uses views that
					// onCreateView has not created yet.
					fHandler.sendEmptyMessage(LOAD_DB_INFO);
				}  
			} else {
				fHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			}
		} catch (Exception e) {
			EimLoger.e(TAG, "获取好友结构数据异常");
			if (null != Fpd) {
				if (Fpd.isShowing()) {
					Fpd.dismiss();
				}
			}
			e.printStackTrace();
		}
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fmView = inflater.inflate(R.layout.friends_fragment, container, false);
		mLoadView = (CustomLoadView) fmView.findViewById(R.id.progress);
		// The spinner stays until the first message reaches fHandler, which dismisses it whatever
		// the code is.
		mLoadView.show();
		mLoadViewLayout = fmView.findViewById(R.id.list_layout);
		friends_add_text = (TextView) fmView.findViewById(R.id.friends_add_text);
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
						Fpd.show();
						// Waits 2000 ms before the request; the dialog shown above is closed by
						// fHandler when a reply arrives, or here if the request throws.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									expandListView.setRefreshTime(CommonUtils
											.getSYSDateStr());
									EimApplication
											.getInstance()
											.getDac()
											.getFriendsInfoFromNet(fHandler);
								} catch (Exception e) {
									EimLoger.e(TAG, "下拉刷新获取好友结构数据异常");
									if (null != Fpd) {
										if (Fpd.isShowing()) {
											Fpd.dismiss();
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

	/**
	 * Bound to the looper of the thread that creates the fragment; the cleanup at the top runs for
	 * every code, unknown ones included, so dialogs and the pull-refresh state are closed on any
	 * reply.
	 */
	public Handler fHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EimLoger.e("Resume","FriendsFragment=界面刷新 =  " + msg.what);
			if (null != Fpd) {
				if (Fpd.isShowing()) {
					Fpd.dismiss();
				}
			}
			if (null != mLoadView) {
				mLoadView.dismiss();
			}
			if (expandListView.isPullRefreshing()) {
				expandListView.stopRefresh();
			}
			switch (msg.what) {
			// Also clears the cached table, so the next onCreate goes to the network;
			// friendsInfoList is left as it is.
			case NO_COLLEAGUE_NO_DATA:
				expandListView.setVisibility(View.GONE);
				mLoadViewLayout.setVisibility(View.GONE);
				friends_add_text.setVisibility(View.VISIBLE);
				if (EimApplication.getInstance().isColleague) {
					friends_add_text.setText("你还没有好友，赶快去添加吧！");
				} else {
					friends_add_text.setText("您还未添加任何企业，请申请加入企业");
				}
				if (mFub != null) { // 清理残留的子数据
					mFub.clear();
				}
				// 无数据时清空本地好友表
				try {
					EimLoger.i(TAG, "---clearTableData2---");
					FriendsDataDao.getInstance().clearTableData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ERROR_CODE:
				// Uses the error_code that parsedFriendData stored just before sending this
				// message.
				Toast.makeText(EimApplication.getInstance(),
						ErrorCodeManager.checkErrorCode(error_code),
						Toast.LENGTH_SHORT).show();
				break;
			case LOAD_DB_INFO:
				EimLoger.i(TAG, "数据库中取得数据~~~ = " + friendsInfo);
				setAdapter(false);
				break;
			// This class never sends LOAD_NEW_INFO or net_error itself; they come through the
			// public handler, for example from the network fetch, and setAdapter(true) re-reads
			// the table before parsing.
			case LOAD_NEW_INFO:
				EimLoger.i(TAG, "数据库更新数据~~~ = " + friendsInfo);
				setAdapter(true);
				break;
			case net_error:
				Toast.makeText(EimApplication.getInstance(), R.string.net_error, Toast.LENGTH_SHORT).show();
				// The empty-state text is shown only when nothing was ever parsed, so a failed
				// refresh keeps an existing list on screen.
				if (mFub == null) {
					friends_add_text.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With reg true, friendsInfo is first re-read from the table; parse errors such as malformed
	 * JSON are only printed and the adapter is not replaced.
	 */
	private void setAdapter(boolean reg) { // true为网络更新 false为数据库更新
		if (reg) {
			friendsInfo = FriendsDataDao.getInstance().selectTableData();
			EimLoger.i(TAG,"数据库取得好友数据 = " + friendsInfo);
		}
		try {
			parsedFriendData();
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
	public void parsedFriendData() throws Exception {
		EimLoger.i(TAG, "好友数据 = " + friendsInfo);
		JSONObject msgJson = new JSONObject(friendsInfo);
		// Status "0" means success; any other value goes to error_code and is reported through
		// ERROR_CODE. Example:
		// {"status":"0","data":{"team_list":[{"team_name":"A",...},{"team_name":"B",...}]}} gives
		// friendsInfoList [A, B] and two member lists in mFub in the same order.
		if (Integer.parseInt(msgJson.getString("status")) == 0) {
			String msgs = msgJson.getString("data");
			// getString also returns a nested object as text, so this only rejects an empty data
			// value, which is treated as having no friends.
			if (!"".equals(msgs) && null != msgs) {
				// Clearing both lists together keeps group and child lists the same length and
				// aligned; on the first parse friendsInfoList is still empty.
				if (mFub == null) {
					mFub = new ArrayList<List<FriendsBean>>();
				} else {
					friendsInfoList.clear();// 清理组数据
					mFub.clear();// 清理子数据
				}
				JSONArray jsonArray = msgJson.getJSONObject("data")
						.getJSONArray("team_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonGroup = jsonArray.getJSONObject(i);
					String team_name = jsonGroup.getString("team_name");
					friendsInfoList.add(team_name);
					// Turning each team object into member beans is left to the data access
					// object.
					friendsUserList = EimApplication.getInstance().getDac()
							.parsedMyFriendData(jsonGroup);
					mFub.add(friendsUserList);
				}
				if (friendsAdapter != null) {
					friendsAdapter = null;
				}
				// A new adapter is built on each parse instead of the old one being refreshed.
				friendsAdapter = new ExpandableAdapter(Fcontext, friendsInfoList,
						mFub);
				expandListView.setAdapter(friendsAdapter);
				friendsAdapter.notifyDataSetChanged();
				// Every team starts folded after a reload.
				for (int i = 0; i < friendsInfoList.size(); i++) {
					expandListView.collapseGroup(i); 
				}
				// Restores the list that the no-data case hid.
				if (expandListView.getVisibility() == View.GONE) {
					expandListView.setVisibility(View.VISIBLE);
					mLoadViewLayout.setVisibility(View.VISIBLE);
					friends_add_text.setVisibility(View.GONE);
				}
			} else { // 无数据时处理
				fHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			}
		} else {
			error_code = Integer.parseInt(msgJson.getString("status"));
			fHandler.sendEmptyMessage(ERROR_CODE);
		}
	}

}
