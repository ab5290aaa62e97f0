/*
 * Runs a test screen for a Bluetooth payment device reached through BLEF2FCmdTest. The scan button
 * starts discovery, and each discovered device is added once to the list. Tapping a row opens that
 * device by its address on a worker thread. The send button runs the spinner's chosen command on
 * its own worker thread. Device calls block, so they stay off the main thread. Their results, and
 * the events from ITCommunicationCallBack, reach edt_content only through the updateUI handler.
 * The shared fields thrun, testtime and time allow one command thread at a time and let the stop
 * and back keys end it early.
 */
package com.elvotro.android.sdk.demo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivavex.e.store.R;

import com.elvotro.android.bluetooth.DeviceInfo;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.protol.android.CommunicationListener;

public class BluetoothActivity extends Activity implements
		View.OnClickListener, DeviceSearchListener{
	
	Logger logger = Logger.getInstance(BluetoothActivity.class);
	private BLEF2FCmdTest commandtest;
	private Button btn_send;
	private Button btn_stop;
    private Button btn_scan;
    private Button btn_stopscan;
    private TextView edt_content;
    private Spinner sp_command;
    private ListView list_device;
    /**
     * The spinner position of each entry selects the matching case in onClick, so inserting or
     * reordering entries changes which device command a label runs.
     */
    private static String[] command_list =new String[] { "取PSAM卡号","刷卡输密码","打印",
        "计算MAC","校验MAC","更新工作秘钥","getDataEnc","IC卡透传","刷卡","输密码","从PSAM卡获取随机数","获取设备类型",
        "IC卡公钥下载","IC卡交易","IC卡回写","公钥修复","获取设备信息"};
    
	private ArrayAdapter<String> adapter_login=null;
	
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	/**
	 * Set to true when a command thread starts and back to false when it ends; while it is true,
	 * send only shows a toast, and clearing it makes a running loop skip its device call.
	 */
	boolean thrun=false;
	boolean intest=false;
	/**
	 * True while the stop thread is inside stopCSwiper, so repeated stop presses do not start more
	 * stop threads.
	 */
	boolean instopthread=false;
	ITCommunicationCallBack cccallback = new ITCommunicationCallBack();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.setDebug(true);
		setContentView(R.layout.bluetoothactivity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		edt_content=(TextView) findViewById(R.id.edt_content);
		
		sp_command=(Spinner)findViewById(R.id.sp_command);
		btn_send=(Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		btn_stop=(Button)findViewById(R.id.btn_stop);
		btn_stop.setOnClickListener(this);
		
		btn_scan=(Button)findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
		btn_stopscan=(Button)findViewById(R.id.btn_stopscan);
		btn_stopscan.setOnClickListener(this);
		btn_stopscan.setEnabled(false);
		
		list_device=(ListView)findViewById(R.id.listdevices);
		
		
		// Backs the command spinner with command_list, keeping the spinner position equal to the
		// array index.
		adapter_login = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,command_list);
		adapter_login.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 

		sp_command.setAdapter(adapter_login); 
		
		// This listener is the one handed to BLEF2FCmdTest, so it is the object that receives
		// device events such as prompts, errors and timeouts and forwards them to updateUI.
		ITCommunicationCallBack listener = new ITCommunicationCallBack();
		commandtest=new BLEF2FCmdTest(this,listener);
		
		// Each row holds the text "name\naddress" added in discoverOneDevice; the click listener
		// casts the row view to TextView, so the device_name layout must be a TextView.
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.device_name);
		list_device.setAdapter(mNewDevicesArrayAdapter);
		list_device.setOnItemClickListener(mDeviceClickListener);

	}
	/**
	 * The check is case-sensitive and is made before uppercasing; for example, manufacturer "Acme"
	 * with model "Acme X1" gives "ACME X1", while model "X1" gives "ACME X1" by joining the two
	 * with a space.
	 */
	private static String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  if (model.startsWith(manufacturer)) {
		     return model.toUpperCase();
		  } else {
		     return manufacturer.toUpperCase() + " " + model.toUpperCase();
		  }
		}
	
	private static String getDeviceOS(){
		return Build.VERSION.RELEASE.toUpperCase();
	}
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			String info = ((TextView) v).getText().toString();
			// Takes the last 17 characters of the row, which is the length of a colon-separated
			// six-byte address such as 00:11:22:33:44:55; a row text shorter than 17 characters
			// throws StringIndexOutOfBoundsException.
			final String address = info.substring(info.length()-17);
			// openDevice blocks, so it runs here and posts its outcome to updateUI instead of
			// touching views directly.
			new Thread(){
				@Override
				public void run() {
					logger.error("open address:" + address);
					int nRet = commandtest.openDevice(address);
					logger.debug("打开完成 "+nRet);
					
					if (updateUI!=null) {
						// A return of 0 counts as connected; any other code is appended to the
						// failure text so it can be seen on screen.
						if (nRet==0) {
							updateUI.sendMessage(updateUI.obtainMessage(0,"设备连接成功"));
						}else{
							updateUI.sendMessage(updateUI.obtainMessage(0,"设备连接失败" + nRet));
						}
					}					
				}
			}.start();
		}
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_scan:
			// Passes this activity as the search listener, so discoverOneDevice and
			// discoverComplete receive the results; the list is cleared after the search starts.
			commandtest.searchDevices(this);
			btn_scan.setEnabled(false);
			btn_stopscan.setEnabled(true);
			mNewDevicesArrayAdapter.clear();
			break;
		case R.id.btn_stopscan:
			commandtest.stopSearchDevices();
			btn_scan.setEnabled(true);
			btn_stopscan.setEnabled(false);
			// Stopping the scan also closes the device, so one must be tapped again before
			// commands will reach it.
			commandtest.closeDevice();
			break;
		case R.id.btn_send:
			// Message 2 with an empty string clears the output before each new command.
			updateUI.sendMessage(updateUI.obtainMessage(2,""));
			// An ArrayAdapter reports an item's position as its id, so this is the index into
			// command_list; position 6 has no case below, so choosing it only clears the output.
			long selectID=sp_command.getSelectedItemId();
			switch ((int) selectID) {
			case 0:
				// Every case uses the same guard: a toast if a command thread is already running,
				// otherwise it resets the counters and starts one thread that calls the device
				// once per pass.
				if (thrun) {
					Toast.makeText(this, "线程已经启动", 0).show();
				}else{
					thrun=true;
					// With testtime 1 the loop passes once: time starts at 0, the command runs,
					// time becomes 1, and the loop exits and clears thrun.
					testtime=1;
					oktime=0;
					new Thread(){
						@Override
						public void run() {
							time=0;
							while (time<testtime) {
								// Stop or back may clear thrun during the sleep-free part of a
								// pass; this check then skips the device call, while time still
								// advances so the loop can end.
								if (thrun) {
									try {
										// Pauses before each device call; this case waits 500 ms,
										// and cases 1 and 2 wait 100 ms.
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									intest=true;
									commandtest.getKSN();
									intest=false;
								}
								time++;
							}
							thrun=false;
						};
					}.start();
				}
				
				break;
			case 1:
				if (thrun) {
					Toast.makeText(this, "线程已经启动", 0).show();
				}else{
					thrun=true;
					testtime=1;
					oktime=0;
					new Thread(){
						@Override
						public void run() {
							time=0;
							while (time<testtime) {
								if (thrun) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									intest=true;
									commandtest.getcardpsw("1000");
									intest=false;
								}
								time++;
							}
							thrun=false;
						};
					}.start();
				}
				
				break;
			case 2:
				if (thrun) {
					Toast.makeText(this, "线程已经启动", 0).show();
				}else{
					thrun=true;
					testtime=1;
					oktime=0;
					new Thread(){
						@Override
						public void run() {
							time=0;
							while (time<testtime) {
								if (thrun) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									intest=true;
									commandtest.getPrint();
									// Reports successes over attempts made so far; time is counted
									// from 0, so on the first pass with oktime reset to 0 the text
									// reads 0/1.
									updateUI.sendMessage(updateUI.obtainMessage(1,"成功/总数："+oktime+"/"+(time+1)));
									intest=false;
								}
								time++;
							}
							thrun=false;
						};
					}.start();
				}
				
				break;
		case 3:
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								intest=true;
								commandtest.get_MAC();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 4:
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								intest=true;
								commandtest.checkMAC();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 5:
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								intest=true;
								commandtest.RenewKey();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 7:
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								intest=true;
								// Sends the fixed hex command string, converted to bytes, together
								// with the first argument 3.
								commandtest.get_ThroughOrders(3, Util.HexToBin("01310D3000A4040007A0000003330101063000B2010C00"));
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 8:
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								intest=true;
								commandtest.Get_EncCardTrack();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 9:
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								intest=true;
								commandtest.get_Pin();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 10:
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								intest=true;
								commandtest.get_PsamRandom();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 11:
			logger.debug("获取设备类型");
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Clears the output inside the loop, so each pass starts with an
								// empty display and not only the first.
								updateUI.sendMessage(updateUI.obtainMessage(2,""));
								intest=true;
								commandtest.getTerminalType();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 12:
			logger.debug("参数下载");
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								updateUI.sendMessage(updateUI.obtainMessage(2,""));
								intest=true;
								// The hex text is converted to bytes by Util.hexStringToByteArray
								// and sent as the parameter data, with 0 for both numeric
								// arguments.
								String publicKeyStr = "319f0605A0000003339F220103DF050420241231DF060101DF070101DF0281B0B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33DDF040103DF031487F0CD7C0E86F38F89A66F8C47071A8B88586F26";
								byte[] publicKey = Util.hexStringToByteArray(publicKeyStr);
								commandtest.updateTerminalParameters(0,0,publicKey);
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 13:
			logger.debug("IC卡交易");
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								updateUI.sendMessage(updateUI.obtainMessage(2,""));
								intest=true;
								commandtest.statEmvSwiper("100");
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 14:
			logger.debug("IC卡数据回写");
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								updateUI.sendMessage(updateUI.obtainMessage(2,""));
								intest=true;
								commandtest.secondIssuance();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 15:
			logger.debug("公钥修复");
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								updateUI.sendMessage(updateUI.obtainMessage(2,""));
								intest=true;
								commandtest.publickeyRepair();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
		case 16:
			logger.debug("获取设备信息");
			if (thrun) {
				Toast.makeText(this, "线程已经启动", 0).show();
			}else{
				thrun=true;
				testtime=1;
				oktime=0;
				new Thread(){
					@Override
					public void run() {
						time=0;
						while (time<testtime) {
							if (thrun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								updateUI.sendMessage(updateUI.obtainMessage(2,""));
								intest=true;
								commandtest.getTerminalTypeNew();
								intest=false;
							}
							time++;
						}
						thrun=false;
					};
				}.start();
			}
			break;
	}
		break;
	case R.id.btn_stop:
		// Clearing thrun and setting testtime to 0 ends a running command loop at its next check.
		// stopCSwiper is then called on a separate thread, which interrupts any device call still
		// waiting.
		if (!instopthread) {
			thrun=false;
			intest=false;
			testtime=0;
			new Thread(){
				@Override
				public void run() {
					logger.error("in stop thread");
					instopthread=true;
					commandtest.stopCSwiper();
					instopthread=false;
				}
			}.start();
		}

		break;
	}
	}
	@Override
	protected void onStop() {
		logger.error("onStop");
		// Releases the device link whenever the activity leaves the screen; commandtest is created
		// only in onCreate.
		commandtest.release();
		super.onStop();
	}
	/**
	 * Shared between the main thread and the command threads: time counts finished passes,
	 * testtime is the pass limit, and oktime is the success count shown by case 2.
	 */
	int time;
	int boktime;
	int testtime;
	int oktime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back stops the command loop the same way the stop button does, but does not call
			// stopCSwiper.
			if (commandtest!=null) {
				thrun=false;
			}
			intest=false;
			testtime=0;
			break;
		}
		// Returning the superclass result keeps the default back behaviour after the loop flags
		// are cleared.
		return super.onKeyDown(keyCode, event);
      
    }
	
	/**
	 * Created while the activity is constructed on the main thread, so the handler runs there and
	 * can update edt_content for messages sent from worker threads.
	 */
	public Handler updateUI=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			logger.error("UI" + (String)msg.obj);
			// msg.what is never read; every message, whatever its code, replaces the whole output
			// text with msg.obj.
			edt_content.setText((String)msg.obj);
		}
	};
	
	/**
	 * Turns each device callback into a message with code 1, so device prompts and errors replace
	 * the output text.
	 */
	class ITCommunicationCallBack implements CommunicationListener
	{
		@Override
		public void onTimeout()
		{
			logger.debug("onTimeout");
			updateUI.sendMessage(updateUI.obtainMessage(1, "onTimeout"));
		}

		@Override
		public void onError(int code, String msg)
		{
			logger.debug("onError code:" + code + "msg:" + msg);
			updateUI.sendMessage(updateUI.obtainMessage(1, "onError code:" + code + "msg:" + msg));
		}

		@Override
		public void onWaitingcard()
		{
			logger.debug("onWaitingcard");
			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));
		}

		@Override
		public void onWaitingPin()
		{
			logger.debug("onWaitingPin");
			updateUI.sendMessage(updateUI.obtainMessage(1, "请输入密码"));
		}

		@Override
		public void onWaitingOper()
		{
			logger.debug("onWaitingOper");
			// Shows the same swipe prompt as onWaitingcard.
			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));
		}

		@Override
		public void onShowMessage(String showstr)
		{
			logger.debug("onShowMessage:"+showstr);
			updateUI.sendMessage(updateUI.obtainMessage(1, showstr));
		}

		@Override
		public void onICWaitingOper()
		{
			logger.debug("onWaitingOper");
			updateUI.sendMessage(updateUI.obtainMessage(1, "IC卡已经插入,请勿拔卡"));
		}
	}
	@Override
	public void discoverOneDevice(DeviceInfo devInfo) {
		logger.error("发现设备:"+devInfo.name+" MAC:"+devInfo.identifier);
		// ArrayAdapter.getPosition returns -1 for text not yet present, so a device reported more
		// than once gets only one row.
		if(mNewDevicesArrayAdapter.getPosition(devInfo.name+"\n"+devInfo.identifier)==-1) {
	    	 mNewDevicesArrayAdapter.add(devInfo.name+"\n"+devInfo.identifier);
	     }
	}
	@Override
	public void discoverComplete() {
		logger.debug("搜索结束");
		// Re-enables only the scan button; the stop-scan button stays as it was.
		btn_scan.setEnabled(true);
	
	}

}
