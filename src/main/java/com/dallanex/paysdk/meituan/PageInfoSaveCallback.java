/*
 * Handles a page-info upload reply the same way as PageInfoRetryCallback. Events are flushed
 * first, and the page info is cached under "pageInfo" unless the call succeeded with retCode
 * "0000".
 */
package com.dallanex.paysdk.meituan;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

// HTTP page info callback; caches the data when the upload fails
final class PageInfoSaveCallback implements ResponseCallback {
    final JSONObject pageInfo;
    final Context context;
    /**
     * Supplied by the caller and used only on the failure paths, where it is appended to a
     * message.
     */
    final String tag;

    PageInfoSaveCallback(JSONObject pageInfo, Context context, String tag) {
        this.pageInfo = pageInfo;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public final void onResponse(HttpResult result) {
        try {
            StatsManager.flushEvents();
            if (result.success) {
                // Parse errors or a missing retCode land in the catch block, which caches the page
                // info like the other failure paths.
                JSONObject response = NBSJSONObjectInstrumentation.init(result.body);
                if ("0000".equals((String) response.get("retCode"))) {
                    return;
                } else {
                    StatsManager.cacheInfo("pageInfo", this.pageInfo, this.context);
                    return;
                }
            } else {
                new StringBuilder("0 SAVE method").append(this.tag);
                StatsManager.cacheInfo("pageInfo", this.pageInfo, this.context);
                String body = result.body;
                return;
            }
        } catch (JSONException ex) {
            new StringBuilder("0 SAVE method").append(this.tag);
            StatsManager.cacheInfo("pageInfo", this.pageInfo, this.context);
            String body = result.body;
            ex.printStackTrace();
        }
    }
}
