package com.miretor.eim.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.eim.AppRun;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.bean.SystemMsgBean;
import com.miretor.eim.chat.options.Chats;
import com.miretor.eim.contact.activity.JoinFriendActivity;
import com.miretor.eim.oa.activity.SummaryDetail;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/** What another user's client does (not this app run): a call to the stand-in. */
	private static JSONObject call(String url, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return new JSONObject(out.toString("UTF-8"));
	}

	private static final String API = "http://open-api.service.example";

	private static MsgListActivity notices() {
		MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		AppRun.waitFor(() -> ((ListView) list.findViewById(R.id.list_view)).getAdapter() != null, 5000);
		return list;
	}

	/** The notice row (waited for) whose description holds the text. */
	private static View row(MsgListActivity list, String text) {
		View found = Chats.find(list.findViewById(R.id.list_view), text);
		if (found == null) {
			throw new AssertionError("no notice " + text + " in " + AppRun.screenText(list));
		}
		while (found.findViewById(R.id.bt_agree) == null) {
			found = (View) found.getParent();
		}
		return found;
	}

	private static SystemMsgBean stored(String text) {
		for (SystemMsgBean bean : new MessageDao(EimApplication.getInstance()).getSystemMsg()) {
			if (new String(android.util.Base64.decode(bean.getMsgdesc(), 0), StandardCharsets.UTF_8).contains(text)) {
				return bean;
			}
		}
		return null;
	}

	private static void awaitNotice(String text) {
		if (!AppRun.waitFor(() -> stored(text) != null, 15000)) {
			throw new AssertionError("notice not stored: " + text);
		}
	}

	/** A (10004) asks B (10002) to be friends through the app; B refuses in the notices; A is told. */
	@Test
	public void friendRequestRefusedInTheNotices() throws Exception {
		String tag = "hello " + System.nanoTime();
		call(API + "/Friend/friendListInfo/refuseAddFriend", "applicant_id", "10004", "peer_id", "10002"); // none open
		Chats.login("10004");
		JoinFriendActivity ask = Robolectric.buildActivity(JoinFriendActivity.class,
				new Intent().putExtra("frient_id", "10002").putExtra("frient_name", "李四")).setup().get();
		((EditText) ask.findViewById(R.id.friend_apply_edit)).setText(tag);
		ask.findViewById(R.id.friend_apply_submit).performClick();
		AppRun.waitFor(() -> false, 1500);

		Chats.login("10002");
		awaitNotice(tag);
		MsgListActivity list = notices();
		View row = row(list, tag);
		long asked = System.currentTimeMillis() - 2000;
		row.findViewById(R.id.bt_refuse).performClick();
		assertTrue(AppRun.waitFor(() -> "已拒绝".equals(((TextView) row.findViewById(R.id.tv_state)).getText().toString()), 5000));
		assertEquals(View.GONE, row.findViewById(R.id.rl_agree_refuse).getVisibility());
		assertEquals(2, stored(tag).getResult());

		Chats.login("10004");
		String told = "李四拒绝了您的好友请求";
		assertTrue(AppRun.waitFor(() -> stored(told) != null && CommonUtils.getTimeStamp(stored(told).getSendtime()) > asked, 15000));
		assertEquals(1000, stored(told).getResult());
	}

	/** An invitation is marked agreed only when the server took the answer; one answered elsewhere keeps its buttons. */
	@Test
	public void answersAreMarkedOnlyWhenTheServerTakesThem() throws Exception {
		String group = "g" + System.nanoTime(), note = "again " + System.nanoTime();
		String id = call(API + "/Group/GroupBasicInfo/createGroup", "creator_id", "10002", "group_name", group)
				.getJSONObject("data").getString("group_id");
		call(API + "/Group/GroupMemberInfo/inviteAddGroupNotice", "group_id", id, "manager_id", "10002", "account", "10004");
		call(API + "/Friend/friendListInfo/refuseAddFriend", "applicant_id", "10002", "peer_id", "10004");
		call(API + "/Friend/FriendListInfo/assignApply", "applicant_id", "10002", "peer_id", "10004", "apply_msg", note);
		call(API + "/Friend/friendListInfo/refuseAddFriend", "applicant_id", "10002", "peer_id", "10004"); // on another device

		Chats.login("10004");
		awaitNotice(group);
		awaitNotice(note);
		MsgListActivity list = notices();
		View invite = row(list, group);
		invite.findViewById(R.id.bt_agree).performClick();
		assertTrue(AppRun.waitFor(() -> "已同意".equals(((TextView) invite.findViewById(R.id.tv_state)).getText().toString()), 5000));
		assertEquals(1, stored(group).getResult());
		assertTrue(call(API + "/Group/GroupMemberInfo/getMemberListByGroupId", "group_id", id).toString().contains("10004"));

		View stale = row(list, note);
		stale.findViewById(R.id.bt_agree).performClick();
		AppRun.waitFor(() -> false, 2000);
		assertEquals(View.VISIBLE, stale.findViewById(R.id.rl_agree_refuse).getVisibility());
		assertEquals(0, stored(note).getResult());
	}

	/** An OA copy notice opens the detail screen of the item's class, chosen from the server's answer. */
	@Test
	public void copyNoticeOpensTheDetailOfItsClass() throws Exception {
		String title = "summary " + System.nanoTime();
		call("http://oa.service.example/api.php/Api/MobileOffice/index/port/11", "account", "10002", "class", "5",
				"title", title, "content", title, "exeuserid", "10001", "copyuserid", "10004");
		Chats.login("10004");
		awaitNotice(title);
		MsgListActivity list = notices();
		ListView view = (ListView) list.findViewById(R.id.list_view);
		View row = row(list, title);
		int position = view.getPositionForView(row);
		view.performItemClick(row, position, position);
		SummaryDetail detail = AppRun.follow(list, SummaryDetail.class, 5000);
		assertTrue(detail.getIntent().getStringExtra("plan_id").length() > 0);
	}
}
