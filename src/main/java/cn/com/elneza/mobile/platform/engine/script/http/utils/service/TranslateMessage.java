/*
 * Holds string pairs in one map and turns them to or from a JSON array of {"key","value"} objects,
 * the text that RemoteService19e parses into request parameters. Named accessors read and write
 * fixed keys for state, full result, result JSON and session id. Building from a string merges the
 * parsed pairs into the map, so later puts can overwrite them.
 */
package cn.com.elneza.mobile.platform.engine.script.http.utils.service;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateMessage {

	private final String STATE = "state";
	private final String RESULTALL = "resultall";
	private final String RESULJSON = "resultjson";
	private final String SESSIONID = "sessionid";
	
	/**
	 * Backs every accessor and is filled by put and getResultMap; it is never replaced.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	public TranslateMessage(){}
	
	public TranslateMessage(String resultStr){
		getResultMap(resultStr);
	}

	/**
	 * Null or empty keys are ignored; null values are stored.
	 */
	public void put(String key,String value){
		if(key != null && !"".equals(key)){
			map.put(key, value);
		}
	}
	
	public String get(String key){
		// An empty key gives ""; an absent key gives null.
		return (key != null && !"".equals(key)) ? map.get(key) : "" ;
	}
	

	/**
	 * map 转换为可以转送的string
	 * 
	 * @return
	 */
	public String getResultString() {
		// Each entry becomes one {"key":k,"value":v} object; an empty map yields "[]".
		String result = "";
		if(map != null){
			JSONArray jsongArray = new JSONArray();
			
			Set<String> setTmp = map.keySet();//获取所有的key
			// The array order follows HashMap iteration, so readers must match entries by key, not
			// by position.
			for (Iterator<String> iterator = setTmp.iterator(); iterator.hasNext();) {
				JSONObject jsonObject = new JSONObject();
				String key = iterator.next();
				String value = map.get(key);
				try {
					jsonObject.put("key", key);
					jsonObject.put("value", value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsongArray.put(jsonObject);
			}
			result = jsongArray instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(jsongArray)
					: jsongArray.toString();
		}
		return result;
	}
	
	public Map<String, String> getResultMap(String resultJson) {
		HashMap<String, String> map;
		// Empty input returns null and leaves the current map as it is.
		if(resultJson == null || "".equals(resultJson)){
			map = null;
		}else {
			try {
				JSONArray jsonArray =  NBSJSONArrayInstrumentation.init(resultJson);;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// A repeated key keeps the last value, and pairs read before a JSON error stay
					// in the map.
					this.map.put(jsonObject.getString("key"),jsonObject.getString("value"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map = this.map;
		}
		return map;
	}
	
	public  void setState(String state){
		this.put(STATE, state);
	}
	
	public void setResultAll(String result){
		this.put(RESULTALL, result);
	}
	
	public String getState(){
		// Returns null rather than "" when the state was never set.
		return map != null ? map.get(STATE) :"";
	}
	
	public String getResultAll(){
		return map != null ? map.get(RESULTALL) :"";
	}
	
	public String getResultJson(){
		return map != null ? map.get(RESULJSON) :"";
	}
	
	public void setResultJson(String result){
		this.put(RESULJSON, result);
	}
	
	public void setSessionId(String sessionid){
		this.put(SESSIONID, sessionid);
	}
	
	public String getSessionId(){
		return map != null ? map.get(SESSIONID) :"";
	}
	
}
