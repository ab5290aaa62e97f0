/*
 * Turns a flat XML response into a map from element name to text, adding the recharge URL and its
 * query parameters as extra keys. parste trims trailing text, cuts the payurl content out by
 * string search and merges its query pairs through parstePayUrl. It then runs an XmlPullParser
 * over the rest. The map lives in a field, so one instance keeps adding to and returning the same
 * map across calls.
 */
package cn.brivavex.e.store.business;

import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * xml解析
 */
public class XmlPullHandler {
    /**
     * Created lazily and never cleared, so keys from an earlier parste call remain in later
     * results.
     */
    private HashMap<String, String> result;

    public HashMap<String, String> parste(String xmlStr) {
        if (Utils.isEmpty(xmlStr)) return null;
        //去除尾部可能的非法字符,导致XmlParse解析错误
        //如：<payurl></payurl><>,去除尾巴部的<>符号
        int t = xmlStr.lastIndexOf(">");
        // Drops anything after the last ">", so "<a>1</a>xy" becomes "<a>1</a>".
        if(t > 0 ){
            xmlStr = xmlStr.substring(0, t+1);
        }
        // The payurl text is cut out before parsing because a raw "&" in its query is not valid
        // XML. It is only cut out when both "<payurl>" and "</payurl>" are present in order.
        if (xmlStr.contains("payurl")) {
            if (result == null) result = new HashMap<String, String>();
            int end = xmlStr.lastIndexOf("</payurl>");
            int start = xmlStr.indexOf("<payurl>");
            if (start >= 0 && end >= start + "<payurl>".length()) {
                String payUrl = xmlStr.substring(start + "<payurl>".length(), end);
                result.put("payurl", payUrl);
                // Query pairs share the map with element texts, so a later element with the same
                // name, such as orderPrice, overwrites the query value.
                parstePayUrl(result, payUrl);
                // Removing the URL text leaves an empty payurl element for the parser.
                xmlStr = xmlStr.replace(payUrl, "");
            }
        }
        try {
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xppf.newPullParser();
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
            xmlPullParser.setInput(is, "UTF-8");
            int event = xmlPullParser.getEventType();//产生第一个事件
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        if (result == null)
                            result = new HashMap<String, String>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        // response and payurl are passed over, so the stored URL is not replaced
                        // by the emptied element's text.
                        if ("response".equals(name) || "payurl".equals(name)) {
                        } else {
                            // nextText needs an element that holds only text. One with child
                            // elements throws, and the catch then returns what was collected so
                            // far.
                            String temp = xmlPullParser.nextText();
                            result.put(name, temp);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void parstePayUrl(HashMap<String, String> result, String payUrl) {
        try {
            if (payUrl.contains("?")) {
                String lxgameurl = payUrl.substring(payUrl.indexOf("?") + 1, payUrl.length());
                String[] s = lxgameurl.split("&");
                for (int i = 0; i < s.length; i++) {
                    String snum = s[i];
                    if (snum.contains("=")) {
                        result.put(snum.split("=", -1)[0], snum.split("=", -1)[1]);
                    }
                }
            }
        } catch (Exception e) {
            return;
        }
    }
}
