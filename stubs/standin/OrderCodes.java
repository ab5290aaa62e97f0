/*
 * Seeds five orders for user 13800138000 when it is built, so Store must already hold that user;
 * today's seeds are clamped to just after midnight so they never fall into yesterday. Only
 * 090100/6 is answered. Under the store lock, it keeps orders named 交易成功 whose yyyy-MM-dd prefix
 * lies in the range, compared as strings. It groups them per channel in first-seen order and sums
 * count, sales (totalprice) and profit (totalprice less goodsprice).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** The orders area of the server stand-in: seeded orders of the agent and the sales report (090100/6); the list is 090100/1 in AppServer. */
class OrderCodes implements AppServer.Codes {

	OrderCodes(Store store) {
		// A few orders of the seeded agent: today, yesterday and two days ago, in each state the list filters by.
		Store.User u = store.findUser("13800138000");
		seed(u, 0, 5, "1001", "移动话费50元", "13912345678", "50.00", "49.70", "2");
		seed(u, 0, 20, "1001", "电信话费30元", "13312345678", "30.00", "29.85", "1");
		seed(u, 0, 40, "1028", "信用卡还款", "6222021234567890123", "1000.00", "999.00", "2");
		seed(u, 1, 0, "1001", "联通话费100元", "13012345678", "100.00", "99.50", "4");
		seed(u, 2, 0, "1006", "话费充值卡30元", "13612345678", "30.00", "29.80", "2");
	}

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		if (!"090100/6".equals(code)) {
			return null;
		}
		String no = server.needUser(req);
		return no != null ? no : salesReport(server, req);
	}

	/**
	 * 090100/6: the successful orders from startdate to enddate (yyyy-MM-dd, both included), of
	 * serviceid (a channel) or all, summed per channel: count, sales (the order's total) and profit
	 * (the total less the agent's price, goodsprice).
	 */
	private String salesReport(AppServer server, AppServer.Request req) {
		String start = req.get("startdate");
		String end = req.get("enddate");
		JsonObject q = new JsonObject();
		if (!start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}") || start.compareTo(end) > 0) {
			q.addProperty("resultCode", "JY10111003");
			q.addProperty("resultDesc", "查询日期有误");
			return server.ok(req, AppServer.datas("queryPayResult", AppServer.GSON.toJson(q)));
		}
		Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
		int count = 0;
		BigDecimal sales = BigDecimal.ZERO;
		BigDecimal profit = BigDecimal.ZERO;
		synchronized (server.store()) {
			for (Store.Order o : req.session.user.orders) {
				String day = o.orderTime.substring(0, 10);
				if (!"交易成功".equals(o.statusName) || day.compareTo(start) < 0 || day.compareTo(end) > 0
						|| (req.get("serviceid").length() > 0 && !req.get("serviceid").equals(o.channelid))) {
					continue;
				}
				BigDecimal sale = new BigDecimal(o.totalprice);
				BigDecimal gain = sale.subtract(new BigDecimal(o.goodsprice.length() > 0 ? o.goodsprice : o.totalprice));
				JsonObject row = rows.get(o.channelid);
				if (row == null) {
					row = new JsonObject();
					row.addProperty("serviceid", Integer.parseInt(o.channelid));
					row.addProperty("serviceName", serviceName(server.store(), o));
					row.addProperty("orderCount", 0);
					row.addProperty("saleAmount", "0.00");
					row.addProperty("profit", "0.00");
					rows.put(o.channelid, row);
				}
				row.addProperty("orderCount", row.get("orderCount").getAsInt() + 1);
				row.addProperty("saleAmount", new BigDecimal(row.get("saleAmount").getAsString()).add(sale).toPlainString());
				row.addProperty("profit", new BigDecimal(row.get("profit").getAsString()).add(gain).toPlainString());
				count++;
				sales = sales.add(sale);
				profit = profit.add(gain);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject row : rows.values()) {
			list.add(row);
		}
		q.addProperty("resultCode", "0");
		q.addProperty("orderCountSum", count);
		q.addProperty("saleAmountSum", sales.setScale(2).toPlainString());
		q.addProperty("profitSum", profit.setScale(2).toPlainString());
		q.addProperty("result", AppServer.GSON.toJson(list));
		return server.ok(req, AppServer.datas("queryPayResult", AppServer.GSON.toJson(q)));
	}

	/** The name of the app whose id is the order's channel, else the order's product. */
	private static String serviceName(Store store, Store.Order o) {
		for (Store.App a : store.apps) {
			if (a.appid.equals(o.channelid)) {
				return a.name;
			}
		}
		return o.productName;
	}

	private static final String[] STATUS_NAMES = { "", "处理中", "交易成功", "交易失败", "退款成功" };

	/** An order made daysAgo days back (today: minutesAgo minutes back, not before midnight). */
	private static void seed(Store.User u, int daysAgo, int minutesAgo, String channel, String product, String account,
			String total, String agentPrice, String status) {
		Calendar c = Calendar.getInstance();
		if (daysAgo == 0) {
			Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 30 - u.orders.size());
			c.add(Calendar.MINUTE, -minutesAgo);
			if (c.before(midnight)) {
				c = midnight;
			}
		} else {
			c.add(Calendar.DATE, -daysAgo);
			c.set(Calendar.HOUR_OF_DAY, 10 + u.orders.size());
		}
		Store.Order o = new Store.Order();
		o.orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
		o.orderNo = "DD" + o.orderTime.replaceAll("\\D", "") + (u.orders.size() + 1);
		o.channelid = channel;
		o.productName = product;
		o.account = account;
		o.totalprice = total;
		o.goodsprice = agentPrice;
		o.extend1 = agentPrice;
		o.status = status;
		o.statusName = STATUS_NAMES[Integer.parseInt(status)];
		u.orders.add(o);
	}
}
