/*
 * Loads a dimens XML file into a map from each dimen element's first attribute value to its text,
 * using a pull parser and lowercase tag names. A later duplicate key replaces the earlier one. On
 * an exception the stack trace is printed and the entries read so far are returned. The stream is
 * closed in finally.
 */
package cn.com.elneza.mobile.platform.engine.script.parser;

import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <pre>
 * dimens资源解析器
 * </pre>
 */
public class DimensScriptParser {

	/**
	 *资源文件的读取加载
	 * @param file 资源文件
	 */
	public static Map<String, String> getDimensResources(File file) {

		FileInputStream fileInputStream = null;
		Map<String, String> dimensMap = new HashMap<String, String>();
		try {
			fileInputStream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(fileInputStream, "utf-8");
			int eventType = parser.getEventType();
			String tx;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					tx = parser.getName();
					tx = ModelUtils.hasLength(tx) ? tx.toLowerCase() : tx;
					// 获取元素 dimen 时保存其key-value
					if (tx.equals("dimen")) {
						// The key is taken from the first attribute by position, not by name, and
						// nextText leaves the parser on the dimen end tag.
						dimensMap
								.put(parser.getAttributeValue(0), parser.nextText());
					}

				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return dimensMap;
	}
}
