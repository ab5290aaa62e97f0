/*
 * Records an uncaught exception as a JSON error report and then ends the process.
 * uncaughtException cuts the stack trace to a bounded string and stores it in fields along with
 * the page, time and terminal id. buildErrorJson then reads those fields into one object. The
 * object is posted at once when NetworkUtil reports type 1 and online; otherwise, or when the post
 * fails, it is saved through StatsManager.storeInfo under "errorInfo". setContext must be called
 * before a crash, since every network and storage call receives that context.
 */
package com.dallanex.paysdk.meituan;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

// 异常日志
public final class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    /**
     * Static, so it is shared by every handler; it is refreshed from StatsManager on each crash,
     * just before the JSON is built.
     */
    private static String terminalId;
    private static CrashHandler2 instance;
    private Object stackTrace;
    private String page;
    private String time;
    private Context context;

    private CrashHandler2() {}

    /**
     * Lazily creates the single shared handler; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized CrashHandler2 getInstance() {
        if (instance != null) return instance;
        instance = new CrashHandler2();
        return instance;
    }

    /**
     * Reads the fields that uncaughtException sets, so it must run after they are assigned. A
     * JSONException is printed, and the partly filled object is still returned.
     */
    private JSONObject buildErrorJson() {
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("appid", StatsManager.getAppId());
            errorObject.put("stacktrace", this.stackTrace);
            errorObject.put("time", this.time);
            errorObject.put("page", this.page);
            errorObject.put("terminalid", terminalId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorObject;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        printWriter.close();
        String trace = stringWriter.toString();
        Log.i("Test", trace);
        Log.i("Test", "length:--------------->" + trace.length());
        // Cuts the trace around the first "Caused by:" so the root cause is kept. Example: 5000
        // chars with the cause at 1500 keep the first 1024 chars plus the 3500-char tail, 4524 in
        // all. With the cause at 600, they keep 600 plus 1448, exactly 2048. With no cause, 3000
        // chars become the first 2048.
        int index = trace.indexOf("Caused by:");
        if (index != -1) {
            if (index > 1024) {
                trace = trace.substring(0, 1024) + trace.substring(index, index + (trace.length() - index));
            } else {
                String head = trace.substring(0, index);
                // 总长度不超过2048
                trace = head + trace.substring(index, Math.min(index + (2048 - head.length()), trace.length()));
            }
        } else if (trace.length() > 2048) {
            trace = trace.substring(0, 2048);
        }

        // The first three tab-indented segments (the exception line and the top two frames) are
        // put in front again, so they appear twice in stackTrace.
        String[] lines = trace.split("\n\t");
        String summary = lines[0] + "\n\t" + lines[1] + "\n\t" + lines[2] + "\n\t";
        this.stackTrace = summary + trace;
        this.page = StatsManager.getPage();
        this.time = NetworkUtil.getTimestamp();
        terminalId = StatsManager.getTerminalId();

        Context context = this.context;
        JSONObject errorJson = buildErrorJson();
        StringBuilder errorMsg = new StringBuilder("崩溃日志");
        errorMsg.append(!(errorJson instanceof JSONObject) ? errorJson.toString() : NBSJSONObjectInstrumentation.toString(errorJson));

        if (1 == NetworkUtil.getNetworkType(this.context) && NetworkUtil.isOnline(this.context)) { // 在线模式
            if (!this.stackTrace.equals("")) {
                HttpResult result = HttpUtil.send("http://m.stats.example/log/insert.do/postErrorLog",
                        !(errorJson instanceof JSONObject) ? errorJson.toString() : NBSJSONObjectInstrumentation.toString(errorJson));
                String body = result.body;
                if (!result.success) {
                    StatsManager.storeInfo("errorInfo", errorJson, this.context, false);
                    String failedBody = result.body;
                }
            }
        } else { // 离线模式
            StatsManager.storeInfo("errorInfo", errorJson, this.context, false);
        }
        // Runs after either branch, and then the process is killed, so no other uncaught-exception
        // handler is called.
        StatsManager.flush(this.context, false);
        StatsManager.finishReporting();
        Process.killProcess(Process.myPid());
    }
}
