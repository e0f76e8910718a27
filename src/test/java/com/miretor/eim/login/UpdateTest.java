package com.miretor.eim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.SPUtils;
import com.miretor.eim.utils.update.NotificationUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** A newer version on the update server is offered at the login screen and downloaded from the notification. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final String VERSION = "http://update.example:8090/standin/version?serverID=EIM_BETA&code=";

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		EimApplication app = EimApplication.getInstance();
		SPUtils.saveBooleanData(app, "IS_FRIST", false);
		Session.post(VERSION + "2&message=fixes", "");
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertTrue(AppRun.waitFor(() -> app.upgrade, 10000));
			AppRun.passTime(2100);
			LoginActivity login = AppRun.follow(welcome, LoginActivity.class, 1000);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("fixes", shadowOf(offer).getMessage().toString());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppRun.follow(login, NotificationUpdateActivity.class, 1000);
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(AppRun.waitFor(() -> shadowOf(nm).getAllNotifications().stream()
					.anyMatch(n -> "新版本下载完成".equals(n.extras.getString(Notification.EXTRA_TITLE))), 10000));
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
			assertTrue(apk, apk.endsWith("version 2"));
		} finally {
			Session.post(VERSION + "1&message=" + java.net.URLEncoder.encode("示例更新", "UTF-8"), "");
		}
	}
}
