/*
 * Sends a JSON string as a form-encoded POST and wraps the outcome in an HttpResult. send blocks
 * the caller inside postSync. sendWithCallback hands the request and callback to an AsyncHttpTask
 * on a new thread and returns null at once, so callers on that path must not read the result.
 * postSync never throws: HTTP error codes and exceptions both come back as success false with a
 * body.
 */
package com.dallanex.paysdk.meituan;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil {
    public static long maxSize = 256;
    public static String charset = " HTTP.UTF_8";
    public HttpUtil() {}

    /**
     * @param url the url of server
     * @param content the json data to send
     * @return HTTP response
     */
    public static HttpResult send(String url, String content) {
        return post(url, content, null);
    }

    // Make http post request with callback
    public static HttpResult sendWithCallback(String url, String content, ResponseCallback callback) {
        return post(url, content, callback);
    }

    /**
     * Returns null whenever a callback is given, because only the synchronous branch assigns
     * result.
     */
    private static HttpResult post(String url, String content, ResponseCallback callback) {
        HttpResult result = null;
        if (callback == null) {
            // make synchronous request (blocks the calling thread)
            result = postSync(url, content);
        } else {
            // make asynchronous request (with callback)
            new Thread(new AsyncHttpTask(url, content, callback)).start();
        }
        return result;
    }

    // Posts the content synchronously and returns the result
    static HttpResult postSync(String url, String content) {
        new StringBuilder("上传线程编号： ").append(Thread.currentThread().getId()).append("   ").append(url);
        HttpResult result = new HttpResult();
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        // Used for both the connect and socket timeouts, in milliseconds, so one call can wait up
        // to 60 seconds for each.
        int timeout = 60000;
        client.getParams().setParameter("http.connection.timeout", timeout);
        client.getParams().setParameter("http.socket.timeout", timeout);
        try {
            // The body is "rpid=A" followed by the current millis, then the URL-encoded content;
            // for {"a":1} the content part is %7B%22a%22%3A1%7D.
            StringEntity entity = new StringEntity("rpid=A" + System.currentTimeMillis() + "&content=" + URLEncoder.encode(content, "UTF-8"));
            new StringBuilder("内容：rpid=").append(System.currentTimeMillis()).append("&content=").append(URLEncoder.encode(content, "UTF-8"));
            entity.setContentType("application/x-www-form-urlencoded");
            post.setEntity(entity);
            HttpResponse response;
            // client is declared as HttpClient and was just created, so the
            // NBSInstrumentation.execute path is the one taken.
            if (!(client instanceof HttpClient)) {
                response = client.execute(post);
            } else {
                response = NBSInstrumentation.execute(client, post);
            }
            int statusCode = response.getStatusLine().getStatusCode();
            new StringBuilder().append(statusCode);
            // The response body is URL-decoded and kept in result.body for both success and error
            // codes.
            String responseBody = URLDecoder.decode(EntityUtils.toString(response.getEntity()));
            // Only status 200 counts as success; any other code, such as 500, is logged and
            // returns success false with the server body.
            switch (statusCode) {
                case 200:
                    result.success = true;
                    result.body = responseBody;
                    break;

                default:
                    Log.e("error", statusCode + responseBody);
                    result.success = false;
                    result.body = responseBody;
                    break;
            }
        } catch (Exception ex) {
            // On any exception the body becomes a JSON object whose err field holds the exception
            // text, so callers always get a body to store or log.
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("err", ex.toString());
                String errorText = !(errorObject instanceof JSONObject) ? errorObject.toString() : NBSJSONObjectInstrumentation.toString(errorObject);
                result.success = false;
                result.body = errorText;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        new StringBuilder("网络服务端返回").append(result.body);
        return result;
    }
}
