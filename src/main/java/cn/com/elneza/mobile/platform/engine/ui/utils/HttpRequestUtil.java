/*
 * Compresses a photo, uploads it with signed form fields in a multipart HTTP POST, and pulls a
 * result string out of the JSON reply. upLoadImage clears the static type and sends every field
 * separately plus a verify signature. The EPos entry points set type to an operation code ("1",
 * "2" or "3") and send the signed field string as a single paramStr. Both build the signed text
 * with mapToString and MD5.getKeyedDigest. httpUploadFile reads the shared type field to name the
 * temp file and the file part, and paserResult reads it to choose the reply field. Uploads must
 * therefore not overlap, because each reads whatever type the last entry point wrote.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtil {
    /**
     * Empty selects the generic image upload, and "1", "2" or "3" selects an EPos operation.
     */
    private static String type = "";

    public static String upLoadImage(String path, String imageDesc, String targetURL) {
        type = "";
        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put("cid", "MB01");
        // gid is the current time in milliseconds, so each call signs a different string.
        paramPairs.put("gid", System.currentTimeMillis() + "");
        paramPairs.put("scale", "1");
        paramPairs.put("imgusage", imageDesc);
        paramPairs.put("imgdesc", imageDesc);
        // Only the exact string "identityCard" sets the flag to "1".
        if ("identityCard".equals(imageDesc)) {
            paramPairs.put("encryptFlag", "1");
        } else {
            paramPairs.put("encryptFlag", "0");
        }
        // The signature is computed before verify is added, so verify is not part of the signed
        // text.
        String rStr = mapToString(paramPairs);
        String verify = "";
        try {
            // If the digest call throws, verify stays empty and the upload still goes ahead.
            verify = MD5.getKeyedDigest(rStr, "MD5", "YOUR_SIGN_KEY", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramPairs.put("verify", verify);
        return httpUploadFile(targetURL, path, paramPairs);
    }

    /**
     * <电票宝上传照片>
     *
     * @param type         哪种操作
     * @param path         照片的路径
     * @param agent_acc_id 代理商账户ID
     * @param check_info_id
     * @param photoName
     * @param targetURL    地址
     * @return
     */
    public static String upLoadEPosInfoImage(String type, String path, String agent_acc_id, String check_info_id, String photoName, String targetURL) {
        // The unused fields are passed as empty strings; upLoadEPosImage only puts the fields that
        // match the type.
        return upLoadEPosImage(type, path, agent_acc_id, check_info_id, photoName, "", "", "", targetURL);
    }

    /**
     * <上传代理商签名>
     *
     * @param type
     * @param path
     * @param agent_acc_id
     * @param photoName
     * @param targetURL
     * @return
     */
    public static String upLoadAgentSignImage(String type, String path, String agent_acc_id, String photoName, String targetURL) {
        return upLoadEPosImage(type, path, agent_acc_id, "", photoName, "", "", "", targetURL);
    }

    /**
     * <上传交易照片>
     *
     * @param type
     * @param path
     * @param tradeTime
     * @param refNo
     * @param tradeType
     * @param targetURL
     * @return
     */
    public static String upLoadEPosTradeImage(String type, String path, String tradeTime, String refNo, String tradeType, String targetURL) {
        return upLoadEPosImage(type, path, "", "", "", tradeTime, refNo, tradeType, targetURL);
    }

    private static String upLoadEPosImage(String type, String path, String agent_acc_id, String check_info_id, String photoName, String tradeTime, String refNo, String tradeType, String targetURL) {
        HttpRequestUtil.type = type;
        Map<String, String> paramPairs = new HashMap<String, String>();
        // A null type throws here. Any value other than "1", "2" or "3" leaves the map empty,
        // mapToString returns null, and paramStr becomes "null&verify=...".
        if (type.equals("1")) {
            paramPairs.put("interface_code", "savecustomerphotos");
            paramPairs.put("agent_acc_id", agent_acc_id);
            paramPairs.put("photo_name", photoName);
            paramPairs.put("check_info_id", check_info_id);
        } else if (type.equals("2")) {
            paramPairs.put("interface_code", "savebankcardphotos");
            paramPairs.put("agent_acc_id", agent_acc_id);
            paramPairs.put("photo_name", photoName);
        } else if (type.equals("3")) {
            paramPairs.put("interface_code", "savetradesignphotos");
            paramPairs.put("trade_time", tradeTime);
            paramPairs.put("ref_no", refNo);
            paramPairs.put("trade_type", tradeType);
        }

        String rStr = mapToString(paramPairs);
        String verify = "";
        try {
            verify = MD5.getKeyedDigest(rStr, "MD5", "YOUR_SIGN_KEY", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike upLoadImage, the fields are not sent as separate parts. Only paramStr is sent,
        // carrying the sorted string and its verify.
        paramPairs.put("paramStr", rStr + "&verify=" + verify);

        return httpUploadFile(targetURL, path, paramPairs);
    }

    /**
     * 使用hashMap的key值进行排序，然后生成key=value&key=value格式的字符串
     *
     * @param map
     * @return
     */
    public static String mapToString(Map<String, String> map) {
        // Returns null rather than "" for a null or empty map.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Object[] key = map.keySet().toArray();
        // Keys sort in natural String order, which is case-sensitive ("Zed" comes before "abc"),
        // unlike the case-insensitive order of ComparatorUser. Values are not URL-encoded.
        Arrays.sort(key);
        StringBuffer res = new StringBuffer(128);
        for (int i = 0; i < key.length; i++) {
            res.append(key[i] + "=" + map.get(key[i]) + "&");
        }
        // Drops the trailing "&".
        return res.substring(0, res.length() - 1);
    }

    @SuppressWarnings("deprecation")
    public static String httpUploadFile(String targetURL, String filePath, Map<String, String> paramPairs) {
        File tempFile = null;
        DefaultHttpClient client = null;
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        BufferedReader br = null;
        try {
            // With an empty path no compressed file is written and tempFile stays null, so nothing
            // is posted and the method returns "".
            if (!"".equals(filePath)) {
                if (!CommonActivity.PHOTO_DIR.exists()) {
                    CommonActivity.PHOTO_DIR.mkdirs();
                }
                // A generic upload writes path + ".tmp". An EPos upload writes "temp.jpg" in the
                // same folder, e.g. /a/b/c.jpg gives /a/b/temp.jpg. An EPos path without "/"
                // leaves tempFile null, and the exists() call below throws; the Throwable handler
                // catches it and the method returns "".
                if (TextUtils.isEmpty(type)) {
                    tempFile = new File(filePath + ".tmp");
                } else if (filePath.contains("/")) {
                    String[] filePahtStr = filePath.split("/");
                    StringBuffer sbb = new StringBuffer();
                    for (int i = 0; i < filePahtStr.length - 1; i++) {
                        sbb.append(filePahtStr[i] + "/");
                    }
                    sbb.append("temp.jpg");
                    tempFile = new File(sbb.toString());
                }
                // Removes any leftover temp file before the compressed image is written to it.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                // The post sends the compressed tempFile, not the file at filePath.
                Bitmap bitmap = CommonUtil.compressImageFromFile(filePath);
                CommonUtil.compressBmpToFile(bitmap, tempFile);
            }
            // A request is sent only if compression produced a regular file.
            if (tempFile != null && tempFile.isFile()) {
                MultipartEntity entity = new MultipartEntity();
                Charset chars = Charset.forName("UTF-8");
                for (Map.Entry<String, String> entry : paramPairs.entrySet()) {
                    StringBody par = new StringBody(entry.getValue(), chars);
                    entity.addPart(entry.getKey(), par);
                }
                if (!"".equals(filePath)) {
                    // The server field name depends on the flow: "attrFile" for the generic upload
                    // and "file" for EPos.
                    if (TextUtils.isEmpty(type)) {
                        entity.addPart("attrFile", new FileBody(tempFile));
                    } else {
                        entity.addPart("file", new FileBody(tempFile));
                    }
                }

                HttpPost post = new HttpPost(targetURL);
                post.setEntity(entity);
                client = new DefaultHttpClient();
                // Connection and socket timeouts are both 30 seconds.
                client.getParams().setParameter("http.connection.timeout", 30 * 1000);
                client.getParams().setParameter("http.socket.timeout", 30 * 1000);
                // DefaultHttpClient is an HttpClient, so the instrumented execute branch is always
                // the one taken.
                HttpResponse response = client instanceof HttpClient ? NBSInstrumentation.execute((HttpClient) client, post) : client.execute(post);
                int code = response.getStatusLine().getStatusCode();
                // Any status other than 200 leaves sb empty, and the result is "".
                if (code == 200) {
                    is = response.getEntity().getContent();
                    br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    String str = null;

                    while ((str = br.readLine()) != null) {
                        sb.append(str + "\n");
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常忽略，按已读取的结果处理
        } finally {
            // The temp file is deleted and the connection manager shut down whether the upload
            // succeeded, failed or threw.
            if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }

            if (client != null)
                client.getConnectionManager().shutdown();

            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // Whatever was read before an exception is still parsed, which may be partial JSON.
        return paserResult(sb.toString());
    }

    /**
     * An empty reply gives "". The generic flow returns data.imgId. EPos returns data.imgurl when
     * code is "0" and desc otherwise, e.g. {"code":"1","desc":"x","data":{}} gives "x".
     */
    public static String paserResult(String result) {
        String s = "";
        if ("".equals(result)) {
            return s;
        }

        try {
            JSONObject jsonObect = NBSJSONObjectInstrumentation.init(result);
            // "data" is read before "code" is checked, so a reply without a data object throws
            // JSONException and returns "", even for an error reply that has desc.
            JSONObject data = jsonObect.getJSONObject("data");

            if (TextUtils.isEmpty(type)) {
                s = data.getString("imgId");
            } else {
                if (jsonObect.getString("code").equals("0")) {
                    s = data.getString("imgurl");
                } else {
                    s = jsonObect.getString("desc");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常忽略
        }

        return s;
    }
}
