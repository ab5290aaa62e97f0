/*
 * Lets an Activity hold the ServiceConnection that ServiceManage binds with, and clears when the
 * service is finished.
 */
package cn.com.elneza.mobile.platform.engine.script.http.utils.service;

import android.content.ServiceConnection;

public interface IActivityFace {
	  /**
	   * 获取ServiceConnection
	   * @return
	   */
	  public ServiceConnection getConnection();
	  
	  /**
	   * 设置ServiceConnection
	   * @param connection
	   */
	  public void setConnection(ServiceConnection connection);
}
