/*
 * Pulls the text of the first element whose tag name matches, ignoring case, out of an XML string.
 * It walks the document with an Android XmlPullParser.
 */
package com.privetix.lovedating.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml工具类
 *
 */
public class XMLUtil {
	/**
	 * 获得XML某标签的值
	 * @param xmlStr
	 * @param tag
	 * @return
	 */
	public static String getElementContent(String xmlStr, String tag) {
		String result = null;
		// Returns "" when either argument is null. When the tag never appears, or parsing throws,
		// result stays null.
		if (null != xmlStr && null != tag) {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例  
			InputStream inStream = new ByteArrayInputStream(xmlStr.getBytes());
			try {
				parser.setInput(inStream, "UTF-8"); // 设置输入流 并指明编码方式  

				int eventType = parser.getEventType();  
				new ArrayList<>();  
				while (eventType != XmlPullParser.END_DOCUMENT) {  
					switch (eventType) {  
					case XmlPullParser.START_DOCUMENT:  
						System.out.print("START====================");  
						break;  
					  
					case XmlPullParser.START_TAG:  

						String tagName = parser.getName();
						// Stops at the first matching start tag anywhere in the document, at any
						// depth. nextText returns its text content.
						if (tag.equalsIgnoreCase(tagName)) {
							return parser.nextText();
						}
					  
						break;  
					  
					case XmlPullParser.END_TAG:  
						System.out.print("END====================");  
						break;  
					}  
					// 调用next方法, 如果不调用, 就一直是开始标签, 陷入死循环  
					eventType = parser.next();
				}
				inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			result = "";
		}
		
		
		return result;
	}
}
