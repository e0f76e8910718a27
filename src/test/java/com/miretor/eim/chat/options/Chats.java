package com.miretor.eim.chat.options;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.FreshApp;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Several seed users of the stand-in in one app run, one after the other on the same device: EimService
 * started, each user logged in through LoginActivity and out through EimApplication.exitApp (the app's
 * own paths), a chat opened as PeopleInformation opens it.
 */
public final class Chats {
	private static EimApplication serviceOf;
	private static final List<ActivityController<ChatSkyActivity>> chats = new ArrayList<>();

	private Chats() {
	}

	/** Logs out whoever is in, logs the seed user in and lets the app make its pull after the login. */
	public static MainActivity login(String uid) {
		MainActivity main = loginOnly(uid);
		AppRun.passTime(2100); // the pull LoginActivity asks for two seconds after the login
		return main;
	}

	/** Logs out whoever is in, then logs the seed user in (password: the last digit six times). */
	public static MainActivity loginOnly(String uid) {
		EimApplication app = EimApplication.getInstance();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its SD card
		if (serviceOf != app) {
			XmppManager.getInstance().disconnect(); // statics left by an earlier test of this JVM
			EimDbOpenHelper.getInstance(app).closeDB();
			EimApplication.getUiMaps().clear(); // screens of earlier tests get no more service results
			chats.clear();
			EimApplication.eim_ServiceHandler = null;
			FreshApp.started(Robolectric.buildService(EimService.class).create().get());
			serviceOf = app;
			AppRun.waitFor(() -> EimApplication.eim_ServiceHandler != null, 5000);
		}
		if (!TextUtils.isEmpty((String) SPUtils.get(app, "SPU_UID", ""))) {
			AppRun.waitFor(() -> false, 1500); // the pulls of this session end before the account is switched
			for (ActivityController<ChatSkyActivity> chat : chats) {
				chat.pause().stop().destroy(); // what the finish() of exitApp leads to on a device
			}
			chats.clear();
			app.exitApp();
			app.setUid("");
			shadowOf(app).clearNextStartedActivities();
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(uid);
		((EditText) login.findViewById(R.id.password)).setText((uid.substring(4) + "00000").replace("0", uid.substring(4)));
		login.login(null);
		return AppRun.follow(login, MainActivity.class, 20000);
	}

	/** Opens the contacts tab, where the colleague tree (and so the contact rows) is loaded. */
	public static void contacts(MainActivity main, String colleague) {
		main.findViewById(R.id.btn_addressbook).performClick();
		AppRun.waitFor(() -> colleague.equals(ContactDao.getInstance().selectContactInfo(colleague).getUserid()), 10000);
	}

	/** The chat with a person, group ("1") or discussion ("2"), as the contact screens open it. */
	public static ChatSkyActivity open(String id, String msgType) {
		return open(new Intent(EimApplication.getInstance(), ChatSkyActivity.class).putExtra("uid", id)
				.putExtra("name", "").putExtra("msgType", msgType));
	}

	public static ChatSkyActivity open(Intent intent) {
		chats.add(Robolectric.buildActivity(ChatSkyActivity.class, intent).setup());
		return chats.get(chats.size() - 1).get();
	}

	/** Another screen comes in front of the chat (resume = false), or goes again. */
	public static void front(ChatSkyActivity chat, boolean resume) {
		for (ActivityController<ChatSkyActivity> c : chats) {
			if (c.get() == chat) {
				if (resume) {
					c.resume();
				} else {
					c.pause();
				}
			}
		}
	}

	/** Types and sends a text; returns the row once the server has taken it. */
	public static MessageBean send(ChatSkyActivity chat, String conversation, String text) {
		((EditText) chat.findViewById(R.id.edit_user_comment)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
		await(conversation, text, 15000);
		AppRun.waitFor(() -> "1".equals(row(conversation, text).getSendstatus()), 15000);
		AppRun.waitFor(() -> false, 300); // the chat's refresh that follows the stored result
		return row(conversation, text);
	}

	/** The stored message of the conversation whose decoded body holds the text, or null. */
	public static MessageBean row(String conversation, String text) {
		for (MessageBean bean : new MessageDao(EimApplication.getInstance()).getChatMsg(conversation)) {
			String body = CommonUtils.toBase64Decode(bean.getMsgbody()); // a text's characters beyond ASCII as &#N;
			if (body.contains(text) || android.text.Html.fromHtml(body).toString().contains(text)) {
				return bean;
			}
		}
		return null;
	}

	/** Waits for that message to be stored (pulled by the app), failing after the time-out. */
	public static MessageBean await(String conversation, String text, long millis) {
		if (!AppRun.waitFor(() -> row(conversation, text) != null, millis)) {
			throw new AssertionError("not stored in " + conversation + ": " + text);
		}
		return row(conversation, text);
	}

	/** The TextView of the chat list (scrolled to the message, as the user does) that shows the text, or null. */
	public static View shown(ChatSkyActivity chat, String text) {
		AppRun.waitFor(() -> false, 200);
		View row = rowView(chat, chat.getIntent().getStringExtra("uid"), text);
		return row == null ? null : findIn(row, text);
	}

	/** The list row of the stored message of the conversation whose decoded body holds the text (null if none). */
	public static View rowView(ChatSkyActivity chat, String conversation, String text) {
		ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		List<MessageBean> rows = new MessageDao(chat).getChatMsg(conversation);
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (CommonUtils.toBase64Decode(rows.get(i).getMsgbody()).contains(text)) {
				list.setSelection(i + list.getHeaderViewsCount());
				find(list, text);
				return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
			}
		}
		return null;
	}

	/** The TextView under the (laid out) view that shows the text, or null. */
	public static View find(View view, String text) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		return findIn(view, text);
	}

	private static View findIn(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findIn(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the item of the message menu (utils.PopupWindow) that the long press opened. */
	public static void pick(String item) {
		View menu = shadowOf(EimApplication.getInstance()).getLatestPopupWindow().getContentView();
		((View) findIn(menu, item).getParent()).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
