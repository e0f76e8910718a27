/*
 * Shows the enterprise organization tree as an expandable list, with a join-enterprise prompt and
 * a retry layout as alternatives. onCreate picks the data source: for a member it reads stored
 * nodes and either posts LOAD_DB_INFO to itself or, when none are stored, asks getDac() to fetch
 * from the network with cHandler as the callback. Every outcome, including pull-to-refresh and the
 * retry button, ends in cHandler, which switches the visible layout and dismisses the dialog and
 * load view. setAdapter fills alls and allsCache from myalls, and showCompanyMember builds a
 * second tree from copies of those lists through the static instance.
 */
package com.miretor.eim.contact.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.activity.JoinEnterpriseActivity;
import com.miretor.eim.contact.adapter.Node;
import com.miretor.eim.contact.adapter.TreeAdapter;
import com.miretor.eim.contact.fragment.datacenter.EnterpriseFrameData;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomLoadView;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.xml.ErrorCodeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司同事界面
 */
public class ColleagueFragment extends Fragment {
	/** 日志TAG */
	private static final String TAG = "ColleagueFragment";
    
	/**
	 * Values of msg.what handled by cHandler; net_error (6) marks a network failure.
	 */
	private static final int NO_COLLEAGUE_NO_DATA = 1;
	private static final int ERROR_CODE = 2;
	private static final int LOAD_MORE_SUCCESS = 3;
	private static final int LOAD_DB_INFO = 4;
	private static final int LOAD_NEW_INFO = 5;
	private static final int net_error =6;

	/**
	 * Set in onCreate; showCompanyMember and other screens reach this fragment's lists and handler
	 * through it.
	 */
	public static ColleagueFragment instance = null;
	/** 组织结构数据请求失败时显示的布局 */
	private RelativeLayout colleague_application_lay = null;
	/** 重新请求组网数据的按钮 */
	private TextView colleague_application_refresh = null;
	/** 未加入企业时显示的容器 */
	private LinearLayout lay_colleague_add = null;
	/**提示添加文本框  */
	private TextView colleague_add_text = null;
	
	/** 主视图  */
	private View cmView = null;
	/** 公司同事数据加载列表 */
	private XListView colleague_code_list = null;
	
	/** 当前加载同事等待对话框  */
	private CustomProgressDialog Cpd = null;
	/**页加载 */
	private CustomLoadView mLoadView = null;
	/** 同事列表加载视图，屏蔽列表内容 */
	private View mLoadViewLayout = null;
	/** 组织机构加载对象 */
	public TreeAdapter tAdapter = null;
	/** 组织机构本地数据临时存储 */
	private List<Node> myalls = null;
	/**　公司同事目录缓存链表 */
    public List<Node> allsCache = new ArrayList<Node>();
    /** 公司同事数据加载链表 */
    public List<Node> alls = new ArrayList<Node>();
	/**
	 * onCreate only starts loading; the results are applied later when cHandler runs on the main
	 * thread.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        instance = this;
        
        Cpd = new CustomProgressDialog(getActivity(), "正在加载...");
        // The status timer is initialised whether or not the user belongs to an enterprise.
        EimApplication.getInstance().getDac().initQueryUserStatusTimer();
		try {
			if (EimApplication.getInstance().isColleague) {
				myalls =EimApplication.getInstance().getDac().getEnterpriseFrameInfoFromDb();
				// An empty result goes to the network; a null result would throw here and only be
				// logged by the outer catch.
				if(myalls.size() == 0){
					EimLoger.i(TAG, "网络获取数据~");
					EimApplication.getInstance().getDac().getEnterpriseFrameInfoFromNet(cHandler);
				}else{
					EimLoger.i(TAG, "本地获取数据~");
					// cHandler then calls setAdapter(false), which reuses the myalls just read
					// instead of querying again.
					cHandler.sendEmptyMessage(LOAD_DB_INFO);
				}
                try {
					// Caught separately so a failed status query does not cancel the data load
					// already started above.
					EnterpriseFrameData.getQueryUserStatus();
				} catch (Exception e) {
					EimLoger.e(TAG, "获取在线人数数据异常");
					e.printStackTrace();
				}
                
			} else {
				// Shows the join-enterprise prompt instead of the list.
				cHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			}
		} catch (Exception e) {
			EimLoger.e(TAG, "获取企业组织结构数据异常");
			if (Cpd.isShowing()&&Cpd!=null) {
				Cpd.dismiss();
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		cmView = inflater.inflate(R.layout.colleague_fragment,container, false);
		
		mLoadView = (CustomLoadView)cmView.findViewById(R.id.progress);
		// Stays visible until cHandler dismisses it, which every message case does.
		mLoadView.show();
		mLoadViewLayout = cmView.findViewById(R.id.list_layout);
		
		colleague_application_lay = (RelativeLayout) cmView.findViewById(R.id.colleague_application_lay);
		
		colleague_application_refresh = (TextView) cmView.findViewById(R.id.colleague_application_refresh);
		// Retry reloads the organization data and, when those fragments exist, friends and
		// discussion groups as well.
		colleague_application_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Cpd == null) {
					Cpd = new CustomProgressDialog(getActivity(), "正在加载...");
					Cpd.show();
				} else {
					Cpd.show();
				}
                
				/** 重新加载组网 */
				EimApplication.getInstance().getDac().getEnterpriseFrameInfoFromNet(cHandler);
				/** 顺便加载好友 */
				if (FriendsFragment.instance != null) {
					EimApplication.getInstance().getDac().getFriendsInfoFromNet(FriendsFragment.instance.fHandler);
				}
				/** 顺便加载讨论组 */
				if (GroupDiscussionFragment.instance != null) {
					EimApplication.getInstance().getDac().getDgroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
				}
			}
		});

		lay_colleague_add = (LinearLayout) cmView.findViewById(R.id.lay_colleague_add);
		colleague_add_text = (TextView) cmView.findViewById(R.id.colleague_add_text);
		colleague_add_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                startActivity(new Intent(ColleagueFragment.this.getActivity(),JoinEnterpriseActivity.class));
			}
		});
        
		colleague_code_list = (XListView) cmView.findViewById(R.id.colleague_code_list);
		
		/** 组网加载下拉刷新 */
		colleague_code_list.setPullRefreshEnable(true);
	    /** 组网关闭加载更多 */
		colleague_code_list.setFooterReady(false);
		// Pull-to-refresh only; the footer is disabled, so onLoadMore never has work to do.
		colleague_code_list.setXListViewListener(new XListView.OnXListViewListener() {
			@Override
			public void onRefresh() {
				 Cpd.show();
				    
				 // Waits 2000 ms before requesting, with the dialog already shown; the result
				 // comes back through cHandler.
				 new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						try {
							colleague_code_list.setRefreshTime(CommonUtils.getSYSDateStr());
							EimApplication.getInstance().getDac().getEnterpriseFrameInfoFromNet(cHandler);
						} catch (Exception e) {
						    EimLoger.e(TAG, "下拉获取企业组织结构数据异常");
						    // No handler message follows an exception, so the refresh header and
						    // dialog have to be cleared here.
						    if (colleague_code_list.isPullRefreshing()) {
								colleague_code_list.stopRefresh();
							}
							if (Cpd != null && Cpd.isShowing() ) {
								Cpd.dismiss();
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
		
		return cmView;
	}

	/**
	 * Reads colleague_code_list and other views directly, so it assumes onCreateView has run
	 * before any message arrives.
	 */
	@SuppressLint("HandlerLeak")
	public Handler cHandler = new Handler() {
		public void handleMessage(Message msg) {
			EimLoger.e("Resume", "ColleagueFragment=界面刷新 =  " + msg.what);
			// Any message ends a pending pull-to-refresh, whatever its outcome.
			if (colleague_code_list.isPullRefreshing()) {
				colleague_code_list.stopRefresh();
			}
			switch (msg.what) {
			case NO_COLLEAGUE_NO_DATA:
				// Passing false stops the status query timer.
				EimApplication.getInstance().getDac().getQueryUserStatus(false);
				// isColleague is checked again when the message is handled, so a user who joined
				// meanwhile gets the list rather than the prompt.
				if (EimApplication.getInstance().isColleague) {
					colleague_code_list.setVisibility(View.VISIBLE);
					mLoadViewLayout.setVisibility(View.VISIBLE);
					lay_colleague_add.setVisibility(View.GONE);
					colleague_application_lay.setVisibility(View.GONE);
				} else {
					colleague_code_list.setVisibility(View.GONE);
					mLoadViewLayout.setVisibility(View.GONE);
					lay_colleague_add.setVisibility(View.VISIBLE);
					colleague_application_lay.setVisibility(View.GONE);
				}
				if (Cpd != null && Cpd.isShowing()) {
					Cpd.dismiss();
				}
				if (mLoadView != null) {
					mLoadView.dismiss();
				}

				break;
			case ERROR_CODE:
				// msg.obj must hold an Integer error code, or the cast throws.
				int errorcode = (Integer) msg.obj;
				Toast.makeText(EimApplication.getInstance(), ErrorCodeManager.checkErrorCode(errorcode),Toast.LENGTH_SHORT).show();
				if (Cpd != null && Cpd.isShowing()) {
					Cpd.dismiss();
				}
				if (mLoadView != null) {
					mLoadView.dismiss();
				}
				break;
			case LOAD_MORE_SUCCESS:
				// Requires tAdapter to exist, meaning setAdapter has already run.
				tAdapter.notifyDataSetChanged();
				colleague_code_list.stopLoadMore();
				if(Cpd!=null&&Cpd.isShowing()){
					Cpd.dismiss();
				}
				if (mLoadView != null) {
					mLoadView.dismiss();
				}
				break;
			case LOAD_DB_INFO:
				setAdapter(false);
				if(Cpd!=null&&Cpd.isShowing()){
					Cpd.dismiss();
				}
				if (mLoadView != null) {
					mLoadView.dismiss();
				}
				break;
			case LOAD_NEW_INFO:
				// true makes setAdapter read the nodes from the database again instead of reusing
				// myalls.
				setAdapter(true);
				if(Cpd!=null&&Cpd.isShowing()){
					Cpd.dismiss();
				}
				if (mLoadView != null) {
					mLoadView.dismiss();
				}
				break;
			case net_error:
				Toast.makeText(EimApplication.getInstance(), R.string.net_error,Toast.LENGTH_SHORT).show();
				// The retry layout replaces the list only when nothing is loaded; a tree already
				// shown stays visible.
				if (alls.size()<=0) {
					colleague_code_list.setVisibility(View.GONE);
					mLoadViewLayout.setVisibility(View.GONE);
					lay_colleague_add.setVisibility(View.GONE);
					colleague_application_lay.setVisibility(View.VISIBLE);
				}
				if(Cpd!=null&&Cpd.isShowing()){
					Cpd.dismiss();
				}
				if (mLoadView != null) {
					mLoadView.dismiss();
				}
				break;
			// Unknown codes only clear the progress indicators.
			default:
				if(Cpd!=null&&Cpd.isShowing()){
					Cpd.dismiss();
				}
				if (mLoadView != null) {
					mLoadView.dismiss();
				}
				break;
			}
		};
	};

	 /** 组网加载组网数据 */
	private void setAdapter(boolean reg) {
		// A new adapter is built on each call; the old one is simply dropped.
		if(tAdapter!=null){
			tAdapter=null;
		}
		if (reg) {
			myalls =EimApplication.getInstance().getDac().getEnterpriseFrameInfoFromDb();
		}
		// Both lists are refilled in place with the same nodes, so showCompanyMember copies
		// current data from the same list objects.
		alls.clear();
		allsCache.clear();
		// myalls must be non-null here; with reg false it is the list loaded in onCreate.
		EimLoger.i(TAG, "setAdapter::myalls="+myalls.toString());
		alls.addAll(myalls);
		allsCache.addAll(myalls);
		tAdapter = new TreeAdapter(EimApplication.getInstance(), alls,allsCache);
		tAdapter.setCheckBox(false);
		tAdapter.setExpandedCollapsedIcon(R.drawable.expanded, R.drawable.collapse);
		tAdapter.setExpandLevel(0);
		colleague_code_list.setAdapter(tAdapter);
		tAdapter.notifyDataSetChanged();
		// Only a hidden list is revealed; the prompt and retry layouts are hidden with it.
		if (colleague_code_list.getVisibility() == View.GONE) {

			colleague_code_list.setVisibility(View.VISIBLE);
			lay_colleague_add.setVisibility(View.GONE);
			colleague_application_lay.setVisibility(View.GONE);
		}
	}
    
	/**
	 * Reads from the static instance rather than this; it copies the lists so the other ListView's
	 * tree works on its own lists, though both share the Node objects.
	 */
	public void showCompanyMember(Context context, ListView listview) {
        
		List<Node> myalls = new ArrayList<Node>();
		myalls.addAll(instance.alls);
		List<Node> myallsCache = new ArrayList<Node>();
		myallsCache.addAll(instance.allsCache);
		
		TreeAdapter cgAdapter = new TreeAdapter(context, myalls, myallsCache);
		cgAdapter.setCheckBox(false);
		cgAdapter.setExpandedCollapsedIcon(R.drawable.tree_ec, R.drawable.tree_ex);
		cgAdapter.setExpandLevel(0);
		listview.setAdapter(cgAdapter);
		if (EimApplication.getInstance().isColleague) {
			listview.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the list's space in the layout while hiding it.
			listview.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 打开或关闭用户在线状态查询定时器
	 */
	public void getQueryUserStatus(boolean isStart) {
		EimApplication.getInstance().getDac().getQueryUserStatus(isStart);
	}

}
