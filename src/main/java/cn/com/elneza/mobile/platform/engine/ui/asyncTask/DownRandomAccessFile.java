/*
 * Downloads one remote file into a local directory and resumes from the current size of the local
 * file when the file is shorter than the expected length. run compares the local size with
 * remoteSize to choose between failing, succeeding at once or downloading, and down retries a
 * failed transfer up to maxRedirectCount more times. intermit sets a flag that stops further
 * retries and tells the HTTP client to stop the transfer. The listener always receives one
 * ResultList holding the local path and the success flag.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.bean.DownZipBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.ProgressBarListener;

import java.io.File;
import java.io.IOException;

public class DownRandomAccessFile implements Runnable
{

	private ProgressBarListener progressBarListener;
	private CallBackE9payBeanListener downZipListener;
	private HttpClientUtils httpClientUtils;
	/**
	 * Extra attempts after the first failure, so a download can make at most four tries.
	 */
	private int maxRedirectCount = 3;
	private boolean downSccusess = false;
	private String localPath;
	private String remotePath;
	private boolean intermit;
	/**
	 * The expected length comes from the constructor string. A value of 0 makes run report failure
	 * without any network access.
	 */
	private long remoteSize;

	public DownRandomAccessFile(String localPath, String remotePath, String remoteLength)
	{
		this.localPath = localPath;
		this.remotePath = remotePath;
		this.remoteSize = ModelUtils.StringConverToLong(remoteLength);

	}

	@Override
	public void run()
	{
		// Reset at the start of each run so that an earlier intermit does not stop a new download.
		intermit = false;
		ResultList resultList = new ResultList();
		DownZipBean dBean = new DownZipBean();
		dBean.setSuccess(false);
		int index = remotePath.lastIndexOf("/");
		String fileName = remotePath.substring(index + 1, remotePath.length());
		String localFilePath = localPath + "/" + fileName;
		File localFile = new File(localFilePath);
		File localDir = new File(localPath);
		if (!localDir.exists())
		{
			localDir.mkdirs();
		}

		httpClientUtils = HttpClientUtils.getInstance();
		if (remoteSize == 0)
		{
			dBean.setSuccess(false);
		}
		else
		{
			if (localFile.exists())
			{
				long localSize = localFile.length();
				if (remoteSize > localSize)
				{
					if (progressBarListener != null)
					{
						// Resume progress is a whole percentage, for example 250 of 1000 bytes
						// gives 25.
						long bl = (localSize * 100) / remoteSize;
						int gressCount = (int) bl;
						progressBarListener.updateProgress(gressCount, localSize, remoteSize);
					}
					boolean result = down(localFile, localSize);
					dBean.setSuccess(result);
				}
				else if (remoteSize < localSize)
				{
					// A local file larger than expected is reported as failed and left on disk
					// unchanged.
					dBean.setSuccess(false);
				}
				else if (remoteSize == localSize)
				{
					dBean.setSuccess(true);
					if (progressBarListener != null)
					{
						progressBarListener.updateProgress(100, remoteSize, remoteSize);
					}
				}
			}
			else
			{
				if (progressBarListener != null)
				{
					progressBarListener.updateProgress(0, 0L, remoteSize);
				}
				try
				{
					// A failed createNewFile is only printed, and the download is still attempted.
					localFile.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				boolean result = down(localFile, 0);
				dBean.setSuccess(result);
			}
		}
		dBean.setPath(localFilePath);
		resultList.setResult(dBean);
		if (downZipListener != null)
		{
			downZipListener.callBack(resultList);
		}
	}

	private boolean down(File localFile, long localSize)
	{
		downSccusess = httpClientUtils.downAPkForRandomAccessFile(remotePath, localFile, localSize, progressBarListener, remoteSize);

		// Each attempt starts again at the same localSize offset that run passed in.
		int retryCount = 0;
		// 未被中断时重试下载
		while (!downSccusess && !intermit && retryCount < maxRedirectCount)
		{
			// Retries repeat with the same starting offset until one succeeds, intermit() is
			// called or maxRedirectCount retries have been made.
			retryCount++;
			downSccusess = httpClientUtils.downAPkForRandomAccessFile(remotePath, localFile, localSize, progressBarListener, remoteSize);
		}
		// The flag is cleared after the loop, so an intermit only stops retries in the download
		// that is running.
		intermit = false;
		return downSccusess;
	}

	public void addCallBackE9payBeanListener(CallBackE9payBeanListener listener)
	{
		this.downZipListener = listener;
	}

	public void addProgressBarListener(ProgressBarListener listener)
	{
		this.progressBarListener = listener;
	}

	/**
	 * Uses httpClientUtils, which is assigned only inside run, so calling this before run has
	 * started finds no client.
	 */
	public void intermit()
	{
		intermit = true;
		httpClientUtils.setIntermitRandAccessFile(true);
	}
}
