// Stand-in for the JPush push SDK. From init on it fetches the device's custom messages from the push service of the
// server stand-in (standin.PushService on the loopback stand-in), which also keeps the alias and tags set here, and
// hands each one to the app as the SDK does: a broadcast ACTION_MESSAGE_RECEIVED to the app's package.
package cn.jpush.android.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

	private static final String SERVER = "http://127.0.0.1:18686/push/messages";
	private static final long PERIOD = 500;

	private static volatile String alias = "";
	private static volatile String tags = "";
	private static volatile Thread fetcher;

	/**
	 * Debug mode is ignored here, while in the JPush SDK it turns on the SDK's debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/** Registers the device under a new id and fetches its messages from now on, in the background. */
	public static void init(Context context) {
		final Context app = context.getApplicationContext();
		final String regId = UUID.randomUUID().toString();
		alias = "";
		tags = "";
		Thread t = new Thread("jpush") {
			public void run() {
				while (fetcher == this) {
					try {
						fetch(app, regId, this);
					} catch (Exception e) {
						// the push service unreached: try again
					}
					try {
						Thread.sleep(PERIOD);
					} catch (InterruptedException e) {
						// the alias or tags changed: register them now
					}
				}
			}
		};
		t.setDaemon(true);
		fetcher = t;
		t.start();
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		// A null alias or null tags become empty here and so clear the value; the JPush SDK leaves
		// a value unchanged when passed null and clears it only when it is empty.
		JPushInterface.alias = alias == null ? "" : alias;
		JPushInterface.tags = tags == null ? "" : TextUtils.join(",", tags);
		Thread t = fetcher;
		if (t != null) {
			t.interrupt();
		}
	}

	private static void fetch(final Context app, String regId, final Thread self) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "?regid=" + regId + "&alias="
				+ URLEncoder.encode(alias, "UTF-8") + "&tags=" + URLEncoder.encode(tags, "UTF-8")).openConnection();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = c.getInputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		JSONArray messages = new JSONArray(new String(out.toByteArray(), "UTF-8"));
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
					.setPackage(app.getPackageName()).putExtra(EXTRA_TITLE, m.optString("title"))
					.putExtra(EXTRA_MESSAGE, m.optString("message")).putExtra(EXTRA_EXTRA, m.optString("extras"));
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (fetcher == self) {
						app.sendBroadcast(intent);
					}
				}
			});
		}
	}
}
