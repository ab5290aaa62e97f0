/*
 * Runs as an Android Service whose AIDL binder lets other components send HTTP requests. Each
 * request's parameters arrive as a JSON string and are turned into name-value pairs; a
 * comma-joined device description is attached, and the call is handed to ServiceHttpClientUtils. A
 * heartbeat task posts a request every 30 minutes and pushes the reply to the one registered
 * client. That client also supplies the heartbeat's URL and access log, so registerClient must
 * come before startHeartbeat or each tick does nothing. The run state is worked out from server
 * replies and from a last-success time kept in private shared preferences, so it survives
 * restarts.
 */
package cn.com.elneza.mobile.platform.engine.script.http.utils.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import cn.com.elneza.mobile.platform.engine.script.http.utils.service.aidl.Client19e;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.aidl.Service19e;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteService19e extends Service{
	
	private SharedPreferences	mySharedPerference;
	private TimerTask timerTask;
	
	/**
	 * Starts at 0 (NOLOGIN), is changed only by heartCheck and getRunState, and is returned
	 * unchanged whenever neither of their rules applies.
	 */
	private int runState = 0;
	private long lastRequestSuccessTime = 0;
	
	public static class RunState {
		public static final int NOLOGIN = 0;
		public static final int RUNING = 1;
		public static final int SUSPEND = 2;
		public static final int STOPPED = 3;
		public static final int OTHERCLIENT = 4;
		
	}
	
	/**
	 * Used only by heartbeat posts; setSessionId replaces it only with non-empty values, so it
	 * keeps the last good one.
	 */
	private String sessionId="";
	
	ServiceHttpClientUtils serviceHttpClientUtils ;
	@Override
	public void onCreate() {
		super.onCreate();
		mySharedPerference=getSharedPreferences("service_preference", MODE_PRIVATE);
		serviceHttpClientUtils = ServiceHttpClientUtils.getInstance(getBaseContext());
	
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(serviceHttpClientUtils != null){
			serviceHttpClientUtils.disConnect();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}
	
	/**
	 * Handed to every binder in onBind, so all clients share this service's run state, session,
	 * timer and registered client.
	 */
	private final Service19e.Stub serviceBinder = new Service19e.Stub() {

		@Override
		public String requestPostHttpClient(String urlString, String paramPairsStr, String key,String sessionId,
				String accessLogString) throws RemoteException {

			// Expects a JSON array of objects with "key" and "value", the same shape
			// TranslateMessage.getResultString writes.
			List<NameValuePair> paramPairs = paramPairsStr2paramPairs(paramPairsStr);
			StringBuffer sBuffer = getLocationInfo();
			return serviceHttpClientUtils.requestPostHttpClient(RemoteService19e.this, urlString, paramPairs, key,sessionId,
					accessLogString, sBuffer.toString());
		}

		@Override
		public String requestOparetorHttpClient(String urlString,
				String paramPairsStr) throws RemoteException {
			List<NameValuePair> paramPairs = paramPairsStr2paramPairs(paramPairsStr);
			return serviceHttpClientUtils.requestOparetorHttpClient(urlString, paramPairs);
		}

		@Override
		public void test(String str) throws RemoteException {
			System.out.println("str="+str);
		}

		@Override
		public String requestStream(String urlString,String path ,String stringBuffer) throws RemoteException {
			return serviceHttpClientUtils.requestStream(urlString,path ,stringBuffer);
		}

		@Override
		public void registerClient(IBinder c) throws RemoteException {
			// Replaces any earlier client, so heartbeat results go only to the last one
			// registered.
			client = Client19e.Stub.asInterface(c);
			
		}

		@Override
		public void startHeartbeat() throws RemoteException {
			startLongConnect();
		}

		@Override
		public void stopHeartbeat() throws RemoteException {
			// The task reference is kept after cancelling, so startLongConnect can cancel it again
			// safely before scheduling a replacement.
			if(timerTask != null){
				TaskEngine.getInstance().cancelScheduledTask(timerTask);
			}
			
		}

		@Override
		public int getRunState(String sessionid) throws RemoteException {
			// An empty session forces STOPPED and zeroes the stored time, so a later session
			// starts without an old timestamp.
			if(sessionid == null || "".equals(sessionid)){
				runState = RunState.STOPPED;
				SharedPreferences.Editor myEditor = mySharedPerference.edit();
				myEditor.putLong("lastRequestSuccessTime", 0);
				myEditor.commit();
			}else {
				lastRequestSuccessTime = mySharedPerference.getLong("lastRequestSuccessTime", 0);
				// A stored 0 means no success was recorded, so no time check is made. Otherwise,
				// success at 10:00 checked at 13:01 gives 10,860,000 ms, which is at least
				// 10,800,000 (three hours), so the state becomes SUSPEND.
				if(lastRequestSuccessTime != 0){
					long requestInterval = System.currentTimeMillis() - lastRequestSuccessTime;
					System.out.println("requestInterval="+requestInterval);
					if(requestInterval >= 3*60*60*1000){
						runState = RunState.SUSPEND;
					}
				}
			}
			return runState;
		}

		@Override
		public void httpClientShutdown() throws RemoteException {
			serviceHttpClientUtils.disConnect();
			
		}

		@Override
		public void setSessionId(String sessionid) throws RemoteException {
			RemoteService19e.this.setSessionId(sessionid);
		}

		@Override
		public void saveLesatRequestSecessTiem(String str)
				throws RemoteException {
			RemoteService19e.this.saveLesatRequestSecessTiem(str);
		}

		@Override
		public void changeRunState(String result) throws RemoteException {
			RemoteService19e.this.changeRunState(result);
		}

	};
	
	

	/**
	 * Null or empty input gives an empty list; on malformed JSON the pairs parsed before the error
	 * are kept and the rest are dropped.
	 */
	private List<NameValuePair> paramPairsStr2paramPairs(String paramPairsStr) {
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		if (paramPairsStr != null && !"".equals(paramPairsStr)) {
			try {
				JSONArray jsonArray = NBSJSONArrayInstrumentation.init(paramPairsStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					paramPairs.add(new BasicNameValuePair(jsonObject
							.getString("key"), jsonObject.getString("value")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return paramPairs;
	}

	/**
	 * Builds "os,model,resolution,DEVICEID,version", with the terminal code upper-cased, so that
	 * call must return a non-null string.
	 */
	private StringBuffer getLocationInfo()
	{
		String version = AndroidInfoUtils.getVersionName(getApplicationContext());
		String deviceID=AndroidInfoUtils.getTerminalCodeCommon(getApplicationContext());
		String Resolution=AndroidInfoUtils.getResolution(getApplicationContext());
		String os=AndroidInfoUtils.getOs();
		String model=AndroidInfoUtils.getModel();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(os+",");
		sBuffer.append(model+",");
		sBuffer.append(Resolution+",");
		sBuffer.append(deviceID.toUpperCase()+",");
		sBuffer.append(version);
		return sBuffer;
	}
	/**
	 * Set through registerClient; while it is null, heartbeat ticks neither send a request nor
	 * report a result.
	 */
	Client19e client;
	/**
	 * 长连接操作，30分钟一次；
	 */
	private void startLongConnect() {
		// Cancelling first keeps at most one heartbeat task scheduled, even when startHeartbeat is
		// called repeatedly.
		if(timerTask != null){
			TaskEngine.getInstance().cancelScheduledTask(timerTask);
		}
		// Each tick builds a fresh bean with fixed dispatch and command codes and passes the reply
		// string to the client, "" when no request was made.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				RequestBean bean = new RequestBean();
				bean.setDispCode("999997");
				bean.setCmdCode("11");
				bean.setSaveMemory(false);
				if(client != null){
					try {
						client.heartbeatResult(heartbeatRequest(bean));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Passes 1,800,000 ms (30 minutes) as both arguments, so the first tick comes one interval
		// after starting rather than at once.
		TaskEngine.getInstance().schedule(timerTask, 30*60*1000, 30*60*1000);//每30分钟执行一次；
	}
	
	/**
	 * Returns "" if the client is missing or a call to it fails; with a null bean it sends no
	 * parameters.
	 */
	private String heartbeatRequest(RequestBean bean){
		String result = "";
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		if(bean != null){
			paramPairs.add(new BasicNameValuePair("clientType","3"));	
			paramPairs.add(new BasicNameValuePair("dispcode",bean.getDispCode()));
			paramPairs.add(new BasicNameValuePair("cmdcode",bean.getCmdCode()));
		}
		if(client != null){
			try {
				String accessLogString = client.getAccessLogString();
				// Appends the pair list in List.toString form, for example
				// "...;params=[clientType=3, dispcode=999997, cmdcode=11];".
				accessLogString = accessLogString + ";params=" + paramPairs + ";";
				String urlString = client.getUrl();
				StringBuffer sBuffer = getLocationInfo();
				// The request key is dispCode concatenated with cmdCode, "999997" + "11" =
				// "99999711".
				result = serviceHttpClientUtils.requestPostHttpClient(RemoteService19e.this, urlString, paramPairs,
						bean.getDispCode()+bean.getCmdCode(),sessionId,
						accessLogString, sBuffer.toString());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Null or empty results leave runState untouched.
	 */
	public void changeRunState(String result) {
		if(result != null && !"".equals(result)){
			heartCheck(result);
		}
		
	}
	
	
	/**
	 * 通过默认规则 解析返回的值
	 * @param heartbeatResult
	 */
	private void heartCheck(String heartbeatResult) {
		// For example {"header":{"resCode":9}} gives SUSPEND, {"resCode":28} gives OTHERCLIENT,
		// and text that is not JSON yields -1, which falls into RUNING.
		int resCode = getResCode(heartbeatResult);
		
		if(resCode == 9){
			runState = RunState.SUSPEND;
		}else if(resCode == 28){
			runState = RunState.OTHERCLIENT;
		}else {
			runState = RunState.RUNING;
		}
	}
	/**
	 * 返回值有header的解析头部code
	 */
	private int getResCode(String heartbeatResult) {
		int i = 0;
		try {
			// Any missing header or resCode field lands in the catch, which retries with resCode
			// at the top level.
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(heartbeatResult).getJSONObject("header");
			i = jsonObject.getInt("resCode");
		} catch (JSONException e1) {
			e1.printStackTrace();
			i = getResCodeNoHeader(heartbeatResult);
		}
		return i;
	}
	
	/**
	 * 返回值只有cmd本条方法没有header解析code
	 */
	private int getResCodeNoHeader(String heartbeatResult) {
		// Stays -1 when no resCode can be read, which heartCheck treats as RUNING.
		int i = -1;
		try {
			i = NBSJSONObjectInstrumentation.init(heartbeatResult).getInt("resCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}

	public void saveLesatRequestSecessTiem(String str) {
		// These defaults are kept if parsing fails, so an unreadable reply still records a success
		// time.
		String dispCode = "0";
		String cmdCode = "0";
		try {
			JSONObject header = NBSJSONObjectInstrumentation.init(str).getJSONObject("header");
			dispCode = header.getString("dispCode");
			cmdCode = header.getString("cmdCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Skips saving when dispCode is "050100" or when cmdCode is "1"; any other pair,
			// including the defaults "0"/"0", is saved with commit.
			if(!"050100".equals(dispCode) && !"1".equals(cmdCode)){
			lastRequestSuccessTime = System.currentTimeMillis();
			SharedPreferences.Editor myEditor = mySharedPerference.edit();
			myEditor.putLong("lastRequestSuccessTime", lastRequestSuccessTime);
			myEditor.commit();
			}
		}
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		// Null or empty values are ignored so an existing session is not wiped.
		if(sessionId != null && !"".equals(sessionId)){
			this.sessionId= sessionId ;
		}
	}

	
}
