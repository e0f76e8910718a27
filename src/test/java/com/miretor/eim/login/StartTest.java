package com.miretor.eim.login;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first launch shows the guide, whose last page leads to the login; later launches go straight to it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsTheGuideThenTheLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.passTime(2100);
		SplashActivity splash = AppRun.follow(welcome, SplashActivity.class, 1000);
		assertTrue(welcome.isFinishing());
		((ViewPager) splash.findViewById(R.id.splash_pager)).setCurrentItem(2, false);
		View enter = splash.findViewById(R.id.btn_splash);
		assertTrue(enter.getVisibility() == View.VISIBLE);
		enter.performClick();
		AppRun.follow(splash, LoginActivity.class, 1000);

		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.passTime(2100);
		LoginActivity login = AppRun.follow(again, LoginActivity.class, 1000);
		assertTrue(AppRun.screenText(login).contains("登录"));
	}
}
