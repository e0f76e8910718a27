/*
 * Keeps process-wide state for the chat client and wires its pieces together. onCreate starts and
 * binds EimService and keeps its Messenger, then prepares per-user cache folders, the image
 * loader, a Volley queue and the crash handler. Screens register under string tags in a static
 * map, so other code can look up a screen's Handler with getUiHandler. Login state lives in
 * SharedPreferences through SPUtils. tryLogin swaps the stored credentials for a token and then
 * asks the service to fetch messages. exitApp and exceptionExitApp tear the session down in a
 * fixed order.
 */
package com.miretor.eim;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.EimMsgSender;
import com.miretor.eim.chat.util.Iloger;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.contact.bean.CompanyUsersBean;
import com.miretor.eim.contact.fragment.datacenter.DataAnalysisCenter;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.user.UserPlugin;
import com.miretor.eim.utils.CatchHandler;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.Loger;
import com.miretor.eim.utils.SPUtils;
import com.miretor.eim.utils.update.DownUpdateManager;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EimApplication extends Application {
	private static EimApplication instance;
	public static boolean isDebug = false;
	public static boolean isTest = false;
	public UserPlugin userPlugin;
	/**
	 * sendToService posts commands to this Handler and silently drops them while it is still null.
	 */
	public static Handler eim_ServiceHandler = null;
	public static int nTheme = 1;
	public static boolean isAutoSignin = false;
	public static boolean isLocation = false;
	public static int everyDayNot = 0;
	public static AlarmManager reportTimer = null;
	public static boolean reg = false;
	public static String week = "1,2,3,4,5";
	public static String starttime = "09:00";
	public static String endtime = "18:00";
	public static int freq = 1;
	public static Double longitude = 0.0;
	public static Double latitude = 0.0;
	public static String location = "";
	public static boolean state = true;
	public static int loadTag = 0;
	public static int oaFlag = -1;
	public static String userID = "";
	/**
	 * Static and keyed by tag, so at most one activity is held per tag; a later registration under
	 * the same tag replaces the earlier one.
	 */
	public static Map<String, BaseFragmentActivity> uiMaps = new HashMap<String, BaseFragmentActivity>();

	public static EimApplication getInstance() {
		return instance;
	}

	// 文件路径定义
	public final static int SOUNDPATH = 11;
	public final static int FILEPATH = 12;
	public final static int IMGPATH = 13;
	public final static int OAPATH = 14;
	public RequestQueue mRequestQueue;
	public DownUpdateManager mUpdateManager = null;
	private boolean isDownload = false;
	public boolean upgrade = false;
	public boolean beforbk = false;
	/** 是否为同事列表，默认加载同事列表 */
	public boolean isColleague = true;
	/** 服务是否正在绑定 */
	private boolean isBinding = false;
	/** 本地登录用户 */
	private String curUid = "";
	public String uid = "";
	public CompanyUsersBean uesrBean = null;
	private Messenger serviceService = null;// 进程service服务的messenger,用来将聊天消息投递到服务端

	public final static String ChatSkyActivity = "ChatSkyActivity";
	public final static String MainActivity = "MainActivity";
	/** 聊天页handler */
	private Handler chatHandler = null;

	protected List<Activity> m_ListActivitys = new LinkedList<Activity>();

	/** 服务器时间 -单位毫秒 */
	public long serverMilis = -1;

	private EimMsgSender ems;
	
	private DataAnalysisCenter dac = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Iloger.e("进入application-create");
		// Assigned before anything else in onCreate, so getInstance returns null only before the
		// Application has been created.
		instance = this;
		isDownload = false;
		Intent intentService = new Intent(EimApplication.this, EimService.class);
		// The service is started as well as bound, so it keeps running after the binding is
		// dropped.
		startService(intentService);
		// 绑定服务，保存它的 Messenger
		bindService(intentService, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// isBinding is true only between onServiceConnected and onServiceDisconnected,
				// which means the saved Messenger is usable only while it is true.
				setServiceService(new Messenger(service));
				setBinding(true);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				setBinding(false);
			}
		}, Context.BIND_AUTO_CREATE);
		userPlugin = new UserPlugin();
		// Must come after userPlugin is created, because initAppCacheFile skips its work when
		// userPlugin is null or no uid is stored yet.
		initAppCacheFile();
		initImageLoader(this);
		mRequestQueue = Volley.newRequestQueue(this);
		// 崩溃文件处理
		CatchHandler catchHandler = CatchHandler.getInstance();
		catchHandler.init(getApplicationContext());
	}

	/**
	 * Built on first use; any later call returns the same sender.
	 */
	public EimMsgSender getEms() {
		if (ems == null)
			ems = new EimMsgSender();
		return ems;
	}
	
	/**
	 * Built on first use. exitApp and exceptionExitApp set it back to null, so the next call after
	 * a logout builds a new one.
	 */
	public DataAnalysisCenter getDac() {
		if (dac == null)
			dac = new DataAnalysisCenter();
		return dac;
	}

	/*
	 * 初始化APP文件夹 指定用户存放一级文件夹
	 */
	public void initAppCacheFile() {
		if (!TextUtils.isEmpty(getUid()) && userPlugin != null) {
			userPlugin.initUserFiles(getUid());
		}
	}

	/*
	 * 
	 * @获取缓存文件路径
	 */
	public String getUserPath(int FileType) {
		String result = "";
		String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eim/" + getUid();
		// An unknown type falls through and yields "". Each known type yields the plugin's folder
		// plus a trailing "/", e.g. IMGPATH (13) gives getImgCachePath() + "/".
		switch (FileType) {
		case FILEPATH:
			result = userPlugin.getFileCachePath() + "/";
			break;
		case SOUNDPATH:
			result = userPlugin.getSoundCachePath() + "/";
			break;
		case IMGPATH:
			result = userPlugin.getImgCachePath() + "/";
			break;
		case OAPATH:
			result = userPlugin.getOaCachePath() + "/";
			break;
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		EimLoger.e("onConfigurationChanged");
	}

	/** 调用程序是可以在这里做一些终止程序的处理 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		EimLoger.e("onTerminate");
	}

	/** 这里可以处理程序端的内存信息，进行相应判断做回收处理 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public long getServerMilis() {
		return serverMilis;
	}

	public void setServerMilis(long serverMilis) {
		this.serverMilis = serverMilis;
	}

	public void countMilis() { // 每秒计
		// Adds one second per call, e.g. 5000 becomes 6000. If the time was never set, the first
		// call turns -1 into 999.
		this.serverMilis += 1000;
	}

	public Messenger getServiceService() {
		return serviceService;
	}

	public void setServiceService(Messenger serviceService) {
		this.serviceService = serviceService;
	}

	/** 装配界面Handler与对应的标识 */
	public void registerSelfHandler(String tag, BaseFragmentActivity base) {
		// Overwrites without checking, so the newest screen with a given tag wins.
		uiMaps.put(tag, base);
	}

	/** 界面销毁时注销（只在仍由它注册时） */
	public static void unregisterSelfHandler(String tag, BaseFragmentActivity base) {
		// The identity check stops a destroyed old instance from removing a newer instance that
		// has since registered under the same tag.
		if (uiMaps.get(tag) == base) {
			uiMaps.remove(tag);
		}
	}

	/** 获取指定目标界面Handler */
	public Handler getUiHandler(String target) {
		Handler handler = null;
		try {
			// A tag that is not registered makes get return null. The resulting exception is
			// swallowed, so the caller gets null.
			handler = uiMaps.get(target).getMainHandler();
		} catch (Exception e) {

		}
		return handler;
	}

	public static Map<String, BaseFragmentActivity> getUiMaps() {
		return uiMaps;
	}

	public static void setUiMaps(Map<String, BaseFragmentActivity> uiMaps) {
		EimApplication.uiMaps = uiMaps;
	}

	public boolean isBinding() {
		return isBinding;
	}

	public void setBinding(boolean isBinding) {
		this.isBinding = isBinding;
	}

	public Handler getChatHandler() {
		return chatHandler;
	}

	public void setChatHandler(Handler chatHandler) {
		this.chatHandler = chatHandler;
	}

	/**
	 * add Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Keeps the list free of duplicates. When the list is empty, the activity is added without
		// the contains check.
		if (m_ListActivitys != null && m_ListActivitys.size() > 0) {
			if (!m_ListActivitys.contains(activity))
				m_ListActivitys.add(activity);
		} else
			m_ListActivitys.add(activity);
	}

	/** ImageLoader的初始化 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "eim/uilimg");
		// Three loader threads run below normal priority. Each image is kept at only one size in
		// the weak memory cache. Disk files are named by MD5 under eim/uilimg with no size cap,
		// and LIFO order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir)).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public void exit(Activity atyExcept) {
		if (m_ListActivitys != null && m_ListActivitys.size() > 0) {
			for (Activity activity : m_ListActivitys) {
				// With atyExcept null, every tracked activity is finished. The excepted one is not
				// finished but is still cleared from the list.
				if (atyExcept != activity)
					activity.finish();
			}

			m_ListActivitys.clear();
		}
	}

	public CompanyUsersBean getUesrBean() {
		return uesrBean;
	}

	public void setUesrBean(CompanyUsersBean uesrBean) {
		this.uesrBean = uesrBean;
	}

	/** 获取当前登录用户 */
	public String getUid() {
		// An empty in-memory uid is reloaded from SPU_UID on every call. Once it is non-empty, the
		// field is returned even after SPU_UID is removed.
		if (TextUtils.isEmpty(uid)) {
			uid = (String) SPUtils.get(EimApplication.getInstance(), "SPU_UID", "");
		}
		return uid;
	}

	/**
	 * 退出登录
	 */
	public void exitApp() {
		ApplicationDataParse.stopSetLocationNet();
		if (dac != null)
			dac.shutdown(); dac = null; // 重新登录时另建(已关闭的线程池不再接收任务)
		// The password is read before SPU_PSW is removed so it can be copied to SPU_PWD_CACHE.
		// getUid still returns the in-memory uid after SPU_UID is removed, so the uid cache key
		// and the theme key get the logged-out user.
		String pwd = (String) SPUtils.get(EimApplication.getInstance(), "SPU_PSW", "");
		SPUtils.remove(this, "SPU_UID");
		SPUtils.remove(this, "SPU_PSW");
		SPUtils.put(this, "SPU_UID_CACHE", EimApplication.getInstance().getUid());
		SPUtils.put(this, "SPU_PWD_CACHE", pwd);
		SPUtils.put(this, EimApplication.getInstance().getUid(), EimApplication.getInstance().nTheme);
		// Runs after preferences are written: the XMPP link, the database and the alarm are shut
		// down, then every activity is finished.
		XmppManager.getInstance().disconnect();
		EimDbOpenHelper.getInstance(this).closeDB();
		Iutils.cancelAlarm();
		EimApplication.getInstance().exit(null);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("str", "exit");
		// NEW_TASK is needed because the login screen is started from the Application context,
		// which has no activity task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/**
	 * Runs the same teardown as exitApp but does not open the login screen.
	 */
	public void exceptionExitApp(){
		ApplicationDataParse.stopSetLocationNet();
		if (dac != null)
			dac.shutdown(); dac = null; // 重新登录时另建(已关闭的线程池不再接收任务)
		String pwd = (String) SPUtils.get(EimApplication.getInstance(), "SPU_PSW", "");
		SPUtils.remove(this, "SPU_UID");
		SPUtils.remove(this, "SPU_PSW");
		SPUtils.put(this, "SPU_UID_CACHE", EimApplication.getInstance().getUid());
		SPUtils.put(this, "SPU_PWD_CACHE", pwd);
		SPUtils.put(this, EimApplication.getInstance().getUid(), EimApplication.getInstance().nTheme);
		XmppManager.getInstance().disconnect();
		EimDbOpenHelper.getInstance(this).closeDB();
		Iutils.cancelAlarm();
		EimApplication.getInstance().exit(null);
	}


	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCurUid() {
		return curUid;
	}

	public void setCurUid(String curUid) {
		this.curUid = curUid;
	}

	public void tryLogin() {
		// Uses the stored uid and password. SyncHttpClient makes post block the calling thread
		// until the handler has run, so Android will reject the call on the main thread.
		String account = (String) SPUtils.get(this, "SPU_UID", "");
		String clientIdentity = EimUtils.getClientIdentity(account);
		String rawPwd = (String) SPUtils.get(this, "SPU_PSW", "");
		String tokenIdentity = "eim";

		RequestParams params_sync = new RequestParams();
		params_sync.put("userid", account);
		params_sync.put("userpwd", rawPwd);
		params_sync.put("serveridentify", tokenIdentity);
		params_sync.put("clientIdentify", clientIdentity);

		String url_sync = "http://api.chat-server.example:8083/commonInterface/accessToken/getAccessToken";
		SyncHttpClient client_sync = new SyncHttpClient();
		client_sync.post(url_sync, params_sync, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String strResult = new String(responseBody);
					JSONObject json = new JSONObject(strResult);
					int statusCode1 = json.getInt("status");
					// Only status 0 stores the token in SPU_TOKEN and tells the service to fetch
					// messages. Any other status, a failed request or malformed JSON leaves
					// everything unchanged.
					if (statusCode1 == 0) {
						Loger.e("(╯3╰)eim 日志节点：    token重新获取成功");
						String token = json.getString("result");
						SPUtils.put(EimApplication.this, "SPU_TOKEN", token);

						// 开始用新的token 连接服务端 获取推送消息
						Loger.e("(╯3╰)eim 日志节点：    用心token获取消息");
						EimApplication.this.sendToService(EimService.ACTION_GETMSG_SERVER);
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

	// 发送命令给service
	public void sendToService(int type) {
		EimLoger.e("(╯3╰)eim 日志节点：    发送递归消息" + type);
		// Reuses a pooled Message. Only what is set, so the service tells commands apart by the
		// type code alone.
		Message msg = Message.obtain();
		msg.what = type;
		if (eim_ServiceHandler != null) {
			eim_ServiceHandler.sendMessage(msg);
		}
	}

}
