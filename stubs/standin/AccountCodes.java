package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/** The account's codes: pay password, password-free pay, personal messages and announcements, WeChat recharge results. */
class AccountCodes implements AppServer.Codes {

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		if (!code.equals("100100/3") && !code.equals("100100/4") && !code.startsWith("110100/0")
				&& !code.startsWith("070101/0") && !code.startsWith("080101/0") && !code.equals("020901/2")) {
			return null;
		}
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store store = server.store();
		Store.User u = req.session.user;
		if (code.equals("100100/3")) {
			return changePayPassword(server, store, u, req);
		} else if (code.equals("100100/4")) {
			return server.ok(req, AppServer.datas("verifyPayPassword", checkPayPassword(store, u, req.get("custpaypwd"))));
		} else if (code.equals("110100/02")) {
			return server.ok(req, AppServer.datas("autoPayProtocolFlg", String.valueOf(setAutoPay(store, u, req))));
		} else if (code.equals("110100/03")) {
			synchronized (store) {
				u.autoPay = false;
				u.singleLimit = "200";
				u.highestLimit = "2000";
			}
			return server.ok(req, AppServer.datas("delTelAutoPaySet", "true"));
		} else if (code.equals("110100/05")) {
			return server.ok(req, AppServer.datas("delTelAutoPaySet", "true",
					"autoPayProtocolFlg", String.valueOf(setAutoPay(store, u, req))));
		} else if (code.equals("070101/01")) {
			return notes(server, store, u, u.messages, "MESSAGE_ID", "MSG_TITLE", "MESSAGE_DOCUMENT", req);
		} else if (code.equals("080101/02")) {
			return notes(server, store, u, store.announcements, "ANNOUNCE_ID", "ANNOUNCE_TITLE", "ANNOUNCE_DOCUMENT", req);
		} else if (code.equals("070101/02") || code.equals("080101/03")) {
			synchronized (store) {
				u.readNotes.add(code.startsWith("07") ? req.get("messageID") : req.get("announcID"));
			}
			return server.ok(req, AppServer.datas("updateMessageFlg", "true"));
		} else if (code.equals("070101/03")) {
			return deleteMessages(server, store, u, req);
		} else if (code.equals("020901/2")) {
			return wxRecharge(server, store, u, req);
		}
		return null;
	}

	/**
	 * 100100/3: modifytype 2 changes the pay password; oldvalue and newvalue are MD5. The outcome is
	 * updatePayPassword "status=0", or status 1 with errcode 15001 (old one wrong) or 15005 (same as old).
	 */
	private String changePayPassword(AppServer server, Store store, Store.User u, AppServer.Request req) {
		String old = req.get("oldvalue");
		String pwd = req.get("newvalue").toLowerCase();
		if (!"2".equals(req.get("modifytype")) || old.length() == 0 || pwd.length() == 0) {
			return server.ok(req, AppServer.datas("updatePayPasswordEmptyFlag", "true"));
		}
		synchronized (store) {
			if (!old.equalsIgnoreCase(u.payPwdMd5)) {
				return server.ok(req, AppServer.datas("updatePayPassword", "status=1&errcode=15001"));
			}
			if (pwd.equals(u.payPwdMd5)) {
				return server.ok(req, AppServer.datas("updatePayPassword", "status=1&errcode=15005"));
			}
			u.payPwdMd5 = pwd;
		}
		return server.ok(req, AppServer.datas("updatePayPassword", "status=0"));
	}

	/** "status=0" when the MD5 pay password is the user's, else status 1 with errcode 15001. */
	static String checkPayPassword(Store store, Store.User u, String md5) {
		synchronized (store) {
			return md5.length() > 0 && md5.equalsIgnoreCase(u.payPwdMd5) ? "status=0" : "status=1&errcode=15001";
		}
	}

	/** Turns password-free pay on with singleLimit up to hightLimit (whole yuan, 999999 for no limit). */
	private static boolean setAutoPay(Store store, Store.User u, AppServer.Request req) {
		BigDecimal single;
		BigDecimal high;
		try {
			single = new BigDecimal(req.get("singleLimit"));
			high = new BigDecimal(req.get("hightLimit"));
		} catch (NumberFormatException e) {
			return false;
		}
		if (single.signum() <= 0 || single.compareTo(high) > 0) {
			return false;
		}
		synchronized (store) {
			u.autoPay = true;
			u.singleLimit = single.toPlainString();
			u.highestLimit = high.toPlainString();
		}
		return true;
	}

	/**
	 * 070101/01, 080101/02: ten notes older than update_date, newest first, in the form the notes screen
	 * parses (each datas entry carries the rows as a "datas" array).
	 */
	private String notes(AppServer server, Store store, Store.User u, List<Store.Note> from, String idKey,
			String titleKey, String docKey, AppServer.Request req) {
		String before = req.get("update_date");
		JsonArray rows = new JsonArray();
		synchronized (store) {
			for (int i = from.size() - 1; i >= 0 && rows.size() < 10; i--) {
				Store.Note n = from.get(i);
				if (before.length() > 0 && n.date.compareTo(before) >= 0) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty(idKey, n.id);
				o.addProperty(titleKey, n.title);
				o.addProperty(docKey, n.document);
				o.addProperty("OPERATE_STATUS", u.readNotes.contains(n.id) ? "1" : "0");
				o.addProperty("UPDATE_DATE", n.date);
				rows.add(o);
			}
		}
		if (rows.size() == 0) {
			return server.reply(req, "0", "", null);
		}
		String text = AppServer.GSON.toJson(rows);
		JsonObject root = AppServer.GSON.fromJson(server.ok(req, AppServer.datas("datas", text)), JsonObject.class);
		root.getAsJsonArray("datas").get(0).getAsJsonObject().addProperty("datas", text);
		return AppServer.GSON.toJson(root);
	}

	/** 070101/03: deletes the messages whose ids messageID lists, "|" between them. */
	private String deleteMessages(AppServer server, Store store, Store.User u, AppServer.Request req) {
		String ids = "|" + req.get("messageID") + "|";
		int n = 0;
		synchronized (store) {
			for (Iterator<Store.Note> it = u.messages.iterator(); it.hasNext();) {
				if (ids.indexOf("|" + it.next().id + "|") >= 0) {
					it.remove();
					n++;
				}
			}
		}
		return server.ok(req, AppServer.datas("updateManyMessageFlg", String.valueOf(n > 0)));
	}

	/**
	 * 020901/2: the WeChat recharge orderid of the user's purse (purseid, when sent, must be it): status 0 with
	 * order_date, amount, fee and trade_status 0 paid, 1 failed, 2 waiting; else status 1 and desc.
	 */
	private String wxRecharge(AppServer server, Store store, Store.User u, AppServer.Request req) {
		String purse = req.get("purseid");
		if (purse.length() > 0 && !purse.equals(u.purseId)) {
			return server.fail(req, "1", "钱包不存在");
		}
		synchronized (store) {
			Store.Recharge r = store.wxRecharges.get(req.get("orderid"));
			if (r == null || !r.loginName.equals(u.loginName)) {
				return server.fail(req, "1", "订单不存在");
			}
			String state = "2".equals(r.status) ? "0" : "3".equals(r.status) ? "1" : "2";
			return server.ok(req, AppServer.datas("status", "0", "order_date", r.createTime, "amount", r.amount,
					"fee", r.fee, "trade_status", state));
		}
	}
}
