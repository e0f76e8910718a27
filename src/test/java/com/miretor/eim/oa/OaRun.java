package com.miretor.eim.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.FreshApp;
import com.miretor.eim.R;
import com.miretor.eim.chat.bean.SystemMsgBean;
import com.miretor.eim.chatlist.MsgListActivity;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.service.EimService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;

/** OA test steps: log in as a user, open the next screen as Android hands its intent over, pick people. */
final class OaRun {
	private OaRun() {
	}

	/** Intents as the system receives them: copied through a Parcel when started (later changes to extras don't travel). */
	private static final ArrayDeque<Intent> SENT = new ArrayDeque<>();
	private static Instrumentation watched;
	private static EimApplication serviceOf;

	/** Logs out whoever is logged in, then logs in through LoginActivity; returns the main screen once loaded. */
	static MainActivity login(String user, String password) {
		if (watched != ShadowInstrumentation.getInstrumentation()) {
			watched = ShadowInstrumentation.getInstrumentation();
			SENT.clear();
			watched.addMonitor(new Instrumentation.ActivityMonitor() {
				@Override
				public Instrumentation.ActivityResult onStartActivity(Intent intent) {
					Parcel p = Parcel.obtain();
					intent.writeToParcel(p, 0);
					p.setDataPosition(0);
					SENT.add(Intent.CREATOR.createFromParcel(p));
					p.recycle();
					return null;
				}
			});
		}
		EimApplication app = EimApplication.getInstance();
		app.exceptionExitApp(); // the app's log-out of the user before (or of an earlier test in this JVM)
		if (serviceOf != app) { // EimService as the app starts it: pulls system notices on XMPP pushes
			serviceOf = app;
			EimApplication.eim_ServiceHandler = null;
			FreshApp.started(Robolectric.buildService(EimService.class).create().get());
			AppRun.waitFor(() -> EimApplication.eim_ServiceHandler != null, 5000);
		}
		Intent start = new Intent(app, LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.login(null);
		MainActivity main = next(login, MainActivity.class, 20000);
		AppRun.passTime(2100); // the pull the login asks the service for
		main.findViewById(R.id.btn_addressbook).performClick(); // the contacts tab: colleagues, friends
		AppRun.waitFor(() -> FriendsFragment.instance != null && FriendsFragment.instance.mFub != null && ColleagueFragment.instance != null
				&& !ColleagueFragment.instance.allsCache.isEmpty(), 15000);
		return main;
	}

	/** Brings up the next activity of this type started (from the intent as it was sent), skipping others started before it. */
	static <T extends Activity> T next(Activity from, Class<T> type, long millis) {
		ShadowActivity shadow = shadowOf(from);
		Intent[] found = new Intent[1];
		AppRun.waitFor(() -> {
			for (Intent i; found[0] == null && (i = shadow.getNextStartedActivity()) != null; ) {
				found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		}, millis);
		if (found[0] == null) {
			throw new AssertionError("no " + type.getSimpleName() + " started from " + from.getClass().getSimpleName());
		}
		Intent sent = found[0];
		for (Intent i : SENT) {
			sent = found[0].getComponent().equals(i.getComponent()) ? i : sent;
		}
		SENT.clear();
		return Robolectric.buildActivity(type, sent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void back(Activity from, Activity to, Intent request) {
		ShadowActivity s = shadowOf(to);
		s.receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Waits until a row of the list shows the text, then taps it as the user would; the row's text. */
	static String tap(ListView list, String text, long millis) {
		return row(list, text, millis, true);
	}

	/** Waits until a row of the list shows the text (tapping it if asked); the row's text. */
	static String row(ListView list, String text, long millis, boolean tap) {
		String[] hit = new String[1];
		if (!AppRun.waitFor(() -> {
			Adapter a = list.getAdapter();
			for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
				View row = a.getView(i, null, list);
				if (text(row).contains(text)) {
					hit[0] = text(row);
					if (tap) {
						list.performItemClick(row, i, a.getItemId(i));
					}
					return true;
				}
			}
			return false;
		}, millis)) {
			throw new AssertionError("no row with " + text);
		}
		return hit[0];
	}

	/** Waits until the screen shows the text, in its views or in a row of one of its lists. */
	static boolean shows(Activity screen, String text, long millis) {
		boolean shown = AppRun.waitFor(() -> lists(screen.getWindow().getDecorView(), text) || AppRun.screenText(screen).contains(text), millis);
		if (!shown) {
			System.out.println(screen.getClass().getSimpleName() + " shows no " + text + ": " + AppRun.screenText(screen));
		}
		return shown;
	}

	private static boolean lists(View view, String text) {
		if (view instanceof ListView && view.getVisibility() == View.VISIBLE && ((ListView) view).getAdapter() != null) {
			Adapter a = ((ListView) view).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				if (text(a.getView(i, null, (ListView) view)).contains(text)) {
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (lists(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The system notices screen, once the notice naming the text has been pulled, with that notice tapped. */
	static MsgListActivity notice(String text) {
		MessageDao dao = new MessageDao(EimApplication.getInstance());
		if (!AppRun.waitFor(() -> {
			AppRun.passTime(500); // the service's pulls
			for (SystemMsgBean m : dao.getSystemMsg()) {
				if (new String(Base64.decode(m.getMsgdesc(), Base64.DEFAULT), "UTF-8").contains(text)) {
					return true;
				}
			}
			return false;
		}, 20000)) {
			throw new AssertionError("no system notice " + text);
		}
		MsgListActivity inbox = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		tap((ListView) inbox.findViewById(R.id.list_view), text, 10000);
		return inbox;
	}

	/** Presses the positive button of the alert dialog shown last (its click comes through the main looper). */
	static void confirm() {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> true, 0);
	}

	/** The dialog shown last. */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** In the people dialog (SearchPersonDlg), ticks each person, then confirms. */
	static void pick(String... names) {
		Dialog dlg = dialog();
		for (String name : names) {
			tick(dlg.findViewById(R.id.oa_seleclt_person_list), name);
		}
		dlg.findViewById(R.id.searchSure_Btn).performClick();
		AppRun.waitFor(() -> true, 0);
	}

	/** In a colleague tree, opens departments until the person shows, then ticks them. */
	static void tick(ListView list, String name) {
		java.util.Set<String> opened = new java.util.HashSet<>();
		for (int round = 0; round < 12; round++) {
			Adapter a = list.getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				View row = a.getView(i, null, list);
				if (text(row).startsWith(name + " |")) {
					row.findViewById(R.id.chbSelect).performClick();
					return;
				}
			}
			for (int i = 0; i < a.getCount(); i++) {
				View row = a.getView(i, null, list);
				if (i == a.getCount() - 1) {
					opened.clear(); // every department toggled once: toggle again (the tree keeps its state)
				}
				if (text(row).contains("[") && opened.add(text(row))) { // a department not opened yet
					row.performClick();
					break;
				}
			}
		}
		throw new AssertionError(name + " not in the colleague tree");
	}

	/** Waits for the next activity started from the screen (or from its threads); its intent. */
	static Intent waitStart(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** On a build screen: "附件" then "文件", picks a new file in the file explorer; the file, once uploaded and listed. */
	static java.io.File attach(Activity build, int attachButton) throws Exception {
		java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "plan" + System.nanoTime() + ".txt");
		java.nio.file.Files.write(file.toPath(), "附件内容".getBytes("UTF-8"));
		build.findViewById(attachButton).performClick();
		build.findViewById(R.id.tv_location).performClick();
		Intent request = shadowOf(build).peekNextStartedActivityForResult().intent;
		Activity files = next(build, com.miretor.eim.chat.FileExplorerActivity.class, 1000);
		tap(files.findViewById(R.id.files), file.getName(), 1000);
		confirm();
		back(files, build, request);
		if (!shows(build, file.getName(), 10000)) {
			throw new AssertionError(file.getName() + " not uploaded");
		}
		return file;
	}

	/** Waits (10 s at most) for the condition. */
	static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) {
		return AppRun.waitFor(condition, 10000);
	}

	/** Waits (10 s at most) for a toast with the text. */
	static boolean waitToast(String text) {
		return waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(text));
	}

	/** The texts a view shows. */
	static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
			out.append(((android.widget.TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
