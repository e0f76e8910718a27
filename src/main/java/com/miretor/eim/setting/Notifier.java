/*
 * Posts a single status-bar notification for an incoming chat message, with sound and vibration
 * chosen from the current user's stored preferences and per-conversation do-not-disturb state.
 * notify() maps the disturb type, decodes the message body, then calls initStatus(), which reloads
 * every preference field and computes the quiet-period window; the rest of notify() reads those
 * fields, so initStatus() must run first on each call. Every notification uses id -1, so a new one
 * replaces the last and cancelNoti() removes it. The static isNotifySection() keeps its last
 * result in a static field shared by all instances.
 */
package com.miretor.eim.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

public class Notifier {

	/** 标签 */
	private String LOGTAG = "kk";
	/** 通知管理者 */
	private NotificationManager notificationManager;
	/** 上下文 */
	private Context context;
	/** 当前日起的时间 */
	private long todayTime = 0;

	/** 开始时间段 */
	private String startHour = "";
	/**
	 * Minute part of the start as a decimal string of milliseconds, summed with startHour in
	 * initStatus().
	 */
	private String startMinuet = "";
	/** 结束时间段 */
	private String endHour = "";
	private String endMinuet = "";
	/** 开始时间毫秒 */
	private long start = 0;
	/**
	 * start and end are millisecond offsets added to todayTime, each the sum of its stored hour
	 * and minute parts.
	 */
	private long end = 0;
	/** 开始时间和结束时间 */
	private long startSection;
	/**
	 * Absolute epoch-millisecond bounds of the quiet period; both set to 0 means no period, which
	 * isNotifySection() treats as outside.
	 */
	private long endSection;

	/** 是否听筒播放 */
	private boolean isSpeaker;
	/** 是否声音提示 */
	private boolean isSound;
	/** 是否震动 */
	private boolean isVibrate;
	/** 是否新消息提醒 */
	private boolean isNewMsg;
	/** 是否勿扰 */
	private boolean isDiatrub;
	/** 是否是夜间勿扰 */
	private boolean isNight;
	/** 判断是否有时间段 */
	private boolean isSection;
	/** 判断是否在勿扰时间段中 */
	private static boolean isSectionTime = false;

	/**
	 * Keeps the context for preference reads, toasts and the PendingIntent.
	 */
	public Notifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public void notify(String title, String msg, String id, String disturbType,
			String itemId, String beanID) {
		// disturbType must not be null, since equals is called on it; any value other than "0",
		// "1" or "2" leaves -1 as the SettingConfig type.
		int type = -1;
		if (disturbType.equals("0")) {// 单聊的勿扰类型是1
			type = 1;
		} else if (disturbType.equals("1")) {// 群聊的勿扰类型是17
			type = 17;
		} else if (disturbType.equals("2")) {// 商会的勿扰类型18
			type = 18;
		}
		// Decoded before initStatus(), so the toast, ticker and text all show the readable body or
		// the fallback.
		String message = convertMsg(msg);

		initStatus();
		// With new-message alerts off nothing is shown at all, not even the toast.
		if (isNewMsg) {
			Log.d(LOGTAG, "notify()...");
			Log.d(LOGTAG, "notificationId=" + beanID);
			Log.d(LOGTAG, "notificationTitle=" + title);
			Log.d(LOGTAG, "notificationMessage=" + message);
			Log.d(LOGTAG, "notificationUri=" + itemId);

			// Check if we should notify
			if (this.isNotificationEnabled()) {
				if (this.isNotificationToastEnabled()) {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}

				Notification notification = new Notification();
				notification.icon = getNotificationIcon();

				// Only lights are on by default. Sound and vibration are added by any of the three
				// checks below, so one passing check is enough even if another fails; a muted chat
				// passes none of them.
				notification.defaults = Notification.DEFAULT_LIGHTS;
				// 如果勿扰是点对点，群聊，商会消息
				if (!isDiatrub && isNotify(id, type)) {
					if (isSound) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
					if (isVibrate) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
				}
				// 如果勿扰时间是以夜间形式
				if (isNight && EimUtils.isNotifyF8T22() && isNotify(id, type)) {
					if (isSound) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
					if (isVibrate) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
				}
				if (isSection) {
					// 如果勿扰时间是以时间段分布的形式
					if (!isNotifySection(startSection, endSection) && isNotify(id, type)) {
						if (isSound) {
							notification.defaults |= Notification.DEFAULT_SOUND;
						}
						if (isVibrate) {
							notification.defaults |= Notification.DEFAULT_VIBRATE;
						}
					}
				}
				// Auto-cancel removes the notification once the user taps it.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				notification.when = System.currentTimeMillis();

				notification.tickerText = message;

				// Intent
				Intent intent = new Intent(context, MainActivity.class);
				// NEW_TASK lets the activity start from a non-Activity context; SINGLE_TOP with
				// CLEAR_TOP reuses a running MainActivity and drops activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
				// message rather than creating a new one each time.
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification
						.setLatestEventInfo(context, title, message,
								contentIntent);

				// Send notification
				notificationManager.notify(-1, notification);
			} else {
				Log.w(LOGTAG, "Notificaitons disabled.");
			}
		}
	}

	/**
	 * 校验是否在通知中
	 */
	private boolean isNotify(String id, int type) {
		// A stored state of 0 means the conversation is not muted; any other value blocks sound
		// and vibration for it.
		boolean f = false;
		// 根据id和type获取配置里是否勿扰的状态
		int state = SettingConfig.getInstance().getConfigDisturb(id, type);
		if (state == 0) {
			f = true;
		}
		return f;
	}

	/**
	 * 检查是否是勿扰的时间段
	 */
	public static boolean isNotifySection(long start, long end) {
		// A zero bound means no window was set, so the time counts as outside.
		if (start == 0 || end == 0) {
			isSectionTime = false;
		} else {
			long time = System.currentTimeMillis();
			EimLoger.i("sectionTime", "监听:" + start + "~~~~~~~" + end
					+ "~~~~~~" + time);
			// Both ends are inclusive: with start 1000 and end 2000, a time of 2000 is inside.
			if (start <= time && time <= end) {
				isSectionTime = true;
				EimLoger.e("在区间内");
			} else {
				EimLoger.e("在区间外");
				isSectionTime = false;
			}
		}
		return isSectionTime;
	}

	/**
	 * 取消通知
	 */
	public void cancelNoti() {
		// Uses the same fixed id -1 as notify(), so it clears whichever notification was posted
		// last.
		notificationManager.cancel(-1);
	}

	/**
	 * 需要转码
	 */
	private String convertMsg(String body) {
		// Returned when decoding or parsing throws, including a null bean, which makes getValue()
		// throw inside the try.
		String value = "新消息";
		try {
			// 消息体是Base64编码的XML：先解码再解析
			TextBean text = (TextBean) PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(body));
			value = text.getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 初始化消息状态
	 */
	private void initStatus() {
		// Every preference key is suffixed with the user id, so each account keeps its own
		// settings.
		String id = EimApplication.getInstance().getUid();
		todayTime = CommonUtils.getTodayTime();
		isSound = (Boolean) SPUtils.get(context,
				"SPU_SYSTEM_SOUND_NOTIFY" + id, true);
		isVibrate = (Boolean) SPUtils.get(context,
				"SPU_SYSTEM_VIBRATE_NOTIFY" + id, true);
		isSpeaker = (Boolean) SPUtils.get(context,
				"SPU_SYSTEM_HANDPHONE" + id, false);
		isNewMsg = (Boolean) SPUtils.get(context,
				"SPU_SYSTEM_NEWMSG_NOTIFY" + id, true);

		isDiatrub = (Boolean) SPUtils.get(context,
				"SPU_SYSTEM_UNDISTURB_IS" + id, false);
		isNight = (Boolean) SPUtils.get(context,
				"SPU_SYSTEM_UNDISTURB_NIGHT" + id, false);

		isSection = (Boolean) SPUtils.get(context,
				"SPU_SYSTEM_UNDISTURB_SECTION" + id, false);

		if (isSection) {
			startHour = (String) SPUtils.get(context,
					"SPU_SYSTEM_UNDISTURB_START_HOUR_MILLISECOND" + id, "");
			startMinuet = (String) SPUtils
					.get(context, "SPU_SYSTEM_UNDISTURB_START_MINUET_MILLISECOND" + id, "");
			endHour = (String) SPUtils.get(context,
					"SPU_SYSTEM_UNDISTURB_END_HOUR_MILLISECOND" + id, "");
			endMinuet = (String) SPUtils.get(context,
					"SPU_SYSTEM_UNDISTURB_END_MINUET_MILLISECOND" + id, "");
			EimLoger.i("sectionTime", startHour + ":" + startMinuet);
			EimLoger.i("sectionTime", endHour + ":" + endMinuet);
			// The switch on with no period picked yet (the pickers left as they were) is no quiet time.
			if (TextUtils.isEmpty(startHour) || TextUtils.isEmpty(startMinuet) || TextUtils.isEmpty(endHour) || TextUtils.isEmpty(endMinuet)) {
				startSection = endSection = 0;
				return;
			}
			// Each stored part is already in milliseconds, so they are added. Example: 79200000 +
			// 1800000 = 81000000, or 22:30.
			start = Long.parseLong(startHour) + Long.parseLong(startMinuet);
			end = Long.parseLong(endHour) + Long.parseLong(endMinuet);
			startSection = todayTime + start;
			// Window crossing midnight: start 22:30 = 81000000 and end 07:00 = 25200000, so end is
			// not greater and endSection = todayTime + 111600000, 07:00 tomorrow. Equal start and
			// end give a full 24-hour window.
			if (end > start) {
				endSection = todayTime + end;
			} else {
				// 结束时间跨到第二天
				endSection = todayTime + end + 86400000L;
			}
			// At 01:00 with 22:30–07:00, today's 22:30 is still ahead, so both bounds move back a
			// day to yesterday 22:30 through today 07:00, which holds 01:00. At 08:00 with
			// 09:00–10:00 the shifted window is already past, so the time stays outside.
			if (startSection > System.currentTimeMillis()) { startSection -= 86400000L; endSection -= 86400000L; } // 跨午夜的时段自昨天开始
		}
	}

	private int getNotificationIcon() {
		// Small icon drawn in the status bar for every notification.
		return R.drawable.main_btn_in;
	}

	private boolean isNotificationEnabled() {
		return true;
	}

	private boolean isNotificationToastEnabled() {
		// Reads a stored boolean that defaults to false, so the toast is off unless that value is
		// true.
		return (Boolean) SPUtils.get(context, "", false);
	}

	@SuppressWarnings("unused")
	private boolean isNotificationSoundEnabled() {
		return true;
	}

	@SuppressWarnings("unused")
	private boolean isNotificationVibrateEnabled() {
		return true;
	}
}
