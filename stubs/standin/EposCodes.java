package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** The ePOS codes (301001/1-21): reader order and activation, shop application, sales, settlements, withdrawals. */
class EposCodes implements AppServer.Codes {

	/** The app's DesKey string: card numbers and tracks travel DES-encrypted with it. */
	static final String DES_KEY = "E19Store";
	static final BigDecimal SALE_RATE = new BigDecimal("0.006");
	static final BigDecimal CASHOUT_RATE = new BigDecimal("0.005");
	static final BigDecimal MIN_CASHOUT_FEE = new BigDecimal("2.00");
	/** How many times an agent may change the settlement card. */
	static final int PERMIT_BINDS = 3;

	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;

	@Override
	public String answer(AppServer s, String code, AppServer.Request req) {
		if (!code.startsWith("301001/")) {
			return null;
		}
		String no = s.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		Store.Epos e = s.store().epos(u);
		synchronized (e) {
			switch (Integer.parseInt(req.cmdCode)) {
			case 1:
				return state(s, req, u, e);
			case 2:
				return activate(s, req, e);
			case 3:
				return cashoutFee(s, req, e);
			case 4:
				return cashout(s, req, e);
			case 5:
				return s.ok(req, AppServer.datas("status", "0", "desc", "", "auto_cashout_time", "23:00",
						"set_amount", e.setAmount, "cashout_status", e.autoCashout ? "0" : "1", "cashoutfee", "",
						"debit_trade_limit", "20000", "debit_daily_limit", "50000", "debit_daily_leave", leave(e, "50000"),
						"credit_trade_limit", "20000", "credit_daily_limit", "50000", "credit_daily_leave", leave(e, "50000")));
			case 6:
				return autoCashout(s, req, e);
			case 7:
				return bindCard(s, req, e);
			case 8:
				return CashierCodes.list(s, req, e.withdrawals, "operate_time", "resultlist", null);
			case 9:
				// the list's tabs send 0 (success) and 1 (revoked); its rows read the status words
				String[][] tradeTabs = { { "0", "SUCCESS" }, { "1", "REPEAL" } };
				return CashierCodes.list(s, req, e.trades, "trade_time", "orderlist", tradeTabs);
			case 11:
				String[][] settleTabs = { { "0", "SETTLED" }, { "1", "WAIT_SETTLE", "SETTLING" }, { "2", "STOP_SETTLE" } };
				return CashierCodes.list(s, req, e.settlements, "trade_time", "orderlist", settleTabs);
			case 10:
			case 12:
				return detail(s, req, e);
			case 13:
				e.readNotices.add(req.get("notice_id"));
				return s.ok(req, AppServer.datas("status", "0", "desc", ""));
			case 14:
				return s.ok(req, AppServer.datas("status", "0", "desc", "", "faq", faq()));
			case 15:
				return signIn(s, req, e);
			case 16:
				return parameters(s, req, e);
			case 17:
				return sale(s, req, e);
			case 18:
				return revoke(s, req, e);
			case 19:
				return apply(s, req, u, e);
			case 20:
				if (!e.order.get("pos_order_id").equals(req.get("pos_order_id"))) {
					return s.fail(req, "1", "机具订单不存在");
				}
				if (!req.get("blue_tooth_mac").matches("([0-9A-F]{2}:){5}[0-9A-F]{2}")) {
					return s.fail(req, "2", "蓝牙地址不正确");
				}
				e.order.put("blue_tooth_mac", req.get("blue_tooth_mac"));
				return s.ok(req, AppServer.datas("status", "0", "desc", "设备已绑定"));
			case 21:
				return notices(s, req, e);
			default:
				return s.refuse(req, "不支持的接口 " + code);
			}
		}
	}

	/** 301001/1: everything the ePOS screens show, as EPosBindInfo's fields. */
	private String state(AppServer s, AppServer.Request req, Store.User u, Store.Epos e) {
		BigDecimal income = BigDecimal.ZERO, fee = BigDecimal.ZERO;
		int count = 0;
		String today = Store.now().substring(0, 10);
		for (Map<String, String> t : e.trades) {
			if (t.get("trade_time").startsWith(today) && "SUCCESS".equals(t.get("status"))) {
				income = income.add(new BigDecimal(t.get("trade_amount")));
				fee = fee.add(new BigDecimal(t.get("trade_fee")));
				count++;
			}
		}
		JsonObject notice = new JsonObject();
		notice.addProperty("id", "");
		notice.addProperty("title", "");
		notice.addProperty("content", "");
		for (Store.Note n : s.store().eposNotices) {
			if (!e.readNotices.contains(n.id)) {
				notice.addProperty("id", n.id);
				notice.addProperty("title", n.title);
				notice.addProperty("content", n.document);
				break;
			}
		}
		JsonObject consignee = new JsonObject();
		for (String k : new String[] { "consignee_name", "consignee_addr", "post_code", "telephone" }) {
			consignee.addProperty(k, e.order.containsKey(k) ? e.order.get(k) : "");
		}
		JsonArray base = new JsonArray();
		if (!e.order.isEmpty()) {
			JsonObject b = AppServer.GSON.toJsonTree(e.shop).getAsJsonObject();
			b.addProperty("id", "CK" + e.order.get("pos_order_id"));
			b.addProperty("agent_acc_id", u.uid);
			if (!b.has("status")) {
				b.addProperty("status", "INIT");
			}
			b.addProperty("agent_name", u.name);
			base.add(b);
		}
		JsonObject card = AppServer.GSON.toJsonTree(e.card).getAsJsonObject();
		if (card.has("card_no")) {
			card.addProperty("card_no", des(e.card.get("card_no")));
		}
		if (!card.has("permit_bind_num")) {
			card.addProperty("permit_bind_num", String.valueOf(PERMIT_BINDS));
		}
		JsonArray banks = new JsonArray();
		String[][] bankList = { { "102", "工商银行" }, { "103", "农业银行" }, { "104", "中国银行" }, { "105", "建设银行" } };
		for (int i = 0; i < bankList.length; i++) {
			JsonObject b = new JsonObject();
			b.addProperty("bank_id", bankList[i][0]);
			b.addProperty("bank_name", bankList[i][1]);
			banks.add(b);
		}
		Map<String, String> d = AppServer.datas("status", "0", "desc", "", "posstatus", e.status,
				"rmbbalance", u.balance.toPlainString(), "dailyincome", income.toPlainString(),
				"dailyfee", fee.toPlainString(), "dailyamount", String.valueOf(count),
				"cashoutamount", e.balance.toPlainString(), "auto_cashout_time", "23:00", "cashout_type", "1",
				"cashout_status", e.autoCashout ? "0" : "1", "set_amount", e.setAmount,
				"from_type", e.order.containsKey("from_type") ? e.order.get("from_type") : "",
				"trade_limit", "20000", "daily_leave", "50000", "businesstype", "1",
				"debit_trade_limit", "20000", "debit_daily_limit", "50000", "debit_daily_leave", "50000",
				"credit_trade_limit", "20000", "credit_daily_limit", "50000", "credit_daily_leave", "50000");
		d.put("posorderinfo", AppServer.GSON.toJson(e.order));
		d.put("consigneeinfo", AppServer.GSON.toJson(consignee));
		d.put("unreadnotice", AppServer.GSON.toJson(notice));
		d.put("posbaseinfo", AppServer.GSON.toJson(base));
		d.put("agentcardbindinfo", AppServer.GSON.toJson(card));
		d.put("banklist", AppServer.GSON.toJson(banks));
		return s.ok(req, d);
	}

	/** The reader named in a request must be the one on the agent's order. */
	private String wrongReader(AppServer s, AppServer.Request req, Store.Epos e, String psamKey) {
		if (!"13".equals(e.status) && !"14".equals(e.status) && !"15".equals(e.status)) {
			return s.fail(req, "1", "机具未发货");
		}
		if (!e.order.get("customer_no").equals(req.get("customerNo"))
				|| !e.order.get("machine_code").equals(req.get("posCati"))) {
			return s.fail(req, "2", "商户号或终端号不正确");
		}
		if (!e.order.get("pos_sn").equals(req.get(psamKey))) {
			return s.fail(req, "3", "机具不匹配");
		}
		return null;
	}

	/** 301001/15: sign-in, new working keys for the reader (32 hex each). */
	private String signIn(AppServer s, AppServer.Request req, Store.Epos e) {
		String no = wrongReader(s, req, e, "psamId");
		if (no != null) {
			return no;
		}
		e.pinKey = key();
		e.macKey = key();
		e.desKey = key();
		return s.ok(req, AppServer.datas("status", "0", "desc", "签到成功", "pinKey", e.pinKey, "macKey", e.macKey,
				"desKey", e.desKey));
	}

	/** 301001/16: the IC card parameters: one CA public key and the UnionPay debit AID. */
	private String parameters(AppServer s, AppServer.Request req, Store.Epos e) {
		String no = wrongReader(s, req, e, "psamId");
		if (no != null) {
			return no;
		}
		String rid = "A000000333", index = "08", exponent = "03";
		StringBuilder modulus = new StringBuilder();
		for (int i = 0; i < 64; i++) {
			modulus.append(String.format("%02X", (i * 37 + 11) & 0xFF));
		}
		String check = sha1(rid + index + modulus + exponent);
		String caKey = "9F0605" + rid + "9F2201" + index + "DF0240" + modulus + "DF0401" + exponent + "DF0314" + check;
		String aid = "9F0607A0000003330101DF0101009F08020020";
		return s.ok(req, AppServer.datas("status", "0", "desc", "", "iccardkey", caKey, "paradownload", aid));
	}

	/** 301001/19: the shop application for the reader's order. */
	private String apply(AppServer s, AppServer.Request req, Store.User u, Store.Epos e) {
		if (e.order.isEmpty() || !e.order.get("pos_order_id").equals(req.get("pos_order_id"))) {
			return s.fail(req, "1", "机具订单不存在");
		}
		if (req.get("shop_name").length() == 0 || req.get("shop_addr").length() == 0
				|| req.get("busi_type").length() == 0) {
			return s.fail(req, "2", "商户信息不完整");
		}
		if (!req.get("mobile_phone").matches("1\\d{10}")) {
			return s.fail(req, "3", "请输入正确的手机号码");
		}
		for (String k : new String[] { "pic_identity_front", "pic_identity_back", "pic_shop_face", "pic_shop_background" }) {
			if (!e.shop.containsKey(k)) {
				return s.fail(req, "4", "请上传身份证及店铺照片");
			}
		}
		for (String k : new String[] { "shop_name", "mobile_phone", "shop_addr", "province_id", "city_id", "busi_type" }) {
			e.shop.put(k, req.get(k));
		}
		areaNames(e.shop);
		e.shop.put("status", "WAIT_AUDIT");
		if ("13".equals(e.status)) {
			e.status = "14";
			e.order.put("order_status", "14");
		}
		e.order.put("shop_name", req.get("shop_name"));
		e.order.put("shop_addr", req.get("shop_addr"));
		return s.ok(req, AppServer.datas("status", "0", "desc", "商户信息提交成功"));
	}

	/** The area table the shop's area picker shows (the app's assets/address.txt): ids and names of provinces and their cities. */
	static final File AREAS = new File("src/main/assets/address.txt");

	/** The names of the shop's province and city ids, which the shop screens show as its area. */
	private static void areaNames(Map<String, String> shop) {
		shop.put("province_name", "");
		shop.put("city_name", "");
		JsonArray provinces;
		try {
			provinces = JsonParser.parseString(new String(Files.readAllBytes(AREAS.toPath()), "UTF-8")).getAsJsonArray();
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
		for (JsonElement p : provinces) {
			if (p.getAsJsonObject().get("pid").getAsString().equals(shop.get("province_id"))) {
				shop.put("province_name", p.getAsJsonObject().get("pname").getAsString());
				for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citylist")) {
					if (c.getAsJsonObject().get("cityid").getAsString().equals(shop.get("city_id"))) {
						shop.put("city_name", c.getAsJsonObject().get("cityname").getAsString());
					}
				}
			}
		}
	}

	/** 301001/2: activation once the reader is bound and the shop applied. */
	private String activate(AppServer s, AppServer.Request req, Store.Epos e) {
		if (e.order.isEmpty() || !e.order.get("pos_order_id").equals(req.get("pos_order_id"))) {
			return s.fail(req, "1", "机具订单不存在");
		}
		if (e.order.get("blue_tooth_mac").length() == 0) {
			return s.fail(req, "2", "请先连接刷卡器");
		}
		if (!e.shop.containsKey("shop_name")) {
			return s.fail(req, "3", "请先提交商户信息");
		}
		if (!e.order.containsKey("pic_customer_sign")) {
			return s.fail(req, "4", "请先上传签名");
		}
		e.status = "15";
		e.order.put("order_status", "15");
		return s.ok(req, AppServer.datas("status", "0", "desc", "激活成功"));
	}

	/** 301001/17: a sale read by the reader; credits the POS balance less the fee. */
	private String sale(AppServer s, AppServer.Request req, Store.Epos e) {
		String no = wrongReader(s, req, e, "psamID");
		if (no != null) {
			return no;
		}
		if (!"15".equals(e.status)) {
			return s.fail(req, "4", "机具未激活");
		}
		if (e.pinKey.length() == 0) {
			return s.fail(req, "A0", "请重新签到");
		}
		if (!req.get("amount").matches("[1-9]\\d{0,9}")) {
			return s.fail(req, "13", "交易金额不正确");
		}
		String pan = req.get("pan");
		String track2 = undes(req.get("track2").replace("%2B", "+"));
		if (!pan.matches("\\d{13,19}") || track2 == null || !track2.startsWith(pan + "D")) {
			return s.fail(req, "14", "无效卡号");
		}
		if (req.get("pin").length() != 16) {
			return s.fail(req, "55", "密码错误");
		}
		String sign = signPhoto(s, req);
		if (sign == null) {
			return s.fail(req, "5", "缺少持卡人签名");
		}
		BigDecimal amount = new BigDecimal(req.get("amount")).movePointLeft(2);
		BigDecimal fee = amount.multiply(SALE_RATE).setScale(2, RoundingMode.HALF_UP);
		String id = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
		Map<String, String> t = new LinkedHashMap<String, String>();
		t.put("external_id", id);
		t.put("trade_time", Store.now());
		t.put("trade_amount", amount.toPlainString());
		t.put("trade_fee", fee.toPlainString());
		t.put("card_no", mask(pan));
		t.put("trade_type", "1");
		t.put("status", "SUCCESS");
		t.put("sign_photo", sign);
		e.trades.add(t);
		Map<String, String> st = new LinkedHashMap<String, String>(t);
		st.put("status", "SETTLED");
		st.put("trans_id", "S" + id.substring(1));
		st.put("settle_time", Store.now());
		e.settlements.add(st);
		e.balance = e.balance.add(amount).subtract(fee);
		Map<String, String> d = tradeDetail(e, t);
		d.put("desc", "交易成功");
		return s.ok(req, d);
	}

	/**
	 * 301001/18: revokes the newest sale of the card, which the trade detail's 撤销 sends with no amount and no
	 * reference of the sale; takes the money back off the POS balance.
	 */
	private String revoke(AppServer s, AppServer.Request req, Store.Epos e) {
		String no = wrongReader(s, req, e, "psamID");
		if (no != null) {
			return no;
		}
		for (int i = e.trades.size() - 1; i >= 0; i--) {
			Map<String, String> t = e.trades.get(i);
			if ("SUCCESS".equals(t.get("status")) && t.get("card_no").equals(mask(req.get("pan")))) {
				BigDecimal back = new BigDecimal(t.get("trade_amount")).subtract(new BigDecimal(t.get("trade_fee")));
				if (back.compareTo(e.balance) > 0) {
					return s.fail(req, "51", "POS账户余额不足，无法撤销");
				}
				t.put("status", "REPEAL");
				e.balance = e.balance.subtract(back);
				// the reply is the revoke itself, with the signature given for it
				Map<String, String> r = new LinkedHashMap<String, String>(t);
				r.put("trade_type", "3");
				r.put("sign_photo", signPhoto(s, req));
				Map<String, String> d = tradeDetail(e, r);
				d.put("desc", "撤销成功");
				return s.ok(req, d);
			}
		}
		return s.fail(req, "25", "原交易不存在");
	}

	private Map<String, String> tradeDetail(Store.Epos e, Map<String, String> t) {
		return AppServer.datas("status", "0", "externalId", t.get("external_id"), "external_id", t.get("external_id"),
				"terminal_no", e.order.get("machine_code"), "customer_no", e.order.get("customer_no"),
				"mercant_name", e.order.get("shop_name"), "card_no", t.get("card_no"), "trade_type", t.get("trade_type"),
				"trade_type_name", "1".equals(t.get("trade_type")) ? "消费" : "撤销",
				"amount", t.get("trade_amount"), "tradeorderstatus", t.get("status"), "trans_time", t.get("trade_time"),
				"batch_id", "000001", "request_id", t.get("external_id").substring(1), "sign_photo", t.get("sign_photo"));
	}

	/** The address of the cardholder's signature (the request's sign, the picture's bytes in hex) at the picture service, or null. */
	private static String signPhoto(AppServer s, AppServer.Request req) {
		String hex = req.get("sign");
		if (hex.length() == 0 || !hex.matches("([0-9A-Fa-f]{2})+")) {
			return null;
		}
		return AppServer.BASE + ImageService.PATH.substring(1) + "/download?imgid=" + s.store().addImage(bytes(hex));
	}

	/** 301001/10, 12: one trade (by external_id) or withdrawal (by cashout_id). */
	private String detail(AppServer s, AppServer.Request req, Store.Epos e) {
		String id = req.get("external_id").length() > 0 ? req.get("external_id") : req.get("cashout_id");
		for (Map<String, String> t : e.trades) {
			if (t.get("external_id").equals(id)) {
				return s.ok(req, tradeDetail(e, t));
			}
		}
		for (Map<String, String> w : e.withdrawals) {
			if (w.get("cashout_id").equals(id)) {
				Map<String, String> d = new LinkedHashMap<String, String>(w);
				d.put("desc", "");
				return s.ok(req, d);
			}
		}
		return s.fail(req, "1", "订单不存在");
	}

	private BigDecimal fee(BigDecimal amount) {
		return amount.multiply(CASHOUT_RATE).setScale(2, RoundingMode.HALF_UP).max(MIN_CASHOUT_FEE);
	}

	/** 301001/3: the fee of a withdrawal of cashoutamount yuan. */
	private String cashoutFee(AppServer s, AppServer.Request req, Store.Epos e) {
		BigDecimal amount = amount(req.get("cashoutamount"));
		if (amount == null) {
			return s.ok(req, AppServer.datas("status", "1", "dedsc", "提现金额不正确"));
		}
		return s.ok(req, AppServer.datas("status", "0", "dedsc", "", "cashoutfee", fee(amount).toPlainString()));
	}

	/** 301001/4: a withdrawal to the bound card; amount and fee come off the POS balance. */
	private String cashout(AppServer s, AppServer.Request req, Store.Epos e) {
		BigDecimal amount = amount(req.get("cashout_amount"));
		if (amount == null || amount.compareTo(BigDecimal.TEN) < 0) {
			return s.fail(req, "1", "提现金额不正确");
		}
		if (!"1".equals(e.card.get("status"))) {
			return s.fail(req, "2", "请先绑定提现银行卡");
		}
		BigDecimal fee = fee(amount);
		if (!fee.toPlainString().equals(req.get("cashout_fee"))) {
			return s.fail(req, "3", "手续费已变化，请重新提交");
		}
		if (amount.add(fee).compareTo(e.balance) > 0) {
			return s.fail(req, "4", "POS账户余额不足");
		}
		e.balance = e.balance.subtract(amount).subtract(fee);
		Map<String, String> w = new LinkedHashMap<String, String>();
		w.put("cashout_id", "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++));
		w.put("cashout_amount", amount.toPlainString());
		w.put("cashout_fee", fee.toPlainString());
		w.put("cashout_cardno", mask(e.card.get("card_no")));
		w.put("operate_time", Store.now());
		w.put("from_type", req.get("fromtype"));
		w.put("status", "1");
		e.withdrawals.add(w);
		return s.ok(req, AppServer.datas("status", "0", "desc", "提现申请已提交", "card_no", des(e.card.get("card_no")),
				"cashout_amount", amount.toPlainString()));
	}

	/** 301001/6: automatic withdrawal on (status 0) or off, above set_amount yuan. */
	private String autoCashout(AppServer s, AppServer.Request req, Store.Epos e) {
		BigDecimal at = amount(req.get("set_amount"));
		if ("0".equals(req.get("status")) && (at == null || at.compareTo(BigDecimal.TEN) < 0)) {
			return s.fail(req, "1", "自动提现金额不正确");
		}
		e.autoCashout = "0".equals(req.get("status"));
		if (at != null) {
			e.setAmount = at.toPlainString();
		}
		return s.ok(req, AppServer.datas("status", "0", "desc", "设置成功", "set_amount", e.setAmount,
				"cashout_status", e.autoCashout ? "0" : "1"));
	}

	/** 301001/7: binds the settlement card (then under review, cardstatus 2); card_no and person_name come DES-encrypted. */
	private String bindCard(AppServer s, AppServer.Request req, Store.Epos e) {
		String cardNo = undes(req.get("card_no").replace("%2B", "+"));
		String person = undes(req.get("person_name").replace("%2B", "+"));
		if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
			return s.fail(req, "1", "银行卡号不正确");
		}
		if (person == null || person.length() == 0 || req.get("bank_id").length() == 0) {
			return s.fail(req, "2", "开户信息不完整");
		}
		if (!e.card.containsKey("card_photo")) {
			return s.fail(req, "3", "请上传银行卡正面照片");
		}
		int permit = e.card.containsKey("permit_bind_num") ? Integer.parseInt(e.card.get("permit_bind_num")) : PERMIT_BINDS;
		boolean change = e.card.containsKey("card_no");
		if (change && permit <= 0) {
			return s.fail(req, "4", "银行卡变更次数已用完");
		}
		e.card.put("card_no", cardNo);
		e.card.put("person_name", person);
		e.card.put("bank_id", req.get("bank_id"));
		e.card.put("bank_name", req.get("bank_name"));
		e.card.put("province_id", req.get("province_id"));
		e.card.put("city_id", req.get("city_id"));
		e.card.put("status", "1");
		e.card.put("cardstatus", "2");
		e.card.put("permit_bind_num", String.valueOf(change ? permit - 1 : permit));
		e.card.put("bind_time", Store.now());
		return s.ok(req, AppServer.datas("status", "0", "desc", "提交成功，请等待审核", "bank_name", e.card.get("bank_id"),
				"banktype", "0"));
	}

	/** 301001/21: the newest ePOS notice, marked read. */
	private String notices(AppServer s, AppServer.Request req, Store.Epos e) {
		List<Store.Note> all = s.store().eposNotices;
		if (all.isEmpty()) {
			return s.ok(req, AppServer.datas("status", "1", "desc", "暂无通知"));
		}
		Store.Note n = all.get(all.size() - 1);
		JsonObject o = new JsonObject();
		o.addProperty("title", n.title);
		o.addProperty("content", n.document);
		o.addProperty("create_time", n.date);
		e.readNotices.add(n.id);
		return s.ok(req, AppServer.datas("status", "0", "desc", "", "unreadnotice", AppServer.GSON.toJson(o)));
	}

	/** The daily limit less today's sales, in yuan. */
	private static String leave(Store.Epos e, String limit) {
		BigDecimal left = new BigDecimal(limit);
		String today = Store.now().substring(0, 10);
		for (Map<String, String> t : e.trades) {
			if (t.get("trade_time").startsWith(today) && "SUCCESS".equals(t.get("status"))) {
				left = left.subtract(new BigDecimal(t.get("trade_amount")));
			}
		}
		return left.toPlainString();
	}

	/** The questions and answers, as the HTML the FAQ page shows. */
	private static String faq() {
		String[][] qa = { { "刷卡器连接不上怎么办？", "请打开手机蓝牙，并确认刷卡器电量充足后重新搜索。" },
				{ "交易款项何时到账？", "交易成功后扣除手续费计入POS账户，可随时提现到绑定的银行卡。" } };
		StringBuilder html = new StringBuilder();
		for (int i = 0; i < qa.length; i++) {
			html.append("<p><b>").append(qa[i][0]).append("</b><br/>").append(qa[i][1]).append("</p>");
		}
		return html.toString();
	}

	private static BigDecimal amount(String text) {
		return text.matches("\\d{1,9}(\\.\\d{1,2})?") ? new BigDecimal(text).setScale(2) : null;
	}

	private String key() {
		byte[] k = new byte[16];
		random.nextBytes(k);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < k.length; i++) {
			sb.append(String.format("%02X", k[i] & 0xFF));
		}
		return sb.toString();
	}

	static String mask(String pan) {
		return pan.length() > 10 ? pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4) : pan;
	}

	static String des(String text) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** The plain text, or null when it isn't a DES text of the app's key. */
	static String undes(String text) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
		} catch (Exception ex) {
			return null;
		}
	}

	/** The bytes of a text of hex digit pairs. */
	private static byte[] bytes(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	private static String sha1(String hex) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(bytes(hex));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < d.length; i++) {
				sb.append(String.format("%02X", d[i] & 0xFF));
			}
			return sb.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
