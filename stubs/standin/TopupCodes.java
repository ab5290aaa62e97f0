package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mobile and fixed-line top-up: the order URL (200200/4), the top-up partner's signed JSON calls under
 * /mobile/charge/ (product list, order, order query, balance query, refund), payment against the agent's
 * balance (200200/2 with the pay password, 200200/1 password-free) and the pay state (090100/4, 090100/5).
 */
public class TopupCodes implements AppServer.Codes {

	/** The key the app signs the partner calls with (its string encryptKey). */
	public static final String KEY = "9f3c7a1e5b2d4c86";
	static final String CHARGE = "/mobile/charge/";
	/** The QQ partner's address and key (the QQ packages' url and key). */
	public static final String QQ = "/mobile/qq/order";
	public static final String QQ_KEY = "5d2e8b7c1a9f4e36";
	/** The QQ partner's merchants (the merchantid of the packages 1002 and 1003) and the channel their orders are listed under. */
	static final String[][] QQ_MERCHANTS = { { "M1002", "1002" }, { "M1003", "1003" } };
	/** QQ products by gameid: the price of one unit (a coin, a point, a month); after the first two, the monthly services. */
	static final String[][] QQ_GAMES = { { "GAME4980", "Q币", "1" }, { "GAME5581", "Q点", "0.1" }, { "GAME5784", "QQ会员", "10" },
			{ "GAME51193", "超级会员", "20" }, { "GAME5782", "黄钻", "10" }, { "GAME5783", "绿钻", "10" } };

	/** The monthly services as the start reply's qqProductList, which QQProductList reads: gameid, name, price of a month. */
	public static String qqProductList() {
		JsonArray list = new JsonArray();
		for (int i = 2; i < QQ_GAMES.length; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("gameid", QQ_GAMES[i][0]);
			p.addProperty("productname", QQ_GAMES[i][1]);
			p.addProperty("content", QQ_GAMES[i][2]);
			list.add(p);
		}
		JsonObject o = new JsonObject();
		o.add("qq_product", list);
		return AppServer.GSON.toJson(o);
	}

	static final String[] MOBILE_FACES = { "10", "20", "30", "50", "100", "200", "300", "500" };
	static final String[] FIXED_FACES = { "20", "30", "50", "100" };

	/** One top-up order: made unpaid, paid against the balance, then topped up. */
	public static class Topup {
		public String eopOrderId;
		public String orderId;
		public String hfOrderId;
		public String agentId;
		public String chargeNumber;
		public String chargeType;
		public String ispId;
		public String face;
		public BigDecimal price;
		public BigDecimal paid = BigDecimal.ZERO;
		public String couponNo = "";
		/** The count of a QQ order (coins, points, months). */
		public int fillnum;
		/** M unpaid, S topped up, F failed, R refunded. */
		public String state = "M";
		Store.Order order;
		Store.User user;
	}

	private final Map<String, Topup> orders = new LinkedHashMap<String, Topup>();
	private int seq = 1;

	TopupCodes(Store store) {
		// the seeded agent's ten QQ coins, bought and topped up three days ago from the 1002 package
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, -3);
		String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
		Topup t = qqOrder(store, store.findUser("13800138000"), QQ_GAMES[0], 10, "12345678",
				"MB" + time.replaceAll("\\D", "") + "1", "1002", time);
		t.paid = t.price;
		setState(t, t.order, "S");
	}

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		if (req.path.equals(QQ)) {
			return qq(server.store(), req);
		}
		if (req.path.startsWith(CHARGE)) {
			return partner(server.store(), req.path.substring(CHARGE.length()), req);
		}
		if ("200200/4".equals(code)) {
			return orderUrl(server, req);
		}
		if ("200200/2".equals(code) || "200200/1".equals(code)) {
			return pay(server, req, "2".equals(req.cmdCode));
		}
		if ("090100/4".equals(code) || "090100/5".equals(code)) {
			return payState(server, req);
		}
		if ("190001/1".equals(code) || "190001/2".equals(code)) {
			return coupons(server, req, "2".equals(req.cmdCode));
		}
		return null;
	}

	/** 200200/4: the agent's order URL for the app's partner, URL-encoded in EOPResult. */
	private String orderUrl(AppServer server, AppServer.Request req) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		if (req.get("partner_id").length() == 0) {
			return server.fail(req, "1", "缺少合作方编号");
		}
		Store.User u = req.session.user;
		String url = AppServer.BASE + "mobile/charge/order?partner_id=" + req.get("partner_id") + "&biz_id="
				+ req.get("biz_id") + "&agent_id=" + u.purseId;
		return server.ok(req, AppServer.datas("status", "0", "EOPResult", encode(url), "parent_agent_id", "P800000"));
	}

	// ---- the partner's JSON calls ----

	private synchronized String partner(Store store, String call, AppServer.Request req) {
		JsonObject in;
		try {
			in = JsonParser.parseString(req.body).getAsJsonObject();
		} catch (RuntimeException e) {
			return result("10001", "请求格式错误");
		}
		String[][] signed;
		if ("productList".equals(call)) {
			signed = new String[][] { { "agent_id", "agentId" }, { "charge_number", "chargeNumber" },
					{ "order_source", "orderSource" }, { "product_type", "productType" } };
		} else if ("makeOrder".equals(call)) {
			signed = new String[][] { { "isp_id", "ispId" }, { "province_id", "provinceId" }, { "city_id", "cityId" },
					{ "charge_number", "chargeNumber" }, { "charge_money", "chargeMoney" }, { "product_id", "productId" },
					{ "shelf_id", "shelfId" }, { "fill_type", "fillType" }, { "charge_type", "chargeType" },
					{ "order_source", "orderSource" }, { "merchant_id", "merchantId" },
					{ "merchant_province", "merchantProvince" }, { "merchant_city", "merchantCity" },
					{ "merchant_district", "merchantDistrict" }, { "terminal", "terminal" },
					{ "query_balance", "queryBalance" } };
		} else if ("queryOrder".equals(call) || "refundment".equals(call)) {
			signed = new String[][] { { "order_id", "orderId" } };
		} else if ("retainMoney".equals(call)) {
			signed = new String[][] { { "charge_number", "chargeNumber" }, { "charge_type", "chargeType" },
					{ "isp_id", "ispId" }, { "province_id", "provinceId" }, { "query_type", "querytype" } };
		} else {
			return result("10002", "不支持的接口");
		}
		if (!sign(in, signed).equalsIgnoreCase(str(in, "sign"))) {
			return result("10003", "签名错误");
		}
		if ("productList".equals(call)) {
			return products(store, in);
		} else if ("makeOrder".equals(call)) {
			return makeOrder(store, in);
		} else if ("queryOrder".equals(call)) {
			Topup t = byOrderId(str(in, "orderId"));
			if (t == null) {
				return result("10004", "订单不存在");
			}
			JsonObject o = resultObject("00000", "查询成功");
			// 0 topped up, 1 failed, 3 still unpaid or topping up, 5 refunded
			o.addProperty("orderStatus", "S".equals(t.state) ? "0" : "F".equals(t.state) ? "1" : "R".equals(t.state) ? "5" : "3");
			o.addProperty("orderId", t.orderId);
			return AppServer.GSON.toJson(o);
		} else if ("refundment".equals(call)) {
			return refund(in);
		}
		return retainMoney(store, in);
	}

	/** The products for a number: the mobile faces, or the fixed-line faces for types 1-3. */
	private String products(Store store, JsonObject in) {
		Store.User u = agent(store, str(in, "agentId"));
		if (u == null) {
			return noProducts("10008", "代理商不存在");
		}
		String type = str(in, "productType");
		String number = str(in, "chargeNumber");
		String isp = "0".equals(type) ? mobileIsp(number) : str(in, "ispId");
		if (isp == null || ("0".equals(type) ? false : !number.matches("0\\d{9,11}") || !"0".equals(isp) && !"2".equals(isp))) {
			return noProducts("10005", "0".equals(type) ? "请输入正确的手机号码" : "请输入正确的固话号码");
		}
		String money = str(in, "chargeMoney");
		JsonArray list = new JsonArray();
		String[] faces = "0".equals(type) ? MOBILE_FACES : FIXED_FACES;
		for (int i = 0; i < faces.length; i++) {
			if (money.length() == 0 || money.equals(faces[i])) {
				list.add(product(u, type, isp, faces[i], str(in, "cityCode"), number));
			}
		}
		if (list.size() == 0) {
			return noProducts("10006", "没有该面额的产品");
		}
		JsonObject o = resultObject("00000", "查询成功");
		o.addProperty("anyMoney", "no");
		o.addProperty("rqRm", "0".equals(type) ? "open" : "close");
		o.addProperty("provinceName", provinceOf(type, number)[1]);
		o.addProperty("ispName", ispName(isp));
		o.addProperty("cityName", "0".equals(type) ? provinceOf(type, number)[1] : cityOf(number));
		o.addProperty("indexMoney", "0");
		o.addProperty("dataList", AppServer.GSON.toJson(list));
		return AppServer.GSON.toJson(o);
	}

	/** A refused product query; the fixed-line screen reads every key of the answer, so all are there. */
	private static String noProducts(String code, String desc) {
		JsonObject o = resultObject(code, desc);
		String[] keys = { "anyMoney", "rqRm", "provinceName", "ispName", "cityName", "indexMoney" };
		for (int i = 0; i < keys.length; i++) {
			o.addProperty(keys[i], "");
		}
		return AppServer.GSON.toJson(o);
	}

	/** The stand-in's area codes: code, city, province id and name. */
	static final String[][] AREAS = { { "010", "北京", "11", "北京" }, { "021", "上海", "31", "上海" },
			{ "020", "广州", "44", "广东" }, { "022", "天津", "12", "天津" }, { "023", "重庆", "50", "重庆" },
			{ "0755", "深圳", "44", "广东" }, { "0571", "杭州", "33", "浙江" }, { "025", "南京", "32", "江苏" },
			{ "027", "武汉", "42", "湖北" }, { "028", "成都", "51", "四川" } };
	/** The stand-in's rough table of mobile numbers' provinces, by the fourth digit (the first of the number's area part). */
	static final String[][] MOBILE_AREAS = { { "11", "北京" }, { "31", "上海" }, { "44", "广东" }, { "32", "江苏" },
			{ "37", "山东" }, { "51", "四川" }, { "33", "浙江" }, { "42", "湖北" }, { "41", "河南" }, { "35", "福建" } };

	/** The area-code row of a fixed-line number, or null. */
	private static String[] area(String number) {
		for (int i = 0; i < AREAS.length; i++) {
			if (number.startsWith(AREAS[i][0])) {
				return AREAS[i];
			}
		}
		return null;
	}

	/** The city of a fixed-line number by its area code. */
	static String cityOf(String number) {
		String[] a = area(number);
		return a == null ? "" : a[1];
	}

	/** The province (id, name) of a number: a mobile number's (type 0) by its fourth digit, a fixed line's by its area code. */
	static String[] provinceOf(String type, String number) {
		if ("0".equals(type)) {
			return number.length() > 3 ? MOBILE_AREAS[number.charAt(3) - '0'] : new String[] { "", "" };
		}
		String[] a = area(number);
		return a == null ? new String[] { "", "" } : new String[] { a[2], a[3] };
	}

	/** A product's name: the number's province, the operator, the face value and the kind. */
	static String productName(String type, String isp, String face, String number) {
		return provinceOf(type, number)[1] + ispName(isp) + face + "元" + ("0".equals(type) ? "话费" : "固话费");
	}

	private JsonObject product(Store.User u, String type, String isp, String face, String cityCode, String number) {
		JsonObject p = new JsonObject();
		p.addProperty("online_id", "S" + type + isp + face);
		p.addProperty("order_source", "34");
		p.addProperty("product_citycode", cityCode.length() > 0 ? cityCode : u.cityId);
		p.addProperty("product_content", face);
		p.addProperty("product_delaytime", "10");
		p.addProperty("product_id", productId(type, isp, face));
		p.addProperty("product_ispId", isp);
		p.addProperty("product_maxmoney", face);
		p.addProperty("product_minmoney", face);
		p.addProperty("product_name", productName(type, isp, face, number));
		p.addProperty("product_price", price(face).toPlainString());
		p.addProperty("product_provinceid", provinceOf(type, number)[0]);
		p.addProperty("product_schanneltype", "1");
		p.addProperty("product_splitflag", "0");
		p.addProperty("product_type", type);
		p.addProperty("product_waittime", "10");
		p.addProperty("retail_price", face);
		p.addProperty("user_id", u.uid);
		p.addProperty("isp_name", ispName(isp));
		p.addProperty("city_name", "0".equals(type) ? provinceOf(type, number)[1] : cityOf(cityCode));
		p.addProperty("province_name", provinceOf(type, number)[1]);
		return p;
	}

	/** Makes an unpaid order for a product of the list; the pay URL carries its id and price. */
	private String makeOrder(Store store, JsonObject in) {
		Store.User u = agent(store, str(in, "merchantId"));
		if (u == null) {
			return result("10008", "代理商不存在");
		}
		String type = str(in, "chargeType");
		String number = str(in, "chargeNumber");
		String face = str(in, "chargeMoney");
		String isp = str(in, "ispId");
		boolean mobile = "0".equals(type);
		if (mobile ? !isp.equals(mobileIsp(number)) : !number.matches("0\\d{9,11}")) {
			return result("10005", "充值号码与产品不符");
		}
		if (!productId(type, isp, face).equals(str(in, "productId"))
				|| !java.util.Arrays.asList(mobile ? MOBILE_FACES : FIXED_FACES).contains(face)) {
			return result("10006", "产品不存在");
		}
		Topup t = new Topup();
		int n = seq++;
		t.eopOrderId = String.format("E%s%04d", Store.now().replaceAll("\\D", ""), n);
		t.orderId = String.format("T%s%04d", Store.now().replaceAll("\\D", ""), n);
		t.hfOrderId = "H" + t.orderId.substring(1);
		t.agentId = u.purseId;
		t.chargeNumber = number;
		t.chargeType = type;
		t.ispId = isp;
		t.face = face;
		t.price = price(face);
		t.user = u;
		Store.Order o = new Store.Order();
		o.orderNo = t.eopOrderId;
		o.productName = productName(type, isp, face, number);
		o.account = number;
		o.channelid = mobile ? "1001" : "1004";
		o.totalprice = face;
		o.goodsprice = t.price.toPlainString();
		o.orderTime = Store.now();
		setState(t, o, "M");
		t.order = o;
		synchronized (store) {
			u.orders.add(o);
		}
		orders.put(t.eopOrderId, t);
		JsonObject r = resultObject("00000", "下单成功");
		r.addProperty("eopOrderId", t.eopOrderId);
		r.addProperty("hfOrderId", t.hfOrderId);
		r.addProperty("orderId", t.orderId);
		r.addProperty("payMoney", t.price.toPlainString());
		r.addProperty("payUrl", AppServer.BASE + "mobile/pay?eoporderid=" + t.eopOrderId + "&orderPrice="
				+ t.price.toPlainString() + "&batchId=" + t.orderId);
		return AppServer.GSON.toJson(r);
	}

	/** Refunds a topped-up order that the top-up failed for; paid orders that went through stay. */
	private String refund(JsonObject in) {
		Topup t = byOrderId(str(in, "orderId"));
		if (t == null) {
			return result("10004", "订单不存在");
		}
		if (!"F".equals(t.state)) {
			return result("10007", "该订单不能退款");
		}
		synchronized (t.user) {
			t.user.balance = t.user.balance.add(t.paid);
		}
		setState(t, t.order, "R");
		return AppServer.GSON.toJson(resultObject("00000", "退款成功"));
	}

	/** The number's remaining phone credit: what was topped up to it here. */
	private String retainMoney(Store store, JsonObject in) {
		String number = str(in, "chargeNumber");
		if (mobileIsp(number) == null) {
			return result("10005", "请输入正确的手机号码");
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (Topup t : orders.values()) {
			if (t.chargeNumber.equals(number) && "S".equals(t.state)) {
				sum = sum.add(new BigDecimal(t.face));
			}
		}
		JsonObject o = resultObject("00000", "查询成功");
		o.addProperty("accResmoney", sum.setScale(2).toPlainString());
		o.addProperty("name", "机主");
		return AppServer.GSON.toJson(o);
	}

	// ---- the QQ partner (form posts, XML answers) ----

	private synchronized String qq(Store store, AppServer.Request req) {
		List<String> names = new ArrayList<String>(req.params.keySet());
		names.remove("sign");
		java.util.Collections.sort(names);
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			if (req.get(n).length() > 0) {
				sb.append(sb.length() > 0 ? "&" : "").append(n).append('=').append(req.params.get(n));
			}
		}
		String channel = null;
		for (int i = 0; i < QQ_MERCHANTS.length; i++) {
			if (QQ_MERCHANTS[i][0].equals(req.get("merchantid"))) {
				channel = QQ_MERCHANTS[i][1];
			}
		}
		if (channel == null) {
			return xml("102", "商户不存在");
		}
		if (!Store.md5(sb.toString() + QQ_KEY).equalsIgnoreCase(req.get("sign"))) {
			return xml("101", "签名错误");
		}
		if ("orderquery".equals(req.get("commandid"))) {
			Topup t = null;
			for (Topup o : orders.values()) {
				if (o.hfOrderId.equals(req.get("jxorderid")) && game(o.chargeType) != null) {
					t = o;
				}
			}
			if (t == null) {
				return xml("104", "订单不存在");
			}
			// 0 topped up, 1 failed, 3 not paid yet; the product (gamename URL-encoded) and its count
			return xml("0", "查询成功", "orderstatus", "S".equals(t.state) ? "0" : "M".equals(t.state) ? "3" : "1",
					"gameid", t.chargeType, "gamename", encode(game(t.chargeType)[1]), "fillnum", String.valueOf(t.fillnum));
		}
		if (!"directfill".equals(req.get("commandid"))) {
			return xml("103", "不支持的命令");
		}
		Store.User u = agent(store, req.get("agentid"));
		if (u == null) {
			return xml("105", "代理商不存在");
		}
		String[] game = game(req.get("gameid"));
		if (game == null || new BigDecimal(game[2]).compareTo(new BigDecimal(req.get("parvalue").length() > 0 ? req.get("parvalue") : "-1")) != 0) {
			return xml("106", "产品不存在");
		}
		if (!req.get("chargeaccount").matches("[1-9]\\d{4,10}")) {
			return xml("107", "QQ号码不正确");
		}
		int num;
		try {
			num = Integer.parseInt(req.get("fillnum"));
		} catch (NumberFormatException e) {
			num = 0;
		}
		if (num <= 0) {
			return xml("108", "购买数量不正确");
		}
		Topup t = qqOrder(store, u, game, num, req.get("chargeaccount"), req.get("orderid"), channel, Store.now());
		return xml("0", "下单成功", "jxorderid", t.hfOrderId, "payamount", t.face, "payurl", AppServer.BASE
				+ "mobile/pay?eoporderid=" + t.eopOrderId + "&orderPrice=" + t.face + "&batchId=" + t.orderId);
	}

	/** The QQ product of a gameid: gameid, name, price of one unit; null if none. */
	private static String[] game(String gameid) {
		for (int i = 0; i < QQ_GAMES.length; i++) {
			if (QQ_GAMES[i][0].equals(gameid)) {
				return QQ_GAMES[i];
			}
		}
		return null;
	}

	/** Makes an unpaid QQ order of the agent at the given time, listed under the merchant's channel. */
	private Topup qqOrder(Store store, Store.User u, String[] game, int num, String account, String orderid, String channel,
			String time) {
		Topup t = new Topup();
		int n = seq++;
		String stamp = time.replaceAll("\\D", "");
		t.eopOrderId = String.format("E%s%04d", stamp, n);
		t.orderId = orderid;
		t.hfOrderId = String.format("J%s%04d", stamp, n);
		t.agentId = u.purseId;
		t.chargeNumber = account;
		t.chargeType = game[0];
		t.ispId = "";
		t.fillnum = num;
		t.price = new BigDecimal(game[2]).multiply(new BigDecimal(num)).setScale(2, BigDecimal.ROUND_HALF_UP);
		t.face = t.price.toPlainString();
		t.user = u;
		Store.Order o = new Store.Order();
		o.orderNo = t.eopOrderId;
		o.loadorderid = t.hfOrderId;
		o.productName = num + ("GAME4980".equals(game[0]) ? "个" : "GAME5581".equals(game[0]) ? "点" : "个月") + game[1];
		o.account = t.chargeNumber;
		o.channelid = channel;
		o.totalprice = t.face;
		o.goodsprice = t.face;
		o.orderTime = time;
		setState(t, o, "M");
		t.order = o;
		synchronized (store) {
			u.orders.add(o);
		}
		orders.put(t.eopOrderId, t);
		return t;
	}

	/** The partner's answer: &lt;response&gt; with code, desc and the given elements (payurl raw, as the app cuts it out). */
	private static String xml(String code, String desc, String... pairs) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><code>");
		sb.append(code).append("</code><desc>").append(desc).append("</desc>");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append('>').append(pairs[i + 1]).append("</").append(pairs[i]).append('>');
		}
		return sb.append("</response>").toString();
	}

	// ---- payment ----

	/** 200200/2 and /1: pays the order from the agent's balance; the top-up then goes through. */
	private String pay(AppServer server, AppServer.Request req, boolean withPwd) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		Topup t;
		synchronized (this) {
			t = orders.get(req.get("orderid"));
			if (t == null) {
				t = byOrderId(req.get("orderid"));
			}
		}
		if (t == null || t.user != u) {
			return payReply(server, req, u, "0", "", "JY10106001", "订单不存在");
		}
		if (withPwd && (u.payPwdMd5 == null || !u.payPwdMd5.equalsIgnoreCase(req.get("custpaypwd")))) {
			return payReply(server, req, u, "1", "支付密码错误", null, null);
		}
		BigDecimal coupon = BigDecimal.ZERO;
		if (req.get("couponno").length() > 0) {
			coupon = useCoupon(server.store(), u, req.get("couponno"), t.price);
			if (coupon == null) {
				return payReply(server, req, u, "0", "", "JY10106050", "优惠券不可用");
			}
		}
		BigDecimal amount = t.price.subtract(coupon);
		synchronized (this) {
			if (!"M".equals(t.state)) {
				return payReply(server, req, u, "0", "", "JY10106002", "订单已支付");
			}
			if (!withPwd && (!u.autoPay || amount.compareTo(new BigDecimal(u.singleLimit)) > 0
					|| paidToday(u).add(amount).compareTo(new BigDecimal(u.highestLimit)) > 0)) {
				return payReply(server, req, u, "0", "", "JY10106040", "超出免密支付限额，请输入支付密码");
			}
			synchronized (u) {
				if (u.balance.compareTo(amount) < 0) {
					return payReply(server, req, u, "0", "", "JY10106007", "账户余额不足，请先充值");
				}
				u.balance = u.balance.subtract(amount);
			}
			t.paid = amount;
			t.couponNo = req.get("couponno");
			t.order.ordercouponprice = coupon.toPlainString();
			setState(t, t.order, "S");
		}
		return payReply(server, req, u, "0", "", "0", "支付成功");
	}

	private String payReply(AppServer server, AppServer.Request req, Store.User u, String pwdStatus, String pwdDesc,
			String code, String desc) {
		Map<String, String> d = AppServer.datas("status", "0", "checkPayPwdStatus", pwdStatus,
				"checkPayPwdErrdesc", pwdDesc, "updateAmount", paidToday(u).toPlainString());
		if (code != null) {
			JsonObject tel = new JsonObject();
			tel.addProperty("resultcode", code);
			tel.addProperty("resultdesc", desc);
			d.put("telPayment", AppServer.GSON.toJson(tel));
		}
		return server.ok(req, d);
	}

	/** 090100/4 and /5: the pay state of an order (paystatus for the waiting screen, orderstatus for the list). */
	private String payState(AppServer server, AppServer.Request req) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		String id = req.get("orderId").length() > 0 ? req.get("orderId") : req.get("orderid");
		Topup t;
		synchronized (this) {
			t = orders.get(id);
			if (t == null) {
				t = byOrderId(id);
			}
		}
		JsonObject q = new JsonObject();
		if (t == null || t.user != req.session.user) {
			q.addProperty("resultcode", "1");
			q.addProperty("result", "");
		} else {
			JsonObject r = new JsonObject();
			// paystatus: 1 top-up failed, 2 topping up, 3 paid, 4 not paid
			r.addProperty("paystatus", "S".equals(t.state) ? "3" : "F".equals(t.state) ? "1" : "M".equals(t.state) ? "4" : "1");
			r.addProperty("orderstatus", t.state);
			r.addProperty("marketrulename", "");
			r.addProperty("marketruleid", "");
			q.addProperty("resultcode", "0");
			q.addProperty("result", AppServer.GSON.toJson(r));
		}
		return server.ok(req, AppServer.datas("status", "0", "queryPayResult", AppServer.GSON.toJson(q), "marketRuleInfo", ""));
	}

	/** The face value of a usable coupon of the user for this price, used up; null when none fits. */
	BigDecimal useCoupon(Store store, Store.User u, String couponNo, BigDecimal price) {
		synchronized (store) {
			for (Store.Coupon c : store.coupons) {
				if (c.couponno.equals(couponNo) && u.loginName.equals(c.owner) && "0".equals(state(c))
						&& price.compareTo(new BigDecimal(c.minorderprice)) >= 0) {
					c.status = "2";
					c.ordertime = Store.now();
					return new BigDecimal(c.faceprice);
				}
			}
		}
		return null;
	}

	private final Map<String, Integer> couponPages = new LinkedHashMap<String, Integer>();

	/**
	 * 190001/1: the user's coupons of a status ("" all), ten a page, pageindex "more" for the next page;
	 * 190001/2: those usable for an order of payamount.
	 */
	private String coupons(AppServer server, AppServer.Request req, boolean forPay) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		String status = forPay ? "0" : req.get("status");
		BigDecimal amount = null;
		if (forPay) {
			try {
				amount = new BigDecimal(req.get("payamount"));
			} catch (NumberFormatException e) {
				return server.fail(req, "1", "支付金额不正确");
			}
		}
		List<Store.Coupon> list = new ArrayList<Store.Coupon>();
		synchronized (server.store()) {
			for (Store.Coupon c : server.store().coupons) {
				if (!u.loginName.equals(c.owner) || status.length() > 0 && !status.equals(state(c))) {
					continue;
				}
				if (forPay && (amount.compareTo(new BigDecimal(c.minorderprice)) < 0 || "web".equals(c.platform)
						|| c.aspserviceid.length() > 0 && !c.aspserviceid.equals(req.get("aspserviceid")))) {
					continue;
				}
				c.status = state(c);
				list.add(c);
			}
		}
		int from;
		synchronized (couponPages) {
			Integer page = couponPages.get(req.session.id);
			from = "more".equals(req.get("pageindex")) && page != null ? page : 0;
			couponPages.put(req.session.id, Math.min(from + 10, list.size()));
		}
		JsonArray page = new JsonArray();
		for (int i = from; i < list.size() && i < from + 10; i++) {
			page.add(AppServer.GSON.toJsonTree(list.get(i)));
		}
		return server.ok(req, AppServer.datas("status", "0", "desc", "", "totalcount", String.valueOf(list.size()),
				"couponlist", AppServer.GSON.toJson(page)));
	}

	/** A coupon's status, expired once its end time passed. */
	private static String state(Store.Coupon c) {
		return "0".equals(c.status) && c.usevalidendtime.compareTo(Store.now()) < 0 ? "3" : c.status;
	}

	// ---- helpers ----

	private BigDecimal paidToday(Store.User u) {
		String day = Store.now().substring(0, 10);
		BigDecimal sum = BigDecimal.ZERO;
		for (Topup t : orders.values()) {
			if (t.user == u && t.order.orderTime.startsWith(day) && ("S".equals(t.state) || "F".equals(t.state))) {
				sum = sum.add(t.paid);
			}
		}
		return sum;
	}

	private static void setState(Topup t, Store.Order o, String state) {
		t.state = state;
		o.status = "S".equals(state) ? "1" : "F".equals(state) ? "2" : "R".equals(state) ? "3" : "4";
		o.statusName = "S".equals(state) ? "交易成功" : "F".equals(state) ? "交易失败" : "R".equals(state) ? "退款成功" : "未支付";
	}

	private Topup byOrderId(String orderId) {
		for (Topup t : orders.values()) {
			if (t.orderId.equals(orderId)) {
				return t;
			}
		}
		return null;
	}

	private static Store.User agent(Store store, String purseId) {
		return purseId.length() == 0 ? null : store.findByPurse(purseId);
	}

	/** The agent's cost of a face value: 99.5%. */
	static BigDecimal price(String face) {
		return new BigDecimal(face).multiply(new BigDecimal("0.995")).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	static String productId(String type, String isp, String face) {
		return "HF" + type + isp + "-" + face;
	}

	/** The carrier of a mobile number by its first three digits: 1 China Mobile, 0 Unicom, 2 Telecom. */
	static String mobileIsp(String number) {
		if (!number.matches("1\\d{10}")) {
			return null;
		}
		String head = number.substring(0, 3);
		if ("134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 198".contains(head)) {
			return "1";
		}
		if ("130 131 132 145 155 156 166 171 175 176 185 186".contains(head)) {
			return "0";
		}
		if ("133 149 153 173 177 180 181 189 191 199".contains(head)) {
			return "2";
		}
		return null;
	}

	static String ispName(String isp) {
		return "1".equals(isp) ? "移动" : "0".equals(isp) ? "联通" : "2".equals(isp) ? "电信" : "";
	}

	/** The app's signature: "name=value&..." in the listed order, MD5 of it followed by the key. */
	static String sign(JsonObject in, String[][] names) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(names[i][0]).append('=').append(str(in, names[i][1]));
		}
		return Store.md5(sb.toString() + KEY);
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonObject resultObject(String code, String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.addProperty("resultDesc", desc);
		return o;
	}

	private static String result(String code, String desc) {
		return AppServer.GSON.toJson(resultObject(code, desc));
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
