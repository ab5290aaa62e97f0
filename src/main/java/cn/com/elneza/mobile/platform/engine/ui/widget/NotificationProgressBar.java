/*
 * A lazily created single instance that drives one progress notification; init must run first to
 * build nf with its progress bar and percent text and to get the NotificationManager. For each id,
 * setFileSize stores the total in sizeCache, setProgressBarValue draws progress against it, and
 * setReadyTitle or setFailure replace the percent text. Every id shares the one nf, so an update
 * for one id changes the view reposted for all of them.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import cn.brivavex.e.store.R;

public class NotificationProgressBar extends NotificationBar{
	private static NotificationProgressBar instance = null;
	private Integer fileSize;
	
	public static NotificationProgressBar getInstance() { 
		synchronized(NotificationProgressBar.class){
			if(instance==null){
				instance = new NotificationProgressBar();
    		}
    	}
		return instance;
	}
	public void init(Context context) { 
	    this.context=context;
		nf =new Notification(R.drawable.ic_menu_upload,"test",System.currentTimeMillis());
		// With auto-cancel the notification is removed when the user taps it.
		nf.flags |= Notification.FLAG_AUTO_CANCEL;
		nf.icon= R.drawable.ic_menu_upload;   
		nf.contentView=new RemoteViews(context.getPackageName(),
				R.layout.notification_progressbar);  
		nf.contentView.setProgressBar(R.id.ProgressBar01,100,0,false);  
		nf.contentView.setTextViewText(R.id.TextView01, 0+"%");  
		nm =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
	}
	
	
	/**
	 * 给进度条赋值
	 * @param NF_ID
	 * @param value
	 */
	public void setProgressBarValue( Integer NF_ID, int value) {
		 synchronized(NF_ID){
			 // setFileSize must have stored a nonzero total for NF_ID first; values above the
			 // total are clamped to it.
			 if(value >= sizeCache.get(NF_ID)){
					 value = sizeCache.get(NF_ID);
				 }
			  	nf.contentView.setProgressBar(R.id.ProgressBar01,sizeCache.get(NF_ID),value,false);
		        // Integer percent of the total; e.g. 350 of 1000 gives 35 and shows "35%".
		        int bfb = value*100/sizeCache.get(NF_ID);
		        nf.contentView.setTextViewText(R.id.TextView01, bfb+"%"); 
		        nm.notify(NF_ID, nf); 
		 }	 
	}
	
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(int NF_ID,int fileSize) {
		sizeCache.put(NF_ID, fileSize);
		this.fileSize = fileSize;
	}
	
	/**
	 * 设置文件下载完成后的样式
	 */
	public void setReadyTitle(int NF_ID) {
		nf.contentView.setTextViewText(R.id.TextView01, "success");
		nm.notify(NF_ID, nf);
	}
	
	/**
	 * 设置文件下载错误的样式
	 * @param NF_ID
	 */
	public void setFailure(int NF_ID){
		nf.contentView.setTextViewText(R.id.TextView01, "fail");
		nm.notify(NF_ID, nf); 
	}

	
}
