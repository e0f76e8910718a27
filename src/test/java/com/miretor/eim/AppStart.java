package com.miretor.eim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.miretor.eim.home.MainActivity;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.login.SplashActivity;
import com.miretor.eim.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: runs the launcher under Robolectric through the real manifest and EimApplication, against the
 * stand-ins, and prints what each screen shows: welcome, first-run guide, login, then (after logging in with the
 * account given by -Deim.user / -Deim.password) the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppRun.screenText(screen)
				+ " [pictures shown: " + pictures(screen.getWindow().getDecorView()) + "]");
	}

	private static int pictures(View view) {
		int count = view.isShown() && view instanceof ImageView && ((ImageView) view).getDrawable() != null ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			count += pictures(((ViewGroup) view).getChildAt(i));
		}
		return count;
	}

	@Test
	public void start() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(welcome);
		AppRun.passTime(2100);
		SplashActivity splash = AppRun.follow(welcome, SplashActivity.class, 2000);
		show(splash);
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.passTime(2100);
		LoginActivity login = AppRun.follow(welcome, LoginActivity.class, 2000);
		show(login);
		((EditText) login.findViewById(R.id.username)).setText(System.getProperty("eim.user", "10001"));
		((EditText) login.findViewById(R.id.password)).setText(System.getProperty("eim.password", "111111"));
		login.login(null);
		MainActivity main = AppRun.follow(login, MainActivity.class, 20000);
		AppRun.waitFor(() -> false, 3000);
		show(main);
	}
}
