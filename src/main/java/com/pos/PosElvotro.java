/*
 * Drives a card terminal through BLEF2FCmdTest and reports every outcome as a Message on the UI
 * Handler. The methods post synchronous results directly. Asynchronous reader events arrive
 * through the inner ITCommunicationCallBack, which is given to the command object at construction.
 * The device is closed only by stopConn, because release just drops references.
 */
package com.pos;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.sdk.demo.BLEF2FCmdTest;
import com.elvotro.android.sdk.demo.YposConnFragment;
import com.elvotro.protol.android.CommunicationListener;

import java.util.HashMap;
import java.util.Map;

public class PosElvotro implements PosInterface {
	private Handler updateUI; 
	private Logger logger;
	private BLEF2FCmdTest commandtest;
	private ITCommunicationCallBack listener ;
	public PosElvotro(Context context, Handler updateUI)
	{
		this.updateUI=updateUI;
		logger = Logger.getInstance(YposConnFragment.class);
		listener =null;
		// The listener must exist before commandtest, since it is passed to that constructor.
		listener=new ITCommunicationCallBack();
		commandtest = new BLEF2FCmdTest(context,listener);
	}

	@Override
	public void connBT(final String btMac,final int timeoutcon) {
		// A result of 0 is reported as success and anything else as failure. Message 101 carries
		// the address and a boolean flag. Nothing is sent when the Handler is null.
		int res =commandtest.openDevice(btMac);
		Map<String,Object>map=new HashMap<String,Object>();
		map.put("address", btMac);
		if(getUpdateUI()!=null)
		{
			if(res==0)
			{
				map.put("flag", true);
				getUpdateUI().sendMessage(getUpdateUI().obtainMessage(101, map));
			}
			else
			{
				map.put("flag", false);
				getUpdateUI().sendMessage(getUpdateUI().obtainMessage(101, map));
			}
		}
		
	}
	@Override
	public void getInfo(final String infotype)
	{
		// Only 1101 and 1102 are handled, and other values do nothing. For 1101 nothing is posted
		// here.
		if(infotype!=null&&getUpdateUI()!=null)
		{
			if(infotype.equals("1101"))
			{
				commandtest.getKSN();	
			}
	        else if(infotype.equals("1102"))
	        {
	        	Map<String, String> psamKSN = commandtest.getKSN2();
	        	// A null result becomes a new map with flag "false", so message 102 always carries
	        	// a map. On success the string flag is added to the returned map itself.
	        	if (null != psamKSN) {
	        		psamKSN.put("flag", "true");
				} else  {
					psamKSN = new HashMap<String, String>();
					psamKSN.put("flag", "false");			
				}
	        	getUpdateUI().sendMessage(getUpdateUI().obtainMessage(102, psamKSN));
			}
		}
	}
	@Override
	public void startIC(final String amount)
	{
		commandtest.statEmvSwiper(amount);
	}
	@Override
	public void sign(Map<String,String> param)
	{
		// The three keys are read from param by name, and a missing key passes null. RenewKey2's
		// result becomes the 103 message object.
		getUpdateUI().sendMessage(getUpdateUI().obtainMessage(103, commandtest.RenewKey2(param.get("finalPinKey"),param.get("finalMacKey"), param.get("finalDesKey"))));
		
	}
	@Override
	public void updateGongYao(String iccardkey,String paradownload)
	{
		// Each |-separated hex segment is written with its index, first with type 0 for iccardkey
		// and then type 1 for paradownload. For example, "A1|B2" writes indexes 0 and 1. The first
		// failure posts 104 false and stops, and earlier writes stay in place.
		String[] iccard = iccardkey.split("\\|");
		for (int i = 0; i < iccard.length; i++) {
			if(!commandtest.updateTerminalParameters2((byte)0, i, Util.hexStringToByteArray(iccard[i])))
			{
				getUpdateUI().sendMessage(getUpdateUI().obtainMessage(104, false));
				return;
			}
		}
		String[] pboc = paradownload.split("\\|");
		for (int i = 0; i < pboc.length; i++) {
			if(!commandtest.updateTerminalParameters2((byte)1, i, Util.hexStringToByteArray(pboc[i])))
			{
				getUpdateUI().sendMessage(getUpdateUI().obtainMessage(104, false));
				return;
			}
		}
		getUpdateUI().sendMessage(getUpdateUI().obtainMessage(104, true));
	}
	@Override
	public void stopConn() {
		 Log.e("POS", "stopConn");
         // The swiper is stopped, then the device is closed, then it is released. Only the release
         // step is wrapped, so an exception there is printed and swallowed.
         if (commandtest != null) {
			 commandtest.stopCSwiper();
			 commandtest.closeDevice();
			 try {
				commandtest.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
	}
	@Override
	public void release() {
		
		commandtest=null;
		listener=null;
	}
	
	
	public Handler getUpdateUI() {
		return updateUI;
	}
	/**
	 * Forwards most reader events to the Handler, each with its own code. onError is only logged.
	 */
	public class ITCommunicationCallBack implements CommunicationListener {

		public void SwipCardFinish(Map<String, String> cardResultInfo) {

			getUpdateUI().sendMessage(getUpdateUI().obtainMessage(18, cardResultInfo));

		}

		public void getPsamNumSuccess(Map<String, String> psamNumInfo) {
			getUpdateUI().sendMessage(getUpdateUI().obtainMessage(19, psamNumInfo));
		}

		@Override
		public void onTimeout() {
			logger.debug("onTimeout");
			getUpdateUI().sendMessage(getUpdateUI().obtainMessage(107,"onTimeout"));
		}

		@Override
		public void onError(int code, String msg) {
			logger.debug("onError code:" + code + "msg:" + msg + "-");
		}

		@Override
		public void onWaitingcard() {
			logger.debug("onWaitingcard");
			getUpdateUI().sendMessage(getUpdateUI().obtainMessage(13,"请刷卡"));
			
		}

		@Override
		public void onWaitingPin() {
			logger.debug("onWaitingPin");
			getUpdateUI().sendMessage(getUpdateUI().obtainMessage(14,"请输入密码"));
		}

		@Override
		public void onWaitingOper(){
			logger.debug("onWaitingOper");
			getUpdateUI().sendMessage(getUpdateUI().obtainMessage(15,"请刷卡"));
		}

		@Override
		public void onShowMessage(String msg) {
			logger.debug("onShowMessage:" + msg + "--");
			// Only 0E or 0A (posted as 106) and 01 (posted as 107, the code onTimeout also uses)
			// produce a message.
			if("0E".equals(msg) || "0A".equals(msg)){
				getUpdateUI().sendMessage(getUpdateUI().obtainMessage(106,"用户已取消支付"));
			}
			if("01".equals(msg))
			{
				getUpdateUI().sendMessage(getUpdateUI().obtainMessage(107,"刷卡超时"));
			}
			
		}

		@Override
		public void onICWaitingOper() {
			logger.debug("onWaitingOper");
			if (updateUI != null) {
				updateUI.sendMessage(updateUI.obtainMessage(16,"IC卡已经插入,请勿拔卡"));
			} 		
		}
		
	}

}
