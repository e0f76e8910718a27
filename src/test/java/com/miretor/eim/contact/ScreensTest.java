package com.miretor.eim.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.activity.AddFriendActivity;
import com.miretor.eim.contact.activity.FriendDicussActivity;
import com.miretor.eim.contact.activity.JoinFriendActivity;
import com.miretor.eim.contact.activity.SearchPersonsActivity;
import com.miretor.eim.contact.fragment.DiscussionGroupFragment;
import com.miretor.eim.contact.fragment.GroupFragment;
import com.miretor.eim.contact.fragment.MyColleagueFragment;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.user.other.PeopleInformation;
import com.miretor.eim.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contact screens nothing in the app starts, started as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@After
	public void closeDb() {
		Contacts.closeDb();
	}

	@Test
	public void addFriendFromTheTreeOpensTheColleaguesPage() {
		MainActivity main = Contacts.login("10001", "111111");
		EimApplication.state = false; // as the popup's "add friend" entry sets them
		EimApplication.loadTag = 3;
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, new Intent(main, AddFriendActivity.class)).setup().get();
		ListView tree = add.findViewById(R.id.add_friend_vlist);
		Contacts.row(tree, "市场部").performClick();
		AppRun.waitFor(() -> false, 900);
		Contacts.row(tree, "赵六").performClick();
		FriendDicussActivity page = AppRun.follow(add, FriendDicussActivity.class, 2000);
		String shown = AppRun.screenText(page);
		assertTrue(shown, shown.contains("赵六") && shown.contains("市场部") && shown.contains("专员"));
		page.findViewById(R.id.friend_button_data).performClick();
		JoinFriendActivity join = AppRun.follow(page, JoinFriendActivity.class, 2000);
		assertEquals("10004", join.getIntent().getStringExtra("frient_id"));
	}

	@Test
	public void searchPersonsSuggestsAndOpensTheCard() {
		MainActivity main = Contacts.login("10001", "111111");
		SearchPersonsActivity search = Robolectric.buildActivity(SearchPersonsActivity.class,
				new Intent(main, SearchPersonsActivity.class).putExtra("reg", "all")).setup().get();
		AutoCompleteTextView field = search.findViewById(R.id.autoCompleteTextView);
		field.setText("李");
		AppRun.waitFor(() -> field.getAdapter().getCount() == 1, 5000);
		assertEquals("李四", field.getAdapter().getItem(0));
		field.setText("李四");
		field.getOnItemClickListener().onItemClick(null, null, 0, 0);
		PeopleInformation card = AppRun.follow(search, PeopleInformation.class, 2000);
		assertEquals("10002", card.getIntent().getStringExtra("id"));
	}

	private static ListView show(MainActivity main, Fragment f, int list) {
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		AppRun.waitFor(() -> f.getView() != null, 5000);
		return f.getView().findViewById(list);
	}

	@Test
	public void flatGroupDiscussionAndColleagueListsWork() {
		MainActivity main = Contacts.login("10001", "111111");
		ListView groups = show(main, new GroupFragment(), R.id.group_code_list);
		Contacts.row(groups, "项目群");
		ListView discussions = show(main, new DiscussionGroupFragment(), R.id.discuss_group_code_list);
		Contacts.row(discussions, "张三、李四、赵六");
		ListView tree = show(main, new MyColleagueFragment(), R.id.colleague_code_list);
		Contacts.row(tree, "市场部");
		Contacts.row(tree, "总经办").performClick();
		Contacts.row(tree, "研发部").performClick();
		Contacts.row(tree, "李四");
		assertTrue(GroupFragment.instance.isVisible() && DiscussionGroupFragment.instance.isVisible() && MyColleagueFragment.instance.isVisible());

		// the server refuses both lists (an account it doesn't know): its own error is shown
		SPUtils.put(main, "SPU_UID", "19999");
		EimApplication.getInstance().getDac().getDgroupsInfoFromNet(DiscussionGroupFragment.instance.dHandler);
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("账号不存在"), 5000));
		ShadowToast.reset();
		EimApplication.getInstance().getDac().getGroupsInfoFromNet(GroupFragment.instance.gHandler);
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("账号不存在"), 5000));
	}
}
