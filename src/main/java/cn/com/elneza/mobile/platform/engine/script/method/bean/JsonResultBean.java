/*
 * Maps a JSON string held in the data store onto a new map of renamed fields, following a result
 * element like the one shown below. toBean runs first: it reads the element's target and value and
 * sorts the child String, List and Object elements into stringMap, listResult and objResult.
 * parserJson then reads the stored JSON under value and fills map through the parser methods. It
 * deletes the source entry and stores map under target for the bean's appid. Every mapping pairs a
 * target name, the key written, with a value name, the key read from JSON.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 <result target="setPersonInfoAppid" value="setPersonInfo">
      <String target="age" value="age"></String>
      <String target="name" value="name"></String>
      <String target="resultPay" value="resultPay"></String>
      <String target="resultGetUserInfo" value="resultGetUserInfo"></String>
      <List target="resultGetPayInfo" value="resultGetPayInfo">
        <String target="age" value="t_age"></String>
        <String target="type" value="v_type"></String>
        <String target="money" value="m_money"></String>
        <String target="name" value="v_name"></String>
      </List>
    </result>
 */
public class JsonResultBean extends BaseBean{
	
	
	/**
	 * The constructor, not toBean, sets the method name and creates every collection, so the parse
	 * methods can add to them without null checks.
	 */
	public JsonResultBean() {
		setMethodName(ExpressionToMethodType.result);
		dataStoreManager = DataStoreManager.getInstance();
		stringMap = new HashMap<String, String>();
		objStringMap = new HashMap<String, String>();
		listResult = new ArrayList<JsonResultBean.ReulstListKey>();
		objResult = new ArrayList<JsonResultBean.ReulstListKey>();
		map = new HashMap();
	}

	/**
	 * key包含的是设置的key对应的值 存储在数据存储器的json串
	 * value是存储在数据存储其上的json串的key
	 */
	private String resultKeyString;
	
	private String resultValueString;
	
	/**
	 * One List or Object mapping. targetString is the output key and targetValue is the JSON key
	 * holding the nested array or object. keyValue holds the per-field target-to-JSON-key renames
	 * taken from its String children.
	 */
	class ReulstListKey {

		private String targetString;

		private String targetValue;

		private Map<String, String> keyValue = new HashMap<String, String>();

		public String getTargetValue() {
			return targetValue;
		}

		public void setTargetValue(String targetValue) {
			this.targetValue = targetValue;
		}

		public ReulstListKey() {
		}

		public String getTargetString() {
			return targetString;
		}

		public void setTargetString(String targetString) {
			this.targetString = targetString;
		}

		public Map<String, String> getKeyValue() {
			return keyValue;
		}

		/**
		 * Merges rather than replaces, so each String child adds one entry and a repeated target
		 * keeps the last value.
		 */
		public void setKeyValue(Map<String, String> keyValue) {
			this.keyValue.putAll(keyValue);
		}
	}
	
	private DataStoreManager dataStoreManager;

	private Map<String, String> stringMap;

	private Map<String, String> objStringMap;

	private List<ReulstListKey> listResult;

	private List<ReulstListKey> objResult;

	/**
	 * Raw map that receives the output: strings from stringMap, lists of maps from listResult and
	 * maps from objResult.
	 */
	private Map map;
	
	@Override
	public void toBean(Node node) {

		Map<String, String> attributes = parserAttribute(node);
		resultKeyString = attributes.get("target");
		resultValueString = attributes.get("value");
		// The children include whitespace text nodes; parserSubNode ignores any name other than
		// String, List or Object.
		if (node.hasChildNodes()) {

			NodeList subNodeList = node.getChildNodes();
			for (int i = 0; i < subNodeList.getLength(); i++) {
				Node subNode = subNodeList.item(i);
				parserSubNode(subNode);
			}
		}
	}

	private void parserStringMap(JSONObject jSONObject) {
		Set<String> set = stringMap.keySet();
		// One try wraps the whole loop, so the first failure silently ends it and the keys not yet
		// visited stay unset.
		try {
		Set<String> keySet = set;
		for (String string : keySet) {
			
				
				// isNull is true for an absent key and for a JSON null, so such fields are left
				// out. For example, stringMap {age: t_age} with JSON {"t_age":30} puts age ->
				// "30", because getString turns the number into text.
				if (!jSONObject.isNull(stringMap.get(string))) {
					map.put(string,
							jSONObject.getString(stringMap.get(string)));
				}
		
		}
		} catch (Exception e) {
		}
	}

	private void parserListMap(JSONObject jSONObject) {
		try {
		for (ReulstListKey rlk : listResult) {
			// The nested array is fetched as text and parsed again. If the key is missing,
			// getString throws and the catch below ends this and every later List mapping.
			String listJsonString = jSONObject.getString(rlk.getTargetValue());
			List<Map<String,String>> value = new ArrayList<Map<String,String>>();
			JSONArray jsonArray= NBSJSONArrayInstrumentation.init(listJsonString);
			// Each array element yields one map, an empty one when none of its mapped keys are
			// present, so the list length matches the array length.
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				Map<String, String> listkeysMap = rlk.getKeyValue();
				Map<String,String> tempMap = new HashMap<String, String>();
				Set<String> keysetSet =listkeysMap.keySet();
				for (String string : keysetSet) {
					if (!jsonObject2.isNull(listkeysMap.get(string))) {
						tempMap.put(string,jsonObject2.getString(listkeysMap.get(string)));
					}
				}
				value.add(tempMap);
			}
			map.put(rlk.getTargetString(), value);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parserJson() {
		// Clearing first keeps the results of an earlier call from mixing in.
		map.clear();
		String jsonString = dataStoreManager.getDataString(getAppid(), resultValueString);
		try {

			JSONObject jSONObject=NBSJSONObjectInstrumentation.init(jsonString);
			parserStringMap(jSONObject);
			parserListMap(jSONObject);
			parserObjectMap(jSONObject);
			
		} catch (JSONException e) {
			// When the stored text is not a JSON object, it is retried as a top-level array. Then
			// only the List mappings are applied, each to that same array, and the String and
			// Object mappings produce nothing.
			try {
				JSONArray jsonArray=NBSJSONArrayInstrumentation.init(jsonString);
				parserListMap(jsonArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// Removal and storing happen even if both parses failed; an empty or partial map then goes
		// under the target key.
		dataStoreManager.removeDataValue(getAppid(), resultValueString);
		dataStoreManager.setDatasCurrentAppid(getAppid(), resultKeyString, map);
	}

	/**
	 * json 为数组 是执行此方法
	 */
	private void parserListMap(JSONArray jsonArray) {
		// Every List mapping reads the whole top-level array, so its targetValue is not consulted
		// here; a failure ends the loop without output.
		try {
			for (ReulstListKey rlk : listResult) {
				List<Map<String, String>> value = new ArrayList<Map<String, String>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					Map<String, String> listkeysMap = rlk.getKeyValue();
					Map<String, String> tempMap = new HashMap<String, String>();

					Set<String> keysetSet = listkeysMap.keySet();

					for (String string : keysetSet) {
						if (!jsonObject2.isNull(listkeysMap.get(string))) {
							tempMap.put(string,jsonObject2.getString(listkeysMap.get(string)));
						}
					}
					value.add(tempMap);
				}
				map.put(rlk.getTargetString(), value);
			}
		} catch (Exception e) {
		}
	}
	private void parserObjectMap(JSONObject jSONObject) {
		try{
			for (ReulstListKey rlk : objResult) {
				String listJsonString = jSONObject.getString(rlk.getTargetValue());
				Map tempMap2 = new HashMap<String,String>();
				// The nested object is taken as text and parsed into its own JSONObject; a single
				// map of renamed fields, not a list, goes under targetString.
				JSONObject JSONObjectObj=NBSJSONObjectInstrumentation.init(listJsonString);
				Map<String, String> listkeysMap = rlk.getKeyValue();
				Map<String,String> tempMap = new HashMap<String, String>();
				for (String string : listkeysMap.keySet()) {
				
						if (!JSONObjectObj.isNull(listkeysMap.get(string))) {
							tempMap.put(string,JSONObjectObj.getString(listkeysMap.get(string)));
						}
					
				
				}
				map.put(rlk.getTargetString(), tempMap);
			}
		}catch (Exception e) {
		}
	}

	private void parserSubNode(Node subNode) {
		String nameString = subNode.getNodeName();
		if (nameString.equals("String")) {
			stringMap.putAll(parserStringNode(subNode));
		} else if (nameString.equals("List")) {
			parserListNode(subNode);
		} else if (nameString.equals("Object")) {
			parserObjectNode(subNode);
		}

	}
	/**
	 * Object
	 */
	private void parserObjectNode(Node subNode) {
		// Only String children are read, so anything else inside an Object element, including
		// further Lists or Objects, is skipped.
		ReulstListKey rKey = new ReulstListKey();
		Map<String, String> attributeMaps = parserAttribute(subNode);

		String listKeyString = attributeMaps.get("target");
		String listValueString = attributeMaps.get("value");
		rKey.setTargetString(listKeyString);
		rKey.setTargetValue(listValueString);
		if (subNode.hasChildNodes()) {

			NodeList subNodeList = subNode.getChildNodes();

			for (int i = 0; i < subNodeList.getLength(); i++) {

				Node subNode1 = subNodeList.item(i);

				String nameString = subNode1.getNodeName();

				if (nameString.equals("String")) {
					rKey.setKeyValue(parserStringNode(subNode1));
				}
			}
		}
		objResult.add(rKey);
	
	}

	private void parserListNode(Node subNode) {
		ReulstListKey rKey = new ReulstListKey();
		Map<String, String> attributeMaps = parserAttribute(subNode);

		String listKeyString = attributeMaps.get("target");
		String listValueString = attributeMaps.get("value");
		rKey.setTargetString(listKeyString);
		rKey.setTargetValue(listValueString);
		if (subNode.hasChildNodes()) {

			NodeList subNodeList = subNode.getChildNodes();

			for (int i = 0; i < subNodeList.getLength(); i++) {

				Node subNode1 = subNodeList.item(i);

				String nameString = subNode1.getNodeName();

				if (nameString.equals("String")) {
					rKey.setKeyValue(parserStringNode(subNode1));
				}
			}
		}
		listResult.add(rKey);
	}

	/**
	 * Returns a one-entry map from the target attribute to the value attribute, for example
	 * {age=t_age}.
	 */
	private Map<String, String> parserStringNode(Node subNode1) {
		Map<String, String> attributes = parserAttribute(subNode1);

		Map<String, String> mss = new HashMap<String, String>();
		mss.put(attributes.get("target"), attributes.get("value"));

		return mss;
	}
}
