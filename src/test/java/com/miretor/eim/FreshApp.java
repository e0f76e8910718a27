package com.miretor.eim;

import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.EimDbOpenHelper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's application is made: lets go of what an earlier test's app left in statics of this JVM (its
 * XMPP session, the service's handler and its thread, the database helper, the registered screens, the last tap), as the app's log-out does,
 * so that no push or handler of an earlier test reaches a later one.
 */
public class FreshApp implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		if (EimApplication.getInstance() == null) {
			return;
		}
		XmppManager.getInstance().disconnect();
		if (EimService.m_ServiceHandler != null) { // the service's own looper thread goes on across tests
			EimService.m_ServiceHandler.getLooper().quit();
			EimService.m_ServiceHandler = null;
		}
		EimApplication.eim_ServiceHandler = null;
		EimDbOpenHelper.getInstance(EimApplication.getInstance()).closeDB();
		EimApplication.getUiMaps().clear();
		try { // the last tap of an earlier test (real time) would make this test's first tap a double tap
			java.lang.reflect.Field lastTap = Iutils.class.getDeclaredField("lastClickTime");
			lastTap.setAccessible(true);
			lastTap.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
