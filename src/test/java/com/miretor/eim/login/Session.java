package com.miretor.eim.login;

import android.widget.EditText;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.FreshApp;
import com.miretor.eim.R;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.service.EimService;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.PullMSGParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Accounts of the account tests: fresh ones made on the server, logged in through LoginActivity with EimService up. */
public final class Session {
	private Session() {
	}

	/** A phone number no other test has used. */
	public static String phone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + (long) (Math.random() * 1e7)) % 100000000L);
	}

	/** A form POST to the server, as another phone would send it; the JSON answer. */
	public static JSONObject post(String url, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a fresh phone number on the server; returns {uid, phone}. */
	public static String[] newAccount(String password) throws Exception {
		String phone = phone();
		JSONObject r = post("http://open-api.service.example/User/UserAccountInfo/userRegister", "register_type=2&is_special=0&device=2&nick_name="
				+ phone + "&mobile=" + phone + "&password=" + password);
		return new String[] { r.getJSONObject("data").getString("user_id"), phone };
	}

	/** EimService as EimApplication starts it (Robolectric creates no service from startService). */
	public static EimService startService() {
		XmppManager.getInstance().disconnect(); // a session an earlier test in this JVM left open
		EimApplication.eim_ServiceHandler = null;
		EimService service = FreshApp.started(Robolectric.buildService(EimService.class).create().get());
		AppRun.waitFor(() -> EimApplication.eim_ServiceHandler != null, 5000);
		return service;
	}

	/** After a test: closes its XMPP session and forgets its service, so that no later test in this JVM is pushed to through them. */
	public static void close() {
		XmppManager.getInstance().disconnect();
		EimApplication.eim_ServiceHandler = null;
	}

	/** Logs in through a fresh LoginActivity; returns MainActivity once the XMPP session is up. */
	public static MainActivity login(String uid, String password) {
		startService();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(uid);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.login(null);
		MainActivity main = AppRun.follow(login, MainActivity.class, 20000);
		AppRun.passTime(2100);
		if (!AppRun.waitFor(() -> XmppManager.getInstance().isConnected()
				&& XmppManager.getInstance().getConnection().getUser().startsWith(uid + "@"), 15000)) {
			throw new AssertionError("no XMPP session for " + uid);
		}
		return main;
	}

	/** A text message as another user's phone sends it; returns the server's message id. */
	public static String sendText(String from, String to, String text) throws Exception {
		TextBean body = new TextBean();
		body.setValue(text);
		String message = java.net.URLEncoder.encode(CommonUtils.toBase64Encode(PullMSGParser.serializeNew(body)), "UTF-8");
		return post("http://open-api.service.example/User/Main/sendMessageToEim", "send_id=" + from + "&receive_id=" + to
				+ "&message=" + message).getJSONObject("data").getString("msg_id");
	}
}
