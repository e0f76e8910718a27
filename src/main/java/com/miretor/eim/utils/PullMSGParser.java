/*
 * Converts chat message payloads between XML strings and bean objects for text, images, audio,
 * files and mixed text-and-picture content. The serializers write through an XmlSerializer into a
 * StringWriter, and the parsers walk XmlPullParser events over a UTF-8 byte stream. The public
 * string entry points each go through StringToInput before handing the stream to a private parser.
 * Those parsers keep the latest bean of each kind and pick one to return at END_DOCUMENT. The
 * batch serializer uses XmlToBeenNew to pull the text out of each base64 message body, and each
 * call builds its own parser or serializer, so no parsing state is shared between calls.
 */
package com.miretor.eim.utils;

import android.util.Base64;
import android.util.Xml;

import com.miretor.eim.chat.bean.AudioBean;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.chat.bean.MSG;
import com.miretor.eim.chat.bean.MixedBean;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.chat.newbean.MessageBean;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * xml 解析类
 * 
 */
public class PullMSGParser {
	private static final String TAG = "PullMSGParser";

	
	
	/**
	 * Encodes as UTF-8 bytes to match the "UTF-8" encoding every parser passes to setInput; a
	 * mismatch would garble any non-ASCII text, such as Chinese message content.
	 */
	private static InputStream StringToInput(String codeString) throws UnsupportedEncodingException {
		InputStream in_withcode = new ByteArrayInputStream(codeString.getBytes("UTF-8"));
		return in_withcode;
	}


	/**
	 * The reader uses the platform default charset, and every line gets a trailing "\n", so
	 * "a\r\nb" becomes "a\nb\n". If reading fails partway, the text read so far is returned, and
	 * the stream is closed in both cases.
	 */
	String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/*
	 * ImgBean 对象转换为xml
	 */
	public static String transXml(ImgBean oldFaceBean){
		// Gives "" if any serializer call throws. Without startDocument the output has no XML
		// declaration, only the img element with its four attributes.
		String newXmlFace = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startTag(null, "img");
			serializer.attribute(null, "id", oldFaceBean.getId());
			serializer.attribute(null, "src", oldFaceBean.getSrc());
			serializer.attribute(null, "type", oldFaceBean.getType());
			serializer.attribute(null, "from", oldFaceBean.getFrom());
			serializer.endTag(null, "img");
			// endDocument closes any open tags and flushes the serializer; the writer can miss
			// output without it.
			serializer.endDocument();
			newXmlFace = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  newXmlFace;
	}
	
	/**
	 * 对象转换为xml，通用的！
	 * @param obj
	 * @return
	 * @throws Exception 
	 */

	public static String serializeNew(Object obj) throws Exception{
		// Each instanceof check runs on its own, and no XML declaration is written. An object
		// matching none of the four bean types yields only what endDocument produces. An ImgBean
		// is wrapped in a text element with empty style attributes, so parseNew treats it as an
		// image inside text. For example, type "1" comes back from XmlToBeenNew as an ImgBean,
		// while type "0" with id 5 comes back as a TextBean whose value is "[/face.5]".
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlSerializer serializer = factory.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);

		serializer.setOutput(writer);
		if (obj instanceof TextBean) {

			serializer.startTag(null, "text");
			serializer.attribute(null, "background", ((TextBean) obj).getBackground());
			serializer.attribute(null, "font", ((TextBean) obj).getFont());
			serializer.attribute(null, "size", ((TextBean) obj).getSize());
			serializer.text(((TextBean) obj).getValue());
			serializer.endTag(null, "text");

		} 
		if (obj instanceof ImgBean) {			
			
			serializer.startTag(null, "text");
			serializer.attribute(null, "background", "");
			serializer.attribute(null, "font", "");
			serializer.attribute(null, "size", "");

			serializer.startTag(null, "img");
			serializer.attribute(null, "id", ((ImgBean) obj).getId());
			serializer.attribute(null, "src", ((ImgBean) obj).getSrc());
			serializer.attribute(null, "type", ((ImgBean) obj).getType());
			serializer.attribute(null, "from", ((ImgBean) obj).getFrom());
			serializer.endTag(null, "img");
			serializer.endTag(null, "text");
		}
		if (obj instanceof AudioBean) {
			serializer.startTag(null, "audio");
			serializer.attribute(null, "id", ((AudioBean) obj).getId());
			serializer.attribute(null, "src", ((AudioBean) obj).getSrc());
			serializer.attribute(null, "time", ((AudioBean) obj).getTime());
			serializer.attribute(null, "from", ((AudioBean) obj).getFrom());

			serializer.endTag(null, "audio");
		}
		if (obj instanceof FileBean) {

			serializer.startTag(null, "file");
			serializer.attribute(null, "src", ((FileBean) obj).getSrc());
			serializer.attribute(null, "name", ((FileBean) obj).getName());
			serializer.attribute(null, "size", ((FileBean) obj).getSize());
			serializer.attribute(null, "id", ((FileBean) obj).getId());
			serializer.attribute(null, "from", ((FileBean) obj).getFrom());
			serializer.endTag(null, "file");

		} 
		serializer.endDocument();
		return writer.toString();
	}


	/**
	 * Same output as serializeNew for the four single-bean types, plus a branch for MixedBean,
	 * which writes its list as one text element with inline img children.
	 */
	public static String serializeNew4(Object obj) throws Exception{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlSerializer serializer = factory.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);

		if (obj instanceof TextBean) {

			serializer.startTag(null, "text");
			serializer.attribute(null, "background", ((TextBean) obj).getBackground());
			serializer.attribute(null, "font", ((TextBean) obj).getFont());
			serializer.attribute(null, "size", ((TextBean) obj).getSize());
			serializer.text(((TextBean) obj).getValue());
			serializer.endTag(null, "text");

		} 
		if (obj instanceof ImgBean) {			

			serializer.startTag(null, "text");

			serializer.attribute(null, "background", "");
			serializer.attribute(null, "font", "");
			serializer.attribute(null, "size", "");

			serializer.startTag(null, "img");
			serializer.attribute(null, "id", ((ImgBean) obj).getId());
			serializer.attribute(null, "src", ((ImgBean) obj).getSrc());
			serializer.attribute(null, "type", ((ImgBean) obj).getType());
			serializer.attribute(null, "from", ((ImgBean) obj).getFrom());
			serializer.endTag(null, "img");
			serializer.endTag(null, "text");




		}
		if (obj instanceof AudioBean) {
			serializer.startTag(null, "audio");
			serializer.attribute(null, "id", ((AudioBean) obj).getId());
			serializer.attribute(null, "src", ((AudioBean) obj).getSrc());
			serializer.attribute(null, "time", ((AudioBean) obj).getTime());
			serializer.attribute(null, "from", ((AudioBean) obj).getFrom());

			serializer.endTag(null, "audio");
		}
		if (obj instanceof FileBean) {

			serializer.startTag(null, "file");
			serializer.attribute(null, "src", ((FileBean) obj).getSrc());
			serializer.attribute(null, "name", ((FileBean) obj).getName());
			serializer.attribute(null, "size", ((FileBean) obj).getSize());
			serializer.attribute(null, "id", ((FileBean) obj).getId());
			serializer.attribute(null, "from", ((FileBean) obj).getFrom());
			serializer.endTag(null, "file");

		} 
		if (obj instanceof MixedBean) {

			serializer.startTag(null, "text");
			serializer.attribute(null, "background", "");
			serializer.attribute(null, "font", "");
			serializer.attribute(null, "size", "");
			// The list as XmlToMixedBeen gives it: text (emoji tokens inline) and pictures, in order.
			for (Object item : ((MixedBean) obj).getBeanList()) {
				// Only ImgBean items become elements; emoji tokens are strings, so they go out as
				// literal text such as "[/face.5]" rather than as type "0" img elements. The
				// serializer escapes text, and a null item is written as "null" by String.valueOf.
				if (item instanceof ImgBean) {
					serializer.startTag(null, "img");
					serializer.attribute(null, "id", ((ImgBean) item).getId());
					serializer.attribute(null, "src", ((ImgBean) item).getSrc());
					serializer.attribute(null, "type", ((ImgBean) item).getType());
					serializer.attribute(null, "from", ((ImgBean) item).getFrom());
					serializer.endTag(null, "img");
				} else {
					// Example: the list ["hi", ImgBean(type "1", id "9")] becomes text content
					// "hi" followed by an img element with id "9" inside the same text element.
					serializer.text(String.valueOf(item));
				}
			}
			serializer.endTag(null, "text");

		} 



		serializer.endDocument();
		return writer.toString();
	}

	/**
	 * 解析 TextBean，ImgBean，AudioBean，FileBean 4种类型的消息xml
	 * @param xmlString
	 * @return
	 * @throws Exception 
	 */

	public static Object XmlToBeenNew(String xmlString) throws Exception {


		// Can return null: parseNew catches its own parse errors and also returns null when no
		// text, img, audio or file element is found.
		InputStream is = StringToInput(xmlString);
		return parseNew(is);
	}
	
	/*
	 * 解析 <custom type=\"1\"/> 中的 type 属性
	 */
	public static String parseCustom(String xmlString) throws Exception {

		// Returns "" when no custom element exists. It returns null when the last custom element
		// has no type attribute, because getAttributeValue reports a missing attribute as null.
		InputStream is = StringToInput(xmlString);
		return parseCustomXml(is);


	}

	private static String parseCustomXml(InputStream is) throws Exception {
		String valueStr = "";
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(is, "UTF-8");
			int event = pullParser.getEventType();
			while(event!=XmlPullParser.END_DOCUMENT){
				switch(event){
				default:
					break;
				case XmlPullParser.START_TAG:					
					if (pullParser.getName().equals("custom")) {
						// Each custom element overwrites the value, so with several of them the
						// last one's type wins.
						valueStr = pullParser.getAttributeValue(null, "type");
					}            			
					break;				

				}
				event=pullParser.next();
			}	
			// The stream is closed only on the success path; after a parse error the value found
			// so far is returned without closing.
			is.close();
		} catch (Exception e1) {
			e1.printStackTrace();				
		}	
		return valueStr;
	}

	/**
	 * 解析图文混排消息
	 * @param xmlString
	 * @return
	 * @throws Exception
	 */
	public static Object XmlToMixedBeen(String xmlString) throws Exception {
		// Can return a TextBean, an ImgBean, an AudioBean, a FileBean, an ArrayList of pieces, or
		// null, so callers must check the type of the result.
		InputStream is = StringToInput(xmlString);
		return parseNew4(is);
	}




	/**
	 * 解析单条消息，返回 TextBean、ImgBean、AudioBean 或 FileBean
	 * @param is
	 * @return
	 */
	private static Object parseNew(InputStream is) throws Exception {
		// Keeps the latest bean of each kind while parsing and decides at END_DOCUMENT which one
		// is the message. Two flags drive that choice: hasEmoji marks an emoji inside text, and
		// hasText, despite its name, marks a picture inside text.
		TextBean tBean = null;
		ImgBean iBean = null;
		AudioBean aBean = null;
		FileBean fBean = null;
		boolean hasEmoji = false;
		boolean hasText = false;
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(is, "UTF-8");
			int event = pullParser.getEventType();
			// Collects every TEXT event together with the emoji tokens, in document order; the
			// END_TAG for text copies the whole buffer into the TextBean.
			StringBuffer bf = new StringBuffer();
			while(event!=XmlPullParser.END_DOCUMENT){
				switch(event){
				default:
					break;
				case XmlPullParser.START_TAG:
					String tag = pullParser.getName();
					if (tag.equals("text")) {
						tBean = new TextBean();														
						tBean.setBackground(pullParser.getAttributeValue(null, "background"));
						tBean.setFont(pullParser.getAttributeValue(null, "font"));
						tBean.setSize(pullParser.getAttributeValue(null, "size"));


					}else if (tag.equals("img")) {

						// tBean is null only when no text start tag has come earlier in the
						// document, so an img there becomes a standalone ImgBean whatever its
						// type.
						if (tBean==null) {
							iBean = new ImgBean();
							iBean.setId(pullParser.getAttributeValue(null, "id"));
							iBean.setSrc(pullParser.getAttributeValue(null, "src"));
							iBean.setType(pullParser.getAttributeValue(null, "type"));
							iBean.setFrom(pullParser.getAttributeValue(null, "from"));
						} else {

							// Inside text, type "0" is an emoji and becomes an inline token, and
							// type "1" is a picture and replaces iBean. An img with any other type
							// inside text is ignored.
							if ("0".equals(pullParser.getAttributeValue(null, "type"))) {//表情包
								hasEmoji = true;
								String idStr = pullParser.getAttributeValue(null, "id");
								// With id "12" the token is "[/face.12]", appended where the emoji
								// sat among the surrounding text.
								String emijiStr = "[/face."+idStr+"]";
								bf.append(emijiStr);
							} else if ("1".equals(pullParser.getAttributeValue(null, "type"))) {//图片
								hasText = true;
								iBean = new ImgBean();
								iBean.setId(pullParser.getAttributeValue(null, "id"));
								iBean.setSrc(pullParser.getAttributeValue(null, "src"));
								iBean.setType(pullParser.getAttributeValue(null, "type"));
								iBean.setFrom(pullParser.getAttributeValue(null, "from"));
							}


						}					
					} else if (tag.equals("audio")) {
						aBean = new AudioBean();
						aBean.setSrc(pullParser.getAttributeValue(null, "src"));
						aBean.setFrom(pullParser.getAttributeValue(null, "from"));
						aBean.setId(pullParser.getAttributeValue(null, "id"));
						aBean.setTime(pullParser.getAttributeValue(null, "time"));            			
					} else if (tag.equals("file")) {
						fBean = new FileBean();
						fBean.setSrc(pullParser.getAttributeValue(null, "src"));            			
						fBean.setName(pullParser.getAttributeValue(null, "name"));
						fBean.setSize(pullParser.getAttributeValue(null, "size"));
						fBean.setId(pullParser.getAttributeValue(null, "id"));
						fBean.setFrom(pullParser.getAttributeValue(null, "from"));
					}
					break;
				case XmlPullParser.TEXT:
					bf.append(pullParser.getText());
					break;
				case XmlPullParser.END_TAG:
					String pname = pullParser.getName();
					if (pname.equals("text")) {     
						tBean.setValue(bf.toString()); 
					} 
					break;
				}

				event=pullParser.next();
			}
			is.close();
			// && binds tighter than ||, so this reads (tBean!=null && !hasText) || hasEmoji.
			// hasEmoji is set only once tBean exists, so it can never return null here. Example:
			// text "hi" plus an emoji with id 5 returns a TextBean "hi[/face.5]"; text "hi" plus a
			// type "1" picture and no emoji returns the ImgBean, and the text is dropped.
			if (tBean!=null && !hasText || hasEmoji) {
				return tBean;				
			} else {
				// Fallback order is image, then audio, then file. Each start tag of a kind
				// replaces the earlier bean, so the last element of that kind wins.
				if (iBean!=null) {
					return iBean;
				} else if (aBean != null) {
					return aBean;
				} else if (fBean != null) {
					return fBean;
				} 
			}
		} catch (Exception e1) {
			// Parse errors are printed and not rethrown; execution falls through to the null
			// return below.
			e1.printStackTrace();

		}		
		return null;
	}
	
 
	/**
	 * 解析消息，图文混排时返回由文本、表情和 ImgBean 组成的列表
	 * @param is
	 * @return
	 * @throws Exception
	 */

	private static Object parseNew4(InputStream is) throws Exception {
		// Parses like parseNew, but also records the content in document order in arrayList: text
		// pieces as strings, emoji tokens as "[/face.id]" strings and type "1" pictures as
		// ImgBeans. The list is returned only when a picture sat inside text and no standalone
		// image, audio or file was found.
		TextBean tBean = null;
		ImgBean iBean = null;
		AudioBean aBean = null;
		FileBean fBean = null;
		boolean hasText = false;
		ArrayList<Object> arrayList = null;

		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(is, "UTF-8");
			int event = pullParser.getEventType();
			// Receives the same inline emoji tokens as in parseNew, so the TextBean value matches
			// what parseNew would produce.
			StringBuffer bf = new StringBuffer();
			while(event!=XmlPullParser.END_DOCUMENT){
				switch(event){
				default:
					break;
				case XmlPullParser.START_TAG:
					String tag = pullParser.getName();
					if (tag.equals("text")) {
						tBean = new TextBean();														
						tBean.setBackground(pullParser.getAttributeValue(null, "background"));
						tBean.setFont(pullParser.getAttributeValue(null, "font"));
						tBean.setSize(pullParser.getAttributeValue(null, "size"));


					}else if (tag.equals("img")) {

						if (tBean==null) {
							iBean = new ImgBean();
							iBean.setId(pullParser.getAttributeValue(null, "id"));
							iBean.setSrc(pullParser.getAttributeValue(null, "src"));
							iBean.setType(pullParser.getAttributeValue(null, "type"));
							iBean.setFrom(pullParser.getAttributeValue(null, "from"));
						} else {

							if ("0".equals(pullParser.getAttributeValue(null, "type"))) {//表情包

								String idStr = pullParser.getAttributeValue(null, "id");
								String emijiStr = "[/face."+idStr+"]";
								if (arrayList==null) {
									arrayList = new ArrayList<Object>();
								}
								// Emoji tokens go into both the list and bf, so a TextBean
								// returned by this method carries them inline in its text.
								bf.append(emijiStr);
								arrayList.add(emijiStr);
							} else if ("1".equals(pullParser.getAttributeValue(null, "type"))) {//图片
								// Here the picture goes only into the list and never into iBean,
								// which is why the return logic below needs the separate hasText
								// check.
								hasText = true;
								if (arrayList==null) {
									arrayList = new ArrayList<Object>();
								}
								ImgBean imgItem = new ImgBean();
								imgItem.setId(pullParser.getAttributeValue(null, "id"));
								imgItem.setSrc(pullParser.getAttributeValue(null, "src"));
								imgItem.setType(pullParser.getAttributeValue(null, "type"));
								imgItem.setFrom(pullParser.getAttributeValue(null, "from"));
								arrayList.add(imgItem);
							}


						}					
					} else if (tag.equals("audio")) {
						aBean = new AudioBean();
						aBean.setSrc(pullParser.getAttributeValue(null, "src"));
						aBean.setFrom(pullParser.getAttributeValue(null, "from"));
						aBean.setId(pullParser.getAttributeValue(null, "id"));
						aBean.setTime(pullParser.getAttributeValue(null, "time"));            			
					} else if (tag.equals("file")) {
						fBean = new FileBean();
						fBean.setSrc(pullParser.getAttributeValue(null, "src"));            			
						fBean.setName(pullParser.getAttributeValue(null, "name"));
						fBean.setSize(pullParser.getAttributeValue(null, "size"));
						fBean.setId(pullParser.getAttributeValue(null, "id"));
						fBean.setFrom(pullParser.getAttributeValue(null, "from"));
					}
					break;
				case XmlPullParser.TEXT:
					
					bf.append(pullParser.getText());//文本+标签
					
					if (arrayList==null) {
						arrayList = new ArrayList<Object>();
					}
					// Each TEXT event is its own entry, so text split around an emoji stays as
					// separate strings on either side of the token.
					arrayList.add(pullParser.getText());
					break;
				case XmlPullParser.END_TAG:
					String pname = pullParser.getName();
					if (pname.equals("text")) {     
						tBean.setValue(bf.toString()); 
					} 
					break;
				}

				event=pullParser.next();
			}
			is.close();
			// Without an hasEmoji term, text with emoji but no picture still returns the TextBean.
			// Example: "hi", an emoji with id 5, "there" and a type "1" picture with id 9 give
			// hasText true, so the list ["hi", "[/face.5]", "there", ImgBean(9)] is returned.
			if (tBean!=null && !hasText) {
				return tBean;				
			} else {
				if (iBean!=null) {
					return iBean;
				} else if (aBean != null) {
					return aBean;
				} else if (fBean != null) {
					return fBean;
				} else if (hasText) {
					return arrayList;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();

		}		
		// Reached when nothing recognizable was found or parsing failed.
		return null;



		
	}



	/**
	 * Fills one MSG object from the document; each recognized element sets its field and the
	 * message type: 1 for text, 2 for img, 3 for file and 4 for audio. When several appear, the
	 * last element decides msgType.
	 */
	private static MSG parse(InputStream is) throws Exception  {
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(is, "UTF-8");
			// The first event is START_DOCUMENT, so the loop creates msg before any START_TAG can
			// use it.
			int event = pullParser.getEventType();
			MSG msg = null;
			TextBean tBean = null;
			while(event!=XmlPullParser.END_DOCUMENT){
				switch(event){
				case XmlPullParser.START_DOCUMENT:
					msg = new MSG();
					break;
				default:
					break;

				case XmlPullParser.START_TAG:
					String tag = pullParser.getName();
					System.out.println("tag:" + tag);
					if (tag.equals("text")) {
						tBean = new TextBean();														
						tBean.setBackground(pullParser.getAttributeValue(null, "background"));
						tBean.setFont(pullParser.getAttributeValue(null, "font"));
						tBean.setSize(pullParser.getAttributeValue(null, "size"));
						// nextText reads the element's text and leaves the parser on its END_TAG.
						// It throws if the text element holds a child tag such as img, and that
						// failure ends the whole parse.
						tBean.setValue(pullParser.nextText());
						msg.settText(tBean);
						msg.setMsgType(1);
						tBean = null;
					}else if (tag.equals("img")) {
						ImgBean iBean = new ImgBean();
						iBean.setId(pullParser.getAttributeValue(null, "id"));
						iBean.setSrc(pullParser.getAttributeValue(null, "src"));
						iBean.setType(pullParser.getAttributeValue(null, "type"));
						iBean.setFrom(pullParser.getAttributeValue(null, "from"));
						msg.setiImg(iBean);
						msg.setMsgType(2);
						System.out.println("IMG:" + iBean.toString());
					} else if (tag.equals("audio")) {
						AudioBean aBean = new AudioBean();
						aBean.setSrc(pullParser.getAttributeValue(null, "src"));
						aBean.setFrom(pullParser.getAttributeValue(null, "from"));
						aBean.setId(pullParser.getAttributeValue(null, "id"));
						aBean.setTime(pullParser.getAttributeValue(null, "time"));
						msg.setaAudio(aBean);
						msg.setMsgType(4);
						System.out.println("AUDIO:" + aBean.toString());
					} else if (tag.equals("file")) {
						FileBean fBean = new FileBean();
						fBean.setSrc(pullParser.getAttributeValue(null, "src"));            			
						fBean.setName(pullParser.getAttributeValue(null, "name"));
						fBean.setSize(pullParser.getAttributeValue(null, "size"));
						fBean.setId(pullParser.getAttributeValue(null, "id"));
						fBean.setFrom(pullParser.getAttributeValue(null, "from"));
						msg.setfFile(fBean);
						msg.setMsgType(3);
						System.out.println("FILE:" + fBean.toString());

					}


					break;
				case XmlPullParser.END_TAG:
					if (pullParser.getName().equals("text")) {     
						msg.settText(tBean); 
						System.out.println("TEXT:" + tBean.toString());
						tBean = null;
					} 

					break;

				}
				event=pullParser.next();
			}			
			is.close();
			return msg;
		} catch (Exception e) {
			// The rethrown exception is caught at once by the inner catch, so failures are printed
			// and turned into the null return below rather than leaving this method.
			try {
				throw(e);
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}


		return null;

	}

	/**
	 * Writes an XML declaration and a MSG root, then one child for each non-null part of the MSG.
	 * The file element carries only src, name and size.
	 */
	public static String serialize(MSG msgXml) throws Exception{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlSerializer serializer = factory.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "MSG");		
		if (msgXml.gettText()!=null) {

			serializer.startTag(null, "text");
			serializer.attribute(null, "background", msgXml.gettText().getBackground());
			serializer.attribute(null, "font", msgXml.gettText().getFont());
			serializer.attribute(null, "size", msgXml.gettText().getSize());
			serializer.text(msgXml.gettText().getValue());
			serializer.endTag(null, "text");

		} 
		if (msgXml.getiImg()!=null) {			

			serializer.startTag(null, "img");
			serializer.attribute(null, "id", msgXml.getiImg().getId());
			serializer.attribute(null, "src", msgXml.getiImg().getSrc());
			serializer.attribute(null, "type", msgXml.getiImg().getType());
			serializer.attribute(null, "from", msgXml.getiImg().getFrom());
			serializer.endTag(null, "img");
		}
		if (msgXml.getaAudio()!=null) {
			serializer.startTag(null, "audio");
			serializer.attribute(null, "src", msgXml.getaAudio().getSrc());
			serializer.attribute(null, "from", msgXml.getaAudio().getFrom());
			serializer.attribute(null, "id", msgXml.getaAudio().getId());
			serializer.attribute(null, "time", msgXml.getaAudio().getTime());

			serializer.endTag(null, "audio");
		}
		if (msgXml.getfFile()!=null) {

			serializer.startTag(null, "file");
			serializer.attribute(null, "src", msgXml.getfFile().getSrc());
			serializer.attribute(null, "name", msgXml.getfFile().getName());
			serializer.attribute(null, "size", msgXml.getfFile().getSize());
			serializer.endTag(null, "file");

		} 
		serializer.endTag(null, "MSG");
		serializer.endDocument();
		return writer.toString();
	}

	/**
	 * 将消息列表序列化为xml
	 * @param opened
	 * @return
	 * @throws Exception
	 */

	public static <T> String serializer(List<MessageBean> opened) throws Exception {
		// Wraps the list in a CONTENT root with encode="0" and writes one MSG element per bean,
		// with child elements in a fixed order. An empty list gives a CONTENT element with no MSG
		// children.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlSerializer serializer = factory.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "CONTENT");
		serializer.attribute(null, "encode","0");
		for (int i=0;  i < opened.size(); i++) {

			MessageBean messageBean = opened.get(i);
			serializer.startTag(null, "MSG");
			//msgid
			serializer.startTag(null, "msgid");
			serializer.text(messageBean.getMsgid());
			serializer.endTag(null, "msgid");

			//groupid
			serializer.startTag(null, "groupid");
			serializer.text(messageBean.getGroupid());
			serializer.endTag(null, "groupid");

			//discussid
			serializer.startTag(null, "discussid");
			serializer.text(messageBean.getDiscussid());
			serializer.endTag(null, "discussid");

			//sendtime
			serializer.startTag(null, "sendtime");
			serializer.text(messageBean.getSendtime());
			serializer.endTag(null, "sendtime");
			//msgbody
			serializer.startTag(null, "msgbody");
			//base64 解码，取 text 标签中的内容
			String text = messageBean.getMsgbody();
			// android.util.Base64 throws IllegalArgumentException on malformed input, which aborts
			// the whole list. The decoded bytes are turned into a String with the platform default
			// charset.
			String decodetext = new String(Base64.decode(text, Base64.DEFAULT));
			// Takes the text of the body's text element, parsed, so that characters the body holds
			// as &#N; references come out as themselves. For example, a body decoding to
			// <text font="a">hello</text> yields "hello". Any other body is written as the decoded
			// xml itself.
			Object bodyBean = XmlToBeenNew(decodetext);
			// Any non-TextBean result, including null, keeps the full decoded XML; the serializer
			// escapes it as text, so it stays one text node inside msgbody.
			String substringMsgBody = (bodyBean instanceof TextBean) ? ((TextBean) bodyBean).getValue() : decodetext;
			serializer.text(substringMsgBody);

			serializer.endTag(null, "msgbody");
			//msgtype
			serializer.startTag(null, "msgtype");
			serializer.text(messageBean.getMsgtype());		
			serializer.endTag(null, "msgtype");
			//msgscope
			serializer.startTag(null, "msgscope");
			serializer.text(messageBean.getMsgscope());		
			serializer.endTag(null, "msgscope");
			//ismymsg
			serializer.startTag(null, "ismymsg");
			serializer.text(messageBean.getIsmymsg());
			serializer.endTag(null, "ismymsg");
			//mymsg
			serializer.startTag(null, "mymsg");
			serializer.text(messageBean.getMymsg());
			serializer.endTag(null, "mymsg");
			//targetid
			serializer.startTag(null, "targetid");
			serializer.text(messageBean.getTargetid());
			serializer.endTag(null, "targetid");
			//read
			serializer.startTag(null, "read");
			serializer.text(messageBean.getRead());
			serializer.endTag(null, "read");

			serializer.endTag(null, "MSG");
		}
		serializer.endTag(null, "CONTENT");
		serializer.endDocument();
		return writer.toString();
	}

	public static MSG XmlToBeen(String xmlString) throws Exception {

		// Unlike XmlToBeenNew and XmlToMixedBeen, a failed parse here reaches the caller as an
		// exception instead of a null result.
		InputStream is = StringToInput(xmlString);
		MSG msg = parse(is);
		// A MSG from this method keeps any FileBean that was parsed.
		if (msg == null) {
			throw new Exception("Unable to parse message xml");
		}
		return msg;


	}
	






}
