package com.miretor.eim.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.options.Chats;
import com.miretor.eim.contact.activity.AddGroupMemberActivity;
import com.miretor.eim.contact.activity.ChangeNameActivity;
import com.miretor.eim.contact.activity.CreateGroupActivity;
import com.miretor.eim.contact.activity.GroupApplyActivity;
import com.miretor.eim.contact.activity.GroupDetailInfo;
import com.miretor.eim.contact.activity.GroupDetailsActivity;
import com.miretor.eim.contact.activity.JoinGroupsActivity;
import com.miretor.eim.contact.activity.SearchPeopleActivity;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.setting.SettingConfig;
import com.miretor.eim.store.dao.GroupinfoDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Create a group and chat in it, group details (and what another member sees of them), join a group by id. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	@After
	public void closeDb() {
		Contacts.closeDb();
	}

	/** A group made on the server by {@code creator} with {@code members} agreeing to its invitation: its id. */
	static String group(String name, String creator, String... members) throws Exception {
		String id = Contacts.post("/Group/GroupBasicInfo/createGroup", "creator_id=" + creator + "&group_name=" + name)
				.getJSONObject("data").getString("group_id");
		for (String m : members) {
			Contacts.post("/Group/GroupMemberInfo/inviteAddGroupNotice", "manager_id=" + creator + "&group_id=" + id + "&account=" + m);
			Contacts.post("/Group/GroupMemberInfo/inviteAddGroupAgree", "manager_id=" + creator + "&group_id=" + id + "&account=" + m);
		}
		return id;
	}

	/** From the groups tab to the group's chat and on to its details. */
	static GroupDetailsActivity details(MainActivity main, String name) {
		main.findViewById(R.id.btn_group).performClick();
		ListView list = GroupDiscussionFragment.instance.getView().findViewById(R.id.friends_list);
		AppRun.waitFor(() -> false, 900); // the list ignores a second tap within 800 ms
		Contacts.row(list, name).performClick();
		ChatSkyActivity chat = AppRun.follow(main, ChatSkyActivity.class, 2000);
		chat.findViewById(R.id.chat_option).performClick();
		return AppRun.follow(chat, GroupDetailsActivity.class, 2000);
	}

	/** Taps the member (or 添加) in a details screen's grid. */
	static void tapCell(GridView grid, String name) {
		View[] cells = Contacts.rows(grid);
		for (int i = 0; i < cells.length; i++) {
			if (Contacts.text(cells[i]).contains(name)) {
				grid.performItemClick(cells[i], i, i);
				return;
			}
		}
		throw new AssertionError(name + " not in " + Contacts.shown(grid));
	}

	@Test
	public void createGroupPickingFromTreeAndSearchThenChat() throws Exception {
		MainActivity main = Contacts.login("10001", "111111");
		main.findViewById(R.id.more_plus).performClick();
		Contacts.popup(R.id.create_group_pop);
		ActivityController<CreateGroupActivity> create = Robolectric.buildActivity(CreateGroupActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView tree = create.get().findViewById(R.id.create_group_vlist);
		Contacts.row(tree, "总经办").performClick();
		Contacts.row(tree, "研发部").performClick();
		Contacts.row(tree, "李四").performClick();
		create.get().findViewById(R.id.group_search_button).performClick();
		create.pause().stop();
		SearchPeopleActivity search = AppRun.follow(create.get(), SearchPeopleActivity.class, 2000);
		AppRun.waitFor(() -> false, 1000);
		Contacts.type(search.findViewById(R.id.search_editText), "zhao");
		Contacts.row(search.findViewById(R.id.search_people_listview), "赵六").performClick();
		assertTrue(search.isFinishing());
		create.restart().start().resume();
		AppRun.waitFor(() -> false, 900);
		Contacts.row(tree, "李四").performClick(); // back on the pick screen a tree tap picks again (refused: already picked)
		assertEquals(EimApplication.getInstance().getString(R.string.join_same_person), ShadowToast.getTextOfLatestToast());
		assertEquals("(2个)", ((android.widget.TextView) create.get().findViewById(R.id.group_member_numbers)).getText());

		create.get().findViewById(R.id.group_applying).performClick();
		ChatSkyActivity chat = AppRun.follow(create.get(), ChatSkyActivity.class, 10000);
		String groupId = chat.getIntent().getStringExtra("uid");
		assertEquals("1", chat.getIntent().getStringExtra("msgType"));
		assertEquals("与李四、赵六的群", chat.getIntent().getStringExtra("name"));
		String text = "hello " + System.nanoTime();
		((EditText) chat.findViewById(R.id.edit_user_comment)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
		MessageDao messages = new MessageDao(chat);
		assertTrue(AppRun.waitFor(() -> messages.getChatMsg(groupId).stream()
				.anyMatch(m -> "1".equals(m.getSendstatus())), 10000));
		// the new group is on the groups tab, its creator the user
		assertTrue(AppRun.waitFor(() -> groupId.equals(GroupinfoDao.getInstance().selectGroupInfo(groupId).getGroupid()), 10000));
		assertEquals("10001", GroupinfoDao.getInstance().selectGroupInfo(groupId).getManagerid());
	}

	@Test
	public void groupDetailsOfTheCreator() throws Exception {
		String name = "group" + System.nanoTime();
		String id = group(name, "10001", "10002", "10004");
		// 李四 has seen the group on his groups tab in an earlier session of this app
		MainActivity member = Contacts.contacts(Chats.login("10002"));
		member.findViewById(R.id.btn_group).performClick();
		Contacts.row(GroupDiscussionFragment.instance.getView().findViewById(R.id.friends_list), name);
		MainActivity main = Contacts.contacts(Chats.login("10001"));
		GroupDetailsActivity details = details(main, name);
		GridView grid = details.findViewById(R.id.group_detail_gridView);
		Contacts.row(grid, "赵六");
		assertEquals("张三 \n李四 \n赵六 \n添加 \n", Contacts.shown(grid));
		// the creator's own cell offers no removal
		Dialog before = ShadowAlertDialog.getLatestDialog();
		tapCell(grid, "张三");
		assertSame(before, ShadowAlertDialog.getLatestDialog());

		details.findViewById(R.id.rl_switch_top).performClick();
		details.findViewById(R.id.rl_switch_say).performClick();
		assertTrue(SettingConfig.getInstance().getGroupMsgTop(id, 17));
		assertEquals(1, SettingConfig.getInstance().getConfigDisturb(id, 17));

		tapCell(grid, "赵六");
		Contacts.answer(AlertDialog.BUTTON_NEGATIVE); // 确定
		assertTrue(AppRun.waitFor(() -> !Contacts.shown(grid).contains("赵六"), 10000));

		tapCell(grid, "添加");
		AddGroupMemberActivity add = AppRun.follow(details, AddGroupMemberActivity.class, 2000);
		ListView tree = add.findViewById(R.id.add_group_member_vlist);
		Contacts.row(tree, "市场部").performClick();
		Contacts.row(tree, "赵六").performClick();
		add.findViewById(R.id.add_group_member_applying).performClick();
		assertTrue(AppRun.waitFor(add::isFinishing, 10000));
		assertEquals(100, shadowOf(add).getResultCode());
		shadowOf(details).receiveResult(add.getIntent(), 100, null); // the details refetch the members
		assertTrue(AppRun.waitFor(() -> "张三 \n李四 \n添加 \n".equals(Contacts.shown(grid)), 10000));

		details.findViewById(R.id.rl_group_tell).performClick();
		ChangeNameActivity rename = AppRun.follow(details, ChangeNameActivity.class, 2000);
		((EditText) rename.findViewById(R.id.change_name_edit)).setText(name + "x");
		rename.findViewById(R.id.change_name_ok).performClick();
		assertTrue(AppRun.waitFor(rename::isFinishing, 10000));
		shadowOf(details).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		assertTrue(AppRun.screenText(details).contains(name + "x"));
		// the refresh the rename starts keeps the user's mute setting
		assertTrue(AppRun.waitFor(() -> (name + "x").equals(GroupinfoDao.getInstance().selectGroupInfo(id).getGroupname()), 10000));
		assertEquals(1, SettingConfig.getInstance().getConfigDisturb(id, 17));

		details.findViewById(R.id.group_quit).performClick();
		Contacts.answer(AlertDialog.BUTTON_POSITIVE);
		AppRun.follow(details, MainActivity.class, 10000);
		assertEquals("群组已解散", ShadowToast.getTextOfLatestToast());
		assertEquals(41207, Contacts.post("/Group/GroupBasicInfo/queryGroupInfo", "group_id=" + id).getInt("status"));

		// 李四 logs in again in the same app: the dismissed group leaves his groups tab
		Contacts.contacts(Chats.login("10002")).findViewById(R.id.btn_group).performClick();
		ListView groups = GroupDiscussionFragment.instance.getView().findViewById(R.id.friends_list);
		assertTrue(AppRun.waitFor(() -> Contacts.shown(groups).contains("项目群") && !Contacts.shown(groups).contains(name), 10000));
	}

	@Test
	public void memberQuitsAGroup() throws Exception {
		String name = "leave" + System.nanoTime();
		String id = group(name, "10002", "10001");
		MainActivity main = Contacts.login("10001", "111111");
		GroupDetailsActivity details = details(main, name);
		Button quit = details.findViewById(R.id.group_quit);
		assertEquals(EimApplication.getInstance().getString(R.string.quit_group), quit.getText().toString());
		quit.performClick();
		Contacts.answer(AlertDialog.BUTTON_POSITIVE);
		AppRun.follow(details, MainActivity.class, 10000);
		assertEquals("已退出该群组", ShadowToast.getTextOfLatestToast());
		assertFalse(Contacts.post("/Group/GroupMemberInfo/getMemberListByGroupId", "group_id=" + id).toString().contains("10001"));
	}

	@Test
	public void joinGroupById() throws Exception {
		String uid = Contacts.account();
		MainActivity main = Contacts.login(uid, "123456");
		main.findViewById(R.id.more_plus).performClick();
		Contacts.popup(R.id.join_group_pop);
		JoinGroupsActivity join = AppRun.follow(main, JoinGroupsActivity.class, 2000);
		((EditText) join.findViewById(R.id.join_group_edit)).setText("20001");
		join.findViewById(R.id.join_group_search).performClick();
		View result = join.findViewById(R.id.group_result_list);
		assertTrue(AppRun.waitFor(() -> result.getVisibility() == View.VISIBLE, 10000));
		assertTrue(AppRun.screenText(join).contains("项目群"));
		result.performClick();
		GroupDetailInfo info = AppRun.follow(join, GroupDetailInfo.class, 2000);
		GridView members = info.findViewById(R.id.group_detail_gridView_info);
		Contacts.row(members, "10001");
		info.findViewById(R.id.group_detail_apply_info).performClick();
		GroupApplyActivity apply = AppRun.follow(info, GroupApplyActivity.class, 2000);
		((EditText) apply.findViewById(R.id.group_apply_edit)).setText("apply " + System.nanoTime());
		apply.findViewById(R.id.group_apply_submit).performClick();
		AppRun.follow(apply, MainActivity.class, 10000);
		assertEquals(EimApplication.getInstance().getString(R.string.send_request), ShadowToast.getTextOfLatestToast());
	}
}
