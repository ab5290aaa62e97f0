/*
 * Handles the reply to a page-info upload. Every reply first triggers StatsManager.flushEvents.
 * The page info is then kept with cacheInfo under "pageInfo", unless the request succeeded and the
 * body's retCode is exactly "0000".
 */
package com.dallanex.paysdk.meituan;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

// HTTP page info callback; caches the data when the upload fails
final class PageInfoRetryCallback implements ResponseCallback {
    final JSONObject pageInfo;
    final Context context;

    PageInfoRetryCallback(JSONObject pageInfo, Context context) {
        this.pageInfo = pageInfo;
        this.context = context;
    }

    @Override
    public final void onResponse(HttpResult result) {
        try {
            StatsManager.flushEvents();
            if (result.success) {
                // A body that is not JSON, or lacks retCode, throws JSONException and is cached in
                // the catch block; a body of {"retCode":"0001"} is cached by the else branch.
                JSONObject response = NBSJSONObjectInstrumentation.init(result.body);
                if ("0000".equals((String) response.get("retCode"))) {
                    return;
                } else {
                    StatsManager.cacheInfo("pageInfo", this.pageInfo, this.context);
                    return;
                }
            } else {
                StatsManager.cacheInfo("pageInfo", this.pageInfo, this.context);
                return;
            }
        } catch (JSONException ex) {
            StatsManager.cacheInfo("pageInfo", this.pageInfo, this.context);
            ex.printStackTrace();
        }
    }
}
