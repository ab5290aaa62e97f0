package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cashier codes (301002): its state (23) and opening (24) for a certified agent; withdrawal fee and
 * withdrawal (3, 4), automatic withdrawal (5, 6), the settlement card (7), lists and details of withdrawals,
 * trades and settlements (8-12), FAQ (14), refund (27). Trades come from the scan codes through Store.
 */
class CashierCodes implements AppServer.Codes {

	static final BigDecimal CASHOUT_RATE = new BigDecimal("0.005");
	static final BigDecimal MIN_CASHOUT_FEE = new BigDecimal("2.00");
	static final List<String> CODES = Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "14", "23",
			"24", "27");

	/** How often a bound card may be changed. */
	static final int PERMIT_BIND_NUM = 3;

	private int nextId = 1;

	@Override
	public String answer(AppServer s, String code, AppServer.Request req) {
		if (!code.startsWith("301002/") || !CODES.contains(req.cmdCode)) {
			return null;
		}
		String no = s.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		if (("23".equals(req.cmdCode) || "24".equals(req.cmdCode) || "27".equals(req.cmdCode))
				&& (!u.purseId.equals(req.get("dealerid"))
						|| (!"27".equals(req.cmdCode) && !u.loginName.equals(req.get("userlogin"))))) {
			return s.fail(req, "1", "商户信息不一致");
		}
		synchronized (s.store()) {
			if ("23".equals(req.cmdCode)) {
				return state(s, req, u);
			}
			if ("24".equals(req.cmdCode)) {
				if (!"2".equals(u.realNameStatus) || !"2".equals(u.entityStatus)) {
					return s.fail(req, "2", "请先完成实名实体认证");
				}
				s.store().cashiers.add(u);
				return s.ok(req, AppServer.datas("status", "0", "desc", "收款台开通成功"));
			}
			if (!s.store().cashiers.contains(u)) {
				return s.fail(req, "3", "收款台未开通");
			}
			Store.Cashier c = s.store().cashier(u);
			switch (Integer.parseInt(req.cmdCode)) {
			case 3:
				BigDecimal amount = amount(req.get("cashoutamount"));
				if (amount == null) {
					return s.ok(req, AppServer.datas("status", "1", "dedsc", "提现金额不正确"));
				}
				return s.ok(req, AppServer.datas("status", "0", "dedsc", "", "cashoutfee", fee(amount).toPlainString()));
			case 4:
				return cashout(s, req, c);
			case 5:
				return s.ok(req, AppServer.datas("status", "0", "desc", "", "auto_cashout_time", "23:00",
						"set_amount", c.setAmount, "cashout_status", c.autoCashout ? "0" : "1"));
			case 6:
				BigDecimal at = amount(req.get("set_amount"));
				if (at == null || at.compareTo(BigDecimal.TEN) < 0) {
					return s.fail(req, "1", "起结点金额不正确");
				}
				c.autoCashout = "0".equals(req.get("status"));
				c.setAmount = at.stripTrailingZeros().toPlainString();
				return s.ok(req, AppServer.datas("status", "0", "desc", "设置成功"));
			case 7:
				return bindCard(s, req, c);
			case 8:
				return list(s, req, c.withdrawals, "operate_time", "resultlist", null);
			case 9:
				String[][] tradeTabs = { { "0", "5" }, { "1", "9", "10", "11" } };
				return list(s, req, c.trades, "trade_time", "orderlist", tradeTabs);
			case 11:
				String[][] settleTabs = { { "0", "SETTLED" }, { "1", "WAIT_SETTLE", "SETTLING" }, { "2", "STOP_SETTLE" } };
				return list(s, req, c.settlements, "trade_time", "orderlist", settleTabs);
			case 10:
			case 12:
				List<Map<String, String>> from = "10".equals(req.cmdCode) ? c.trades : c.settlements;
				for (Map<String, String> r : from) {
					if (r.get("external_id").equals(req.get("external_id"))) {
						Map<String, String> d = new LinkedHashMap<String, String>(r);
						d.put("tradeorderstatus", r.get("status"));
						d.put("orderstatus", r.get("status"));
						d.put("status", "0");
						d.put("desc", "");
						return s.ok(req, d);
					}
				}
				return s.fail(req, "1", "订单不存在");
			case 14:
				return s.ok(req, AppServer.datas("status", "0", "desc", "", "faq", "<b>顾客怎么付款？</b><br/>"
						+ "输入金额后请顾客用微信扫描收款码，或扫描顾客的付款码。<br/><b>款项何时到账？</b><br/>"
						+ "交易成功后扣除手续费计入收款台账户，可提现到绑定的银行卡。"));
			default:
				return refund(s, req, u, c);
			}
		}
	}

	/** 301002/23: the agent's cashier, real-name state, settlement card and today's takings, as WechatBean's fields. */
	private String state(AppServer s, AppServer.Request req, Store.User u) {
		Store.Cashier c = s.store().cashier(u);
		JsonObject customer = new JsonObject();
		customer.addProperty("status", s.store().cashiers.contains(u) ? "1" : "0");
		customer.addProperty("customer_type", "1");
		customer.addProperty("agent_acc_id", u.uid);
		customer.addProperty("agent_name", u.name);
		customer.addProperty("agent_mobile", u.phone);
		customer.addProperty("shop_name", u.companyName);
		customer.addProperty("province_id", u.provinceId);
		customer.addProperty("city_id", u.cityId);
		customer.addProperty("address", u.address);
		JsonArray rates = new JsonArray();
		JsonObject rate = new JsonObject();
		rate.addProperty("sp_id", "1");
		rate.addProperty("apply_rate", c.rate.toPlainString());
		rates.add(rate);
		customer.add("ratelist", rates);
		JsonObject realName = new JsonObject();
		realName.addProperty("realnamestatus", u.realNameStatus);
		realName.addProperty("entitystatus", u.entityStatus);
		JsonObject card = AppServer.GSON.toJsonTree(c.card).getAsJsonObject();
		if (card.has("card_no")) {
			card.addProperty("card_no", EposCodes.des(c.card.get("card_no")));
		}
		if (!card.has("permit_bind_num")) {
			card.addProperty("permit_bind_num", String.valueOf(PERMIT_BIND_NUM));
		}
		card.addProperty("is_limited", "1");
		card.addProperty("is_show_notice", "1");
		card.addProperty("limit_desc", "单笔提现10元至50000元");
		JsonArray banks = new JsonArray();
		String[][] bankList = { { "102", "工商银行" }, { "103", "农业银行" }, { "104", "中国银行" }, { "105", "建设银行" } };
		for (int i = 0; i < bankList.length; i++) {
			JsonObject b = new JsonObject();
			b.addProperty("bank_id", bankList[i][0]);
			b.addProperty("bank_name", bankList[i][1]);
			banks.add(b);
		}
		BigDecimal income = BigDecimal.ZERO, fee = BigDecimal.ZERO;
		int count = 0;
		String today = Store.now().substring(0, 10);
		for (Map<String, String> t : c.trades) {
			if (t.get("trade_time").startsWith(today) && "5".equals(t.get("status"))) {
				income = income.add(new BigDecimal(t.get("trade_amount")));
				fee = fee.add(new BigDecimal(t.get("customer_fee")));
				count++;
			}
		}
		Map<String, String> d = AppServer.datas("status", "0", "desc", "", "dailyincome", income.toPlainString(),
				"dailyfee", fee.toPlainString(), "dailyamount", String.valueOf(count),
				"cashoutamount", c.balance.toPlainString());
		d.put("customerinfo", AppServer.GSON.toJson(customer));
		d.put("rlnamestatusinfo", AppServer.GSON.toJson(realName));
		d.put("agentcardbindinfo", AppServer.GSON.toJson(card));
		d.put("banklist", AppServer.GSON.toJson(banks));
		return s.ok(req, d);
	}

	/** 301002/4: a withdrawal to the bound card; amount and fee come off the cashier balance. */
	private String cashout(AppServer s, AppServer.Request req, Store.Cashier c) {
		BigDecimal amount = amount(req.get("cashout_amount"));
		if (amount == null || amount.compareTo(BigDecimal.TEN) < 0) {
			return s.fail(req, "1", "提现金额不正确");
		}
		if (!"0".equals(c.card.get("cardstatus"))) {
			return s.fail(req, "2", "请先绑定提现银行卡");
		}
		BigDecimal fee = fee(amount);
		if (!fee.toPlainString().equals(req.get("cashout_fee"))) {
			return s.fail(req, "3", "手续费已变化，请重新提交");
		}
		if (amount.add(fee).compareTo(c.balance) > 0) {
			return s.fail(req, "4", "收款台账户余额不足");
		}
		c.balance = c.balance.subtract(amount).subtract(fee);
		Map<String, String> w = new LinkedHashMap<String, String>();
		w.put("cashout_id", "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++));
		w.put("cashout_amount", amount.toPlainString());
		w.put("cashout_fee", fee.toPlainString());
		w.put("cashout_cardno", EposCodes.mask(c.card.get("card_no")));
		w.put("operate_time", Store.now());
		w.put("from_type", req.get("fromtype"));
		w.put("status", "1");
		c.withdrawals.add(w);
		return s.ok(req, AppServer.datas("status", "0", "desc", "提现申请已提交", "card_no", EposCodes.des(c.card.get("card_no")),
				"cashout_amount", amount.toPlainString()));
	}

	/** 301002/7: binds the settlement card; card number and holder come DES-encrypted, its picture was uploaded (ImageService); the card waits for signing (cardstatus 2). */
	private String bindCard(AppServer s, AppServer.Request req, Store.Cashier c) {
		String cardNo = EposCodes.undes(req.get("card_no").replace("%2B", "+"));
		String person = EposCodes.undes(req.get("person_name").replace("%2B", "+"));
		if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
			return s.fail(req, "1", "银行卡号不正确");
		}
		if (person == null || person.length() == 0 || req.get("bank_id").length() == 0 || req.get("city_id").length() == 0) {
			return s.fail(req, "2", "开户信息不完整");
		}
		if (!c.card.containsKey("card_photo")) {
			return s.fail(req, "4", "请上传银行卡正面照片");
		}
		int permit = c.card.containsKey("permit_bind_num") ? Integer.parseInt(c.card.get("permit_bind_num")) : PERMIT_BIND_NUM;
		if (c.card.containsKey("card_no")) {
			if (permit == 0) {
				return s.fail(req, "3", "银行卡变更次数已用完");
			}
			c.card.put("permit_bind_num", String.valueOf(permit - 1));
		}
		c.card.put("card_no", cardNo);
		c.card.put("person_name", person);
		c.card.put("bank_id", req.get("bank_id"));
		c.card.put("bank_name", req.get("bank_name"));
		c.card.put("province_id", req.get("province_id"));
		c.card.put("city_id", req.get("city_id"));
		c.card.put("card_type", "0");
		c.card.put("status", "1");
		c.card.put("cardstatus", "2");
		c.card.put("bind_time", Store.now());
		return s.ok(req, AppServer.datas("status", "0", "desc", "银行卡已提交审核"));
	}

	/** 301002/27: refunds a paid trade of today in full; its amount less the fee comes back off the balance. */
	private String refund(AppServer s, AppServer.Request req, Store.User u, Store.Cashier c) {
		Map<String, String> t = s.store().cashierTrade(u, req.get("orderid"));
		if (t == null || !"5".equals(t.get("status"))) {
			return s.fail(req, "1", "订单不存在或不可退款");
		}
		if (!t.get("trade_time").startsWith(Store.now().substring(0, 10))) {
			return s.fail(req, "2", "只能退当天的交易");
		}
		if (amount(req.get("amount")) == null || amount(req.get("amount")).compareTo(new BigDecimal(t.get("trade_amount"))) != 0) {
			return s.fail(req, "3", "退款金额不正确");
		}
		BigDecimal back = new BigDecimal(t.get("trade_amount")).subtract(new BigDecimal(t.get("customer_fee")));
		if (back.compareTo(c.balance) > 0) {
			return s.fail(req, "4", "收款台账户余额不足，无法退款");
		}
		c.balance = c.balance.subtract(back);
		t.put("status", "10");
		return s.ok(req, AppServer.datas("status", "0", "desc", "退款成功"));
	}

	/**
	 * 301002/8, 9, 11 (and the ePOS 301001/8, 9, 11): one page (10) of a list, newest first, older than create_time, of the tab asked
	 * (tabs: the status the app sends, then the stored statuses it stands for), or the one of external_id.
	 */
	static String list(AppServer s, AppServer.Request req, List<Map<String, String>> all, String timeKey,
			String listKey, String[][] tabs) {
		List<String> statuses = null;
		for (int i = 0; tabs != null && i < tabs.length; i++) {
			if (tabs[i][0].equals(req.get("status"))) {
				statuses = Arrays.asList(tabs[i]).subList(1, tabs[i].length);
			}
		}
		JsonArray page = new JsonArray();
		String before = req.get("create_time");
		for (int i = all.size() - 1; i >= 0 && page.size() < 10; i--) {
			Map<String, String> r = all.get(i);
			boolean tab = req.get("status").length() == 0 || (statuses != null ? statuses.contains(r.get("status"))
					: req.get("status").equals(r.get("status")));
			if (tab && (before.length() == 0 || r.get(timeKey).compareTo(before) < 0)
					&& (req.get("external_id").length() == 0 || req.get("external_id").equals(r.get("external_id")))) {
				page.add(AppServer.GSON.toJsonTree(r));
			}
		}
		if (page.size() == 0) {
			return s.fail(req, "PSG03008", "没有数据");
		}
		return s.ok(req, AppServer.datas("status", "0", "desc", "", listKey, AppServer.GSON.toJson(page)));
	}

	private static BigDecimal fee(BigDecimal amount) {
		return amount.multiply(CASHOUT_RATE).setScale(2, RoundingMode.HALF_UP).max(MIN_CASHOUT_FEE);
	}

	private static BigDecimal amount(String text) {
		return text.matches("\\d{1,9}(\\.\\d{1,2})?") ? new BigDecimal(text).setScale(2) : null;
	}
}
