/*
 * Under the store lock, registers the polling device under its regid, replaces its alias and tags,
 * and drains its inbox into the JSON reply.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the push service's server (JPush's, which can't be had). The JPush SDK stand-in calls
 * /push/messages?regid=&alias=&tags=a,b: that registers the device's alias and tags under its registration id and
 * answers, as a JSON array, the custom messages Store.push addressed to it since its last call, each once.
 */
class PushService implements HttpHandler {

	static final String PATH = "/push/messages";

	private final Store store;

	PushService(Store store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		AppServer.readFields(ex.getRequestURI().getRawQuery(), q);
		List<Map<String, String>> messages;
		synchronized (store) {
			Store.Device d = store.devices.get(q.get("regid"));
			if (d == null) {
				d = new Store.Device();
				store.devices.put(q.get("regid"), d);
			}
			d.alias = q.containsKey("alias") ? q.get("alias") : "";
			d.tags = new HashSet<String>(Arrays.asList(q.containsKey("tags") ? q.get("tags").split(",") : new String[0]));
			messages = new ArrayList<Map<String, String>>(d.inbox);
			d.inbox.clear();
		}
		AppServer.reply(ex, "application/json;charset=UTF-8", AppServer.GSON.toJson(messages).getBytes("UTF-8"));
	}
}
