package com.miretor.eim.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.miretor.eim.AppRun;
import com.miretor.eim.R;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.contact.activity.FuctionActivity;
import com.miretor.eim.contact.activity.ServiceActivity;
import com.miretor.eim.home.Home;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.rgtAndPwd.ResetPwdActivity;
import com.miretor.eim.user.company.FirmActivity;
import com.miretor.eim.user.person.PersonInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** My profile, firm info, feedback, about, guide and service pages: each opened from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

	private static <T extends Activity> T menu(MainActivity main, int item, Class<T> type) {
		((GridView) main.findViewById(R.id.moreGridView)).performItemClick(null, item, item);
		return AppRun.follow(main, type, 2000);
	}

	@Test
	public void myProfileShowsMyCard() {
		MainActivity main = Home.loginOnly("10001", "111111"); // right after login: no colleague list on the phone yet
		main.findViewById(R.id.head_image_icon).performClick();
		PersonInformation me = AppRun.follow(main, PersonInformation.class, 2000);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(me).contains("张三"), 5000));
		String text = AppRun.screenText(me);
		for (String s : new String[] { "总经办", "zhangsan@corp.example", "13800000001" })
			assertTrue(text, text.contains(s));
		me.findViewById(R.id.edit_confirm).performClick();
		assertEquals(ResetPwdActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myProfileOutsideAnEnterpriseComesFromTheServer() {
		MainActivity main = Home.login("10003", "333333");
		main.findViewById(R.id.head_image_icon).performClick();
		PersonInformation me = AppRun.follow(main, PersonInformation.class, 2000);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(me).contains("王五"), 5000));
		String text = AppRun.screenText(me);
		assertTrue(text, text.contains("13800000003") && text.contains("暂无,请添加"));
	}

	@Test
	public void firmInfoShowsMyEnterpriseAndDialsIt() {
		MainActivity main = Home.login("10001", "111111");
		FirmActivity firm = menu(main, 1, FirmActivity.class);
		String text = AppRun.screenText(firm);
		for (String s : new String[] { "示例科技", "100", "010-10000000", "010-10000001", "示例路1号" })
			assertTrue(text, text.contains(s));
		firm.findViewById(R.id.iv_start_tell).performClick();
		Intent dial = shadowOf(firm).getNextStartedActivity();
		assertEquals(ContextActivity.class.getName(), dial.getComponent().getClassName());
		assertEquals(222, dial.getIntExtra("type", 0));
		assertEquals("010-10000000", dial.getStringExtra("firm_number"));
	}

	@Test
	public void feedbackWithTextAndAPicture() throws Exception {
		MainActivity main = Home.login("10001", "111111");
		FeedBack feedback = menu(main, 3, FeedBack.class);
		feedback.findViewById(R.id.feed_fs).performClick();
		assertEquals("意见反馈内容不可为空", ShadowToast.getTextOfLatestToast());

		// the gallery hands back a picture: the media store row names its file, which is uploaded
		feedback.findViewById(R.id.feed_add_file).performClick();
		Intent pickIntent = shadowOf(feedback).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		File png = new File(feedback.getCacheDir(), "shot" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		Uri picked = Uri.parse("content://gallery.example/images/7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { png.getAbsolutePath() } });
		shadowOf(feedback.getContentResolver()).setCursor(picked, row);
		shadowOf(feedback).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picked));
		ListView files = (ListView) feedback.findViewById(R.id.feed_listview);
		assertTrue(AppRun.waitFor(() -> files.getAdapter().getCount() == 1, 5000));
		assertTrue(AppRun.screenText(feedback).contains(png.getName()));

		((EditText) feedback.findViewById(R.id.feed_content)).setText("希望加上夜间模式 " + System.nanoTime());
		feedback.findViewById(R.id.feed_fs).performClick();
		AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
		AppRun.waitFor(() -> false, 800); // the server's answer: status 0 keeps the screen
		assertTrue(thanks.isShowing() && !feedback.isFinishing());
		thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> feedback.isFinishing(), 1000));
	}

	@Test
	public void aboutOpensTheGuideAndTheServiceTerms() {
		MainActivity main = Home.login("10001", "111111");
		AboutEoopen about = menu(main, 4, AboutEoopen.class);
		about.findViewById(R.id.upgrade_lay).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.rl_about_fuction).performClick();
		FuctionActivity guide = AppRun.follow(about, FuctionActivity.class, 1000);
		assertEquals("http://apply.company.example:8090/eeam/introduction/introduction.html",
				shadowOf((android.webkit.WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl());
		about = menu(main, 4, AboutEoopen.class);
		about.findViewById(R.id.tv_service).performClick();
		ServiceActivity terms = AppRun.follow(about, ServiceActivity.class, 1000);
		assertTrue(AppRun.screenText(terms).startsWith("服务条款"));
		terms.findViewById(R.id.service_back).performClick();
		assertTrue(terms.isFinishing());
	}
}
