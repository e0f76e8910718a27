/*
 * Keeps a chat session alive in the background. On creation it builds two single-thread executors,
 * a message-pulling helper and the shared XMPP manager, and exposes a Messenger for binding. It
 * also calibrates a server-time offset, starts a looper thread whose handler is published through
 * EimApplication, listens for connectivity changes and logs into XMPP. Requests arrive as codes on
 * either the looper handler or the bound handler and become background tasks. Pull tasks end by
 * sending a result code to the main handler of every activity in the application's UI map. The
 * steps in onCreate run in order because later steps use objects that earlier ones build.
 */
package com.miretor.eim.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.PullMsgHelper;
import com.miretor.eim.chat.util.AlarmReciver;
import com.miretor.eim.chat.util.Iloger;
import com.miretor.eim.chat.util.SyncTimerReciver;
import com.miretor.eim.chat.xmpp.NewMsgListener;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.login.LoginPlugin;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.SPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the XMPP listener, onXmppReturnDo is called back through the NewMsgListener registered after
 * a successful login, and it triggers an offline-only pull.
 */
public class EimService extends Service implements NewMsgListener.OnXmppMsgListener {
	/**
	 * Both are built in initMessager; onBind hands out the messenger's binder, so bound clients
	 * talk to serviceHandler.
	 */
	public Handler						serviceHandler	= null;
	public Messenger					serviceMessenger	= null;
	/**
	 * Assigned only from a message's replyTo in getAtyMessenger.
	 */
	public Messenger					mainMessenger	= null;

	/**
	 * Request codes for the looper-thread handler; ACTION_ does nothing there, but on the bound
	 * handler it triggers a RESPONSE_NEW_MSG broadcast.
	 */
	public static final int				ACTION_			= 0;
	public static final int				ACTION_GET_HISTORY	= 1;	// 拉取历史消息
	public static final int				ACTION_GETMSG_SERVER	= 2;	// 拉取离线和漫游消息
	public static final int				ACTION_LOGIN_XMPP	= 3;	// xmpp重新连接
	public static final int				ACTION_OUT_XMPP		= 4;	// xmpp断开连接
	public static final int				ACTION_LOGIN_BJ		= 5;	// 登录北京服务器

	/**
	 * Codes delivered to activity handlers; CHANGE_MSG_STATE is instead received as a request by
	 * the looper handler, and the shown code only ever sends RESPONSE_NEW_MSG.
	 */
	public static final int				RESPONSE_NEW_MSG	= 10000;
	public static final int				REFRESH_MSG_STATE	= 10001;
	public static final int				NO_NEW_MSG			= 10002;
	public static final int				NO_NETWORK			= 10003;
	public static final int				GET_HISTORY_SUC		= 10004;
	public static final int				PULLREFRESH			= 10005;
	public static final int				CHANGE_MSG_STATE	= 10006;

	protected Looper					m_ServiceLooper		= null;
	/**
	 * Static and assigned on the looper thread, so it stays null until that thread has run.
	 */
	public static Handler				m_ServiceHandler	= null;

	public static final String			kTag				= "(╯3╰)eim 日志节点：    ";

	/**
	 * Each executor has one thread: pulls run one at a time in submission order, and history
	 * fetches run apart from them.
	 */
	private ExecutorService				executorService		= null;		// 拉取消息
	private ExecutorService				executorHistory		= null;		// 拉取历史记录
	protected AsyncHttpClient			synClient			= new AsyncHttpClient(); 

	private PullMsgHelper				cPull				= null;		// 拉取消息
	private XmppManager					cXmpp				= null;		// xmpp对象

	private EimApplication				eimApp				= null;

	private ScheduledExecutorService	syncTimerService	= null;
	private LoginPlugin	loginPlu		= new LoginPlugin();
	@Override
	public void onCreate() {
		super.onCreate();
		Loger.e(kTag + "EimService_onCreate");
		eimApp = EimApplication.getInstance();
		initLogics(); // 初始化对象 后台线程
		initMessager(); // 绑定用的 Messenger
		syncTimer(); // 校准服务器时间
		initLooperThread(); // 初始化Handler监听线程
		registerNetReceiver(); // 注册网络监听广播
		initLoginXmpp(); //登录xmpp
		Iloger.e( "EimService准备连接xmpp");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper's task is ended before the receiver is removed and the looper quits.
		cPull.endTask();
		unregisterReceiver(mReceiver);
		if (m_ServiceLooper != null) {
			// Quitting makes Looper.loop() return, so the looper thread can finish.
			m_ServiceLooper.quit();
		}
		// Cleared only if the application still holds this instance's handler, so a newer
		// instance's handler is not dropped.
		if (EimApplication.eim_ServiceHandler == m_ServiceHandler) {
			EimApplication.eim_ServiceHandler = null;
		}
		Loger.e("EimService----------onDestroy");
	}

	private void initLooperThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A non-main thread has no looper until prepare is called, and the Handler below
				// needs one.
				Looper.prepare();
				EimService.this.m_ServiceLooper = Looper.myLooper();
				EimService.m_ServiceHandler = new Handler(
						EimService.this.m_ServiceLooper) {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case ACTION_:
							break;
						case ACTION_GET_HISTORY:
							Loger.e(kTag + "拉去历史消息"
									+ Thread.currentThread().getName());
							submitGetHistoryMsgTask(msg);
							break;
						case ACTION_GETMSG_SERVER:
							Loger.e(kTag + "服务拉去消息");
							submitGetMsgAndRoamTask();
							break;
						case ACTION_LOGIN_XMPP:
							Loger.e(kTag + "服务登录xmpp");
							initLoginXmpp();
							break;
						case ACTION_OUT_XMPP:
							Loger.e(kTag + "结束程序 关闭服务操作");
							cXmpp.disconnect();
							break;
						case ACTION_LOGIN_BJ:
							Loger.e(kTag + "单独登录北京服务器。。。。");
							loginXmppServer();
							break;
						case CHANGE_MSG_STATE:
							Loger.e(kTag + "单独登录北京服务器。。。。");
							// Runs synchronously on this looper thread, not on an executor.
							submitChangeMsgStateTask(msg);
							break;
						default:
							Loger.e(kTag + "default");
							break;
						}
					}
				};

				EimApplication.getInstance();
				// Published before loop(), which blocks; until this runs, other code sees a null
				// handler.
				EimApplication.eim_ServiceHandler = m_ServiceHandler;
				Looper.loop();
			}
		}).start();

	}

	// 北京登录
	public void loginXmppServer() {
		// Missing values default to the empty string.
		String uid = (String) SPUtils.get(EimService.this, "SPU_UID", "");
		String pwd = (String) SPUtils.get(EimService.this, "SPU_PSW", "");
		String clientUid = EimUtils.getClientIdentity(uid);
		RequestParams params_sync = new RequestParams();
		params_sync.put("userid", uid);
		params_sync.put("userpwd", pwd);
		params_sync.put("serverIdentify", "eim");
		params_sync.put("clientIdentify", clientUid);
		// The mark joins the client identity with the mobile identity.
		params_sync.put("accountAndMobileMark", clientUid + EimUtils.getMobileIdentity());
		String url_sync = "http://msg.eim.example:8083/commonInterface/synchro/userLogin";
		synClient.post(url_sync, params_sync,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	private void initLogics() {
		executorService = Executors.newSingleThreadExecutor();
		executorHistory = Executors.newSingleThreadExecutor();
		// The executors are recreated on every call, but the helper and the manager are created
		// only when absent.
		if (cPull == null) {
			cPull = new PullMsgHelper(this);
			
		}
		if (cXmpp == null) {
			cXmpp = XmppManager.getInstance();
		}
	}

	private void initLoginXmpp() {
		Iloger.e( "进入initLoginXmpp方法");
		// Login runs on a new thread each time, so it never blocks the caller's looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if ((cXmpp != null) && (cXmpp.isConnected())) {
					Iloger.e(kTag + "initXmpp已经登录xmpp   return");
					return;
				} else {
					Iloger.e( "准备登陆");
					// On success, the listener routes incoming events back to onXmppReturnDo, and
					// any pending reconnect alarm is cancelled.
					if (cXmpp.loginXmpp()) {
						Iloger.e( "登陆成功");
						cXmpp.setXmppListener(new NewMsgListener(EimService.this));
						cancelAlarm();
					}
					
				}
			}
		}).start();
	}

	public void submitChangeMsgStateTask(Message msg) {
		Map maps = new HashMap();
		Bundle bundle = msg.getData();
		// The IDs and username come from the sender's Bundle; the token is whatever getMsgToken
		// last stored.
		String msgIDs = bundle.getString("msgIDs");
		String username = bundle.getString("username");
		maps.put("username", username);
		maps.put("msgIDs", msgIDs);
		String token = (String) SPUtils.get(EimApplication.getInstance(),"SPU_TOKEN","");
		maps.put("token", token);
		EimUtils.changeMsgStatue(maps); 
		EimUtils.changeXianPC(maps, "2");
	}

	// 拉取之前未读的消息 + 漫游
	public void submitGetMsgAndRoamTask() {
		// Offline messages are fetched before roaming ones, and activities are notified only after
		// both fetches return.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				EimService.this.cPull.getMsgFromServer();
				EimService.this.cPull.getRoamMsg();
				EimLoger.e("saveChatMessage","拉取离线和漫游消息了。。。。。。。。。。");
				sendMsgToLocal(RESPONSE_NEW_MSG);
			}
		});
	}

	// 只拉取离线消息，不拉取漫游消息
	public void submitGetMsgTaskNormal() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				EimService.this.cPull.getMsgFromServer();
				sendMsgToLocal(RESPONSE_NEW_MSG);
			}
		});
	}

	// 拉取历史消息
	public void submitGetHistoryMsgTask(Message msg) {
		// Values are copied out of the Bundle before submitting, so the task reads only the map
		// and not the Message, which the looper may recycle once handleMessage returns.
		Map maps = new HashMap();
		Bundle bundle = msg.getData();
		String starttime = bundle.getString("starttime");
		String type = bundle.getString("type");
		String id = bundle.getString("id");
		maps.put("starttime", starttime);
		maps.put("type", type);
		maps.put("id", id);
		executorHistory.submit(new Runnable() {
			@Override
			public void run() {
				Loger.e(kTag + "拉去历史消息。。。run。。。。。");
				cPull.getHistoryMsg(maps, 1);
			}
		});
	}

	@Override
	public void onXmppReturnDo() {
		submitGetMsgTaskNormal();
	}

	public void sendMsgToLocal(int actionType) {
		Message serviceMessage = Message.obtain();
		serviceMessage.what = actionType;
		// Only activities that currently expose a main handler get notified; the template message
		// itself is never sent.
		HashMap<String, BaseFragmentActivity> uiMaps = (HashMap) EimApplication.getUiMaps();
		Iterator<Map.Entry<String, BaseFragmentActivity>> iter = uiMaps.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, BaseFragmentActivity> entry = iter.next();
			@SuppressWarnings("unused")
			String key = entry.getKey();
			BaseFragmentActivity val = entry.getValue();
			Handler mHand = val.getMainHandler();
			if (null != mHand) {
				Loger.e(kTag + "拉取完毕   通知刷新");
				// 每个Handler发送一份拷贝，同一个Message不能重复入队
				mHand.sendMessage(Message.obtain(serviceMessage));
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; Android throws if unregisterReceiver
	 * is given a receiver that is not registered.
	 */
	private void registerNetReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Overwritten on every connectivity broadcast.
	 */
	private ConnectivityManager	connectivityManager;
	private NetworkInfo			info;
	private BroadcastReceiver	mReceiver	= new BroadcastReceiver() {
												@Override
												public void onReceive(Context context,
														Intent intent) {
													// onReceive runs on the main thread, so the work is
													// handed off: the pull goes to the executor, the
													// time sync is asynchronous, and the login runs on
													// its own thread.
													if (intent
															.getAction()
															.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
														EimLoger.e("网络状态已经改变");
														connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
														info = connectivityManager
																.getActiveNetworkInfo();
														// A null active network means no connection; in that
														// case the service only logs.
														if (info != null
																&& info.isAvailable()) {
															String netType = info.getTypeName();
															EimLoger.e("--------网络监听---------"
																	+ "当前网络名称："
																	+ netType);
															submitGetMsgAndRoamTask(); // 拉取漫游和离线消息
															syncTimer();
															String psw = (String) SPUtils.get(EimApplication.getInstance(), "SPU_PSW", "");
															// The service reconnects only when disconnected and
															// a password is stored, so a user without saved
															// credentials causes no login attempt.
															if (!XmppManager.getInstance().getConnection().isConnected() && !TextUtils.isEmpty(psw)) {
																initLoginXmpp(); // 网络恢复后重连xmpp
															}
														} else {
															EimLoger.e("--------没有可用网络！！---------");
														}

													}
												}
											};

	// 刷新 token
	public void getMsgToken() {
		String uid = (String) SPUtils.get(EimService.this, "SPU_UID", "");
		String uidKey = EimUtils.getClientIdentity(uid);
		String pwd = (String) SPUtils.get(EimService.this, "SPU_PSW", "");
		RequestParams params_sync = new RequestParams();
		params_sync.put("userid", uid);
		params_sync.put("userpwd", pwd);
		params_sync.put("serveridentify", "eim");
		params_sync.put("clientIdentify", uidKey);
		String url_sync = "http://msg.eim.example:8083/commonInterface/accessToken/getAccessToken";
		// A new client is used for each call here instead of synClient.
		new AsyncHttpClient().post(url_sync, params_sync,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String strResult = new String(responseBody);
							JSONObject json = new JSONObject(strResult);
							int statusCode_result = json.getInt("status");
							// Status 0 means success; the token then stored under SPU_TOKEN is
							// what submitChangeMsgStateTask sends.
							if (statusCode_result == 0) {
								Loger.e(kTag + "token重新获取成功");
								String token = json.getString("result");
								SPUtils.put(EimService.this, "SPU_TOKEN",token);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	// 校准同步时间
	private void syncTimer() {
		RequestParams params_sync = new RequestParams();
		String url_sync = "http://msg.eim.example:8083/commonInterface/systemtime/getSystemtime";
		synClient.get(url_sync, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String strResult = new String(responseBody);
					JSONObject json = new JSONObject(strResult);
					int statusCode_result = json.getInt("status");
					if (statusCode_result == 0) {
						// The offset is local time minus server time: for example, local 10500 ms
						// and server 10000 ms give 500, meaning the device clock runs 500 ms
						// ahead.
						long timeServer = json.getLong("result");
						eimApp.setServerMilis(System.currentTimeMillis()
								- timeServer);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	private void initMessager() {
		// Created while onCreate runs on the main thread, so bound clients' messages are handled
		// on the main looper.
		serviceHandler = new ServiceHandler();
		serviceMessenger = new Messenger(serviceHandler);
	}

	class ServiceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_:
				sendMsgToLocal(EimService.RESPONSE_NEW_MSG);
				break;
			case ACTION_GETMSG_SERVER:
				break;
			case ACTION_LOGIN_XMPP:
				EimLoger.e( "EimService----------登录xmpp-----------");
				initLoginXmpp();
				break;
			// Code 11 has no named constant; LoginPlugin.login runs off the main thread, and XMPP
			// login follows only if it returns true.
			case 11:
				EimLoger.e("EimService----------service重启，登录流程-----------");
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (loginPlu.login()) {
							initLoginXmpp();
						}
					}
				}).start();
				
				break;
			default:
				EimLoger.e( "EimService----------default-----------");
				break;
			}
		}
	}

	private void getAtyMessenger(Message msg) {
		mainMessenger = msg.replyTo;
		Loger.e("EimService----------Messenger 传递成功-----------"
				+ mainMessenger.toString());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same Messenger's binder.
		Messenger messenger = serviceMessenger;
		return messenger.getBinder();
	}

	/**
	 * 开启秒表
	 */
	public void startSyncTimerAlarmClock() {
		AlarmManager am = (AlarmManager) EimApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intentLongTime = new Intent(EimApplication.getInstance(),
				SyncTimerReciver.class);
		intentLongTime.setAction("repeating");
		PendingIntent sender = PendingIntent.getBroadcast(
				EimApplication.getInstance(), 0, intentLongTime,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// ELAPSED_REALTIME counts from boot and does not wake the device; the first broadcast is
		// due at once, then one every 1000 ms.
		long firstime = SystemClock.elapsedRealtime();
		int time = 1000;
		Loger.e("-------startSyncTimerAlarmClock---------");
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstime, time,
				sender);
	}
	
	public void cancelAlarm(){
		AlarmManager alarmMgr = (AlarmManager) EimApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(EimApplication.getInstance(), AlarmReciver.class);
		intent.setAction("repeating");
		// Cancellation matches on action, request code 0 and the AlarmReciver component, so only
		// an alarm set with an equal intent is removed; the SyncTimerReciver alarm above differs
		// by component.
		PendingIntent pendIntent = PendingIntent.getBroadcast(EimApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 移除之前设置的闹铃
		Loger.e("------service登录重连成功-cancelAlarm---------");
		alarmMgr.cancel(pendIntent);
	}

}
