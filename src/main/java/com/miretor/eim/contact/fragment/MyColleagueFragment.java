/*
 * Shows the enterprise organization tree of departments and their members in a pull-to-refresh
 * list, loading it from the local database when possible and otherwise from a network request.
 * Loading runs on a single-thread executor. InnerRefreshColleagueTask reads cached departments and
 * persons, while RefreshColleagueTask calls refresh, which sends a blocking HTTP post whose
 * response parsedData stores and turns into tree input. getNodeList groups member nodes per
 * department into mmCub, initColleagueFragment hangs department nodes under root through isFather,
 * addNode flattens the tree into alls and allsCache, and a TreeAdapter is built over them. Results
 * reach the views only through cHandler messages, and regPull decides whether collections are
 * recreated or cleared between loads.
 */
package com.miretor.eim.contact.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.contact.activity.JoinEnterpriseActivity;
import com.miretor.eim.contact.adapter.Node;
import com.miretor.eim.contact.adapter.TreeAdapter;
import com.miretor.eim.contact.bean.CompanyFrameBean4;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.eimview.xlview.XListView;
import com.miretor.eim.home.ContentFragment;
import com.miretor.eim.home.MenuFragment;
import com.miretor.eim.login.LoginManager;
import com.miretor.eim.store.dao.ColleagueDao;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.FriendsDataDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;
import com.miretor.eim.utils.xml.ErrorCodeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同事代码模块
 * 
 */
public class MyColleagueFragment extends Fragment {
	/**
	 * Set in onCreate. refresh, clearData and showCompanyMember reach fragment state through it,
	 * so they act on the most recently created fragment.
	 */
	public static MyColleagueFragment instance = null;
	/** 标签 */
	private static final String TAG = "ColleagueFragment";
	/** 刷新同事数据的任务线程 */
	private ExecutorService RefreshColleagueTaskService = Executors.newSingleThreadExecutor();
	/** 网络对象 */
	protected SyncHttpClient synClient = new SyncHttpClient();
	/** 在线时间定时器 */
	private AlarmManager statusTimer = null;
	/** 在线时间广播 */
	private PendingIntent sender = null;
	/**
	 * Elapsed-realtime captured when the alarm objects are prepared; used as the first trigger
	 * time of the repeating status alarm.
	 */
	private long firsttime = 0;
	/** 没有部门时添加部门视图 */
	private LinearLayout lay_colleague_add = null;
	/** 加入企业入口 */
	private TextView colleague_add_text = null;
	/** 错误码 */
	private int error_code = 0;
	/** 同事框架 */
	private View cmView = null;
	/** 同事框架显示列表 */
	private XListView colleague_code_list = null;
	/** 加载动画 */
	private CustomProgressDialog Cpd = null;
	/**
	 * Activity captured in onCreate; it is the context for the TreeAdapter, which is built on the
	 * worker thread.
	 */
	private Context contextThis;
	/** 企业部门列表 */
	private List<CompanyFrameBean4> groupList = null;
	/** 员工信息列表 */
	private List<PersonInfoBean> groupUserList = null;
	/** 员工部门 */
	private ArrayList<String> companyDeptIdList = new ArrayList<String>();
	/** 保存部门列表 包括用户 */
	private List<LinkedList<PersonInfoBean>> mCub = null;
	/** 保存排序后的所有列表 包括用户 */
	private Map<String, LinkedList<Node>> mmCub = null;
	/**
	 * Top of the tree, tagged "P" like department nodes. Top-level departments are added to it,
	 * and it is cleared before each network reload so departments are not attached twice.
	 */
	private Node root = new Node("企业组织架构", "", "P");
	/** 全部部门列表 */
	private Map<String, Node> nodeList = new LinkedHashMap<String, Node>();
	/** 保存树形组织结构Node*/
	private HashMap<String, Node> hashsss = new HashMap<String, Node>();
	/**
	 * Replaced on every tree build; refresh uses whether it is null to choose regPull.
	 */
	public TreeAdapter tAdapter = null;
	/**
	 * addNode appends every tree node to both this list and alls in the same pre-order, and both
	 * are handed to each TreeAdapter.
	 */
	public List<Node> allsCache = new ArrayList<Node>();
	public List<Node> alls = new ArrayList<Node>();
	/**
	 * Set to 1 once the colleague table has been wiped during a parse, so the table is cleared
	 * only before the first department is saved; refresh resets it to 0.
	 */
	private int dbCeg = 0;
	/**
	 * True for the first load, which reads the database and allocates fresh member maps. False
	 * after a pull refresh or once an adapter exists, which makes loads go to the network and
	 * makes initColleagueFragment start new node lists.
	 */
	private boolean regPull = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		contextThis = getActivity();
		Cpd = new CustomProgressDialog(getActivity(),"正在加载...");
		Cpd.show();
		// The alarm objects must exist before any load, because parsedData and the
		// NO_COLLEAGUE_NO_DATA case call getQueryUserStatus, which uses statusTimer and sender.
		initQueryUserStatusTimer();
		try {
			// The application-wide flag chooses between loading the tree and showing the
			// join-enterprise entry.
			if (EimApplication.getInstance().isColleague) {
				RefreshColleagueTaskService.submit(new InnerRefreshColleagueTask());
				try {
					// A failure here is only printed and does not stop the queued load.
					EnterpriseFrameData.getQueryUserStatus();
				} catch(Exception e) {
					e.printStackTrace();
				}
			} else {
				// The handler responds by hiding the list, showing the join-enterprise entry,
				// cancelling the status alarm and emptying the cached lists.
				cHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			} 
		} catch(Exception e) {
			EimLoger.e(TAG, "获取企业组织结构数据异常");
			if (Cpd.isShowing() && Cpd != null) {
				Cpd.dismiss();
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {
		cmView = inflater.inflate(R.layout.colleague_fragment, container, false);
		lay_colleague_add = (LinearLayout) cmView.findViewById(R.id.lay_colleague_add);
		colleague_add_text = (TextView) cmView.findViewById(R.id.colleague_add_text);
		colleague_add_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						JoinEnterpriseActivity.class));
			}
		});
		
		colleague_code_list = (XListView) cmView.findViewById(R.id.colleague_code_list);
		
		// Only pull-to-refresh is enabled, so the empty onLoadMore is never triggered from the
		// list.
		colleague_code_list.setPullLoadEnable(false);
		colleague_code_list.setPullRefreshEnable(true);
		colleague_code_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				Cpd.show();
				// After a 2000 ms delay, regPull is set to false so the rebuilt tree goes into new
				// node lists, and root is emptied. RefreshColleagueTask is then queued behind any
				// load still running on the single executor thread.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							colleague_code_list.setRefreshTime(CommonUtils.getSYSDateStr());
							regPull = false;
							root.clear();
							RefreshColleagueTaskService.submit(new RefreshColleagueTask());
						} catch (Exception e) {
							EimLoger.e(TAG, "下拉获取企业组织结构数据异常");
							colleague_code_list.stopRefresh();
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
	
	@Override
	public void onResume() {
		super.onResume();
		EimLoger.i("Resume", "ColleagueFragment");
	}
	
	/** 请求企业组织结构数据 */
	private void connectNet() throws Exception {
		// "COMPANY_FRAME" is the only reg value for which parsedData builds the tree.
		NetConnect("https://open-api.example/Enterprise/Member/getEnterpriseFrameInfo", "COMPANY_FRAME");
	}

	/** 链接网络 */
	private void NetConnect(String url, final String reg) throws Exception {
		// The fields parameter is a comma-joined list of ten column names, e.g.
		// "department_id,department_name,...,user_sex", with no trailing comma.
		final StringBuilder sb = new StringBuilder();
		final RequestParams params = new RequestParams();
		// Falls back to an empty account when no user id is stored.
		params.put("account", (String)SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""));
		sb.append("department_id").append(",")
		  .append("department_name").append(",")
		  .append("parent_dept_id").append(",")
		  .append("user_name").append(",")
		  .append("user_defined_avatar").append(",")
		  .append("user_id").append(",")
		  .append("mail").append(",")
		  .append("mobile").append(",")
		  .append("selfdom_signature").append(",")
		  .append("user_sex");
		params.put("fields",sb.toString());

		// SyncHttpClient blocks the calling executor thread until the callback returns, so parsing
		// and database writes happen off the main thread, and all view work goes through cHandler.
		synClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				try {
					String result = new String(responseBody);
					JSONObject jsonObject = new JSONObject(result);
					parsedData(jsonObject, reg);
				} catch(Exception e) {
					EimLoger.e(TAG, "解析企业组织结构数据异常" + e.getMessage());
					// On a parse error no handler message is sent; only the dialog and the refresh
					// animation are stopped, so the list keeps its earlier tree.
					cHandler.post(new Runnable() {
						public void run() {
							if(colleague_code_list != null) {
								colleague_code_list.stopRefresh();
							}
							if (Cpd.isShowing() && Cpd != null) {
								Cpd.dismiss();
							}
						}
					});
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				// cHandler handles 85 as a network-error toast.
				cHandler.sendEmptyMessage(85);
			}

		});
	}
 
	/**
	 * 根据部门列表和部门成员构建组织结构树并生成适配器
	 * @throws Exception 
	 * 
	 */
	private void initColleagueFragment(View view, Map<String, LinkedList<Node>> mmCubMap) throws Exception {
		// Trimmed department id, name and parent id are copied out of groupList, which is already
		// sorted by numeric id.
		List<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
		int i;
		/** 循环出所有父及部门ID部门名称和父部门id */
		for(i = 0; i < groupList.size(); i ++) {
			HashMap<String,String> dataRecord= new HashMap<String,String>();
			String dept_id = groupList.get(i).getDepartment_id().trim();
			String dept_name = groupList.get(i).getDepartment_name().trim();
			String parent_dept_id = groupList.get(i).getParent_dept_id().trim();
			dataRecord.put("dept_id", dept_id);
			dataRecord.put("dept_name", dept_name);
			dataRecord.put("parent_dept_id", parent_dept_id);
			dataList.add(dataRecord);
		}
		/** 清空旧的部门节点 */
		nodeList.clear();
		// Empties the record of placed departments so that isFather places every department again
		// on this rebuild.
		hashsss.clear();
		
		// Each department becomes a "P" node keyed by its id; a repeated id replaces the earlier
		// node in nodeList.
		for (i = 0; i < dataList.size(); i++) {
			Map<String, String> dataRecord = dataList.get(i);
			Node node = new Node();
			node.setDept_id(dataRecord.get("dept_id"));
			node.setDept_name(dataRecord.get("dept_name"));
			node.setParent_dept_id(dataRecord.get("parent_dept_id"));
			node.setReg("P");
			nodeList.put(node.getDept_id(), node);
		}
		
		
		// Departments are visited in nodeList insertion order. Each one first gets its sorted
		// member nodes from mmCubMap as children, then isFather places the department itself in
		// the tree.
		for(Map.Entry<String, Node> entry : nodeList.entrySet()) {
			Node node = entry.getValue();
				String dpId = node.getDept_id();
				LinkedList<Node> list = mmCubMap.get(dpId);
				if(list != null) {
					for(i = 0; i < list.size(); i ++) {
						Node zNode = list.get(i);
						node.add(zNode);
						zNode.setParent(node);
						zNode.setIcon(R.drawable.default_face);
						zNode.setCheckBox(true);
					}
				
				}
				isFather(node);
		}
		
		// After a pull refresh, new lists are created so the previous adapter's lists are not
		// appended to; otherwise addNode appends to the current lists.
		if(!regPull) {
			alls = new ArrayList<Node>();
			allsCache = new ArrayList<Node>();
		}

		// Starting at root, this yields root, then every department and member depth-first in
		// child order.
		addNode(root);
		if(tAdapter != null) {
			tAdapter = null;
		} 
		// Built on the worker thread but attached to the list only when LOAD_NEW_INFO is handled
		// on the main thread.
		tAdapter = new TreeAdapter(contextThis, alls, allsCache);
		tAdapter.setCheckBox(false);
		tAdapter.setExpandedCollapsedIcon(R.drawable.expanded, R.drawable.collapse);
		tAdapter.setExpandLevel(0);
		cHandler.sendEmptyMessage(LOAD_NEW_INFO);
		
	}
	
	/**
	 * 1 递归父部门 如果有就把子集归入 如果没有就循环所有父部门 
	 * 2 把归入父部门 
	 */
	private void isFather(Node node) throws Exception {
		// A department already placed, for example reached earlier through a child's recursion, is
		// skipped so it is not added to a parent twice.
		if (hashsss.containsKey(node.getDept_id())) {
			return;
		}
		// Example: department 3 has parent 7, and 7 has parent "0". Visiting 3 first, 7 is not in
		// hashsss, so 3 is attached to 7 from nodeList and isFather(7) puts 7 under root. The
		// later visit of 7 then returns at the check above.
		String pid = node.getParent_dept_id();
		// Parent id "0" is top level: such departments hang directly under root and are registered
		// in hashsss as anchors for their children.
		if (pid.equals("0")) {
			root.add(node);
			hashsss.put(node.getDept_id(), node);
		} else { // 顶级部门的父id都是"0"，部门"1"可以是下级部门的父部门
			// If the parent is not yet in hashsss, the child is attached to the parent from
			// nodeList and isFather recurses on that parent so it gets placed in the tree as well.
			// In this branch the child is added to hashsss after its parent has been placed.
			Node node_hashsss = hashsss.get(pid);
			if(node_hashsss == null) {
				Node node_entry = nodeList.get(pid);
				node_entry.add(node);
				node.setParent(node_entry);
				node.setIcon(R.drawable.icon_department);
				node.setCheckBox(true);
				isFather(node_entry);
				hashsss.put(node.getDept_id(), node);
			} else {
				node_hashsss.add(node);
				node.setParent(node_hashsss);
				node.setIcon(R.drawable.icon_department);
				node.setCheckBox(true);
				hashsss.put(node.getDept_id(), node);
			}
		}
	}
	
	/**
	 * 添加所有节点
	 */
	private void addNode(Node node) throws Exception {
		// Pre-order walk: the node is recorded before its children, and recursion ends at leaves.
		alls.add(node);
		allsCache.add(node);
		if (!node.isLeaf()) {
			for (int i = 0; i < node.getChildren().size(); i++) {
				addNode(node.getChildren().get(i));
			}
		}
	}
	
	/**
	 * Tells the communication view to refresh and sends message 136 to the menu fragment, the same
	 * message clearData sends.
	 */
	private void refreshThNotification() {
		// 刷新沟通界面
		if (ContentFragment.instance.communFragment != null) {
			ContentFragment.instance.communFragment.outRefresh();
			EimLoger.e("获取数据完毕  通知沟通界面更新~~~~~~~~~~~~~~~~~~~~handleMessage_communFragment.refresh()");
		}

		// 刷新 menu fragment list显示的子项
		if (MenuFragment.instance != null) {
			MenuFragment.instance.mHandler.sendEmptyMessage(136);
		}
	}
	
	/**
	 * 解析返回数据
	 */
	private void parsedData(JSONObject msgJson,String reg) throws Exception {
		// Status 0 is success. Any other status is parsed into error_code and shown as a toast
		// through ERROR_CODE.
		if (Integer.parseInt(msgJson.getString("status")) == 0) {
			JSONArray msgsArray = msgJson.getJSONArray("data");
			// An empty data array means the user has no enterprise. The per-user company flag
			// becomes "0", isColleague becomes false, and clearData wipes the local tables and
			// views.
			if (msgsArray == null
					|| msgsArray.length() == 0) {
				String uid = (String)SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
				SPUtils.put(EimApplication.getInstance(), uid + "SPU_COMPANY_ID", "0");
				EimApplication.getInstance().isColleague = false;
				clearData();
			} else {
				String uid = (String)SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
				// A non-empty result stores "1" under the user-prefixed key and starts the
				// 20-second status alarm.
				SPUtils.put(EimApplication.getInstance(), uid + "SPU_COMPANY_ID", "1");
				EimApplication.getInstance().isColleague = true;
				getQueryUserStatus(true);
				String companyName = (String)SPUtils.get(EimApplication.getInstance(), uid + "SPU_ENTERPRISE_NAME", "");
				// Enterprise info is requested only when no enterprise name is stored for this
				// user.
				if("".equals(companyName)) {
					LoginManager.getEnterpriseInfo(EimApplication.getInstance(), (String)SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""));
				}
				if ("COMPANY_FRAME".equals(reg)) {
					if(groupList != null && groupList.size() > 0) {
						groupList.clear();
					}					
					// groupList is replaced by the parsed departments; the clear above empties the
					// earlier list object first.
					groupList = EnterpriseFrameData.parsedData(msgsArray);
					refreshThNotification();
					/** 排序 */
					Collections.sort(groupList, new Comparator<CompanyFrameBean4>() {
						@Override
						public int compare(CompanyFrameBean4 arg0, CompanyFrameBean4 arg1) {
							return Integer.compare(Integer.parseInt(arg0.getDepartment_id()),
									Integer.parseInt(arg1.getDepartment_id()));
						}
					});
					/**
					 * dbCeg当1时表示数据库已经清理 
					 * 以后就不用在清理了
					 */
					for (int i = 0; i < groupList.size(); i++) {
						CompanyFrameBean4 bean = groupList.get(i);
						String dept_id = bean.getDepartment_id();
						companyDeptIdList.add(dept_id);
						try {
							// The table is wiped once per load, before the first save, so the
							// stored rows match this response.
							if(dbCeg == 0) {
								ColleagueDao.getInstance().clearTableData();
								dbCeg ++;
							}
							// The log treats -1 as a failed save. A save exception is logged and
							// the loop continues with the next department.
							long ceg = ColleagueDao.getInstance().saveCompanyFrameinfo(bean);
							EimLoger.i(TAG, "企业架构信息存入数据库=(-1——表示失败)" + String.valueOf(ceg) + " 用户ID= " + bean.getDepartment_id());
						} catch (Exception e) {
							EimLoger.e(TAG, "企业架构信息存库异常");
							e.printStackTrace();
						}
					}
					// Members are taken from EnterpriseFrameData.groupUserList rather than from
					// the response parsed here.
					groupUserList = EnterpriseFrameData.groupUserList;

					// The first load allocates new maps; later loads empty the existing ones,
					// which getNodeList then refills.
					if(regPull) {
						mCub = new ArrayList<LinkedList<PersonInfoBean>>();
						mmCub = new HashMap<String, LinkedList<Node>>();
					} else {
						if(mCub != null && mmCub != null) {
							mCub.clear();
							mmCub.clear();
						}						
					}
					getNodeList();
					initColleagueFragment(cmView, mmCub);
				}
			}
		} else {
			error_code = Integer.parseInt(msgJson.getString("status"));
			cHandler.sendEmptyMessage(ERROR_CODE);
		}
	}
	 
	/** 转换节点 */
	private void getNodeList() {
		// For each department id, every member is scanned and turned into a "C" node, and only
		// members whose DEPT_ID matches are kept. The cost is departments times members, and mmCub
		// ends up with one entry per distinct id.
		for(int i = 0; i < companyDeptIdList.size(); i ++) {
			LinkedList<Node> lcub = new LinkedList<Node>();
			String comDeptId = companyDeptIdList.get(i);
			for(int j = 0; j < groupUserList.size(); j ++) {
				PersonInfoBean bean = groupUserList.get(j);
				
				String dept_id = bean.getDEPT_ID();
				String user_name = bean.getTRUE_NAME();
				Node node = new Node();
				// A member with an empty real name is shown by user id.
				if("".equals(user_name)) {
					user_name = bean.getUSER_ID();
				}
				node.setDept_name(user_name);
				node.setChildrenText(user_name);
				node.setValue(bean.getUSER_ID().trim());
				node.setDeptText(bean.getUSER_POSITION().trim());
				node.setReg("C");
				if(comDeptId.equals(dept_id)) {
					lcub.add(node);
				}
			}
			// Copied into an array so that selectSort can swap elements in place.
			Node[] nodeArgs = new Node[lcub.size()];
			for(int n = 0; n < nodeArgs.length; n ++) {
				nodeArgs[n] = lcub.get(n);
			}
			lcub.clear();
			lcub = selectSort(nodeArgs);
			mmCub.put(comDeptId,lcub);
		}
	}
	
	/** 根据用户ID进行排序 */
	private LinkedList<Node> selectSort(Node[] a) {
		// Selection sort ascending by numeric user id. Example with "30","12","25": at i=0 the
		// minimum is "12" and it is swapped to the front, giving "12","30","25"; at i=1 "25" is
		// swapped forward, giving "12","25","30". A comparison where either id is not an integer
		// is logged and skipped, so the current minimum stays.
		for(int i = 0; i < a.length - 1; i ++) {
			int min = i;
			for(int j = i + 1; j < a.length; j ++) {
				try {
					if(Integer.parseInt(a[min].getValue()) > Integer.parseInt(a[j].getValue()))
						min = j;
				} catch(java.lang.NumberFormatException e) {
					EimLoger.e(TAG, "排序异常~");
					e.printStackTrace();
				}
			}
			if(min != i) {
				Node temp = a[i];
				a[i] = a[min];
				a[min] = temp;
			}
		}
		LinkedList<Node> clist = new LinkedList<Node>();
		for(int k = 0; k < a.length; k ++) {
			clist.add(a[k]);
		}
		return clist;
	}
	
	/** 重新请求企业组织结构数据 */
	private void refresh() {
		// Root is emptied so that isFather re-adds departments. regPull is chosen by whether a
		// tree was already shown, and dbCeg is reset so the table is cleared once more.
		root.clear();
		if(tAdapter == null) {
			instance.regPull = true;
		} else {
			instance.regPull = false;
		}
		instance.dbCeg = 0;
		try {
			connectNet();
		} catch (Exception e) {
			EimLoger.e(TAG, "刷新通知失败");
			e.printStackTrace();
		}
	}
	
	/**
	 * The Handler is created with the fragment, so handleMessage runs on that thread's looper. The
	 * worker thread and HTTP callbacks use it to reach the views.
	 */
	private  Handler cHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EimLoger.e("Resume", "ColleagueFragment=界面刷新 =  " + msg.what);
			// Every message, including codes without a case such as 0, dismisses the dialog and
			// stops the refresh animation first.
			if(Cpd != null && Cpd.isShowing()) {
				Cpd.dismiss();
			}
			colleague_code_list.stopRefresh();
			switch (msg.what) {
			case NO_COLLEAGUE_NO_DATA:
				// Cancels the repeating status alarm, then chooses visibility from the current
				// isColleague flag.
				getQueryUserStatus(false);
				if(EimApplication.getInstance().isColleague) {
					colleague_code_list.setVisibility(View.VISIBLE);
					lay_colleague_add.setVisibility(View.GONE);
				} else {
					colleague_code_list.setVisibility(View.GONE);
					lay_colleague_add.setVisibility(View.VISIBLE);
				}
				//清空所有存
				if (alls != null) {
					alls.clear();
				}
				if (allsCache != null) {
					allsCache.clear();
				}
				if (groupList != null) {
					groupList.clear();
				}
				if (groupUserList != null) {
					groupUserList.clear();
				}
				if (tAdapter != null) {
					tAdapter = null;
				}
				if (companyDeptIdList != null) {
					companyDeptIdList.clear();
				}
				break;
				
			case ERROR_CODE:
				Toast.makeText(getActivity(), ErrorCodeManager.checkErrorCode(error_code), Toast.LENGTH_SHORT).show();
				break;
			case LOAD_NEW_INFO:
				// The freshly built adapter replaces any earlier one on the list.
				colleague_code_list.setAdapter(tAdapter);
				tAdapter.notifyDataSetChanged();
				lay_colleague_add.setVisibility(View.GONE);
				colleague_code_list.setVisibility(View.VISIBLE);
				break;
			case LOAD_MORE_SUCCESS:
				tAdapter.notifyDataSetChanged();
				colleague_code_list.stopLoadMore();
				break;
			case 85:
				// 网络请求失败
				Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/** 无同事时处理 */
	private static final int NO_COLLEAGUE_NO_DATA = 1;
	/** 错误码提示 */
	private static final int ERROR_CODE = 2;
	/** 加载更多 */
	private static final int LOAD_MORE_SUCCESS = 3;
	/** 信息显示 */
	private static final int LOAD_NEW_INFO = 5;
	
	/** 分析框架任务 */
	private class RefreshColleagueTask implements Runnable {

		@Override
		public void run() {
			// The flag is checked when the task runs, since parsedData may have changed it after
			// the task was queued.
			if(EimApplication.getInstance().isColleague) {
				refresh();
			} else {
				try {
					clearData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
	
	/** 分析框架任务 */
	private class InnerRefreshColleagueTask implements Runnable {
		@Override
		public void run() {
			try {
				// On the first load, cached data is used. A pull refresh goes straight to the
				// network.
				if(regPull) {
					groupList = ColleagueDao.getInstance().getCompanyFrameInfos();
					if("".equals(groupList) || groupList == null || groupList.size() == 0) {
						// When no departments are cached, the network request is made instead.
						connectNet();
						return;
					} else {
						/** 排序 */
						Collections.sort(groupList, new Comparator<CompanyFrameBean4>() {
							@Override
							public int compare(CompanyFrameBean4 arg0, CompanyFrameBean4 arg1) {
								return Integer.compare(Integer.parseInt(arg0.getDepartment_id()),
										Integer.parseInt(arg1.getDepartment_id()));
							}
						});
						// The department id list is rebuilt from the cache so that getNodeList
						// groups members by these ids.
						if(companyDeptIdList == null) {
							companyDeptIdList = new ArrayList<String>();
						} else {
							companyDeptIdList.clear();
						}
						for(int k = 0; k < groupList.size(); k ++) {
							companyDeptIdList.add(groupList.get(k).getDepartment_id());
						}
						ArrayList<PersonInfoBean> personList = ContactDao.getInstance().getPersons();
						if("".equals(personList) || personList == null || personList.size() == 0) {
							cHandler.post(new Runnable() {
								public void run() {
									Toast.makeText(getActivity(), "企业里没有成员", Toast.LENGTH_SHORT).show();
								}
							});
							// Code 0 matches no case, so the handler only dismisses the dialog and
							// stops the refresh animation.
							cHandler.sendEmptyMessage(0);
							return;
						} else {
							if(groupUserList == null) {
								groupUserList = new ArrayList<PersonInfoBean>();
							} else {
								groupUserList.clear();
							}
							// Each cached person is copied into a PersonInfoBean, with the stored
							// POSITION carried as USER_POSITION, which getNodeList shows as the
							// node's department text.
							for(int i = 0; i < personList.size(); i ++) {
								PersonInfoBean cub = new PersonInfoBean();
								cub.setUSER_ID(personList.get(i).getUSER_ID());
								cub.setTRUE_NAME(personList.get(i).getTRUE_NAME());
								cub.setMOBILE(personList.get(i).getMOBILE());
								cub.setUSER_POSITION(personList.get(i).getPOSITION());
								cub.setDEPT_ID(personList.get(i).getDEPT_ID());
								groupUserList.add(cub);
							}
						} 
						if(mmCub == null) {
							mmCub = new HashMap<String, LinkedList<Node>>();
						} else {
							mmCub.clear();
						}
						getNodeList();
						initColleagueFragment(cmView, mmCub);
						return;
					}
				} else {
					connectNet();
				}
				} catch(Exception e) {
					e.printStackTrace();
					cHandler.sendEmptyMessage(0);
			}
			
		}
	}
	
	/** 刷新获取数据 */
	public void sumbmitColleagueTask() {
		// The request is skipped when Iutils.isAFastRefresh returns true.
		if (!Iutils.isAFastRefresh()) {
			EimLoger.i(TAG, "RefreshColleagueTask : 企业外部通知刷新了 ");
			RefreshColleagueTaskService
					.submit(new RefreshColleagueTask());
		}
	}
	
	@Override
	public void onDestroy() {
		// shutdown lets a running or queued task finish but refuses new submissions.
		RefreshColleagueTaskService.shutdown();
		super.onDestroy();
	}

	public void showCompanyMember(Context context, ListView listview) {
		// Shares this fragment's alls and allsCache lists, with different expand and collapse
		// icons, so the given list shows the same tree.
		TreeAdapter cgAdapter = new TreeAdapter(context, instance.alls, instance.allsCache);
		cgAdapter.setCheckBox(false);
		cgAdapter.setExpandedCollapsedIcon(R.drawable.tree_ec,R.drawable.tree_ex);
		cgAdapter.setExpandLevel(0);
		listview.setAdapter(cgAdapter);
		if(EimApplication.getInstance().isColleague) {
			listview.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.INVISIBLE);
		}
	}
	
	/** 初始化在线人数时间控件 */
	private void initQueryUserStatusTimer() {
		try {
			String ACTION = "com.miretor.eim.reciver.alarmgetqueryuserstatusreciver";
			statusTimer = (AlarmManager) EimApplication.getInstance()
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(ACTION);
			// Broadcast PendingIntent with request code 0 and no flags for the status-query
			// receiver action.
			sender = PendingIntent.getBroadcast(EimApplication.getInstance(),0, intent, 0);
			firsttime = SystemClock.elapsedRealtime();
		} catch(Exception e) {
			EimLoger.e(TAG, "在线人数时间控件初始化");
			e.printStackTrace();
		}
	}
	
	/** 开启请求在线人数 */
	public void getQueryUserStatus(boolean regTimer) {
		if (regTimer) {
			// Repeats every 20000 ms with wakeup from firsttime. Because firsttime was captured in
			// onCreate, the first alarm is usually already due and fires at once.
			statusTimer.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,firsttime, 20 * 1000, sender);
		} else {
			statusTimer.cancel(sender);
		}
	}
	
	/** 清除页面数据 */
	public void clearData() throws Exception {
		// Clears the colleague and contact tables, then sends NO_COLLEAGUE_NO_DATA to this
		// fragment's handler. Message 1 goes to each friends, group and discussion fragment that
		// exists, with its table cleared, and the menu fragment gets 136.
		ColleagueDao.getInstance().clearTableData();
		ContactDao.getInstance().clearTableData();

		if(instance != null) {
			instance.cHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			ColleagueDao.getInstance().clearTableData();
			ContactDao.getInstance().clearTableData();
		}

		LoginManager.clearEnterpriseInfo();
		if (FriendsFragment.instance != null) {
			FriendsFragment.instance.fHandler.sendEmptyMessage(1);
			FriendsDataDao.getInstance().clearTableData();
		}
		if (GroupFragment.instance != null) {
			GroupFragment.instance.gHandler.sendEmptyMessage(1);
			GroupinfoDao.getInstance().clearTableData();
		}
		if (DiscussionGroupFragment.instance != null) {
			DiscussionGroupFragment.instance.dHandler.sendEmptyMessage(1);
			DiscussinfoDao.getInstance().clearTableData();
		}
		if (MenuFragment.instance != null) {
			MenuFragment.instance.mHandler.sendEmptyMessage(136);
		}
	}

}
