package com.miretor.eim.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.bean.SystemMsgBean;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chatlist.MsgListActivity;
import com.miretor.eim.contact.sellectContacts.activity.SellectContactsActivity;
import com.miretor.eim.setting.Setting;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.user.AboutEoopen;
import com.miretor.eim.user.FeedBack;
import com.miretor.eim.user.company.FirmActivity;
import com.miretor.eim.user.person.PersonInformation;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainScreenHasTheMenuAndTheTabs() {
		MainActivity main = Home.login("10001", "111111");
		int[] tabs = { R.id.btn_addressbook, R.id.btn_main, R.id.btn_synergy, R.id.btn_application, R.id.btn_commun };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			AppRun.waitFor(() -> true, 100);
			assertEquals((i + 1) % 5, ContentFragment.instance.index);
		}
		assertTrue(FileFragment.instance.isHidden() && !ContentFragment.instance.communFragment.isHidden());
		main.toggleMenu();
		assertTrue(AppRun.waitFor(() -> main.sm.isMenuShowing(), 2000));
		assertTrue(AppRun.screenText(main).contains("张三 | ID: 10001 | 总经办"));
	}

	@Test
	public void recentChatsShowUnreadCountsAndOpenTheChatOrTheNotices() {
		MainActivity main = Home.login("10001", "111111");
		MessageDao dao = new MessageDao(EimApplication.getInstance());
		MessageBean m = new MessageBean();
		m.setMsgid("recent-" + System.nanoTime());
		m.setTargetid("10004");
		m.setMsgtype("0");
		m.setMsgscope("1");
		m.setMsgbody("");
		m.setMymsg("1");
		m.setRead("0");
		m.setSendtime(CommonUtils.getTime(System.currentTimeMillis()));
		dao.saveChatMessage(m);
		SystemMsgBean notice = new SystemMsgBean();
		notice.setMsgid("notice-" + System.nanoTime());
		notice.setSendtime(CommonUtils.getTime(System.currentTimeMillis()));
		notice.setCmdid("EIM_NOTICE_FRIEND_ADDAGREE");
		notice.setMsgdesc(Base64.encodeToString("赵六同意了您的好友请求".getBytes(), Base64.NO_WRAP));
		notice.setMsgbody(Base64.encodeToString(("{\"notice_id\":\"1\",\"data\":{\"user\":{\"user_id\":\"10004\","
				+ "\"user_name\":\"赵六\",\"team_id\":\"1\"}}}").getBytes(), Base64.NO_WRAP));
		dao.saveSystemMsg(notice);
		CommunFragment.instance.outRefresh();
		AppRun.waitFor(() -> true, 200);
		String text = AppRun.screenText(main);
		assertTrue(text, text.contains("赵六") && text.contains("系统消息"));
		assertTrue(text, main.findViewById(R.id.Rela_Whisper_Main_Top_ImgRight_Point).isShown());

		ListView list = (ListView) CommunFragment.instance.getView().findViewById(R.id.xListView);
		list.performItemClick(null, row(list, "10004"), 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatSkyActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10004", chat.getStringExtra("uid"));
		assertEquals("赵六", chat.getStringExtra("name"));
		list.performItemClick(null, row(list, "100000"), 0);
		MsgListActivity notices = AppRun.follow(main, MsgListActivity.class, 1000);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(notices).contains("赵六同意了您的好友请求"), 3000));
		assertEquals(0, dao.getUnReadCount("100000"));
	}

	/** list position (after the pull-to-refresh header) of the conversation with userid */
	private static int row(ListView list, String userid) {
		int row = Home.recentRow(userid);
		if (row < 0)
			throw new AssertionError("no recent row for " + userid);
		return row;
	}

	@Test
	public void leftMenuOpensItsScreensAndChangesTheSkin() {
		MainActivity main = Home.login("10001", "111111");
		main.findViewById(R.id.change_btn2).performClick();
		assertEquals(2, SPUtils.get(main, "10001", 1));
		String home = shadowOf(HomeNewFragment.instance.oa_webpage).getLastLoadedUrl();
		assertTrue(home, home.endsWith("uid=10001&skin=2"));
		main.findViewById(R.id.change_btn3).performClick();
		assertTrue(shadowOf(ApplicationCenterFragement.instance.application_webview).getLastLoadedUrl().endsWith("skin=3"));

		GridView grid = (GridView) main.findViewById(R.id.moreGridView);
		Class<?>[] screens = { null, FirmActivity.class, Setting.class, FeedBack.class, AboutEoopen.class };
		for (int i = 1; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.person_head).performClick();
		assertEquals(PersonInformation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 0, 0); // 10001 has right "10": the phone-contact import opens
		AppRun.follow(main, SellectContactsActivity.class, 5000);
	}

	@Test
	public void phoneContactImportNeedsTheRight() {
		MainActivity main = Home.login("10004", "444444");
		((GridView) main.findViewById(R.id.moreGridView)).performItemClick(null, 0, 0);
		assertTrue(AppRun.waitFor(() -> "您无此权限".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
