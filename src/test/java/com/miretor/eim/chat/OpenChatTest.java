package com.miretor.eim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.home.CommunFragment;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.user.other.PeopleInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A opens a one-to-one chat from a colleague's card; B opens the group and discussion chats from his recent list. */
@RunWith(RobolectricTestRunner.class)
public class OpenChatTest {

	@Test
	public void opensSingleGroupAndDiscussionChats() {
		// B has used the app on this phone: his contact tab has listed his groups and discussions
		ChatUsers.login("10002").findViewById(R.id.btn_addressbook).performClick();
		assertTrue(AppRun.waitFor(() -> {
			try {
				return GroupinfoDao.getInstance().getGroupInfos().stream().anyMatch(g -> "20001".equals(g.getGroupid()))
						&& DiscussinfoDao.getInstance().getDiscussInfos().stream().anyMatch(d -> "30001".equals(d.getDiscussid()));
			} catch (RuntimeException stillSaving) {
				return false;
			}
		}, 10000));

		MainActivity home = ChatUsers.login("10001");
		home.findViewById(R.id.btn_addressbook).performClick();
		// his contact tab has stored his colleagues (the card and the chat title read them)
		assertTrue(AppRun.waitFor(() -> "10002".equals(ContactDao.getInstance().selectContactInfo("10002").getUserid()), 10000));
		Intent card = new Intent(EimApplication.getInstance(), PeopleInformation.class).putExtra("id", "10002");
		PeopleInformation people = Robolectric.buildActivity(PeopleInformation.class, card).setup().get();
		people.findViewById(R.id.tv_message).performClick();
		ChatSkyActivity single = AppRun.follow(people, ChatSkyActivity.class, 1000);
		assertEquals("10002", single.getIntent().getStringExtra("uid"));
		assertEquals("李四", ((TextView) single.findViewById(R.id.chat_title)).getText().toString());
		String toGroup = "group " + System.nanoTime();
		String toDiscussion = "discussion " + System.nanoTime();
		ChatUsers.send(ChatUsers.open("20001", "项目群", "1").get(), toGroup);
		ChatUsers.send(ChatUsers.open("30001", "张三、李四、赵六", "2").get(), toDiscussion);

		MainActivity main = ChatUsers.login("10002");
		assertTrue(fromRecentList(main, "20001", "1", toGroup));
		assertTrue(fromRecentList(main, "30001", "2", toDiscussion));
	}

	/** Taps the recent-list row of the conversation and checks the chat it opens shows the text. */
	private static boolean fromRecentList(MainActivity main, String id, String msgType, String text) {
		ListView list = CommunFragment.instance.getView().findViewById(R.id.xListView);
		int[] row = { -1 };
		AppRun.waitFor(() -> {
			CommunFragment.instance.refresh();
			for (int i = 1; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof Cursor && id.equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("userid")))) {
					row[0] = i;
					return true;
				}
			}
			return false;
		}, 15000);
		assertTrue("no recent row " + id, row[0] > 0);
		list.performItemClick(null, row[0], 0);
		ChatSkyActivity chat = AppRun.follow(main, ChatSkyActivity.class, 1000);
		assertEquals(msgType, chat.getIntent().getStringExtra("msgType"));
		return ChatUsers.shows(chat, text, 5000);
	}
}
