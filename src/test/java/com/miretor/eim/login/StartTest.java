package com.miretor.eim.login;

import static org.junit.Assert.assertTrue;

import com.miretor.eim.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsTheGuideThenTheLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.passTime(2100);
		SplashActivity splash = AppRun.follow(welcome, SplashActivity.class, 1000);
		assertTrue(welcome.isFinishing());
		System.out.println("splash: " + AppRun.screenText(splash));

		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.passTime(2100);
		LoginActivity login = AppRun.follow(again, LoginActivity.class, 1000);
		System.out.println("login: " + AppRun.screenText(login));
	}
}
