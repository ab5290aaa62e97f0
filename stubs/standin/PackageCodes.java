package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** Codes the business packages' script pages send: 101100/1 the water bill of an account (package 1011). */
class PackageCodes implements AppServer.Codes {

	/** Water bills by account number: the holder's name and the amount owed. */
	final Map<String, String[]> waterBills = new LinkedHashMap<String, String[]>();

	PackageCodes() {
		waterBills.put("310100001", new String[] { "王建国", "128.50" });
		waterBills.put("310100002", new String[] { "李秀英", "56.00" });
	}

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		if (!"101100/1".equals(code)) {
			return null;
		}
		String no = server.needUser(req);
		if (no != null) {
			return no;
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
}
