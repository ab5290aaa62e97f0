/*
 * Base for a status-bar notification: once nm and nf are set, as NotificationProgressBar.init
 * does, notifyNotice posts nf under the given id and cancel removes it and its sizeCache entry.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NotificationBar {
	protected  NotificationManager nm;
	protected  Notification nf;
	protected  Context context;
	/**
	 * Maps a notification id to the total size that NotificationProgressBar uses as the progress
	 * maximum.
	 */
	protected Map<Integer, Integer> sizeCache = new HashMap<Integer, Integer>();
	private int currentNFID;
	
	
	
	//每发一次通知就加1
	public  void notifyNotice(int NF_ID){
		// currentNFID counts posts only; the id used for the post is the one passed in.
		currentNFID++;
        nm.notify(NF_ID, nf); 
    }
	public void cancel(int NF_ID){
		try{
			nm.cancel(NF_ID);
			// Any error from cancelling is swallowed.
			if(sizeCache.get(NF_ID)!=null ){
				sizeCache.remove(NF_ID);
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * @return the current notification counter
	 */
	public int getNF_ID() {
		return currentNFID;
	}
	
	
}
