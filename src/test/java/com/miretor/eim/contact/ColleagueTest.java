package com.miretor.eim.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.contact.activity.JoinFriendActivity;
import com.miretor.eim.contact.activity.SearchPeopleActivity;
import com.miretor.eim.contact.bean.DbContactsInfoBean;
import com.miretor.eim.home.ContactsFragment;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.oa.activity.ApplicationBuild;
import com.miretor.eim.oa.activity.PayoutBuild;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.user.other.PeopleInformation;
import com.miretor.eim.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Colleague tree with presence, colleague search, a person's card. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueTest {

	@After
	public void closeDb() {
		Contacts.closeDb();
	}

	@Test
	public void colleagueTreeFromTheFrameWithOnlineStatus() throws Exception {
		MainActivity main = Contacts.login("10001", "111111");
		ListView tree = main.findViewById(R.id.colleague_code_list);
		Contacts.row(tree, "市场部");
		String top = Contacts.shown(tree);
		assertTrue(top, top.contains("总经办") && !top.contains("研发部") && !top.contains("张三"));
		Contacts.row(tree, "总经办").performClick();
		Contacts.row(tree, "研发部").performClick();
		String open = Contacts.shown(tree);
		assertTrue(open, open.indexOf("总经办") < open.indexOf("研发部") && open.indexOf("研发部") < open.indexOf("李四"));
		assertTrue(open, open.indexOf("李四") < open.indexOf("市场部") && open.contains("张三"));

		// the status alarm (AlarmGetQueryUserStatusReciver) refreshes who is online: 10001 has just logged in
		ContactsFragment.instance.onlineUsers.clear();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm status = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if ("com.miretor.eim.reciver.alarmgetqueryuserstatusreciver".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				status = a;
			}
		}
		assertEquals(20000, status.interval);
		status.operation.send();
		assertTrue(AppRun.waitFor(() -> ContactsFragment.instance.onlineUsers.contains("10001"), 10000));
		View me = Contacts.row(tree, "张三");
		assertEquals(R.drawable.user_online,
				shadowOf(me.findViewById(R.id.leader_icon).getBackground()).getCreatedFromResId());
	}

	@Test
	public void searchColleaguesByPinyinDigitsAndName() throws Exception {
		MainActivity main = Contacts.login("10001", "111111");
		// a colleague whose name sounds as 李四's does
		DbContactsInfoBean li = ContactDao.getInstance().selectContactInfo("10002");
		li.setUserid("10099");
		li.setUserinfo(CommonUtils.toBase64Encode(CommonUtils.toBase64Decode(li.getUserinfo()).replace("李四", "李思").replace("10002", "10099")));
		ContactDao.getInstance().saveContactInfo(li);
		main.findViewById(R.id.contacts_search_btn).performClick();
		AppRun.waitFor(() -> false, 1000); // what the login started
		SearchPeopleActivity search;
		EditText edit;
		synchronized (ContactDao.getInstance()) { // the screen's own load of the colleagues has not ended yet
			search = AppRun.follow(main, SearchPeopleActivity.class, 2000);
			edit = search.findViewById(R.id.search_editText);
			edit.setText("10004");
			assertEquals(View.VISIBLE, search.findViewById(R.id.no_people_text).getVisibility());
		}
		ListView list = search.findViewById(R.id.search_people_listview);
		AppRun.waitFor(() -> false, 1000); // the screen loads the colleagues on its own thread
		Contacts.type(edit, "lisi");
		String both = Contacts.shown(list);
		assertTrue(both, both.contains("李四") && both.contains("李思"));
		Contacts.type(edit, "zhao");
		assertEquals("赵六 \n", Contacts.shown(list));
		Contacts.type(edit, "10004");
		assertEquals("赵六 \n", Contacts.shown(list));
		Contacts.type(edit, "张");
		assertEquals("张三 \n", Contacts.shown(list));
		Contacts.type(edit, "nobody");
		assertEquals(View.VISIBLE, search.findViewById(R.id.no_people_text).getVisibility());
		Contacts.type(edit, "李");
		Contacts.row(list, "李四").performClick();
		PeopleInformation card = AppRun.follow(search, PeopleInformation.class, 2000);
		assertTrue(AppRun.screenText(card).contains("lisi@corp.example"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void personCardCallsAddsAppliesAndDispatches() {
		EimApplication.state = true; // as the app starts: a tree tap opens the card
		EimApplication.oaFlag = -1;
		MainActivity main = Contacts.login("10001", "111111");
		ListView tree = main.findViewById(R.id.colleague_code_list);
		Contacts.row(tree, "总经办").performClick();
		Contacts.row(tree, "研发部").performClick();
		Contacts.row(tree, "李四").performClick();
		PeopleInformation card = AppRun.follow(main, PeopleInformation.class, 2000);
		String shown = AppRun.screenText(card);
		assertTrue(shown, shown.contains("研发部") && shown.contains("工程师") && shown.contains("13800000002"));

		card.findViewById(R.id.pe_other_phone).performClick();
		ContextActivity call = AppRun.follow(card, ContextActivity.class, 2000);
		call.findViewById(R.id.agree).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());

		card.findViewById(R.id.tv_Apply).performClick();
		ApplicationBuild apply = AppRun.follow(card, ApplicationBuild.class, 2000);
		assertEquals("10002", apply.getIntent().getStringExtra("people_apply"));
		card.findViewById(R.id.tv_pay).performClick();
		PayoutBuild dispatch = AppRun.follow(card, PayoutBuild.class, 2000);
		assertTrue(AppRun.screenText(dispatch).contains("李四"));
		card.findViewById(R.id.people_add).performClick();
		JoinFriendActivity add = AppRun.follow(card, JoinFriendActivity.class, 2000);
		assertEquals("10002", add.getIntent().getStringExtra("frient_id"));
		assertFalse(AppRun.screenText(add).isEmpty());
	}
}
