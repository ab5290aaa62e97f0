/*
 * Outcome of a download: success starts false and path starts null until the setters are called.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

/**
 * 下载结果：是否成功及本地文件路径
 */
public class DownZipBean extends E9PayBaseBean {

	private boolean success;
	private String path;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
