/*
 * Static helpers that refresh online status and the access token through asynchronous HTTP POSTs.
 * getQueryUserStatus sends the stored enterprise id, account and token. On success it replaces
 * ContactsFragment.instance.onlineUsers and tells the colleague and friend adapters to redraw. On
 * status 1003 or 1004 it calls getToken. getToken stores a new token and then runs the status
 * query again, so the two methods can call each other repeatedly.
 */
package com.miretor.eim.contact.fragment.datacenter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.home.ContactsFragment;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseFrameData {

	/**
	 * 获取在线人数
	 * @throws Exception
	 */
	public static void getQueryUserStatus() throws Exception {
		// Each value read from SPUtils falls back to an empty string when the key is not set.
		String enterpriseId = (String) SPUtils.get(EimApplication.getInstance(), "SPU_SYSTEM_COMPANY_ID", "");
		String account = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
		String access_token = (String) SPUtils.get(EimApplication.getInstance(), "SPU_TOKEN", "");
		// 请求参数
		RequestParams params_sync = new RequestParams();
		params_sync.put("enterpriseId", enterpriseId);
		params_sync.put("account", account);
		params_sync.put("access_token", access_token);
		String url_sync = "http://msg.example:8083/commonInterface/sendMsgController/queryUserStatus";
		AsyncHttpClient client_sync = new AsyncHttpClient();
		client_sync.post(url_sync, params_sync, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				try {
					String strResult = new String(responseBody);
					JSONObject json = new JSONObject(strResult);
					int statusCode = json.getInt("status");
					if (statusCode == 0) {
						EimLoger.i("TAG", "获取在线人数成功");
						if (ContactsFragment.instance != null) {
							// The set is cleared before both arrays are added, so users who went
							// offline drop out. Each add is guarded on its own because the
							// fragment may be gone.
							ContactsFragment.instance.onlineUsers.clear();
						}

						JSONArray resultArr = json.getJSONArray("result");
						EimLoger.i("TAG", "获取移动端在线人数= " + resultArr.length());
						for (int i = 0; i < resultArr.length(); i++) {
							String userId = resultArr.get(i).toString();
							if (ContactsFragment.instance != null) {
								ContactsFragment.instance.onlineUsers.add(userId);
							}
						}

						// The ids from "result2" are added after those from "result" in the same
						// collection, so a user listed in both arrays is added twice.
						JSONArray resultArr2 = json.getJSONArray("result2");
						EimLoger.i("TAG", "获取PC端在线人数= " + resultArr2.length());
						for (int i = 0; i < resultArr2.length(); i++) {
							String userId = resultArr2.get(i).toString();
							if (ContactsFragment.instance != null) {
								ContactsFragment.instance.onlineUsers.add(userId);
							}
						}

						// Each adapter redraws only if its fragment exists and has created its
						// adapter.
						if (ColleagueFragment.instance != null && ColleagueFragment.instance.tAdapter != null) {
							ColleagueFragment.instance.tAdapter.notifyDataSetChanged();
						}

						if (FriendsFragment.instance != null && FriendsFragment.instance.friendsAdapter != null) {
							FriendsFragment.instance.friendsAdapter.notifyDataSetChanged();
						}
					} else {
						// Colleague users request a new token. Other users go through the data
						// layer's status query, and only while ColleagueFragment exists. Any other
						// non-zero status is ignored.
						if (1003 == statusCode || 1004 == statusCode) {
							try {
								if (EimApplication.getInstance().isColleague) {
									getToken();
								} else {
									if (ColleagueFragment.instance != null) {
										EimApplication.getInstance().getDac().getQueryUserStatus(false);
									} 
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					// Parse errors are only printed, so the online list keeps its previous
					// contents.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				EimLoger.e("TAG", "获取企业在线状态失败");
			}
		});
	}

	/**
	 * 获取token
	 */
	public static void getToken() throws Exception {
		String account = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
		// The client identity is derived from the stored account and sent with the fixed server
		// identity "eim".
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
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				try {
					String strResult = new String(responseBody);
					JSONObject json = new JSONObject(strResult);
					int statusCode = json.getInt("status");
					if (statusCode == 0) {
						String token = json.getString("result");
						// The new token replaces SPU_TOKEN before the retry, because
						// getQueryUserStatus reads the token from storage.
						SPUtils.put(EimApplication.getInstance(), "SPU_TOKEN", token);
						try {
							if (EimApplication.getInstance().isColleague) {
								// The same branch as in getQueryUserStatus chooses where the retry
								// goes. A token failure or a non-zero status ends the cycle
								// without a retry.
								getQueryUserStatus();
							} else {
								if (ColleagueFragment.instance != null) {
									EimApplication.getInstance().getDac().getQueryUserStatus(false);
								}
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
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}
		});
	}
}
