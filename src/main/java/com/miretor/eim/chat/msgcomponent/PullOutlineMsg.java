/*
 * Pulls the user's pending offline messages from the message server and sorts them by command id
 * into chat messages, recall notices and system notices. Each group goes to DoMsgContext, and the
 * Handler is signalled with codes 1, 7, 5 and 6 in that order. Afterwards a background thread asks
 * the server to delete every pulled message by id. Friend, group, enterprise and discussion
 * notices set flags that reload the matching contact screen from the network when that screen's
 * static instance exists. An enterprise join approval, or the user's own removal from the
 * enterprise, also updates the stored company flag and isColleague.
 */
package com.miretor.eim.chat.msgcomponent;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.PullMsgHelper;
import com.miretor.eim.chat.bean.ResultBean;
import com.miretor.eim.chat.bean.SystemMsgBodyBean;
import com.miretor.eim.chat.msgcomponent.domsg.DoMsgContext;
import com.miretor.eim.chat.msgcomponent.domsg.DoMsgEnum;
import com.miretor.eim.chat.util.EimAsyncHttpResponseHandler;
import com.miretor.eim.chat.util.Iloger;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.GsonUtils;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PullOutlineMsg extends MsgComponentBase {

	private static final String TAG = "PullOutlineMsg";
	
	/**
	 * The varargs are only passed to the base class to store the Handler. User, token and endpoint
	 * come from preferences and constants.
	 */
	@Override
	public void pullMsg(final Handler handler, Object... params) {
		super.pullMsg(handler, params);

		// Both values default to an empty string, so the request is still sent with empty values
		// when nothing is stored.
		final String token = (String) SPUtils.get(EimApplication.getInstance(), "SPU_TOKEN", "");
		final String uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
		RequestParams params_getMsg = new RequestParams();
		params_getMsg.put("userid", uid);
		params_getMsg.put("access_token", token);
		params_getMsg.put("serveridentify", "eim");
		String url_getMsg = "http://msg.chat-server.example:8083/commonInterface/sendMsgController/queryMsg";
		Iloger.e("--------拉去消息参数——————userid="+uid);
		EimHttpClient.getInstance().getSyncHttpClient().get(url_getMsg, params_getMsg, new EimAsyncHttpResponseHandler() {
							@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								super.onSuccess(arg0, arg1, arg2);
								EimLoger.e(TAG, "getMsgFromServer onSuccess........");
								// Expects a JSON object body with an integer status and a result
								// array; only status 0 leads to any processing.
								JSONObject ojo = (JSONObject) JSON.parse(new String(arg2));
								int status = ojo.getIntValue("status");
								Loger.e("(╯3╰)eim 日志节点：    拉取消息返回status"+status);
								if (status == 0) {
									// A static flag on PullMsgHelper records that a pull
									// succeeded; other code can read it.
									PullMsgHelper.isReceiverMsg = true;
									Iloger.e("--------拉去消息成功——————");
									//这里处理个人消息，群组消息，讨论组消息
									String msgs = ojo.getString("result");
									// The loop below calls list.size(), so the response must carry
									// a result that parses to a list.
									List<ResultBean> list = JSON.parseArray( msgs , ResultBean.class);

									//消息分离，放到不同集合
									List<ResultBean> doNoties = new ArrayList<ResultBean>();
									// msglist gathers chat messages and read receipts, msgNotice
									// gathers recalls, and doNoties gathers every system notice.
									List<ResultBean> msglist = new ArrayList<ResultBean>();
									List<ResultBean> msgNotice = new ArrayList<ResultBean>();

									boolean compViewIsFlush = false;//企业(组织架构)界面是否刷新
									boolean friendViewIsFlush = false;//好友界面是否刷新
									boolean groupViewIsFlush = false;//群组界面是否刷新
									boolean disGroupViewIsFlush = false;//讨论组界面是否刷新

									// Each bean goes into at most one list by its cmdid. Beans
									// with unknown ids are not dispatched, but they are still
									// deleted on the server because deleteMsg receives the full
									// list.
									for (int i = 0; i < list.size(); i++) {
										ResultBean bean = list.get(i);
										// The literal is always on the left of equals, so a bean
										// with a null cmdid falls through every branch without
										// throwing.
										String cmd = bean.getCmdid();
										//EIM_MSG_READ 消息已读可读,代表个人消息已读
										//EIM_MSG_GROUP 群组消息  ====== 群组消息
										//EIM_MSG_DISCUSS 讨论组消息  ====== 讨论组消息
										//EIM_MSG 单文件消息====== 个人消息
										if ("EIM_MSG_GROUP".equals(cmd) || "EIM_MSG_DISCUSS".equals(cmd) || "EIM_MSG".equals(cmd) || "EIM_MSG_READ".equals(cmd)) {//消息类
											// Read receipts also go into msglist, so the later
											// SyncReadMsg pass sees them together with the chat
											// messages.
											if ("EIM_MSG_READ".equals(cmd)) {
												msglist.add(bean);
												continue;
											}
											msglist.add(bean);
										}else if ("EIM_MSG_CANCEL".equals(cmd)) {//撤回消息
											msgNotice.add(bean);
										}else if ("EIM_NOTICE_FRIEND_INVITE".equals(cmd)
												||"EIM_NOTICE_FRIEND_DELETE".equals(cmd)
												||"EIM_NOTICE_FRIEND_ADDAGREE".equals(cmd)
												||"EIM_NOTICE_FRIEND_ADDREFUSE".equals(cmd)) {
                                      //好友推送
                                      doNoties.add(bean);
                                      friendViewIsFlush = true;

										}else if ("EIM_NOTICE_GROUP_INVITE".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_CANCEL_MANAGER".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_CREATE".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_INVITE_AGREE".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_INVITE_REFUSE".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_REQUEST".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_REQUEST_AGREE".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_REQUEST_REFUSE".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_JOIN".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_EXIT".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_KICK".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_DELETE".equals(cmd)
                                      ||"EIM_NOTICE_GROUP_UPDATE".equals(cmd)
												||"EIM_NOTICE_GROUP_ASSIGN_MANAGER".equals(cmd)) {
											//群组推送
											doNoties.add(bean);
											groupViewIsFlush = true;
										}else if ("EIM_NOTICE_ENTERPRISE_REQUEST".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_REQUEST_AGREE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_CREATE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_REQUEST_REFUSE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_INVITE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_INVITE_AGREE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_INVITE_REFUSE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_JOIN".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_MEMBER_DELETE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_DEPT_CREATE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_DEPT_DELETE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_UPDATE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_DELETE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_MANAGER_CHANGE".equals(cmd)
												||"EIM_NOTICE_ENTERPRISE_MEMBER_MOVE".equals(cmd)//员工调整部门调整
												||"EIM_NOTICE_ENTERPRISE_DEPT_MOVE".equals(cmd)//部门调整，调整父部门
												||"EIM_NOTICE_ENTERPRISE_DEPT_UPDATE".equals(cmd)) {
											//企业组织架构结构推送
											doNoties.add(bean);
											compViewIsFlush = true;

											if ("EIM_NOTICE_ENTERPRISE_REQUEST_AGREE".equals(cmd)) {
												//已经被同意加入企业
												SPUtils.put(EimApplication.getInstance(),EimApplication.getInstance().getUid()+""+"SPU_COMPANY_ID", "1");
												EimApplication.getInstance().isColleague = true;
												//好友界面需要是否刷新
												friendViewIsFlush = true;
												groupViewIsFlush = true;
												disGroupViewIsFlush = true;
											}else if ("EIM_NOTICE_ENTERPRISE_MEMBER_DELETE".equals(cmd)) {
												//判断被删员工是否自己
												String userID = getUserID(bean);
												// getUserID returns an empty string when the body is
												// not valid JSON. An empty string never equals a
												// non-empty uid, so that case takes the other-member
												// branch.
												if (EimApplication.getInstance().getUid().equals(userID)) {
													//是自己被从公司删除
													SPUtils.put(EimApplication.getInstance(),EimApplication.getInstance().getUid()+""+ "SPU_COMPANY_ID", "0");
													EimApplication.getInstance().isColleague = false;
													// Local enterprise data is cleared only while the
													// colleague screen instance exists; compViewIsFlush
													// still asks that screen to reload below.
													if (ColleagueFragment.instance != null) {
														try {
															// A failure to clear is printed and ignored, so the
															// remaining beans are still processed.
															EimApplication.getInstance().getDac().clearData();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}else {//不是自己
													//其他界面需要是否刷新
													friendViewIsFlush = true;
													groupViewIsFlush = true;
													disGroupViewIsFlush = true;
												}
											}
										}else if ("EIM_NOTICE_DISCUSS_INVITE".equals(cmd)
												||"EIM_NOTICE_DISCUSS_DELETE".equals(cmd)
												||"EIM_NOTICE_DISCUSS_JOIN".equals(cmd)
												||"EIM_NOTICE_DISCUSS_CREATE".equals(cmd)
												||"EIM_NOTICE_DISCUSS_EXIT".equals(cmd)
												||"EIM_NOTICE_DISCUSS_KICK".equals(cmd)
												||"EIM_NOTICE_DISCUSS_UPDATE".equals(cmd)
												) {
											//讨论组推送
											doNoties.add(bean);
											disGroupViewIsFlush = true;
										}else if ("EIM_NOTICE_WEB_APP".equals(cmd)) {
											//应用
											doNoties.add(bean);
										}
									}

									//保存消息
									DoMsgContext.getInstance().Do(DoMsgEnum.Normal, msglist, null);
									// Each dispatch is followed by its own Handler code. The
									// receiver sees 1, 7, 5 and 6 in this order even when some
									// lists are empty.
									SendMsg(1);
									
									//设置发送消息已读
									DoMsgContext.getInstance().Do(DoMsgEnum.SyncReadMsg, msglist, null);
									// The same msglist beans pass first through Normal and then
									// through SyncReadMsg.
									SendMsg(7);

									//处理撤回消息
									DoMsgContext.getInstance().Do(DoMsgEnum.MsgNotice, msgNotice, msgHandler);
									// Only the recall pass gets msgHandler; the other passes
									// receive null.
									SendMsg(5);

									//NoticeFrame处理
									DoMsgContext.getInstance().Do(DoMsgEnum.Noties, doNoties, null);
									SendMsg(6);

									//删除挂起消息
									deleteMsg(list);

									// Server deletion has already been started on its own thread.
									// Each reload below runs only if its flag is set and the
									// screen's static instance is non-null, and it passes that
									// screen's Handler to receive the network result.
									if (compViewIsFlush) {
										EimLoger.i(TAG,"企业组织架构结构通知刷新了~~~");
										//组织结构界面刷新
										if (ColleagueFragment.instance != null) {
											EimApplication.getInstance().getDac().getEnterpriseFrameInfoFromNet(ColleagueFragment.instance.cHandler);
										}
									}
									if (friendViewIsFlush) {
										EimLoger.i(TAG,"好友架构通知刷新了~~~");
										if (FriendsFragment.instance != null) {
											EimApplication.getInstance().getDac().getFriendsInfoFromNet(FriendsFragment.instance.fHandler);
										}
									}
									if (groupViewIsFlush) {
										EimLoger.i(TAG,"群组架构通知刷新了~~~");
										if (GroupDiscussionFragment.instance != null) {
											EimApplication.getInstance().getDac().getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
										}
									}
									if (disGroupViewIsFlush) {
										EimLoger.i(TAG,"讨论组架构通知刷新了~~~");
										// Groups and discussions share GroupDiscussionFragment, so
										// when both flags are set, two requests report to the same
										// gdHandler.
										if (GroupDiscussionFragment.instance != null) {
											EimApplication.getInstance().getDac().getDgroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
										}
									}
								}else {
									// A non-zero status is only logged; the Handler receives no
									// code.
									Iloger.e("--------拉去消息失败——————"+"code"+status);
								}
							}

						@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								// A transport failure only logs the request URI and the cause, and
								// no Handler code is sent. PullHistoryMsg sends 4 in the same
								// case.
								Iloger.e(getRequestURI().toString());
								if (arg3 != null) {
								    Iloger.e("--------拉去消息失败——————onFailure"+arg3.getMessage());
								}
							}
						});


							}

	/**
	 * 删除服务器上已拉取的消息
	 * @param list
	 */
	private void deleteMsg(final List<ResultBean> list) {
		// A null or empty list sends no delete request. Otherwise each call starts a new thread
		// that reads the caller's list, so the list must not change afterwards.
		if (list != null && list.size() != 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					deleteMsgFromServer(list);
				}
			}).start();
		}
	}
	
	/**
	 * 解析消息body中的员工ID
	 * @param bean
	 * @return
	 */
	private String getUserID(ResultBean bean){
		// Starts as an empty string, so a JsonSyntaxException returns "".
		String user_id = "";
		try {
			String body = bean.getMsgbody();
			SystemMsgBodyBean msgBodyBean = GsonUtils.jsonToBean(body, SystemMsgBodyBean.class);
			// Reads the id from the nested data.user.user_id fields of the parsed body.
			user_id = msgBodyBean.data.user.user_id;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return user_id;
	}
	
	
	/**
	 * 删除服务器消息
	 * @param list
	 */
	public void deleteMsgFromServer(List<ResultBean> list){

		// Builds a comma-separated id string without a trailing comma. For ids a, b and c the loop
		// gives "a,b,c", and a single id is used as it is. An empty list leaves ids empty, because
		// the loop never runs.
		String ids = "";
		if (list.size() == 1) {
			ids = list.get(0).getMsgId();
		}
		else {
			for(int i=0;i<list.size();i++){
				if (i != list.size()-1) {
					ids += list.get(i).getMsgId() + ",";
				}else {
					ids += list.get(i).getMsgId();
				}
			}
		}
		
		RequestParams params_deleteMsg = new RequestParams();
		params_deleteMsg.put("msgIds",ids);
		String token = (String) SPUtils.get(EimApplication.getInstance(), "SPU_TOKEN", "");
		params_deleteMsg.put("access_token", token);
		params_deleteMsg.put("serveridentify", "eim");
		String uri_deleteMsg = "http://msg.chat-server.example:8083/commonInterface/sendMsgController/deleteMsg";

		// A status of 0 is only logged. Parse errors and HTTP failures are ignored, so the caller
		// gets no signal either way.
		EimHttpClient.getInstance().getSyncHttpClient().post(uri_deleteMsg, params_deleteMsg, new AsyncHttpResponseHandler() {
							@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								try {
									String strResult = new String(arg2);
									org.json.JSONObject jObject = new org.json.JSONObject(strResult);
									int status = jObject.getInt("status");
									if (status == 0){
										//删除离线消息成功
										Loger.e( "PullMsgHelper----------删除消息成功-");
									}
								} catch (Exception e) {					
								}
							}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
			}
						});
	}
}
