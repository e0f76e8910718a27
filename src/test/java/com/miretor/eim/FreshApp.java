package com.miretor.eim;

import android.os.Looper;

import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.EimDbOpenHelper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Before each test's application is made: lets go of what an earlier test's app left in statics of this JVM (its
 * XMPP session, the services' threads and the pulls they still run, the database helper, the registered screens, the last tap), as the app's log-out does,
 * so that no push or handler of an earlier test reaches a later one.
 */
public class FreshApp implements TestEnvironmentLifecyclePlugin {
	/** The services the tests started, so that the next test can end what they still do. */
	private static final List<EimService> SERVICES = new ArrayList<>();

	/** Records a service a test started (Robolectric.buildService); returns it. */
	public static EimService started(EimService service) {
		SERVICES.add(service);
		return service;
	}

	/** Waits until the work already handed to the service's executor ("executorService" or "executorHistory") has run. */
	public static void drain(EimService service, String executor) {
		try {
			Field pulls = EimService.class.getDeclaredField(executor);
			pulls.setAccessible(true);
			((ExecutorService) pulls.get(service)).submit(() -> { }).get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onSetupApplicationState() {
		if (EimApplication.getInstance() == null) {
			return;
		}
		XmppManager.getInstance().disconnect();
		for (EimService service : SERVICES) { // its looper thread and executors go on across tests: stopped, then drained
			try {
				Field looper = EimService.class.getDeclaredField("m_ServiceLooper");
				looper.setAccessible(true);
				Looper thread = (Looper) looper.get(service);
				if (thread != null) {
					thread.quit();
					thread.getThread().join(10000); // a request it was handling has been handed on
				}
			} catch (ReflectiveOperationException | InterruptedException e) {
				throw new IllegalStateException(e);
			}
			drain(service, "executorService");
			drain(service, "executorHistory");
		}
		SERVICES.clear();
		EimService.m_ServiceHandler = null;
		EimApplication.eim_ServiceHandler = null;
		EimDbOpenHelper.getInstance(EimApplication.getInstance()).closeDB();
		EimApplication.getUiMaps().clear();
		try { // the last tap of an earlier test (real time) would make this test's first tap a double tap
			Field lastTap = Iutils.class.getDeclaredField("lastClickTime");
			lastTap.setAccessible(true);
			lastTap.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
