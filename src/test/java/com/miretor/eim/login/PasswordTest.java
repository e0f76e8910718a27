package com.miretor.eim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.rgtAndPwd.RegistOrForgetPwd;
import com.miretor.eim.rgtAndPwd.ResetPwdActivity;
import com.miretor.eim.rgtAndPwd.SetPwd;
import com.miretor.eim.user.person.PersonInformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Forgotten password and changed password, each followed by a login with the new one (fresh accounts). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@After
	public void close() {
		Session.close();
	}

	@Test
	public void forgottenPasswordIsResetForTheAccountOfThePhone() throws Exception {
		String[] account = Session.newAccount("old111");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.forget(null);
		RegistOrForgetPwd page = AppRun.follow(login, RegistOrForgetPwd.class, 1000);
		SetPwd set = RegisterTest.setPassword(page, RegisterTest.askCode(page, account[1]), "new222");
		LoginActivity next = AppRun.follow(set, LoginActivity.class, 10000);
		assertEquals("setPwd", next.getIntent().getStringExtra("str"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		((EditText) next.findViewById(R.id.username)).setText(account[0]);
		RegisterTest.logIn(next, "new222");
	}

	@Test
	public void changedPasswordLogsOutToOneLoginScreenAndWorksNextTime() throws Exception {
		String[] account = Session.newAccount("old333");
		MainActivity main = Session.login(account[0], "old333");
		main.findViewById(R.id.person_head).performClick();
		PersonInformation person = AppRun.follow(main, PersonInformation.class, 1000);
		person.findViewById(R.id.edit_confirm).performClick();
		ResetPwdActivity reset = AppRun.follow(person, ResetPwdActivity.class, 1000);
		((EditText) reset.findViewById(R.id.set_old_password)).setText("old333");
		((EditText) reset.findViewById(R.id.confirm_new_password)).setText("new444");
		((EditText) reset.findViewById(R.id.make_sure_password)).setText("new444");
		reset.findViewById(R.id.make_sure_password_btn).performClick();
		LoginActivity next = AppRun.follow(reset, LoginActivity.class, 10000);
		assertEquals("setPwd", next.getIntent().getStringExtra("str"));
		assertNull(shadowOf(EimApplication.getInstance()).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", com.miretor.eim.utils.SPUtils.get(next, "SPU_UID", ""));
		((EditText) next.findViewById(R.id.username)).setText(account[0]);
		RegisterTest.logIn(next, "new444");
	}
}
