package cn.com.elneza.mobile.platform.engine.script.method.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds request parameters and an optional format tag per parameter, both in LinkedHashMaps, so
 * iteration follows the order in which keys were first added.
 */
public class Params implements Serializable {

	private Map<String, String> params = new LinkedHashMap<String, String>();

	private Map<String,FormatType> formatMap = new LinkedHashMap<String, Params.FormatType>();
	
	/**
	 * 参数格式类型
	 */
	public static enum FormatType {

		/**
		 * 默认类型，不格式化处理
		 */
		defaultFormat,

		/**
		 * 手机号格式
		 */
		phone,

		/**
		 * 银行卡号格式
		 */
		bankCard,
		
		safePhone,

		time1,
		
		/**
		 * MD5加密
		 */
		MD5;

		/**
		 * A missing or unknown name falls back to defaultFormat; the exception is swallowed
		 * without logging.
		 */
		static public FormatType convertStringToFormatType(String format) {
			FormatType type = defaultFormat;
			try {
				type = FormatType.valueOf(format);
			} catch (Exception e) {
			}

			return type;
		}

	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * Re-adding a key replaces its value but keeps its original position.
	 */
	public void setParams(String key, String value) {
		params.put(key, value);
	}

	public void setFormatForParam(String key, FormatType format) {
		formatMap.put(key, format);
	}

	public Map<String, FormatType> getParamFormatMap() {
		return formatMap;
	}

	public FormatType getParamFormat(String key) {
		// Keys that were never given a format read as defaultFormat rather than null.
		return formatMap.get(key) == null ? FormatType.defaultFormat : formatMap.get(key);
	}
}
