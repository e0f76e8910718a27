/*
 * Loads an enterprise's department and member tree, the user's friends, groups and discussion
 * groups from a remote HTTP API, stores them through DAOs and reports each outcome to a UI Handler
 * as a message code. Each kind of data has its own single-thread executor and its own Handler
 * field, and the public entry methods set that field before submitting the task. On the colleague
 * path, the callback of a blocking POST parses nested JSON into shared lists, rewrites the
 * colleague and contact tables, starts a repeating alarm and posts LOAD_NEW_INFO.
 * getEnterpriseFrameInfoFromDb later rebuilds a Node tree from those tables and returns it
 * flattened depth-first. The group and discussion paths clear and refill their tables, carrying
 * each row's no-disturb value across the clear through a static map.
 */
package com.miretor.eim.contact.fragment.datacenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.adapter.Node;
import com.miretor.eim.contact.bean.CompanyFrameBean4;
import com.miretor.eim.contact.bean.DbContactsInfoBean;
import com.miretor.eim.contact.bean.DbDiscussinfoBean;
import com.miretor.eim.contact.bean.DbGroupinfoBean;
import com.miretor.eim.contact.bean.FriendsBean;
import com.miretor.eim.contact.bean.GroupFrameBean;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.home.ContentFragment;
import com.miretor.eim.home.MenuFragment;
import com.miretor.eim.login.LoginManager;
import com.miretor.eim.store.dao.ColleagueDao;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.FriendsDataDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataAnalysisCenter {

	private static final String TAG = "DataAnalysisCenter";
	private final static int LOAD_MORE_SUCCESS = 0x0003;  //请求成功
	/**
	 * Posted to a path's Handler once the server data has been stored.
	 */
	private final static int LOAD_NEW_INFO = 0x0005;
	/**
	 * Posted when the server reports no groups or discussions, and by clearData when the
	 * enterprise data is wiped.
	 */
	private static final int NO_COLLEAGUE_NO_DATA=0x0001;   //群组与讨论组没有数据
	/**
	 * Posted when the HTTP request fails; on the colleague path it is also posted when parsing the
	 * response throws.
	 */
	private static final int net_error = 0x0006;//网络异常
	/**
	 * Holds the last non-zero server status; it is sent as msg.obj of an ERROR_CODE message.
	 */
	private int error_code=0; //异常状态码
	private int ERROR_CODE=0x0002; //提示异常状态码
	private boolean reg=false;
	/**
	 * A single worker thread, so colleague refreshes run one at a time in submit order.
	 */
	private ExecutorService RefreshColleagueTaskService = Executors.newSingleThreadExecutor();
	private AsyncHttpClient mHttpClient = new AsyncHttpClient();  //异步
	/**
	 * SyncHttpClient blocks the calling thread and runs the response callback on that same thread,
	 * so parsing happens on the executor thread rather than the main thread.
	 */
	private SyncHttpClient mSynClient = new SyncHttpClient();  //同步
	private AlarmManager statusTimer=null;
	private PendingIntent sender=null;
	private long firsttime=0;
	
	/**
	 * Field initializers run before this body whatever their position in the class, so the friend,
	 * group and discussion clients declared further down already exist when their 60-second
	 * timeouts are set here.
	 */
	public DataAnalysisCenter(){
		initQueryUserStatusTimer();
		mHttpClient.setTimeout(60000);
		mSynClient.setTimeout(60000);
		fHttpClient.setTimeout(60000);
		gHttpClient.setTimeout(60000);
		dHttpClient.setTimeout(60000);
	}
	/**
	 * 独立线程池获取同事组织架构
	 */
	private class InnerRefreshColleagueTask implements Runnable {

		@Override
		public void run() {
			try {
				// Builds the comma-separated field list "department_id,department_name,…,position"
				// of eleven names, with no trailing comma.
				StringBuilder sb = new StringBuilder();
				RequestParams params = new RequestParams();
				params.put("account", (String)SPUtils.get(EimApplication.getInstance(), 
						"SPU_UID", ""));
				sb.append("department_id").append(",")
				.append("department_name").append(",")
				.append("parent_dept_id").append(",")
				.append("user_name").append(",")
				.append("user_defined_avatar").append(",")
				.append("user_id").append(",")
				.append("mail").append(",")
				.append("mobile").append(",")
				.append("selfdom_signature").append(",")
				.append("user_sex").append(",")
				.append("position");
				params.put("fields", sb.toString());
				// Because the client is synchronous, this call returns only after onSuccess or
				// onFailure has finished on this worker thread.
				mSynClient.post("https://open-api.vendor.example/Enterprise/Member/getEnterpriseFrameInfo",params,
						new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String result = new String(responseBody);
							EimLoger.i(TAG, "请求企业组织结构数据返回值 = "+result);
							JSONObject jsonObject = new JSONObject(result);
							// A non-numeric status or malformed JSON throws here, and the catch
							// reports it to the UI as net_error.
							parsedColleagueData(jsonObject);
							
						} catch (Exception e) {
							EimLoger.e(TAG, "解析企业组织结构数据异常"+e.getMessage());
							e.printStackTrace();
							cHandler.sendEmptyMessage(net_error);
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						EimLoger.e(TAG, "请求企业组织结构数据网络异常");
						cHandler.sendEmptyMessage(net_error);
					}
					
				});
			} catch (Exception e) {
				// Reached only for errors outside the callbacks; no Handler message is sent in
				// that case.
				EimLoger.e(TAG, "请求企业组织结构数据异常");
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Set by getEnterpriseFrameInfoFromNet before the task is submitted; every colleague-path
	 * message goes to it.
	 */
	private Handler cHandler = null;
	private Context mContext = EimApplication.getInstance();
	/**
	 * 获取网络数据
	 * @param handler
	 */
	public void getEnterpriseFrameInfoFromNet(Handler handler){
		this.cHandler = handler;
		RefreshColleagueTaskService.submit(new InnerRefreshColleagueTask());
	}
	
	/**
	 * 获取数据库数据
	 * @return
	 */
	
	private Node root=new Node("企业组织架构","","P");  //一级根目录
	/**
	 * Department id mapped to that department's member nodes, sorted by user id; getNodeList fills
	 * it.
	 */
	private Map<String,LinkedList<Node>> mmCub = new HashMap<String,LinkedList<Node>>();  // 联系人的数据
	private List<CompanyFrameBean4> groupList = new ArrayList<CompanyFrameBean4>();  // 同事数据
	private List<PersonInfoBean> groupUserList = new ArrayList<PersonInfoBean>();  //同事下的联系人数据  
	private ArrayList<String> companyDeptIdList=new ArrayList<String>();    //同事组ID
	/**
	 * Department id mapped to its department node, in groupList order; a repeated id keeps only
	 * the last node.
	 */
	private Map<String,Node> nodeList=new LinkedHashMap<String,Node>();  
	/**
	 * Departments already linked into the tree, keyed by id, so that their sub-departments can
	 * find them.
	 */
	private HashMap<String,Node> hashsss = new HashMap<String,Node>();
	private List<Node> allsCache = new ArrayList<Node>();
	/**
	 * Callers receive this same list object, so the next DB load or server parse clears what an
	 * earlier caller holds.
	 */
	private List<Node> alls = new ArrayList<Node>();  //父节点添加子节点的集合
	/**
	 * The department whose children are being walked while the server JSON is parsed; members
	 * found there get this id.
	 */
	private String department_id="";  //父节点ID
	private String department_name="";
	/**
	 * -1 means the contact table has not been cleared yet in the current parse; saveContactData
	 * clears it on the first member and then bumps this.
	 */
	private int dbReg=-1;
	private static int dbGeg = -1;     //处理群组数据表
	private static int dbDeg = -1;     //处理讨论组数据表
	/**
	 * 0 makes the first department saved in a parse clear the colleague table first;
	 * clearArrayData resets it.
	 */
	private int dbCeg=0;   //代表数据库表第一次读取
	/**
	 * Synchronized with parsedColleagueData, so a DB read never sees the shared lists half-filled
	 * by a parse. It returns an empty list when there are no departments or no members, or when
	 * building the tree throws.
	 */
	public synchronized List<Node> getEnterpriseFrameInfoFromDb(){
		List<Node> returnAll=new ArrayList<Node>();
		clearArrayData();	
		groupList = ColleagueDao.getInstance().getCompanyFrameInfos();    
		if(!"".equals(groupList)&& groupList!=null&& groupList.size()!=0){
			for(int k=0;k<groupList.size();k++){
				companyDeptIdList.add(groupList.get(k).getDepartment_id());
			}
		}else{
			return returnAll;
		}
		// Only id, name, mobile, position and department id are copied, and the stored position
		// becomes USER_POSITION, which getNodeList reads.
		ArrayList<PersonInfoBean> personList = ContactDao.getInstance().getPersons();
		if(!"".equals(personList)&& personList!=null&&personList.size()!=0){
			for(int i=0;i<personList.size();i++){
				PersonInfoBean cub = new PersonInfoBean();
				cub.setUSER_ID(personList.get(i).getUSER_ID());
				cub.setTRUE_NAME(personList.get(i).getTRUE_NAME());
				cub.setMOBILE(personList.get(i).getMOBILE());
				cub.setUSER_POSITION(personList.get(i).getPOSITION());
				cub.setDEPT_ID(personList.get(i).getDEPT_ID());
				groupUserList.add(cub);
			}
		}else{
			// Toast.makeText needs a thread with a Looper, so this branch expects to be called
			// from the main thread.
			Toast.makeText(mContext, "企业里没有成员", Toast.LENGTH_SHORT).show();
			return returnAll;
		}
		if(mmCub!=null){
			mmCub.clear();
		}		
		// Must run after both companyDeptIdList and groupUserList are filled, since it pairs
		// members with departments.
		getNodeList();
		try {
			returnAll = initColleagueFragment(mmCub);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnAll;
	}		
	
	/**
	 * Status 0 with a non-empty data array stores the tree; status 0 with an empty array wipes
	 * enterprise data; any other status is posted as ERROR_CODE.
	 */
	private synchronized void parsedColleagueData(JSONObject msgJson) throws Exception {
		if(Integer.parseInt(msgJson.getString("status"))==0){ 				
			JSONArray msgsArray = msgJson.getJSONArray("data");
			if(msgsArray!=null&&msgsArray.length()!=0){  //有服务器数据返回
				EimLoger.i(TAG, "有企业，并进行解析处理~");
				//开启时间查询用户在线状态
				getQueryUserStatus(true);
				// Also resets dbCeg to 0, so the colleague table is cleared once before this parse
				// saves anything.
				clearArrayData();
				String uid = (String)SPUtils.get(EimApplication.getInstance(), 
						"SPU_UID", "");
				// The enterprise flag is stored per user, under the user id followed by
				// "SPU_COMPANY_ID".
				SPUtils.put(EimApplication.getInstance(), uid+"SPU_COMPANY_ID", "1");
				EimApplication.getInstance().isColleague=true;
				//如果返回的企业名称为空请求一下企业名称
				String companyName=(String)SPUtils.get(EimApplication.getInstance(), 
						uid+"SPU_ENTERPRISE_NAME", "");
				if("".equals(companyName)){
					LoginManager.getEnterpriseInfo(EimApplication.getInstance(),
							(String)SPUtils.get(EimApplication.getInstance(),	"SPU_UID", ""));
				}
				if(groupList!=null&&groupList.size()>0){
					groupList.clear();
				}
				// colleagueParsedData appends to groupList and returns that same list, so clearing
				// it just before matters.
				groupList = colleagueParsedData(msgsArray);
				for(int i=0;i<groupList.size();i++){
					CompanyFrameBean4 bean=groupList.get(i);
					String dept_id = bean.getDepartment_id();
					companyDeptIdList.add(dept_id);
					try {						
						// If clearTableData throws, dbCeg is not incremented and the clear is
						// tried again for the next department.
						if(dbCeg==0){
							ColleagueDao.getInstance().clearTableData();
							dbCeg++;
						}
						long ceg=ColleagueDao.getInstance().saveCompanyFrameinfo(bean);
						EimLoger.i(TAG,"企业架构信息存入数据库=(-1——表示失败)"+String.valueOf(ceg)+" 用户ID= "+bean.getDepartment_id());
					} catch (Exception e) {
						EimLoger.e(TAG, "企业架构信息存库异常");
						e.printStackTrace();
					}
				}
				// Posted only after every department has been saved.
				cHandler.sendEmptyMessage(LOAD_NEW_INFO);
				refreshThNotification();
			}else{   //无服务器返回的数据
				String uid = (String)SPUtils.get(EimApplication.getInstance(), 
						"SPU_UID", "");
				SPUtils.put(EimApplication.getInstance(), uid+"SPU_COMPANY_ID", "0");
				EimApplication.getInstance().isColleague=false;
				// Clears the tables and notifies the open fragments through clearData.
				clearData();
			}
		}else{
			error_code=Integer.parseInt(msgJson.getString("status"));
			Message msg=new Message();
			msg.what=ERROR_CODE;
			msg.obj=error_code;
			cHandler.sendMessage(msg);
		}
	}
	
	// 加载同事数据
	private List<Node> initColleagueFragment(Map<String,LinkedList<Node>> mmCubMap)
			throws Exception {
		// Ids, names and parent ids are trimmed here, so stray spaces from storage do not break
		// the parent-id lookups.
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();  //部门数据
		for (int i = 0; i < groupList.size(); i++) {
			HashMap<String, String> dataRecord = new HashMap<String, String>();
			String dept_id = groupList.get(i).getDepartment_id().trim();
			String dept_name = groupList.get(i).getDepartment_name().trim();
			String parent_dept_id = groupList.get(i).getParent_dept_id().trim();
			dataRecord.put("dept_id", dept_id);
			dataRecord.put("dept_name", dept_name);
			dataRecord.put("parent_dept_id", parent_dept_id);
			dataList.add(dataRecord);
		}
		nodeList.clear();
		hashsss.clear();
		// 部门
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, String> dataRecord = dataList.get(i);
			Node node = new Node();
			node.setDept_id(dataRecord.get("dept_id")); //部门id	
			node.setDept_name(dataRecord.get("dept_name"));//部门名称
			node.setParent_dept_id(dataRecord.get("parent_dept_id")); //部门父id
			node.setReg("P");
			nodeList.put(node.getDept_id(), node);
		}
		// 人员
		for (Map.Entry<String, Node> entry : nodeList.entrySet()) {
			LinkedList<Node> list;
			Node node = entry.getValue();
			String dpId = node.getDept_id();
			list = mmCubMap.get(dpId);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Node zNode = list.get(i);
					node.add(zNode);
					zNode.setParent(node);
					zNode.setIcon(R.drawable.default_face1);
					zNode.setCheckBox(true);
				}
			}
			isFather(node);
		}
		alls.clear();
		allsCache.clear();
		addNode(root);
		return alls;
		
	}
	
	// 判断ParentId 是否有父节点
	private void isFather(Node node) throws Exception {
		// Links a department node under its parent. Parent id "0" means a direct child of
		// root. Every other value must be a department id in nodeList, or nodeH is null and the
		// call throws.
		String pid = node.getParent_dept_id();
		if (pid.equals("0")) {// 根节点
			root.add(node);
			hashsss.put(node.getDept_id(), node);
		} else { // 顶级部门的父id都是"0"（一个部门id "1" 是下级部门的父部门，不是根）
			 Node nodeH =hashsss.get(pid);
			if (nodeH== null) {
				nodeH = nodeList.get(pid);
				nodeH.add(node);
				node.setParent(nodeH);
				node.setIcon(R.drawable.icon_department);
				node.setCheckBox(true);
				isFather(nodeH);
			} else {
				nodeH.add(node);
				node.setParent(nodeH);
				node.setIcon(R.drawable.icon_department);
				node.setCheckBox(true);
				// Registering the node lets its own sub-departments, which come later in nodeList
				// order, take this direct branch.
				hashsss.put(node.getDept_id(), node);
			}
		}
	}
	
	/**
	 * Pre-order depth-first walk: a node is added, then each child's subtree in children order.
	 * For root→A(m1, B(m2)) the result is root, A, m1, B, m2.
	 */
	private void addNode(Node node) throws Exception {
		alls.add(node);
		allsCache.add(node);//缓存
		if (!node.isLeaf()) {
			for (int i = 0; i < node.getChildren().size(); i++) {
				addNode(node.getChildren().get(i));
			}
		}
	}
	/**
	 *  解析服务器返回的企业组织结构信息
	 * @param msgsArray
	 * @return
	 */
	public List<CompanyFrameBean4> colleagueParsedData(JSONArray msgsArray)
			throws Exception {
		// Resets the walk state. dbReg at -1 makes the first member saved clear the contact table,
		// and keepNodisturb(1) records contact no-disturb values before that clear.
		department_id="";
		dbReg=-1;
		keepNodisturb(1);
		for (int i = 0; i < msgsArray.length(); i++) {
			JSONObject jons = msgsArray.getJSONObject(i);
			CompanyFrameBean4 cfb4 = new CompanyFrameBean4();
			cfb4.setDepartment_id(jons.getString("department_id"));
			cfb4.setDepartment_name(jons.getString("department_name"));
			// Every top-level department gets parent id "0", which isFather hangs directly under
			// root (an array index would make a third one "2", looked up as a department id).
			cfb4.setParent_dept_id("0");
			groupList.add(cfb4);
			// This top-level department becomes the context for the members and sub-departments
			// inside its children.
			department_id=jons.getString("department_id");
			department_name=jons.getString("department_name");
			JSONArray msgsArrayData = jons.getJSONArray("children");
			parsedSubData(msgsArrayData);
		}
		return groupList;
	}
	
	/**
	 * 递归，解析服务器返回的企业组织结构子数据信息
	 * @param msgsArray
	 * @throws Exception
	 */
	private void parsedSubData(JSONArray msgsArray) throws Exception {
		if(msgsArray!=null&&msgsArray.length()!=0){
			for (int j = 0; j < msgsArray.length(); j++) {
				JSONObject jonsSub = msgsArray.getJSONObject(j);
				// isNull is true both when the key is absent and when it is JSON null; either way
				// the entry is treated as a member.
				if(jonsSub.isNull("department_id")) { //没有部门ID的是成员
					PersonInfoBean cub = new PersonInfoBean();
					cub.setUSER_ID(jonsSub.getString("user_id"));
					cub.setTRUE_NAME(jonsSub.getString("user_name"));
					cub.setSEX(jonsSub.getString("user_sex"));
					cub.setAVATAR_PATH(jonsSub.getString("user_defined_avatar"));
					cub.setUSER_POSITION(jonsSub.getString("position"));
					cub.setMAIL(jonsSub.getString("mail"));
					cub.setMOBILE(jonsSub.getString("mobile"));
					cub.setSELF_SIGNATURE(jonsSub.getString("selfdom_signature"));
					cub.setDEPT_ID(department_id);
					cub.setDEPT_NAME(department_name);
					groupUserList.add(cub);	
					// Writes the enclosing department into the member's JSON, so the stored Base64
					// copy carries it.
					jonsSub.put("department_id", department_id);
					jonsSub.put("department_name", department_name);

					saveContactData(jonsSub);
					
				}else{
					CompanyFrameBean4 mcfb4 = new CompanyFrameBean4();
					mcfb4.setDepartment_id(jonsSub.getString("department_id"));
					mcfb4.setDepartment_name(jonsSub.getString("department_name"));
					mcfb4.setParent_dept_id(jonsSub.getString("parent_dept_id"));
					// Saves the outer context and restores it after recursion. For example, in
					// department 10 with children [sub-department 11 containing u1, member u2], u1
					// gets 11 and u2 gets 10.
					String parentDeptId=department_id;
					String parentDeptName=department_name;
					department_id=jonsSub.getString("department_id");
					department_name=jonsSub.getString("department_name");
					groupList.add(mcfb4);
					JSONArray msgsSubArray = jonsSub.getJSONArray("children");
					parsedSubData(msgsSubArray);
					department_id=parentDeptId;
					department_name=parentDeptName;
				}		
			}
		}else{
			return;
		}		
	}
	

	/**
	 * Stores the whole member JSON as Base64 text, with the no-disturb value recorded before the
	 * table was cleared (0 if none).
	 */
	private void saveContactData(JSONObject jonsSub) throws Exception {
		DbContactsInfoBean dcib=new DbContactsInfoBean();
		dcib.setUserid(jonsSub.getString("user_id"));
		dcib.setUserinfo(CommonUtils.toBase64Encode(jonsSub.toString()));
		dcib.setNodisturb(nodisturbOf(1, dcib.getUserid()));
		dcib.setOther("");
		if(dbReg==-1){
			ContactDao.getInstance().clearTableData();
			dbReg++;
		}
		long reg=ContactDao.getInstance().saveContactInfo(dcib);
		EimLoger.i("TAG","联系人信息存入数据库=(-1——表示失败)"+String.valueOf(reg)+" 用户ID= "+dcib.getUserid());		
	}
	//取得同事组的人员数据
	private void getNodeList(){
		for(int i=0;i<companyDeptIdList.size();i++){
			LinkedList<Node> lcub=new LinkedList<Node>();
			String comDeptId=companyDeptIdList.get(i);
			for(int j=0;j<groupUserList.size();j++){
				PersonInfoBean bean=groupUserList.get(j);
				String dept_id=bean.getDEPT_ID();
				String user_name = bean.getTRUE_NAME();
				Node node = new Node();
				if("".equals(user_name)){
					user_name = bean.getUSER_ID();
				}
				node.setDept_name(user_name);
				node.setChildrenText(user_name);
				node.setValue(bean.getUSER_ID().trim());
				node.setDeptText((bean.getUSER_POSITION()).trim());
				node.setReg("C");
				if(comDeptId.equals(dept_id)){					
					lcub.add(node);  //用户信息						
				}				
			}				
			// The matching nodes are copied to an array so that selectSort can swap them in place.
			Node[] nodeArgs=new Node[lcub.size()];
			for(int n=0;n<nodeArgs.length;n++){
				nodeArgs[n]=lcub.get(n);
			}
			lcub.clear();
			lcub=selectSort(nodeArgs);
			mmCub.put(comDeptId, lcub);
		}
	}
	/**
	 * 选择排序算法
	 * @param nodeArgs
	 * @return
	 */
	private LinkedList<Node> selectSort(Node[] nodeArgs){
		int i,j,min;
		for(i=0;i<nodeArgs.length-1;i++){
			min=i;
			for(j=i+1;j<nodeArgs.length;j++){
				//解析报异常
				try {				
					if(nodeArgs[min].getValue().trim()!=null&&!"".equals(nodeArgs[min].getValue().trim())
						&&nodeArgs[j].getValue().trim()!=null&&!"".equals(nodeArgs[j].getValue().trim())){				
						if(Integer.parseInt(nodeArgs[min].getValue().trim())>Integer.parseInt(nodeArgs[j].getValue().trim())){
							min=j;
						}
				}				
				} catch (NumberFormatException e) {
					EimLoger.e(TAG, "排序异常~");
					e.printStackTrace();
				}
			}
			if(min!=i){
				Node temp=nodeArgs[i];
				nodeArgs[i]=nodeArgs[min];
				nodeArgs[min]=temp;
			}
		}
		LinkedList<Node> resultLcub= new LinkedList<Node>();
		for(j=0;j<nodeArgs.length;j++){
			resultLcub.add(nodeArgs[j]);
		}
		return resultLcub;		
	}
	
	/**
	 * 退群时清除数据
	 * @throws Exception 
	 */
	public void clearData() throws Exception{
		//删除所有关于同事的本地数据库	
		ColleagueDao.getInstance().clearTableData();
		ContactDao.getInstance().clearTableData();	
		if(ColleagueFragment.instance!=null){
			cHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			ColleagueDao.getInstance().clearTableData();			
			ContactDao.getInstance().clearTableData();
		}
		//删除所有同事本地存储数据
		LoginManager.clearEnterpriseInfo();
		if(FriendsFragment.instance!=null){
			FriendsFragment.instance.fHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			//删除所有关于好友本地数据库
			FriendsDataDao.getInstance().clearTableData();			
		}
		if(GroupDiscussionFragment.instance!=null){
			GroupDiscussionFragment.instance.gdHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			//删除所有关群和讨论组的本地数据库
			DiscussinfoDao.getInstance().clearTableData();			
		}
		if(MenuFragment.instance!=null){
			MenuFragment.instance.mHandler.sendEmptyMessage(136);
		}
	}
	
	/**
	 * 初始化用户在线状态查询时间控件
	 */
	public void initQueryUserStatusTimer(){
		try {
			String ACTION = "com.miretor.eim.reciver.alarmgetqueryuserstatusreciver";
			statusTimer = (AlarmManager)EimApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(ACTION);
			sender = PendingIntent.getBroadcast(EimApplication.getInstance(), 0,intent, 0);
			firsttime = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			EimLoger.e(TAG, "在线人数时间控件初始化");
			e.printStackTrace();
		}
	}
	/**
	 * 打开或关闭用户在线状态查询定时器
	 * @param isStart
	 */
	public void getQueryUserStatus(boolean isStart) {
		if(isStart){
			//单位：毫秒
			statusTimer.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsttime, 20000, sender);
		}else{
			statusTimer.cancel(sender);
		}
	}
	
	private void sortCollection(){
		Collections.sort(groupList, new Comparator<CompanyFrameBean4>(){
            @Override  
            public int compare(CompanyFrameBean4 lhs,
                              CompanyFrameBean4 rhs) {
                return Integer.parseInt(lhs.getDepartment_id())>Integer.parseInt(rhs.getDepartment_id())?1:
                    (lhs.getDepartment_id() == rhs.getDepartment_id()?0:-1);
            }                                   
        });  
	}
	
	/**
	 * Asks the communication fragment to refresh and posts message 136 to the menu fragment when
	 * it exists.
	 */
	private void refreshThNotification(){  
		if(ContentFragment.instance.communFragment!=null){
			ContentFragment.instance.communFragment.outRefresh();
			EimLoger.e("获取数据完毕  通知沟通界面更新~~~~~~~~~~~~~~~~~~~~handleMessage_communFragment.refresh()"); 
		}
		if(MenuFragment.instance!=null){
			MenuFragment.instance.mHandler.sendEmptyMessage(136);
		}
	} 
	/**
	 * Resets every shared list and map, empties root's children and sets dbCeg to 0; both the DB
	 * load and the server parse start with this.
	 */
	private void clearArrayData(){
		mmCub.clear();  //同事的成员数据
		groupList.clear();  //整个同事的数据
		groupUserList.clear();//用户的数据
		companyDeptIdList.clear();  // 同事ID
		nodeList.clear();
		hashsss.clear();
		allsCache.clear(); //子集数据
		alls.clear(); //父集数据
		root.clear();  //父级数据
		dbCeg=0;
	}
	
	//好友
	protected  SyncHttpClient fHttpClient = new SyncHttpClient();  //同步
	private ExecutorService RefreshFriendsTaskService = Executors.newSingleThreadExecutor();
	private Handler fHandler = null;
	private class InnerRefreshFriendsTask implements Runnable {
		@Override
		public void run() {
			try {
				StringBuilder fsb = new StringBuilder();
				RequestParams params = new RequestParams();
				params.put("account", (String) SPUtils.get(EimApplication
						.getInstance(), "SPU_UID", ""));
				fsb.append("user_list").append(",")
						.append("user_id").append(",")
						.append("user_name").append(",")
						.append("team_name").append(",")
				.append("user_defined_avatar");
				params.put("fields", fsb.toString());
				fHttpClient.post("https://open-api.vendor.example/Friend/friendTeamInfo/getAllTeamByUserId",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									String result = new String(responseBody);
									// Clears the friend table and saves the raw response text.
									// LOAD_NEW_INFO is posted only when the save returns 1, and a
									// failure here is only logged, with no message sent.
									FriendsDataDao.getInstance().clearTableData();
									Long str=FriendsDataDao.getInstance().saveFriendsDatainfo(result);
									EimLoger.i(TAG,"好友数据保存数据库（-1---失败） = "+str);
									if(str==1){
									EimLoger.i(TAG,"通知好友页面更新~~");
									fHandler.sendEmptyMessage(LOAD_NEW_INFO);}
								} catch (Exception e) {
									EimLoger.e(TAG,"解析个人信息失败" );
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
					            EimLoger.e(TAG, "好友架构获取解析个人信息网络异常");
					            fHandler.sendEmptyMessage(net_error);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void getFriendsInfoFromNet(Handler handler) {
		this.fHandler = handler;
		RefreshFriendsTaskService.submit(new InnerRefreshFriendsTask());
	}
	
	/**
	 * 解析服务器返回的好友信息
	 * @param jsonGroup
	 */
	public List<FriendsBean> parsedMyFriendData(JSONObject jsonGroup)
			throws Exception {
		List<FriendsBean> friendsUserList = new ArrayList<FriendsBean>();
			JSONObject friendArrayKey = jsonGroup.optJSONObject("friend_list");
			if(friendArrayKey!=null){
			Iterator<String> it=friendArrayKey.keys();
			List<String> keyListstr=new LinkedList<String>();
			while(it.hasNext()){
				keyListstr.add(it.next().toString());
			}
			for(int j=0;j<keyListstr.size();j++){
				JSONObject friendObjectr=friendArrayKey.getJSONObject(keyListstr.get(j));
				FriendsBean fb = new FriendsBean();
				fb.setUser_id(friendObjectr.getString("user_id"));
				fb.setNote_name(friendObjectr.getString("note_name"));
				fb.setUser_name(friendObjectr.getString("user_name"));
				fb.setUser_defined_avatar(friendObjectr.getString("user_defined_avatar"));
				friendsUserList.add(fb);
			} 
			}
			return friendsUserList;
	}
	
	//群组
	protected  SyncHttpClient gHttpClient = new SyncHttpClient();  //群组同步
	private ExecutorService RefreshGroupTaskService_2 = Executors.newSingleThreadExecutor();
	private Handler gHandler = null;
	private class RefreshGroupTaskService implements Runnable {
		@Override
		public void run() {
			try {
				StringBuilder gsb = new StringBuilder();
				RequestParams params = new RequestParams();
				params.put("account", (String) SPUtils.get(EimApplication
						.getInstance(), "SPU_UID", ""));
				gsb.append("create_account").append(",")
				.append("group_manager").append(",")
				.append("group_name").append(",")
				.append("create_account").append(",")
                .append("group_defined_avatar");
				params.put("fields", gsb.toString());
				gHttpClient.post("https://open-api.vendor.example/api.php/Group/groupBasicInfo/queryUserGroupList", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									String result = new String(responseBody);
									JSONObject msgJson = new JSONObject(result);
									// Parse failures on this path are only logged; the Handler
									// gets no message.
									parsedGroupData(msgJson);
								} catch (Exception e) {
									EimLoger.e(TAG, "解析群组架构信息失败");
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
					            EimLoger.i(TAG, "获取群组架构信息请求网络异常");
					            gHandler.sendEmptyMessage(net_error);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void getGroupsInfoFromNet(Handler handler) {
		this.gHandler = handler;
		RefreshGroupTaskService_2.submit(new RefreshGroupTaskService());
	}
	
	private void parsedGroupData(JSONObject msgJson) throws Exception {
		// As on the colleague path, any other status is posted as ERROR_CODE with the status as msg.obj.
		if (Integer.parseInt(msgJson.getString("status")) == 0) {
			// optJSONObject returns null when "data" is not a JSON object, for example an array or
			// a string, and that leads to the empty branch that clears the table.
			JSONObject json = msgJson.optJSONObject("data");
			String msgData = msgJson.getString("data");
			if (!"".equals(json) && json != null) {
				parsedMyGroupData(json, msgData);
				EimLoger.i(TAG, "群组数据库数据存储完毕");
				gHandler.sendEmptyMessage(LOAD_NEW_INFO);
			} else {
				GroupinfoDao.getInstance().clearTableData();
				gHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			}
		} else if(Integer.parseInt(msgJson.getString("status")) == 42304||
				Integer.parseInt(msgJson.getString("status")) == 41209||
				Integer.parseInt(msgJson.getString("status")) == 41207){
			GroupinfoDao.getInstance().clearTableData();
			gHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
		}else{
			error_code=Integer.parseInt(msgJson.getString("status"));
			gHandler.obtainMessage(ERROR_CODE, error_code).sendToTarget();
		}
	}

	/**
	 * Records the current no-disturb values before saveGroupData clears the table, then saves one
	 * row for each value of the "list" object.
	 */
	public static void parsedMyGroupData(JSONObject json, String msgData)
			throws Exception {
		dbGeg=-1;
		keepNodisturb(17);
		JSONObject groupArrayKey = json.optJSONObject("list");
		if(groupArrayKey!=null){
		Iterator<String> it=groupArrayKey.keys();
		List<String> keyListstr=new LinkedList<String>();
		while(it.hasNext()){
			keyListstr.add(it.next().toString());
		}
		for (int i = 0; i < keyListstr.size(); i++) {
			JSONObject groupObjectr=groupArrayKey.getJSONObject(keyListstr.get(i));
			GroupFrameBean gfb = new GroupFrameBean();
			gfb.setGROUP_ID(groupObjectr.getString("group_id"));
			gfb.setGROUP_NAME(groupObjectr.getString("group_name"));
			gfb.setGROUP_DEFINED_AVATAR(groupObjectr.getString("group_defined_avatar"));
			gfb.setGROUP_MEMBER(groupObjectr.getString("group_manager"));
			gfb.setCREATE_ACCOUNT(groupObjectr.getString("create_account"));
			// Every group row stores the complete "data" text, not just its own entry.
			saveGroupData(msgData, gfb);
		}
		}
	}

	/**
	 * The creator account is stored as manager id and group_manager as member list. dbGeg at -1
	 * makes the first save of a parse clear the table.
	 */
	public static void saveGroupData(String msgData, GroupFrameBean gfb)
			throws Exception {
		DbGroupinfoBean dgib = new DbGroupinfoBean();
		dgib.setGroupid(gfb.getGROUP_ID());
		dgib.setGroupname(gfb.getGROUP_NAME());
		dgib.setManagerid(gfb.getCREATE_ACCOUNT());
		dgib.setManagername("");
		dgib.setMemberlist(gfb.getGROUP_MEMBER());
		dgib.setGroupinfo(CommonUtils.toBase64Encode(msgData));
		dgib.setNodisturb(nodisturbOf(17, dgib.getGroupid()));
		dgib.setOther("");
		if(dbGeg==-1){
			
			GroupinfoDao.getInstance().clearTableData();
			dbGeg++;
			EimLoger.i("TAG","群组数据库表清空");
		}
		//群组数据存表
		long reg = GroupinfoDao.getInstance().saveGroupinfo(dgib);
		EimLoger.i("TAG","群组信息存入数据库=(-1——表示失败)" +String.valueOf(reg));
	}
	
	//讨论组
	//同步
	protected SyncHttpClient dHttpClient = new SyncHttpClient();
	private Handler dHandler = null;
	private ExecutorService RefreshdGroupTaskService = Executors.newSingleThreadExecutor();
	private class RefreshDGroupTaskService implements Runnable {
		@Override
		public void run() {
			try {
				StringBuilder dsb = new StringBuilder();
				RequestParams params = new RequestParams();
				params.put("account", (String) SPUtils.get(EimApplication
						.getInstance(), "SPU_UID", ""));
				// Sends "discuss_id,create_user_id,discuss_topic," with a trailing comma.
				dsb.append("discuss_id").append(",")
						.append("create_user_id").append(",")
						.append("discuss_topic").append(",");
				params.put("fields", dsb.toString());
				dHttpClient.post("https://open-api.vendor.example/Discuss/MemberInfo/getUserDiscussAndUserInfoByUserid",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									String result = new String(responseBody);
									// This path parses with fastjson; the colleague and group
									// paths use org.json.
									com.alibaba.fastjson.JSONObject msgJson = JSON.parseObject(result);
									parsedDgroupData(msgJson);
								} catch (Exception e) {
									EimLoger.e(TAG, "解析讨论组信息失败");
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								EimLoger.i(TAG,"获取讨论组信息请求网络异常");
				            dHandler.sendEmptyMessage(net_error);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void getDgroupsInfoFromNet(Handler handler) {
		this.dHandler = handler;
		RefreshdGroupTaskService.submit(new RefreshDGroupTaskService());
	}
	
	/**
	 * A missing or empty "data" string, or status 52213, clears the table and posts
	 * NO_COLLEAGUE_NO_DATA.
	 */
	private void parsedDgroupData(com.alibaba.fastjson.JSONObject msgJson) throws Exception {	
		//判读是否解析成功
		if(Integer.parseInt(msgJson.getString("status"))==0){
			//先判断是否讨论组为空
			String msgs=msgJson.getString("data");
			if(msgs!= null && !"".equals(msgs)){
				//讨论组数据存储
				saveDiscussionGroupData(msgJson);
                EimLoger.i(TAG, "讨论组数据库数据存储完毕");
				dHandler.sendEmptyMessage(LOAD_NEW_INFO);
			}else{
				DiscussinfoDao.getInstance().clearTableData();
				dHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
			}
		}else if(Integer.parseInt(msgJson.getString("status"))==52213){
			DiscussinfoDao.getInstance().clearTableData();
			dHandler.sendEmptyMessage(NO_COLLEAGUE_NO_DATA);
		}else{
			error_code=Integer.parseInt(msgJson.getString("status"));
			dHandler.obtainMessage(ERROR_CODE, error_code).sendToTarget();
		}
	}

	//讨论组信息存入
	private void saveDiscussionGroupData(com.alibaba.fastjson.JSONObject msgJson) throws Exception {
		// "data" must be an array here. Each row gets the whole data text in Base64 and the
		// no-disturb value recorded before the first save clears the table.
		dbDeg=-1;
		keepNodisturb(18);
		String msgs = msgJson.getString("data");
        com.alibaba.fastjson.JSONArray jsonArray = msgJson.getJSONArray("data");
		for(int i=0;i<jsonArray.size();i++){
			com.alibaba.fastjson.JSONObject jsonData = jsonArray.getJSONObject(i);
			DbDiscussinfoBean ddib = new DbDiscussinfoBean();
            ddib.setDiscussid(jsonData.getString("discuss_id"));
            ddib.setDiscussname(jsonData.getString("discuss_topic"));
            ddib.setManagerid(jsonData.getString("create_user_id"));
			ddib.setManagername("");
			ddib.setMemberlist("");
			ddib.setDiscussinfo(CommonUtils.toBase64Encode(msgs));
			ddib.setNodisturb(nodisturbOf(18, ddib.getDiscussid()));
			ddib.setOther("");
			if(dbDeg==-1){
				DiscussinfoDao.getInstance().clearTableData();
				dbDeg++;
			}
			//讨论组数据存表
			long reg = DiscussinfoDao.getInstance().saveDiscussinfo(ddib);
			EimLoger.i("TAG","讨论组信息存入数据库=(-1——表示失败)" +String.valueOf(reg));
		}
	}
	
	//同时更新群组和讨论组
	public void getGroupsAndDiscussionGroupInfoFromNet(Handler handler,boolean regs) {
		gHandler = handler;
		dHandler = handler;
		reg=regs;
		try {
			keepNodisturb(17);
			keepNodisturb(18);
			GroupinfoDao.getInstance().clearTableData();
			DiscussinfoDao.getInstance().clearTableData();
			EimLoger.i("@jsm", "网络请求前清除数据库表");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
			// 先更新群组
			RefreshGroupTaskService_2.submit(new RefreshGroupTaskService());
			RefreshdGroupTaskService.submit(new RefreshDGroupTaskService());
	}
	
	/** 免打扰设置（tag 1 联系人，17 群组，18 讨论组）：清表前记下，重新存表时写回 */
	private static Map<String,Integer> nodisturbs = Collections.synchronizedMap(new HashMap<String,Integer>());
	/**
	 * Tag 17 reads groups and tag 18 reads discussions; any other tag reads contacts, looking up
	 * each person's no-disturb value.
	 */
	private static void keepNodisturb(int tag) {
		if (tag == 17) {
			for (DbGroupinfoBean b : GroupinfoDao.getInstance().getGroupInfos()) {
				nodisturbs.put(tag + ":" + b.getGroupid(), b.getNodisturb());
			}
		} else if (tag == 18) {
			for (DbDiscussinfoBean b : DiscussinfoDao.getInstance().getDiscussInfos()) {
				nodisturbs.put(tag + ":" + b.getDiscussid(), b.getNodisturb());
			}
		} else {
			for (PersonInfoBean p : ContactDao.getInstance().getPersons()) {
				nodisturbs.put(tag + ":" + p.getUSER_ID(),
						ContactDao.getInstance().selectContactInfo(p.getUSER_ID()).getNodisturb());
			}
		}
	}
	/**
	 * Returns 0 when no value was recorded for that tag and id.
	 */
	private static int nodisturbOf(int tag, String id) {
		Integer v = nodisturbs.get(tag + ":" + id);
		return v == null ? 0 : v;
	}

	/**
	 * Stops the four executors from accepting new tasks; tasks already running finish.
	 */
	public void shutdown() {
		RefreshColleagueTaskService.shutdown();
		RefreshFriendsTaskService.shutdown();//在线
		RefreshGroupTaskService_2.shutdown();//在线
        RefreshdGroupTaskService.shutdown();

    }

}
