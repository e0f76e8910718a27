/*
 * Turns server JSON for the contacts screen into bean lists and rebuilds the matching local
 * database tables. The JSON covers a nested department and user tree, friends, groups and
 * discussion groups. parsedData walks the department tree through the recursive parsedSubData,
 * which hands each user to saveContactData; parsedGroupData likewise feeds saveGroupData. Each
 * entry point resets a static -1 flag so that the first row saved afterwards clears its table, and
 * the lists it returns are static and emptied on the next call. getQueryUserStatus and getToken
 * post to the server; getToken stores a new token under SPU_TOKEN and then calls
 * getQueryUserStatus again.
 */
package com.miretor.eim.contact.fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.contact.bean.CompanyFrameBean4;
import com.miretor.eim.contact.bean.DbContactsInfoBean;
import com.miretor.eim.contact.bean.DbDiscussinfoBean;
import com.miretor.eim.contact.bean.DbGroupinfoBean;
import com.miretor.eim.contact.bean.FriendsBean;
import com.miretor.eim.contact.bean.GroupFrameBean;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.home.ContactsFragment;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseFrameData {
    /**
     * Every department parsed at any depth, in document order; parsedData returns this same
     * instance, so callers holding it see it emptied and refilled on the next parse.
     */
    private static List<CompanyFrameBean4> groupList = new ArrayList<CompanyFrameBean4>();
    /**
     * Users found while walking the tree, each tagged with the department it sits in directly;
     * public and shared across callers, and rebuilt by each parsedData call.
     */
    public static List<PersonInfoBean> groupUserList = new ArrayList<PersonInfoBean>();

    private static List<GroupFrameBean> netGroupList = new ArrayList<GroupFrameBean>();

    /**
     * Current department context used during the recursive walk; parsedSubData saves and restores
     * it around each subdepartment so users get their nearest enclosing department.
     */
    private static String department_id = "";
    private static String department_name = "";

    /**
     * Clear-once flags, one each for the contact, group and discussion tables: -1 means the next
     * save must empty the table first, and it is then bumped to 0 so later saves in the same pass
     * only append.
     */
    private static int dbReg = -1;
    private static int dbGeg = -1;
    private static int dbDeg = -1;

    /**
     * Throws if any top-level entry lacks department_id, department_name or children, leaving the
     * lists and the contact table partly rebuilt.
     */
    public static List<CompanyFrameBean4> parsedData(JSONArray msgsArray) throws Exception {
        if (groupList.size() > 0) {
            groupList.clear();
        }
        if (groupUserList.size() > 0) {
            groupUserList.clear();
        }
        department_id = "";
        // Resetting the flag here makes the first saveContactData of this parse wipe the contact
        // table, so the table ends up holding only this parse's users; if the tree holds no users,
        // the table is left untouched.
        dbReg = -1;

        for (int i = 0; i < msgsArray.length(); i++) {
            JSONObject jons = msgsArray.getJSONObject(i);
            CompanyFrameBean4 cfb4 = new CompanyFrameBean4();
            cfb4.setDepartment_id(jons.getString("department_id"));
            cfb4.setDepartment_name(jons.getString("department_name"));
            cfb4.setParent_dept_id("0"); // 顶级部门挂在根下（数组下标作父id时第三个顶级部门会被当成部门id）
            groupList.add(cfb4);

            // Each top-level department becomes the context for its own subtree before recursing;
            // the next top-level entry simply overwrites it.
            department_id = jons.getString("department_id");
            department_name = jons.getString("department_name");

            JSONArray msgsArrayData = jons.getJSONArray("children");
            parsedSubData(msgsArrayData);
        }
        return groupList;
    }

    /**
     * A null or empty array ends recursion without output, so a leaf department adds only its own
     * bean.
     */
    private static void parsedSubData(JSONArray msgsArray) throws Exception {
        if (msgsArray != null && msgsArray.length() != 0) {
            for (int j = 0; j < msgsArray.length(); j++) {
                JSONObject jonsSub = msgsArray.getJSONObject(j);
                // isNull is true both when the key is absent and when it is JSON null, so any node
                // without a department id is treated as a user.
                if (jonsSub.isNull("department_id")) {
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

                    // Writing the context into the user's JSON before saving means the Base64
                    // payload stored in the database carries the department too.
                    jonsSub.put("department_id", department_id);
                    jonsSub.put("department_name", department_name);

                    //将解析的数据存储到数据库表中
                    saveContactData(jonsSub);
                } else {
                    CompanyFrameBean4 mcfb4 = new CompanyFrameBean4();
                    mcfb4.setDepartment_id(jonsSub.getString("department_id"));
                    mcfb4.setDepartment_name(jonsSub.getString("department_name"));
                    mcfb4.setParent_dept_id(jonsSub.getString("parent_dept_id"));

                    // Example: department A has children [subdepartment B containing user u1, user
                    // u2]. Inside B the context is B, so u1 gets B; after the restore below, u2
                    // gets A. Without the restore, u2 would be filed under B.
                    String parentDeptId = department_id;
                    String parentDeptName = department_name;
                    department_id = jonsSub.getString("department_id");
                    department_name = jonsSub.getString("department_name");
                    groupList.add(mcfb4);
                    // getJSONArray throws if a subdepartment has no children key, aborting the
                    // whole parse.
                    JSONArray msgsSubArray = jonsSub.getJSONArray("children");
                    parsedSubData(msgsSubArray);
                    department_id = parentDeptId;
                    department_name = parentDeptName;
                }

            }
        }
    }

    /**
     * 将解析的数据存储到数据库表中
     *
     * @param jonsSub
     */
    private static void saveContactData(JSONObject jonsSub) throws Exception {
        DbContactsInfoBean dcib = new DbContactsInfoBean();
        dcib.setUserid(jonsSub.getString("user_id"));
        // The entire user JSON, including the added department fields, is stored Base64-encoded as
        // one field; only the user id is kept as its own column.
        dcib.setUserinfo(CommonUtils.toBase64Encode(jonsSub.toString()));
        dcib.setNodisturb(0);
        dcib.setOther("");

        if (dbReg == -1) {
            ContactDao.getInstance().clearTableData();
            dbReg++;
        }
        // The save result is only logged: -1 marks a failed insert, and no exception is raised for
        // it.
        long reg = ContactDao.getInstance().saveContactInfo(dcib);
        EimLoger.i("TAG", "联系人信息存入数据库=(-1——表示失败)" + String.valueOf(reg) + " 用户ID= " + dcib.getUserid());
    }

    /**
     * Unlike the other parsers, this builds a fresh list on every call and touches no static state
     * or database. A missing or non-object friend_list yields an empty list.
     */
    public static List<FriendsBean> parsedFriendData(JSONObject jsonGroup) throws Exception {
        List<FriendsBean> friendsUserList = new ArrayList<FriendsBean>();
        JSONObject friendArrayKey = jsonGroup.optJSONObject("friend_list");
        if (friendArrayKey != null) {
            // Keys are copied into a list first and then read one by one; the result follows the
            // key order the JSONObject gives.
            Iterator it = friendArrayKey.keys();//获取到所有的key值
            List<String> keyListstr = new LinkedList<String>();
            while (it.hasNext()) {
                keyListstr.add(it.next().toString());
            }
            for (int j = 0; j < keyListstr.size(); j++) {
                JSONObject friendObjectr = friendArrayKey.getJSONObject(keyListstr.get(j));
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

    /**
     * Groups arrive as an object keyed by id rather than an array. msgData is the raw response
     * text that every saved row will carry.
     */
    public static List<GroupFrameBean> parsedGroupData(JSONObject json, String msgData) throws Exception {
        if (netGroupList.size() > 0) {
            netGroupList.clear();
        }

        // Reset so the first group saved in this pass clears the group table; an absent or empty
        // list leaves the table as it was.
        dbGeg = -1;
        JSONObject groupArrayKey = json.optJSONObject("list");
        if (groupArrayKey != null) {
            Iterator it = groupArrayKey.keys();//获取到所有的key值
            List<String> keyListstr = new LinkedList<String>();
            while (it.hasNext()) {
                keyListstr.add(it.next().toString());
            }

            for (int i = 0; i < keyListstr.size(); i++) {
                JSONObject groupObjectr = groupArrayKey.getJSONObject(keyListstr.get(i));
                GroupFrameBean gfb = new GroupFrameBean();
                gfb.setGROUP_ID(groupObjectr.getString("group_id"));
                gfb.setGROUP_NAME(groupObjectr.getString("group_name"));
                gfb.setGROUP_DEFINED_AVATAR(groupObjectr.getString("group_defined_avatar"));
                // group_manager is stored in the member field, and saveGroupData later copies it
                // into the row's member list.
                gfb.setGROUP_MEMBER(groupObjectr.getString("group_manager"));
                gfb.setCREATE_ACCOUNT(groupObjectr.getString("create_account"));
                netGroupList.add(gfb);

                saveGroupData(msgData, gfb);
            }
        }
        return netGroupList;
    }

    /**
     * 保存群组的数据
     *
     * @param msgData
     * @param gfb
     */
    public static void saveGroupData(String msgData, GroupFrameBean gfb) throws Exception {
        DbGroupinfoBean dgib = new DbGroupinfoBean();
        dgib.setGroupid(gfb.getGROUP_ID());
        dgib.setGroupname(gfb.getGROUP_NAME());
        dgib.setManagerid(gfb.getCREATE_ACCOUNT());
        dgib.setManagername("");
        dgib.setMemberlist(gfb.getGROUP_MEMBER());
        // Every group row gets the same Base64 copy of the full response, not just its own entry.
        dgib.setGroupinfo(CommonUtils.toBase64Encode(msgData));
        dgib.setNodisturb(0);
        dgib.setOther("");

        if (dbGeg == -1) {
            GroupinfoDao.getInstance().clearTableData();
            dbGeg++;
            EimLoger.i("TAG", "群组数据库表清空");
        }

        long reg = GroupinfoDao.getInstance().saveGroupinfo(dgib);
        EimLoger.i("TAG", "群组信息存入数据库=(-1——表示失败)" + String.valueOf(reg));
    }

    /**
     * 保存讨论组数据
     *
     * @param msgJson
     * @throws Exception
     */
    public static void saveDiscussionGroupData(com.alibaba.fastjson.JSONObject msgJson) throws Exception {
        // The table is cleared only when at least one discussion is present, because the clear
        // sits inside the loop.
        dbDeg = -1;
        String msgs = msgJson.getString("data");
        com.alibaba.fastjson.JSONArray jsonArray = msgJson.getJSONArray("data");
        for (int i = 0; i < jsonArray.size(); i++) {
            com.alibaba.fastjson.JSONObject jsonData = jsonArray.getJSONObject(i);
            DbDiscussinfoBean ddib = new DbDiscussinfoBean();
            ddib.setDiscussid(jsonData.getString("discuss_id"));
            ddib.setDiscussname(jsonData.getString("discuss_topic"));
            ddib.setManagerid(jsonData.getString("create_user_id"));
            ddib.setManagername("");
            ddib.setMemberlist("");
            ddib.setDiscussinfo(CommonUtils.toBase64Encode(msgs));
            ddib.setNodisturb(0);
            ddib.setOther("");

            if (dbDeg == -1) {
                DiscussinfoDao.getInstance().clearTableData();
                dbDeg++;
            }

            long reg = DiscussinfoDao.getInstance().saveDiscussinfo(ddib);
            EimLoger.i("TAG", "讨论组信息存入数据库=(-1——表示失败)" + String.valueOf(reg));
        }
    }

    /**
     * 查询所有用户在线状态[返回所有在线用户的accounts]
     */
    public static void getQueryUserStatus() throws Exception {

        // All three values come from shared preferences and default to empty strings if never
        // stored; getToken refreshes SPU_TOKEN.
        String enterpriseId = (String) SPUtils.get(EimApplication.getInstance(), "SPU_SYSTEM_COMPANY_ID", "");
        String account = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
        String access_token = (String) SPUtils.get(EimApplication.getInstance(), "SPU_TOKEN", "");

        RequestParams params_sync = new RequestParams();
        params_sync.put("enterpriseId", enterpriseId);
        params_sync.put("account", account);
        params_sync.put("access_token", access_token);

        String url_sync = "http://msg.example:8083/commonInterface/sendMsgController/queryUserStatus";
        AsyncHttpClient client_sync = new AsyncHttpClient();
        // Runs asynchronously; the callback updates ContactsFragment.instance.onlineUsers, and
        // each fragment is null-checked because it may not exist when the response arrives.
        client_sync.post(url_sync, params_sync, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strResult = new String(responseBody);
                    JSONObject json = new JSONObject(strResult);
                    int stautesCode = json.getInt("status");//通讯状态码：0表示成功，非0代表失败
                    if (stautesCode == 0) {//请求成功
                        EimLoger.i("TAG", "获取在线人数成功");
                        if (ContactsFragment.instance != null)
                            ContactsFragment.instance.onlineUsers.clear();//先清空数据
                        JSONArray resultArr = json.getJSONArray("result");
                        for (int i = 0; i < resultArr.length(); i++) {
                            String userId = resultArr.get(i).toString();
                            if (ContactsFragment.instance != null)
                                ContactsFragment.instance.onlineUsers.add(userId);//存入数据
                        }

                        // Both adapters are refreshed so the colleague and friend lists redraw
                        // their online markers from the new set.
                        if (ColleagueFragment.instance != null) {
                            if (ColleagueFragment.instance.tAdapter != null) {
                                ColleagueFragment.instance.tAdapter.notifyDataSetChanged();
                            }
                        }
                        if (FriendsFragment.instance != null) {
                            if (FriendsFragment.instance.friendsAdapter != null) {
                                FriendsFragment.instance.friendsAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // Only these two status values trigger a retry; any other non-zero status
                        // is ignored without a log.
                        if (1003 == stautesCode || 1004 == stautesCode) {
                            try {
                                //当前处于联系人界面
                                if (EimApplication.getInstance().isColleague) {
                                    // Fetches a new token; its success handler calls
                                    // getQueryUserStatus again, so the status query is repeated
                                    // once the token is renewed.
                                    getToken();
                                } else {
                                    if (ColleagueFragment.instance != null)
                                        ColleagueFragment.instance.getQueryUserStatus(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] errMsg, Throwable error) {
                // A network or HTTP failure is only logged, and onlineUsers keeps its previous
                // contents.
                EimLoger.e("TAG", "获取企业在线状态失败");
            }
        });
    }

    /**
     * token重新获取
     */
    public static void getToken() throws Exception {
        String account = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");

        // The client identity is derived from the stored account by EimUtils and sent along with
        // the stored password and a fixed server id.
        String clientIdentity = EimUtils.getClientIdentity(account);

        String rawPwd = (String) SPUtils.get(EimApplication.getInstance(), "SPU_PSW", "");

        RequestParams params_sync = new RequestParams();
        params_sync.put("userid", account);
        params_sync.put("userpwd", rawPwd);
        params_sync.put("serveridentify", "eim");
        params_sync.put("clientIdentify", clientIdentity);

        String url_sync = "http://msg.example:8083/commonInterface/accessToken/getAccessToken";

        AsyncHttpClient client_sync = new AsyncHttpClient();
        client_sync.post(url_sync, params_sync, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strResult = new String(responseBody);
                    JSONObject json = new JSONObject(strResult);
                    int stautesCode = json.getInt("status");//通讯状态码：0表示成功，非0代表失败
                    if (stautesCode == 0) {//请求成功
                        Loger.e("(╯3╰)eim 日志节点：    token重新获取成功");
                        String token = json.getString("result");
                        // The new token is written to the preference that getQueryUserStatus
                        // reads, so the retry below uses it.
                        SPUtils.put(EimApplication.getInstance(), "SPU_TOKEN", token);

                        //token重新获取成功后再请求在线状态
                        try {
                            //当前处于联系人界面
                            if (EimApplication.getInstance().isColleague) {
                                getQueryUserStatus();
                            } else {
                                if (ColleagueFragment.instance != null)
                                    ColleagueFragment.instance.getQueryUserStatus(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
