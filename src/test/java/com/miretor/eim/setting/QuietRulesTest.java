package com.miretor.eim.setting;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Context;

import com.miretor.eim.home.Home;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The do-not-disturb windows as Notifier applies them to a new chat. */
@RunWith(RobolectricTestRunner.class)
public class QuietRulesTest {
	private static final int LOUD = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

	/** stores a custom period from now+a to now+b minutes (clock times, as the screen does), then alerts */
	private static int alertWithPeriod(Context context, int a, int b) {
		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		from.add(Calendar.MINUTE, a);
		to.add(Calendar.MINUTE, b);
		SPUtils.put(context, "SPU_SYSTEM_UNDISTURB_START_HOUR_MILLISECOND10001", from.get(Calendar.HOUR_OF_DAY) * 3600000 + "");
		SPUtils.put(context, "SPU_SYSTEM_UNDISTURB_START_MINUET_MILLISECOND10001", from.get(Calendar.MINUTE) * 60000 + "");
		SPUtils.put(context, "SPU_SYSTEM_UNDISTURB_END_HOUR_MILLISECOND10001", to.get(Calendar.HOUR_OF_DAY) * 3600000 + "");
		SPUtils.put(context, "SPU_SYSTEM_UNDISTURB_END_MINUET_MILLISECOND10001", to.get(Calendar.MINUTE) * 60000 + "");
		return SettingTest.alert(context);
	}

	@Test
	public void customPeriods() {
		MainActivity main = Home.login("10001", "111111");
		SettingConfig.getInstance().setConfigDisturb("10004", 0, 1); // the chat itself not muted
		SettingConfig.getInstance().setConfigDisturbNew(0, true);
		SettingConfig.getInstance().setConfigDisturbNew(2, true);
		assertEquals(LOUD, SettingTest.alert(main)); // switched on, no period picked yet
		assertEquals(LOUD, alertWithPeriod(main, 2, 4)); // later today
		assertEquals(LOUD, alertWithPeriod(main, -4, -2)); // over
		assertEquals(0, alertWithPeriod(main, 2, 1)); // across midnight, now inside (from yesterday on)
		assertEquals(LOUD, alertWithPeriod(main, 1, -1)); // across midnight, now in the gap
		assertEquals(0, alertWithPeriod(main, 3, 3)); // equal ends: the whole day
		SettingConfig.getInstance().setConfigDisturbNew(2, false);
		SettingConfig.getInstance().setConfigDisturbNew(0, false);
		assertEquals(LOUD, alertWithPeriod(main, -2, 2)); // period switched off
	}

	@Test
	public void mutedChat() {
		MainActivity main = Home.login("10001", "111111");
		SettingConfig.getInstance().setConfigDisturb("10004", 1, 1); // this chat muted on its own
		assertEquals(0, alertWithPeriod(main, 0, 0));
		SettingConfig.getInstance().setConfigDisturbNew(0, true);
		SettingConfig.getInstance().setConfigDisturbNew(2, true);
		assertEquals(0, alertWithPeriod(main, 2, 4)); // a quiet period later today doesn't wake it
		SettingConfig.getInstance().setConfigDisturbNew(2, false);
		SettingConfig.getInstance().setConfigDisturbNew(0, false);
		SettingConfig.getInstance().setConfigDisturb("10004", 0, 1);
	}
}
