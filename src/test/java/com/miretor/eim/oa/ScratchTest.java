package com.miretor.eim.oa;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.chatlist.MsgListActivity;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.oa.activity.ApplicationBuild;
import com.miretor.eim.user.other.PeopleInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScratchTest {
	@Test
	public void explore() {
		ShadowLog.stream = System.out;
		MainActivity main = OaRun.login("10001", "111111");
		PeopleInformation pi = Robolectric.buildActivity(PeopleInformation.class, new Intent().putExtra("id", "10002")).setup().get();
		pi.findViewById(R.id.tv_Apply).performClick();
		ApplicationBuild b = OaRun.next(pi, ApplicationBuild.class, 1000);
		System.out.println("BUILD: " + AppRun.screenText(b));
		String t = "申请" + System.nanoTime();
		((EditText) b.findViewById(R.id.application_build_title)).setText(t);
		((EditText) b.findViewById(R.id.application_build_content)).setText("内容");
		b.findViewById(R.id.application_build_csr).performClick();
		AppRun.waitFor(() -> true, 0);
		System.out.println("DLG: " + OaRun.text(OaRun.dialog().getWindow().getDecorView()));
		OaRun.pick("赵六");
		System.out.println("BUILD2: " + AppRun.screenText(b));
		b.findViewById(R.id.rightBtn).performClick();
		AppRun.waitFor(() -> false, 2000);
		OaRun.login("10002", "222222");
		AppRun.waitFor(() -> false, 3000);
		MsgListActivity ml = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		AppRun.waitFor(() -> false, 2000);
		ListView lv = ml.findViewById(R.id.list_view);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) if (i>0) System.out.println("ROW " + i + ": " + OaRun.text(lv.getAdapter().getView(i, null, lv)));
	}
}
