/*
 * Shows the user's groups in a pull-to-refresh list. onCreate picks the data source: stored groups
 * from GroupinfoDao, a network request, or the "no enterprise" state. Each outcome reaches the UI
 * as a message to gHandler, and handleMessage redraws the views built in onCreateView. The list is
 * built from dbGroupList into listItems, and GroupAdapter reads listItems. A static instance field
 * gives other code access to the live fragment.
 */
package com.miretor.eim.contact.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.adapter.GroupAdapter;
import com.miretor.eim.contact.bean.DbGroupinfoBean;
import com.miretor.eim.oa.view.XListView;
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

/**
 * 群组
 */
public class GroupFragment extends Fragment {
	private static final String TAG = "GroupFragment";
	/**
	 * Message codes for gHandler. The network-error case uses the literal 6, which has no
	 * constant.
	 */
	private static final int NO_COLLEAGUE_NO_DATA = 1;// 无公司群组
	/** 错误的错误码 */
	private static final int ERROR_CODE = 2;

	/** 群组信息加载更多成功更新列表 */
	private static final int LOAD_MORE_SUCCESS = 3;
	/** 读取数据库*/
	private static final int LOAD_DB_INFO = 4;
	
	/** 刷新数据 */
	private static final int LOAD_NEW_INFO = 5;

	/** 群组 */
	public static GroupFragment instance = null;
	/** 提示加载数据 */
	private CustomProgressDialog Gpd = null;
	/**
	 * Spinner shown when the view is created and dismissed by the first message handled.
	 */
	private CustomLoadView mLoadView = null;
	private View mLoadViewLayout = null;
	/** 没有数据提示*/
	private TextView group_add_text = null;

	/** 群组列表*/
	private XListView groupsList = null;

	/** 底部加载更多 **/
	private ProgressBar moreProgressBar = null;

	/** 群组中的view */
	private View gmView = null;

	/** 群组信息 */
	private List<DbGroupinfoBean> dbGroupList = null;

	/** 数据源 */
	public List<Map<String, Object>> listItems = null;

	/**
	 * Created on the first setAdapter call and kept afterwards, so later loads only notify it.
	 */
	private GroupAdapter gAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy clears this only while it still points at this fragment.
		instance = this;
		Gpd = new CustomProgressDialog(getActivity(), "群组正在加载...");
		try {
			if (EimApplication.getInstance().isColleague) {// 有公司群组
				// Stored groups are shown without a network call; the network is used only when
				// the table is empty or the query returns null.
				dbGroupList = GroupinfoDao.getInstance().getGroupInfos();// 查询数据
				if ("".equals(dbGroupList) || dbGroupList == null || dbGroupList.size() == 0) {
					// The data layer reports back through gHandler, which ends in a LOAD_NEW_INFO,
					// ERROR_CODE or 6 message.
					EimApplication.getInstance().getDac().getGroupsInfoFromNet(gHandler); // 网络加载
				} else {
					gHandler.sendEmptyMessage(LOAD_DB_INFO);
				}
			} else { // 无公司，未加入企业群组
				gHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			}
		} catch (Exception e) {
			EimLoger.e(TAG, "获取群组结构数据异常");
			if (Gpd != null && Gpd.isShowing()) {
				Gpd.dismiss();
			}
			e.printStackTrace();
			// Any failure while choosing the source is reported as a network error.
			gHandler.sendEmptyMessage(6);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A newer fragment may already have replaced instance, so it is cleared only when it still
		// refers to this one.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Holds the last code received in an ERROR_CODE message.
	 */
	private int error_code; // 错误码

	/**
	 * Each case uses views assigned in onCreateView, so messages must arrive after the view
	 * exists. Every message first ends the dialog, the spinner and any pull refresh, whichever
	 * outcome it reports.
	 */
	public Handler gHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EimLoger.e("Resume", "GroupFragment=界面刷新 =  " + msg.what);
			if (Gpd != null && Gpd.isShowing()) {
				Gpd.dismiss();
			}
			if (mLoadView != null) {
				mLoadView.dismiss();
			}
			if(groupsList.isPullRefreshing()){
				groupsList.stopRefresh();
			}

			switch (msg.what) {
			case NO_COLLEAGUE_NO_DATA:
				// Swaps the list for the hint text only if the hint is still hidden, so repeated
				// messages do not toggle it back.
				if (group_add_text.getVisibility() == View.GONE) {
					group_add_text.setVisibility(View.VISIBLE);
					groupsList.setVisibility(View.GONE);
					mLoadViewLayout.setVisibility(View.GONE);
				}
				if(EimApplication.getInstance().isColleague){
					group_add_text.setText("你还没有群组，赶快去创建吧！");
				}else{
					group_add_text.setText("您还未添加任何企业，请申请加入企业");
				}
				if (listItems != null) {
					// Clears the in-memory list and the group table, so a later onCreate falls
					// back to the network.
					listItems.clear();
				}
				try {
					GroupinfoDao.getInstance().clearTableData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case ERROR_CODE:
				// The sender must put an Integer in msg.obj, and ErrorCodeManager turns it into
				// the toast text.
				error_code = (Integer) msg.obj;
				Toast.makeText(EimApplication.getInstance(), ErrorCodeManager.checkErrorCode(error_code),
						Toast.LENGTH_SHORT).show();
				break;

			case 6: // 网络错误（DataAnalysisCenter 发送 6）
				Toast.makeText(EimApplication.getInstance(), R.string.net_error, Toast.LENGTH_SHORT).show();
				// The hint appears only when nothing is listed, so an existing list stays visible
				// after a failed refresh.
				if (listItems == null || listItems.size() == 0) {
					group_add_text.setVisibility(View.VISIBLE);
				}
				break;

			// 刷新列表
			case LOAD_MORE_SUCCESS:
				moreProgressBar.setVisibility(View.GONE);
				gAdapter.notifyDataSetChanged();
				groupsList.stopLoadMore();
				break;
				
			case LOAD_DB_INFO:
				// false reuses the groups read in onCreate; true re-reads the table after the
				// network layer has stored fresh data.
				setAdapter(false);
				break;
				
			case LOAD_NEW_INFO:
				setAdapter(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gmView = inflater.inflate(R.layout.group_fragment, container, false);
		mLoadView = (CustomLoadView) gmView.findViewById(R.id.progress);
		mLoadView.show();
		mLoadViewLayout = gmView.findViewById(R.id.list_layout);
		group_add_text = (TextView) gmView.findViewById(R.id.group_add_text);
		groupsList = (XListView) gmView.findViewById(R.id.group_code_list);
		// Pull-to-refresh is enabled and the footer is not, so onLoadMore is left empty.
		groupsList.setPullRefreshEnable(true);
		groupsList.setFooterReady(false);
		// 下拉刷新监听事件
		groupsList.setXListViewListener(new XListView.OnXListViewListener() {
			@Override
			public void onRefresh() {
				Gpd.show();
				// After a 2000 ms delay, the stamp is updated and the network request is made. Its
				// result comes back through gHandler, which hides Gpd.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							groupsList.setRefreshTime(CommonUtils.getSYSDateStr());
							EimApplication.getInstance().getDac().getGroupsInfoFromNet(gHandler);
							EimLoger.i(TAG, "下拉刷新了 ");
						} catch (Exception e) {
							EimLoger.e(TAG, "下拉刷新获取单个群组结构信息数据异常");
							if (Gpd != null && Gpd.isShowing()) {
								Gpd.dismiss();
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
		return gmView;
	}

	/**
	 * Rebuilds listItems in place so that an adapter created earlier keeps the same list object.
	 * Each group becomes one map with keys group_icon, group_name and group_id, so three groups
	 * give three maps. dbGroupList must be non-null here.
	 */
	private void setAdapter(boolean reg) {
		if(reg){
			if (dbGroupList != null) {
				dbGroupList = null;
			}
			dbGroupList = GroupinfoDao.getInstance().getGroupInfos();
		}

		if (listItems == null) {
			listItems = new ArrayList<Map<String, Object>>();
		} else {
			listItems.clear();
		}
		
		for (int i = 0; i < dbGroupList.size(); i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("group_icon", R.drawable.group_pic_down);
			listItem.put("group_name", dbGroupList.get(i).getGroupname());
			listItem.put("group_id", dbGroupList.get(i).getGroupid());
			listItems.add(listItem);
		}
		EimLoger.i(TAG, "群组读取数据库数据 = " + listItems.toString());
		if (gAdapter == null) {
			gAdapter = new GroupAdapter(EimApplication.getInstance(), listItems);
			groupsList.setAdapter(gAdapter);
		} else {
			gAdapter.notifyDataSetInvalidated();
			gAdapter.notifyDataSetChanged();
		}

		// Shows the list and hides the hint only when the list was hidden, for example after a
		// NO_COLLEAGUE_NO_DATA message.
		if (groupsList.getVisibility() == View.GONE) {
			group_add_text.setVisibility(View.GONE);
			groupsList.setVisibility(View.VISIBLE);
			mLoadViewLayout.setVisibility(View.VISIBLE);
		}
	}
}
