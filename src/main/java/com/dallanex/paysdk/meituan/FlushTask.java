/*
 * Runnable that passes its flag to StatsManager.flushAll, so the flush runs on whichever thread or
 * executor runs this task.
 */
package com.dallanex.paysdk.meituan;

import android.content.Context;

// 调用Flush
final class FlushTask implements Runnable {
    final Context context;
    final boolean flag;

    FlushTask(Context context, boolean flag) {
        this.context = context;
        this.flag = flag;
    }

    @Override
    public final void run() {
        StatsManager.flushAll(this.flag);
    }
}
