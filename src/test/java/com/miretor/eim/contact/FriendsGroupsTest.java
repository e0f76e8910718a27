package com.miretor.eim.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.contact.activity.SearchOtherActivity;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.home.ContactsFragment;
import com.miretor.eim.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Friends by team, groups and discussions, searching friends, groups and discussions. */
@RunWith(RobolectricTestRunner.class)
public class FriendsGroupsTest {

	@After
	public void closeDb() {
		Contacts.closeDb();
	}

	/** Opens the friends or the groups page; both show the layout friends_fragment. */
	private static ListView tab(MainActivity main, int button) {
		main.findViewById(button).performClick();
		AppRun.waitFor(() -> true, 100);
		return (button == R.id.btn_friends ? FriendsFragment.instance : GroupDiscussionFragment.instance).getView()
				.findViewById(R.id.friends_list);
	}

	@Test
	public void friendsByTeamWithOnlineCount() {
		MainActivity main = Contacts.login("10001", "111111");
		ListView friends = tab(main, R.id.btn_friends);
		String team = Contacts.text(Contacts.row(friends, "我的好友"));
		Matcher count = Pattern.compile("\\[(\\d+)/(\\d+)\\]").matcher(team);
		assertTrue(team, count.find() && Integer.parseInt(count.group(2)) >= 1);
		boolean on = ContactsFragment.instance.onlineUsers.contains("10003");
		assertTrue(team, !on || Integer.parseInt(count.group(1)) >= 1);
		Contacts.row(friends, "王五").performClick();
		ChatSkyActivity chat = AppRun.follow(main, ChatSkyActivity.class, 2000);
		assertEquals("10003", chat.getIntent().getStringExtra("uid"));
	}

	@Test
	public void groupsAndDiscussionsUnderTwoHeadings() {
		MainActivity main = Contacts.login("10001", "111111");
		ListView list = tab(main, R.id.btn_group);
		Contacts.row(list, "项目群");
		String shown = Contacts.shown(list);
		assertTrue(shown, shown.indexOf("我的群") < shown.indexOf("项目群") && shown.indexOf("项目群") < shown.indexOf("讨论组"));
		assertTrue(shown, shown.indexOf("讨论组") < shown.indexOf("张三、李四、赵六"));
		Contacts.row(list, "张三、李四、赵六").performClick();
		ChatSkyActivity chat = AppRun.follow(main, ChatSkyActivity.class, 2000);
		assertEquals("30001", chat.getIntent().getStringExtra("uid"));
		assertEquals("2", chat.getIntent().getStringExtra("msgType"));
	}

	@Test
	public void searchFriendsGroupsAndDiscussions() {
		MainActivity main = Contacts.login("10001", "111111");
		tab(main, R.id.btn_friends);
		main.findViewById(R.id.contacts_search_btn).performClick();
		SearchOtherActivity search = AppRun.follow(main, SearchOtherActivity.class, 2000);
		AppRun.waitFor(() -> false, 1000);
		EditText edit = search.findViewById(R.id.search_editText);
		ListView found = search.findViewById(R.id.search_people_listview);
		Contacts.type(edit, "wangwu");
		assertEquals("王五 \n", Contacts.shown(found));
		Contacts.type(edit, "10003");
		assertEquals("王五 \n", Contacts.shown(found));

		tab(main, R.id.btn_group);
		main.findViewById(R.id.contacts_search_btn).performClick();
		search = AppRun.follow(main, SearchOtherActivity.class, 2000);
		AppRun.waitFor(() -> false, 1000);
		edit = search.findViewById(R.id.search_editText);
		found = search.findViewById(R.id.search_people_listview);
		Contacts.type(edit, "xiangmu");
		assertTrue(Contacts.shown(found).contains("项目群"));
		Contacts.type(edit, "赵六");
		assertTrue(Contacts.shown(found).contains("张三、李四、赵六"));
		Contacts.type(edit, "项目");
		Contacts.row(found, "项目群").performClick();
		ChatSkyActivity chat = AppRun.follow(search, ChatSkyActivity.class, 2000);
		assertEquals("20001", chat.getIntent().getStringExtra("uid"));
	}
}
