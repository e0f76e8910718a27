package com.miretor.eim.home;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.home.applctndata.ApplicationDataParse;
import com.miretor.eim.home.applctndata.SignInBean;
import com.miretor.eim.lbs.AlarmReportReciver;
import com.miretor.eim.lbs.LbsDataBean;
import com.miretor.eim.service.EimService;
import com.miretor.eim.slidingmenu.view.SlidingMenu;
import com.miretor.eim.store.dao.LbsDataDao;
import com.miretor.eim.store.dao.SignInDataDao;
import com.miretor.eim.utils.EimLoger;

import java.util.List;

/**
 * 登录后的主界面：左侧滑菜单(MenuFragment)在下，底部标签页(ContentFragment)在上
 */
public class MainActivity extends BaseFragmentActivity {
	private static final String TAG = "MainActivity";
	public static MainActivity instance = null;
	/** 侧滑菜单 */
	public SlidingMenu sm = null;
	/** 定位管理，为null表示未在定位 */
	public LocationManager aMapLocManager = null;
	private PendingIntent reportSender = null;

	/** 新消息到达（EimService.RESPONSE_NEW_MSG）：刷新最近会话与未读数 */
	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == EimService.RESPONSE_NEW_MSG && CommunFragment.instance != null) {
				CommunFragment.instance.outRefresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		FrameLayout menuFrame = new FrameLayout(this);
		menuFrame.setId(R.id.menu_frame);
		FrameLayout contentFrame = new FrameLayout(this);
		contentFrame.setId(R.id.content_frame);
		contentFrame.setBackgroundColor(Color.WHITE); // 内容层不透明，盖住下层菜单
		sm = new SlidingMenu(this);
		sm.setBehindOffset(getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset));
		sm.setMenu(menuFrame);
		sm.setContent(contentFrame);
		setContentView(sm);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment())
				.replace(R.id.content_frame, new ContentFragment()).commit();
		restoreField();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EimApp.registerSelfHandler(EimApplication.MainActivity, this);
	}

	@Override
	public Handler getMainHandler() {
		return mainHandler;
	}

	/** 恢复上次登录时网页开启的外勤汇报和自动签到 */
	private void restoreField() {
		try {
			LbsDataBean ldb = LbsDataDao.getInstance().selectTableData();
			if (ldb != null && "1".equals(ldb.getStart()) && !EimApplication.reg) {
				EimApplication.freq = Integer.parseInt(ldb.getFreq());
				startOrStopField();
			}
			// 网页开启的自动签到：恢复签到时段与定时器
			SignInBean sib = SignInDataDao.getInstance().selectTableData();
			if (sib != null && "1".equals(sib.getStart())) {
				ApplicationDataParse.judgeSinginData(sib);
			}
		} catch (Exception e) {
			EimLoger.e(TAG, "恢复外勤汇报失败");
		}
	}

	/** 打开或关闭左侧菜单 */
	public void toggleMenu() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sm.toggle();
			}
		});
	}

	/** 每日提醒对话框（可在非UI线程调用） */
	public void showEveryDialog(final String title, final String remark) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(MainActivity.this).setTitle(title)
						.setMessage(remark).setPositiveButton("知道了", null).show();
			}
		});
	}

	/** 开始定位，定位结果写入EimApplication并交给ApplicationDataParse */
	public void initializeLocation() {
		if (aMapLocManager != null) {
			return;
		}
		aMapLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : aMapLocManager.getProviders(true)) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) { // passive 只是其他定位的同一次结果
					aMapLocManager.requestLocationUpdates(provider, 5000, 10, locationListener, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			EimLoger.e(TAG, "无定位权限");
		}
	}

	/** 停止定位 */
	public void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(locationListener);
			aMapLocManager = null;
		}
	}

	/** 开启或关闭外勤汇报：每freq分钟由AlarmReportReciver上报位置 */
	public void startOrStopField() {
		EimApplication.reportTimer = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (reportSender == null) {
			reportSender = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReportReciver.class), 0);
		}
		if (!EimApplication.reg) {
			EimApplication.reg = true;
			initializeLocation();
			EimApplication.reportTimer.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					EimApplication.freq * 60 * 1000L, reportSender);
		} else {
			EimApplication.reg = false;
			EimApplication.reportTimer.cancel(reportSender);
			if (!EimApplication.isAutoSignin && !EimApplication.isLocation) {
				stopLocation();
			}
		}
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location loc) {
			EimApplication.longitude = loc.getLongitude();
			EimApplication.latitude = loc.getLatitude();
			try {
				List<Address> list = new Geocoder(MainActivity.this).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					EimApplication.location = list.get(0).getAddressLine(0);
				}
			} catch (Exception e) {
				EimLoger.e(TAG, "地址解析失败");
			}
			if (EimApplication.isAutoSignin && !ApplicationDataParse.autosigin) {
				ApplicationDataParse.setLocationNet();
			}
			ApplicationDataParse.setLocation();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && sm.isMenuShowing()) {
			sm.showContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		EimApplication.unregisterSelfHandler(EimApplication.MainActivity, this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
