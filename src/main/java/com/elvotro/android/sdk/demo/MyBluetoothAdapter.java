/*
 * Wraps the platform's default BluetoothAdapter for classic discovery and forwards the devices it
 * finds to a DeviceSearchListener. The constructor turns Bluetooth on if it is off and registers
 * mReceiver for found-device and discovery-finished broadcasts. searchDevices stores the listener
 * and starts discovery. The receiver then reports each qualifying device as a DeviceInfo and calls
 * discoverComplete when discovery ends. release unregisters the receiver once the context no
 * longer needs it.
 */
package com.elvotro.android.sdk.demo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvotro.android.bluetooth.DeviceInfo;
import com.elvotro.android.bluetooth.DeviceSearchListener;

import java.util.ArrayList;
import java.util.List;

public class MyBluetoothAdapter {
	
    private BluetoothAdapter mBtAdapter;
    private Context context;
    private DeviceSearchListener dsl;
    private List<String> bltDevicesList = new ArrayList<String>();
    
    public MyBluetoothAdapter(Context ctx){
    	context = ctx;

		 mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		 if (!mBtAdapter.isEnabled()){						  	  
			 mBtAdapter.enable();  
			 try {
				 // enable() returns before the radio is actually on; the 300 ms pause gives it
				 // time to start and blocks the calling thread meanwhile.
				 Thread.sleep(300);
			 } catch (InterruptedException e) {
				 e.printStackTrace();
			 }	 
		 }
		 IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		 filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		 filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		 filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		 // Bond-state, scan-mode and state-change broadcasts also arrive through this filter, but
		 // onReceive acts only on found-device and discovery-finished.
		 context.registerReceiver(mReceiver, filter);
		
		 
		 	// Register for broadcasts when discovery has finished
	        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	        context.registerReceiver(mReceiver, filter2);
    }
    
  //release
    public void release(){

		if (mReceiver != null){
			 try
			 {
				 // Exceptions are swallowed; unregisterReceiver throws IllegalArgumentException
				 // for a receiver that is not registered, so a second release does not fail.
				 context.unregisterReceiver(mReceiver);
			 } catch (Exception ex) { }
		}			
		
	}
    
    public void searchDevices(DeviceSearchListener listener){
		// Each search replaces the listener, so results always go to the most recent caller.
		dsl = listener;
		bltDevicesList = new ArrayList<String>();
		if (mBtAdapter != null){  
			 // Discovery runs asynchronously; results arrive later as broadcasts to mReceiver.
			 mBtAdapter.startDiscovery();  
		 } 	 
	}
    
    public void stopSearchDevices(){
		if (mBtAdapter != null){
			   mBtAdapter.cancelDiscovery();
		   }
	}
    
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			    
				//从intent中获取搜索到的设备。
				 BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); 
				 if (bltDevicesList.indexOf(device.getAddress()) == -1){
					 // A device passes only with a non-null name longer than three characters and
					 // a non-empty address; for example, a device named "POS" is skipped and
					 // "POS1" is reported.
					 if (device.getName() != null && device.getAddress() != null && device.getAddress().length() > 0 && device.getName().length() > 3){
						 DeviceInfo devInfo = new DeviceInfo( );
						 // With no listener set, found devices are dropped silently.
						 if (dsl != null){
				        	 devInfo.DeviceInfo(device.getName(), device.getAddress());
				        	 dsl.discoverOneDevice(devInfo);
				         }
					 }
				 }
			   
			}
				else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){ 
					if (dsl != null) dsl.discoverComplete();
				}
									         					
			}
		};	//end of private final BroadcastReceiver mReceiver = new BroadcastReceiver() 
}
