/*
 * Answers the wallet's request codes against the shared in-memory Store: answer sends umpay/pay
 * straight to cardPay, returns null for codes it does not handle (including any 000001/ code other
 * than 05 and 06), and asks server.needUser for a logged-in user before every other code. A
 * recharge runs in two calls: 112233/2 records an order with a 0.6% fee, then umpay/pay finds it
 * by tradeNo and, while its status is "1", marks it "2" and credits the wallet through store.move.
 * A remittance is refused while the user has one with status "1" or already has REMITS_A_DAY for
 * the day. The bank buckle goes through apply (060100/01), then photos (060100/04), then deduct
 * (000001/06) or unbind (000001/05); deduct needs a signed buckle and both need the pay password.
 * Every read or change of the store's maps and lists happens inside synchronized (store).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The wallet's codes: quick-pay recharge and its card payment, pay records, balance changes, bank remittance,
 * the bank buckle (apply 060100/01 and 04, take money from the card 000001/06, unbind 000001/05).
 */
class WalletCodes implements AppServer.Codes {

	/** The company's accounts an agent remits to: ID, bank, number, payee, priority. */
	private static final String[][] PAYEE_BANKS = {
			{ "1", "中国工商银行", "6222020200012345678", "示例支付有限公司", "1" },
			{ "2", "中国建设银行", "6217000010012345678", "示例支付有限公司", "0" } };
	static final int REMITS_A_DAY = 3;
	/** The banks a bank buckle can be signed with: charge channel, name. */
	private static final String[][] BUCKLE_BANKS = { { "BCPXY00010024", "中国工商银行" },
			{ "BCPXY00010005", "中国建设银行" }, { "BCPXY00010008", "中国农业银行" } };

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		if ("umpay/pay".equals(code)) {
			return cardPay(server, req);
		}
		if (!code.equals("112233/2") && !code.equals("020101/1") && !code.equals("999998/5")
				&& !code.equals("100110/1") && !code.equals("100110/2") && !code.startsWith("000001/")
				&& !code.equals("060100/01") && !code.equals("060100/02") && !code.equals("060100/04")) {
			return null;
		}
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store store = server.store();
		Store.User u = req.session.user;
		if (code.equals("112233/2")) {
			return rechargeOrder(server, store, u, req);
		} else if (code.equals("020101/1")) {
			return payRecords(server, store, u, req);
		} else if (code.equals("999998/5")) {
			return balanceChanges(server, store, u, req);
		} else if (code.equals("100110/1")) {
			return remitInfo(server, store, u, req);
		} else if (code.equals("000001/06")) {
			return buckleDeduct(server, store, u, req);
		} else if (code.equals("000001/05")) {
			return buckleUnbind(server, store, u, req);
		} else if (code.startsWith("000001/")) {
			return null;
		} else if (code.equals("060100/02")) {
			return buckleBanks(server, req);
		} else if (code.equals("060100/01")) {
			return buckleApply(server, store, u, req);
		} else if (code.equals("060100/04")) {
			return bucklePhotos(server, store, u, req);
		}
		return remit(server, store, u, req);
	}

	/** 112233/2: a quick-pay order of orderamount (1 to 5000 yuan) paid with the bank pcid; code 0 and tradeno. */
	private String rechargeOrder(AppServer server, Store store, Store.User u, AppServer.Request req) {
		BigDecimal amount;
		try {
			amount = new BigDecimal(req.get("orderamount"));
		} catch (NumberFormatException e) {
			return server.ok(req, AppServer.datas("code", "10001"));
		}
		if (req.get("pcid").length() == 0) {
			return server.ok(req, AppServer.datas("code", "10100"));
		}
		if (amount.signum() <= 0 || amount.compareTo(store.rechargeLimit) > 0) {
			return server.ok(req, AppServer.datas("code", "10024"));
		}
		Store.Recharge r = new Store.Recharge();
		r.tradeNo = store.newTradeNo();
		r.loginName = u.loginName;
		r.amount = amount.setScale(2).toPlainString();
		r.fee = amount.multiply(new BigDecimal("0.006")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		r.bankCode = req.get("pcid");
		r.createTime = Store.now();
		synchronized (store) {
			store.recharges.put(r.tradeNo, r);
		}
		return server.ok(req, AppServer.datas("code", "0", "tradeno", r.tradeNo, "orderamount", r.amount));
	}

	/**
	 * umpay/pay: the card payment SDK pays a waiting order with the card number (13 to 19 digits) and
	 * the wallet is credited; the SDK reads retCode 0000.
	 */
	private String cardPay(AppServer server, AppServer.Request req) {
		Store store = server.store();
		synchronized (store) {
			Store.Recharge r = store.recharges.get(req.get("tradeNo"));
			if (r == null || !"1".equals(r.status)) {
				return server.ok(req, AppServer.datas("retCode", "0001", "retMsg", "订单不存在或已支付"));
			}
			if (!req.get("cardNo").matches("\\d{13,19}")) {
				return server.ok(req, AppServer.datas("retCode", "0002", "retMsg", "银行卡号不正确"));
			}
			r.cardNo = req.get("cardNo");
			r.status = "2";
			store.move(store.findUser(r.loginName), new BigDecimal(r.amount), "快捷充值", "215");
			return server.ok(req, AppServer.datas("retCode", "0000", "retMsg", "支付成功", "orderId", r.tradeNo));
		}
	}

	/** 020101/1: the recharges (list, type 215) and remittances (list1) older than updateTime, newest first. */
	private String payRecords(AppServer server, Store store, Store.User u, AppServer.Request req) {
		String before = req.get("updateTime");
		JsonArray list = new JsonArray();
		JsonArray list1 = new JsonArray();
		synchronized (store) {
			List<Store.Recharge> rs = new ArrayList<Store.Recharge>(store.recharges.values());
			for (int i = rs.size() - 1; i >= 0 && list.size() < 10; i--) {
				Store.Recharge r = rs.get(i);
				if (!r.loginName.equals(u.loginName) || (before.length() > 0 && r.createTime.compareTo(before) >= 0)) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("type", "215");
				o.addProperty("money", r.amount);
				o.addProperty("taskDate", r.createTime);
				o.addProperty("status", r.status);
				o.addProperty("statusName", "2".equals(r.status) ? "充值成功" : "待支付");
				o.addProperty("reqOrderid", r.tradeNo);
				o.addProperty("reimburseMoney", r.fee);
				o.addProperty("reimbursePoint", "0.6%");
				list.add(o);
			}
			for (int i = store.remits.size() - 1; i >= 0 && before.length() == 0; i--) {
				Store.Remit m = store.remits.get(i);
				if (!m.loginName.equals(u.loginName)) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("createTime", m.createTime);
				o.addProperty("applyAmount", m.applyAmount);
				o.addProperty("realAmount", m.realAmount);
				o.addProperty("status", m.status);
				o.addProperty("statusName", "1".equals(m.status) ? "待汇款" : "已到账");
				o.addProperty("dealerId", m.id);
				o.addProperty("payeeNumber", m.payeeNumber);
				o.addProperty("payee", m.payee);
				o.addProperty("payeeBank", m.payeeBank);
				list1.add(o);
			}
		}
		JsonObject goods = new JsonObject();
		goods.addProperty("count", list.size() + list1.size());
		goods.add("list", list);
		goods.add("list1", list1);
		return server.ok(req, AppServer.datas("status", "0", "goodsQuery", AppServer.GSON.toJson(goods)));
	}

	/** 999998/5: a page (10) of the balance's moves of tradetype (0 in, 1 out, "" all) older than createtime. */
	private String balanceChanges(AppServer server, Store store, Store.User u, AppServer.Request req) {
		String type = req.get("tradetype");
		String before = req.get("createtime");
		JsonArray rows = new JsonArray();
		synchronized (store) {
			List<Store.Trade> trades = store.trades(u);
			for (int i = trades.size() - 1; i >= 0 && rows.size() < 10; i--) {
				Store.Trade t = trades.get(i);
				if ((type.length() > 0 && !type.equals(t.tradeType)) || (before.length() > 0 && t.tradeTime.compareTo(before) >= 0)) {
					continue;
				}
				rows.add(AppServer.GSON.toJsonTree(t));
			}
		}
		if (rows.size() == 0) {
			return server.fail(req, "PSG03008", "暂无零钱明细");
		}
		return server.ok(req, AppServer.datas("status", "0", "desc", "", "rsdata", AppServer.GSON.toJson(rows)));
	}

	/** 100110/1: today's remittance count and the accounts to remit to; over REMITS_A_DAY the limit flag. */
	private String remitInfo(AppServer server, Store store, Store.User u, AppServer.Request req) {
		int today = remitsToday(store, u);
		JsonArray banks = new JsonArray();
		for (String[] b : PAYEE_BANKS) {
			JsonObject o = new JsonObject();
			o.addProperty("ID", b[0]);
			o.addProperty("PAYEE_BANK", b[1]);
			o.addProperty("PAYEE_NUMBER", b[2]);
			o.addProperty("PAYEE", b[3]);
			o.addProperty("IS_PRIORITY", b[4]);
			banks.add(o);
		}
		JsonObject list = new JsonObject();
		list.add("bankCityList", banks);
		return server.ok(req, AppServer.datas("remittanceIdEmpFlg", "false", "hkisclose", "N", "noBankOpenFlg", "false",
				"remitCountLimitFlg", String.valueOf(today >= REMITS_A_DAY), "remitCount", String.valueOf(today),
				"remitLeft", String.valueOf(Math.max(0, REMITS_A_DAY - today)),
				"userBelongBankMapList", AppServer.GSON.toJson(list)));
	}

	/**
	 * 100110/2: announces a remittance of amount to the account bankId; the agent transfers realMoney
	 * (the amount with cents that tell it apart). One waiting remittance at a time.
	 */
	private String remit(AppServer server, Store store, Store.User u, AppServer.Request req) {
		String[] bank = null;
		for (String[] b : PAYEE_BANKS) {
			if (b[0].equals(req.get("bankId"))) {
				bank = b;
			}
		}
		int amount;
		try {
			amount = Integer.parseInt(req.get("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		JsonObject ret = new JsonObject();
		synchronized (store) {
			for (Store.Remit m : store.remits) {
				if (m.loginName.equals(u.loginName) && "1".equals(m.status)) {
					return server.ok(req, AppServer.datas("checkExistremitFlg", "true"));
				}
			}
			if (bank == null || amount < 100 || amount % 100 != 0 || remitsToday(store, u) >= REMITS_A_DAY) {
				ret.addProperty("code", "1");
				return server.ok(req, AppServer.datas("submitBankRemitRet", AppServer.GSON.toJson(ret)));
			}
			Store.Remit m = new Store.Remit();
			m.id = "R" + store.newTradeNo();
			m.loginName = u.loginName;
			m.bankId = bank[0];
			m.payeeBank = bank[1];
			m.payeeNumber = bank[2];
			m.payee = bank[3];
			m.applyAmount = amount + ".00";
			m.realAmount = new BigDecimal(amount).add(new BigDecimal(store.remits.size() % 99 + 1).movePointLeft(2)).toPlainString();
			m.createTime = Store.now();
			store.remits.add(m);
			ret.addProperty("code", "0");
			return server.ok(req, AppServer.datas("submitBankRemitRet", AppServer.GSON.toJson(ret), "realMoney", m.realAmount));
		}
	}

	private static int remitsToday(Store store, Store.User u) {
		String day = Store.now().substring(0, 10);
		int n = 0;
		for (Store.Remit m : store.remits) {
			if (m.loginName.equals(u.loginName) && m.createTime.startsWith(day)) {
				n++;
			}
		}
		return n;
	}

	/** 060100/02: the banks a bank buckle can be signed with, and today's date for the agreement. */
	private String buckleBanks(AppServer server, AppServer.Request req) {
		JsonArray banks = new JsonArray();
		for (String[] b : BUCKLE_BANKS) {
			JsonObject o = new JsonObject();
			o.addProperty("CHARGE_CHANNEL_ID", b[0]);
			o.addProperty("BANK_NAME", b[1]);
			banks.add(o);
		}
		JsonObject list = new JsonObject();
		list.add("bankListInfo", banks);
		return server.ok(req, AppServer.datas("bankList", AppServer.GSON.toJson(list), "nowTime", Store.now().substring(0, 10)));
	}

	/** 060100/01: the agent applies to let the wallet take money from the card acct of bank bankname. */
	private String buckleApply(AppServer server, Store store, Store.User u, AppServer.Request req) {
		synchronized (store) {
			Store.Buckle b = store.buckles.get(u.loginName);
			if (b != null && b.signed) {
				return server.ok(req, AppServer.datas("status", "1", "desc", "已开通银行代扣"));
			}
			String acct = req.get("acct").replace(" ", "");
			String bank = null;
			for (String[] c : BUCKLE_BANKS) {
				if (c[0].equals(req.get("chargechannelid")) && c[1].equals(req.get("bankname"))) {
					bank = c[1];
				}
			}
			if (!acct.matches("\\d{12,19}") || bank == null || req.get("username").length() == 0) {
				store.buckles.remove(u.loginName);
				return server.ok(req, AppServer.datas("status", "1", "desc", "请填写正确的银行卡信息"));
			}
			b = new Store.Buckle();
			b.acct = acct;
			b.bankName = bank;
			b.holder = req.get("username");
			store.buckles.put(u.loginName, b);
			return server.ok(req, AppServer.datas("status", "0"));
		}
	}

	/** 060100/04: the photos of the application; it then waits for the bank, under its number (accountser). */
	private String bucklePhotos(AppServer server, Store store, Store.User u, AppServer.Request req) {
		synchronized (store) {
			Store.Buckle b = store.buckles.get(u.loginName);
			if (b == null || b.signed) {
				return server.ok(req, AppServer.datas("applyBind", "status=1"));
			}
			b.accountSer = store.newTradeNo();
			return server.ok(req, AppServer.datas("applyBind", "status=0&accountser=" + b.accountSer));
		}
	}

	/** 000001/06: deductMoney (500 to 10000 yuan) from the signed card into the wallet, after the pay password. */
	private String buckleDeduct(AppServer server, Store store, Store.User u, AppServer.Request req) {
		String pwd = AccountCodes.checkPayPassword(store, u, req.get("payPwd"));
		if (!pwd.equals("status=0")) {
			return server.ok(req, AppServer.datas("verifyPayPassword", pwd));
		}
		String res;
		synchronized (store) {
			Store.Buckle b = store.buckles.get(u.loginName);
			BigDecimal amount;
			try {
				amount = new BigDecimal(req.get("deductMoney"));
			} catch (NumberFormatException e) {
				amount = BigDecimal.ZERO;
			}
			if (b == null || !b.signed) {
				res = "status=1&errcode=11111";
			} else if (amount.compareTo(new BigDecimal("500")) < 0 || amount.compareTo(new BigDecimal("10000")) > 0) {
				res = "status=1";
			} else {
				store.move(u, amount, "银行代扣充值", "216");
				res = "status=0";
			}
			return server.ok(req, AppServer.datas("verifyPayPassword", pwd, "res", res, "deductMoney", req.get("deductMoney"),
					"queryBalanceMoney", "purseid=" + u.purseId + "&rmbbalance=" + u.balance.toPlainString() + "&status=0"));
		}
	}

	/** 000001/05: the agreement ends, after the pay password. */
	private String buckleUnbind(AppServer server, Store store, Store.User u, AppServer.Request req) {
		String pwd = AccountCodes.checkPayPassword(store, u, req.get("payPwd"));
		if (!pwd.equals("status=0")) {
			return server.ok(req, AppServer.datas("verifyPayPassword", pwd));
		}
		synchronized (store) {
			String res = store.buckles.remove(u.loginName) == null ? "status=1&errcode=11111" : "status=0";
			return server.ok(req, AppServer.datas("verifyPayPassword", pwd, "unBindDeductedInfo", res));
		}
	}
}
