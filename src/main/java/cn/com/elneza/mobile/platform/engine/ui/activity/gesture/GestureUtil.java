/*
 * Keeps gesture settings per account by mirroring the working preferences GESTURE_PWD and
 * GESTURE_STATE into a JSON record. The record is stored under the key whose name is held in
 * ACCTOUNT_GESTURE_NAME, so that key must be set before either initGestureState or
 * saveGestureState is called. initGestureState loads the record into the working keys and
 * saveGestureState writes them back. Static temp fields hold account credentials in memory until
 * saveGestureState either copies them to preferences or clears the stored ones.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.gesture;

import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureUtil {
	public static final String GESTURE_PWD = "gesture_pwd";
	public static final String GESTURE_STATE = "gesture_state";
	public static final String GESTURE_ERROR_COUNT = "gesture_error_count";
	public static final String ACCOUNT_PWD = "account_pwd";
	public static final String ACCOUNT_NAME_EMPLOYEE = "account_name_employee";
	public static final String ACCOUNT_NAME = "account_name";
	public static final String ACCTOUNT_GESTURE_NAME = "account_gesture_name";
	/**
	 * Process-wide holders filled by saveAccountTemp or initTempAccount and consumed by
	 * saveAccountPerennial.
	 */
	public static String imsi_tmp = "";
	public static String account_name_tmp = "";
	public static String account_name_employee_tmp = "";
	public static String account_pwd_tmp = "";

	/**
	 * A missing record, or one that fails to parse, resets the working keys to an empty password
	 * with the gesture enabled.
	 */
	public static void initGestureState(DataStoreManager dataManager){
		String gestureName = dataManager.getDataFromPerference(ACCTOUNT_GESTURE_NAME, "");
		String gestureStateJson = dataManager.getDataFromPerference(gestureName, "");
		if ("".equals(gestureStateJson)) {
			initDefaultState(dataManager);
		} else {
			try {
				parserJson(gestureStateJson, dataManager);
			} catch (JSONException e) {
				initDefaultState(dataManager);
				e.printStackTrace();
			}
		}
	}

	private static void parserJson(String json, DataStoreManager dataManager)
			throws JSONException {
		// Both fields are required: getString and getBoolean throw JSONException when a key is
		// absent, which sends initGestureState to the default.
		JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
		String pwd = jsonObject.getString("pwd");
		boolean state = jsonObject.getBoolean("state");
		setDefaultState(dataManager, pwd, state);
	}

	/**
	 * Writes a record shaped like {"pwd":hash,"state":true}; a missing state preference reads as
	 * true. Account credentials are persisted only when a password exists and the gesture is on;
	 * otherwise they are wiped.
	 */
	public static void saveGestureState(DataStoreManager dataManager) {
		String gestureName = dataManager.getDataFromPerference(ACCTOUNT_GESTURE_NAME, "");
		String pwd = dataManager.getDataFromPerference(GESTURE_PWD, "");
		boolean state = dataManager.getBooleanFromPerference(GESTURE_STATE, true);
		dataManager.setSharedPreference(gestureName, createJson(pwd, state));
		if(!"".equals(pwd) && state){
			saveAccountPerennial(dataManager);
		}else{
			clearLocalAccount(dataManager);
		}
	}

	private static String createJson(String pwd, boolean state) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pwd", pwd);
			jsonObject.put("state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jsonObject);
	}

	private static void initDefaultState(DataStoreManager dataManager) {
		dataManager.setSharedPreference(GESTURE_PWD, "");
		dataManager.setSharedPreference(GESTURE_STATE, true);
	}

	private static void setDefaultState(DataStoreManager dataManager,
			String pwd, boolean state) {
		dataManager.setSharedPreference(GESTURE_PWD, pwd);
		dataManager.setSharedPreference(GESTURE_STATE, state);
	}

	public static void saveAccountTemp(String account, String pwd,
			String employeeName, String imsi) {
		account_name_tmp = account;
		account_pwd_tmp = pwd;
		account_name_employee_tmp = employeeName;
		imsi_tmp = imsi;
	}

	/**
	 * Name and password overwrite stored values only when non-empty, so an empty temp keeps the
	 * previous value; the employee name is always written.
	 */
	public static void saveAccountPerennial(DataStoreManager dataManager) {
		if (account_name_tmp != null && !"".equals(account_name_tmp)) {
			dataManager.setSharedPreference(ACCOUNT_NAME, account_name_tmp);
		}
		dataManager.setSharedPreference(ACCOUNT_NAME_EMPLOYEE, account_name_employee_tmp);
		if (account_pwd_tmp != null && !"".equals(account_pwd_tmp)) {
			dataManager.setSharedPreference(ACCOUNT_PWD, account_pwd_tmp);
		}
	}
	public static void clearLocalAccount(DataStoreManager dataManager) {
		dataManager.setSharedPreference(ACCOUNT_NAME, "");
		dataManager.setSharedPreference(ACCOUNT_PWD, "");
		dataManager.setSharedPreference(ACCOUNT_NAME_EMPLOYEE, "");
	}
	
	/**
	 * Reloads the temps from preferences; the name comes from the "userName" key rather than
	 * ACCOUNT_NAME.
	 */
	public static void initTempAccount(DataStoreManager dataManager, String imsi){
		imsi_tmp = imsi;
		account_name_tmp = dataManager.getDataFromPerference("userName", "");
		account_pwd_tmp = dataManager.getDataFromPerference(ACCOUNT_PWD, "");
		account_name_employee_tmp = dataManager.getDataFromPerference(ACCOUNT_NAME_EMPLOYEE, "");
	}
}
