/*
 * Drives a card reader through a cmdtest instance on worker threads and relays its results to a UI
 * Handler. The constructor picks checked or unchecked initialisation and the PSAM mode from intent
 * extras. Each public operation starts a Servicethreader whose numeric id selects one cmdtest
 * call. As the state listener, the class logs device events, forwards status text to the
 * controller's listener, and posts each KSN to the handler as message 1.
 */
package com.elvotro.android.sdk.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.protol.android.CommandStateChangedListener;

public class CommandService implements CommandStateChangedListener{
	private Logger logger = Logger.getInstance(CommandService.class);
private Handler handler;
private Context context;
cmdtest commandtest;
// placeholder check key
byte check_key[]={0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
private boolean check=false;
private boolean random=false;
Servicethreader servicethreader;
Stopthread stopthread;
	public CommandService(Handler handler,Context context,Intent intent){
		this.handler=handler;
		this.context=context;
		// Both extras must be present: a missing check or psam extra makes the equals call throw.
		if (intent.getStringExtra("check").equals("1")) {
			check=true;
		}else {
			check=false;
		}
		if (commandtest==null) {
			logger.error("初始化commandtest");
			commandtest=new cmdtest(context, this);
		}
		if (check) {
			logger.debug("带校验");
			commandtest.cmdctrl.Init(check_key);
		}else {
			logger.debug("不带校验");
			commandtest.cmdctrl.Init(null);}
		// Only the exact value 3.2 turns random mode on; any other version string turns it off.
		if (intent.getStringExtra("psam").equals("3.2")) {
			logger.debug("PSAM3.2版本");
			commandtest.setRandom(true);
		   
		}else {
			logger.debug("PSAM3.6版本");
			commandtest.setRandom(false);
		}
		
	}
public void init(){
	logger.debug("初始化");
	// The device is released before reinitialising, with the same check setting chosen in the
	// constructor.
	commandtest.cmdctrl.ReleaseDevice();
	if (check) {
		commandtest.cmdctrl.Init(check_key);
	}else {
		commandtest.cmdctrl.Init(null);
	}
}
public void getKsn(){
	// Each operation starts a fresh thread; the field keeps only the newest one, and earlier
	// threads are not stopped by being replaced.
	servicethreader=new Servicethreader(0);
	servicethreader.start();

}
public void Get_CardTrack(){
	servicethreader=new Servicethreader(1);
	servicethreader.start();
}
public void getcardpsw(String money){
	servicethreader=new Servicethreader(2,money);
	servicethreader.start();
}
public void set_PtrData(){
	servicethreader=new Servicethreader(3);
	servicethreader.start();
}
public void get_Pin(){
	servicethreader=new Servicethreader(4);
	servicethreader.start();
}
public void stop(){
	logger.debug("停止");
	stopthread=new Stopthread();
	stopthread.start();
}
public void RenewKey(){
	servicethreader=new Servicethreader(5);
	servicethreader.start();
}
 /**
  * Worker that runs one cmdtest call off the caller's thread, chosen by serviceid; money is set
  * only by the two-argument constructor and used only by id 2.
  */
 class Servicethreader extends Thread{
	 private int serviceid;
	 private String money;
	public Servicethreader(int serviceid	){
		this.serviceid=serviceid;
	}
	public Servicethreader(int serviceid,String money	){
		this.serviceid=serviceid;
		this.money=money;
	}
	public void run() {
		switch (serviceid) {
		case 0:
			commandtest.getKSN();
			break;
		case 1:
			commandtest.Get_EncCardTrack();
			break;
		case 2:
			commandtest.getcardpsw(money);
			break;
		case 3:		
			commandtest.printData();
			 break;
		case 4:		
			commandtest. get_Pin();
			 break;
		case 5:		
		   commandtest.RenewKey();
		    break;
		case 6:		
		   commandtest.getMAC();
		    break;
		case 7:		
		   commandtest.checkMAC();
		    break;
		case 8:		
		   commandtest.display("回显信息",20);
		    break;
		case 9:		
		   commandtest.getCardNo();
		    break;
		case 10:		
		   commandtest.get_ThroughOrders(3, Util.HexToBin("01310D3000A4040007A0000003330101063000B2010C00"));
		    break;
		// Ids outside 0 to 10 start a thread that does nothing.
		default:
			break;
		}

	}	
 }
public void getMac(){
	servicethreader=new Servicethreader(6);
	servicethreader.start();
}
public void checkMac(){
	servicethreader=new Servicethreader(7);
	servicethreader.start();
}
public void display(){
	servicethreader=new Servicethreader(8);
	servicethreader.start();
}
public void getcard(){
	servicethreader=new Servicethreader(9);
	servicethreader.start();
}
public void iccard(){
	servicethreader=new Servicethreader(10);
	servicethreader.start();
}
@Override
public void onError(int errorCode, String message) {
	
}

@Override
public void OnCheckCRCErr() {
	logger.debug("OnCheckCRCErr");
}

@Override
public void OnConnectErr() {
	logger.debug("OnConnectErr");
	
}

@Override
public void OnDevicePlug() {
	logger.debug("OnDevicePlug");
	// Plug and unplug events reuse the KSN callback of the controller's listener to report device
	// status text.
	commandtest.cmdctrl.getlistener().onGetKsn("设备插入");
	
}

@Override
public void OnDevicePresent() {
	logger.debug("OnDevicePresent");
	
}

@Override
public void OnDeviceUnPlug() {
	logger.debug("OnDeviceUnPlug");
	commandtest.cmdctrl.getlistener().onGetKsn("设备拔出");
	
}

@Override
public void OnDeviceUnPresent() {
	logger.debug("OnDeviceUnPlug");
	
}

@Override
public void onICWaitingOper() {
}

@Override
public void OnKeyError() {
	logger.debug("OnDeviceUnPlug");
	
}

@Override
public void OnNoAck() {
	logger.debug("OnDeviceUnPlug");
	
}

@Override
public void OnPrinting() {
	logger.debug("OnPrinting");
}

@Override
public void OnTimeout() {
	logger.debug("OnTimeout");
	
}

@Override
public void OnWaitingOper() {
	logger.debug("OnWaitingOper");
	commandtest.cmdctrl.getlistener().onGetKsn("请刷卡");
	
}

@Override
public void OnWaitingPin() {
	logger.debug("OnWaitingPin");
	
}

@Override
public void OnWaitingcard() {
	logger.debug("OnWaitingcard");
	commandtest.cmdctrl.getlistener().onGetKsn("请刷卡");
	
}

@Override
public void onGetCardNo(String cardNo) {
	logger.debug("onGetCardNo"+cardNo);
}

@Override
public void onGetKsn(String ksn) {
	logger.error("onGetKsn"+ksn);
	// The KSN string travels as the obj of a message whose what is 1.
	handler.sendMessage(handler.obtainMessage(1, ksn));
}

@Override
public void onWaitingOper() {
	
}
public void relese(){
	commandtest.release();
}
class Stopthread extends Thread{

	public void run() {
		
		// Stopping also runs on its own thread, so stop returns without waiting for the reader.
		commandtest.stopCSwiper();
	}
	
}
}
