package com.miretor.eim.oa;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.miretor.eim.R;
import com.miretor.eim.oa.activity.ApplicationBuild;
import com.miretor.eim.oa.activity.ApplicationDetail;
import com.miretor.eim.oa.activity.ApplicationListActivity;
import com.miretor.eim.oa.activity.ApprovalDetail;
import com.miretor.eim.oa.activity.NoteorLogActivity;
import com.miretor.eim.oa.activity.SearchPersonActivity;
import com.miretor.eim.user.other.PeopleInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Transfer and agree, replies, list search and SearchPersonActivity: A applies, B replies and transfers, 赵六 agrees. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApprovalTest {

	private static ApplicationListActivity tab(int tab) {
		ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
		list.findViewById(new int[] {R.id.oa_apply_show_text1, R.id.oa_apply_show_text2, R.id.oa_apply_show_text3}[tab]).performClick();
		return list;
	}

	private static ApprovalDetail approval(ApplicationListActivity list) {
		ApprovalDetail detail = OaRun.next(list, ApprovalDetail.class, 1000);
		assertTrue(OaRun.shows(detail, "外出", 10000));
		return detail;
	}

	@Test
	public void approverRepliesAndTransfersThenTheNewApproverAgrees() {
		String title = "申请" + System.nanoTime(), reply = "请补材料" + System.nanoTime();
		OaRun.login("10001", "111111");
		PeopleInformation card = Robolectric.buildActivity(PeopleInformation.class, new Intent().putExtra("id", "10002")).setup().get();
		card.findViewById(R.id.tv_Apply).performClick();
		ApplicationBuild build = OaRun.next(card, ApplicationBuild.class, 1000);
		((EditText) build.findViewById(R.id.application_build_title)).setText(title);
		((EditText) build.findViewById(R.id.application_build_content)).setText("外出");
		build.findViewById(R.id.rightBtn).performClick();
		assertTrue(OaRun.waitToast("申请创建成功"));

		// 李四: the colleague picker screen; then finds it by search among 待批申请, replies in its log and transfers it
		OaRun.login("10002", "222222");
		SearchPersonActivity who = Robolectric.buildActivity(SearchPersonActivity.class).setup().get();
		OaRun.tick((ListView) who.findViewById(R.id.oa_seleclt_person_list), "赵六");
		who.findViewById(R.id.searchSure_Btn).performClick();
		assertTrue(ShadowToast.showedToast("赵六(10004)"));
		ApplicationListActivity pending = tab(0);
		OaRun.row((ListView) pending.findViewById(R.id.payout_list_view_a), title, 10000, false);
		((EditText) pending.findViewById(R.id.apply_oa_search)).setText("("); // searched as text, not as a pattern
		((EditText) pending.findViewById(R.id.apply_oa_search)).setText(title);
		OaRun.tap((ListView) pending.findViewById(R.id.payou_search_list_view_a), title, 1000);
		ApprovalDetail detail = approval(pending);
		detail.findViewById(R.id.appro_detail_news_layout).performClick();
		NoteorLogActivity log = OaRun.next(detail, NoteorLogActivity.class, 1000);
		((EditText) log.findViewById(R.id.oa_note_add)).setText(reply);
		log.findViewById(R.id.oa_note_add_ok).performClick();
		assertTrue(OaRun.shows(log, reply, 10000));
		detail.findViewById(R.id.Oa_bottom_shift).performClick();
		Dialog shift = OaRun.dialog();
		shift.findViewById(R.id.choose).performClick();
		OaRun.pick("赵六");
		((EditText) shift.findViewById(R.id.edit)).setText("请赵六审批");
		shift.findViewById(R.id.clickbtn_confirm).performClick();
		assertTrue(OaRun.waitFor(detail::isFinishing));

		// 赵六 agrees (no remark needed)
		OaRun.login("10004", "444444");
		ApplicationListActivity mine = tab(0);
		OaRun.tap((ListView) mine.findViewById(R.id.payout_list_view_a), title, 10000);
		ApprovalDetail second = approval(mine);
		assertTrue(OaRun.waitFor(() -> second.findViewById(R.id.Oa_bottom_tongyi).isEnabled()));
		second.findViewById(R.id.Oa_bottom_tongyi).performClick();
		OaRun.dialog().findViewById(R.id.clickbtn_confirm).performClick();
		assertTrue(OaRun.waitFor(second::isFinishing));

		// 张三: passed, with the reply and the transfer in its log
		OaRun.login("10001", "111111");
		ApplicationListActivity sent = tab(2);
		assertTrue(OaRun.tap((ListView) sent.findViewById(R.id.payout_list_view_c), title, 10000).contains("已通过"));
		ApplicationDetail view = OaRun.next(sent, ApplicationDetail.class, 1000);
		assertTrue(OaRun.shows(view, "外出", 10000));
		view.findViewById(R.id.app_detail_news_layout).performClick();
		NoteorLogActivity history = OaRun.next(view, NoteorLogActivity.class, 1000);
		assertTrue(OaRun.shows(history, reply, 10000) && OaRun.shows(history, "转审给赵六", 1000));
		history.findViewById(R.id.oa_note_add_ok).performClick(); // an empty reply: the server refuses it
		assertTrue(OaRun.waitToast("上传失败，请重新上传"));
	}
}
