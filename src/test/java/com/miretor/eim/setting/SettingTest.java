package com.miretor.eim.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.home.Home;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.login.LoginActivity;
import com.miretor.eim.setting.view.PickerView;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

/** Settings and do-not-disturb (both screens) as Notifier honours them. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private static Setting openSettings(MainActivity main) {
		((android.widget.GridView) main.findViewById(R.id.moreGridView)).performItemClick(null, 2, 2);
		return AppRun.follow(main, Setting.class, 2000);
	}

	/** a new chat from 10004 as Notifier announces it: the notification's sound/vibrate defaults */
	static int alert(Context context) {
		new Notifier(context).notify("示例办公", "", "10004", "0", null, null);
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-1);
		return n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
	}

	/** alerts with the local clock at the given hour (the default time zone moved so) */
	private static int alertAt(Context context, int hour) {
		TimeZone zone = AppRun.clockAt(hour, 0);
		try {
			return alert(context);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void soundVibrateClearDeleteChatsAndLogOut() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		MainActivity main = Home.login("10001", "111111");
		Setting setting = openSettings(main);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, alert(main));
		setting.findViewById(R.id.rl_switch_sound).performClick();
		assertEquals(Notification.DEFAULT_VIBRATE, alert(main));
		setting.findViewById(R.id.rl_switch_vibrate).performClick();
		assertEquals(0, alert(main));
		setting.findViewById(R.id.rl_switch_sound).performClick();
		assertEquals(Notification.DEFAULT_SOUND, alert(main));

		MessageBean m = new MessageBean();
		m.setMsgid("setting-" + System.nanoTime());
		m.setTargetid("10004");
		m.setMsgtype("0");
		m.setMsgbody("");
		m.setRead("0");
		m.setSendtime(CommonUtils.getTime(System.currentTimeMillis()));
		new MessageDao(main).saveChatMessage(m);
		setting.findViewById(R.id.rl_switch_speaker1).performClick(); // 清除: all chat records
		ContextActivity confirm = AppRun.follow(setting, ContextActivity.class, 1000);
		confirm.findViewById(R.id.agree).performClick();
		assertEquals("已成功删除全部聊天记录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new MessageDao(main).getResentMsgCursor().getCount());

		File kept = new File(EimApplication.getInstance().getUserPath(14), "kept.txt");
		kept.getParentFile().mkdirs();
		assertTrue(kept.createNewFile());
		setting.findViewById(R.id.rl_switch_deletedoc).performClick(); // local files
		AppRun.follow(setting, ContextActivity.class, 1000).findViewById(R.id.agree).performClick();
		assertEquals("已成功删除全部文件", ShadowToast.getTextOfLatestToast());
		assertFalse(kept.exists());

		setting.findViewById(R.id.btn_logout).performClick();
		Intent ask = shadowOf(setting).peekNextStartedActivityForResult().intent;
		confirm = AppRun.follow(setting, ContextActivity.class, 1000);
		confirm.findViewById(R.id.agree).performClick();
		shadowOf(setting).receiveResult(ask, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		AppRun.follow(setting, LoginActivity.class, 2000);
		assertEquals("", SPUtils.get(main, "SPU_UID", ""));
		assertEquals("10001", SPUtils.get(main, "SPU_UID_CACHE", ""));
	}

	/** drags a picker from its middle item to the item {@code to} */
	private static void pick(PickerView picker, int size, int to) {
		float step = 2.8f * picker.getHeight() / 12f;
		float y = picker.getHeight() / 2f, dy = -(to - size / 2) * step;
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	@Test
	public void customQuietPeriodSilencesChatsInsideItOnly() {
		MainActivity main = Home.login("10001", "111111");
		Setting setting = openSettings(main);
		setting.findViewById(R.id.rl_switch_diatrub).performClick();
		NewDiatrubActivity dnd = AppRun.follow(setting, NewDiatrubActivity.class, 1000);
		dnd.findViewById(R.id.rl_diatrub_section).performClick();
		assertTrue(dnd.findViewById(R.id.ll_section_diatrub).isShown());
		dnd.findViewById(R.id.bt_agree).performClick(); // untouched on first use: nothing is saved
		assertTrue(dnd.findViewById(R.id.ll_section_diatrub).isShown());
		assertEquals("", SPUtils.get(main, "SPU_SYSTEM_UNDISTUR_START_HOUR10001", ""));

		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		from.add(Calendar.MINUTE, -2);
		to.add(Calendar.MINUTE, 2);
		pick((PickerView) dnd.findViewById(R.id.picker_view_left1), 24, from.get(Calendar.HOUR_OF_DAY));
		pick((PickerView) dnd.findViewById(R.id.picker_view_left2), 60, from.get(Calendar.MINUTE));
		pick((PickerView) dnd.findViewById(R.id.picker_view_right1), 24, to.get(Calendar.HOUR_OF_DAY));
		pick((PickerView) dnd.findViewById(R.id.picker_view_right2), 60, to.get(Calendar.MINUTE));
		dnd.findViewById(R.id.bt_agree).performClick();
		String window = String.format("%02d:%02d-%02d:%02d", from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE),
				to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE));
		assertEquals(window, ((TextView) dnd.findViewById(R.id.tv_section_time)).getText().toString());
		assertEquals(window, ((TextView) setting.findViewById(R.id.tv_diatrub_tips)).getText().toString());
		assertEquals(0, alert(main)); // now is inside the period

		// reopened, the screen keeps the period; an untouched confirm saves it again unchanged
		NewDiatrubActivity again = Robolectric.buildActivity(NewDiatrubActivity.class).setup().get();
		again.findViewById(R.id.tv_section_time).performClick();
		again.findViewById(R.id.bt_agree).performClick();
		assertEquals(window, ((TextView) again.findViewById(R.id.tv_section_time)).getText().toString());
		again.findViewById(R.id.rl_diatrub_section).performClick(); // off
		assertEquals("关闭", ((TextView) setting.findViewById(R.id.tv_diatrub_tips)).getText().toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, alert(main));
	}

	@Test
	public void olderQuietScreenWithTimePickers() {
		MainActivity main = Home.login("10001", "111111");
		DiatrubActivity dnd = Robolectric.buildActivity(DiatrubActivity.class).setup().get();
		dnd.findViewById(R.id.rl_diatrub_open).performClick();
		dnd.findViewById(R.id.rl_diatrub_section).performClick();
		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		from.add(Calendar.HOUR_OF_DAY, 1);
		to.add(Calendar.HOUR_OF_DAY, 2);
		setTime(dnd, R.id.rl_start_time, from);
		setTime(dnd, R.id.rl_end_time, to);
		assertEquals(String.format("%02d:%02d", to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE)),
				((TextView) dnd.findViewById(R.id.tv_end_time)).getText().toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, alert(main)); // the period is later
		from.add(Calendar.HOUR_OF_DAY, -2);
		setTime(dnd, R.id.rl_start_time, from);
		assertEquals(0, alert(main)); // now it has begun

		dnd.findViewById(R.id.rl_diatrub_tips).performClick(); // night mode instead (22:00-8:00)
		assertFalse(dnd.findViewById(R.id.ll_section_time).isShown());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, alertAt(main, 12));
		assertEquals(0, alertAt(main, 2));
		dnd.findViewById(R.id.rl_diatrub_open).performClick(); // all off
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, alert(main));
	}

	/** taps the row, then sets the time picker dialog it opens */
	private static void setTime(DiatrubActivity dnd, int row, Calendar at) {
		dnd.findViewById(row).performClick();
		AppRun.waitFor(() -> true, 50);
		android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> true, 50);
	}
}
