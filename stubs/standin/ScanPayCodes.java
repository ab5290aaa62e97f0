/*
 * Under the store lock, requires a cashier whose purse id matches dealerid. It then closes a trade
 * (28), or creates one for a positive amount with at most two decimals: 26 pays it at once and
 * accepts each well-formed auth code only once, while 25 returns the payer URL. Payer shows or
 * pays that trade for whichever cashier holds the id.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Scan-code takings of an open cashier (301002), WeChat (sp_id 1) only: the QR code a payer scans (25),
 * charging the payer's WeChat auth code that the cashier scanned (26), closing an unpaid order (28).
 * The trades are the cashier's in Store. A QR code's URL is the payer's address, PAYER + the trade's number.
 */
class ScanPayCodes implements AppServer.Codes {

	static final String PAYER = "/scanpay/";

	/** Payers' auth codes already charged: each pays once. */
	private final Set<String> usedAuthCodes = new HashSet<String>();

	@Override
	public String answer(AppServer s, String code, AppServer.Request req) {
		if (!code.equals("301002/25") && !code.equals("301002/26") && !code.equals("301002/28")) {
			return null;
		}
		String no = s.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		Store st = s.store();
		synchronized (st) {
			if (!u.purseId.equals(req.get("dealerid")) || !st.cashiers.contains(u)) {
				return s.fail(req, "PSG03001", "收款台未开通");
			}
			if ("28".equals(req.cmdCode)) {
				if (!st.closeCashierTrade(u, req.get("orderid"))) {
					return s.fail(req, "PSG03010", "订单不存在或已支付");
				}
				return s.ok(req, AppServer.datas("status", "0", "desc", "订单已关闭"));
			}
			BigDecimal amount;
			try {
				amount = new BigDecimal(req.get("amount"));
			} catch (NumberFormatException e) {
				amount = BigDecimal.ZERO;
			}
			if (amount.signum() <= 0 || amount.scale() > 2) {
				return s.fail(req, "PSG03002", "收款金额有误");
			}
			if (!"1".equals(req.get("spid"))) {
				return s.fail(req, "PSG03003", "不支持的收款渠道");
			}
			if ("26".equals(req.cmdCode)) {
				// A WeChat auth code: 18 digits starting 10 to 15, good for one payment.
				String authcode = req.get("authcode");
				if (!authcode.matches("1[0-5]\\d{16}")) {
					return s.fail(req, "PSG03020", "付款码无效，请顾客出示微信付款码");
				}
				if (!usedAuthCodes.add(authcode)) {
					return s.fail(req, "PSG03021", "付款码已使用，请顾客刷新付款码");
				}
			}
			Map<String, String> t = st.addCashierTrade(u, amount, "1");
			String id = t.get("external_id");
			Map<String, String> d = AppServer.datas("status", "0", "desc", "", "trade_order_id", id,
					"order_amount", t.get("order_amount"));
			if ("26".equals(req.cmdCode)) {
				st.payCashierTrade(u, id);
				d.put("desc", "支付成功");
			} else {
				d.put("codeurl", AppServer.BASE + PAYER.substring(1) + id);
			}
			return s.ok(req, d);
		}
	}

	/**
	 * The payer's phone at a QR code's URL: GET shows the amount with a pay button, POST pays the waiting trade
	 * (Store.payCashierTrade, which pushes it to the agent's devices).
	 */
	static class Payer implements HttpHandler {
		private final Store store;

		Payer(Store store) {
			this.store = store;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			AppServer.readAll(ex.getRequestBody());
			String id = ex.getRequestURI().getPath().substring(PAYER.length());
			String page = "订单不存在";
			synchronized (store) {
				for (Store.User u : store.cashiers) {
					Map<String, String> t = store.cashierTrade(u, id);
					if (t != null && "POST".equals(ex.getRequestMethod())) {
						page = store.payCashierTrade(u, id) ? "支付成功" : "订单已支付或已关闭";
					} else if (t != null) {
						page = !"3".equals(t.get("status")) ? "订单已支付或已关闭" : "<form method=\"post\">微信支付 ￥"
								+ t.get("order_amount") + " <button>确认支付</button></form>";
					}
				}
			}
			System.out.println("[standin] scanpay " + ex.getRequestMethod() + " " + id + ": " + page);
			AppServer.reply(ex, "text/html;charset=UTF-8", ("<html><body>" + page + "</body></html>").getBytes("UTF-8"));
		}
	}
}
