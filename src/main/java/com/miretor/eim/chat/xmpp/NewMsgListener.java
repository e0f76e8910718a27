/*
 * Registers a Smack message listener on every new chat and acts on each incoming message according
 * to its trimmed body. A body of XMPP_USER_EXIT becomes an exit broadcast, and XMPP_MSG_NEW calls
 * the OnXmppMsgListener given to the constructor. Any other body is read as JSON with a "cmdid"
 * command: reminders show a notification or a dialog, and the four login and logout commands go to
 * parseJSON. Messages with a null body are dropped.
 */
package com.miretor.eim.chat.xmpp;

import android.content.Intent;
import android.util.Log;

import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.util.Iloger;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.Loger;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgListener implements ChatManagerListener {
	/**
	 * Set only by the constructor and called without a null check whenever XMPP_MSG_NEW arrives.
	 */
	private NewMsgListener.OnXmppMsgListener mListen = null;
	
	public static final String XMPP_USER_EXIT = "XMPP_USER_EXIT";
	public static final String XMPP_MSG_NEW = "XMPP_MSG_NEW";
	
	public static final String XMPP_USER_LOGOUT = "XMPP_USER_LOGOUT";
	public static final String XMPP_USER_LOGIN  ="XMPP_USER_LOGIN";
	
	public NewMsgListener(NewMsgListener.OnXmppMsgListener listen) {
		this.mListen = listen;
	}
	/**
	 * Smack calls this for each new chat; the second argument is ignored, so chats started on
	 * either side get the same listener.
	 */
	public void chatCreated(final Chat chat, boolean arg1) {
		chat.addMessageListener(new MessageListener() {
			
			@Override
			public void processMessage(Chat arg0, Message message) {
				Iloger.e("processMessage——————————来消息了——————————————————————————————————————");
				if(message.getBody() == null) return;
				if(XMPP_USER_EXIT.equals(message.getBody().trim())){
					Loger.e(" xmpp单点登录消息：---------------发送下线广播" );
					// Any receiver registered for this action gets the extra "data" set to
					// XMPP_USER_EXIT.
					Intent intent = new Intent();
					intent.putExtra("data", XMPP_USER_EXIT);
					intent.setAction("com.miretor.eim.base.ExitReceiver");
					EimApplication.getInstance().sendBroadcast(intent);
					
				}else if(XMPP_MSG_NEW.equals(message.getBody().trim())){
					Loger.e("(╯3╰)eim 日志节点：    来消息啦~~~");
					mListen.onXmppReturnDo();
				}
				else{
					String msg = "";
					try {
						msg = message.getBody().trim();
						// A body that is not JSON or lacks "cmdid" throws JSONException, which the
						// catch below logs; unknown cmdid values are silently ignored.
						JSONObject jsonObject=new JSONObject(msg);  
						String cmdid = jsonObject.getString("cmdid");
						if(cmdid.equals("XMPP_USER_NEWREMIND")){
							// "data" holds JSON as a string, so it is parsed a second time to read
							// "title" and "remark".
							String data = jsonObject.getString("data");
							JSONObject jsonObject2 = new JSONObject(data);
							String title = jsonObject2.getString("title");
							String remark = jsonObject2.getString("remark");
							 // When getHomes returns true a system notification is shown and
							 // everyDayNot is then incremented, so each reminder passes a
							 // different value; otherwise the dialog goes through the static
							 // MainActivity.instance.
							 if(CommonUtils.getHomes()){
								 //不再一个activity
								 CommonUtils.showNotification(EimApplication.getInstance(), EimApplication.everyDayNot, title, remark);
								 EimApplication.everyDayNot++;
							 }else{
								 //在一个activity
								 MainActivity.instance.showEveryDialog(title, remark);
							 }
						}else if(cmdid.equals("XMPP_USER_LOGOUT")){
							// All four login and logout commands go through the same parsing.
							parseJSON(jsonObject);
						}else if(cmdid.equals("XMPP_USER_LOGIN")){
							parseJSON(jsonObject);
						}else if(cmdid.equals("MOBILE_USER_LOGOUT")){//注销
							parseJSON(jsonObject);
						}else if(cmdid.equals("MOBILE_USER_LOGIN")){//登录
							parseJSON(jsonObject);
						}
					} catch (Exception e) {
						// Any failure in this branch, including a null MainActivity.instance, is
						// logged under the tag "everyDay" and the message is dropped.
						Log.e("everyDay","每日提醒了出问题了~~~~ = "+e.getMessage());
						e.printStackTrace();
					}
					
				}
				
			}
			
			
		});
	}

	/**
	 * Called from processMessage on the thread that Smack uses to deliver the message.
	 */
	public interface OnXmppMsgListener {
		public void onXmppReturnDo();
	}
	
	/**
	 * 解析   对方注销实体
	 * @param jsonObject
	 */
	protected void parseJSON(JSONObject jsonObject) {
		// "data" and its "user" field are both JSON strings, so they are parsed in turn down to
		// userid and username; a missing key throws JSONException, which is printed.
		try {
			String data = jsonObject.getString("data");
			JSONObject jsonObject2 = new JSONObject(data);
			String user = jsonObject2.getString("user");
			String default_notic = jsonObject2.getString("default_notic");
			
			JSONObject jsonObject3 = new JSONObject(user);
			String userid = jsonObject3.getString("userid");
			String username = jsonObject3.getString("username");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
