package com.miretor.eim.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.activity.JoinEnterpriseActivity;
import com.miretor.eim.contact.activity.JoinEntryApplyActivity;
import com.miretor.eim.contact.activity.JoinFriendActivity;
import com.miretor.eim.contact.activity.JoinUserssActivity;
import com.miretor.eim.contact.sellectContacts.activity.MyContactsActivity;
import com.miretor.eim.contact.sellectContacts.activity.SellectContactsActivity;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.user.other.PeopleInformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Add a friend, join an enterprise, invite phone contacts. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

	@After
	public void closeDb() {
		Contacts.closeDb();
	}

	/** The phone's contacts provider (the host's; Robolectric has none): the phone numbers stored in it. */
	public static class PhoneContacts extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] r : rows) {
				c.addRow(new Object[] { r[0], r[1] });
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			rows.add(new Object[] { v.getAsString(Phone.DISPLAY_NAME), v.getAsString(Phone.NUMBER) });
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void addFriendByAccountAndWithANote() throws Exception {
		String uid = Contacts.account();
		MainActivity main = Contacts.login(uid, "123456");
		main.findViewById(R.id.more_plus).performClick();
		Contacts.popup(R.id.join_friend_pop);
		JoinUserssActivity join = AppRun.follow(main, JoinUserssActivity.class, 2000);
		((EditText) join.findViewById(R.id.join_group_edit)).setText("10004");
		join.findViewById(R.id.join_group_search).performClick();
		assertTrue(AppRun.waitFor(() -> join.findViewById(R.id.group_result_list).getVisibility() == View.VISIBLE, 10000));
		assertTrue(AppRun.screenText(join).contains("赵六"));
		join.findViewById(R.id.join_user_search).performClick();
		((EditText) join.findViewById(R.id.validation_text)).setText("hello " + System.nanoTime());
		join.findViewById(R.id.join_user_search).performClick();
		assertTrue(AppRun.waitFor(join::isFinishing, 10000));
		assertEquals(EimApplication.getInstance().getString(R.string.join_friend_waiting), ShadowToast.getTextOfLatestToast());

		// from a person's card (as a chat opens it): add with a note
		android.content.Intent card = new android.content.Intent(main, PeopleInformation.class).putExtra("id", "10002");
		PeopleInformation info = Robolectric.buildActivity(PeopleInformation.class, card).setup().get();
		info.findViewById(R.id.people_add).performClick();
		JoinFriendActivity note = AppRun.follow(info, JoinFriendActivity.class, 2000);
		((EditText) note.findViewById(R.id.friend_apply_edit)).setText("note " + System.nanoTime());
		note.findViewById(R.id.friend_apply_submit).performClick();
		assertTrue(AppRun.waitFor(() -> EimApplication.getInstance().getString(R.string.join_friend_waiting)
				.equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() >= 2, 10000));
	}

	@Test
	public void joinAnEnterprise() throws Exception {
		String uid = Contacts.account();
		MainActivity main = Contacts.login(uid, "123456");
		View join = main.findViewById(R.id.colleague_add_text);
		assertTrue(AppRun.waitFor(() -> join.isShown(), 10000));
		join.performClick();
		JoinEnterpriseActivity search = AppRun.follow(main, JoinEnterpriseActivity.class, 2000);
		((EditText) search.findViewById(R.id.join_enterprise_edit)).setText("999");
		search.findViewById(R.id.join_enterprise_search).performClick();
		assertTrue(AppRun.waitFor(() -> "该企业不存在，请输入正确的企业ID".equals(ShadowToast.getTextOfLatestToast()), 10000));
		((EditText) search.findViewById(R.id.join_enterprise_edit)).setText("100");
		search.findViewById(R.id.join_enterprise_search).performClick();
		View found = search.findViewById(R.id.entry_result_list);
		assertTrue(AppRun.waitFor(() -> found.getVisibility() == View.VISIBLE, 10000));
		assertTrue(AppRun.screenText(search).contains("示例科技"));
		// a later search that finds nothing leaves the found enterprise as the one applied to
		int toasts = ShadowToast.shownToastCount();
		((EditText) search.findViewById(R.id.join_enterprise_edit)).setText("999");
		search.findViewById(R.id.join_enterprise_search).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000));
		found.performClick();
		JoinEntryApplyActivity apply = AppRun.follow(search, JoinEntryApplyActivity.class, 2000);
		assertEquals("100", apply.getIntent().getStringExtra("account"));
		((EditText) apply.findViewById(R.id.entry_apply_edit)).setText("apply " + System.nanoTime());
		apply.findViewById(R.id.entry_apply_submit).performClick();
		AppRun.follow(apply, MainActivity.class, 10000);
		assertEquals(EimApplication.getInstance().getString(R.string.join_entry_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMemberApplyingToTheEnterpriseIsToldSo() {
		MainActivity main = Contacts.login("10001", "111111");
		main.findViewById(R.id.more_plus).performClick();
		Contacts.popup(R.id.join_company_pop);
		JoinEnterpriseActivity search = AppRun.follow(main, JoinEnterpriseActivity.class, 2000);
		((EditText) search.findViewById(R.id.join_enterprise_edit)).setText("100");
		search.findViewById(R.id.join_enterprise_search).performClick();
		View found = search.findViewById(R.id.entry_result_list);
		assertTrue(AppRun.waitFor(() -> found.getVisibility() == View.VISIBLE, 10000));
		found.performClick();
		JoinEntryApplyActivity apply = AppRun.follow(search, JoinEntryApplyActivity.class, 2000);
		apply.findViewById(R.id.entry_apply_submit).performClick();
		assertEquals("您已经在此企业中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invitePhoneContacts() {
		PhoneContacts.rows.clear();
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		String a = "136" + String.format("%08d", System.nanoTime() % 100000000L), b = "135" + a.substring(3);
		for (String[] c : new String[][] { { "周一", a }, { "吴二", b }, { "郑三", "135 0000 0003" } }) {
			ContentValues v = new ContentValues();
			v.put(Phone.DISPLAY_NAME, c[0]);
			v.put(Phone.NUMBER, c[1]);
			EimApplication.getInstance().getContentResolver().insert(Phone.CONTENT_URI, v);
		}
		MainActivity main = Contacts.login("10001", "111111");
		GridView menu = main.findViewById(R.id.moreGridView);
		menu.performItemClick(null, 0, 0); // 导入通讯录: for users with the right to invite
		SellectContactsActivity pick = AppRun.follow(main, SellectContactsActivity.class, 10000);
		ListView list = pick.findViewById(R.id.country_lvcountry);
		String shown = Contacts.shown(list);
		assertTrue(shown, shown.indexOf("吴二") < shown.indexOf("周一") && shown.indexOf("吴二") < shown.indexOf("郑三"));
		assertTrue(shown, shown.contains("13500000003"));
		Contacts.row(list, "周一").performClick();
		Contacts.row(list, "吴二").performClick();
		pick.findViewById(R.id.more_plus).performClick();
		MyContactsActivity invite = AppRun.follow(pick, MyContactsActivity.class, 2000);
		assertTrue(Contacts.shown((GridView) invite.findViewById(R.id.gv_show)).contains("周一"));
		AppRun.waitFor(() -> false, 900);
		invite.findViewById(R.id.send_messages).performClick();
		assertTrue(AppRun.waitFor(() -> "已成功发送给2位用户".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
