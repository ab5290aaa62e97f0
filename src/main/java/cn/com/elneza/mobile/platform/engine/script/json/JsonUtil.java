/*
 * Two static wrappers around Gson, each of which builds a fresh Gson instance per call.
 */
package cn.com.elneza.mobile.platform.engine.script.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Maps JSON text onto beans with Gson.
 */
public class JsonUtil {

	public static <T> T jsonToBean(String json, Class<T> cls) throws JSONException {
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			// Rewraps Gson's unchecked syntax error as the checked org.json exception, keeping
			// only its message.
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * @param type the list type, e.g. new TypeToken<List<Province>>() {}.getType()
	 */
	public static List<?> jsonToList(String json, Type type) {
		// Syntax errors here are not wrapped and surface as Gson's unchecked JsonSyntaxException.
		return new Gson().fromJson(json, type);
	}
}
