package com.miretor.eim.utils;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import com.miretor.eim.chat.bean.AudioBean;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.chat.bean.MixedBean;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.utils.xml.ErrorCodeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message bodies as the chat sends and reads them: XML of PullMSGParser inside Base64, and the error code table. */
@RunWith(RobolectricTestRunner.class)
public class MessageXmlTest {

	private static final String TEXT = "你好 <b>&\"'</b> 😀 [/face.12] end";

	/** serializeNew + toBase64Encode (send), toBase64Decode + XmlToBeenNew (receive), for each body ChatSkyActivity builds. */
	@Test
	public void bodiesReadBackAfterTheBase64Step() throws Exception {
		TextBean text = new TextBean();
		text.setValue(TEXT);
		assertEquals(TEXT, ((TextBean) roundTrip(text)).getValue());

		ImgBean img = new ImgBean();
		img.setSrc("/sdcard/DCIM/照片 1.jpg");
		img.setType("1");
		img.setFrom("0");
		ImgBean imgBack = (ImgBean) roundTrip(img);
		assertEquals(Arrays.asList(img.getSrc(), "1", "0"), Arrays.asList(imgBack.getSrc(), imgBack.getType(), imgBack.getFrom()));

		AudioBean audio = new AudioBean();
		audio.setSrc("/sdcard/eim/10001/voice/a.amr");
		audio.setTime("7");
		audio.setFrom("0");
		AudioBean audioBack = (AudioBean) roundTrip(audio);
		assertEquals(Arrays.asList(audio.getSrc(), "7", "0"), Arrays.asList(audioBack.getSrc(), audioBack.getTime(), audioBack.getFrom()));

		FileBean file = new FileBean();
		file.setSrc("/sdcard/文档/报告 v2.pdf");
		file.setName("报告 v2.pdf");
		file.setSize("1024");
		file.setFrom("0");
		FileBean fileBack = (FileBean) roundTrip(file);
		assertEquals(Arrays.asList(file.getSrc(), file.getName(), "1024", "0"),
				Arrays.asList(fileBack.getSrc(), fileBack.getName(), fileBack.getSize(), fileBack.getFrom()));
	}

	/** XmlToMixedBeen (DoNormalMsg.filterMixedMsg): text, emoji and pictures in order; no picture gives the text. */
	@Test
	public void mixedBodySplitsInDocumentOrder() throws Exception {
		Object parts = PullMSGParser.XmlToMixedBeen("<text background=\"\" font=\"\" size=\"\">早<img id=\"3\" src=\"\" type=\"0\" from=\"0\" />"
				+ "看<img id=\"\" src=\"http://upload.example:8099/b.jpg\" type=\"1\" from=\"1\" /></text>");
		List<?> list = (List<?>) parts;
		assertEquals(Arrays.asList("早", "[/face.3]", "看"), list.subList(0, 3));
		assertEquals("http://upload.example:8099/b.jpg", ((ImgBean) list.get(3)).getSrc());
		assertEquals(4, list.size());
		MixedBean mixed = new MixedBean(); // serializeNew4 writes the list back in the same order
		mixed.setBeanList(list);
		List<?> again = (List<?>) PullMSGParser.XmlToMixedBeen(PullMSGParser.serializeNew4(mixed));
		assertEquals("早[/face.3]看", again.get(0));
		assertEquals("http://upload.example:8099/b.jpg", ((ImgBean) again.get(1)).getSrc());
		Object plain = PullMSGParser.XmlToMixedBeen("<text background=\"\" font=\"\" size=\"\">只有字</text>");
		assertEquals("只有字", ((TextBean) plain).getValue());
	}

	/** serializer (ExportCommunicateActivity): one MSG per text message, its msgbody the text of the body. */
	@Test
	public void exportedListReadsBack() throws Exception {
		List<MessageBean> list = new ArrayList<MessageBean>();
		String[] values = { "第一条 😀", "second" };
		for (int i = 0; i < values.length; i++) {
			TextBean tb = new TextBean();
			tb.setValue(values[i]);
			MessageBean m = new MessageBean();
			m.setMsgid("id" + i);
			m.setMsgbody(CommonUtils.toBase64Encode(PullMSGParser.serializeNew(tb)));
			list.add(m);
		}
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(PullMSGParser.serializer(list)));
		List<String> read = new ArrayList<String>();
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e == XmlPullParser.START_TAG && ("msgid".equals(p.getName()) || "msgbody".equals(p.getName()))) {
				read.add(p.nextText());
			}
		}
		assertEquals(Arrays.asList("id0", "第一条 😀", "id1", "second"), read);
	}

	/** ErrorCodeManager reads assets/errorycode.xml; an unknown code shows the code itself. */
	@Test
	public void errorCodeLookup() {
		ErrorCodeManager.errorCodeArray = null;
		assertEquals("密码错误", ErrorCodeManager.checkErrorCode(10007));
		assertEquals("暂无讨论组", ErrorCodeManager.checkErrorCode(52213));
		assertEquals("错误码：99999", ErrorCodeManager.checkErrorCode(99999));
	}

	private static Object roundTrip(Object body) throws Exception {
		String stored = CommonUtils.toBase64Encode(PullMSGParser.serializeNew(body));
		return PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(stored));
	}
}
