/*
 * Picks a concrete PosInterface implementation from a type string in init and forwards each call
 * to it. Every method checks pos for null, so calls made before init, after release, or when no
 * implementation was set are silently ignored.
 */
package com.pos;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Map;

public class Pos implements PosInterface {
	public static  int  timeout=30;
	private PosInterface pos;
	/**
	 * postype must be non-null because equals is called on it. An unrecognized value leaves pos
	 * unchanged.
	 */
	public void init(	Context context,String postype,Handler updateUI)
	{
		if(postype.equals("HSM0518"))
		{
			pos=new PosElvotro( context, updateUI);
		}
		else if(postype.equals("QPOS"))
		{
			pos=new PosQpos( context, updateUI);	
		}
	}
	@Override
	public void connBT(final String btMac,final int timeoutcon) 
	{
		if(pos!=null)
		{
			Log.e("POS","start connBT");
			pos.connBT( btMac, timeoutcon);
		}
		
	}
	@Override
	public void getInfo(final String infotype)
	{
		if(pos!=null)
		{
			Log.e("POS","start getInfo");
			pos.getInfo( infotype);
		}
	}
	@Override
	public void startIC(final String amount)
	{
		if(pos!=null)
		{
			pos.startIC(amount);
		}
	}
	@Override
	public void sign(Map<String,String> param)
	{
		if(pos!=null)
		{
			pos.sign( param);
		}
	}
	@Override
	public void updateGongYao(String iccardkey,String paradownload)
	{
		if(pos!=null)
		{
			pos.updateGongYao( iccardkey, paradownload);
		}
	}
	@Override
	public void stopConn() {
		if(pos!=null)
		{
			pos.stopConn();
		}
		
	}
	@Override
	public void release() {
		if(pos!=null)
		{
			pos.release();
			// Clearing pos makes later calls no-ops until init runs again.
			pos=null;
		}
		
		
	}

	
	
}
