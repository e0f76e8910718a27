package com.miretor.eim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.setting.Setting;
import com.miretor.eim.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Logging out from the settings, and being logged out when the account logs in on another device. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@After
	public void close() {
		Session.close();
	}

	@Test
	public void logoutFromSettingsClosesTheSessionAndShowsTheForm() throws Exception {
		String[] account = Session.newAccount("out555");
		Session.login(account[0], "out555");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.btn_logout).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(setting).getNextStartedActivityForResult();
		ContextActivity confirm = Robolectric.buildActivity(ContextActivity.class, ask.intent).setup().get();
		confirm.findViewById(R.id.agree).performClick();
		assertTrue(confirm.isFinishing());
		shadowOf(setting).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

		LoginActivity login = AppRun.follow(setting, LoginActivity.class, 1000);
		assertFalse(login.isFinishing());
		assertEquals(account[0], ((EditText) login.findViewById(R.id.username)).getText().toString());
		assertEquals("", SPUtils.get(login, "SPU_UID", ""));
		assertFalse(XmppManager.getInstance().isConnected());
	}

	@Test
	public void loginOnAnotherDeviceLogsThisOneOutWithTheNotice() throws Exception {
		String[] account = Session.newAccount("two666");
		EimApplication app = EimApplication.getInstance();
		Session.login(account[0], "two666");
		Session.post("http://msg.service.example:8083/commonInterface/synchro/userLogin", "serverIdentify=eim&userid=" + account[0]
				+ "&userpwd=two666&clientIdentify=" + account[0] + "_android&accountAndMobileMark=other-phone");
		final Intent[] started = new Intent[1];
		assertTrue(AppRun.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
		assertEquals("exit", started[0].getStringExtra("str"));
		assertEquals("", SPUtils.get(app, "SPU_UID", ""));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started[0]).setup().get();
		assertEquals("您的账号已经在另一个设备上登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// logging in again opens the main screen with its menu (which reads the theme exitApp stored)
		((EditText) login.findViewById(R.id.password)).setText("two666");
		RegisterTest.logIn(login, "two666");
	}
}
