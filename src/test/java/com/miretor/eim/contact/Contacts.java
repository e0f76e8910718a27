package com.miretor.eim.contact;

import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.home.ContactsFragment;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.login.LoginActivity;

import org.robolectric.Robolectric;

/** Logs a seed user in through LoginActivity, opens MainActivity's contacts tab, and reads or taps list rows. */
final class Contacts {
	private Contacts() {
	}

	/** Closes the database and lets go of the screens as the app's log-out does: statics that outlive the test's application. */
	static void closeDb() {
		com.miretor.eim.store.EimDbOpenHelper.getInstance(EimApplication.getInstance()).closeDB();
		EimApplication.getUiMaps().clear();
	}

	static MainActivity login(String uid, String password) {
		closeDb(); // left by an earlier test in this JVM
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(uid);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.login(null);
		return contacts(AppRun.follow(login, MainActivity.class, 20000));
	}

	/** Shows the contacts tab and waits until the colleague tree is on screen (the pick screens copy it). */
	static MainActivity contacts(MainActivity main) {
		main.findViewById(R.id.btn_addressbook).performClick();
		AppRun.waitFor(() -> ContactsFragment.instance != null && ContactsFragment.instance.isVisible(), 5000);
		AppRun.waitFor(() -> ColleagueFragment.instance.tAdapter != null || !EimApplication.getInstance().isColleague, 10000);
		return main;
	}

	/** The row views the list's adapter makes now (each with the adapter's own listeners); team lists opened. */
	static View[] rows(android.widget.AbsListView list) {
		if (list instanceof android.widget.ExpandableListView) {
			android.widget.ExpandableListView e = (android.widget.ExpandableListView) list;
			for (int g = 0; e.getExpandableListAdapter() != null && g < e.getExpandableListAdapter().getGroupCount(); g++) {
				e.expandGroup(g);
			}
		}
		Adapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		View[] out = new View[a == null ? 0 : a.getCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = a.getView(i, null, list);
		}
		return out;
	}

	static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				s.append(text(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** All rows' texts, one row a line. */
	static String shown(android.widget.AbsListView list) {
		StringBuilder s = new StringBuilder();
		for (View v : rows(list)) {
			s.append(text(v)).append('\n');
		}
		return s.toString();
	}

	/** The first row whose text holds {@code part}. */
	static View row(android.widget.AbsListView list, String part) {
		AppRun.waitFor(() -> shown(list).contains(part), 10000);
		for (View v : rows(list)) {
			if (text(v).contains(part)) {
				return v;
			}
		}
		throw new AssertionError("no row with " + part + " in\n" + shown(list));
	}

	/** A form POST to the server, as another phone (or another user) would send it: set-up only. */
	static org.json.JSONObject post(String path, String form) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://open-api.example" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return new org.json.JSONObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A fresh account (registered by phone, in no enterprise, with no friends): its id; the password is 123456. */
	static String account() throws Exception {
		String phone = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		return post("/User/UserAccountInfo/userRegister", "register_type=2&nick_name=" + phone + "&mobile=" + phone
				+ "&password=123456").getJSONObject("data").getString("user_id");
	}

	/** Taps a button of the dialog on top. */
	static void answer(int which) {
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
		d.getButton(which).performClick();
		AppRun.waitFor(() -> true, 100);
	}

	/** Taps an entry of the contacts tab's plus popup. */
	static void popup(int entry) {
		ContactsFragment.popWindow.getContentView().findViewById(entry).performClick();
	}

	static void type(EditText edit, String s) {
		edit.setText(s);
		AppRun.waitFor(() -> true, 100);
	}
}
