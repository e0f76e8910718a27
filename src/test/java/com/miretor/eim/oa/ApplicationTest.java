package com.miretor.eim.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chatlist.MsgListActivity;
import com.miretor.eim.oa.activity.ApplicationBuild;
import com.miretor.eim.oa.activity.ApplicationDetail;
import com.miretor.eim.oa.activity.ApplicationListActivity;
import com.miretor.eim.oa.activity.ApprovalDetail;
import com.miretor.eim.oa.activity.NoteorLogActivity;
import com.miretor.eim.oa.activity.OaPeopleListActivity;
import com.miretor.eim.user.other.PeopleInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Applications, refusing, people picking, upload and the log: A applies, B refuses, A sees it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApplicationTest {

	@Test
	public void applyWithCopyAndFileThenApproverRefusesAndApplicantSeesIt() throws Exception {
		String title = "申请" + System.nanoTime(), content = "外出" + System.nanoTime();
		OaRun.login("10001", "111111");
		// from 李四's card: the approver is set
		PeopleInformation card = Robolectric.buildActivity(PeopleInformation.class, new Intent().putExtra("id", "10002")).setup().get();
		card.findViewById(R.id.tv_Apply).performClick();
		ApplicationBuild build = OaRun.next(card, ApplicationBuild.class, 1000);
		((EditText) build.findViewById(R.id.application_build_title)).setText(title);
		((EditText) build.findViewById(R.id.application_build_content)).setText(content);
		// copy-to: 赵六 from the colleague dialog, then the list screen shows and returns them
		build.findViewById(R.id.application_build_csr).performClick();
		OaRun.pick("赵六");
		// the approver's list screen opens after that pick (and is left with the back key)
		build.findViewById(R.id.application_show_edit_spr).performClick();
		OaRun.next(build, OaPeopleListActivity.class, 1000);
		shadowOf(build).getNextStartedActivityForResult();
		build.findViewById(R.id.application_show_edit_csr).performClick();
		Intent request = shadowOf(build).peekNextStartedActivityForResult().intent;
		OaPeopleListActivity people = OaRun.next(build, OaPeopleListActivity.class, 1000);
		assertTrue(AppRun.screenText(people).contains("已选1人"));
		people.findViewById(R.id.iv_people_back).performClick();
		OaRun.back(people, build, request);
		assertTrue(AppRun.screenText(build).contains("赵六"));
		// a file from the file explorer, uploaded
		File file = OaRun.attach(build, R.id.application_build_fire);
		build.findViewById(R.id.rightBtn).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("申请创建成功"), 10000));

		// 李四 opens the system notice (it shows the content) and refuses; a remark is needed
		OaRun.login("10002", "222222");
		MsgListActivity notices = OaRun.notice(content);
		ApprovalDetail approval = OaRun.next(notices, ApprovalDetail.class, 1000);
		assertTrue(AppRun.waitFor(() -> approval.findViewById(R.id.Oa_bottom_refuse).isEnabled(), 10000));
		approval.findViewById(R.id.Oa_bottom_refuse).performClick();
		OaRun.dialog().findViewById(R.id.clickbtn_confirm).performClick();
		assertEquals("原因不可以为空", ShadowToast.getTextOfLatestToast());
		((EditText) OaRun.dialog().findViewById(R.id.edit)).setText("理由不足");
		OaRun.dialog().findViewById(R.id.clickbtn_confirm).performClick();
		assertTrue(AppRun.waitFor(approval::isFinishing, 10000));

		// 张三 sees it refused in 我的申请, with the file and the remark in the log
		OaRun.login("10001", "111111");
		ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
		list.findViewById(R.id.oa_apply_show_text3).performClick();
		ListView mine = list.findViewById(R.id.payout_list_view_c);
		assertTrue(OaRun.tap(mine, title, 10000).contains("未通过"));
		ApplicationDetail detail = OaRun.next(list, ApplicationDetail.class, 1000);
		assertTrue(OaRun.shows(detail, file.getName(), 10000));
		// the attachment: downloaded into the OA folder, then opened
		ListView attached = detail.findViewById(R.id.app_code_list);
		OaRun.row(attached, file.getName(), 1000, false);
		attached.getAdapter().getView(0, null, attached).findViewById(R.id.Oa_tv_download).performClick();
		File local = new File(EimApplication.getInstance().getUserPath(14), file.getName());
		assertTrue(OaRun.waitFor(() -> local.length() == file.length()));
		assertEquals(Intent.ACTION_VIEW, OaRun.waitStart(detail).getAction());
		detail.findViewById(R.id.app_detail_news_layout).performClick();
		NoteorLogActivity log = OaRun.next(detail, NoteorLogActivity.class, 1000);
		assertTrue(OaRun.shows(log, "拒绝：理由不足", 10000));
	}
}
