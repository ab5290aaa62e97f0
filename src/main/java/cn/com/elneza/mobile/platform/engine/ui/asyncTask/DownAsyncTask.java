/*
 * Downloads a file in the background, passes progress from HttpClientUtils to a
 * ProgressBarListener, and reports success through a callback listener. The task registers itself
 * as HttpClientUtils' progress listener. HttpClientUtils then calls returnProgress, which
 * publishes the values to onProgressUpdate on the UI thread. params[0] is the local file path and
 * is also the first argument to downFile; params[1] is the second. Any file already at the path is
 * deleted before the download starts, and cancel() stops the transfer and deletes the file again.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import android.os.AsyncTask;

import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.ui.bean.DownZipBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.ProgressBarListener;

public class DownAsyncTask extends AsyncTask<Object, Object, ResultList> implements HttpClientUtils.HttpAsyncTaskListener  {
	private HttpClientUtils httpClientUtils;
	private CallBackE9payBeanListener listener;
	private String filePathString;//下载文件
	private ProgressBarListener progressBarListener;
	
	@Override
	protected ResultList doInBackground(Object... params) {
		// HttpClientUtils is a shared instance, so setting its progress listener makes this task
		// receive the progress of the download it starts.
		httpClientUtils = HttpClientUtils.getInstance();
		httpClientUtils.setProgressBarListener(this);
		
		ResultList rl = new ResultList();
		DownZipBean bean  = new DownZipBean();
		//本地路径
		filePathString = params[0].toString();
		deleteOnExit();
		
		httpClientUtils.setProgressBarListener(this);
		// The boolean from downFile is the only outcome recorded; it is wrapped in a DownZipBean
		// inside the returned ResultList.
		boolean downSuccess = httpClientUtils.downFile(params[0].toString(),params[1].toString());
		bean.setSuccess(downSuccess);
		rl.setResult(bean);
		
		return rl;
	}
	
	/**
	 * httpClientUtils is assigned only in doInBackground, so this must not be called before the
	 * background work has started.
	 */
	public void cancel(){
		httpClientUtils.setCancel(true);
		deleteOnExit();
	}
	
	private void deleteOnExit(){
		try {
			FileUtils.deleteFile(filePathString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// progressBarListener must be set before any progress arrives, or this call throws
		// NullPointerException.
		progressBarListener.updateProgress(values);
	}

	@Override
	protected void onPostExecute(ResultList result) {
		super.onPostExecute(result);
		if(listener != null ){
			listener.callBack(result);
		}
	}
	
	
	public void addCallBackE9payBaseBeanListener(CallBackE9payBeanListener listener) {
		this.listener = listener;
	}
	public void setProgressBarListener(ProgressBarListener progressBarListener) {
		this.progressBarListener = progressBarListener;
	}
	

	/**
	 * Called by HttpClientUtils during the download; publishProgress moves the values onto the UI
	 * thread for onProgressUpdate.
	 */
	@Override
	public void returnProgress(Object... values) {
		publishProgress(values);
	}
}
