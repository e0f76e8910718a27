package com.miretor.eim.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.FreshApp;
import com.miretor.eim.R;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.PullMSGParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Two users of one phone: logs one out the app's way and the next in through LoginActivity, EimService running. */
public final class ChatUsers {
	/** The two users: seed 10001 and 10002 (-Deim.chat.a / -Deim.chat.b with -Deim.chat.pwd name others). */
	static final String A = System.getProperty("eim.chat.a", "10001"), B = System.getProperty("eim.chat.b", "10002");
	private static EimApplication serviceOf;
	private static EimService service;

	private ChatUsers() {
	}

	/** Logs uid in (10001 / 10002 with the seed passwords), after XMPP and the push pull are up. */
	static MainActivity login(String uid) {
		EimApplication app = EimApplication.getInstance();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		if (app.getUid().isEmpty()) {
			// a new install: only what an earlier test in this JVM left open
			XmppManager.getInstance().disconnect();
			EimDbOpenHelper.getInstance(app).closeDB();
		} else {
			app.exceptionExitApp(); // the app's log-out of the previous user
		}
		EimApplication.getUiMaps().clear();
		if (serviceOf != app) {
			serviceOf = app;
			EimApplication.eim_ServiceHandler = null;
			service = FreshApp.started(Robolectric.buildService(EimService.class).create().get());
			AppRun.waitFor(() -> EimApplication.eim_ServiceHandler != null, 5000);
		}
		while (shadowOf(app).getNextStartedActivity() != null) {
			// screens asked for before this login are not followed
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(uid);
		((EditText) login.findViewById(R.id.password)).setText(uid.equals("10001") ? "111111"
				: uid.equals("10002") ? "222222" : System.getProperty("eim.chat.pwd"));
		login.login(null);
		MainActivity main = AppRun.follow(login, MainActivity.class, 20000);
		AppRun.passTime(2100);
		if (!AppRun.waitFor(() -> XmppManager.getInstance().isConnected()
				&& String.valueOf(XmppManager.getInstance().getConnection().getUser()).startsWith(uid + "@"), 15000)) {
			throw new AssertionError("no XMPP session for " + uid);
		}
		return main;
	}

	/** Waits until the service has done the pull that the login asked for: its handler took the request, its executor ran it. */
	static void awaitLoginPull() throws Exception {
		CountDownLatch taken = new CountDownLatch(1);
		EimApplication.eim_ServiceHandler.post(taken::countDown);
		taken.await(10, TimeUnit.SECONDS);
		FreshApp.drain(service, "executorService");
	}

	/** The chat screen as the contact and group lists open it. */
	static ActivityController<ChatSkyActivity> open(String uid, String name, String msgType) {
		Intent intent = new Intent(EimApplication.getInstance(), ChatSkyActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("name", name);
		intent.putExtra("msgType", msgType);
		return Robolectric.buildActivity(ChatSkyActivity.class, intent).setup();
	}

	/** Types a text and taps send; waits until the server took it. */
	static void send(ChatSkyActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edit_user_comment)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
		if (!AppRun.waitFor(() -> sent(chat, text), 10000)) {
			throw new AssertionError("not sent: " + text);
		}
	}

	/** Whether a message of mine holding the text has been accepted by the server. */
	static boolean sent(ChatSkyActivity chat, String text) {
		for (MessageBean m : chat.getMdao().getChatMsg(chat.getIntent().getStringExtra("uid"))) {
			if ("1".equals(m.getSendstatus()) && CommonUtils.toBase64Decode(m.getMsgbody()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** A's other client (its PC) sends a text through the server while this phone is logged in as the receiver. */
	public static String sendFromPc(String from, String to, String text) throws Exception {
		TextBean body = new TextBean();
		body.setValue(text);
		String form = "send_id=" + from + "&receive_id=" + to + "&device_type=1&message="
				+ URLEncoder.encode(CommonUtils.toBase64Encode(PullMSGParser.serializeNew(body)), "UTF-8");
		String reply = http("http://open-api.im-service.example/User/Main/sendMessageToEim", form);
		return new org.json.JSONObject(reply).getJSONObject("data").getString("msg_id");
	}

	/** What the server keeps for the user to take (queryMsg), as it answers: the notices of others' read reports, say. */
	public static String queued(String uid, String password) throws Exception {
		String server = "http://msg.service.example:8083/commonInterface/";
		String token = new org.json.JSONObject(http(server + "accessToken/getAccessToken", "userid=" + uid + "&userpwd=" + password)).getString("result");
		return http(server + "sendMsgController/queryMsg", "userid=" + uid + "&access_token=" + token);
	}

	/** POSTs a form (GET when null) and returns the reply. */
	public static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}

	/** Waits until my newest count messages of this scope ("2" image, "3" voice, "4" file) are accepted; their server ids. */
	static List<String> sentIds(ChatSkyActivity chat, String scope, int count) {
		List<String> ids = new ArrayList<>();
		boolean ok = AppRun.waitFor(() -> {
			List<MessageBean> mine = new ArrayList<>();
			for (MessageBean m : chat.getMdao().getChatMsg(chat.getIntent().getStringExtra("uid"))) {
				if (scope.equals(m.getMsgscope()) && "0".equals(m.getMymsg())) {
					mine.add(m);
				}
			}
			ids.clear();
			for (MessageBean m : mine.subList(Math.max(0, mine.size() - count), mine.size())) {
				if ("1".equals(m.getSendstatus())) {
					ids.add(m.getMsgid());
				}
			}
			return ids.size() == count;
		}, 15000);
		if (!ok) {
			throw new AssertionError("sent " + ids.size() + " of " + count);
		}
		return ids;
	}

	/** Waits until the message of that server id is stored on this phone; its payload (decoded XML) as a bean. */
	static Object received(ChatSkyActivity chat, String id) throws Exception {
		MessageBean[] got = new MessageBean[1];
		if (!AppRun.waitFor(() -> (got[0] = chat.getMdao().getMsgByMid(id)) != null, 15000)) {
			throw new AssertionError("not received " + id);
		}
		return PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(got[0].getMsgbody()));
	}

	/** The phone shows its home screen: the app's process is in the background. */
	static void leaveTheApp(Context app) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = app.getPackageName();
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	/** Waits until a row of the chat list shows the text (as it looks when scrolled to), and scrolls to it. */
	static boolean shows(ChatSkyActivity chat, String text, long millis) {
		ListView list = chat.findViewById(R.id.chat_listview);
		return AppRun.waitFor(() -> {
			for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
				if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
					list.setSelection(i);
					return true;
				}
			}
			return false;
		}, millis);
	}

	private static String texts(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " | " : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}
}
