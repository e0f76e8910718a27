package com.miretor.eim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.xmpp.XmppManager;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and the login screen's error, remember-password and saved-uid branches. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void close() {
		Session.close();
	}

	@Test
	public void loginSyncsTheAccountAndPullsWhatCameWhileOffline() throws Exception {
		String sender = Session.newAccount("555555")[0];
		String msgId = Session.sendText(sender, "10004", "while you were away " + System.nanoTime());
		EimApplication app = EimApplication.getInstance();

		Session.login("10004", "444444");
		assertFalse(ShadowToast.showedToast("登录失败，可能是由于网络等多种原因，请稍后再试！"));
		assertEquals("10004", SPUtils.get(app, "SPU_UID", ""));
		assertFalse(((String) SPUtils.get(app, "SPU_TOKEN", "")).isEmpty());
		assertFalse(((String) SPUtils.get(app, "SPU_SESSION_KEY", "")).isEmpty());
		assertEquals("1", SPUtils.get(app, "10004SPU_COMPANY_ID", ""));
		assertEquals("市场部", SPUtils.get(app, "SPU_DEPT_NAME", ""));
		assertTrue(AppRun.waitFor(() -> "示例科技".equals(SPUtils.get(app, "10004SPU_ENTERPRISE_NAME", "")), 5000));
		assertTrue(AppRun.waitFor(() -> new MessageDao(app).getChatMsg(sender).stream().anyMatch(m -> msgId.equals(m.getMsgid())), 10000));
	}

	@Test
	public void aNewUserLogsInOnADatabaseFromAnEarlierVersion() throws Exception {
		String uid = Session.newAccount("123456")[0];
		SQLiteDatabase old = EimApplication.getInstance().openOrCreateDatabase("EIMDB.db", 0, null);
		old.setVersion(3);
		old.close();
		Session.login(uid, "123456");
		assertEquals(uid, SPUtils.get(EimApplication.getInstance(), "SPU_UID", ""));
	}

	@Test
	public void anAccountInNoEnterpriseKeepsNoneOfTheEnterpriseOfTheAccountBefore() throws Exception {
		String uid = Session.newAccount("123456")[0];
		EimApplication app = EimApplication.getInstance();
		for (String[] account : new String[][] { { "10004", "444444" }, { uid, "123456" } }) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.username)).setText(account[0]);
			((EditText) login.findViewById(R.id.password)).setText(account[1]);
			login.login(null);
			assertTrue(AppRun.waitFor(() -> !"".equals(SPUtils.get(app, account[0] + "SPU_COMPANY_ID", "")), 10000));
			app.exceptionExitApp();
		}
		assertEquals("0", SPUtils.get(app, uid + "SPU_COMPANY_ID", ""));
		assertEquals("", SPUtils.get(app, "SPU_SYSTEM_COMPANY_ID", ""));
		assertEquals("", SPUtils.get(app, "SPU_DEPT_NAME", ""));
	}

	@Test
	public void rememberedPasswordFillsTheFormAndASavedUidSkipsIt() throws Exception {
		String[] account = Session.newAccount("123456");
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		form.findViewById(R.id.iv_remenber).performClick();
		Session.login(account[0], "123456");
		// the app started again while logged in: no form, straight to the main screen; the service logs XMPP in again
		Session.startService();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(again.isFinishing());
		AppRun.follow(again, MainActivity.class, 1000);
		assertTrue(AppRun.waitFor(() -> XmppManager.getInstance().isConnected(), 10000));

		EimApplication.getInstance().exceptionExitApp();
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(next.isFinishing());
		assertEquals(account[0], ((EditText) next.findViewById(R.id.username)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void wrongPasswordAndUnknownAccountShowTheirErrors() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("10004");
		((EditText) login.findViewById(R.id.password)).setText("wrong");
		login.login(null);
		assertTrue(AppRun.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));

		((EditText) login.findViewById(R.id.username)).setText("99" + System.nanoTime() % 1000000);
		((EditText) login.findViewById(R.id.password)).setText("111111");
		login.login(null);
		assertTrue(AppRun.waitFor(() -> "不存在此账户".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("", SPUtils.get(login, "SPU_UID", ""));
	}
}
