/*
 * Holds package orders in memory, keyed by ids built from the clock and a counter, and mirrors
 * each as an unpaid Store.Order in the buyer's list. 100700/1 makes game-card orders at 98% of
 * face value, and the /mobile/eop/order form makes ticket orders at the route's fare. 200200/2
 * with the pay password, or 200200/1 within the auto-pay single limit, takes the price from the
 * balance and marks both records successful; a 1007 order also gets a random 16-digit card. Pay
 * codes for ids not held here return null. 200200/3 checks an MD5 signature, and 101100/1 looks up
 * fixed water bills.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Codes the business packages' pages send: 101100/1 the water bill of an account (1011); 100700/1
 * and /2 game card orders and their state (1007); the partners' order address (200200/4) and the
 * order form it names (/eop/order, the 1008 tickets); the EOP index of an operator package
 * (200200/3, 1010); payment of these orders from the agent's balance (200200/2, /1).
 */
class PackageCodes implements AppServer.Codes {

	/** The packages' partners: partner id, app id and the key they sign EOP calls with (the package's encryptKey). */
	static final String[][] PARTNERS = { { "P1007", "1007", "" }, { "P1008", "1008", "" }, { "P1010", "1010", "7c1e94b2d05a3f68" } };
	static final String[] CARD_FACES = { "10", "30", "50", "100" };
	/** Fares of the 1008 tickets by route. */
	static final String[][] FARES = { { "北京", "上海", "180.00" }, { "上海", "北京", "180.00" }, { "北京", "广州", "260.00" },
			{ "广州", "北京", "260.00" } };

	/** Water bills by account number: the holder's name and the amount owed. */
	final Map<String, String[]> waterBills = new LinkedHashMap<String, String[]>();

	/** An order a package's page made, unpaid until 200200/2 pays it. */
	static class PackageOrder {
		String id;
		String appid;
		BigDecimal price;
		String card = "";
		boolean paid;
		Store.User user;
		Store.Order order;
	}

	final Map<String, PackageOrder> orders = new LinkedHashMap<String, PackageOrder>();
	private int seq = 1;
	private final Random random = new Random();

	PackageCodes() {
		waterBills.put("310100001", new String[] { "王建国", "128.50" });
		waterBills.put("310100002", new String[] { "李秀英", "56.00" });
	}

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		if (req.path.equals("/mobile/eop/order")) {
			return ticket(server.store(), req);
		}
		if ("200200/4".equals(code) && partner(req.get("partner_id")) != null) {
			return orderUrl(server, req);
		}
		if ("200200/2".equals(code) || "200200/1".equals(code)) {
			return pay(server, req, "2".equals(req.cmdCode));
		}
		if (!"101100/1".equals(code) && !"100700/1".equals(code) && !"100700/2".equals(code) && !"200200/3".equals(code)) {
			return null;
		}
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		if ("100700/1".equals(code)) {
			return gameCard(server, req);
		} else if ("100700/2".equals(code)) {
			return orderState(server, req);
		} else if ("200200/3".equals(code)) {
			return eopIndex(server, req);
		}
		String account = req.get("account");
		String[] bill;
		synchronized (waterBills) {
			bill = waterBills.get(account);
		}
		if (!account.matches("\\d{9}") || bill == null) {
			return server.fail(req, "1", "户号" + account + "不存在");
		}
		return server.ok(req, AppServer.datas("status", "0", "desc", "查询成功", "account", account,
				"owner", bill[0], "amount", bill[1]));
	}

	/** 100700/1: a game card of a face value for a game account, at 98%; the pay address to open. */
	private String gameCard(AppServer server, AppServer.Request req) {
		String account = req.get("account");
		String face = req.get("face");
		if (!account.matches("[A-Za-z0-9_]{4,20}")) {
			return refused(server, req, "游戏账号应为4至20位字母或数字");
		}
		if (!java.util.Arrays.asList(CARD_FACES).contains(face)) {
			return refused(server, req, "不支持该面值");
		}
		BigDecimal price = new BigDecimal(face).multiply(new BigDecimal("0.98")).setScale(2, BigDecimal.ROUND_HALF_UP);
		PackageOrder o = order(server.store(), req.session.user, "1007", "游戏点卡" + face + "元", account, face, price);
		return server.ok(req, AppServer.datas("status", "0", "desc", "下单成功", "orderid", o.id, "account", account,
				"productName", o.order.productName, "price", price.toPlainString(), "payurl", payUrl(o)));
	}

	/** A refusal the app shows itself (xmlType pages show toasts as written), with the status the page checks. */
	private static String refused(AppServer server, AppServer.Request req, String msg) {
		return server.reply(req, "-2", msg, AppServer.datas("status", "1", "desc", msg));
	}

	/** 100700/2: the state of one of the agent's package orders, and its card password once paid. */
	private String orderState(AppServer server, AppServer.Request req) {
		PackageOrder o;
		synchronized (this) {
			o = orders.get(req.get("orderid"));
		}
		if (o == null || o.user != req.session.user) {
			return server.ok(req, AppServer.datas("status", "1", "desc", "订单不存在"));
		}
		return server.ok(req, AppServer.datas("status", "0", "orderid", o.id, "account", o.order.account, "productName",
				o.order.productName, "statusName", o.order.statusName, "card", o.card));
	}

	/** 200200/4 for a package's partner: the agent's order address, URL-encoded in EOPResult. */
	private String orderUrl(AppServer server, AppServer.Request req) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		return server.ok(req, AppServer.datas("status", "0", "EOPResult", encode(orderAddress(req.get("partner_id"),
				req.session.user)), "parent_agent_id", "P800000"));
	}

	/**
	 * 200200/3: the index of an operator package (eopParams, signed with the partner's key); its
	 * asp_index_url names the agent's order address under eop_order_url.
	 */
	private String eopIndex(AppServer server, AppServer.Request req) {
		JsonObject in;
		try {
			in = JsonParser.parseString(req.get("eopParams")).getAsJsonObject();
		} catch (RuntimeException e) {
			return server.fail(req, "1", "请求格式错误");
		}
		String partnerId = TopupCodes.str(in, "partner_id");
		String[] p = partner(partnerId);
		if (p == null || p[2].length() == 0) {
			return server.fail(req, "1", "合作方不存在");
		}
		if (!sign(in, p[2]).equalsIgnoreCase(TopupCodes.str(in, "sign"))) {
			return server.fail(req, "1", "签名错误");
		}
		String index = AppServer.BASE + "mobile/eop/index?partner_id=" + partnerId + "&eop_order_url="
				+ encode(orderAddress(partnerId, req.session.user)) + "&acc_id=" + TopupCodes.str(in, "acc_id");
		JsonObject r = new JsonObject();
		r.addProperty("asp_index_url", index);
		return server.ok(req, AppServer.datas("status", "0", "EOPResult", AppServer.GSON.toJson(r)));
	}

	/** The form a 1008 page posts to its order address: a ticket of a route for a passenger. */
	private String ticket(Store store, AppServer.Request req) {
		Store.User u = req.get("agent_id").length() == 0 ? null : store.findByPurse(req.get("agent_id"));
		JsonObject r = new JsonObject();
		String fare = null;
		for (String[] f : FARES) {
			if (f[0].equals(req.get("from")) && f[1].equals(req.get("to"))) {
				fare = f[2];
			}
		}
		if (u == null || !"P1008".equals(req.get("partner_id"))) {
			r.addProperty("resultCode", "2");
			r.addProperty("resultDesc", "代理商不存在");
		} else if (req.get("passenger").length() < 2) {
			r.addProperty("resultCode", "1");
			r.addProperty("resultDesc", "请填写乘机人姓名");
		} else if (fare == null) {
			r.addProperty("resultCode", "1");
			r.addProperty("resultDesc", "暂无该航线");
		} else {
			PackageOrder o = order(store, u, "1008", "机票 " + req.get("from") + "-" + req.get("to"), req.get("passenger"), fare,
					new BigDecimal(fare));
			r.addProperty("resultCode", "0");
			r.addProperty("orderId", o.id);
			r.addProperty("payurl", payUrl(o));
		}
		return AppServer.GSON.toJson(r);
	}

	/** 200200/2 and /1 for a package order: paid from the balance, the card password issued. Others are the top-up's. */
	private String pay(AppServer server, AppServer.Request req, boolean withPwd) {
		PackageOrder o;
		synchronized (this) {
			o = orders.get(req.get("orderid"));
		}
		if (o == null) {
			return null;
		}
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		if (o.user != u) {
			return payReply(server, req, "0", "", "JY10106001", "订单不存在");
		}
		if (withPwd && (u.payPwdMd5 == null || !u.payPwdMd5.equalsIgnoreCase(req.get("custpaypwd")))) {
			return payReply(server, req, "1", "支付密码错误", null, null);
		}
		synchronized (this) {
			if (o.paid) {
				return payReply(server, req, "0", "", "JY10106002", "订单已支付");
			}
			if (!withPwd && (!u.autoPay || o.price.compareTo(new BigDecimal(u.singleLimit)) > 0)) {
				return payReply(server, req, "0", "", "JY10106040", "超出免密支付限额，请输入支付密码");
			}
			synchronized (u) {
				if (u.balance.compareTo(o.price) < 0) {
					return payReply(server, req, "0", "", "JY10106007", "账户余额不足，请先充值");
				}
				u.balance = u.balance.subtract(o.price);
			}
			o.paid = true;
			if ("1007".equals(o.appid)) {
				o.card = String.format("%08d%08d", random.nextInt(100000000), random.nextInt(100000000));
			}
			o.order.status = "2";
			o.order.statusName = "交易成功";
		}
		return payReply(server, req, "0", "", "0", "支付成功");
	}

	private String payReply(AppServer server, AppServer.Request req, String pwdStatus, String pwdDesc, String code, String desc) {
		Map<String, String> d = AppServer.datas("status", "0", "checkPayPwdStatus", pwdStatus, "checkPayPwdErrdesc", pwdDesc,
				"updateAmount", "0");
		if (code != null) {
			JsonObject tel = new JsonObject();
			tel.addProperty("resultcode", code);
			tel.addProperty("resultdesc", desc);
			d.put("telPayment", AppServer.GSON.toJson(tel));
		}
		return server.ok(req, d);
	}

	private synchronized PackageOrder order(Store store, Store.User u, String appid, String product, String account,
			String total, BigDecimal price) {
		PackageOrder o = new PackageOrder();
		o.id = "PK" + System.currentTimeMillis() % 100000000 + (seq++);
		o.appid = appid;
		o.price = price;
		o.user = u;
		Store.Order so = new Store.Order();
		so.orderNo = o.id;
		so.productName = product;
		so.account = account;
		so.channelid = appid;
		so.totalprice = total;
		so.goodsprice = price.toPlainString();
		so.extend1 = price.toPlainString();
		so.orderTime = Store.now();
		so.status = "1";
		so.statusName = "未支付";
		o.order = so;
		synchronized (store) {
			u.orders.add(so);
		}
		orders.put(o.id, o);
		return o;
	}

	private static String payUrl(PackageOrder o) {
		return AppServer.BASE + "eop/pay?eoporderid=" + o.id + "&orderPrice=" + o.price.toPlainString() + "&batchId=" + o.id;
	}

	private static String orderAddress(String partnerId, Store.User u) {
		return AppServer.BASE + "mobile/eop/order?partner_id=" + partnerId + "&agent_id=" + u.purseId;
	}

	private static String[] partner(String partnerId) {
		for (String[] p : PARTNERS) {
			if (p[0].equals(partnerId)) {
				return p;
			}
		}
		return null;
	}

	/** The app's signature of EOP parameters: sorted key=value pairs but sign, URL-encoded, MD5 with the key after. */
	static String sign(JsonObject in, String key) {
		List<String> names = new ArrayList<String>(in.keySet());
		names.remove("sign");
		names.remove("securitykey");
		Collections.sort(names, new java.util.Comparator<String>() {
			public int compare(String a, String b) {
				return a.toLowerCase().compareTo(b.toLowerCase());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(n).append('=').append(TopupCodes.str(in, n));
		}
		return Store.md5(encode(sb.toString()) + key);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
