package com.miretor.eim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Runs the app as a user would under Robolectric: waits on the main looper, follows started activities. */
public final class AppRun {
	private AppRun() {
	}

	/** Idles the main looper until the condition holds; false after the time-out. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper's clock run on, firing delayed messages. */
	public static void passTime(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Moves the default time zone so that the local clock reads hour:minute now; the zone before, to set back. */
	public static TimeZone clockAt(int hour, int minute) {
		TimeZone before = TimeZone.getDefault();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int shift = ((hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % 1440 + 1440) % 1440;
		TimeZone.setDefault(new SimpleTimeZone((shift >= 720 ? shift - 1440 : shift) * 60000, "EIM-test"));
		return before;
	}

	/** Waits for the next activity that {@code from} starts and brings it up. */
	public static <T extends Activity> T follow(Activity from, Class<T> type, long millis) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
		if (next[0] == null) {
			throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		}
		if (!type.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("started " + next[0].getComponent().getClassName() + ", not " + type.getName());
		}
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** The texts a screen shows, in layout order. */
	public static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
