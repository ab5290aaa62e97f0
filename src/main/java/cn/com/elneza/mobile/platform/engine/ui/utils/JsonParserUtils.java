/*
 * Turns the server's app-list JSON into a ResultList. Gson builds a list of AppsMenusBean from the
 * array, and each entry is added to the ResultList in array order. Everything goes through the
 * shared singleton's single Gson instance.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import cn.com.elneza.mobile.platform.engine.ui.bean.AppsMenusBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 服务端 JSON 解析
 */
public class JsonParserUtils {

    private static JsonParserUtils instance;

    private Gson gson = new Gson();

    public static synchronized JsonParserUtils getInstance() {
        if (instance == null) {
            instance = new JsonParserUtils();
        }
        return instance;
    }

    private JsonParserUtils() {
    }

    /**
     * 应用列表：JSON 数组，每项含 appid、name、icon、uri、version、status、sort 等；空串得空列表
     */
    public ResultList parserAppsMenus(String json) {
        ResultList resultList = new ResultList();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // AppsMenusBean objects instead of maps. Malformed JSON makes Gson throw out of this
        // method.
        List<AppsMenusBean> apps = gson.fromJson(json, new TypeToken<List<AppsMenusBean>>() {
        }.getType());
        // Gson gives null for empty input, so that case leaves the result empty.
        if (apps != null) {
            for (AppsMenusBean app : apps) {
                resultList.setResult(app);
            }
        }
        return resultList;
    }
}
