/*
 * Turns each LocationHelper outcome into a location object from StatsManager.createLocationObject.
 * The object is always passed to the manager's reportLocation, whether or not the lookup
 * succeeded.
 */
package com.dallanex.paysdk.meituan;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

// 位置结果处理
// 报告位置
final class LocationResultHandler implements LocationResultListener {
    final StatsManager manager;

    LocationResultHandler(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onLocationResult(boolean locationSuccess, int lastType, String data) {
        Context context = StatsManager.context;
        JSONObject location = StatsManager.createLocationObject();

        // GPS text goes in unchanged as locinfo, with loctype "1".
        if (locationSuccess && lastType == 1) {
            try {
                location.put("loctype", "1");
                location.put("locinfo", data);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            this.manager.reportLocation(location);
        } else {
            // For cell results, only the "ip" field of the parsed JSON is kept as locinfo; cid,
            // lac, mcc and mnc are dropped.
            if (locationSuccess && lastType == 2) {
                try {
                    JSONObject res = NBSJSONObjectInstrumentation.init(data);
                    location.put("loctype", "2");
                    location.put("locinfo", res.get("ip"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else if (locationSuccess && lastType == 3) {
                try {
                    JSONObject res = NBSJSONObjectInstrumentation.init(data);
                    location.put("loctype", "3");
                    location.put("locinfo", res.getString("wifimacs").toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            // Type 4, failures and JSON parse errors are reported without loctype or locinfo; for
            // (true, 4, an address), nothing is added to the object.
            this.manager.reportLocation(location);
        }
    }
}
