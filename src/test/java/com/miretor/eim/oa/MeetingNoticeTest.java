package com.miretor.eim.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.chatlist.MsgListActivity;
import com.miretor.eim.login.Session;
import com.miretor.eim.oa.activity.MeetListActivity;
import com.miretor.eim.oa.activity.MeetingDetail;
import com.miretor.eim.oa.activity.MettingBuild;
import com.miretor.eim.oa.activity.NoticBuild;
import com.miretor.eim.oa.activity.NoticDetail;
import com.miretor.eim.oa.activity.NoticeListActivity;
import com.miretor.eim.oa.activity.OaPeopleListActivity;
import com.miretor.eim.oa.bean.Meet;
import com.miretor.eim.oa.bean.Notice;
import com.miretor.eim.store.dao.OaDao;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Meetings and notices: A calls a meeting and posts a notice to B; B reads both from the notices and marks all read. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingNoticeTest {


	/** The list screen's "+" menu: 0 create, 1 mark all read. */
	private static void menu(Activity list, int item) {
		list.findViewById(R.id.oa_add).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(item == 0 ? R.id.add_build_layout : R.id.add_mark_layout).performClick();
	}

	/** Whether the server holds the notice read for 李四 (what his other clients would show). */
	private static boolean readOnServer(String title) throws Exception {
		JSONArray rows = Session.post("http://apply.notice-server.example/Notice/MobileApi/getNoticeDataLst", "in_exeuserid=10002")
				.getJSONArray("DATA");
		for (int i = 0; i < rows.length(); i++) {
			if (title.equals(rows.getJSONObject(i).getString("IN_TITLE"))) {
				return !"0".equals(rows.getJSONObject(i).getString("IN_READ"));
			}
		}
		throw new AssertionError("no notice " + title);
	}

	@Test
	public void meetingAndNoticeReachTheirPeopleAndAreRead() throws Exception {
		String meeting = "会议" + System.nanoTime(), notice = "公告" + System.nanoTime(), room = "会议室" + System.nanoTime();
		OaRun.login("10001", "111111");
		MeetListActivity meetings = Robolectric.buildActivity(MeetListActivity.class).setup().get();
		menu(meetings, 0);
		MettingBuild mb = OaRun.next(meetings, MettingBuild.class, 1000);
		((EditText) mb.findViewById(R.id.meeting_build_aim)).setText(meeting);
		mb.findViewById(R.id.meeting_build_zcr).performClick();
		OaRun.pick("张三");
		mb.findViewById(R.id.meeting_build_cyr).performClick();
		OaRun.pick("李四");
		mb.findViewById(R.id.meeting_start_layout).performClick();
		OaRun.confirm();
		mb.findViewById(R.id.meeting_end_layout).performClick();
		OaRun.confirm();
		((EditText) mb.findViewById(R.id.meeting_build_address)).setText(room);
		((EditText) mb.findViewById(R.id.meeting_build_content)).setText("季度计划");
		mb.findViewById(R.id.rightBtn).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("会议创建成功"), 10000));

		NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		menu(notices, 0);
		NoticBuild nb = OaRun.next(notices, NoticBuild.class, 1000);
		((EditText) nb.findViewById(R.id.notice_title_e)).setText(notice);
		((EditText) nb.findViewById(R.id.notice_content)).setText("下周一停电");
		nb.findViewById(R.id.rightBtn).performClick();
		assertEquals("公告接收人不可为空", ShadowToast.getTextOfLatestToast());
		// receivers on the people list screen: add 李四 through the colleague dialog
		nb.findViewById(R.id.notice_show_edit).performClick();
		Intent request = shadowOf(nb).peekNextStartedActivityForResult().intent;
		OaPeopleListActivity people = OaRun.next(nb, OaPeopleListActivity.class, 1000);
		people.findViewById(R.id.iv_oa_people_add).performClick();
		OaRun.pick("李四");
		assertTrue(AppRun.screenText(people).contains("已选1人"));
		people.findViewById(R.id.iv_people_back).performClick();
		OaRun.back(people, nb, request);
		assertEquals("李四", ReflectionHelpers.getField(nb, "_exeusername")); // the names sent with the ids
		// a picture from a gallery that gives no file path for it: nothing is attached
		nb.findViewById(R.id.tv_picture).performClick();
		shadowOf(nb).receiveResult(shadowOf(nb).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		nb.findViewById(R.id.rightBtn).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("公告创建成功"), 10000));

		// 李四 opens both from the system notices, then marks all read
		OaRun.login("10002", "222222");
		notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		OaRun.row((ListView) notices.findViewById(R.id.notice_list_view), notice, 10000, false);
		menu(notices, 1); // mark all read, then 取消: nothing is marked
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing(), 10000));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.passTime(1000);
		assertFalse(readOnServer(notice));
		MsgListActivity inbox = OaRun.notice(room); // a meeting's notice shows its place
		MeetingDetail md = OaRun.next(inbox, MeetingDetail.class, 1000);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(md).contains(meeting), 10000));
		inbox = OaRun.notice(notice);
		NoticDetail nd = OaRun.next(inbox, NoticDetail.class, 1000);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(nd).contains("下周一停电"), 10000));

		OaDao dao = new OaDao(inbox);
		meetings = Robolectric.buildActivity(MeetListActivity.class).setup().get();
		OaRun.row((ListView) meetings.findViewById(R.id.oa_list_meet_view), meeting, 10000, false);
		menu(meetings, 1);
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing(), 10000));
		OaRun.confirm();
		assertTrue(AppRun.waitFor(() -> dao.getReadMeet("hy").stream().map(Meet::getTITLE).anyMatch(meeting::equals), 10000));
		notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		OaRun.row((ListView) notices.findViewById(R.id.notice_list_view), notice, 10000, false);
		menu(notices, 1);
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing(), 10000));
		OaRun.confirm();
		assertTrue(AppRun.waitFor(() -> dao.getReadNotice("gg").stream().map(Notice::getIN_TITLE).anyMatch(notice::equals), 10000));
	}
}
