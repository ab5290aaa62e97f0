/*
 * Reports one analytics event on whatever thread runs it. When NetworkUtil reports type 1 and
 * online, the event JSON from StatsManager.buildEventJson is posted asynchronously with an
 * EventResponseCallback. Otherwise the page and event details are saved with a fresh timestamp:
 * through StatsManager.saveEventLocally when isOffline is set, or into EventDatabaseHelper when it
 * is not.
 */
package com.dallanex.paysdk.meituan;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONObject;

// 事件上报任务
final class EventReportTask implements Runnable {
    final StatsManager manager;
    final String eventName;
    final String appId;
    final String userId;
    /**
     * Always null, because the constructor sets it so; buildEventJson therefore never receives
     * extras from this task.
     */
    final HashMap extras;
    final String pageName;
    final String pageTitle;
    final String pageTime;
    final boolean isOffline;
    final Context context;

    /**
     * The logEvent argument is kept as userId and becomes buildEventJson's third argument.
     */
    EventReportTask(StatsManager manager, Context context, String eventName, String appId, String logEvent, boolean isOffline, String pageName, String pageTitle, String pageTime) {
        this.manager = manager;
        this.context = context;
        this.eventName = eventName;
        this.appId = appId;
        this.userId = logEvent;
        this.extras = null;
        this.isOffline = isOffline;
        this.pageName = pageName;
        this.pageTitle = pageTitle;
        this.pageTime = pageTime;
    }

    @Override
    public final void run() {
        // Publishes this task's manager as the shared StatsManager instance before the static
        // StatsManager calls below.
        StatsManager.instance = this.manager;
        String timestamp = NetworkUtil.getTimestamp();
        if (1 == NetworkUtil.getNetworkType(this.context) && NetworkUtil.isOnline(this.context)) {  // 在线模式
            try {
                JSONObject eventObject = StatsManager.buildEventJson(this.eventName, this.appId, this.userId, this.extras);
                HttpResult result = HttpUtil.sendWithCallback("http://m.stats.example/log/insert.do/postEvent",
                        !(eventObject instanceof JSONObject) ? eventObject.toString() : NBSJSONObjectInstrumentation.toString(eventObject),
                        new EventResponseCallback(this));
                // sendWithCallback starts the post on a new thread and returns null, so the reply
                // is left to EventResponseCallback and the method ends here.
                if (result == null) {
                    return;
                }
                result.body.toString();
                if (!result.success) {
                    StatsManager.cacheInfo("eventInfo", eventObject, this.context);
                    String body = result.body;
                }
                new StringBuilder("errorInfo").append(result.body);
            } catch (Exception ex) {
            }
        } else {
            if (this.isOffline) {
                StatsManager.saveEventLocally(this.pageName, this.pageTitle, this.appId,
                        this.eventName, timestamp, this.pageTime);
            } else {
                EventDatabaseHelper.getInstance(this.context).insertEvent(this.pageName, this.pageTitle, this.appId, this.eventName, timestamp, this.pageTime);
            }
        }
    }
}
