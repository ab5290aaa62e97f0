/*
 * An activity that scans for nearby devices, lists them, connects to the one the user taps and
 * sends a fixed home-screen text to it. Scanning goes through BLEF2FCmdTest.searchDevices with
 * this activity as the DeviceSearchListener, so discoverOneDevice fills the list and
 * discoverComplete re-enables the scan button. Connecting and sending run on worker threads. Those
 * threads and ITCommunicationCallBack report back only by posting String messages to updateUI,
 * which writes them into tv_content. onCreate must run before any click, because it creates
 * commandtest and the list adapter.
 */
package com.elvotro.android.sdk.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivavex.e.store.R;

import com.elvotro.android.bluetooth.DeviceInfo;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.android.lib.Logger;
import com.elvotro.protol.android.CommunicationListener;

public class BLEUpdateStandby extends Activity implements View.OnClickListener,DeviceSearchListener {
	Logger logger = Logger.getInstance(BLEUpdateStandby.class);
	
	/**
	 * Created in onCreate with its own ITCommunicationCallBack instance, so that instance's
	 * callbacks are the ones that reach updateUI.
	 */
	BLEF2FCmdTest commandtest;
	 ITCommunicationCallBack cccallback = new ITCommunicationCallBack();
	
	
	private Button btn_scan;
	private Button btn_stopscan;
	private Button btn_send;
	private EditText et_string;
	private TextView tv_content;
	private ListView list_device;
	/**
	 * Set before the send thread starts and cleared when it returns, so a second tap during a send
	 * shows a toast instead of starting another thread.
	 */
	boolean thrun;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private ArrayAdapter<String> adapter_login = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.setDebug(true);
		setContentView(R.layout.bleupdate);
		btn_scan = (Button) this.findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
		btn_stopscan = (Button) this.findViewById(R.id.btn_stopscan);
		btn_stopscan.setOnClickListener(this);
		btn_send = (Button) this.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		et_string = (EditText) this.findViewById(R.id.et_string);
		tv_content = (TextView) this.findViewById(R.id.edt_content);
		list_device = (ListView) this.findViewById(R.id.listdevices);
		
		ITCommunicationCallBack listener = new ITCommunicationCallBack();
		commandtest = new BLEF2FCmdTest(this, listener);

		 // Each row is the text "name\nMAC" built in discoverOneDevice, and the item click handler
		 // depends on that layout.
		 mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		list_device.setAdapter(mNewDevicesArrayAdapter);
		list_device.setOnItemClickListener(mDeviceClickListener);
	}
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			// Get the device MAC address, which is the last 17 chars in the
			// View
			String info = ((TextView) v).getText().toString();
			// A colon-separated MAC such as AA:BB:CC:DD:EE:FF is 17 characters, so for the row
			// "POS\nAA:BB:CC:DD:EE:FF" this yields just the address; a row shorter than 17
			// characters would throw here.
			final String address = info.substring(info.length() - 17);

			// openDevice may block, so it runs off the UI thread, and its result is handed back to
			// the UI through updateUI.
			new Thread() {
				@Override
				public void run() {
					logger.error("open address:"+address);
					int ret = commandtest.openDevice(address);
					logger.debug("打开完成 "+ret);
					if(updateUI!=null)
					{
						// A return of 0 posts the success text; any other value posts the failure
						// text with the code appended, both as what 0.
						if(ret == 0)
							updateUI.sendMessage(updateUI.obtainMessage(0, "设备连接成功"));
						else
							updateUI.sendMessage(updateUI.obtainMessage(0, "设备连接失败"+ret));
						
					}
				}
			}.start();
			
			
			
		}
	};
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_scan:
			
			// Passing this routes discovery results to discoverOneDevice and discoverComplete; the
			// list is cleared so rows from an earlier scan do not remain.
			commandtest.searchDevices(this);
			btn_scan.setEnabled(false);
			btn_stopscan.setEnabled(true);
			mNewDevicesArrayAdapter.clear();
			break;
		case R.id.btn_stopscan:
			// Stopping also closes any open device connection and returns the buttons to their
			// pre-scan state.
			commandtest.stopSearchDevices();
			commandtest.closeDevice();
			btn_scan.setEnabled(true);
			btn_stopscan.setEnabled(false);
			commandtest.closeDevice();
			break;
		case R.id.btn_send:
			// Posts an empty string so tv_content is cleared before the send begins.
			updateUI.sendMessage(updateUI.obtainMessage(2, ""));
			if(!thrun)
			{
				thrun = true;
				new Thread()
				{
					@Override
					public void run() {
						// Blocks this worker thread until the device call returns; only then is
						// thrun cleared.
						commandtest.updateHomeScreen("欢迎使用\n即付宝");
						thrun = false;
					}
					
				}.start();
			}
			else
				Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	
	/**
	 * Every message's obj is cast to String and shown. The what==1 branch is empty, so codes 0, 1
	 * and 2 all display the same way.
	 */
	public Handler updateUI = new Handler() {
		public void handleMessage(Message msg) {
			logger.error("UI" + (String) msg.obj);
			
			tv_content.setText((String) msg.obj);
			if (msg.what == 1) {
				
			}
			
		}
	};

	/**
	 * Each callback logs the event and posts a what 1 message with its text; onWaitingcard and
	 * onWaitingOper post the same prompt.
	 */
	class ITCommunicationCallBack implements CommunicationListener { 

		@Override
		public void onTimeout() {
			logger.debug("onTimeout");
			updateUI.sendMessage(updateUI.obtainMessage(1, "onTimeout"));
		}

		@Override
		public void onError(int code, String msg) {
			logger.debug("onError code:" + code + "msg:" + msg);
			updateUI.sendMessage(updateUI.obtainMessage(1, "onError code:" + code + "msg:" + msg));
		}

		public void onWaitingcard() {
			logger.debug("onWaitingcard");
			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));
		}

		public void onWaitingPin() {
			logger.debug("onWaitingPin");
			updateUI.sendMessage(updateUI.obtainMessage(1, "请输入密码"));
		}

		public void onWaitingOper() {
			logger.debug("onWaitingOper");
			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));
		}


		@Override
		public void onShowMessage(String msg) {
			logger.debug("onShowMessage:" + msg);
			updateUI.sendMessage(updateUI.obtainMessage(1, msg));
			
		}

		@Override
		public void onICWaitingOper() {
			logger.debug("onWaitingOper");
			updateUI.sendMessage(updateUI.obtainMessage(1, "IC卡已经插入,请勿拔卡"));
		}
		
	}
	@Override
	public void discoverOneDevice(DeviceInfo devInfo) {
		logger.error("发现设备:"+devInfo.name +" MAC:"+devInfo.identifier );
		// getPosition compares with equals on the full row text, so a device reported several
		// times during a scan is listed only once.
		if(mNewDevicesArrayAdapter.getPosition(devInfo.name+"\n"+devInfo.identifier) == -1)
			mNewDevicesArrayAdapter.add(devInfo.name+"\n"+devInfo.identifier);
	}
	@Override
	public void discoverComplete() {
		logger.debug("搜索结束");
		// Only the scan button is re-enabled here; stop stays enabled until pressed.
		btn_scan.setEnabled(true);
	}
	
	
}
