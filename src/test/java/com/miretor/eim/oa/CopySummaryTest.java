package com.miretor.eim.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.oa.activity.CopyDetail;
import com.miretor.eim.oa.activity.MainShowList;
import com.miretor.eim.oa.activity.OaListActivity;
import com.miretor.eim.oa.activity.OaOnePager;
import com.miretor.eim.oa.activity.PayoutBuild;
import com.miretor.eim.oa.activity.PayoutDetail;
import com.miretor.eim.oa.activity.PayoutListActivity;
import com.miretor.eim.oa.activity.PerformanceActivity;
import com.miretor.eim.oa.activity.PerformanceListActivity;
import com.miretor.eim.oa.activity.ShowActivity;
import com.miretor.eim.oa.activity.SummaryBuild;
import com.miretor.eim.oa.activity.SummaryDetail;
import com.miretor.eim.oa.activity.SummaryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Transfer and cancel, summaries, copy-to, performance, single lists: A dispatches to B with a copy to
 * 赵六 and sends B a summary; B reads the summary and hands the work to 赵六; 赵六 finds it in every list; A cancels it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CopySummaryTest {


	private static <T extends android.app.Activity> T list(Class<T> type, String key, String value) {
		return Robolectric.buildActivity(type, new Intent().putExtra(key, value)).setup().get();
	}

	@Test
	public void transferredWorkReachesCopyAndPerformanceListsThenIsCancelled() {
		String work = "工作" + System.nanoTime(), summary = "总结" + System.nanoTime();
		OaRun.login("10001", "111111");
		MainShowList mine = list(MainShowList.class, "main_type", "2");
		mine.findViewById(R.id.rightBtn).performClick();
		PayoutBuild pb = OaRun.next(mine, PayoutBuild.class, 1000);
		((EditText) pb.findViewById(R.id.payout_build_title)).setText(work);
		((EditText) pb.findViewById(R.id.payout_build_content)).setText("交接");
		pb.findViewById(R.id.payout_build_zxr).performClick();
		OaRun.pick("李四");
		pb.findViewById(R.id.payout_build_csr).performClick();
		OaRun.pick("赵六");
		pb.findViewById(R.id.line_payout_build_end).performClick();
		OaRun.confirm();
		pb.findViewById(R.id.rightBtn).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("派发创建成功"), 10000));
		SummaryListActivity sums = list(SummaryListActivity.class, "type", "5");
		sums.findViewById(R.id.rightBtn).performClick();
		SummaryBuild sb = OaRun.next(sums, SummaryBuild.class, 1000);
		((EditText) sb.findViewById(R.id.summary_build_title)).setText(summary);
		((EditText) sb.findViewById(R.id.summary_build_content)).setText("本月完成三项");
		sb.findViewById(R.id.summary_build_jsr).performClick();
		OaRun.pick("李四");
		sb.findViewById(R.id.rightBtn).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("总结创建成功"), 10000));

		// 李四 reads the summary and transfers the work to 赵六
		OaRun.login("10002", "222222");
		sums = list(SummaryListActivity.class, "type", "1");
		OaRun.tap((ListView) sums.findViewById(R.id.summary_list_view_a), summary, 10000);
		SummaryDetail sd = OaRun.next(sums, SummaryDetail.class, 1000);
		assertTrue(OaRun.shows(sd, "本月完成三项", 10000));
		assertEquals("来自", ((TextView) sd.findViewById(R.id.sum_detail_fsg)).getText().toString());
		assertEquals("张三", ((TextView) sd.findViewById(R.id.sum_detail_zxr_top)).getText().toString());
		PayoutListActivity todo = Robolectric.buildActivity(PayoutListActivity.class, new Intent().putExtra("type", "0")).setup().get();
		OaRun.tap((ListView) todo.findViewById(R.id.payout_list_view_a), work, 10000);
		PayoutDetail pd = OaRun.next(todo, PayoutDetail.class, 1000);
		assertTrue(AppRun.waitFor(() -> pd.findViewById(R.id.Oa_bottom_shift).isEnabled(), 10000));
		pd.findViewById(R.id.Oa_bottom_shift).performClick();
		Dialog shift = OaRun.dialog();
		shift.findViewById(R.id.choose).performClick();
		OaRun.pick("赵六");
		((EditText) shift.findViewById(R.id.edit)).setText("出差");
		shift.findViewById(R.id.clickbtn_confirm).performClick();
		assertTrue(AppRun.waitFor(pd::isFinishing, 10000));

		// 赵六: 由我办理, the one-list pager, the copy list and its detail, the overdue count
		OaRun.login("10004", "444444");
		assertTrue(OaRun.shows(list(MainShowList.class, "main_type", "0"), work, 10000));
		assertTrue(OaRun.shows(list(OaOnePager.class, "type", "4"), work, 10000));
		OaListActivity copies = list(OaListActivity.class, "type", "6");
		OaRun.tap((ListView) copies.findViewById(R.id.list_view), work, 10000);
		assertTrue(OaRun.shows(OaRun.next(copies, PayoutDetail.class, 1000), "交接", 10000));
		OaOnePager copyPager = list(OaOnePager.class, "type", "6");
		OaRun.tap((ListView) copyPager.findViewById(R.id.list_view), work, 10000);
		CopyDetail copy = OaRun.next(copyPager, CopyDetail.class, 1000);
		assertTrue(OaRun.shows(copy, "交接", 10000));
		copy.findViewById(R.id.copy_cs_detail_showmore).performClick(); // everyone it is copied to
		assertTrue(OaRun.shows(OaRun.next(copy, ShowActivity.class, 1000), "赵六", 1000));
		PerformanceActivity perf = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
		TextView overdue = perf.findViewById(R.id.overdue_num);
		assertTrue(AppRun.waitFor(() -> overdue.getText().toString().matches("[1-9]\\d*"), 10000));
		perf.findViewById(R.id.jx_weiwancheng_layout).performClick();
		assertTrue(OaRun.shows(OaRun.next(perf, PerformanceListActivity.class, 1000), work, 10000));

		// 张三 cancels it
		OaRun.login("10001", "111111");
		mine = list(MainShowList.class, "main_type", "2");
		OaRun.tap((ListView) mine.findViewById(R.id.list_view), work, 10000);
		PayoutDetail own = OaRun.next(mine, PayoutDetail.class, 1000);
		assertTrue(AppRun.waitFor(() -> own.findViewById(R.id.Oa_bottom_cancel).isEnabled(), 10000));
		own.findViewById(R.id.Oa_bottom_cancel).performClick();
		Dialog cancel = OaRun.dialog();
		((EditText) cancel.findViewById(R.id.edit)).setText("不再需要");
		cancel.findViewById(R.id.clickbtn_confirm).performClick();
		assertTrue(AppRun.waitFor(own::isFinishing, 10000));
		mine = list(MainShowList.class, "main_type", "2");
		OaRun.tap((ListView) mine.findViewById(R.id.list_view), work, 10000);
		PayoutDetail cancelled = OaRun.next(mine, PayoutDetail.class, 1000);
		assertTrue(OaRun.shows(cancelled, "交接", 10000));
		assertFalse(cancelled.findViewById(R.id.Oa_bottom_cancel).isEnabled()); // nothing left to do
	}
}
