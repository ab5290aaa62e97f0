/*
 * Finds the device's position in several ways and passes every outcome to one
 * LocationResultListener as (success, type, data). locate first starts GPS updates, which report
 * later through LocationUpdateListener. It then tries a Wi-Fi scan at once and, failing that, the
 * serving GSM or CDMA cell, falling back to the local IP when no cell is known. Permissions are
 * checked once in the constructor and kept in a map. locationFound is shared with the listener so
 * the later steps are skipped after a GPS fix. setCallback must be called before locate, which
 * does nothing without a callback.
 */
package com.dallanex.paysdk.meituan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 定位助手
// 定位结果都通过callback返回
public final class LocationHelper {
    /**
     * Receives every result. The types used are 1 for GPS text, 2 for cell JSON, 3 for Wi-Fi JSON,
     * 4 for the local IP, and -1 when there is no usable network.
     */
    LocationResultListener callback = null;
    Context context;
    /**
     * Set by markLocationFound when a GPS fix arrives and reset at the start of each locate; the
     * Wi-Fi and cell steps run only while it is false.
     */
    boolean locationFound = false;
    public int lastType = -1;
    TelephonyManager telephony = null;
    /**
     * Delay in milliseconds (25 seconds) before LocationTimeoutTask runs on the main looper after
     * GPS updates start.
     */
    private int timeoutMs = 25000;
    private LocationListener locationListener;
    private LocationManager locationManager;

    private String mcc = null;
    private String mnc = null;
    /**
     * Holds "true" for each granted permission and no entry otherwise, so the checks below test
     * for null rather than for the value.
     */
    public Map<String, String> permissions = null;

    public LocationHelper(Context applicationContext) {
        super();
        this.locationListener = new LocationUpdateListener(this);
        this.context = applicationContext;
        this.permissions = new HashMap<String, String>();
        this.locationManager = ((LocationManager)applicationContext.getSystemService(Context.LOCATION_SERVICE));

        try {
            // Outside a binder call, Binder.getCallingPid and getCallingUid return this process's
            // own ids, so these checks test the app's own grants. Only the two location checks sit
            // inside the try.
            if (this.context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Binder.getCallingPid(), Binder.getCallingUid()) == PackageManager.PERMISSION_GRANTED) {
                this.permissions.put(Manifest.permission.ACCESS_FINE_LOCATION, "true");
            }

            if (this.context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Binder.getCallingPid(), Binder.getCallingUid()) == PackageManager.PERMISSION_GRANTED) {
                this.permissions.put(Manifest.permission.ACCESS_COARSE_LOCATION, "true");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (this.context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, Binder.getCallingPid(), Binder.getCallingUid()) == PackageManager.PERMISSION_GRANTED) {
            this.permissions.put(Manifest.permission.ACCESS_WIFI_STATE, "true");
        }

        if (this.context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, Binder.getCallingPid(), Binder.getCallingUid()) == PackageManager.PERMISSION_GRANTED) {
            this.permissions.put(Manifest.permission.ACCESS_NETWORK_STATE, "true");
        }

        Log.d("LocationManager", "" + this.permissions.size());
    }

    // 标记已获得位置
    static boolean markLocationFound(LocationHelper helper) {
        // Static entry point that lets LocationUpdateListener set the flag; it always returns
        // true.
        helper.locationFound = true;
        return true;
    }

    /**
     * Returns the first non-loopback address across all interfaces in enumeration order, which may
     * be IPv4 or IPv6. Returns null when there is none or the interfaces cannot be read.
     */
    private static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    return address.getHostAddress().toString();
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    /**
     * Unregisters the GPS listener; LocationUpdateListener calls it after the first fix, so only
     * one GPS result is reported per registration.
     */
    public final void stopLocating() {
        if (this.locationManager != null && this.locationListener != null) {
            this.locationManager.removeUpdates(this.locationListener);
        }
    }

    public final void setCallback(LocationResultListener callback) {
        this.callback = callback;
    }

    // 根据设备的能力 确定采用哪种方式进行定位
    public final void locate() {
        this.locationFound = false;
        if (this.callback != null) {
            boolean isEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Updates are requested every 3000 ms or 1 m of movement. This overload delivers them
            // on the calling thread's looper, so locate needs a thread with a Looper. The method
            // does not wait for a fix and goes straight on to the network steps, so one call can
            // yield a network result now and a GPS result later.
            if (isEnabled == true && this.permissions.get(Manifest.permission.ACCESS_FINE_LOCATION) != null) {
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1, this.locationListener);
                final Handler handler = new Handler(Looper.getMainLooper());
                final LocationHelper locationhelper = this;

                handler.postDelayed(new LocationTimeoutTask(locationhelper), (long)timeoutMs);
            }

            // The network steps need an available connection that is either Wi-Fi or has no
            // default proxy host. Otherwise the listener gets (false, -1, null) and locate
            // returns, though GPS, if it was started, can still report.
            NetworkInfo networkInfo = ((ConnectivityManager)this.context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                // 非WiFi网络且设置了代理时不进行定位
                isEnabled = "WIFI".equals(networkInfo.getTypeName()) || Proxy.getDefaultHost() == null;
            } else {
                isEnabled = false;
            }

            if (isEnabled == false) {
                this.callback.onLocationResult(false, -1, null);
                return;
            }

            // The Wi-Fi step runs only when the active connection is connected Wi-Fi; on any other
            // connection, control falls through to the cell step. Once this step runs it always
            // returns, so cells are never tried while on Wi-Fi with this permission.
            if (this.permissions.get(Manifest.permission.ACCESS_WIFI_STATE) != null) {
                final Context context = this.context;
                NetworkInfo majConn = ((ConnectivityManager)context
                        .getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (majConn == null || !majConn.isConnected()) {
                    isEnabled = false;
                } else {
                    isEnabled = majConn.getType() == ConnectivityManager.TYPE_WIFI ? true : false;
                }
                if (isEnabled && !this.locationFound) {
                    List<ScanResult> wifiResult = ((WifiManager)context
                            .getSystemService(Context.WIFI_SERVICE)).getScanResults();
                    // Up to ten BSSIDs are collected in scan order; with 15 access points the
                    // array holds the first 10. An empty scan reports (false, 3, "wifi macs is
                    // null").
                    if (wifiResult.size() > 0) {
                        JSONArray macs = new JSONArray();
                        int num = 0;
                        for (ScanResult scanres : wifiResult) {
                            if (num >= 10) break;
                            macs.put(scanres.BSSID);
                            ++num;
                        }
                        new StringBuilder("路由macs：").append(Arrays
                                .toString(wifiResult.toArray()));
                        JSONObject wifiInfo = new JSONObject();
                        try {
                            wifiInfo.put("wifimacs", macs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        this.callback.onLocationResult(true, 3,
                                !(wifiInfo instanceof JSONObject) ? wifiInfo.toString()
                                : NBSJSONObjectInstrumentation.toString(wifiInfo));
                        return;
                    } else {
                        this.callback.onLocationResult(false, 3, "wifi macs is null");
                        return;
                    }

                }
            }

            // The cell step needs both the network-state and fine-location grants. Without them,
            // and without the Wi-Fi step returning, locate ends with no network result.
            if (this.permissions.get(Manifest.permission.ACCESS_NETWORK_STATE) != null &&
                this.permissions.get(Manifest.permission.ACCESS_FINE_LOCATION) != null &&
                this.locationFound == false) {
                this.telephony = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = this.telephony.getNetworkType();
                // GPRS, EDGE and HSDPA are read as GSM cells, and the CDMA family below as CDMA
                // cells. Every other type, LTE included, reports (false, 2, "unknow network
                // type").
                if (networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
                        networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {

                    GsmCellLocation location = (GsmCellLocation) this.telephony.getCellLocation();
                    // With no cell location, the local IP is reported as type 4 instead, or a
                    // failure when there is no address either.
                    if (location == null) {
                        Log.e("LocationManager", "GsmCellLocation is null!!!");
                        String localIP = getLocalIp();
                        if (localIP != null) {
                            this.callback.onLocationResult(true, 4, localIP);
                            return;
                        } else {
                            this.callback.onLocationResult(false, 4, "ip is null");
                            return;
                        }
                    } else {

                        JSONObject cellInfo = new JSONObject();
                        int lac = location.getLac();
                        // The operator code splits into its first three characters as mcc and the
                        // next two as mnc; for "12345", mcc is "123" and mnc is "45".
                        this.mcc = this.telephony.getNetworkOperator().substring(0, 3);
                        this.mnc = this.telephony.getNetworkOperator().substring(3, 5);
                        int cid = location.getCid();
                        // A JSONException reports (false, 2, ...) and falls through to the end
                        // without a success result.
                        try {
                            cellInfo.put("radioType", "gsm");
                            cellInfo.put("cid", cid);
                            cellInfo.put("mnc", this.mnc);
                            cellInfo.put("mcc", this.mcc);
                            cellInfo.put("lac", lac);
                            cellInfo.put("ip", getLocalIp());
                            this.callback.onLocationResult(true, 2,
                                    !(cellInfo instanceof JSONObject) ? cellInfo.toString()
                                    : NBSJSONObjectInstrumentation.toString(cellInfo));
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            this.callback.onLocationResult(false, 2, "gsm json 异常");
                        }
                    }
                }
                else if (networkType == TelephonyManager.NETWORK_TYPE_CDMA ||
                        networkType == TelephonyManager.NETWORK_TYPE_1xRTT ||
                        networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                        networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {

                    // Everything in the CDMA branch, including the cast and the substring, sits in
                    // a try whose Exception handler does nothing, so such failures produce no
                    // callback.
                    try {
                        CdmaCellLocation location = (CdmaCellLocation) this.telephony.getCellLocation();
                        if (location == null) {
                            Log.e("LocationManager", "CdmaCellLocation is null!!!");
                            String localIP = getLocalIp();
                            if (localIP != null) {
                                this.callback.onLocationResult(true, 4, localIP);
                            } else {
                                this.callback.onLocationResult(false, 4, null);
                            }
                        } else {

                            JSONObject cdmaInfo = new JSONObject();
                            // For CDMA, the network id fills lac, the system id fills mnc and the
                            // base station id fills cid, giving the same keys as the GSM object.
                            int lac = location.getNetworkId();
                            this.mcc = this.telephony.getNetworkOperator().substring(0, 3);
                            this.mnc = String.valueOf(location.getSystemId());
                            int baseStationId = location.getBaseStationId();
                            try {
                                cdmaInfo.put("radioType", "cdma");
                                cdmaInfo.put("cid", baseStationId);
                                cdmaInfo.put("mnc", this.mnc);
                                cdmaInfo.put("mcc", this.mcc);
                                cdmaInfo.put("lac", lac);
                                cdmaInfo.put("ip", getLocalIp());
                                this.callback.onLocationResult(true, 2,
                                        !(cdmaInfo instanceof JSONObject) ? cdmaInfo.toString()
                                        : NBSJSONObjectInstrumentation.toString(cdmaInfo));
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                this.callback.onLocationResult(false, 2, "cdma json 异常");
                            }
                        }
                    } catch (Exception e) {
                        // 读取CDMA基站信息失败时忽略
                    }
                }
                else {
                    this.callback.onLocationResult(false, 2, "unknow network type");
                    return;
                }
            }
        }

        return;
    }
}
