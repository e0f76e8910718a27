package com.miretor.eim.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.chatlist.MsgListActivity;
import com.miretor.eim.oa.activity.NoteorLogActivity;
import com.miretor.eim.oa.activity.PayoutBuild;
import com.miretor.eim.oa.activity.PayoutDetail;
import com.miretor.eim.oa.activity.PayoutListActivity;
import com.miretor.eim.user.other.PeopleInformation;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Work dispatch and log actions: A dispatches, B reports progress and asks for a delay, A agrees, B submits, A sees it done. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DispatchTest {


	/** The dispatch 李四 opened from a notice or a list, once its action bar is loaded. */
	private static PayoutDetail open(android.app.Activity from) {
		PayoutDetail detail = OaRun.next(from, PayoutDetail.class, 1000);
		assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.Oa_bottom_agree).isEnabled(), 10000));
		return detail;
	}

	@Test
	public void dispatchProgressDelaySubmit() throws Exception {
		String title = "派发" + System.nanoTime(), content = "本周内" + System.nanoTime(), remark = "资料未到" + System.nanoTime();
		OaRun.login("10001", "111111");
		PeopleInformation card = Robolectric.buildActivity(PeopleInformation.class, new Intent().putExtra("id", "10002")).setup().get();
		card.findViewById(R.id.tv_pay).performClick();
		PayoutBuild build = OaRun.next(card, PayoutBuild.class, 1000);
		((EditText) build.findViewById(R.id.payout_build_title)).setText(title);
		((EditText) build.findViewById(R.id.payout_build_content)).setText(content);
		// a file attached, then taken off again (and off the file server)
		File file = OaRun.attach(build, R.id.payout_build_fire);
		ListView attached = build.findViewById(R.id.payout_fire_list);
		attached.getAdapter().getView(0, null, attached).findViewById(R.id.build_up_item_delete).performClick();
		assertTrue(OaRun.waitToast("删除成功"));
		assertFalse(OaRun.shows(build, file.getName(), 0));
		build.findViewById(R.id.rightBtn).performClick();
		assertEquals("派发结束时间不可为空", ShadowToast.getTextOfLatestToast());
		build.findViewById(R.id.line_payout_build_end).performClick();
		OaRun.confirm();
		build.findViewById(R.id.rightBtn).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("派发创建成功"), 10000));

		// 李四: progress 50 %, then asks for a delay (time and remark)
		OaRun.login("10002", "222222");
		PayoutDetail detail = open(OaRun.notice(content));
		SeekBar bar = detail.findViewById(R.id.pay_seekBar);
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		OaRun.confirm();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("成功"), 10000));
		// refused: a transfer to nobody (the server answers STATUS 1, the screen stays) and a delay without a time
		detail.findViewById(R.id.Oa_bottom_shift).performClick();
		Dialog shift = OaRun.dialog();
		((EditText) shift.findViewById(R.id.edit)).setText("换人");
		shift.findViewById(R.id.clickbtn_confirm).performClick();
		AppRun.waitFor(() -> false, 1500);
		assertFalse(detail.isFinishing());
		detail.findViewById(R.id.Oa_bottom_delay).performClick();
		Dialog delay = OaRun.dialog();
		((EditText) delay.findViewById(R.id.edit)).setText(remark);
		delay.findViewById(R.id.clickbtn_confirm).performClick();
		assertEquals("时间不可以为空", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.Oa_bottom_delay).performClick();
		delay = OaRun.dialog();
		delay.findViewById(R.id.choose_time).performClick();
		OaRun.confirm();
		((EditText) delay.findViewById(R.id.edit)).setText(remark);
		delay.findViewById(R.id.clickbtn_confirm).performClick();
		assertTrue(AppRun.waitFor(detail::isFinishing, 10000));

		// 张三 agrees to the delay from the log the notice opens
		OaRun.login("10001", "111111");
		MsgListActivity notices = OaRun.notice(remark);
		NoteorLogActivity log = OaRun.next(notices, NoteorLogActivity.class, 1000);
		ListView rows = log.findViewById(R.id.oa_note_add_listview);
		assertTrue(OaRun.shows(log, remark, 10000));
		View request = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		request.findViewById(R.id.detail_zs_agree_btn).performClick();
		assertTrue(OaRun.shows(log, "同意了延期申请", 10000));

		// 李四 sees 50 % and submits
		OaRun.login("10002", "222222");
		PayoutListActivity todo = Robolectric.buildActivity(PayoutListActivity.class, new Intent().putExtra("type", "0")).setup().get();
		OaRun.tap((ListView) todo.findViewById(R.id.payout_list_view_a), title, 10000);
		detail = open(todo);
		assertTrue(AppRun.screenText(detail).contains("50%"));
		detail.findViewById(R.id.Oa_bottom_agree).performClick();
		OaRun.dialog().findViewById(R.id.clickbtn_confirm).performClick();
		assertTrue(AppRun.waitFor(detail::isFinishing, 10000));

		// 张三 finds it among 所有派发: done (100 %), nothing left to act on
		OaRun.login("10001", "111111");
		PayoutListActivity list = Robolectric.buildActivity(PayoutListActivity.class, new Intent().putExtra("type", "0")).setup().get();
		list.findViewById(R.id.oa_payout_show_text3).performClick();
		OaRun.tap((ListView) list.findViewById(R.id.payout_list_view_c), title, 10000);
		PayoutDetail done = OaRun.next(list, PayoutDetail.class, 1000);
		assertTrue(OaRun.shows(done, "100%", 10000));
		assertFalse(done.findViewById(R.id.Oa_bottom_cancel).isEnabled());
	}
}
