/*
 * Reads device identifiers, screen metrics, network state and package facts through the Android
 * framework, and adds a launcher shortcut. Telephony readers catch every exception and fall back
 * to an empty string. Missing permissions or missing hardware then show up as empty values rather
 * than crashes. The terminal codes build on the IMEI, IMSI and ANDROID_ID readers.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;

/**
 * Device, network and app facts read from the Android APIs. Values the device withholds come back
 * as "".
 */
public class AndroidInfoUtils {

    /** Asks the launcher for a home-screen shortcut that opens the app's launch activity. */
    public static void addShortcut(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = context.getApplicationInfo();
        // The shortcut is asked for by a broadcast that the launcher handles. Nothing reports
        // whether the launcher actually added it.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appInfo.loadLabel(pm).toString());
        // The false extra asks the launcher not to add a second shortcut when one already exists.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, pm.getLaunchIntentForPackage(context.getPackageName()));
        // An icon id of 0 means the app declares no icon, so the launcher is left to choose one.
        if (appInfo.icon != 0) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, appInfo.icon));
        }
        context.sendBroadcast(shortcut);
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Screen diagonal in inches with one decimal, e.g. "5.0". */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch gives inches. For example, 1080 px at 432 dpi is 2.5 and
        // 1920 px at 432 dpi is about 4.44. The diagonal is then sqrt(6.25 + 19.75), about 5.10,
        // shown as "5.1".
        double width = dm.widthPixels / dm.xdpi;
        double height = dm.heightPixels / dm.ydpi;
        return new DecimalFormat("0.0").format(Math.sqrt(width * width + height * height));
    }

    /** Screen size in pixels as "widthxheight", e.g. "1080x1920". */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getImeiCode(Context context) {
        // The telephony getters throw a SecurityException without the phone-state permission. The
        // catch turns that, or a missing telephony service, into an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsiCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTelephoneNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "00:00:00:00:00:00" when there is none. */
    public static String getLocalMacAddress(Context context) {
        String mac = null;
        // The WifiManager is taken from the application context so that no activity context is
        // held by the system service.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        }
        // Both a missing and an empty address become the all-zero form, so callers always get text
        // in colon-separated hex.
        return mac == null || mac.length() == 0 ? "00:00:00:00:00:00" : mac;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOs() {
        return Build.VERSION.RELEASE;
    }

    /** Lower-case hex MD5 of IMEI, IMSI and ANDROID_ID joined. */
    public static String getTerminalCodeCommon(Context context) {
        try {
            // Each part is already non-null, so an absent IMEI or IMSI just shortens the joined
            // text. The digest is still 32 hex characters.
            return MD5.getMd5(getImeiCode(context) + getImsiCode(context) + getAndroidId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The last 10 characters of getTerminalCodeCommon. */
    public static String getTerminalCode(Context context) {
        String code = getTerminalCodeCommon(context);
        // From a 32-character digest this keeps characters 22 to 31. A code of 10 characters or
        // fewer, such as the empty fallback, is returned whole.
        return code.length() > 10 ? code.substring(code.length() - 10) : code;
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** False when it can't be told, e.g. before the caller has its context. */
    public static boolean isApkDebugable(Context context) {
        try {
            // A null context throws inside the try and gives false.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service or the active network may be absent, for example in airplane mode, and both
        // cases give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
