package com.miretor.eim.home;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.store.dao.ContactDao;

import org.robolectric.Robolectric;

/** Logs a seed user in through LoginActivity (the app's own path) and brings up MainActivity. */
public final class Home {
	private Home() {
	}

	/** Position in the recent-chat list (after its pull-to-refresh header) of the conversation with userid; -1 if none. */
	public static int recentRow(String userid) {
		ListView list = CommunFragment.instance.getView().findViewById(R.id.xListView);
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Cursor && userid.equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("userid"))))
				return i;
		}
		return -1;
	}

	public static MainActivity login(String uid, String password) {
		MainActivity main = loginOnly(uid, password);
		// the colleague list (with my own card) is fetched when the contacts tab first shows
		main.findViewById(R.id.btn_addressbook).performClick();
		AppRun.waitFor(() -> ContactDao.getInstance().selectPersonInfo(uid).getTRUE_NAME().length() > 0, 5000);
		main.findViewById(R.id.btn_commun).performClick();
		AppRun.waitFor(() -> true, 50);
		return main;
	}

	/** Logs in as on a new phone: the main screen shows its message tab, the contacts tab not yet opened. */
	public static MainActivity loginOnly(String uid, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(uid);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.login(null);
		MainActivity main = AppRun.follow(login, MainActivity.class, 20000);
		AppRun.waitFor(() -> ContentFragment.instance != null && ContentFragment.instance.communFragment != null
				&& ContentFragment.instance.communFragment.isVisible(), 5000);
		return main;
	}
}
