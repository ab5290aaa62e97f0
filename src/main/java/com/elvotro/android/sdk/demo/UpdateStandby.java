/*
 * An activity that sends the text typed in edt_test, with a newline added, to a device's home
 * screen through Newcmdtest, on a worker thread started by btn_update. Device events from
 * ITCommunicationCallBack and headset-plug broadcasts from ServiceReceiver become short messages
 * posted to updateUI, which shows them in edt_content. thrun keeps a second tap from starting
 * another thread while a run is in progress. The plug receiver listens only between
 * registerServiceReceiver and unregisterServiceReceiver.
 */
package com.elvotro.android.sdk.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivavex.e.store.R;

import com.elvotro.android.lib.Logger;
import com.elvotro.protol.android.CommandStateChangedListener;

public class UpdateStandby extends Activity implements View.OnClickListener {
	Logger logger = Logger.getInstance(UpdateStandby.class);
	Button btn_update;
	EditText edt_test;
	TextView edt_content;
	/**
	 * Created in onCreate; ServiceReceiver releases it when the plug is pulled out.
	 */
	Newcmdtest commandtest;
	 ITCommunicationCallBack cccallback = new ITCommunicationCallBack();
	
	/**
	 * Number of send passes per tap; it is reset to 1 on each tap, and time counts the passes
	 * already made by the worker thread.
	 */
	int testtime = 1;
	int time,ttime;
	int oktime ,boktime;
	/**
	 * True only while updateHomeScreen is running on the worker thread.
	 */
	boolean intest = false;
	boolean thrun = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update1);
		btn_update = (Button) this.findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);
		edt_test = (EditText) this.findViewById(R.id.edt_test);
		edt_content = (TextView) this.findViewById(R.id.edt_content);
		ITCommunicationCallBack listener = new ITCommunicationCallBack();
		commandtest = new Newcmdtest(this, listener);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_update:
			if(!thrun)
			{
				thrun = true;
				// Counters are reset before the thread starts, so each tap begins a fresh run.
				testtime =1 ;
				oktime = 0;
				new Thread()
				{
					@Override
					public void run() {
						time = 0;
					while(time < testtime){	
						// thrun is rechecked on every pass, so if it is cleared mid-run the
						// remaining sends are skipped while time still counts up to testtime.
						if(thrun)
						{
							try {
								// With testtime 1, a tap gives one 500 ms pause followed by one
								// send.
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							intest = true;
							// The field is read at send time, so text edited between passes
							// affects later sends.
							commandtest.updateHomeScreen(edt_test.getText().toString()+"\n");
							intest = false;
						}
						
						time++;
					}
					// Clearing thrun lets the next tap start a new run.
					thrun = false; 
					}
					
				}.start();
			}
			else
				Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT).show();
			
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * obj is always shown as text; both what-based branches are empty, so every message code
	 * displays the same way.
	 */
	public Handler updateUI = new Handler() {
		public void handleMessage(Message msg) {
			logger.error("UI" + (String) msg.obj);
			
			edt_content.setText((String) msg.obj);
			if (msg.what == 1 || msg.what == 2 || msg.what == 3 || msg.what == 4) {
				
			}
			if (msg.what == 0)
			{
				
			}
			
		}
	};

	/**
	 * Only the timeout, waiting-card, waiting-PIN, waiting-operation, CRC-error and KSN callbacks
	 * post a message to updateUI; the other callbacks have empty bodies.
	 */
	class ITCommunicationCallBack implements CommandStateChangedListener { 

		

		@Override
		public void OnTimeout() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "通信超时"));
		}
		

		public void OnWaitingcard() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));

		}

		public void OnWaitingPin() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "请输入密码"));
		}

		public void OnWaitingOper() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));
		}
		
		public void OnCheckCRCErr() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "OnCheckCRCErr"));
			
		}

		@Override
		public void onWaitingOper() {
			
		}

		@Override
		public void onICWaitingOper() {
			
		}

		@Override
		public void onError(int retState, String arg1) {
			
		}

		@Override
		public void OnPrinting() {
			
		}

		@Override
		public void onGetCardNo(String cardNo) {
			
		}

		@Override
		public void OnDevicePresent() {
			
		}
		
		@Override
		public void OnDeviceUnPlug() {
			
		}
		@Override
		public void OnDeviceUnPresent() {
			
		}
		@Override
		public void OnConnectErr() {
			
		}

		@Override
		public void OnNoAck() {
			
		}

		@Override
		public void OnKeyError() {
			
		}

		@Override
		public void onGetKsn(String ksn) {
			// The KSN string is shown exactly as received.
			updateUI.sendMessage(updateUI.obtainMessage(1,ksn));
		}

		@Override
		public void OnDevicePlug() {
			
		}
		
	}
	
	private ServiceReceiver serviceReceiver;
	public void registerServiceReceiver() {
		// The null check makes repeated calls register only one receiver.
		if (serviceReceiver == null) {
			serviceReceiver = new ServiceReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			registerReceiver(serviceReceiver, intentFilter);
			logger.debug("register ServiceReceiver");
		}
	}

	public void unregisterServiceReceiver() {
		if (serviceReceiver != null) {
			unregisterReceiver(serviceReceiver);
			// Setting the field back to null allows a later registerServiceReceiver call to
			// register again.
			serviceReceiver = null;
			logger.debug("unregister ServiceReceiver");
		}
	}
	
	private class ServiceReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				// For ACTION_HEADSET_PLUG, state is 0 when unplugged and 1 when plugged, and
				// microphone is 1 when the plugged headset has a microphone.
				int audioState = intent.getExtras().getInt("state");
				int microphoneState = intent.getExtras().getInt("microphone");
				logger.error("----state:" + audioState +"microphone"+microphoneState);
				
				if (audioState == 0) {
					logger.error("未检测到耳机插入");
					updateUI.sendMessage(updateUI.obtainMessage(1, "设备拔出"));
					// Unplugging releases commandtest's resources, but the field stays non-null,
					// so it is released again on each later unplug.
					if (commandtest != null) {
						commandtest.release();
					}
				} else if (audioState == 1) {
					// A plug without a microphone shows the same text as an unplug, but
					// commandtest is not released in this case.
					if(microphoneState == 1){
						logger.error("带麦克风的耳机插入");
						updateUI.sendMessage(updateUI.obtainMessage(1, "设备插入"));
					}else{
						logger.error("无麦克风的耳机插入");
						updateUI.sendMessage(updateUI.obtainMessage(1, "设备拔出"));
					}
				}
				
			}
		}
	}
}
