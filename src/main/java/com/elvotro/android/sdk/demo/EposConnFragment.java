/*
 * Connects to a Bluetooth card reader for a bound POS order and takes it through a device check,
 * sign-in, key download and card swipe. Device calls go through commandtest on worker threads. Its
 * callbacks and the connection results reach the updateUI handler as numbered messages, while
 * server requests go out through the host activity's requestHttp and their replies come back in
 * requestSuccess or requestFail. The usual chain is: connect; read device info (message 19); save
 * the MAC when the order has none (command "20"); sign in once per calendar day (command "15") and
 * renew the reader's keys; download keys and parameters once (command "16"); then either pass the
 * device info to mListener or start the swipe. currentType, address, deviceInfo and the
 * preferences file epos_sp_file hold the state these steps share, and onAttach must register the
 * fragment with the host before any reply can arrive.
 */
package com.elvotro.android.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.MainActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.elvotro.android.bluetooth.DeviceInfo;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.protol.android.CommunicationListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Acts as the scan list's click handler, the Bluetooth search listener and the host's request
 * callback, so results from the user, the radio and the server all come back to this one object.
 */
public class EposConnFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		DeviceSearchListener,EposConnCallBack{
	/**
	 * The fragment argument representing the connection type.
	 */
	public static final String ARG_TYPE = "type_conn";
	/**
	 * These are the values of ARG_TYPE, and currentType picks the flow. GET_PSAM_NO ends by
	 * handing device info to mListener, RECEIPT ends by starting the card swipe, and REPEAL takes
	 * no action in any branch here.
	 */
	public static final int CONN_TYPE_GET_PSAM_NO=1101;
	public static final int CONN_TYPE_RECEIPT=1102;
	public static final int CONN_TYPE_REPEAL=1103;
	/**
	 * Preferences file shared by the sign-in and download steps. sign_in_time holds the last
	 * successful sign-in as epoch milliseconds in a string, and public_key_download is set once
	 * every key and parameter block has been written.
	 */
	public static final String epos_sp_file="epos_sp_file";
	public static final String sign_in_time="sign_in_time";
	public static final String public_key_download="public_key_download";
	private int currentType;
	FrameLayout connLy;
	private Button btn_scan;
	private ListView list_device;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private BLEF2FCmdTest commandtest;
	/**
	 * MAC of the reader to open. onCreate replaces it with the bound order's MAC when arguments
	 * exist, and onItemClick replaces it once a picked device has opened.
	 */
	private String address="8C:DE:52:49:95:15";
	/**
	 * Keys of the device info map the reader delivers in message 19 or through getKSN2; they feed
	 * every server request and the swipe parameters.
	 */
	public static final String device_info_psamId="psamId";
	public static final String device_info_posSn="posSn";
	private String type;
	/**
	 * Sent as a decimal string to statEmvSwiper and again as the "amount" parameter after the
	 * swipe.
	 */
	private long amount;
	ViewGroup blueToothLy;
	ProgressBar progressBar;
	TextView connTipTV;
	EPosBindInfo ePosBindInfo;
	
	/**
	 * Receives deviceInfo at the end of the GET_PSAM_NO flow, usually with an added
	 * "blue_tooth_mac" entry.
	 */
	private OnEposFragmentInteractionListener mListener;
	public interface OnEposFragmentInteractionListener {
		public void onEposFragmentInteraction(Map<String,String> deviceInfo);
	}
	public void setmListener(OnEposFragmentInteractionListener mListener) {
		this.mListener = mListener;
	}
	
	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public EposConnFragment() {
	}
	String TAG="EposConnFragment";
	Logger logger = Logger.getInstance(EposConnFragment.class);
	boolean instopthread=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ePosBindInfo must be present whenever arguments are, because its MAC is read straight
		// away. type later selects which extra fields go into the swipe parameters.
		if (getArguments() != null) {
			currentType=getArguments().getInt(ARG_TYPE, CONN_TYPE_GET_PSAM_NO);
			ePosBindInfo= (EPosBindInfo) getArguments().getSerializable("eposBindInfo");
			amount=getArguments().getLong("amount");
			type=getArguments().getString("type");
			address=ePosBindInfo.getPosorderinfo().getBlue_tooth_mac();
		}
		// The reader object is built here, before any view exists. Its callbacks post to updateUI
		// only while the fragment is resumed.
		ITCommunicationCallBack listener=new ITCommunicationCallBack();
		commandtest = new BLEF2FCmdTest(getActivity(), listener); 

		mNewDevicesArrayAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.device_name);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so the layout fields are already bound. For RECEIPT with no
		// stored MAC the scan panel is shown so the user can pick a reader; with a stored MAC it
		// connects straight away. GET_PSAM_NO waits for the scan button.
		switch (currentType) {
		case CONN_TYPE_GET_PSAM_NO:
			break;
		case CONN_TYPE_RECEIPT:
			if(TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())){
				blueToothLy.setVisibility(View.VISIBLE);
				connLy.setVisibility(View.INVISIBLE);
			}else{
				recepit();
			}
			
			break;
		case CONN_TYPE_REPEAL:
			break;
		}
	}
	/**
	 * Opens the reader at address off the main thread. On success it reads device info
	 * synchronously with getKSN2 and starts the swipe if no sign-in is due today; otherwise the
	 * sign-in reply in requestSuccess starts it. Message 0 here only shows a toast, because the
	 * handler's RECEIPT branch acts only when no MAC is stored.
	 */
	private void recepit() {
		blueToothLy.setVisibility(View.INVISIBLE);
		connLy.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {	
					
				logger.error("open address:" + address);
				int open=commandtest.openDevice(address);
				logger.debug("打开完成 "+open);
				if (updateUI != null) {
					if (open==0) {
						updateUI.sendMessage(updateUI.obtainMessage(
								0, "设备连接成功"));	
						isConnected=true;
						// deviceInfo is set here on the worker thread, and later steps such as the
						// swipe result read it.
						deviceInfo=commandtest.getKSN2();						
						if(deviceInfo!=null){
							if(!ifSignIn(deviceInfo,false)){
								commandtest.statEmvSwiper(String.valueOf(amount));
							}
						}else{
							updateUI.sendMessage(updateUI.obtainMessage(
									1, "获取设备信息失败"+open));
						}
					} else {
						isConnected=false;
						updateUI.sendMessage(updateUI.obtainMessage(
								1, "设备连接失败"+open));
						// 显示错误
					}
				}
			}
		}.start();
	}
	/**
	 * Sends the command "20" request, which links the chosen MAC to the bound order, through the
	 * host activity. The reply arrives in requestSuccess, which continues with sign-in. An
	 * exception while building or sending is printed, and the flow goes no further.
	 */
	private void saveDeviceAddress(final String blue_tool_mac) {
		RequestBean requestBean;
		try {
			requestBean = new RequestBean();
			requestBean.setDispCode("301001");
			requestBean.setCmdCode("20");
			Params params = new Params();
			params.setParams("pos_order_id",
					ePosBindInfo.getPosorderinfo().getPos_order_id());
			params.setParams("blue_tooth_mac", blue_tool_mac);
			requestBean.setParams(params);
			((CBaseFragmentActivity) getActivity()).requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Decides whether a sign-in is due. If it is, it posts the command "15" request on the UI
	 * thread and returns true; the caller then holds back the swipe, because requestSuccess
	 * continues once the reply arrives. A sign-in is due when the stored time is before today's
	 * midnight or when isforce is set.
	 */
	private boolean ifSignIn(final Map<String,String> deviceInfo,boolean isforce) {
		boolean ifSignIn=false;
		SharedPreferences sp=getActivity().getSharedPreferences(epos_sp_file, getActivity().MODE_PRIVATE);		
		// The default "0" is the epoch, which is before any midnight, so a reader that has never
		// signed in always signs in. Example: a sign-in stored at 23:50 yesterday is before 00:00
		// today, giving true; one stored at 08:00 today is not, giving false.
		String last_time_sign_in = sp.getString(sign_in_time, "0");
		Calendar last_calendar = Calendar.getInstance();
		last_calendar.setTime(new Date(Long.valueOf(last_time_sign_in)));
		Calendar today_calendar = Calendar.getInstance();
		today_calendar.setTime(new Date());
		// Clearing hour, minute and second gives today's midnight in the default time zone; the
		// milliseconds keep their current value.
		today_calendar.set(Calendar.HOUR_OF_DAY, 0);
		today_calendar.set(Calendar.MINUTE, 0);
		today_calendar.set(Calendar.SECOND, 0);
		// 上次签到时间早于今天0:00或强制签到时，重新签到
		if (last_calendar.before(today_calendar)||isforce) {
			ifSignIn=true;
			// Posted to the UI thread because callers include worker threads (recepit and the
			// key-renewal thread) as well as the handler.
			getActivity().runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					RequestBean requestBean;
					requestBean = new RequestBean();
					requestBean.setDispCode("301001");
					requestBean.setCmdCode("15");
					Params params = new Params();
					params.setParams("customerNo",
							ePosBindInfo.getPosorderinfo().getCustomer_no());
					params.setParams("posCati",
							ePosBindInfo.getPosorderinfo().getMachine_code());
					params.setParams("posSn",
							deviceInfo.get(device_info_posSn));
					params.setParams("psamId",
							deviceInfo.get(device_info_psamId));
					requestBean.setParams(params);
					((CBaseFragmentActivity) getActivity()).requestHttp(requestBean);
					
				}
			});	
			
		}else{
			ifSignIn=false;
		}
		return ifSignIn;
	}
	/**
	 * Follows the same pattern as ifSignIn, for command "16". A request is posted only while the
	 * stored flag is false or when forced, so once the flag is true no further downloads happen
	 * unless forced. The return value says whether a request was posted.
	 */
	private boolean ifPublicKeyDownload(final Map<String,String> deviceInfo,boolean isforce) {
		boolean ifIfPublicKeyDownload=false;
		SharedPreferences sp=getActivity().getSharedPreferences(epos_sp_file, getActivity().MODE_PRIVATE);		
		Boolean isDownload = sp.getBoolean(public_key_download, false);
		if(!isDownload||isforce){
			ifIfPublicKeyDownload=true;
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					RequestBean requestBean;
					requestBean = new RequestBean();
					requestBean.setDispCode("301001");
					requestBean.setCmdCode("16");
					Params params = new Params();
					params.setParams("customerNo",
							ePosBindInfo.getPosorderinfo().getCustomer_no());
					params.setParams("posCati",
							ePosBindInfo.getPosorderinfo().getMachine_code());
					params.setParams("posSn",
							deviceInfo.get(device_info_posSn));
					params.setParams("psamId",
							deviceInfo.get(device_info_psamId));

					requestBean.setParams(params);
					((CBaseFragmentActivity) getActivity()).requestHttp(requestBean);
				}
			});
		}else{
		  ifIfPublicKeyDownload=false;	
		}
				
		return ifIfPublicKeyDownload;
	}
	/**
	 * Replies for the three command codes, all under dispatch code "301001", are handled by
	 * separate if blocks, so a reply matches at most one block. The chain runs like this: 20 leads
	 * to 15, 15 leads to 16 (GET_PSAM_NO) or to the swipe (RECEIPT), and 16 leads to the listener
	 * or the swipe.
	 */
	@Override
	public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
		if("15".equals(resultBean.getCmdCode())&&"301001".equals(resultBean.getDispCode())){
			if(resultBean!=null&&resultBean.getResultMap()!=null&&
					resultBean.getResultMap().size()!=0){
				// 签到结果含密钥，只记录状态
				Log.e("ResultBean", "status=" + resultBean.getResultMap().get("status"));
				String status=resultBean.getResultMap().get("status");
				// The keys from the reply are written to the reader on a worker thread, like every
				// other device call here.
				if("0".equals(status)){
					final String macKey=resultBean.getResultMap().get("macKey");
					final String pinKey=resultBean.getResultMap().get("pinKey");
					final String desKey=resultBean.getResultMap().get("desKey");
					// The activity is captured now because getActivity can return null once the
					// fragment detaches, and the thread may run after that.
					final Activity activity=getActivity();
					new Thread(){
						public void run() {
							if(commandtest.RenewKey2(pinKey, macKey,desKey)){								
								SharedPreferences sp=activity.getSharedPreferences(epos_sp_file, activity.MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								// The sign-in time is saved only after the reader has accepted the
								// new keys, so a failed renewal leads to another sign-in on the
								// next connection.
								edit.putString(sign_in_time, new Date().getTime()+"").commit();
								Log.e("", "签到完成");
								switch (currentType) {
								case CONN_TYPE_GET_PSAM_NO:
									// isAdded guards the getActivity call inside
									// ifPublicKeyDownload. If no download is needed, the device
									// info with the MAC goes to the listener; otherwise the
									// command "16" reply finishes the flow.
									if(isAdded() && !ifPublicKeyDownload(deviceInfo,false)){
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// 返回激活码 
												if(isResumed()){
													blueToothLy.setVisibility(View.VISIBLE);
													connLy.setVisibility(View.INVISIBLE);
													if(mListener!=null){
														deviceInfo.put("blue_tooth_mac", address);
														mListener.onEposFragmentInteraction(deviceInfo);
													}
												}
											}
										}); 	
									}
									
									break;
								// RECEIPT goes straight to the swipe after sign-in, without
								// checking the download flag.
								case CONN_TYPE_RECEIPT:
									commandtest.statEmvSwiper(String.valueOf(amount));
									break;
								case CONN_TYPE_REPEAL:
									break;
								}
								
							}else{
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(activity, "设备签到失败", Toast.LENGTH_SHORT).show();
										if(isResumed()){
											connLy.setVisibility(View.INVISIBLE);
										}
									}
								});
													
								
							}
						};
					}.start();
				}else{
					// A non-"0" status or an empty result shows the server's desc text and hides
					// the progress panel.
					Toast.makeText(getActivity(), resultBean.getResultMap().get("desc"), Toast.LENGTH_SHORT).show();
					if(isResumed())
					connLy.setVisibility(View.INVISIBLE);
				}
			}else{
				Toast.makeText(getActivity(), resultBean.getResultMap().get("desc"), Toast.LENGTH_SHORT).show();
				if(isResumed())
				connLy.setVisibility(View.INVISIBLE);
			}
		}
		// Handles the reply to saving the MAC. GET_PSAM_NO then forces a sign-in whatever the
		// stored time; RECEIPT signs in only if due and otherwise swipes. The empty-MAC check
		// matches the case where recepit was skipped and the user picked a reader.
		if("20".equals(resultBean.getCmdCode())&&"301001".equals(resultBean.getDispCode())){
			if(resultBean!=null&&resultBean.getResultMap()!=null&&
					resultBean.getResultMap().size()!=0){
				Log.e("ResultBean", resultBean.getResultMap().toString());
				String status=resultBean.getResultMap().get("status");
				if("0".equals(status)){
					switch (currentType) {
					case CONN_TYPE_GET_PSAM_NO:
						ifSignIn(deviceInfo,true);
						break;
					case CONN_TYPE_RECEIPT:
						if(TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())){
							if(!ifSignIn(deviceInfo,false))
							commandtest.statEmvSwiper(String.valueOf(amount));
						}
						break;
					case CONN_TYPE_REPEAL:
						break;
					}
				}else{
					Toast.makeText(getActivity(), resultBean.getResultMap().get("desc"), Toast.LENGTH_SHORT).show();
				}
			}
		}
		// iccardkey and paradownload are '|'-separated hex blocks. Block i is written as record i
		// of table 0 (keys) or table 1 (parameters). For example, "AA01|BB02" gives two writes,
		// with index 0 and index 1.
		if("16".equals(resultBean.getCmdCode())&&"301001".equals(resultBean.getDispCode())){
			if(resultBean!=null&&resultBean.getResultMap()!=null&&
					resultBean.getResultMap().size()!=0){
				Log.e("ResultBean", resultBean.getResultMap().toString());
				String status=resultBean.getResultMap().get("status");
				if("0".equals(status)){
					final String iccardkey=resultBean.getResultMap().get("iccardkey");
					final String paradownload=resultBean.getResultMap().get("paradownload");
					final Activity activity=getActivity();
					new Thread(){
						public void run() {
							// The first failed write shows a toast and ends the thread without
							// setting the flag, so the next connection downloads everything again.
							String[] split = iccardkey.split("\\|");
							for (int i = 0; i < split.length; i++) {
								byte[] iccardkey = Util.hexStringToByteArray(split[i]);
								if(!commandtest.updateTerminalParameters2((byte)0, i, iccardkey)){
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(isResumed()){
												connLy.setVisibility(View.INVISIBLE);
												Toast.makeText(getActivity(), "公钥下载失败", Toast.LENGTH_SHORT).show();
											}
										}
									});								
									return;}
							}
							String[] split2 = paradownload.split("\\|");
							for (int i = 0; i < split2.length; i++) {
								byte[] paradownload = Util.hexStringToByteArray(split2[i]);
								if(!commandtest.updateTerminalParameters2((byte)1, i, paradownload)){
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if(isResumed()){
												connLy.setVisibility(View.INVISIBLE);
												Toast.makeText(getActivity(), "参数下载失败", Toast.LENGTH_SHORT).show();
											}
										}
									});									
									return;}
							}	
							// The flag is set only after every block of both lists has been
							// written.
							SharedPreferences	sp=activity.getSharedPreferences(epos_sp_file, activity.MODE_PRIVATE);
							sp.edit().putBoolean(public_key_download, true).commit();						
							// GET_PSAM_NO hands the device info to the listener; every other type
							// starts the swipe.
							if(currentType==CONN_TYPE_GET_PSAM_NO){
								if(mListener!=null){
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(isResumed()){
												blueToothLy.setVisibility(View.VISIBLE);
												connLy.setVisibility(View.INVISIBLE);
												mListener.onEposFragmentInteraction(deviceInfo);
											}
										}
									});	
															
								}
							}else{
								commandtest.statEmvSwiper(String.valueOf(amount));
							}	
							
										
						};
					}.start();
				}else{
					Toast.makeText(getActivity(), "参数下载失败", Toast.LENGTH_SHORT).show();
				}
					
				
				
			}
		}
		
	}
	/**
	 * Any failed request only hides the progress panel; no retry is made.
	 */
	@Override
	public void requestFail(ResultBean resultBean) throws EngineCommonException {
		if(isResumed())
		connLy.setVisibility(View.INVISIBLE);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_conn, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Binds the views that onActivityCreated, the handler and the search callbacks rely on,
		// and attaches the shared device list adapter.
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		blueToothLy = (ViewGroup) view.findViewById(R.id.blue_tooth_ly);
		connTipTV= (TextView) view.findViewById(R.id.conn_tip);
		connLy=(FrameLayout) view.findViewById(R.id.conn_ly);
		btn_scan = (Button) view.findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
		list_device = (ListView) view.findViewById(R.id.listdevices);
		list_device.setAdapter(mNewDevicesArrayAdapter);
		list_device.setOnItemClickListener(this);
		
	}

	/**
	 * Registers this fragment with the host so the host can deliver requestSuccess and
	 * requestFail. A host that is not a CBaseFragmentActivity causes a ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			((CBaseFragmentActivity)activity).setEposConnFragment(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	/**
	 * Each time the fragment stops, any swipe is stopped and the reader closed on a worker thread,
	 * so coming back needs a new connection. The panel is hidden only while still attached.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
		new Thread(){
			public void run() {
				commandtest.stopCSwiper();
				commandtest.closeDevice();
				
			};
		}.start();
		if(getActivity()!=null){			
			connLy.setVisibility(View.INVISIBLE);
		}
		
	}

	 
	/**
	 * Final cleanup: stops any search and releases the reader. Clearing mListener stops late
	 * results from being passed on, since each delivery checks it for null.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		new Thread() {
			@Override
			public void run() {
				commandtest.stopSearchDevices();
				commandtest.release();
			}
		}.start();

		mListener = null;
	}

	/**
	 * Starts a Bluetooth search that reports to discoverOneDevice and discoverComplete. The button
	 * stays disabled and the list stays cleared until discoverComplete re-enables it.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_scan:
			commandtest.searchDevices(this);
			btn_scan.setEnabled(false);
			mNewDevicesArrayAdapter.clear();
			progressBar.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * List entries have the form "name\nMAC", so the last 17 characters are the MAC (six hex pairs
	 * plus five colons). The reader is opened off the main thread; address is updated only on
	 * success, and message 0 then leads to getPsamNo.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String text = ((TextView) view).getText().toString();

		final String address = text.substring(text.length() - 17);

		connLy.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {	
					
				logger.error("open address:" + address);
				int open=commandtest.openDevice(address);
				logger.debug("打开完成 "+open);
				if (updateUI != null) {
					if (open==0) {
						EposConnFragment.this.address=address;
						updateUI.sendMessage(updateUI.obtainMessage(
								0, "设备连接成功"));	
						
					} else {
						updateUI.sendMessage(updateUI.obtainMessage(
								1, "设备连接失败"+open));
						// 显示错误
					}
				}
			}
		}.start();

	}
	
	boolean isConnected=false;
	/**
	 * Asks the reader for its info asynchronously; the result arrives through getPsamNumSuccess as
	 * message 19.
	 */
	private void getPsamNo() {
		new Thread() {
			public void run() {
				commandtest.getKSN();
			}
		}.start();
	}
	/**
	 * Shared by sign-in, key download, the listener and the swipe parameters. It is set by recepit
	 * or by message 19 and is also read on worker threads.
	 */
	Map<String, String> deviceInfo;
	/**
	 * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
	 * builds the fragment. Every device callback and connection result is routed here by message
	 * code.
	 */
	public Handler updateUI = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// 刷卡结果含卡号、磁道和密码信息，不写入日志
			String logText = msg.what == 18 ? "what=18" : msg.obj.toString();
			logger.error("UI" + logText);
			Log.e(TAG, logText);
			switch (msg.what) {
			case 0:// 打开设备成功
				if (EposConnFragment.this.isResumed()) {
					Toast.makeText(getActivity(), "连接设备成功", Toast.LENGTH_SHORT)
							.show();
					// GET_PSAM_NO always fetches device info after connecting. RECEIPT does so
					// only when no MAC is stored, because with a stored MAC recepit has already
					// read it with getKSN2.
					switch (currentType) {
					case CONN_TYPE_GET_PSAM_NO:
						isConnected=true;
						connTipTV.setText("正在获取激活码...");
						getPsamNo();
						break;
					case CONN_TYPE_RECEIPT:
						if(TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())){
							isConnected=true;
							connTipTV.setText("正在获取激活码...");
							getPsamNo();
						}
						break;
					case CONN_TYPE_REPEAL:
						break;
					}
					
				}
				break;
			case 1:
				if (EposConnFragment.this.isResumed()) {
					Toast.makeText(getActivity(), "连接设备失败，请重试！",
							Toast.LENGTH_SHORT).show();
					connLy.setVisibility(View.INVISIBLE);
				}
				break;
			case 19:
				// 签到
				Map<String, String> tempMap = (Map<String, String>) msg.obj;
				deviceInfo=tempMap;
				if((deviceInfo.get(device_info_psamId)).equals(ePosBindInfo.getPosorderinfo().getPos_sn())){
					switch (currentType) {
					case CONN_TYPE_GET_PSAM_NO:
						if(TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())){
							saveDeviceAddress(address);
						}else{
							if(!ifPublicKeyDownload(deviceInfo,false)){
								blueToothLy.setVisibility(View.VISIBLE);
								connLy.setVisibility(View.INVISIBLE);
								if(mListener!=null){
									deviceInfo.put("blue_tooth_mac", address);
									mListener.onEposFragmentInteraction(deviceInfo);
								}
							}
					
						}
						break;
					case CONN_TYPE_RECEIPT:
						if(TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())){
							saveDeviceAddress(address);
						}
						break;
					case CONN_TYPE_REPEAL:
						break;
					}	
					
				}else{
					Toast.makeText(getActivity(), "激活码不匹配", Toast.LENGTH_SHORT).show();
					commandtest.closeDevice();
					connLy.setVisibility(View.INVISIBLE);
				}
				
				break;
			case 17:// 提示信息onShowMessage
				// Only "0E" (which removes this fragment) and "01" (which hides the panel with a
				// timeout toast) are acted on; any other text is ignored.
				String str = (String) msg.obj;
				if ("0E".equals(str)) {
					// 用户取消支付
					if (EposConnFragment.this.isResumed()) {
						Toast.makeText(getActivity(), "用户已取消支付", Toast.LENGTH_SHORT).show();
						getActivity().getSupportFragmentManager().beginTransaction().remove(EposConnFragment.this).commit();
					}
				}
				if ("01".equals(str)) {
					if (EposConnFragment.this.isResumed()) {
						connLy.setVisibility(View.INVISIBLE);
						Toast.makeText(getActivity(), "刷卡超时，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case 18: // 刷卡结束
				// Builds the transaction parameters from the swipe result, hands them to
				// MainActivity and finishes the host. The card type the host derives from pan
				// decides how an all-F PIN is treated.
				Map<String, String> respInfo = (Map<String, String>) msg.obj;
				String cardType = ((CBaseFragmentActivity) getActivity()).getBankCardType(respInfo.get("pan"));
				Params params = new Params();
				params.setParams("customerNo",
						ePosBindInfo.getPosorderinfo().getCustomer_no());
				params.setParams("posCati",
						ePosBindInfo.getPosorderinfo().getMachine_code());
				params.setParams("posSn", deviceInfo.get(device_info_posSn));
				params.setParams("psamID", deviceInfo.get(device_info_psamId));
				params.setParams("pan", respInfo.get("pan"));// 主帐号
				String track1 = respInfo.get("track1");// 磁道 1
				String track2 = respInfo.get("track2");// 磁道 2
				String track3 = respInfo.get("track3");// 磁道 3
				// track2 is cut to its first 37 characters; for example, a 40-character value
				// keeps characters 0 to 36.
				if (track2.length() > 37)
					track2 = track2.substring(0, 37);
				// Tracks are DES-encrypted with the DesKey string resource. track1 and track3
				// become empty strings when absent, while track2 is always encrypted. Each '+' in
				// the encrypted text is replaced by its percent-encoded form, %2B.
				params.setParams("track1",  TextUtils.isEmpty(track1)?""
						: DESUtils.encryption(track1, getString(R.string.DesKey))
						.replace("+", "%2B"));
				params.setParams("track2", DESUtils.encryption(track2,
					    getString(R.string.DesKey)).replace("+", "%2B"));
				params.setParams("track3", TextUtils.isEmpty(track3)?""
						: DESUtils.encryption(track3, getString(R.string.DesKey))
								.replace("+", "%2B"));
				String pin = respInfo.get("pin");
				// 密码为全F时：卡类型为"0"则交易失败，否则密码置空
				if ("FFFFFFFFFFFFFFFFFFFFFFFF".equals(pin)) {
					if ("0".equals(cardType)){
						Toast.makeText(getActivity(), "密码错误，交易失败！请重新刷卡...", Toast.LENGTH_SHORT).show();
						getActivity().getSupportFragmentManager().beginTransaction().remove(EposConnFragment.this).commit();
						// Returning here skips the activity launch and the finish below.
						return;
					} 
			        pin = "";
				}
				params.setParams("pin", pin);
				params.setParams("currency_type", "CNY");// 货币人民币
				params.setParams("amount", amount+"");// 处理金额
				params.setParams("cardSequenceNo",
						respInfo.get("cardSequenceNo"));// 卡序列号
				params.setParams("dateExpiration",
						respInfo.get("dateExpiration")); // 卡有效期
				// Types "3" and "2" add different extra fields. "3" sends the province id as
				// organizationCode, empty placeholders and iCSystemRelated; "2" sends
				// icSystemRelated and the province id as areaNo. Other types add neither set.
				if ("3".equals(type)) {
					params.setParams("organizationCode", ePosBindInfo
							.getPosorderinfo().getProvince_id()); // 省ID
					params.setParams("authorizationCode", "");
					params.setParams("posRequestIdOld", "");
					params.setParams("batchNoOld", "");
					params.setParams("extendId", "");
					params.setParams("iCSystemRelated",
							respInfo.get("icSystemRelated"));
				} else if ("2".equals(type)) {
					params.setParams("icSystemRelated",
							respInfo.get("icSystemRelated"));
					params.setParams("areaNo", ePosBindInfo.getPosorderinfo()
							.getProvince_id()); // 省
				}
				// MainActivity receives params, type and the bind info, and the host activity then
				// finishes.
				getActivity().startActivity(
						new Intent(getActivity(), MainActivity.class)
								.putExtra("params", params)
								.putExtra("type", type)
								.putExtra("eposBindInfo", ePosBindInfo));
				getActivity().finish();
				break;
			// Only code -2 is acted on, marking the reader as disconnected; other errors change
			// nothing here.
			case 12: // onError
				if(msg.arg1==-2){
					isConnected=false;
				}
				break;
			// Sent by onTimeout; it hides the panel with a timeout toast.
			case 11:
				if (EposConnFragment.this.isResumed()) {
					Toast.makeText(getActivity(), "刷卡超时，请重试！",
							Toast.LENGTH_SHORT).show();
					connLy.setVisibility(View.INVISIBLE);
				}
				break;
			// Sent by onWaitingOper. Messages 13 and 14, from onWaitingcard and onWaitingPin,
			// match no case and do nothing.
			case 15:
				connTipTV.setText("请刷卡并输入密码...");
				break;
			case 16:
				break;
			}

		}
	};
	
	/**
	 * Forwards each device callback to updateUI with its own message code. Every method drops the
	 * event when the fragment is not resumed, so a result that arrives while paused is not
	 * delivered.
	 */
	class ITCommunicationCallBack implements CommunicationListener {
		/**
		 * 刷卡完成
		 */
		public void SwipCardFinish(Map<String, String> map) {
			if (EposConnFragment.this.isResumed()) {
				updateUI.sendMessage(updateUI.obtainMessage(18, map));
			}

		}

		/**
		 * Message 19 carries the map whose psamId and posSn entries the later requests use.
		 */
		public void getPsamNumSuccess(Map<String, String> map) {
			if (EposConnFragment.this.isResumed()) {
				updateUI.sendMessage(updateUI.obtainMessage(19, map));
			}
		}

		@Override
		public void onTimeout() {
			logger.debug("onTimeout");
			if (EposConnFragment.this.isResumed()) {
				updateUI.sendMessage(updateUI.obtainMessage(11, "onTimeout"));
			}
		}

		@Override
		public void onError(int code, String arg1) {
			logger.debug("onError code:" + code + "msg:" + arg1);
			if (EposConnFragment.this.isResumed()) {
				updateUI.sendMessage(updateUI.obtainMessage(12, code, 0, arg1));
			}
		}

		@Override
		public void onWaitingcard() {
			logger.debug("onWaitingcard");
			if (EposConnFragment.this.isResumed()) {
				updateUI.sendMessage(updateUI.obtainMessage(13, "请刷卡"));
			}
		}

		@Override
		public void onWaitingPin() {
			logger.debug("onWaitingPin");
			if (EposConnFragment.this.isResumed()) {
				updateUI.sendMessage(updateUI.obtainMessage(14, "请输入密码"));
			}
		}

		@Override
		public void onWaitingOper() {
			logger.debug("onWaitingOper");
			if (EposConnFragment.this.isResumed()) {
				updateUI.sendMessage(updateUI.obtainMessage(15, "请刷卡"));
			}
		}

		@Override
		public void onShowMessage(String msg) {
			logger.debug("onShowMessage:" + msg);
			if (EposConnFragment.this.isResumed()) {
				updateUI.sendMessage(updateUI.obtainMessage(17, msg));
			}
		}

		@Override
		public void onICWaitingOper() {
			logger.debug("onWaitingOper");
			if (EposConnFragment.this.isResumed()) {
				updateUI.sendMessage(updateUI.obtainMessage(16, "IC卡已经插入,请勿拔卡"));
			}
		}
	}

	/**
	 * Each entry has the form "name\nMAC". getPosition compares with equals, so a device reported
	 * twice is added only once, and onItemClick relies on this format to cut out the MAC.
	 */
	@Override
	public void discoverOneDevice(DeviceInfo deviceInfo) {

		Log.e(TAG, "发现设备:" + deviceInfo.name + " MAC:" + deviceInfo.identifier);
		if (mNewDevicesArrayAdapter
				.getPosition(deviceInfo.name + "\n" + deviceInfo.identifier) == -1) {
			mNewDevicesArrayAdapter.add(deviceInfo.name + "\n"
					+ deviceInfo.identifier);
		}

	}

	/**
	 * Ends the search state started in onClick by hiding the progress bar and re-enabling the scan
	 * button.
	 */
	@Override
	public void discoverComplete() {

		Log.e(TAG, "蓝牙搜索结束");
		progressBar.setVisibility(View.INVISIBLE);
		btn_scan.setEnabled(true);
	}


}
