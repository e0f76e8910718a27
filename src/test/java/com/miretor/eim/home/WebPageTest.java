package com.miretor.eim.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatUsers;
import com.miretor.eim.chat.FileExplorerActivity;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.store.dao.LbsDataDao;
import com.miretor.eim.store.dao.SignInDataDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.DownLoadDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The commands and links web pages send, the files tab, auto sign-in and field-work reports. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	private MainActivity main;
	private WebView page;

	@Before
	public void loginAndOpenTheAppCentre() {
		EimApplication.reg = false;
		EimApplication.isAutoSignin = false;
		EimApplication.isLocation = false;
		EimApplication.longitude = 0.0;
		EimApplication.latitude = 0.0;
		ApplicationDataParse.autosigin = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Home.login("10001", "111111");
		main.findViewById(R.id.btn_application).performClick();
		AppRun.waitFor(() -> true, 100);
		page = ApplicationCenterFragement.instance.application_webview;
	}

	/** what the page does: opens a URL or a CMD, which the app's WebViewClient gets first */
	private void open(WebView view, String url) {
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		AppRun.waitFor(() -> true, 50);
	}

	private String js(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void fieldWorkStartsAndStopsFromThePage() throws Exception {
		open(page, "CMD:{modname:'LBS',start:'1',funcname:'lbs',freq:'5'}");
		assertTrue(EimApplication.reg);
		assertEquals("5", LbsDataDao.getInstance().selectTableData().getFreq());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		assertEquals(5 * 60 * 1000L, alarms.getScheduledAlarms().stream().filter(a -> a.operation != null && shadowOf(a.operation)
				.getSavedIntent().filterEquals(new Intent(main, com.miretor.eim.lbs.AlarmReportReciver.class))).findFirst().get().getIntervalMs());
		open(page, "CMD:{cmddesc:'EIM_CALLBACK',funcname:'gettimerpointstatus'}");
		assertEquals("javascript:gettimerpointstatus('1')", js(page));

		// a fix from the device is reported when the alarm fires
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix());
		assertTrue(AppRun.waitFor(() -> EimApplication.latitude == 31.2, 2000));
		main.sendBroadcast(new Intent(main, com.miretor.eim.lbs.AlarmReportReciver.class));
		assertTrue(AppRun.waitFor(() -> !org.robolectric.shadows.ShadowLog.getLogsForTag("AlarmReportReciver").isEmpty(), 5000));
		assertEquals("外勤汇报成功~~", org.robolectric.shadows.ShadowLog.getLogsForTag("AlarmReportReciver").get(0).msg);

		open(page, "CMD:{modname:'LBS',start:'0',funcname:'lbs',freq:'5'}");
		assertFalse(EimApplication.reg);
		assertNull(LbsDataDao.getInstance().selectTableData());
		assertNull(main.aMapLocManager);
		open(page, "CMD:{cmddesc:'EIM_CALLBACK',funcname:'gettimerpointstatus'}");
		assertEquals("javascript:gettimerpointstatus('0')", js(page));
	}

	private static Location fix() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.2);
		l.setLongitude(121.5);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void navBarLeftPageAndHomeCommands() {
		open(page, "CMD:{cmddesc:'EIM_NOTICE_HIDENAVBAR',funcname:''}");
		assertEquals(View.GONE, ContentFragment.instance.main_bottom.getVisibility());
		open(page, "CMD:{cmddesc:'EIM_NOTICE_SHOWNAVBAR',funcname:''}");
		assertEquals(View.VISIBLE, ContentFragment.instance.main_bottom.getVisibility());
		open(page, "CMD:{cmddesc:'EIM_SHOW_LEFTPAGE',funcname:''}");
		assertTrue(AppRun.waitFor(() -> main.sm.isMenuShowing(), 2000));
		open(page, "CMD:{cmddesc:'EIM_CLOSE_LEFTPAGE',funcname:''}");
		assertTrue(AppRun.waitFor(() -> !main.sm.isMenuShowing(), 2000));
		open(page, "CMD:{cmddesc:'EIM_NOTICE_APPHOME',funcname:''}");
		assertEquals(ApplicationCenterFragement.instance.baseUrl, js(page));
		open(page, "http://apply.example:8090/eeam/webApp/oa.html");
		assertEquals("http://apply.example:8090/eeam/webApp/oa.html", js(page));
	}

	@Test
	public void voiceIsRecordedUploadedAndCanBeDownloaded() throws Exception {
		open(page, "CMD:{cmddesc:'EIM_NOTICE_BEGINRECORD',funcname:''}");
		open(page, "CMD:{cmddesc:'EIM_CALLBACK',funcname:'receiverecord'}");
		assertTrue(AppRun.waitFor(() -> js(page).startsWith("javascript:receiverecord('http"), 5000));
		assertEquals("语音上传成功", ShadowToast.getTextOfLatestToast());
		String url = js(page).replaceAll("^javascript:receiverecord\\('|'\\)$", "");

		// the page offers the uploaded file for download: confirm, the file is fetched, the dialog follows
		String name = "voice" + System.nanoTime() + ".mp3";
		String link = url.substring(0, url.lastIndexOf('/') + 1) + "download?file_name=" + name + "&user_id=10001";
		open(page, link);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownLoadDialog done = AppRun.follow(main, DownLoadDialog.class, 10000);
		assertEquals("true", done.getIntent().getStringExtra("type"));
		assertTrue(new File(EimApplication.getInstance().getUserPath(14) + name).exists());
		open(page, link); // the second time the file is there already
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("have", AppRun.follow(main, DownLoadDialog.class, 5000).getIntent().getStringExtra("type"));
		open(page, link.replaceAll("/download/\\d+/", "/download/999999/").replace(name, "x" + name)); // no such file
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("false", AppRun.follow(main, DownLoadDialog.class, 10000).getIntent().getStringExtra("type"));
	}

	@Test
	public void pageGetsTheLocation() throws Exception {
		Object android = shadowOf(page).getJavascriptInterface("Android");
		java.lang.reflect.Method get = android.getClass().getMethod("getLocation");
		get.setAccessible(true);
		get.invoke(android);
		assertNotNull(main.aMapLocManager);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix());
		AppRun.waitFor(() -> true, 100);
		assertEquals("javascript:showLocation('121.5:31.2')", js(page));
		assertNull(main.aMapLocManager); // no field work, no auto sign-in: location stops
	}

	@Test
	public void filesTabOpensDeletesAndClearsLocalFilesAndShowsTheNetworkPage() throws Exception {
		File dir = new File(EimApplication.getInstance().getUserPath(14));
		dir.mkdirs();
		for (String n : new String[] { "a.txt", "b.txt" }) {
			FileWriter w = new FileWriter(new File(dir, n));
			w.write(n);
			w.close();
		}
		main.findViewById(R.id.btn_synergy).performClick();
		AppRun.waitFor(() -> true, 100);
		main.findViewById(R.id.rl_1ocal_item).performClick();
		FileExplorerActivity files = AppRun.follow(main, FileExplorerActivity.class, 2000);
		assertTrue(AppRun.screenText(files).contains("a.txt"));
		ListView list = (ListView) files.findViewById(R.id.files);
		list.performItemClick(null, 0, 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(files).getNextStartedActivity().getAction());
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.file_single_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fire_single_delete).performClick();
		assertEquals(1, dir.listFiles().length);
		files.findViewById(R.id.fire_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fire_agree).performClick();
		assertEquals(0, dir.listFiles().length);
		assertTrue(files.findViewById(R.id.no_files).isShown());

		main.findViewById(R.id.rl_net_item).performClick();
		WebView net = (WebView) main.findViewById(R.id.file_page);
		assertTrue(js(net).endsWith("files_new.html?uid=10001&skin=1"));
		open(net, "http://apps.example:8090/eeam/webApp/index_test.html?uid=10001");
		assertEquals(View.GONE, net.getVisibility());
		assertTrue(main.findViewById(R.id.rl_1ocal_item).isShown());
	}

	/** The attendType of each sign-in the server took from 10001, in order, after the first {@code skip}. */
	private static List<String> signIns(int skip) throws Exception {
		JSONArray all = new JSONObject(ChatUsers.http("http://update.example:8090/standin/records", null)).getJSONArray("result");
		List<String> types = new ArrayList<>();
		for (int i = 0; i < all.length(); i++)
			if ("sign".equals(all.getJSONObject(i).getString("kind")) && "10001".equals(all.getJSONObject(i).getString("userid")))
				types.add(all.getJSONObject(i).getString("attendType"));
		return types.subList(skip, types.size());
	}

	@Test
	public void autoSignInInItsWindowsSendsOneSignInAndOneSignOut() throws Exception {
		TimeZone zone = AppRun.clockAt(8, 30); // work from 9:00 to 18:00, each window an hour
		try {
			int earlier = signIns(0).size();
			open(page, "CMD:{modname:'eim',start:'1',funcname:'sign',work_starttime:'09:00',work_endtime:'18:00',time_gap:'1'}");
			assertEquals("09:00", SignInDataDao.getInstance().selectTableData().getWork_starttime());
			ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
			List<Long> triggers = new ArrayList<>();
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
				if ("com.miretor.eim.reciver.alarmGetTimeSigninReciver".equals(shadowOf(a.operation).getSavedIntent().getAction()))
					triggers.add(a.getTriggerAtMs());
			long today = CommonUtils.getTodayTime();
			assertEquals(new java.util.HashSet<>(Arrays.asList(today + 8 * 3600000L, today + 18 * 3600000L)), new java.util.HashSet<>(triggers));

			main.sendBroadcast(new Intent("com.miretor.eim.reciver.alarmGetTimeSigninReciver"));
			AppRun.waitFor(() -> true, 50);
			assertTrue(EimApplication.isAutoSignin);
			assertNotNull(main.aMapLocManager);
			shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix());
			assertTrue(AppRun.waitFor(() -> ApplicationDataParse.autosigin, 5000)); // the server took the sign-in
			assertFalse(EimApplication.isAutoSignin);
			AppRun.waitFor(() -> false, 1000);
			assertEquals("one fix, one sign-in", Arrays.asList("1"), signIns(earlier));

			AppRun.clockAt(12, 0); // between the windows the receiver stops the location and clears the done flag
			main.sendBroadcast(new Intent("com.miretor.eim.reciver.alarmGetTimeSigninReciver"));
			AppRun.waitFor(() -> true, 50);
			assertFalse(ApplicationDataParse.autosigin);
			assertNull(main.aMapLocManager);
			AppRun.clockAt(18, 30);
			main.sendBroadcast(new Intent("com.miretor.eim.reciver.alarmGetTimeSigninReciver"));
			AppRun.passTime(6000); // the next fix, past the listener's five seconds and ten metres
			Location next = fix();
			next.setLatitude(31.3);
			next.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(next);
			assertTrue(AppRun.waitFor(() -> ApplicationDataParse.autosigin, 5000));
			assertEquals(Arrays.asList("1", "2"), signIns(earlier));
			open(page, "CMD:{modname:'eim',start:'0',funcname:'sign',work_starttime:'',work_endtime:'',time_gap:''}");
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
