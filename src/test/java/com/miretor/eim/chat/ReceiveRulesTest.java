package com.miretor.eim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.chat.bean.ResultBean;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.chat.msgcomponent.domsg.DoMsgContext;
import com.miretor.eim.chat.msgcomponent.domsg.DoMsgEnum;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.store.DBManager;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the pull rests on (DoNormalMsg): mixed text and pictures split into rows, repeated ids, the sync copy of one's own message. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveRulesTest {

	@Test
	public void pulledMessagesAreSplitDeduplicatedAndSyncCopiesFiledAsMine() throws Exception {
		EimApplication app = EimApplication.getInstance();
		EimDbOpenHelper.getInstance(app).closeDB();
		SPUtils.put(app, "SPU_UID", "10002");
		app.setUid("10002");
		DBManager.getInstance().initDB();
		MessageDao dao = new MessageDao(app);
		String n = String.valueOf(System.nanoTime());
		String time = String.valueOf(System.currentTimeMillis());

		String mixed = body("<text background=\"\" font=\"\" size=\"\">look<img id=\"\" src=\"http://upload.example:8099/a.jpg\""
				+ " type=\"1\" from=\"0\" />here</text>", "");
		String text = body("<text background=\"\" font=\"\" size=\"\">plain " + n + "</text>", "");
		String sync = body("<text background=\"\" font=\"\" size=\"\">from my PC " + n + "</text>",
				",\"sync\":{\"recvuser\":\"10001\"},\"attrib\":{\"sync\":\"1\"}");
		String voiceSync = body("<audio id=\"\" src=\"http://apply.im-service.example:8099/v.amr\" time=\"2\" from=\"0\" />",
				",\"sync\":{\"recvuser\":\"10001\"},\"attrib\":{\"sync\":\"1\"}");
		// the server lists the newest first; the newest here is the sync copy
		String batch = "[" + bean("s" + n, "10002", "10002", sync, time) + "," + bean("x" + n, "10001", "10002", mixed, time) + ","
				+ bean("t" + n, "10001", "10002", text, time) + "," + bean("t" + n, "10001", "10002", text, time) + ","
				+ bean("v" + n, "10002", "10002", voiceSync, time) + "]";
		ChatUsers.leaveTheApp(app);
		DoMsgContext.getInstance().Do(DoMsgEnum.Normal, JSON.parseArray(batch, ResultBean.class), null);
		DoMsgContext.getInstance().Do(DoMsgEnum.Normal, JSON.parseArray("[" + bean("t" + n, "10001", "10002", text, time) + "]",
				ResultBean.class), null);

		// text with a picture: one row per part, ids msgid + index, a picture row in between
		assertNull(dao.getMsgByMid("x" + n));
		assertEquals("look", ((TextBean) payload(dao.getMsgByMid("x" + n + "0"))).getValue());
		assertEquals("http://upload.example:8099/a.jpg", ((ImgBean) payload(dao.getMsgByMid("x" + n + "1"))).getSrc());
		assertEquals("2", dao.getMsgByMid("x" + n + "1").getMsgscope());
		assertEquals("here", ((TextBean) payload(dao.getMsgByMid("x" + n + "2"))).getValue());
		// the same id twice in a batch and again in a second pull: one row
		assertEquals(1, dao.getChatMsg("10001").stream().filter(m -> m.getMsgid().startsWith("t" + n)).count());
		assertEquals(5, dao.getChatMsg("10001").stream().filter(m -> m.getMsgid().contains(n)).count());
		// my own message from my other device: filed under the real peer, as mine and read; voice copies are not kept
		MessageBean mine = dao.getMsgByMid("s" + n);
		assertEquals("10001", mine.getTargetid());
		assertEquals("0", mine.getMymsg());
		assertEquals("1", mine.getRead());
		assertNull(dao.getMsgByMid("v" + n));
		// the batch ends with a sync copy: no notification
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** An EIM_MSG body as the server stores it: {"data":{"msg":"<Base64 XML>"...}}. */
	private static String body(String xml, String more) {
		return "{\"data\":{\"msg\":\"" + CommonUtils.toBase64Encode(xml) + "\"" + more + "}}";
	}

	private static String bean(String id, String from, String to, String body, String time) {
		return JSON.toJSONString(JSON.parseObject("{}").fluentPut("msgId", id).fluentPut("senduser", from).fluentPut("recvuser", to)
				.fluentPut("cmdid", "EIM_MSG").fluentPut("sendtime", time).fluentPut("msgbody", body).fluentPut("deleteTag", "1"));
	}

	private static Object payload(MessageBean m) throws Exception {
		return PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(m.getMsgbody()));
	}
}
