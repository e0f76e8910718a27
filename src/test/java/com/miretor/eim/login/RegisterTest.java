package com.miretor.eim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.rgtAndPwd.RegistOrForgetPwd;
import com.miretor.eim.rgtAndPwd.SetPwd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Registering by phone (SMS code, password) and logging in with the new account; its error paths. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@After
	public void close() {
		Session.close();
	}

	/** Opens RegistOrForgetPwd from the login screen and asks for the SMS code for the phone; returns the code. */
	static String askCode(RegistOrForgetPwd page, String phone) throws Exception {
		((EditText) page.findViewById(R.id.find_pwd_phone)).setText(phone);
		page.findViewById(R.id.findpwd_getCatcha).performClick();
		assertTrue(AppRun.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// the SMS the user reads: the stand-in sends none, the app holds the code it was given
		java.lang.reflect.Field code = RegistOrForgetPwd.class.getDeclaredField("verifyCode");
		code.setAccessible(true);
		return (String) code.get(page);
	}

	/** Types the code and goes on to SetPwd, where the password is typed twice and confirmed. */
	static SetPwd setPassword(RegistOrForgetPwd page, String code, String password) {
		((EditText) page.findViewById(R.id.finapwd_captcha)).setText(code);
		page.findViewById(R.id.findpwd_captcha_next).performClick();
		SetPwd set = AppRun.follow(page, SetPwd.class, 1000);
		((EditText) set.findViewById(R.id.set_password)).setText(password);
		((EditText) set.findViewById(R.id.confirm_password)).setText(password);
		set.findViewById(R.id.confirm_password_btn).performClick();
		return set;
	}

	static MainActivity logIn(LoginActivity login, String password) {
		Session.startService();
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.login(null);
		return AppRun.follow(login, MainActivity.class, 20000);
	}

	@Test
	public void registersByPhoneAndLogsInWithTheNewAccount() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.register(null);
		RegistOrForgetPwd page = AppRun.follow(login, RegistOrForgetPwd.class, 1000);
		SetPwd set = setPassword(page, askCode(page, Session.phone()), "reg" + 1234);
		LoginActivity next = AppRun.follow(set, LoginActivity.class, 10000);
		assertTrue(login.isFinishing());
		String uid = ((EditText) next.findViewById(R.id.username)).getText().toString();
		assertTrue(uid, uid.matches("\\d+"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("EIM号码为 " + uid));
		logIn(next, "reg1234");
		assertEquals(uid, com.miretor.eim.EimApplication.getInstance().getUid());
	}

	@Test
	public void wrongSmsCodeAndRegisteredPhoneAreRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.register(null);
		RegistOrForgetPwd page = AppRun.follow(login, RegistOrForgetPwd.class, 1000);
		String code = askCode(page, "13800000003");
		((EditText) page.findViewById(R.id.finapwd_captcha)).setText(code.equals("000000") ? "111111" : "000000");
		page.findViewById(R.id.findpwd_captcha_next).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		Activity set = setPassword(page, code, "abc123");
		assertTrue(AppRun.waitFor(() -> "手机号已经被注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(shadowOf(set).getNextStartedActivity());
	}
}
