/*
 * Runs HTTP work on Android through one shared instance. Parameter lists are turned into JSON
 * strings and sent either through a remote Service19e binder or through ServiceHttpClientUtils,
 * and the reply string is wrapped in TranslateMessage and copied into a ResultBean as a status
 * plus a parsed map or raw JSON. Direct Apache HttpClient calls handle plain GET text fetches,
 * content-length probes and file downloads; each of these builds its own DefaultHttpClient and
 * shuts its connection manager down in finally. Downloads report progress to a per-thread
 * HttpAsyncTaskListener registered before downFile, or to a ProgressBarListener passed in. They
 * stop early when another caller sets the cancel or intermitRandAccessFile flag.
 */
package cn.com.elneza.mobile.platform.engine.script.http.utils;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.ServiceHttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.TranslateMessage;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.aidl.Service19e;
import cn.com.elneza.mobile.platform.engine.script.json.ParserDataJson;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.listener.ProgressBarListener;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtils {
    private static String TAG = "HttpClientUtils";
    private static HttpClientUtils instance = null;
    /**
     * Chunk size for downFile reads; downAPkForRandomAccessFile uses its own 8192-byte buffer.
     */
    private int BUFFER_SIZE = 8096;
    /**
     * Milliseconds used for both connect and read timeouts by createHttpClient and requestGetHttp;
     * the download and size methods set their own values.
     */
    private int timeOut = 10 * 1000;
    /**
     * Read after every chunk in downFile. downFile resets it to false on entry, so only a
     * setCancel(true) made while a download is running has any effect.
     */
    private Boolean cancel = false;
    private final int max_total_connections = 500;	//同时最大连接数
    private final int wait_timeout = 5000;			//从连接池获取连接超时时间
    private final int max_route_connections = 500;	//同一路由最大连接数
    /**
     * Reset to false when downAPkForRandomAccessFile starts and tested after each chunk is
     * written, so the chunk in hand is still kept on disk.
     */
    private boolean intermitRandAccessFile = false; //中断文件下载

    /**
     * Holds the progress listener per thread, so it is only visible to downFile when set on the
     * same thread that runs the download.
     */
    private ThreadLocal<HttpAsyncTaskListener> threadLocal = new ThreadLocal<HttpAsyncTaskListener>();

    private DataStoreManager dataStoreManager = null;

    private HttpClientUtils() {
        dataStoreManager = DataStoreManager.getInstance();
    }

    /**
     * The class lock makes the first creation happen once even under concurrent calls. After
     * disConnect clears the field, the next call builds a new instance with fresh flags.
     */
    public static HttpClientUtils getInstance() {
        synchronized (HttpClientUtils.class) {
            if(instance == null) {
                instance = new HttpClientUtils();
            }
        }
        return instance;
    }

    /**
     * Builds a pooled client: plain sockets on port 80, HttpSSLSocketFactory with the
     * browser-compatible hostname verifier on 443, the pool limits from the fields, and timeOut
     * for connect and read.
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
        BasicHttpParams params = new BasicHttpParams();

        //设置最大连接数
        ConnManagerParams.setMaxTotalConnections(params, max_total_connections);
        //设置从连接池获取连接的超时
        ConnManagerParams.setTimeout(params, wait_timeout);

        //设置每个路由上的最大连接个数
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(max_route_connections);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        //设置连接超时和读取超时时间
        HttpConnectionParams.setConnectionTimeout(params, timeOut);
        HttpConnectionParams.setSoTimeout(params, timeOut);

        //设置到http和https的网络映射
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
        schemeRegistry.register(new Scheme("https", sf, 443));
        //使用线程安全的连接管理来创建HttpClient
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);

        return httpClient;
    }

    /**
     * Asks the remote service to shut its client down and then drops the shared instance. A
     * RemoteException is only printed, and the instance is still cleared.
     */
    public void disConnect(Service19e service) {
        try {
            service.httpClientShutdown();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        instance = null;
    }

    /**
     * Serialises the pairs as a JSON array of {"key","value"} objects; for example a=1 becomes
     * [{"key":"a","value":"1"}]. A pair whose put throws is left out. paramPairsStr2paramPairs
     * reads this format back.
     */
    private String list2String(List<NameValuePair> paramPairs) {
        JSONArray jsonArray = new JSONArray();

        for(int i = 0; i < paramPairs.size(); i ++) {
            NameValuePair nameValuePair = paramPairs.get(i);
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("key", nameValuePair.getName());
                jsonObject.put("value", nameValuePair.getValue());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return NBSJSONArrayInstrumentation.toString(jsonArray);
    }

    /**
     * Sends the JSON parameters, the stored sessionId and an access-log string through the remote
     * service. A RemoteException gives status 503 and nothing else. A non-empty reply sets the
     * status from its state, and a non-empty result body is parsed into the result map.
     */
    public ResultBean requestPostHttpClient(final Service19e service, String urlString, List<NameValuePair> paramPairs, String key) {
        ResultBean result = new ResultBean();
        String resultStr = null;
        try {
            String sessionId = dataStoreManager.getDataFromPerference("sessionId", "");
            String paramString = "[";

            for (NameValuePair nPair : paramPairs) {
                String valueString = nPair.getValue();
                // Only the logged copy is shortened: a value longer than 20 characters keeps its
                // first 19, so a 25-character value logs 19 characters. The full value still goes
                // through list2String.
                if (valueString.length() > 20) {
                    valueString = valueString.substring(0, 19);
                }

                paramString += nPair.getName() + ":" + valueString + ";";
            }
            paramString += "]";
            // With pairs a=1 and b=2 this gives "userName=<stored name>;params=[a:1;b:2;];".
            String accessLogString = "userName=" + DataStoreManager.getInstance().getDataFromPerference("userName", "") + ";params=" + paramString + ";";
            resultStr = service.requestPostHttpClient(urlString, list2String(paramPairs), key, sessionId, accessLogString);
        } catch (RemoteException e) {
            result.setStatus(503);
            e.printStackTrace();
        }

        // resultStr is still null after a RemoteException, so the 503 set there is returned
        // unchanged; an empty reply also returns the bean with its status untouched.
        if(resultStr == null || "".equals(resultStr)) {
            return result;
        }
        TranslateMessage message = new TranslateMessage(resultStr);
        result.setStatus(ModelUtils.StringConverToInt(message.getState()));
        Map<String, String> resultMap = new HashMap<String, String>();
        ParserDataJson parser = new ParserDataJson();

        if(!TextUtils.isEmpty(message.getResultAll())) {
            // The parsed pairs are copied into a new map before it is attached to the result.
            resultMap.putAll(parser.parserResponseJson(message.getResultAll(), result));
            result.setResultMap(resultMap);
        }

        return result;
    }

    /**
     * Unlike requestPostHttpClient, sends no session or log data. It keeps the reply's raw JSON
     * and sets the result map to null explicitly.
     */
    public ResultBean requestOparetorHttpClient(final Service19e service, String urlString, List<NameValuePair> paramPairs) {
        ResultBean result = new ResultBean();
        String resultStr = null;
        try {
            resultStr = service.requestOparetorHttpClient(urlString, list2String(paramPairs));
        } catch (RemoteException e) {
            result.setStatus(503);
            e.printStackTrace();
        }
        if(resultStr == null || "".equals(resultStr)) {
            return result;
        }
        TranslateMessage message = new TranslateMessage(resultStr);
        result.setStatus(ModelUtils.StringConverToInt(message.getState()));
        result.setJson(message.getResultJson());
        result.setResultMap(null);
        return result;
    }

    /**
     * Reads the body as UTF-8 line by line and appends "\n" after each line, so a body "a\r\nb"
     * comes back as "a\nb\n". The status code is not checked. On any failure the text read so far,
     * possibly empty, is returned.
     */
    public String requestGetHttp(String urlString) {
        HttpClient httpGetClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpGetClient.getParams(), timeOut);
        HttpConnectionParams.setSoTimeout(httpGetClient.getParams(), timeOut);
        StringBuffer sb = new StringBuffer();
        InputStream inputStream = null;
        BufferedReader reader = null;
        boolean isUnzip = false;
        GZIPInputStream gzipInputStream = null;
        try {
            HttpGet httpget = new HttpGet(urlString);
            HttpResponse httpResponse = NBSInstrumentation.execute(httpGetClient, httpget);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

            String strLine = null;
            while((strLine = reader.readLine()) != null) {
                sb.append(strLine + "\n");
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isUnzip) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The client is created per call, so shutting its manager down releases its
            // connection.
            if (httpGetClient != null) {
                httpGetClient.getConnectionManager().shutdown();
            }
        }
        return sb.toString();
    }

	/**
	 * 下载文件
	 * 
	 * @param localPath  本地文件路径
	 * @param remoteurl  http请求地址
	 * @return 是否下载成功
	 */
	public boolean downFile(String localPath, String remoteurl) {
		// Fetches remoteurl with GET and writes the body to localPath, overwriting any existing
		// file, with 15-second timeouts.
		synchronized (cancel) {
			cancel = false;
			boolean downSuccess = true;
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
			HttpGet httpGet = new HttpGet(remoteurl);
			HttpResponse response = null;
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				response = NBSInstrumentation.execute(httpClient, httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// A status outside 2xx, such as 404, returns false before the local file is
				// opened; the finally block still shuts the client down.
				if (statusCode < 200 || statusCode >= 300) {
					return false;
				}
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();
				// Taken from the Content-Length header, which HttpEntity reports as -1 when the
				// header is absent.
				long fileSize = entity.getContentLength();// 根据响应获取文件大小
				File outFile = new File(localPath);
				fileOutputStream = new FileOutputStream(outFile);

				byte buf[] = new byte[BUFFER_SIZE];
				long temp = 0;// 用来存储临时下载的大小
				do {
					int numread = inputStream.read(buf);
					// cancel is tested after the read and before the write, so the chunk read when
					// cancellation is seen is discarded.
					if (numread == -1 || cancel) {
						break;
					}
					temp += numread;
					// Percent of the total; for example 4048 bytes of 8096 gives 100*4048/8096 =
					// 50.
					long bl = (100 * temp / fileSize);
					int gressComplete = (int) bl;
					// The listener receives percent, total size and bytes so far, in that order.
					// It must have been set with setProgressBarListener on this thread.
					threadLocal.get().returnProgress(gressComplete, fileSize, temp);
					fileOutputStream.write(buf, 0, numread);
				} while (true);
				fileOutputStream.flush();
				// A cancelled download leaves the partial file on disk but reports false.
				if (cancel) {
					downSuccess = false;
				}
				// Cleared only when the loop ends normally; after an exception the listener stays
				// registered for this thread.
				threadLocal.remove();

			} catch (Exception e) {
				downSuccess = false;
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return downSuccess;
		}
	}

	/**
	 * 获取 远程文件的大小
	 * @param remotepath  http客户端请求地址
	 * @return 文件大小，失败时为 0
	 */
	public long getFileSize(String remotepath) {
		// Issues a GET and reads the length from the response headers without consuming the body.
		// Any exception leaves 0, and a reply with no Content-Length gives -1.
		long fileSize = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
		HttpGet httpGet = new HttpGet(remotepath);
		HttpResponse response = null;
		try {
			response = NBSInstrumentation.execute(httpClient, httpGet);
			HttpEntity entity = response.getEntity();
			fileSize = entity.getContentLength();// 根据响应获取文件大小
		} catch (Exception e) {
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return fileSize;
	}

	/**
	 * 通过 RandomAccessFile 方法下载 APK 文件
	 * 
	 * @param remotepath  http客户端请求地址
	 * @param target  本地目标文件
	 * @param start  断点起始位置
	 * @param progressBarListener  下载进度监听，可为 null
	 * @param remoteFileSize  远程文件大小
	 * @return 是否下载成功
	 */
	public boolean downAPkForRandomAccessFile(String remotepath, File target,
                                                 long start, ProgressBarListener progressBarListener, long remoteFileSize) {
		// Resumes a download into target using a POST with a Range header; start=1000 and
		// remoteFileSize=5000 send "bytes=1000-5000". A 206 reply is appended at start.
		boolean downSuccess = true;
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
		HttpPost httpPost = new HttpPost(remotepath);
		httpPost.setHeader("Range","bytes=" + start + "-" + remoteFileSize);
		HttpResponse response = null;
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		intermitRandAccessFile = false;
		try {
			response = NBSInstrumentation.execute(httpClient, httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode < 200 || statusCode >= 300) {
				return false;
			}
			// A 200 reply carries the whole file, so it is written from the beginning.
			if (statusCode == 200) {
				start = 0;
			}
			// 进行断点下载
			randomAccessFile = new RandomAccessFile(target, "rw");
			// Mode "rw" does not truncate the file, so bytes already downloaded before start are
			// kept.
			randomAccessFile.seek(start);
			inputStream = response.getEntity().getContent();
			int len = -1;
			byte buf[] = new byte[8192];
			// Counting starts at start, so progress includes bytes already on disk: resuming at
			// 1000 and reading 1500 gives 100*2500/5000 = 50 percent.
			long temp = start;// 用来存储临时下载的大小
			while ((len = inputStream.read(buf)) != -1) {
				randomAccessFile.write(buf, 0, len);
				// An interrupted download leaves downSuccess true, so the method returns true even
				// though the file is incomplete.
				if (intermitRandAccessFile) {
					break;
				}
				temp = temp + len;
				long bl = 100 * temp / remoteFileSize;
				int gressComplete = (int) bl;
				if (progressBarListener != null) {
					progressBarListener.updateProgress(gressComplete, temp, remoteFileSize);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			downSuccess = false;

		} catch (Exception e) {
			// Non-IO failures also return false, but without printing the stack trace.
			downSuccess = false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					downSuccess = false;
				}
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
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
	 * 通过 Service19e 发起流请求
	 * 
	 * @param service
	 * @param uri
	 * @param method
	 * @param data
	 * @return
	 */
	public ResultBean requestStream(final Service19e service, String uri, String method, String data) {
		// On a RemoteException the empty string is still passed to TranslateMessage. There is no
		// early return and no 503, so the status is whatever that empty message yields.
		ResultBean result = new ResultBean();
		String resultStr = "";
		try {
			resultStr = service.requestStream(uri, method, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		TranslateMessage message = new TranslateMessage(resultStr);
		result.setStatus(ModelUtils.StringConverToInt(message.getState()));
		result.setJson(message.getResultJson());
		return result;
	}

	/**
	 * Posts a body streamed from the ContentProducer. On success it stores the response text and
	 * sets 200 whatever the real HTTP status was.
	 */
	private void requestPost(String uri, ResultBean result, HttpClient httpHandleClient, ContentProducer cp) {
		try {
			HttpPost post = new HttpPost(uri);
			HttpEntity requestEntity;
			requestEntity = new EntityTemplate(cp);
			post.setEntity(requestEntity);
			HttpResponse response = NBSInstrumentation.execute(httpHandleClient, post);
			result.setJson(EntityUtils.toString(response.getEntity()));
			result.setStatus(200);
		} catch (SocketTimeoutException e) {
			result.setStatus(503);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set to true from another thread to stop downAPkForRandomAccessFile after its current chunk;
	 * the next download call resets it.
	 */
	public void setIntermitRandAccessFile(boolean intermitRandAccessFile) {
		this.intermitRandAccessFile = intermitRandAccessFile;
	}

	public String getLoginSession() {
		return "";
	}

	/**
	 * 设置 获得 ProgressBar 数据
	 * 
	 * @param progressBarListener
	 */
	public void setProgressBarListener(HttpAsyncTaskListener progressBarListener) {
		// Stored per thread, so it must be called on the thread that will run downFile.
		threadLocal.set(progressBarListener);
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * 设置是否取消下载
	 * @param cancel  true 取消下载
	 */
	public void setCancel(boolean cancel) {
		// Only stops a downFile that is already running, because downFile resets the flag when it
		// starts.
		this.cancel = cancel;
	}

	/**
	 * 字符串转换为NameValuePair
	 * @param paramPairsStr json类型字符串
	 * @return
	 */
	private List<NameValuePair> paramPairsStr2paramPairs(String paramPairsStr) {
		// Parses the list2String format back into new BasicNameValuePair objects. If the JSON is
		// malformed, the pairs read before the error are kept and returned.
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		if (paramPairsStr == null && "".equals(paramPairsStr)) {
			paramPairs = null;
		} else {
			try {
				JSONArray jsonArray = NBSJSONArrayInstrumentation.init(paramPairsStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					paramPairs.add(new BasicNameValuePair(jsonObject.getString("key"), jsonObject.getString("value")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return paramPairs;
	}

	/**
	 * Builds "os,model,resolution,DEVICEID,version" with the device id upper-cased; an id "ab12"
	 * appears as "AB12".
	 */
	private StringBuffer getLocationInfo(Context context) {
		String version = AndroidInfoUtils.getVersionName(context);
		String deviceID = AndroidInfoUtils.getTerminalCodeCommon(context);
		String Resolution = AndroidInfoUtils.getResolution(context);
		String os = AndroidInfoUtils.getOs();
		String model = AndroidInfoUtils.getModel();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(os + ",");
		sBuffer.append(model + ",");
		sBuffer.append(Resolution + ",");
		sBuffer.append(deviceID.toUpperCase() + ",");
		sBuffer.append(version);
		return sBuffer;
	}

	/**
	 * Builds the same access log as the other overload, then rebuilds the pairs through a JSON
	 * round trip. It sends them through ServiceHttpClientUtils together with the device-info
	 * string.
	 */
	public ResultBean requestPostHttpClient(Context context, final Service19e service, String urlString, List<NameValuePair> paramPairs, String key) {
		ResultBean result = new ResultBean();
		String resultStr = null;
		try {
			String sessionId = dataStoreManager.getDataFromPerference("sessionId", "");
			String paramString = "[";

			for (NameValuePair nPair : paramPairs) {
				String valueString = nPair.getValue();
				if (valueString.length() > 20) {
					valueString = valueString.substring(0, 19);
				}

				paramString += nPair.getName() + ":" + valueString + ";";
			}
			paramString += "]";
			String accessLogString = "userName=" + DataStoreManager.getInstance().getDataFromPerference("userName", "") + ";params=" + paramString + ";";
			// Serialising and re-parsing gives fresh BasicNameValuePair objects holding only the
			// string keys and values.
			List<NameValuePair> tempParamPairs = paramPairsStr2paramPairs(list2String(paramPairs));
			StringBuffer sBuffer = getLocationInfo(context);
			ServiceHttpClientUtils instance = ServiceHttpClientUtils.getInstance(context);
			resultStr = instance.requestPostHttpClient(service, urlString, tempParamPairs, key, sessionId, accessLogString, sBuffer.toString());
		} catch (Exception e) {
			result.setStatus(503);
			e.printStackTrace();
		}

		if(resultStr == null || "".equals(resultStr)) {
			return result;
		}
		TranslateMessage message = new TranslateMessage(resultStr);
		result.setStatus(ModelUtils.StringConverToInt(message.getState()));
		Map<String, String> resultMap = new HashMap<String, String>();
		ParserDataJson parser = new ParserDataJson();

		if(!TextUtils.isEmpty(message.getResultAll())) {
			resultMap.putAll(parser.parserResponseJson(message.getResultAll(), result));
			result.setResultMap(resultMap);
		}
		return result;
	}

	///////////////////////////////////////////////////////////////////////////
	// 异步下载接口
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 下载进度回调
	 */
	public interface HttpAsyncTaskListener {
		/**
		 * downFile calls this with an int percent, the long total size and the long bytes written
		 * so far.
		 */
		public void returnProgress(Object... params);
	}

}
