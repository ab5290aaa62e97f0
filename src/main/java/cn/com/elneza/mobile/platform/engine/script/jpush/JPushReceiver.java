/*
 * Fans one incoming push message out to several screens. Broadcasts of any other action are
 * ignored. For each target action, a new broadcast is built that copies the title, message and raw
 * extras, then flattens the extras JSON into one string extra per key before it is sent.
 */
package cn.com.elneza.mobile.platform.engine.script.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierTradingActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatActiveScanCode;
import cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatUnactiveScanCode;
import cn.jpush.android.api.JPushInterface;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Receives the custom messages of JPush and hands each on to the scan-code and payment result screens: their
 * broadcasts with the message, its extras (JSON) and each field of the extras (trade_order_id, status, ...).
 */
public class JPushReceiver extends BroadcastReceiver {

	/**
	 * Each action gets its own broadcast, sent in this array order.
	 */
	private static final String[] ACTIONS = { WeChatUnactiveScanCode.MESSAGE_RECEIVED_ACTION,
			WeChatActiveScanCode.MESSAGE_RECEIVED_ACTION, CashierTradingActivity.MESSAGE_RECEIVED_ACTION };

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		// Read once here, but parsed again for each action inside the loop.
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		for (String action : ACTIONS) {
			Intent msgIntent = new Intent(action);
			msgIntent.putExtra(CashierTradingActivity.KEY_TITLE, intent.getStringExtra(JPushInterface.EXTRA_TITLE));
			msgIntent.putExtra(CashierTradingActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(CashierTradingActivity.KEY_EXTRAS, extras);
			// If the extras are not valid JSON, the exception is only logged and the broadcast
			// still goes out, with title, message and raw extras but no per-key fields.
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(extras);
				for (Iterator<?> keys = json.keys(); keys.hasNext();) {
					String key = (String) keys.next();
					// optString turns every value into text, so {"status":1} becomes the string
					// extra status="1"; a JSON key equal to one of the KEY_ names overwrites the
					// extra set above.
					msgIntent.putExtra(key, json.optString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			context.sendBroadcast(msgIntent);
		}
	}
}
