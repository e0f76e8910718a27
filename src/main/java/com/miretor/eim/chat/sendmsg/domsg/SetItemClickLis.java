/*
 * Attaches long-press menus to chat message views, and carries out the copy, delete and recall
 * actions those menus offer. The menu items depend on two flags. Messages whose mymsg is "0" also
 * get a recall item. Messages whose msgscope is "1" also get a copy item. Recall is refused after
 * two minutes; otherwise it shows a progress dialog and posts a cancel request. For msgtype "0"
 * the request goes straight to the target id. For "1" and "2" the member list of the group or
 * discussion is fetched first, and its user ids are joined into the request. The fields myMsg,
 * myUserids and myMsgid are written just before a recall request, and the response handlers read
 * them when the reply arrives. On success the local message is deleted, a recall notice is saved
 * and the adapter is refreshed.
 */
package com.miretor.eim.chat.sendmsg.domsg;

import android.content.Context;
import android.database.Cursor;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.adapter.ChatAdapter;
import com.miretor.eim.chat.msgcomponent.EimHttpClient;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.sendmsg.SendMsgBase;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.PopupWindow;
import com.miretor.eim.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetItemClickLis extends SendMsgBase {
	private String TAG="SetItemClickLis";
	/**
	 * Owning activity; supplies the DAO, the root view for menus, the chat name and the system
	 * services.
	 */
	private ChatSkyActivity mContext = null;
	/**
	 * Read only to log its row count when a three-item menu deletes a message.
	 */
	private Cursor mAdapCursor = null;
	/**
	 * Its refreshData is called after every local delete or insert, so the list reloads.
	 */
	private ChatAdapter adapter = null;
	/**
	 * Three-item menu, created by get3Pop on first use and reused for every later long press.
	 */
	private PopupWindow pop = null;
	private PopupWindow pop2 = null;
	private PopupWindow pop1 = null;

	public SetItemClickLis(ChatSkyActivity mContext, Cursor mAdapCursor,
			ChatAdapter adapter) {
		super();
		this.mContext = mContext;
		this.mAdapCursor = mAdapCursor;
		this.adapter = adapter;
	}

	/**
	 * 点击事件
	 * 
	 * @param curPosition
	 * @param tv_message
	 * @param msg
	 * @param content
	 * @param cursor
	 */
	public void setItemClickLis(final int curPosition, View tv_message,
			final MessageBean msg, final String content,
			final Cursor cursor) {
		// Messages whose mymsg is "0" take the first two branches, which add a recall item. Within
		// each pair, msgscope "1" adds a copy item.
		if (msg.getMymsg().equalsIgnoreCase("0")) {
			if (msg.getMsgscope().equalsIgnoreCase("1")) {
				tv_message.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Listener order must match the label order passed to showWindow below:
						// index 0 copy, 1 recall, 2 delete.
						OnClickListener[] ls = new OnClickListener[] {
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (msg.getMsgscope().equalsIgnoreCase(
												"1")) {
											ClipboardManager clip = (ClipboardManager) mContext
													.getSystemService(Context.CLIPBOARD_SERVICE);
											// Copies the content string passed in by the caller,
											// not the message bean's body.
											clip.setText(content);
											Toast.makeText(mContext, "已复制",
													Toast.LENGTH_SHORT).show();
										}
										get3Pop().dismiss();
									}
								},

								new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Closes the menu before reCallMsg either shows a toast or
										// opens its progress dialog.
										get3Pop().dismiss();
										reCallMsg(msg);

									}
								},

								new OnClickListener() {

									@Override
									public void onClick(View v) {
										EimLoger.e(TAG, "位置： "+curPosition);
										EimLoger.e(TAG, "Crusor的长度： "+mAdapCursor.getCount());
										// Passes the message id, whether this row is the cursor's
										// last, and a bean for the row above it. For a cursor of 5
										// rows at position 4, that is true plus row 3's bean. At
										// position 2 it is false plus null.
										mContext.getMdao().deleteOneMsg(
												msg.getMsgid(),
												isLastMsg(curPosition,cursor),
												getLastMsg(curPosition,cursor));
										adapter.refreshData();
										get3Pop().dismiss();
									}
								} };
						get3Pop().setOnclick(ls);
						get3Pop().showWindow(mContext.getChatname(),
								new String[] { "复制", "撤回", "删除" });

						// Returning true consumes the long press, so it is not also handled as a
						// normal click.
						return true;
					}
				});

			}else{
				tv_message.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Two-item menu for mymsg "0" without copy: index 0 recall, index 1
						// delete.
						OnClickListener[] ls = new OnClickListener[] {

								new OnClickListener() {

									@Override
									public void onClick(View v) {
										get2Pop().dismiss();
										reCallMsg(msg);

									}
								},

								new OnClickListener() {

									@Override
									public void onClick(View v) {
										mContext.getMdao().deleteOneMsg(
												msg.getMsgid(),isLastMsg(curPosition,cursor),
												getLastMsg(curPosition,cursor));
										adapter.refreshData();
										get2Pop().dismiss();
									}
								} };
						EimLoger.e(TAG, "位置： "+curPosition);
						get2Pop().setOnclick(ls);
						get2Pop().showWindow(mContext.getChatname(),
								new String[] { "撤回", "删除" });

						return true;
					}
				});
			}

		} else {
			if (msg.getMsgscope().equalsIgnoreCase("1")) {
				tv_message.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						// Two-item menu for other messages with msgscope "1": index 0 copy, index
						// 1 delete. The same pop2 instance is shared with the recall/delete menu,
						// and setOnclick swaps its listeners on each press.
						OnClickListener[] ls = new OnClickListener[] {
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (msg.getMsgscope().equalsIgnoreCase(
												"1")) {
											ClipboardManager clip = (ClipboardManager) mContext
													.getSystemService(Context.CLIPBOARD_SERVICE);
											clip.setText(content);
											Toast.makeText(mContext, "已复制",
													Toast.LENGTH_SHORT).show();
										}
										get2Pop().dismiss();
										
									}
								},

								new OnClickListener() {

									@Override
									public void onClick(View v) {
										mContext.getMdao().deleteOneMsg(
												msg.getMsgid(),isLastMsg(curPosition,cursor),
												getLastMsg(curPosition,cursor));
										adapter.refreshData();
										get2Pop().dismiss();
									}
								} };
						EimLoger.e(TAG, "位置： "+curPosition);
						get2Pop().setOnclick(ls);
						get2Pop().showWindow(mContext.getChatname(),
								new String[] { "复制", "删除" });

						return true;
					}
				});
			} else {
				tv_message.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						// Only a delete item remains for messages that are neither copyable nor
						// recallable, so the one-item menu is used.
						OnClickListener[] ls = new OnClickListener[] {

								new OnClickListener() {

									@Override
									public void onClick(View v) {
										
										mContext.getMdao().deleteOneMsg(
												msg.getMsgid(),isLastMsg(curPosition,cursor),
												getLastMsg(curPosition,cursor));
										adapter.refreshData();
										get1Pop().dismiss();
									}
								} };
						EimLoger.e(TAG, "位置： "+curPosition);
						get1Pop().setOnclick(ls);
						get1Pop().showWindow(mContext.getChatname(),
								new String[] { "删除" });

						return true;
					}
				});
			}

		}
	}

	private CustomProgressDialog mDialog = null;

	/**
	 * Lazily builds the recall progress dialog and reuses it afterwards. Making it non-cancelable
	 * means it stays until a response path dismisses it.
	 */
	private CustomProgressDialog getDialog() {
		if (mDialog == null) {
			mDialog = new CustomProgressDialog(mContext, "撤回中...");
		}
		mDialog.setCancelable(false);
		return mDialog;
	}

	/**
	 * The number passed to PopupWindow equals the item count of the menu this getter serves;
	 * get2Pop and get1Pop follow the same pattern with 2 and 1.
	 */
	private PopupWindow get3Pop() {
		if (pop == null) {
			pop = new PopupWindow(mContext, mContext.getRootView(), 3);
		}
		return pop;
	}

	private PopupWindow get2Pop() {
		if (pop2 == null) {
			pop2 = new PopupWindow(mContext, mContext.getRootView(), 2);
		}
		return pop2;
	}

	private PopupWindow get1Pop() {
		if (pop1 == null) {
			pop1 = new PopupWindow(mContext, mContext.getRootView(), 1);
		}
		return pop1;
	}

	private void reCallMsg(MessageBean msg) {
		// A message older than two minutes gets only a toast; no dialog and no request.
		if (check2Min(msg)) {
			Toast.makeText(mContext, "发送时间超过两分钟的消息，不能被撤回", Toast.LENGTH_SHORT)
					.show();
		} else {
			getDialog().show();
			// Stored in fields because the shared group and discussion handlers have no other
			// access to the message being recalled.
			myMsg = msg;
			myUserids = myMsg.getTargetid();
			myMsgid = myMsg.getMsgid();
			// msgtype "0" posts the cancel request directly, with the message's target id as the
			// only user id.
			if (msg.getMsgtype().equalsIgnoreCase("0")) {
				String token = (String) SPUtils.get(mContext, "SPU_TOKEN", "");
				RequestParams params = new RequestParams();
				params.put("userids", msg.getTargetid());
				params.put("access_token", token);
				params.put("msgid", msg.getMsgid());
				EimHttpClient.getInstance().getAsyncHttpClient().post(mContext, "http://msg.chatserver.example:8083/commonInterface/syncMsg/cancelSendMsg", params,new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,Header[] headers, byte[] response) {
										String strRes = new String(response);
										JSONObject jsonRes = null;
										try {
											jsonRes = new JSONObject(strRes);
											int status = jsonRes.getInt("status");
											// On status 0, the message is deleted before the
											// notice is saved under the same message id, then the
											// list is refreshed. Any other status shows a failure
											// toast.
											if (status == 0) {
												mContext.getMdao()
														.deleteOneMsg(msg.getMsgid());
												insertRecallBean(msg);
												adapter.refreshData();
												getDialog().dismiss();
											} else {
												Toast.makeText(mContext, "撤回消息失败",
														Toast.LENGTH_SHORT).show();
												getDialog().dismiss();
											}

										} catch (JSONException e) {
											
											e.printStackTrace();
											getDialog().dismiss();
										}

									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										Toast.makeText(mContext, "撤回消息失败",
												Toast.LENGTH_SHORT).show();
										getDialog().dismiss();
									}

								});

			} else if (myMsg.getMsgtype().equalsIgnoreCase("1")) {
				RequestParams params = new RequestParams();
				params.put("group_id", myUserids);
				params.put("update_time", 0);
				EimHttpClient
						.getInstance()
						.getAsyncHttpClient()
						.post(mContext,
								"http://open-api.chatserver.example/Group/GroupMemberInfo/getMemberListByGroupId",
								params, dataResponseHandler);
			} else if (myMsg.getMsgtype().equalsIgnoreCase("2")) {
				RequestParams params = new RequestParams();
				params.put("discuss_id", myUserids);
				params.put("update_time", 0);
				EimHttpClient
						.getInstance()
						.getAsyncHttpClient()
						.post(mContext,
								"http://open-api.chatserver.example/Discuss/MemberInfo/getMemberListInfoByDiscussid",
								params, dataDiscussResponseHandler);
			}

		}
	}

	/**
	 * Subtracts getServerMilis from the device clock and compares the result with the parsed send
	 * time. For example, a result 200000 ms after the send time exceeds 120000, so it returns true
	 * and recall is refused. An empty send time returns false.
	 */
	private boolean check2Min(MessageBean msg) {
		boolean result = false;
		if (!TextUtils.isEmpty(msg.getSendtime())) {
			long msgTime = CommonUtils
					.getTimeStamp(msg.getSendtime());
			long timemilis = EimApplication.getInstance()
					.getServerMilis();
			long cur = System.currentTimeMillis() - timemilis;
			if (cur - msgTime > 2 * 60 * 1000) {
				result = true;
			} 
		}
		return result;
	}

	/**
	 * Builds a new bean and copies eleven fields one by one, so the recall notice can change some
	 * of them without altering the original bean.
	 */
	private MessageBean copyBean(MessageBean mBean) {
		MessageBean mb = new MessageBean();
		mb.setDiscussid(mBean.getDiscussid());
		mb.setGroupid(mBean.getGroupid());
		mb.setMsgbody(mBean.getMsgbody());
		mb.setMsgid(mBean.getMsgid());
		mb.setMsgscope(mBean.getMsgscope());
		mb.setMsgtype(mBean.getMsgtype());
		mb.setMymsg(mBean.getMymsg());
		mb.setRead(mBean.getRead());
		mb.setSendstatus(mBean.getSendstatus());
		mb.setSendtime(mBean.getSendtime());
		mb.setTargetid(mBean.getTargetid());
		return mb;
	}

	/**
	 * 插入撤回消息
	 * 
	 * @param msg
	 */
	private void insertRecallBean(MessageBean msg) {
		MessageBean mb = copyBean(msg);
		mb.setMsgscope("6");
		mb.setSendstatus("0");
		mb.setMymsg("0");
		String front = "<text size=\"12\" color=\"#000000\" bold=\"0\" >";
		String last = "</text>";
		String xmlBody = front + "您撤回了一条消息" + last;
		mb.setMsgbody(CommonUtils.toBase64Encode(xmlBody));
		mContext.getMdao().saveChatMessage(mb);
	}
	/**
	 * 是否是最后一条消息
	 * @param curPosition
	 * @param cursor
	 * @return
	 */
	private boolean isLastMsg(int curPosition,Cursor cursor){
		// True only when curPosition is the final row index, count - 1.
		return curPosition==(cursor.getCount()-1)? true:false;
	}
	/**
	 * 获取位于被删除条目上一条的msg
	 * @param curPosition
	 * @param cursor
	 * @return
	 */
	private MessageBean getLastMsg(int curPosition,Cursor cursor){
		// Returns a bean only when the item is the cursor's last row; otherwise it returns null.
		// This moves the cursor to curPosition - 1. At position 0 that move fails, so null is
		// returned. Columns map to bean fields: userid goes to targetid and ismymsg goes to mymsg.
		MessageBean bean = null;
		if (curPosition==(cursor.getCount()-1)) {
			if(cursor.moveToPosition(curPosition-1)){
				bean=new MessageBean();
				bean.setMsgid(cursor.getString(cursor.getColumnIndex("msgid")));
				bean.setGroupid(cursor.getString(cursor.getColumnIndex("groupid")));
				bean.setDiscussid(cursor.getString(cursor.getColumnIndex("discussid")));
				bean.setTargetid(cursor.getString(cursor.getColumnIndex("userid")));
				bean.setSendtime(cursor.getString(cursor.getColumnIndex("sendtime")));
				bean.setMsgbody(cursor.getString(cursor.getColumnIndex("msgbody")));
				bean.setMsgtype(cursor.getString(cursor.getColumnIndex("msgtype")));
				bean.setMymsg(cursor.getString(cursor.getColumnIndex("ismymsg")));
				bean.setRead(cursor.getString(cursor.getColumnIndex("read")));
				bean.setMsgscope(cursor.getString(cursor.getColumnIndex("msgscope")));
				bean.setSendstatus(cursor.getString(cursor.getColumnIndex("sendstatus")));
			}
		}
		return bean;
	}

	/**
	 * Written by reCallMsg just before a request, and read later by the asynchronous handlers.
	 * They therefore hold the most recently started recall.
	 */
	private MessageBean myMsg;
	private String myUserids;
	private String myMsgid;
	/**
	 * Handles the discussion member list, where each list entry is an object holding a user_id.
	 */
	AsyncHttpResponseHandler dataDiscussResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			JSONObject jsonRes = null;
			try {
				jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					JSONObject data = jsonRes.getJSONObject("data");
					JSONArray array = data.getJSONArray("list");
					String[] userIds = new String[array.length()];
					String str = "";
					for (int i = 0; i < userIds.length; i++) {
						userIds[i] = array.getJSONObject(i).getString("user_id");
						// Builds a comma-terminated string; ids 7 and 9 give "7,9,", and the
						// substring below trims it to "7,9".
						str += (userIds[i] + ",");
					}
					str = str.substring(0, (str.length() - 1));
					String token = (String) SPUtils.get(mContext, "SPU_TOKEN",
							"");
					RequestParams params = new RequestParams();
					params.put("userids", str);
					params.put("access_token", token);
					// Uses the stored myMsgid, since the handler itself carries no message.
					params.put("msgid", myMsgid);
					EimHttpClient.getInstance().getAsyncHttpClient()
							.post(mContext, "http://msg.chatserver.example:8083/commonInterface/syncMsg/cancelSendMsg", params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] response) {
									String strRes = new String(response);
									JSONObject jsonRes = null;
									try {
										jsonRes = new JSONObject(strRes);
										int status = jsonRes.getInt("status");
										if (status == 0) {
											mContext.getMdao().deleteOneMsg(
													myMsgid);
											// Uses the stored myMsg as the template for the recall
											// notice, in the same order as the direct path:
											// delete, save, refresh.
											insertRecallBean(myMsg);
											adapter.refreshData();
											getDialog().dismiss();
										} else {
											Toast.makeText(mContext, "撤回消息失败",
													Toast.LENGTH_SHORT).show();
											getDialog().dismiss();
										}

									} catch (JSONException e) {
										e.printStackTrace();
										getDialog().dismiss();
									}

								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									// On a failed cancel request this handler closes the dialog
									// but shows no toast.
									getDialog().dismiss();
								}

							});

				} else {
					// A non-zero status from the member list request closes the dialog without a
					// toast.
					getDialog().dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				getDialog().dismiss();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Toast.makeText(mContext, "撤回消息失败", Toast.LENGTH_SHORT).show();
			getDialog().dismiss();
		}

	};
	/**
	 * Handles the group member list. Here each list entry is a plain id string, read with
	 * getString rather than getJSONObject.
	 */
	AsyncHttpResponseHandler dataResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			JSONObject jsonRes = null;
			try {
				jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					JSONObject data = jsonRes.getJSONObject("data");
					JSONArray array = data.getJSONArray("list");
					String[] userIds = new String[array.length()];
					String str = "";
					for (int i = 0; i < userIds.length; i++) {
						userIds[i] = array.getString(i);
						str += (userIds[i] + ",");
					}
					str = str.substring(0, (str.length() - 1));
					String token = (String) SPUtils.get(mContext, "SPU_TOKEN",
							"");
					RequestParams params = new RequestParams();
					params.put("userids", str);
					params.put("access_token", token);
					params.put("msgid", myMsgid);
					EimHttpClient.getInstance().getAsyncHttpClient()
							.post(mContext, "http://msg.chatserver.example:8083/commonInterface/syncMsg/cancelSendMsg", params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] response) {
									String strRes = new String(response);
									JSONObject jsonRes = null;
									try {
										jsonRes = new JSONObject(strRes);
										int status = jsonRes.getInt("status");
										if (status == 0) {
											mContext.getMdao().deleteOneMsg(
													myMsgid);
											insertRecallBean(myMsg);
											adapter.refreshData();
											getDialog().dismiss();
										} else {
											Toast.makeText(mContext, "撤回消息失败",
													Toast.LENGTH_SHORT).show();
											getDialog().dismiss();
										}

									} catch (JSONException e) {

										e.printStackTrace();
										getDialog().dismiss();
									}

								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									Toast.makeText(mContext, "撤回消息失败",
											Toast.LENGTH_SHORT).show();
									getDialog().dismiss();
								}

							});

				} else {
					// As in the discussion handler, a non-zero member-list status closes the
					// dialog silently.
					getDialog().dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				getDialog().dismiss();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Toast.makeText(mContext, "撤回消息失败", Toast.LENGTH_SHORT).show();
			getDialog().dismiss();
		}

	};

	/**
	 * Parses the response and reads status, but does nothing with it. Only a JSON error produces
	 * output, a stack trace; failures are ignored.
	 */
	AsyncHttpResponseHandler reCallHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			JSONObject jsonRes = null;
			try {
				jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};
}
