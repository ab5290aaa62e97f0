package standin;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Bank auto-deduct (the NY bank card): 060200/2 bind a card, 060200/6 and /10 send the card phone a code,
 * 060200/8 check it, 060200/4 charge the wallet from the card, 060200/5 appeal a limit, 060200/3 unbind.
 * A card lives in the user's cardlist with the fields BankCardInfo reads; status 3 waits for the SMS check,
 * 31 for the bank's review of the card photo, 0 is bound.
 * The older binding: 060100/4 submits a card (and, for an uncertified agent, the real name), which then waits
 * (status 3) for the check of its bank: a small amount remitted to the card, or a code sent to the card phone;
 * 060100/5 checks it (0 bound, 5 failed).
 */
class BankCodes implements AppServer.Codes {

	/** Banks a card can be bound with: bank_id, bank_name, banktype (also pi_id), check_type (0 remittance, 2 SMS). */
	static final String[][] BANKS = { { "103", "中国农业银行", "ABC", "0" }, { "102", "中国工商银行", "ICBC", "2" },
			{ "105", "中国建设银行", "CCB", "0" }, { "104", "中国银行", "BOC", "2" } };

	private final java.util.Random random = new java.util.Random();

	/** A new card's limits for one charge and one day. */
	static final String SINGLE_LIMIT = "5000";
	static final String DAY_LIMIT = "10000";

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		if ("060100/4".equals(code) || "060100/5".equals(code)) {
			String no = server.needUser(req);
			if (no != null) {
				return no;
			}
			synchronized (server.store()) {
				return "060100/4".equals(code) ? addCard(server, req, req.session.user) : checkCard(server, req, req.session.user);
			}
		}
		if (!code.startsWith("060200/")) {
			return null;
		}
		String cmd = code.substring(7);
		if (!"2".equals(cmd) && !"3".equals(cmd) && !"4".equals(cmd) && !"5".equals(cmd) && !"6".equals(cmd)
				&& !"8".equals(cmd) && !"10".equals(cmd)) {
			return null;
		}
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		synchronized (server.store()) {
			if ("2".equals(cmd)) {
				return bind(server, req, u);
			} else if ("6".equals(cmd) || "10".equals(cmd)) {
				return sendCode(server, req, u, "10".equals(cmd));
			} else if ("8".equals(cmd)) {
				return checkCode(server, req, u);
			} else if ("4".equals(cmd)) {
				return charge(server, req, u);
			} else if ("5".equals(cmd)) {
				return appeal(server, req, u);
			}
			return unbind(server, req, u);
		}
	}

	/** 060200/2: the card of the certified holder, its phone and photo; it then waits for the SMS check. */
	private String bind(AppServer server, AppServer.Request req, Store.User u) {
		Map<String, String> cert = server.store().certification(u);
		String cardNo = CertifyCodes.decrypt(req.get("bankcardno"));
		String phone = CertifyCodes.decrypt(req.get("telephone"));
		String pic = CertifyCodes.decrypt(req.get("bankcardpic"));
		String[] bank = bank(req.get("bankid"));
		if (!"2".equals(u.realNameStatus)) {
			return server.fail(req, "1", "请先完成实名认证");
		}
		if (!String.valueOf(cert.get("name")).equals(CertifyCodes.decrypt(req.get("cardholder")))
				|| !String.valueOf(cert.get("certcode")).equals(req.get("idnumber").replace("%2B", "+"))) {
			return server.fail(req, "2", "持卡人须为实名认证本人");
		}
		if (cardNo == null || !cardNo.matches("\\d{12,19}") || bank == null) {
			return server.fail(req, "3", "请输入正确的银行卡号并选择开户银行");
		}
		if (phone == null || !phone.matches("1\\d{10}")) {
			return server.fail(req, "4", "请输入正确的手机号码");
		}
		if (pic == null || !server.store().images.containsKey(pic)) {
			return server.fail(req, "5", "请上传手持银行卡照片");
		}
		for (Map<String, String> c : u.cards) {
			if (!"7".equals(c.get("status")) && !"3".equals(c.get("status"))) {
				return server.fail(req, "6", "您已绑定银行卡，请先解绑");
			}
		}
		u.cards.clear();
		Map<String, String> card = AppServer.datas("basno", "B" + System.currentTimeMillis(),
				"bankcardno", req.get("bankcardno").replace("%2B", "+"), "telephone", req.get("telephone").replace("%2B", "+"),
				"bankPic", req.get("bankcardpic").replace("%2B", "+"), "bankname", bank[1], "bankid", bank[0],
				"banktype", bank[2], "status", "3", "failreason", "", "boundDate", Store.now(),
				"singlelimit", SINGLE_LIMIT, "daylimit", DAY_LIMIT, "chargeday", "", "daytotal", "0");
		u.cards.add(card);
		return server.ok(req, AppServer.datas("status", "0", "desc", "信息已提交，请输入短信验证码"));
	}

	/** 060200/6, /10: a code (SMS or voice) to the phone of one of the user's cards. */
	private String sendCode(AppServer server, AppServer.Request req, Store.User u, boolean voice) {
		String phone = req.get("telphone");
		for (Map<String, String> c : u.cards) {
			if (phone.equals(CertifyCodes.decrypt(c.get("telephone")))) {
				server.store().issueCode(phone, req.get("sendMessageType"));
				return server.ok(req, AppServer.datas("status", "0",
						"desc", (voice ? "语音验证码已下发至" : "验证码已发送至") + phone.substring(0, 3) + "****" + phone.substring(7)));
			}
		}
		return server.fail(req, "1", "手机号码不是银行卡预留手机号");
	}

	/** 060200/8: the code sent for the card waiting for it; the card photo then goes to review. */
	private String checkCode(AppServer server, AppServer.Request req, Store.User u) {
		Map<String, String> card = card(u, req.get("bankcardno"), null);
		if (card == null || !"3".equals(card.get("status"))) {
			return server.fail(req, "1", "没有待验证的银行卡");
		}
		if (!server.store().checkCode(CertifyCodes.decrypt(card.get("telephone")), req.get("msgcode"))) {
			return server.fail(req, "2", "短信验证码错误或已失效");
		}
		card.put("status", "31");
		return server.ok(req, AppServer.datas("status", "0", "desc", "验证成功，银行卡审核中"));
	}

	/** 060200/4: amount from the bound card into the wallet, after the code sent to the card phone. */
	private String charge(AppServer server, AppServer.Request req, Store.User u) {
		Map<String, String> card = card(u, req.get("bankcardno"), req.get("basno"));
		BigDecimal amount;
		try {
			amount = new BigDecimal(req.get("amount"));
		} catch (NumberFormatException e) {
			return server.fail(req, "1", "请输入正确的充值金额");
		}
		if (card == null || !"0".equals(card.get("status"))) {
			return server.fail(req, "2", "银行卡未绑定");
		}
		if (amount.signum() <= 0) {
			return server.fail(req, "1", "请输入正确的充值金额");
		}
		if (!server.store().checkCode(CertifyCodes.decrypt(card.get("telephone")), req.get("msgcode"))) {
			return server.fail(req, "3", "短信验证码错误或已失效");
		}
		String today = Store.now().substring(0, 10);
		BigDecimal dayTotal = today.equals(card.get("chargeday")) ? new BigDecimal(card.get("daytotal")) : BigDecimal.ZERO;
		if (amount.compareTo(new BigDecimal(card.get("singlelimit"))) > 0) {
			return server.fail(req, "10141", "单笔金额超限，单笔限额" + card.get("singlelimit") + "元");
		}
		if (dayTotal.add(amount).compareTo(new BigDecimal(card.get("daylimit"))) > 0) {
			return server.fail(req, "10142", "日金额超限，每日限额" + card.get("daylimit") + "元");
		}
		card.put("chargeday", today);
		card.put("daytotal", dayTotal.add(amount).toPlainString());
		u.balance = u.balance.add(amount);
		return server.ok(req, AppServer.datas("status", "0", "desc", "充值成功，已到账" + amount.toPlainString() + "元"));
	}

	/** 060200/5: the limits the user asks for, kept on the card for the bank to decide. */
	private String appeal(AppServer server, AppServer.Request req, Store.User u) {
		Map<String, String> card = card(u, req.get("bankcardno"), req.get("basno"));
		if (card == null || !"0".equals(card.get("status"))) {
			return server.fail(req, "1", "银行卡未绑定");
		}
		if (!req.get("expected_day_trade_limit").matches("\\d+") || !req.get("expected_month_trade_limit").matches("\\d+")) {
			return server.fail(req, "2", "请输入期望的日限额和月限额");
		}
		if (req.get("appealreason").length() == 0) {
			return server.fail(req, "3", "请填写申诉原因");
		}
		card.put("appealdaylimit", req.get("expected_day_trade_limit"));
		card.put("appealmonthlimit", req.get("expected_month_trade_limit"));
		card.put("appealreason", req.get("appealreason"));
		return server.ok(req, AppServer.datas("status", "0", "desc", "申诉已提交"));
	}

	/** 060200/3: with the pay password; the card leaves the list. */
	private String unbind(AppServer server, AppServer.Request req, Store.User u) {
		Map<String, String> card = card(u, req.get("bankcardno"), req.get("basno"));
		if (card == null) {
			return server.fail(req, "1", "银行卡不存在");
		}
		if (u.payPwdMd5 == null || !u.payPwdMd5.equalsIgnoreCase(req.get("custpaypwd"))) {
			return server.fail(req, "2", "支付密码错误");
		}
		u.cards.remove(card);
		return server.ok(req, AppServer.datas("status", "0", "desc", "解绑成功"));
	}

	/** 060100/4: the card, with the pay password; an uncertified agent's name, ID number and ID photos go to review. */
	private String addCard(AppServer server, AppServer.Request req, Store.User u) {
		Map<String, String> cert = server.store().certification(u);
		String cardNo = CertifyCodes.decrypt(req.get("bankaccount"));
		String holder = CertifyCodes.decrypt(req.get("cardholder"));
		String id = CertifyCodes.decrypt(req.get("idno"));
		String[] bank = bank(req.get("bankid"));
		if (cardNo == null || !cardNo.matches("\\d{12,19}") || bank == null) {
			return server.fail(req, "42005", "请输入正确的银行卡号并选择开户银行");
		}
		// a remittance check binds with the pay password; an SMS check asks for it with the code (060100/5)
		if ("0".equals(bank[3]) && (u.payPwdMd5 == null || !u.payPwdMd5.equalsIgnoreCase(req.get("custpaypwd")))) {
			return server.fail(req, "10027", "支付密码错误");
		}
		if ("2".equals(u.realNameStatus)) {
			if (!String.valueOf(cert.get("name")).equals(holder) || !String.valueOf(CertifyCodes.decrypt(cert.get("certcode"))).equals(id)) {
				return server.fail(req, "42005", "持卡人须为实名认证本人");
			}
		} else if (holder == null || !holder.matches("[\u4e00-\u9fa5]{2,10}") || id == null
				|| !new cn.com.elneza.mobile.platform.engine.ui.utils.IdcardValidator().isValidatedAllIdcard(id)) {
			return server.fail(req, "42005", "请输入正确的姓名和身份证号码");
		} else if (!server.store().images.containsKey(req.get("idpic")) || !server.store().images.containsKey(req.get("idpicback"))) {
			return server.fail(req, "42005", "请上传身份证正反面照片");
		}
		String phone = req.get("phone");
		if ("2".equals(bank[3]) && !phone.matches("1\\d{10}")) {
			return server.fail(req, "42005", "请输入正确的手机号码");
		}
		for (Map<String, String> c : u.cards) {
			if ("0".equals(c.get("status")) || "31".equals(c.get("status"))) {
				return server.fail(req, "42005", "您已绑定银行卡，请先解绑");
			}
		}
		if (!"2".equals(u.realNameStatus)) {
			cert.put("name", holder);
			cert.put("certcode", req.get("idno").replace("%2B", "+"));
			cert.put("certfronturl", req.get("idpic"));
			cert.put("certreverseurl", req.get("idpicback"));
			u.realNameStatus = "1";
		}
		u.cards.clear();
		Map<String, String> card = AppServer.datas("basno", "B" + System.currentTimeMillis(),
				"bankcardno", req.get("bankaccount").replace("%2B", "+"), "telephone", "", "bankname", bank[1], "bankid", bank[0],
				"banktype", bank[2], "status", "3", "checktype", bank[3], "failreason", "", "boundDate", Store.now(),
				"singlelimit", SINGLE_LIMIT, "daylimit", DAY_LIMIT, "chargeday", "", "daytotal", "0");
		if ("2".equals(bank[3])) {
			card.put("telephone", phone);
			server.store().issueCode(phone, "bindcard");
		} else {
			// the bank remits a random amount under one yuan; the agent reads it on the card's statement
			card.put("remit", new BigDecimal(1 + random.nextInt(99)).movePointLeft(2).toPlainString());
		}
		u.cards.add(card);
		java.util.List<Map<String, String>> result = new java.util.ArrayList<Map<String, String>>();
		result.add(AppServer.datas("cardstatus", "3", "verificationmode", bank[3], "bankaccount", card.get("bankcardno"),
				"cardholder", holder, "publicbankname", bank[1], "bankid", bank[0], "pi_id", bank[2], "basno", card.get("basno")));
		return server.ok(req, AppServer.datas("status", "0", "desc", "银行卡信息已提交", "basno", card.get("basno"),
				"result", AppServer.GSON.toJson(result)));
	}

	/** 060100/5: the remitted amount or the code sent to the card phone, with the pay password. */
	private String checkCard(AppServer server, AppServer.Request req, Store.User u) {
		Map<String, String> card = card(u, req.get("bankaccount"), null);
		if (u.payPwdMd5 == null || !u.payPwdMd5.equalsIgnoreCase(req.get("custpaypwd"))) {
			return server.fail(req, "10027", "支付密码错误");
		}
		if (card == null || !"3".equals(card.get("status"))) {
			return server.fail(req, "42005", "没有待验证的银行卡");
		}
		boolean right;
		if ("2".equals(card.get("checktype"))) {
			right = server.store().checkCode(card.get("telephone"), req.get("amount"));
		} else {
			try {
				right = new BigDecimal(req.get("amount")).compareTo(new BigDecimal(card.get("remit"))) == 0;
			} catch (NumberFormatException e) {
				right = false;
			}
		}
		if (!right) {
			card.put("status", "5");
			return server.fail(req, "42007", "2".equals(card.get("checktype")) ? "短信验证码错误，请重新添加银行卡" : "验证金额不正确，请重新添加银行卡");
		}
		card.put("status", "0");
		return server.ok(req, AppServer.datas("status", "0", "desc", "银行卡绑定成功"));
	}

	/** The user's card with this number (DES text as sent), and this basno when one is given. */
	private static Map<String, String> card(Store.User u, String cardNo, String basno) {
		String no = CertifyCodes.decrypt(cardNo);
		for (Map<String, String> c : u.cards) {
			if (no != null && no.equals(CertifyCodes.decrypt(c.get("bankcardno"))) && (basno == null || basno.equals(c.get("basno")))) {
				return c;
			}
		}
		return null;
	}

	private static String[] bank(String id) {
		for (int i = 0; i < BANKS.length; i++) {
			if (BANKS[i][0].equals(id)) {
				return BANKS[i];
			}
		}
		return null;
	}
}
