/*
 * Shows the user's discussion groups in a pull-to-refresh list. onCreate reads stored groups
 * through DiscussinfoDao and posts LOAD_DB_INFO to dHandler when any exist, otherwise asks
 * getDac() to fetch them from the network; users outside an enterprise get NO_COLLEAGUE_NO_DATA
 * instead. dHandler first clears the dialog, load view and refresh header for every message, then
 * applies the case. setAdapter turns each DbDiscussinfoBean into a map for DiscussionGroupAdapter,
 * reusing one list and one adapter across reloads.
 */
package com.miretor.eim.contact.fragment;

import android.annotation.SuppressLint;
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
import com.miretor.eim.contact.adapter.DiscussionGroupAdapter;
import com.miretor.eim.contact.bean.DbDiscussinfoBean;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.store.dao.DiscussinfoDao;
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
 * 讨论组界面
 */
public class DiscussionGroupFragment extends Fragment {
	/** 日志TAG */
	private static final String TAG = "DiscussionGroupFragment";
	
	/**
	 * Values of msg.what for dHandler. Network errors arrive as the literal 6 (DataAnalysisCenter).
	 */
	private static final int NO_COLLEAGUE_NO_DATA = 1;
	private static final int ERROR_CODE = 2;
	private static final int LOAD_MORE_SUCCESS = 3;
	private static final int LOAD_DB_INFO = 4;
	private static final int LOAD_NEW_INFO = 5;
	/**
	 * Set in onCreate and cleared in onDestroy so other code can reach dHandler.
	 */
	public static DiscussionGroupFragment instance = null;
	/** 讨论组列表加载视图 */
	private XListView discussionGroupsList = null;
	// 加载更多时显示的进度条
	private ProgressBar moreProgressBar = null;
	
	/** 当前讨论组数据加载对话框  */
	private CustomProgressDialog Dpd = null;
	/** 页面加载 */
	private CustomLoadView mLoadView = null;
	/** 讨论组列表加载视图，屏蔽列表内容 */
	private View mLoadViewLayout = null;
	/** 无讨论组时的提示文本 */
	private TextView discussion_add_text = null;
	
	/** 主视图  */
	private View dmView = null;
    
	/** 错误代码 */
	private int error_code;
	
	/** 讨论组本地数据临时存储 */
	private List<DbDiscussinfoBean> dbDiscussionGroupList = null;
	/** 讨论组列表项 */
	 public List<Map<String, Object>> listItems = null;
	/** 讨论组列表适配器 */
	private DiscussionGroupAdapter dAdapter = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
        
		Dpd = new CustomProgressDialog(getActivity(), "正在加载...");
		
		try {
			if (EimApplication.getInstance().isColleague) {
				dbDiscussionGroupList = DiscussinfoDao.getInstance().getDiscussInfos();
				// A non-empty stored list is shown at once; an empty one triggers the network
				// request.
				if (!"".equals(dbDiscussionGroupList) && dbDiscussionGroupList != null && dbDiscussionGroupList.size() != 0) {
					dHandler.sendEmptyMessage(LOAD_DB_INFO);
				} else {
					EimApplication.getInstance().getDac().getDgroupsInfoFromNet(dHandler);
				}	
			} else {
				dHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			}
		} catch (Exception e) {
			EimLoger.e(TAG, "获取讨论组结构数据异常");
			if (Dpd != null && Dpd.isShowing()) {
				Dpd.dismiss();
			}
			e.printStackTrace();
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dmView = inflater.inflate(R.layout.discussion_group_fragment,container, false);
		
		// 页面加载
		mLoadView = (CustomLoadView)dmView.findViewById(R.id.progress);
		mLoadView.show();
		mLoadViewLayout = dmView.findViewById(R.id.list_layout);
		
		discussion_add_text = (TextView) dmView.findViewById(R.id.discussion_add_text);
		
		discussionGroupsList =(XListView) dmView.findViewById(R.id.discuss_group_code_list);           
		
		discussionGroupsList.setPullRefreshEnable(true);
		discussionGroupsList.setFooterReady(false);
		discussionGroupsList.setXListViewListener(new XListView.OnXListViewListener() {
			@Override
			public void onRefresh() {
				// The dialog stays up for the 2000 ms delay below and until dHandler receives the
				// result.
				Dpd.show();
				
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						try {
							discussionGroupsList.setRefreshTime(CommonUtils.getSYSDateStr());
							EimApplication.getInstance().getDac().getDgroupsInfoFromNet(dHandler);
						} catch (Exception e) {
                            EimLoger.e(TAG, "刷新请求讨论组数据异常");
                            if (Dpd != null && Dpd.isShowing()) {
            				    Dpd.dismiss();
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
	    
	    return dmView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The identity check keeps a newer fragment's registration from being cleared when an
		// older one is destroyed.
		if (instance == this) {
			instance = null;
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler dHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The cleanup runs before the switch, so every message, even one with an unhandled
			// code, ends the loading state.
			super.handleMessage(msg);
            EimLoger.e("Resume", "DiscussionGroupFragment=界面刷新 =  " + msg.what);
            if (Dpd != null && Dpd.isShowing()) {
				Dpd.dismiss();
			}
			if (mLoadView != null) {
				mLoadView.dismiss();
			}
			if(discussionGroupsList.isPullRefreshing()){
				discussionGroupsList.stopRefresh();
			}
			switch (msg.what) {
				case NO_COLLEAGUE_NO_DATA:
					discussionGroupsList.setVisibility(View.GONE);
					mLoadViewLayout.setVisibility(View.GONE);
					discussion_add_text.setVisibility(View.VISIBLE);
					// The prompt depends on isColleague at handling time: members are told to
					// create a group, others to join an enterprise.
					if (EimApplication.getInstance().isColleague) {
						discussion_add_text.setText("你还没有讨论组，赶快去创建吧！");
					} else {
						discussion_add_text.setText("您还未添加任何企业，请申请加入企业");
					}
					if (listItems != null) {
						listItems.clear();
					}
					// 清空讨论组表数据
					try {
					    // With the table empty, the next onCreate for a member finds no stored
					    // groups and goes to the network.
					    DiscussinfoDao.getInstance().clearTableData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case ERROR_CODE:
					// msg.obj must be an Integer; the code is kept in error_code.
					error_code = (Integer) msg.obj;
					Toast.makeText(EimApplication.getInstance(), ErrorCodeManager.checkErrorCode(error_code), Toast.LENGTH_SHORT).show();
					break;
				case LOAD_MORE_SUCCESS:
					moreProgressBar.setVisibility(View.GONE);
					dAdapter.notifyDataSetChanged();
					discussionGroupsList.stopLoadMore();
					break;
				case LOAD_DB_INFO:
					setAdapter(false);
					break;
				case LOAD_NEW_INFO:
					// true rereads the groups from the database before rebuilding the items.
					setAdapter(true);
					break;
				// 网络错误
				case 6: // DataAnalysisCenter 发送 6
					Toast.makeText(EimApplication.getInstance(), R.string.net_error,Toast.LENGTH_SHORT).show();
					// The hint appears only when no groups are listed; an existing list stays as
					// it is.
					if (listItems == null || listItems.size() == 0) {
						discussion_add_text.setVisibility(View.VISIBLE);
					}
					break;
				}
		}
	};

    /** 添加讨论组列表项 */
	private void setAdapter(boolean reg) {
		// With reg false the list loaded in onCreate is reused, so it must already be non-null.
		if (reg) {
			if (dbDiscussionGroupList != null) {
				dbDiscussionGroupList = null;
			}
			dbDiscussionGroupList = DiscussinfoDao.getInstance().getDiscussInfos();
		}

        // The list is cleared rather than replaced because the existing adapter holds this same
        // object; a new list would leave the adapter showing stale data.
        if(listItems == null) {
        	listItems = new ArrayList<Map<String, Object>>();
        } else {
        	listItems.clear();
        }

		// Each bean becomes one map with the same icon plus its name and id, so three stored
		// groups give three rows.
		for (int i = 0; i < dbDiscussionGroupList.size(); i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("discuss_discuss_icon", R.drawable.group_pic_down);
			listItem.put("discuss_discuss_name", dbDiscussionGroupList.get(i).getDiscussname());
			listItem.put("discuss_discuss_id", dbDiscussionGroupList.get(i).getDiscussid());
			listItems.add(listItem);
		}
		EimLoger.i(TAG, "讨论组读取数据库数据 = " + listItems.toString());

        // The adapter is created once; later calls only notify it of the refilled list.
        if (dAdapter == null) {
            dAdapter = new DiscussionGroupAdapter(EimApplication.getInstance(), listItems);
            discussionGroupsList.setAdapter(dAdapter);
        } else {
            dAdapter.notifyDataSetInvalidated();
            dAdapter.notifyDataSetChanged();
        }

		// Reverses the hiding done by NO_COLLEAGUE_NO_DATA once groups are available.
		if (discussionGroupsList.getVisibility() == View.GONE) {

			discussion_add_text.setVisibility(View.GONE);
			discussionGroupsList.setVisibility(View.VISIBLE);
			mLoadViewLayout.setVisibility(View.VISIBLE);
		}
	}
}
