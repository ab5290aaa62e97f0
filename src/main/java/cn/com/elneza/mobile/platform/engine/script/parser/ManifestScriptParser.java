/*
 * Reads an app's manifest XML into an AppInfo. A pull parser walks every event, and each start tag
 * whose name matches a known field has its text read with nextText and stored through the matching
 * setter. Matching ignores nesting, so a tag is recognised at any depth; unknown tags are skipped,
 * and a repeated tag leaves its last value. Errors are only logged, so the caller gets an AppInfo
 * with the given appid set plus whatever fields were read before the failure.
 */
package cn.com.elneza.mobile.platform.engine.script.parser;

import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ManifestScriptParser {

    /**
     * 通过解析方式获取应用信息
     */
    public static AppInfo getAppInfoByParser(File file, String appid) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(appid);
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // Passing "utf-8" fixes the input encoding instead of letting the parser detect it.
            parser.setInput(in, "utf-8");
            int type = parser.getEventType();
            // A do-while fits because the first event is START_DOCUMENT, which matches no branch
            // before next() is called.
            do {
                if (type == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    if (nodeName.equals("name")) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag. An element with child tags makes it throw, which ends parsing with
                        // the fields read so far.
                        appInfo.setAppName(parser.nextText());
                    } else if (nodeName.equals("icon")) {
                        appInfo.setIcon(parser.nextText());
                    } else if (nodeName.equals("version")) {
                        appInfo.setVersion(parser.nextText());
                    } else if (nodeName.equals("versionCode")) {
                        appInfo.setVersionCode(ModelUtils.StringConverToInt(parser.nextText()));
                    } else if (nodeName.equals("channelId")) {
                        appInfo.setChannelId(parser.nextText());
                    } else if (nodeName.equals("eopURI")) {
                        appInfo.setEopURI(parser.nextText());
                    } else if (nodeName.equals("encryptKey")) {
                        appInfo.setEncryptKey(parser.nextText());
                    } else if (nodeName.equals("partner_id")) {
                        appInfo.setPartner_id(parser.nextText());
                    } else if (nodeName.equals("biz_id")) {
                        appInfo.setBiz_id(parser.nextText());
                    } else if (nodeName.equals("operatorId")) {
                        appInfo.setOperatorId(parser.nextText());
                    } else if (nodeName.equals("diVersion")) {
                        appInfo.setDiVersion(parser.nextText());
                    } else if (nodeName.equals("isChargeOrder")) {
                        String valueString = parser.nextText();
                        // Empty text gives false here and CellLayoutType.script for appType. An
                        // empty showTitle skips its setter, leaving AppInfo's own default.
                        if (ModelUtils.hasLength(valueString)) {
                            appInfo.setChargeOrder(ModelUtils.StringConverToBoolean(valueString));
                        } else {
                            appInfo.setChargeOrder(false);
                        }
                    } else if (nodeName.equals("appType")) {
                        String valueString = parser.nextText();
                        if (ModelUtils.hasLength(valueString)) {
                            appInfo.setAppType(CellLayout.CellLayoutType.stringConvertCellType(valueString));
                        } else {
                            appInfo.setAppType(CellLayout.CellLayoutType.script);
                        }
                    } else if (nodeName.equals("showTitle")) {
                        String valueString = parser.nextText();
                        if(ModelUtils.hasLength(valueString)){
                            appInfo.setShowTop(ModelUtils.StringConverToBoolean(valueString));
                        }
                    } else if (nodeName.equals("homePage")) {
                        String valueString = parser.nextText();
                        // The page, url, merchant, key and desc values are stored as read, empty
                        // strings included.
                        appInfo.setHomePage(valueString);
                    } else if (nodeName.equals("payPage")) {
                        String valueString = parser.nextText();
                        appInfo.setPayPage(valueString);
                    } else if (nodeName.equals("orderPage")) {
                        String valueString = parser.nextText();
                        appInfo.setOrderPage(valueString);
                    } else if (nodeName.equals("resultPage")) {
                        String valueString = parser.nextText();
                        appInfo.setResultPage(valueString);
                    } else if (nodeName.equals("locat_activity")) {
                        String valueString = parser.nextText();
                        appInfo.setLocalActivity(valueString);
                    } else if (nodeName.equals("url")) {
                        String valueString = parser.nextText();
                        appInfo.setUrl(valueString);
                    } else if (nodeName.equals("merchantid")) {
                        String valueString = parser.nextText();
                        appInfo.setMerchantid(valueString);
                    } else if (nodeName.equals("key")) {
                        String valueString = parser.nextText();
                        appInfo.setKey(valueString);
                    } else if (nodeName.equals("desc")) {
                        String valueString = parser.nextText();
                        appInfo.setDesc(valueString);
                    }
                }
                // After nextText the parser sits on the end tag, so next() moves past that
                // element.
                type = parser.next();
            } while (type != XmlPullParser.END_DOCUMENT);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether parsing succeeded or not. If opening the file failed,
            // in is still null and the close is skipped.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return appInfo;
    }

}
