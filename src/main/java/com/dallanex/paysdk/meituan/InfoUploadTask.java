/*
 * Runnable that passes its context and JSON payload to StatsManager.uploadInfo, so the upload runs
 * on whichever thread executes it.
 */
package com.dallanex.paysdk.meituan;

import android.content.Context;

import org.json.JSONObject;

// 信息上传任务
final class InfoUploadTask implements Runnable {
    final JSONObject payload;
    final Context context;

    InfoUploadTask(Context context, JSONObject payload) {
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void run() {
        StatsManager.uploadInfo(context, payload);
    }
}
