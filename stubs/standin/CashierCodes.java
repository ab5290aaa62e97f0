package standin;

import com.google.gson.JsonObject;

import java.util.Map;

/** The cashier codes (301002): its state for the agent (23) and opening it (24), for a certified agent. */
class CashierCodes implements AppServer.Codes {

	@Override
	public String answer(AppServer s, String code, AppServer.Request req) {
		if (!code.equals("301002/23") && !code.equals("301002/24")) {
			return null;
		}
		String no = s.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		if (!u.loginName.equals(req.get("userlogin")) || !u.purseId.equals(req.get("dealerid"))) {
			return s.fail(req, "1", "商户信息不一致");
		}
		boolean certified = "2".equals(u.realNameStatus) && "2".equals(u.entityStatus);
		synchronized (s.store()) {
			if ("24".equals(req.cmdCode)) {
				if (!certified) {
					return s.fail(req, "2", "请先完成实名实体认证");
				}
				s.store().cashiers.add(u);
				return s.ok(req, AppServer.datas("status", "0", "desc", "收款台开通成功"));
			}
			JsonObject customer = new JsonObject();
			customer.addProperty("status", s.store().cashiers.contains(u) ? "1" : "0");
			customer.addProperty("agent_acc_id", u.uid);
			customer.addProperty("agent_name", u.name);
			customer.addProperty("agent_mobile", u.phone);
			customer.addProperty("shop_name", u.companyName);
			customer.addProperty("province_id", u.provinceId);
			customer.addProperty("city_id", u.cityId);
			customer.addProperty("address", u.address);
			JsonObject realName = new JsonObject();
			realName.addProperty("realnamestatus", u.realNameStatus);
			realName.addProperty("entitystatus", u.entityStatus);
			Map<String, String> d = AppServer.datas("status", "0", "desc", "");
			d.put("customerinfo", AppServer.GSON.toJson(customer));
			d.put("rlnamestatusinfo", AppServer.GSON.toJson(realName));
			return s.ok(req, d);
		}
	}
}
