package com.miretor.eim.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.contact.activity.AddDiscussMemberActivity;
import com.miretor.eim.contact.activity.ChangeNameActivity;
import com.miretor.eim.contact.activity.CreateDiscussActivity;
import com.miretor.eim.contact.activity.DiscussDetailsActivity;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.setting.SettingConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Create a discussion, discussion details. */
@RunWith(RobolectricTestRunner.class)
public class DiscussTest {

	@After
	public void closeDb() {
		Contacts.closeDb();
	}

	/** A discussion made on the server by {@code creator} with {@code members}: its id. */
	static String discussion(String name, String creator, String members) throws Exception {
		return Contacts.post("/Discuss/BasicInfo/createDiscuss", "creator_id=" + creator + "&member_id=" + members
				+ "&discuss_topic=" + name).getJSONObject("data").getString("discuss_id");
	}

	static DiscussDetailsActivity details(MainActivity main, String name) {
		main.findViewById(R.id.btn_group).performClick();
		ListView list = GroupDiscussionFragment.instance.getView().findViewById(R.id.friends_list);
		AppRun.waitFor(() -> false, 900);
		Contacts.row(list, name).performClick();
		ChatSkyActivity chat = AppRun.follow(main, ChatSkyActivity.class, 2000);
		chat.findViewById(R.id.chat_option).performClick();
		return AppRun.follow(chat, DiscussDetailsActivity.class, 2000);
	}

	static String members(String id) {
		return Contacts.post("/Discuss/MemberInfo/getMemberListInfoByDiscussid", "discuss_id=" + id).toString();
	}

	@Test
	public void createDiscussionFromTheTree() {
		MainActivity main = Contacts.login("10001", "111111");
		main.findViewById(R.id.more_plus).performClick();
		Contacts.popup(R.id.create_discuss_pop);
		CreateDiscussActivity create = AppRun.follow(main, CreateDiscussActivity.class, 2000);
		ListView tree = create.findViewById(R.id.create_discuss_vlist);
		Contacts.row(tree, "市场部").performClick();
		Contacts.row(tree, "赵六").performClick();
		Contacts.row(tree, "总经办").performClick();
		AppRun.waitFor(() -> false, 900);
		Contacts.row(tree, "张三").performClick(); // oneself: refused
		assertEquals(EimApplication.getInstance().getString(R.string.join_self_todiscuss), ShadowToast.getTextOfLatestToast());
		create.findViewById(R.id.discuss_applying).performClick();
		ChatSkyActivity chat = AppRun.follow(create, ChatSkyActivity.class, 10000);
		assertEquals("2", chat.getIntent().getStringExtra("msgType"));
		assertEquals("与赵六的讨论组", chat.getIntent().getStringExtra("name"));
		String shown = members(chat.getIntent().getStringExtra("uid"));
		assertTrue(shown, shown.contains("10001") && shown.contains("10004"));
	}

	@Test
	public void discussionDetailsOfTheCreator() throws Exception {
		String name = "talk" + System.nanoTime();
		String id = discussion(name, "10001", "10002,10004");
		MainActivity main = Contacts.login("10001", "111111");
		DiscussDetailsActivity details = details(main, name);
		GridView grid = details.findViewById(R.id.discuss_detail_gridView);
		Contacts.row(grid, "赵六");
		assertEquals("张三 \n李四 \n赵六 \n添加 \n", Contacts.shown(grid));

		details.findViewById(R.id.rl_switch_top).performClick();
		details.findViewById(R.id.rl_switch_say).performClick();
		assertTrue(SettingConfig.getInstance().getGroupMsgTop(id, 18));
		assertEquals(1, SettingConfig.getInstance().getConfigDisturb(id, 18));

		GroupTest.tapCell(grid, "赵六");
		Contacts.answer(AlertDialog.BUTTON_NEGATIVE); // 确定
		assertTrue(AppRun.waitFor(() -> !Contacts.shown(grid).contains("赵六"), 10000));
		assertFalse(members(id).contains("10004"));

		GroupTest.tapCell(grid, "添加");
		AddDiscussMemberActivity add = AppRun.follow(details, AddDiscussMemberActivity.class, 2000);
		ListView tree = add.findViewById(R.id.add_discuss_member_vlist);
		Contacts.row(tree, "市场部").performClick();
		Contacts.row(tree, "赵六").performClick();
		add.findViewById(R.id.add_discuss_member_applying).performClick();
		assertTrue(AppRun.waitFor(add::isFinishing, 10000));
		shadowOf(details).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(Contacts.shown(grid).contains("赵六"));
		assertTrue(members(id).contains("10004"));

		details.findViewById(R.id.rl_discuss_tell).performClick();
		ChangeNameActivity rename = AppRun.follow(details, ChangeNameActivity.class, 2000);
		((EditText) rename.findViewById(R.id.change_name_edit)).setText(name + "x");
		rename.findViewById(R.id.change_name_ok).performClick();
		assertTrue(AppRun.waitFor(rename::isFinishing, 10000));
		shadowOf(details).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		assertTrue(AppRun.screenText(details).contains(name + "x"));

		details.findViewById(R.id.dismiss_discuss).performClick();
		Contacts.answer(AlertDialog.BUTTON_POSITIVE);
		AppRun.follow(details, MainActivity.class, 10000);
		assertEquals(EimApplication.getInstance().getString(R.string.dismiss_discuss_success), ShadowToast.getTextOfLatestToast());
		assertEquals(52213, Contacts.post("/Discuss/MemberInfo/getMemberListInfoByDiscussid", "discuss_id=" + id).getInt("status"));
	}

	@Test
	public void memberQuitsADiscussion() throws Exception {
		String name = "quit" + System.nanoTime();
		String id = discussion(name, "10002", "10001");
		MainActivity main = Contacts.login("10001", "111111");
		DiscussDetailsActivity details = details(main, name);
		Button quit = details.findViewById(R.id.dismiss_discuss);
		assertEquals(EimApplication.getInstance().getString(R.string.quit_discuss), quit.getText().toString());
		quit.performClick();
		Contacts.answer(AlertDialog.BUTTON_POSITIVE);
		AppRun.follow(details, MainActivity.class, 10000);
		assertFalse(members(id).contains("10001"));
	}
}
