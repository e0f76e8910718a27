package com.miretor.eim.utils.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 解析errorycode.xml：&lt;error key="10007"&gt;说明&lt;/error&gt;
 */
public class ErrorCodePullParse {

	/** 输入流为空或格式错误时返回已解析的部分（可能为空表） */
	public static ArrayList<ErrorCode> Parse(InputStream is) {
		ArrayList<ErrorCode> list = new ArrayList<ErrorCode>();
		if (is == null) {
			return list;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "error".equals(parser.getName())) {
					int key = Integer.parseInt(parser.getAttributeValue(null, "key"));
					list.add(new ErrorCode(key, parser.nextText()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
