/*
 * Starts, binds and stops the "19eService" service limited to the caller's own package, and hands
 * the bound AIDL proxy between threads. The caller's ServiceConnection is expected to call
 * setService when the binding is ready, which wakes any thread blocked in getService19e.
 * finishService needs both the stored activity and a non-null proxy.
 */
package cn.com.elneza.mobile.platform.engine.script.http.utils.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.elneza.mobile.platform.engine.script.http.utils.service.aidl.Service19e;

public class ServiceManage {
	private IActivityFace iActivityFace;
    private Service19e service19e;
	
	/**
	 * Blocks the caller until setService runs or the thread is interrupted, so it must not be
	 * called on the thread that delivers setService.
	 */
	public Service19e getService19e() {
		synchronized (this) {
			if (service19e == null) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return service19e;
	}
	
	/**
	 * 返回是否为空，或者是释放过
	 * @return  true为释放过  否则为没有释放
	 */
	public boolean serviceIsNull(){
		return service19e == null ;
	}

	public void setService(Service19e service19e) {
		synchronized (this) {
			this.service19e = service19e;
			notifyAll();
		}
		
	}

	public void startservice(IActivityFace iActivityFace){
        // The cast requires every IActivityFace passed in to be an Activity, or it throws
        // ClassCastException.
        Context context = ((Activity) iActivityFace);
        Intent service = new Intent("19eService").setPackage(context.getPackageName());
        context.getApplicationContext().startService(service);
    }
	
	 public void bindService(IActivityFace iActivityFace) {
			 this.iActivityFace = iActivityFace;
	        Context context = ((Activity) iActivityFace);
	        Intent service = new Intent("19eService").setPackage(context.getPackageName());
	        // BIND_AUTO_CREATE creates the service if it is not running; the application context
	        // keeps the binding from being tied to the Activity.
	        context.getApplicationContext().bindService(service,iActivityFace.getConnection(), Context.BIND_AUTO_CREATE);
	 }
	 
	
	 /**
	  * Does nothing unless bindService stored an activity with a connection and setService
	  * supplied a proxy; unbind and stop failures are only printed.
	  */
	 public void finishService() {
		if (iActivityFace == null || iActivityFace.getConnection() == null
				|| service19e == null) {
			return;
		}
		try {
			((Activity)iActivityFace).getApplicationContext().unbindService(iActivityFace.getConnection());
			((Activity)iActivityFace).getApplicationContext().stopService(new Intent("19eService").setPackage(((Activity)iActivityFace).getPackageName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even after a failure, so a second call returns early instead of unbinding twice.
		iActivityFace.setConnection(null);
		service19e = null;
	}
	
	/**
	 * 释放持有的activity
	 */
	public void releaseActivity(){
		// After this, finishService returns early until bindService is called again.
		iActivityFace = null;
	}
	 
}
