package com.miretor.eim.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.reciver.AlarmGetTimeSigninReciver;
import com.miretor.eim.store.dao.LbsDataDao;
import com.miretor.eim.store.dao.SignInDataDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The rules under WebPageTest: how a page's CMD is parsed, and the auto sign-in window. */
@RunWith(RobolectricTestRunner.class)
public class CommandRulesTest {

	private static void open(WebView view, String url) {
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		AppRun.waitFor(() -> true, 20);
	}

	@Test
	public void commandParsing() throws Exception {
		EimApplication.reg = false;
		MainActivity main = Home.login("10001", "111111");
		WebView page = ApplicationCenterFragement.instance.application_webview;
		open(page, "CMD:{modname:'',start:'1',funcname:'x',freq:'3'}"); // no module named: nothing starts
		assertFalse(EimApplication.reg);
		assertNull(LbsDataDao.getInstance().selectTableData());
		open(page, "cmd:{modname:'LBS',start:'1',funcname:'x',freq:'3'}"); // the prefix in any case
		assertTrue(EimApplication.reg);
		assertEquals("3", LbsDataDao.getInstance().selectTableData().getFreq());
		open(page, "CMD:{modname:'eim',start:'0',funcname:'sign',work_starttime:'',work_endtime:'',time_gap:''}");
		assertEquals("0", SignInDataDao.getInstance().selectTableData().getStart()); // sign-in stopped, field work goes on
		assertTrue(EimApplication.reg && main.aMapLocManager != null);
		open(page, "CMD:{modname:'LBS',start:'0',funcname:'x',freq:'3'}");
		assertFalse(EimApplication.reg);

		open(page, "CMD:{cmddesc:'EIM_NOTICE_HIDENAVBAR',funcname:''}"); // from a tab other than the app centre
		assertEquals(ApplicationCenterFragement.instance.baseUrl, shadowOf(page).getLastLoadedUrl());
		assertTrue(main.findViewById(R.id.main_bottom).isShown());
		open(page, "CMD:{cmddesc:'EIM_NOTICE_SHOWNAVBAR'"); // broken JSON: the page's link is simply loaded
		assertEquals("CMD:{cmddesc:'EIM_NOTICE_SHOWNAVBAR'", shadowOf(page).getLastLoadedUrl());
	}

	private static int signInState(MainActivity main, long shiftStart, long shiftEnd) {
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		long now = System.currentTimeMillis();
		open(ApplicationCenterFragement.instance.application_webview, "CMD:{modname:'eim',start:'1',funcname:'s',work_starttime:'"
				+ hm.format(new Date(now + shiftStart)) + "',work_endtime:'" + hm.format(new Date(now + shiftEnd)) + "',time_gap:'1'}");
		ApplicationDataParse.autosigin = true; // as after an earlier sign-in
		new AlarmGetTimeSigninReciver().onReceive(main, new Intent("com.miretor.eim.reciver.alarmGetTimeSigninReciver"));
		return (EimApplication.isAutoSignin ? 1 : 0) + (ApplicationDataParse.autosigin ? 2 : 0);
	}

	@Test
	public void signInWindow() {
		MainActivity main = Home.login("10001", "111111");
		long min = 60000, hour = 60 * min;
		assertEquals(3, signInState(main, 30 * min, -5 * hour)); // within the hour before work starts
		assertEquals(3, signInState(main, 5 * hour, -30 * min)); // within the hour after work ends
		assertEquals(0, signInState(main, 2 * hour, -5 * hour)); // too early: the done flag resets for the next window
		assertEquals(0, signInState(main, -5 * min, -5 * hour)); // work has begun
		signInState(main, 30 * min, -5 * hour);
		ApplicationDataParse.work_starttime = "00:00"; // the app restarts: the main screen restores the schedule
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(SignInDataDao.getInstance().selectTableData().getWork_starttime(), ApplicationDataParse.work_starttime);
		open(ApplicationCenterFragement.instance.application_webview,
				"CMD:{modname:'eim',start:'0',funcname:'s',work_starttime:'',work_endtime:'',time_gap:''}");
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			assertFalse("com.miretor.eim.reciver.alarmGetTimeSigninReciver".equals(shadowOf(a.operation).getSavedIntent().getAction()));
		EimApplication.isAutoSignin = ApplicationDataParse.autosigin = false;
	}
}
