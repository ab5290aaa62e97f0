/*
 * Turns JSON text returned by the server into flat string maps or lists of maps for the script
 * engine. parserResponseJson reads the response header, either nested under "header" or flat at
 * the root, into a local ResponseHeader and the caller's ResultBean. For data kind "0" it maps
 * each "datas" entry from targetid to value, and for three fixed header codes it also writes those
 * pairs to DataStoreManager. The order, message and notice readers build one map per element.
 * Every method catches its own exceptions, prints them and returns whatever it built before the
 * failure, so callers get an empty or partial result instead of an exception.
 */
package cn.com.elneza.mobile.platform.engine.script.json;

import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.LogUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserDataJson {
	/**
	 * Shared engine store, written only by parserResponseJson for the three fixed header codes.
	 */
	DataStoreManager dStoreManager = DataStoreManager.getInstance();

	/**
	 * 返回根数据
	 * (封装数据成Map)
	 * @param jsonObject JSON字符串
	 * @param resultBean 返回结果对象
	 */
	public Map<String, String>  parserResponseJson(String jsonObject, ResultBean resultBean) {
		LogUtils.info(jsonObject);
		Map<String, String> dataMap = new HashMap<String, String>();
		try {

			// Local holder for the header codes; its data kind and the dispCode-plus-cmdCode
			// string decide the branches below.
			ResponseHeader rh = new ResponseHeader();
			JSONObject rootJson = NBSJSONObjectInstrumentation.init(jsonObject);
			// Both layouts read the same keys. getString and getInt throw on a missing key, which
			// is caught below, so resultBean may be left only partly filled and the map empty.
			if (!rootJson.isNull("header")) {


				JSONObject headerJson = rootJson.getJSONObject("header");

				rh.setCmdcode(headerJson.getString("cmdCode"));
				rh.setDipscode(headerJson.getString("dispCode"));
				rh.setDataKind(headerJson.getString("dataKind"));
				resultBean.setDesc(headerJson.getString("headerMsg"));
				resultBean
						.setError(headerJson.getInt("error"));
				// resCode arrives as a string and is parsed here, so a non-numeric value throws
				// NumberFormatException and ends parsing with the map still empty.
				resultBean.setResCode(Integer.parseInt(headerJson
						.getString("resCode")));

			} else {


				rh.setCmdcode(rootJson.getString("cmdCode"));
				rh.setDipscode(rootJson.getString("dispCode"));
				rh.setDataKind(rootJson.getString("dataKind"));

				resultBean.setError(rootJson.getInt("error"));
				resultBean
						.setDesc(rootJson.getString("headerMsg"));
				resultBean.setResCode(Integer.parseInt(rootJson
						.getString("resCode")));

			}
			// With no "datas" (absent or JSON null) the header is still stored in resultBean but
			// the returned map is empty.
			if (!rootJson.isNull("datas")) {						
				JSONArray datasArray = rootJson.getJSONArray("datas");						

				// The raw "datas" text is kept in resultBean whatever the data kind, so callers
				// can parse other kinds themselves.
				resultBean.setDatasString(rootJson.getString("datas"));

				// Only data kind "0" is turned into the map; any other kind returns an empty map.
				if (rh.getDataKind().equals("0")) {
					if (datasArray != null && datasArray.length() > 0) {

						for (int i = 0; i < datasArray.length(); i++) {

							JSONObject dataObject = datasArray.getJSONObject(i);														
							String targetidString = dataObject.getString("targetid");
							String valueString = dataObject.getString("value");														
							// A repeated targetid overwrites the earlier value in the map.
							dataMap.put(targetidString, valueString);

							//把数据放入sharepreference
							if (new StringBuilder(String
									.valueOf(rh.getDipscode()))
									.append(rh.getCmdcode()).toString()
									.equals("9999984")
									|| new StringBuilder(String
											.valueOf(rh.getDipscode()))
											.append(rh.getCmdcode()).toString()
											.equals("9999981")
									|| new StringBuilder(String
											.valueOf(rh.getDipscode()))
											.append(rh.getCmdcode()).toString()
											.equals("9999982")) {
								// Each pair is stored as soon as it is read, so if a later element
								// lacks a key, the pairs already written stay in the store even
								// though the method then returns only a partial map.
								dStoreManager.setSharedPreference(targetidString, valueString);
							}
						}

						if (new StringBuilder(String.valueOf(rh.getDipscode()))
								.append(rh.getCmdcode()).toString()
								.equals("9999984")
								|| new StringBuilder(String.valueOf(rh.getDipscode()))
										.append(rh.getCmdcode()).toString()
										.equals("9999981")
								|| new StringBuilder(String.valueOf(rh.getDipscode()))
										.append(rh.getCmdcode()).toString()
										.equals("9999982")) {
							// For the same three codes, an empty stored "name" is filled from the
							// stored "nickname", with "" as the default for both lookups.
							String name = dStoreManager.getDataFromPerference("name", "");
							if (!ModelUtils.hasLength(name)) {
								dStoreManager.setSharedPreference(
										"name",
										dStoreManager.getDataFromPerference(
												"nickname", ""));
							}
						}
						return dataMap;
					}	
				}					
			}
		} catch (Exception e) {
			// Any JSON or number error ends up here; the caller gets whatever pairs were added
			// before it.
			e.printStackTrace();
		}
		return dataMap;

	}
	/**
	 * 返回根数据header
	 * 数据头
	 * 
	 */
	public class ResponseHeader {
		/**
		 * Command code, dispatch code and data kind, filled from the header by parserResponseJson.
		 */
		private String cmdcode;
		private String dipscode;
		private String dataKind;
		private String resCodeString;

		public String getResCode() {
			return resCodeString;
		}

		public void setResCode(String resCodeString) {
			this.resCodeString = resCodeString;
		}

		public String getDataKind() {
			return dataKind;
		}

		public void setDataKind(String dataKind) {
			this.dataKind = dataKind;
		}

		public ResponseHeader() {
		}

		public String getDipscode() {
			return dipscode;
		}

		public void setDipscode(String dipscode) {
			this.dipscode = dipscode;
		}

		public String getCmdcode() {
			return cmdcode;
		}

		public void setCmdcode(String cmdcode) {
			this.cmdcode = cmdcode;
		}

	}

	/**
	 * 查询订单JSON解析
	 * 
	 * @param jsonObject
	 */
	public List<Map<String, String>> getDateOrderFormListMap(
			String jsonObject) {
		// Builds one map per element of "orderList". Seven keys are required: a missing one
		// throws, and the list keeps only the orders before it. The optional keys are added only
		// when present.
		List<Map<String, String>> dateOrderForm = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap = null;
		try {
			JSONObject rootJson = NBSJSONObjectInstrumentation.init(jsonObject);
			// A missing "orderList" throws here, so the result is an empty list.
			JSONArray list = rootJson.getJSONArray("orderList");
			if (list != null && list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject dataObject = list.getJSONObject(i);
					dataMap = new HashMap<String, String>();
					dataMap.put("productName",
							dataObject.getString("productName"));
					dataMap.put("account", dataObject.getString("account"));
					dataMap.put("statusName",
							dataObject.getString("statusName"));
					dataMap.put("orderTime", dataObject.getString("orderTime"));
					dataMap.put("channelid", dataObject.getString("channelid"));
					dataMap.put("totalprice", dataObject.getString("totalprice"));
					dataMap.put("orderNo", dataObject.getString("orderNo"));
					// isNull is true both for an absent key and for a JSON null, so such optional
					// fields are left out of the map rather than stored as null.
					if (!dataObject.isNull("goodsprice")) {
						dataMap.put("goodsprice",
								dataObject.getString("goodsprice"));
					}
					if (!dataObject.isNull("loadorderid")) {
						dataMap.put("loadorderid",
								dataObject.getString("loadorderid"));
					}
					if (!dataObject.isNull("status")) {
						dataMap.put("status", dataObject.getString("status"));
					}
					if (!dataObject.isNull("orderstatus")) {
						dataMap.put("orderstatus",
								dataObject.getString("orderstatus"));
					}
					if (!dataObject.isNull("extend1")) {
						dataMap.put("extend1", dataObject.getString("extend1"));
					}
					if (!dataObject.isNull("ordercouponprice")) {
						dataMap.put("ordercouponprice",
								dataObject.getString("ordercouponprice"));
					}
					if (!dataObject.isNull("terminaltype")) {
						dataMap.put("terminaltype",
								dataObject.getString("terminaltype"));
					}				
					dateOrderForm.add(dataMap);


				}
				return dateOrderForm;					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateOrderForm;
	}

	/**
	 * 读取proCharge字段
	 * 
	 * @param jsonString 服务器返回数据
	 * @return
	 *         proCharge字段的字符串，解析失败时为"false"
	 */
	public String getProChange(String jsonString) {

		// Stays "false" when the text can't be parsed or has no "proCharge" key.
		String proCharge = "false";
		try {
			JSONObject rootJson = NBSJSONObjectInstrumentation.init(jsonString);
			proCharge = rootJson.getString("proCharge");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return proCharge;

	}

	/**
	 * 获取消息管理详情数据JSON解析处理
	 * 
	 * @param jsonObject
	 *            服务器返回数据
	 * @return
	 *         消息管理详情数据
	 */
	public List<Map<String, String>> getDateMessageListMap(
			String jsonObject) {
		// The input is an array of groups whose "datas" field is parsed again as an array; all
		// groups are flattened into one list, so groups of 2 and 3 messages give 5 maps.
		List<Map<String, String>> dateMessage = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap;
		try {
			JSONArray list = NBSJSONArrayInstrumentation
					.init(jsonObject);
			if (list != null && list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject dataObject = list.getJSONObject(i);
					JSONArray list2 = NBSJSONArrayInstrumentation
							.init(dataObject.getString("datas"));
					for (int j = 0; j < list2.length(); j++) {
						dataMap = new HashMap<String, String>();
						JSONObject dataObject2 = list2.getJSONObject(j);
						dataMap.put("OPERATE_STATUS",
								dataObject2.getString("OPERATE_STATUS"));
						dataMap.put("MESSAGE_ID",
								dataObject2.getString("MESSAGE_ID"));
						dataMap.put("MESSAGE_DOCUMENT",
								dataObject2.getString("MESSAGE_DOCUMENT"));
						dataMap.put("MSG_TITLE",
								dataObject2.getString("MSG_TITLE"));
						dataMap.put("UPDATE_DATE",
								dataObject2.getString("UPDATE_DATE"));
						dateMessage.add(dataMap);
					}
				}
				return dateMessage;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateMessage;
	}

	/**
	 * 获取公告详情数据JSON解析处理
	 * 
	 * @param jsonObject
	 *            服务器返回数据
	 * @return
	 *         公告详情数据
	 */
	public List<Map<String, String>> getDateNoteListMap(
			String jsonObject) {

		List<Map<String, String>> dateNote = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap;
		try {
			// Unlike the message reader, empty input is checked first and returns an empty list
			// without parsing.
			if (ModelUtils.hasLength(jsonObject)) {
				JSONArray list = NBSJSONArrayInstrumentation
						.init(jsonObject);
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject dataObject = list.getJSONObject(i);
						JSONArray list2 = NBSJSONArrayInstrumentation
								.init(dataObject.getString("datas"));
						for (int j = 0; j < list2.length(); j++) {
							dataMap = new HashMap<String, String>();
							JSONObject dataObject2 = list2.getJSONObject(j);
							dataMap.put("OPERATE_STATUS",
									dataObject2.getString("OPERATE_STATUS"));
							dataMap.put("ANNOUNCE_ID",
									dataObject2.getString("ANNOUNCE_ID"));
							dataMap.put("ANNOUNCE_DOCUMENT",
									dataObject2.getString("ANNOUNCE_DOCUMENT"));
							dataMap.put("ANNOUNCE_TITLE",
									dataObject2.getString("ANNOUNCE_TITLE"));
							dataMap.put("UPDATE_DATE",
									dataObject2.getString("UPDATE_DATE"));
							dateNote.add(dataMap);
						}
					}
					return dateNote;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateNote;
	}

}
