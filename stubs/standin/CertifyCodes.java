package standin;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import cn.com.elneza.mobile.platform.engine.ui.utils.IdcardValidator;

/**
 * Real-name and entity certification: 060200/1 the state (with the bound cards), 060100/1 the same for the
 * wallet's auto-deduct button, 060100/3 a real-name
 * application, 060200/9 an entity application. Applications wait for review (status 1).
 */
class CertifyCodes implements AppServer.Codes {

	/** The app's DesKey string: ID numbers travel DES-encrypted with it. */
	static final String DES_KEY = "E19Store";

	/** Business-circle and trade types an entity picks from: id, name. */
	static final String[][] CIRCLE_TYPES = { { "01", "社区商圈" }, { "02", "商业街" }, { "03", "学校周边" }, { "04", "交通枢纽" } };
	static final String[][] TRADE_TYPES = { { "11", "便利店" }, { "12", "超市" }, { "13", "通讯门店" }, { "14", "餐饮" } };

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		if ("060200/1".equals(code)) {
			return state(server, req);
		} else if ("060100/1".equals(code)) {
			return bindInfo(server, req);
		} else if ("060100/3".equals(code)) {
			return applyRealName(server, req);
		} else if ("060200/9".equals(code)) {
			return applyEntity(server, req);
		}
		return null;
	}

	/** 060200/1: everything BankBindInfo reads; lists go as JSON text, as the app expects. */
	private String state(AppServer server, AppServer.Request req) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		Map<String, String> d = AppServer.datas("status", "0", "desc", "", "realnamestatus", u.realNameStatus,
				"entitystatus", u.entityStatus, "translationagent", "1", "companyname", u.companyName,
				"provinceid", u.provinceId, "cityid", u.cityId, "address", u.address);
		synchronized (server.store()) {
			d.putAll(server.store().certification(u));
			d.put("cardlist", AppServer.GSON.toJson(u.cards));
		}
		d.put("getCircleType", AppServer.GSON.toJson(types(CIRCLE_TYPES, "circleTypeId", "circleTypeDesc")));
		d.put("trade", AppServer.GSON.toJson(types(TRADE_TYPES, "storeTypeId", "stroeTypeDesc")));
		d.put("banklist", AppServer.GSON.toJson(banks()));
		d.put("bankcomsg", "银行卡照片审核通过后即可使用自动扣款充值");
		return server.ok(req, d);
	}

	/** 060100/1: the real name and the cards as the wallet's auto-deduct button caches them (result, one object a card). */
	private String bindInfo(AppServer server, AppServer.Request req) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		Map<String, String> d = AppServer.datas("status", "0", "desc", "", "realnamestatus", u.realNameStatus,
				"translationagent", "1", "nowTime", Store.now(), "controlstatus", "", "finalstatus", "");
		java.util.List<Map<String, String>> cards = new java.util.ArrayList<Map<String, String>>();
		synchronized (server.store()) {
			Map<String, String> c = server.store().certification(u);
			String[] keys = { "name", "certcode", "certfronturl", "certreverseurl", "idPhotoHand" };
			for (int i = 0; i < keys.length; i++) {
				d.put(keys[i], c.containsKey(keys[i]) ? c.get(keys[i]) : "");
			}
			for (Map<String, String> card : u.cards) {
				cards.add(AppServer.datas("cardstatus", card.get("status"), "verificationmode", "2".equals(card.get("checktype")) ? "2" : "0",
						"bankaccount", card.get("bankcardno"), "cardholder", d.get("name"), "publicbankname", card.get("bankname"),
						"bankid", card.get("bankid"), "basno", card.get("basno")));
			}
		}
		d.put("bindstatus", cards.isEmpty() ? "0" : "1");
		d.put("result", AppServer.GSON.toJson(cards));
		d.put("banklist", AppServer.GSON.toJson(banks()));
		d.put("idPhotoHandStatus", "");
		d.put("sexstatus", "");
		return server.ok(req, d);
	}

	/** 060100/3: name, certcode (DES), certaddr "front|back" and idPhotoHand, pictures from the image service. */
	private String applyRealName(AppServer server, AppServer.Request req) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		Store store = server.store();
		String name = req.get("name");
		String id = decrypt(req.get("certcode"));
		String[] pics = req.get("certaddr").split("\\|");
		if ("1".equals(u.realNameStatus) || "2".equals(u.realNameStatus)) {
			return server.fail(req, "1", "实名认证已提交，请勿重复申请");
		}
		if (!name.matches("[\u4e00-\u9fa5]{2,10}")) {
			return server.fail(req, "2", "请输入正确的真实姓名");
		}
		if (id == null || !new IdcardValidator().isValidatedAllIdcard(id)) {
			return server.fail(req, "3", "身份证号码不正确");
		}
		synchronized (store) {
			if (pics.length != 2 || !store.images.containsKey(pics[0]) || !store.images.containsKey(pics[1])
					|| !store.images.containsKey(req.get("idPhotoHand"))) {
				return server.fail(req, "4", "请上传身份证正反面及手持身份证照片");
			}
			Map<String, String> c = store.certification(u);
			c.put("name", name);
			c.put("certcode", req.get("certcode"));
			c.put("certfronturl", pics[0]);
			c.put("certreverseurl", pics[1]);
			c.put("idPhotoHand", req.get("idPhotoHand"));
			u.realNameStatus = "1";
		}
		return server.ok(req, AppServer.datas("status", "0", "desc", "实名信息提交成功，请等待审核"));
	}

	/** 060200/9: the shop, its address, types, shop photo and location. */
	private String applyEntity(AppServer server, AppServer.Request req) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		Store store = server.store();
		String circle = typeName(CIRCLE_TYPES, req.get("circletypeone"));
		String trade = typeName(TRADE_TYPES, req.get("trade1"));
		if ("1".equals(u.entityStatus) || "2".equals(u.entityStatus)) {
			return server.fail(req, "1", "实体认证已提交，请勿重复申请");
		}
		if (req.get("companyname").length() == 0 || req.get("address").length() == 0) {
			return server.fail(req, "2", "请填写店铺名称和地址");
		}
		if (!req.get("postcode").matches("\\d{6}")) {
			return server.fail(req, "3", "邮政编码不正确");
		}
		if (req.get("provinceid").length() == 0 || req.get("cityid").length() == 0 || req.get("districtid").length() == 0) {
			return server.fail(req, "4", "请选择店铺所在省市区");
		}
		if (circle == null || trade == null) {
			return server.fail(req, "5", "请选择商圈类型和商户类型");
		}
		try {
			Double.parseDouble(req.get("lon"));
			Double.parseDouble(req.get("lat"));
		} catch (NumberFormatException e) {
			return server.fail(req, "6", "未获取到店铺位置");
		}
		synchronized (store) {
			if (!store.images.containsKey(req.get("storespicid"))) {
				return server.fail(req, "7", "请上传店面照片");
			}
			Map<String, String> c = store.certification(u);
			String[] keys = { "provinceid", "cityid", "districtid", "address", "postcode", "companyname", "lon", "lat",
					"trade1", "storespicid", "groupPhoto" };
			for (int i = 0; i < keys.length; i++) {
				c.put(keys[i], req.get(keys[i]));
			}
			c.put("circletype1", req.get("circletypeone"));
			c.put("circletypeName", circle);
			c.put("tradetypeName", trade);
			u.entityStatus = "1";
		}
		return server.ok(req, AppServer.datas("status", "0", "desc", "实体信息提交成功，请等待审核"));
	}

	/** The banks a card can be bound with, as banklist entries. */
	static java.util.List<Map<String, String>> banks() {
		java.util.List<Map<String, String>> banks = new java.util.ArrayList<Map<String, String>>();
		for (int i = 0; i < BankCodes.BANKS.length; i++) {
			banks.add(AppServer.datas("bank_id", BankCodes.BANKS[i][0], "bank_name", BankCodes.BANKS[i][1],
					"banktype", BankCodes.BANKS[i][2], "pi_id", BankCodes.BANKS[i][2], "check_type", BankCodes.BANKS[i][3]));
		}
		return banks;
	}

	private static java.util.List<Map<String, String>> types(String[][] types, String idKey, String nameKey) {
		java.util.List<Map<String, String>> list = new java.util.ArrayList<Map<String, String>>();
		for (int i = 0; i < types.length; i++) {
			list.add(AppServer.datas(idKey, types[i][0], nameKey, types[i][1]));
		}
		return list;
	}

	private static String typeName(String[][] types, String id) {
		for (int i = 0; i < types.length; i++) {
			if (types[i][0].equals(id)) {
				return types[i][1];
			}
		}
		return null;
	}

	/** The DES/ECB text the app sends (Base64), or null when it doesn't decrypt. */
	static String decrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
			return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(text.replace("%2B", "+"))), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
