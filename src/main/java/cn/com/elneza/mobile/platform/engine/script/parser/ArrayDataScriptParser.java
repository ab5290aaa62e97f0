/*
 * Reads an XML resource file with a pull parser and maps each string-map element's name to an
 * ArrayResources holding its item children. A string-map start tag opens a new ArrayResources,
 * each item start tag adds an ArrayItem to it, and the matching end tag files it under its name.
 * Items therefore belong to the nearest open string-map. Tag names are compared in lowercase. An
 * exception is printed and ends parsing, and the map collected so far is returned.
 */
package cn.com.elneza.mobile.platform.engine.script.parser;

import cn.com.elneza.mobile.platform.engine.script.bean.ArrayItem;
import cn.com.elneza.mobile.platform.engine.script.bean.ArrayResources;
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
 * 数组资源解析器
 * </pre>
 */
public class ArrayDataScriptParser {

	/**
	 * 处理数组资源 例：{ id:ArrayResources{ item:ArrayItem{value,text}, item:ArrayItem{value,text} } }
	 * 
	 * @param file 资源文件
	 */
	public static Map<String, ArrayResources> scriptResources(File file) {
		Map<String, ArrayResources> appResources = new HashMap<String, ArrayResources>();
		FileInputStream fileInputStream = null;
		ArrayResources arrayResources = null;
		String nodeName;

		try {
			fileInputStream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(fileInputStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					nodeName = parser.getName();
					nodeName = ModelUtils.hasLength(nodeName) ? nodeName
							.toLowerCase() : nodeName;
					if (nodeName.equals("string-map")) {
						arrayResources = new ArrayResources();
						// 获取 name
						arrayResources.setName(parser.getAttributeValue(0));
					} else if (nodeName.equals("item")) {
						ArrayItem item = new ArrayItem();
						// 获取 value 属性，包括其他扩展字段
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							String value = parser.getAttributeValue(i);
							if (parser.getAttributeName(i).equals("value")) {
								item.setValue(value);
							} else if (parser.getAttributeName(i).equals(
									"subItem")) {
								item.setSubResources(value);
							}
						}
						// nextText consumes the item's text and leaves the parser on the item's
						// end tag, which the following next() steps past.
						item.setText(parser.nextText());
						arrayResources.setItem(item);
					}
				}
				// 节点结束时 判断当前节点为string-map 则保存资源
				else if (eventType == XmlPullParser.END_TAG) {

					nodeName = parser.getName();
					nodeName = ModelUtils.hasLength(nodeName) ? nodeName
							.toLowerCase() : nodeName;
					if (nodeName.equals("string-map")) {
						// If two string-map elements share a name, only the later one is kept.
						appResources.put(arrayResources.getName(),
								arrayResources);
						arrayResources = null;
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
		return appResources;
	}
}
