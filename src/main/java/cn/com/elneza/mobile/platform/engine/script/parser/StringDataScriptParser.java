/*
 * Reads a string-resource XML file into a map from key to text. A single pull-parser loop visits
 * each start tag, and only elements named string (matched without regard to case) add entries. Any
 * parse or I/O error is printed and the entries collected up to that point are returned.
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

public class StringDataScriptParser {
	public static Map<String, String> getStringResources(File file){
		Map<String, String> resultMap=new HashMap<String, String>();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(fis, "utf-8");
			int eventType = xmlPullParser.getEventType();
			do {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag=xmlPullParser.getName();
					if(ModelUtils.hasLength(tag)){
						tag=tag.toLowerCase();
					}
					// The key is the element's first attribute, whatever its name. nextText reads
					// the element's text and moves to its end tag, so a later element with the
					// same key overwrites the earlier text.
					if(tag.equals("string")){
						String tmpKey=xmlPullParser.getAttributeValue(0);
						String tmpText=xmlPullParser.nextText();
						resultMap.put(tmpKey, tmpText);
					}
					break;
				}
				eventType = xmlPullParser.next();
			} while (eventType != XmlPullParser.END_DOCUMENT);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultMap;
	}
}
