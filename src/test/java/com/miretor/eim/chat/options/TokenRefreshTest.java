package com.miretor.eim.chat.options;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

	/** The pull after the login meets a token the server no longer knows (1004); the app gets a new one and pulls again. */
	@Test
	public void aRejectedTokenIsRenewedAndThePullRepeated() {
		String text = "token " + System.nanoTime();
		Chats.login("10001");
		Chats.send(Chats.open("10002", "0"), "10002", text);
		Chats.loginOnly("10002");
		EimApplication app = EimApplication.getInstance();
		Object given = SPUtils.get(app, "SPU_TOKEN", "");
		SPUtils.put(app, "SPU_TOKEN", "lapsed");
		AppRun.passTime(2100);
		Chats.await("10001", text, 20000);
		assertTrue(AppRun.waitFor(() -> !"lapsed".equals(SPUtils.get(app, "SPU_TOKEN", "")), 1000));
		assertNotEquals(given, SPUtils.get(app, "SPU_TOKEN", ""));
	}
}
