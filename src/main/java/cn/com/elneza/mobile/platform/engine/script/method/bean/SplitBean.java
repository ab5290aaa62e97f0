/*
 * Splits a stored query-style string into name/value pairs. toBean reads the chart, target and
 * value attributes. splitString then fetches the string named by value for the current appid,
 * splits it, and stores the resulting map under target.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

/**
 * <pre>
 * 分割字符串请求
 * <split chart="&" target="request" value="servicedata"/>
 * 
 *  存储在request中的值{
 * 	parameter1:value1,
 * 	parameter2:value2,
 *  parameterN:valueN
 *  }
 * </pre>
 */
public class SplitBean extends BaseBean {

	private String targetString;// 要存储的目标请求参数
	private String value;// 分割前字符串
	private String chartString;// 分割标记字符 如:&

	public String getTargetString() {
		return targetString;
	}

	public void setTargetString(String targetString) {
		this.targetString = targetString;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getChartString() {
		return chartString;
	}

	public void setChartString(String chartString) {
		this.chartString = chartString;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.split);
		Map<String, String> map = parserAttribute(node);
		setChartString(map.get("chart"));
		setTargetString(map.get("target"));
		setValue(map.get("value"));
	}

	/**
	 * Call only after toBean, since this reads value, chartString and targetString set there.
	 */
	public void splitString() {
		String jsonString = dataStoreManager.getDataString(getAppid(), value);
		spliteStringByString(jsonString);
	}

	private void spliteStringByString(String str) {

		// Null or empty input writes nothing to the store.
		if (str != null && !"".equals(str) ) {
			// The separator is quoted so it matches literally rather than as a regex, and it falls
			// back to "&". For example, "a=1&b=2" splits into "a=1" and "b=2".
			String[] arrStrings = str.split(Pattern.quote(chartString != null ? chartString : "&"));
			Map<String, String> maps = new HashMap<String, String>();
			for (String child : arrStrings) {
				// Only the first two parts are kept, and a repeated key overwrites the earlier
				// one. "k=" and "k" both map k to "", and "k=a=b" maps k to "a".
				String[] arr = child.split("=");
				maps.put(arr[0], arr.length > 1 ? arr[1] : "");
			}
			dataStoreManager.setDatasCurrentAppid(getAppid(), targetString, maps);
		}

	}

}
