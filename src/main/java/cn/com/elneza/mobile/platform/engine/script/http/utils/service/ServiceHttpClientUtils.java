/*
 * Sends HTTP requests for the app and downloads files, through a single shared instance obtained
 * with getInstance. Two pooled clients are built with identical settings: httpClient carries the
 * session-aware form POSTs (requestPostHttpClient) and keeps its own cookie store, while
 * httpClientOperator serves requestOparetorHttpClient and the streamed-body
 * requestStream/requestPost path. GET, file-size and download calls each create a throwaway
 * DefaultHttpClient and shut its connection manager down in finally. Every execute goes through
 * NBSInstrumentation.execute. Downloads report progress either through a per-thread
 * HttpAsyncTaskListener or a passed ProgressBarListener, and can be stopped through the shared
 * cancel or intermitRandAccessFile flags.
 */
package cn.com.elneza.mobile.platform.engine.script.http.utils.service;

import android.content.Context;
import android.util.Log;

import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpSSLSocketFactory;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.aidl.Service19e;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.LogUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.listener.ProgressBarListener;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceHttpClientUtils {
	private static String TAG = ServiceHttpClientUtils.class.getSimpleName();
	/**
	 * Read chunk size in bytes for downFile; each loop pass writes at most this many bytes and
	 * reports progress once.
	 */
	private int BUFFER_SIZE = 8096;
	private static ServiceHttpClientUtils instance = null;
	/**
	 * Milliseconds used as both connect and socket-read timeout for the pooled clients and for
	 * requestGetHttp, i.e. 30 seconds.
	 */
	private int timeOut = 30 * 1000;
	/**
	 * Polled between chunks in downFile; setCancel(true) from another thread stops that download
	 * after its current chunk and makes it return false.
	 */
	private Boolean cancel = false;
	private final int max_total_connections = 500;
	/**
	 * Milliseconds a request may wait for a free pooled connection before the connection manager
	 * gives up.
	 */
	private final int wait_timeout = 20 * 1000;
	private final int max_route_connections = 500;
	private final int idletime = 60;
	/**
	 * Pooled client shared by requestOparetorHttpClient, requestStream and requestPost; its cookie
	 * store is separate from httpClient's.
	 */
	private DefaultHttpClient httpClientOperator;
	/**
	 * Pooled client for the session POSTs; disConnect shuts it down on a background thread and
	 * then nulls it, after which requestPostHttpClient returns "".
	 */
	private DefaultHttpClient httpClient;
	/**
	 * Set to true through setIntermitRandAccessFile to stop downAPkForRandomAccessFile after its
	 * current chunk; that method resets it to false at the start of every call.
	 */
	private boolean intermitRandAccessFile = false;
	/**
	 * Holds the progress listener per thread, so setProgressBarListener must run on the same
	 * thread that later calls downFile.
	 */
	private ThreadLocal<HttpAsyncTaskListener> threadLocal;
	private Context context;

	/**
	 * 进度条
	 */
	public interface HttpAsyncTaskListener {
		/**
		 * Receives download progress as (percent as int, total length as long, bytes so far as
		 * long), in that order.
		 */
		public void returnProgress(Object... prgs);
	}

	/**
	 * Builds a pooled, thread-safe client: an HttpSSLSocketFactory with browser-compatible
	 * hostname checking serves https on 443, the plain socket factory serves http on 80, and the
	 * pool allows 500 connections in total and 500 per host. A pool request waits 20 seconds for a
	 * connection, and connects and reads time out after timeOut. Each call returns a fresh client
	 * with its own pool and cookie store, which is why the constructor can call it twice to get
	 * two independent clients.
	 */
	private DefaultHttpClient createHttpClient() {

		SSLSocketFactory sf = null;
		try {
			sf = new HttpSSLSocketFactory(null);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		BasicHttpParams httpParams = new BasicHttpParams();

		// 连接的最大数
		ConnManagerParams.setMaxTotalConnections(httpParams, max_total_connections);
		// 每个host的最大数
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(max_route_connections);
		// The per-route limit equals the total limit, so a single host may use the whole pool.
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
		// 最长等待时间
		ConnManagerParams.setTimeout(httpParams, wait_timeout);
		// 设置时间链接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, this.timeOut);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParams, this.timeOut);
		// SO_LINGER in seconds, applied to every socket the pool opens.
		HttpConnectionParams.setLinger(httpParams, 10);

		// Maps URL schemes to socket factories; a request whose scheme is neither http nor https
		// cannot be routed by this client.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sf, 443));

		// The thread-safe manager lets several threads execute on the same client at once, each
		// taking its own pooled connection.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);

		Log.i("cn.brivavex.e.store", "create httpclient");
		return httpClient;
	}

	/**
	 * Private so that getInstance is the only way to build one; the Context passed on the first
	 * call is the one kept, and later callers' contexts are ignored.
	 */
	private ServiceHttpClientUtils(Context context) {
		System.err.println("instance-http--------------");
		this.context = context;
		threadLocal = new ThreadLocal<HttpAsyncTaskListener>();
		httpClient = createHttpClient();
		httpClientOperator = createHttpClient();
	}

	/**
	 * Lazily creates the single instance under the class lock, so concurrent first calls still
	 * construct only one. After disConnect clears instance, the next call builds a new object with
	 * fresh clients.
	 */
	public static ServiceHttpClientUtils getInstance(Context context) {
		synchronized (ServiceHttpClientUtils.class) {
			if (instance == null) {
				instance = new ServiceHttpClientUtils(context);
			}
			return instance;
		}
	}

	/**
	 * 断开连接
	 */
	public void disConnect() {
		// Shutdown runs on a new thread, so this method returns before the pool is closed, and
		// httpClient becomes null only once that thread has finished.
		if (httpClient != null) {
			new Thread() {
				public void run() {
					httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}
			}.start();

		}
		instance = null;
	}

	/**
	 * Posts URL-encoded form fields as UTF-8 on httpClient and returns message.getResultString().
	 * On status 200 the body (gunzipped if the server says gzip) is read line by line, each line
	 * ending in "\n", and is handed to rs: the session id taken from it, then changeRunState and
	 * saveLesatRequestSecessTiem with the full text. Any other status, and every exception type,
	 * appends a framed entry to the log file from FileSetting. The exception types set states 503,
	 * 502, 503 and 504 respectively; a non-200 status leaves the state unset.
	 */
	public String requestPostHttpClient(RemoteService19e rs, String urlString, List<NameValuePair> paramPairs,
			String key, String mySessionId, String accessLogString, String localtionInfo) {
		if (httpClient == null) {
			return "";
		}
		// Set on every call before executing, so the client's cookie store keeps and resends
		// server cookies in browser-compatible fashion.
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		StringBuffer sb = new StringBuffer();
		HttpResponse response = null;
		InputStream is = null;
		BufferedReader br = null;
		HttpPost httppost = null;
		HttpEntity httpEntity = null;
		TranslateMessage message = new TranslateMessage();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramPairs, "UTF-8");
			httppost = new HttpPost(urlString);
			// The connection header depends on key: only key "0501001" asks the server to close
			// the connection; every other key asks to keep it open for reuse from the pool.
			if (key.equals("0501001")) {
				httppost.addHeader("connection", "close");
			} else {
				httppost.addHeader("connection", "Keep-Alive");
			}
			String user_agent = "";
			try {
				// localtionInfo must hold at least five comma-separated fields. For example
				// "10,Pixel,arm,ABC,2.1" yields "Mozilla/5.0 (Linux; Android 10; Pixel; arm)
				// HardID/ABC Version/2.1". With fewer fields, or a null value, the exception is
				// swallowed and the header is sent empty.
				String[] arrStrings = localtionInfo.split(",");
				user_agent = "Mozilla/5.0 (Linux; Android " + arrStrings[0] + "; " + arrStrings[1] + "; "
						+ arrStrings[2] + ") HardID/" + arrStrings[3] + " Version/" + arrStrings[4];
			} catch (Exception e) {
			}
			httppost.addHeader("user-agent", user_agent);
			httppost.addHeader("Accept-Language", "zh-cn,zh;q=0.5");
			httppost.addHeader("Accept-Encoding", "gzip,deflate");
			httppost.addHeader("Accept", "text/html,application/xhtml+xml,application/xml,application/json;q=0.9,*/*;q=0.8");
			// The JSESSIONID cookie header is added by hand only when key is neither of the two
			// listed keys, mySessionId passes ModelUtils.hasLength, and the client holds no
			// cookies yet. Once the server has set cookies, the cookie store supplies them
			// instead.
			if(!key.equals("99999755")&&!key.equals("0501001")&&ModelUtils.hasLength(mySessionId)&&httpClient.getCookieStore().getCookies().size()==0){
				httppost.setHeader("Cookie", "JSESSIONID="+mySessionId);
			}
			httppost.setEntity(entity);
			Log.i("cn.brivavex.e.store", "execute before key="+key);
			// DefaultHttpClient always implements HttpClient, so this test is always false and the
			// instrumented execute branch is the one that runs.
			if (!(httpClient instanceof org.apache.http.client.HttpClient)){
				response = httpClient.execute(httppost);
			}else{
				response = NBSInstrumentation.execute((org.apache.http.client.HttpClient)httpClient, httppost);
			}

			Log.i("cn.brivavex.e.store", "execute after key="+key);
			// 请求服务状态行
			int status = response.getStatusLine().getStatusCode();
			// 请求服务Entity
			httpEntity = response.getEntity();
			is = httpEntity.getContent();
			// The body stream is opened before the status check so that finally can close it and
			// consume the entity on every path, which returns the connection to the pool.
			if (status == 200) {
				boolean isGzip = false;
				Header[] headers = response.getHeaders("Content-Encoding");
				if (headers.length > 0) {
					// Only the first Content-Encoding header is checked, and only an exact "gzip"
					// value triggers decompression.
					isGzip = headers[0].getValue().equals("gzip");
				}
				BufferedReader br2;
				if (isGzip) {
					GZIPInputStream gzin = new GZIPInputStream(is);
					br2 = new BufferedReader(new InputStreamReader(gzin, "UTF-8"));
				} else {
					br2 = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				}
				br = br2;
				String lines = null;
				while ((lines = br2.readLine()) != null) {
					sb.append(lines + "\n");
				}

				// getSessionId returns "" when the body is not the expected JSON, so rs may
				// receive an empty session id.
				String sessionId=getSessionId(sb.toString());
				rs.setSessionId(sessionId);
				message.setResultAll(sb.toString());
				rs.changeRunState(sb.toString());
				rs.saveLesatRequestSecessTiem(sb.toString());
				message.setState("200");
			} else {
				Log.i("cn.brivavex.e.store", "fail status="+status+" key="+key);
				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append("+++++++++++++++++++++++++++++++\n");
				sBuffer.append("urlString = " + urlString + "\n");
				sBuffer.append("接口 = " + key + "\n");
				sBuffer.append("errorCode = " + status + "\n");
				sBuffer.append("-------------------------------\n");
				FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			}
		} catch (SocketTimeoutException e) {
			Log.i("cn.brivavex.e.store", "SocketTimeoutException key="+key);
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("+++++++++++++++++++++++++++++++\n");
			sBuffer.append("urlString = " + urlString + "\n");
			sBuffer.append("接口 = " + key + "\n");
			sBuffer.append("连接超时\n");
			sBuffer.append("-------------------------------\n");
			FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			// A read timeout is reported as 503, the same state as a RuntimeException; other I/O
			// failures get 502.
			message.setState("503");
			LogUtils.info("httpError:SocketTimeout");
			
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("cn.brivavex.e.store", "IOException key="+key);
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("+++++++++++++++++++++++++++++++\n");
			sBuffer.append("urlString = " + urlString + "\n");
			sBuffer.append("接口 = " + key + "\n");
			sBuffer.append("读取超时\n");
			sBuffer.append("-------------------------------\n");
			FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			message.setState("502");
			LogUtils.info("httpError:IOException");
			e.printStackTrace();
		} catch (RuntimeException e) {
			Log.i("cn.brivavex.e.store", "RuntimeException key="+key);
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("+++++++++++++++++++++++++++++++\n");
			sBuffer.append("urlString = " + urlString + "\n");
			sBuffer.append("接口 = " + key + "\n");
			sBuffer.append("运行时异常\n");
			sBuffer.append("-------------------------------\n");
			FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			message.setState("503");
			LogUtils.info("httpError:RuntimeException=" + e.getMessage());

			e.printStackTrace();
		} catch (Exception e) {

			Log.i("cn.brivavex.e.store", "Exception key="+key);
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("+++++++++++++++++++++++++++++++\n");
			sBuffer.append("urlString = " + urlString + "\n");
			sBuffer.append("接口 = " + key + "\n");
			sBuffer.append("其他异常\n");
			sBuffer.append("-------------------------------\n");
			FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			LogUtils.info("httpError:" + e.getMessage());
			message.setState("504");
			e.printStackTrace();
		} finally {
			// Resources are closed in order: reader, raw stream, then the entity is consumed.
			// Aborting the request at the end releases its connection even if reading stopped
			// partway.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpEntity != null) {
				try {
					httpEntity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// httppost is null only if creating the form entity failed before the request object
			// existed.
			httppost.abort();
		}
		return message.getResultString();
	}

	/**
	 * 使用 httpClientOperator 的POST请求
	 */
	public String requestOparetorHttpClient(String urlString,
			List<NameValuePair> paramPairs) {
		// Posts the form fields as UTF-8 on httpClientOperator without custom headers or session
		// handling. A 200 body is read as UTF-8 text without gzip handling and stored with
		// setResultJson; any other status code is stored as the state itself, e.g. "404".
		Log.d(TAG, "requestOparetorHttpClient");
		TranslateMessage message = new TranslateMessage();
		if (httpClient == null) {
			return "";
		}
		// Cookies are kept in httpClientOperator's own store and never mix with those of the
		// session POSTs.
		httpClientOperator.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		StringBuffer sb = new StringBuffer();
		HttpResponse response = null;
		InputStream is = null;
		BufferedReader br = null;
		HttpPost httppost = null;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramPairs,
					"UTF-8");
			httppost = new HttpPost(urlString);
			httppost.setEntity(entity);

			if (!(httpClientOperator instanceof org.apache.http.client.HttpClient)){
				response = httpClientOperator.execute(httppost);
			}else{
				response = NBSInstrumentation.execute((org.apache.http.client.HttpClient)httpClientOperator, httppost);
			}
			// 请求服务状态行
			int status = response.getStatusLine().getStatusCode();
			// The entity is read only on 200; for other statuses it is left to httppost.abort() in
			// finally to release the connection.
			if (status == 200) {
				// 请求服务Entity
				HttpEntity httpEntity = response.getEntity();
				is = httpEntity.getContent();
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String lines = null;
				while ((lines = br.readLine()) != null) {
					sb.append(lines + "\n");
				}
				message.setResultJson(sb.toString());
				message.setState("200");
			} else {
				message.setState(status + "");
			}
		} catch (SocketTimeoutException e) {
			message.setState("503");
			Log.d(TAG, "httpError:SocketTimeout");
			e.printStackTrace();
		} catch (IOException e) {
			message.setState("503");
			Log.d(TAG, "httpError:IOException");
			e.printStackTrace();
		} catch (RuntimeException e) {
			// This branch logs only, so a RuntimeException leaves the state unset on the message.
			Log.d(TAG, "httpError:RuntimeException=" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "httpError:" + e.getMessage());
			message.setState("504");
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httppost.abort();
		}
		return message.getResultString();
	}

	/**
	 * 公共GET请求
	 */
	public String requestGetHttp(String urlString) {
		// Sends a single GET on a fresh client with the 30-second timeouts and returns the body as
		// UTF-8 text, one "\n" after each line, whatever the status code. Any failure is printed
		// and yields whatever was read so far, "" if nothing was read.
		HttpClient httpGetClient = new DefaultHttpClient();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpGetClient.getParams(),
				timeOut);
		// 设置读取超时时间
		HttpConnectionParams.setSoTimeout(httpGetClient.getParams(), timeOut);

		StringBuffer sb = new StringBuffer();
		InputStream is = null;
		BufferedReader br = null;
		GZIPInputStream gzin = null;
		boolean isGzip = false;
		try {
			HttpGet httpget = new HttpGet(urlString);
			HttpResponse httpResponse;
			if (!(httpGetClient instanceof org.apache.http.client.HttpClient)){
				httpResponse = httpGetClient.execute(httpget);
			}else{
				httpResponse = NBSInstrumentation.execute((org.apache.http.client.HttpClient)httpGetClient, httpget);
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String lines = null;
			while ((lines = br.readLine()) != null) {
				sb.append(lines + "\n");
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (isGzip) {
				try {
					gzin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A per-call client, so its connection manager is shut down here, closing its sockets.
			if (httpGetClient != null) {
				httpGetClient.getConnectionManager().shutdown();
			}
		}
		return sb.toString();
	}

	/**
	 * 下载网络文件
	 * 
	 * @param localPath
	 *            本地保存路径
	 * @param remoteurl
	 *            请求的路径
	 */
	public boolean downFile(String localPath, String remoteurl) {
		// Downloads remoteurl into localPath on a fresh client with 5-second timeouts, overwriting
		// the file, and returns true only when the stream ends without cancellation. The thread
		// must first have registered an HttpAsyncTaskListener with setProgressBarListener.
		// Entering the method resets cancel to false, so a setCancel(true) made before the call
		// has no effect.
		synchronized (cancel) {
			cancel = false;
			boolean downSuccess = false;
			HttpClient downClient = new DefaultHttpClient();
			// 设置连接超时时间5秒
			HttpConnectionParams.setConnectionTimeout(downClient.getParams(), 5000);
			// 设置读取超时时间5秒
			HttpConnectionParams.setSoTimeout(downClient.getParams(), 5000);
			HttpGet httpGet = new HttpGet(remoteurl);
			InputStream in = null;
			FileOutputStream out = null;
			try {
				HttpResponse response;
				if (!(downClient instanceof org.apache.http.client.HttpClient)){
					response = downClient.execute(httpGet);
				}else{
					response = NBSInstrumentation.execute((org.apache.http.client.HttpClient)downClient, httpGet);
				}
				int status = response.getStatusLine().getStatusCode();
				// Any status outside 2xx returns false before the local file is created or
				// touched.
				if (status < 200 || status >= 300) {
					return downSuccess;
				}
				HttpEntity entity = response.getEntity();
				in = entity.getContent();
				// The percentage below divides by this length. When it is 0, the division throws,
				// which the catch turns into a false return.
				long size = entity.getContentLength();
				out = new FileOutputStream(new File(localPath));
				byte[] b = new byte[BUFFER_SIZE];
				int len;
				long temp = 0;
				while ((len = in.read(b)) != -1) {
					// Checked before the chunk is written, so the chunk read when cancel is seen
					// is dropped and the partial file stays on disk.
					if (cancel) {
						break;
					}
					temp += len;
					// Example: temp 4096 of size 16384 gives 100*4096/16384 = 25. The multiply is
					// done in long, so large files do not overflow before the division.
					int gressCount = (int) (100 * temp / size);
					// Called on every chunk, so a listener registered on this thread is required;
					// without one, get() returns null and the download fails through the catch.
					threadLocal.get().returnProgress(gressCount, size, temp);
					out.write(b, 0, len);
				}
				out.flush();
				if (!cancel) {
					downSuccess = true;
				}
				// The listener is cleared only on the normal path; if an exception occurs it stays
				// attached to this thread for the next call.
				threadLocal.remove();
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Closing the input stream and shutting down the per-call manager also releases
				// the connection after a cancelled or failed read.
				if (downClient != null) {
					downClient.getConnectionManager().shutdown();
				}
			}
			return downSuccess;
		}
	}

	/**
	 * 获取远程文件大小
	 */
	public long getFileSize(String remotePath) {
		// Issues a GET only to read the entity's declared length, then shuts the client down
		// without reading the body. It returns 0 when the request fails, and otherwise whatever
		// getContentLength reports.
		long size = 0;
		HttpClient downClient = new DefaultHttpClient();
		// 设置连接超时时间5秒
		HttpConnectionParams.setConnectionTimeout(downClient.getParams(), 5000);
		// 设置读取超时时间5秒
		HttpConnectionParams.setSoTimeout(downClient.getParams(), 5000);

		HttpGet httpGet = new HttpGet(remotePath);
		try {
			HttpResponse response;
			if (!(downClient instanceof org.apache.http.client.HttpClient)){
				response = downClient.execute(httpGet);
			}else{
				response = NBSInstrumentation.execute((org.apache.http.client.HttpClient)downClient, httpGet);
			}
			HttpEntity entity = response.getEntity();
			// The length is taken whatever the status code, so an error page's length can be
			// returned as the file size.
			size = entity.getContentLength();
		} catch (Exception e) {
		} finally {
			if (downClient != null) {
				downClient.getConnectionManager().shutdown();
			}
		}
		return size;
	}

	/**
	 * Resumes a download into localFile by POSTing with a Range header, writing each chunk at its
	 * offset through a RandomAccessFile on a fresh client with 10-second timeouts. Progress goes
	 * to the optional progressBarListener. Success requires the final byte position to equal
	 * remoteSize exactly; stopping early, any exception, or a close failure returns false.
	 */
	public boolean downAPkForRandomAccessFile(String remotePath,
			File localFile, long start,
			ProgressBarListener progressBarListener, long remoteSize) {
		boolean downSuccess = false;
		HttpClient httpClient = new DefaultHttpClient();
		// 设置连接超时时间10秒
		HttpConnectionParams
				.setConnectionTimeout(httpClient.getParams(), 10000);
		// 设置读取超时时间10秒
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
		HttpPost post = new HttpPost(remotePath);
		// Example: start 1000 and remoteSize 5000 give "bytes=1000-5000".
		post.setHeader("Range", "bytes=" + start + "-" + remoteSize);
		InputStream in = null;
		RandomAccessFile raf = null;
		intermitRandAccessFile = false;
		try {
			HttpResponse response;
			if (!(httpClient instanceof org.apache.http.client.HttpClient)){
				response = httpClient.execute(post);
			}else{
				response = NBSInstrumentation.execute((org.apache.http.client.HttpClient)httpClient, post);
			}
			int status = response.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300) {
				return downSuccess;
			}
			// A plain 200 means the server sent the whole body rather than the requested range, so
			// writing restarts at offset 0 and overwrites what was there; 206 keeps the resume
			// offset.
			if (status == 200) {
				start = 0;
			}
			raf = new RandomAccessFile(localFile, "rw");
			// Opening in "rw" mode keeps existing bytes, so earlier data before start survives and
			// only the received range is rewritten.
			raf.seek(start);
			in = response.getEntity().getContent();
			byte[] buf = new byte[1024 * 8];
			long temp = start;
			int len;
			while ((len = in.read(buf)) != -1) {
				raf.write(buf, 0, len);
				// Checked after the write, so unlike downFile the chunk read at interruption is
				// kept in the file but not counted in temp.
				if (intermitRandAccessFile) {
					break;
				}
				temp += len;
				// Progress counts from the resume offset, so a download resumed at half of
				// remoteSize starts reporting at 50.
				int gressCount = (int) (100 * temp / remoteSize);
				if (progressBarListener != null) {
					progressBarListener
							.updateProgress(gressCount, temp, remoteSize);
				}
			}
			// Without exact equality to remoteSize, e.g. a short body or an interrupted loop, the
			// result stays false even though bytes were written.
			if (temp == remoteSize) {
				downSuccess = true;
			}
		} catch (IOException e) {
			downSuccess = false;
			e.printStackTrace();
		} catch (Exception e) {
			downSuccess = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					downSuccess = false;
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					downSuccess = false;
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return downSuccess;
	}

	/**
	 * Sends data as a UTF-8 POST body on httpClientOperator and returns the message's result
	 * string. The body is written through a ContentProducer only when the client sends the
	 * request, not at construction.
	 */
	public String requestStream(String uri, String method, final String data) {
		Log.d(TAG, "requestStream");
		TranslateMessage message = new TranslateMessage();
		ContentProducer cp = new ContentProducer() {
			public void writeTo(OutputStream outstream) throws IOException {
				Writer writer = new OutputStreamWriter(outstream, "UTF-8");
				writer.write(data);
				writer.flush();
			}
		};
		requestPost(uri, cp, message);
		return message.getResultString();
	}

	/**
	 * Fills message in place: state "200" and the entity text on any completed response, whatever
	 * its status code; state "503" on a socket timeout; nothing on other I/O errors. Only
	 * SocketTimeoutException and IOException are caught, so other failures propagate after finally
	 * aborts the request.
	 */
	private void requestPost(String uri, ContentProducer cp, TranslateMessage message) {
		HttpResponse response = null;
		HttpPost post = null;
		// Closing expired pooled connections first keeps stale keep-alive sockets from being
		// reused for this request.
		try {
			// 关闭过期和无用连接
			httpClientOperator.getConnectionManager().closeExpiredConnections();
			post = new HttpPost(uri);
			post.setEntity(new EntityTemplate(cp));
			if (!(httpClientOperator instanceof org.apache.http.client.HttpClient)){
				response = httpClientOperator.execute(post);
			}else{
				response = NBSInstrumentation.execute((org.apache.http.client.HttpClient)httpClientOperator, post);
			}
			// EntityUtils.toString reads the whole entity, which also releases the connection
			// before abort runs.
			message.setResultJson(EntityUtils.toString(response.getEntity()));
			message.setState("200");
		} catch (SocketTimeoutException e) {
			message.setState("503");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			post.abort();
		}
	}

	/**
	 * Only affects a downAPkForRandomAccessFile call that is already running, since each call
	 * resets the flag on entry.
	 */
	public void setIntermitRandAccessFile(boolean intermitRandAccessFile) {
		this.intermitRandAccessFile = intermitRandAccessFile;
	}

	public String getLoginSession() {
		return "";
	}

	/**
	 * Registers the listener for the calling thread only; downFile must then run on this same
	 * thread.
	 */
	public void setProgressBarListener(
			HttpAsyncTaskListener progressBarListener) {
		threadLocal.set(progressBarListener);
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Other threads can stop a running downFile through this; a value set before downFile starts
	 * is overwritten by it.
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	/**
	 * An SSL socket factory whose TLS context uses the client.bks asset both as its key store and
	 * as its trust store, so client and server certificates both come from that one file.
	 */
	private class MySSLSocketFactory extends SSLSocketFactory {

		/**
		 * Initialised after super(truststore) returns but before the constructor body, so the body
		 * can call init on it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore, Context context)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException,
				CertificateException, IOException {
			super(truststore);
			KeyManagerFactory keyManager = KeyManagerFactory
					.getInstance("X509");
			TrustManagerFactory trustManager = TrustManagerFactory
					.getInstance("X509");
			KeyStore kks = KeyStore.getInstance("BKS");
			KeyStore tks = KeyStore.getInstance("BKS");
			// The asset is opened separately for each store because loading consumes the stream.
			kks.load(context.getAssets().open("client.bks"),
					"<keystore-password>".toCharArray());
			tks.load(context.getAssets().open("client.bks"),
					"<keystore-password>".toCharArray());
			keyManager.init(kks, "<keystore-password>".toCharArray());
			trustManager.init(tks);
			sslContext.init(keyManager.getKeyManagers(),
					trustManager.getTrustManagers(), null);
		}

		/**
		 * Both overrides hand socket creation to the custom TLS context, so the key and trust
		 * managers set up in the constructor apply to every connection.
		 */
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

	}
	
	/**
	 * Parses the body as a JSON object and scans its "datas" array for the first element whose
	 * "targetid" is "sessionId", returning that element's "value". For example
	 * {"datas":[{"targetid":"sessionId","value":"X"}]} gives "X". A missing array, a non-JSON body
	 * or no matching entry returns "".
	 */
	private String getSessionId(String str){
		String s="";
		try{
			JSONArray datas=NBSJSONObjectInstrumentation.init(str).getJSONArray("datas");
			JSONObject tmp=null;
			for (int i=0;i<datas.length();i++){
				tmp=datas.getJSONObject(i);
				// equals on the literal first tolerates elements without targetid, whose get
				// throws and ends the scan through the catch with "" or any earlier match.
				if ("sessionId".equals(tmp.get("targetid"))){
					s=tmp.getString("value");
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return s;
	}
	

	/**
	 * Same request flow, headers, body reading, logging and state codes as the RemoteService19e
	 * overload, differing only in taking a Service19e as the receiver of the session id and
	 * response text.
	 */
	public String requestPostHttpClient(Service19e rs, String urlString, List<NameValuePair> paramPairs,
			String key, String mySessionId, String accessLogString, String localtionInfo) {
		Log.d(TAG, "requestPostHttpClient");
		if (httpClient == null) {
			return "";
		}
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		StringBuffer sb = new StringBuffer();
		HttpResponse response = null;
		InputStream is = null;
		BufferedReader br = null;
		HttpPost httppost = null;
		HttpEntity httpEntity = null;
		TranslateMessage message = new TranslateMessage();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramPairs, "UTF-8");
			httppost = new HttpPost(urlString);
			if (key.equals("0501001")) {
				httppost.addHeader("connection", "close");
			} else {
				httppost.addHeader("connection", "Keep-Alive");
			}
			String user_agent = "";
			try {
				String[] arrStrings = localtionInfo.split(",");
				user_agent = "Mozilla/5.0 (Linux; Android " + arrStrings[0] + "; " + arrStrings[1] + "; "
						+ arrStrings[2] + ") HardID/" + arrStrings[3] + " Version/" + arrStrings[4];
			} catch (Exception e) {
			}
			httppost.addHeader("user-agent", user_agent);
			httppost.addHeader("Accept-Language", "zh-cn,zh;q=0.5");
			httppost.addHeader("Accept-Encoding", "gzip,deflate");
			httppost.addHeader("Accept", "text/html,application/xhtml+xml,application/xml,application/json;q=0.9,*/*;q=0.8");
			// Same rule as the other overload: the manual JSESSIONID header is sent only until the
			// cookie store has cookies of its own.
			if(!key.equals("99999755")&&!key.equals("0501001")&&ModelUtils.hasLength(mySessionId)&&httpClient.getCookieStore().getCookies().size()==0){
				httppost.setHeader("Cookie", "JSESSIONID="+mySessionId);
			}
			httppost.setEntity(entity);
			Log.i("cn.brivavex.e.store", "execute before key="+key);
			if (!(httpClient instanceof org.apache.http.client.HttpClient)){
				response = httpClient.execute(httppost);
			}else{
				response = NBSInstrumentation.execute((org.apache.http.client.HttpClient)httpClient, httppost);
			}

			Log.i("cn.brivavex.e.store", "execute after key="+key);
			// 请求服务状态行
			int status = response.getStatusLine().getStatusCode();
			// 请求服务Entity
			httpEntity = response.getEntity();
			is = httpEntity.getContent();
			// Only a 200 reaches rs; any other status leaves rs untouched, writes a log entry and
			// leaves the state unset.
			if (status == 200) {
				boolean isGzip = false;
				Header[] headers = response.getHeaders("Content-Encoding");
				if (headers.length > 0) {
					isGzip = headers[0].getValue().equals("gzip");
				}
				BufferedReader br2;
				if (isGzip) {
					GZIPInputStream gzin = new GZIPInputStream(is);
					br2 = new BufferedReader(new InputStreamReader(gzin, "UTF-8"));
				} else {
					br2 = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				}
				br = br2;
				String lines = null;
				while ((lines = br2.readLine()) != null) {
					sb.append(lines + "\n");
				}

				String sessionId=getSessionId(sb.toString());
				rs.setSessionId(sessionId);
				message.setResultAll(sb.toString());
				rs.changeRunState(sb.toString());
				rs.saveLesatRequestSecessTiem(sb.toString());
				message.setState("200");
			} else {
				Log.i("cn.brivavex.e.store", "fail status="+status+" key="+key);
				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append("+++++++++++++++++++++++++++++++\n");
				sBuffer.append("urlString = " + urlString + "\n");
				sBuffer.append("接口 = " + key + "\n");
				sBuffer.append("errorCode = " + status + "\n");
				sBuffer.append("-------------------------------\n");
				FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			}
		} catch (SocketTimeoutException e) {
			Log.i("cn.brivavex.e.store", "SocketTimeoutException key="+key);
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("+++++++++++++++++++++++++++++++\n");
			sBuffer.append("urlString = " + urlString + "\n");
			sBuffer.append("接口 = " + key + "\n");
			sBuffer.append("连接超时\n");
			sBuffer.append("-------------------------------\n");
			FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			message.setState("503");
			LogUtils.info("httpError:SocketTimeout");
			
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("cn.brivavex.e.store", "IOException key="+key);
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("+++++++++++++++++++++++++++++++\n");
			sBuffer.append("urlString = " + urlString + "\n");
			sBuffer.append("接口 = " + key + "\n");
			sBuffer.append("读取超时\n");
			sBuffer.append("-------------------------------\n");
			FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			message.setState("502");
			LogUtils.info("httpError:IOException");
			e.printStackTrace();
		} catch (RuntimeException e) {
			Log.i("cn.brivavex.e.store", "RuntimeException key="+key);
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("+++++++++++++++++++++++++++++++\n");
			sBuffer.append("urlString = " + urlString + "\n");
			sBuffer.append("接口 = " + key + "\n");
			sBuffer.append("运行时异常\n");
			sBuffer.append("-------------------------------\n");
			FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			message.setState("503");
			LogUtils.info("httpError:RuntimeException=" + e.getMessage());

			e.printStackTrace();
		} catch (Exception e) {

			Log.i("cn.brivavex.e.store", "Exception key="+key);
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("+++++++++++++++++++++++++++++++\n");
			sBuffer.append("urlString = " + urlString + "\n");
			sBuffer.append("接口 = " + key + "\n");
			sBuffer.append("其他异常\n");
			sBuffer.append("-------------------------------\n");
			FileUtils.writeAppend(sBuffer.toString(), FileSetting.getInstance().getLogPathFile(), "utf-8");
			LogUtils.info("httpError:" + e.getMessage());
			message.setState("504");
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpEntity != null) {
				try {
					httpEntity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Aborting releases the pooled connection of httpClient even when the body was only
			// partly read.
			httppost.abort();
		}
		return message.getResultString();
	}

}
