package standin;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** In-memory state of the server stand-in: users, sessions, issued SMS codes, apps, notes, orders. */
public class Store {

	public static final int MAX_PWD_ERRORS = 5;
	public static final long CODE_LIFE = 5 * 60 * 1000L;

	public static class Employee {
		public String name;
		public String pwdMd5;
		public String phone;
	}

	public static class User {
		public String loginName;
		public String pwdMd5;
		public String payPwdMd5;
		public String phone;
		public String name = "";
		public String nickname = "";
		public String companyName = "";
		public String rank = "1";
		public String provinceId = "";
		public String cityId = "";
		public String provinceName = "";
		public String address = "";
		public String purseId;
		public String uid;
		public BigDecimal balance = new BigDecimal("0.00");
		public boolean active = true;
		public boolean frozen;
		public int pwdErrors;
		public boolean proSigned = true;
		public boolean pwdInitNeeded;
		public boolean payPwdInit = true;
		public boolean autoPay;
		public String singleLimit = "200";
		public String highestLimit = "2000";
		public String realNameStatus = "0";
		public String entityStatus = "0";
		public String lastLoginTime = "";
		public String lastLoginDevice = "";
		public Set<String> devices = new HashSet<String>();
		public Map<String, Employee> employees = new LinkedHashMap<String, Employee>();
		public List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
		public List<Note> messages = new ArrayList<Note>();
		public Set<String> readNotes = new HashSet<String>();
		public List<Order> orders = new ArrayList<Order>();
	}

	public static class Session {
		public String id;
		public User user;
		public Employee employee;
		public boolean kicked;
		public long phoneVerifiedAt;
		public long lastActive;
	}

	public static class App {
		public String appid;
		public String name;
		public String version = "1.0";
		public String sort;
		public String status = "0";
		public String newcreate = "1";
		public String sugest = "1";
		public String sellwell = "1";
	}

	public static class Note {
		public String id;
		public String title;
		public String document;
		public String date;
	}

	public static class Order {
		public String orderNo;
		public String productName;
		public String account;
		public String channelid;
		public String totalprice;
		public String goodsprice;
		public String status;
		public String statusName;
		public String orderTime;
		public String extend1 = "";
		public String ordercouponprice = "0";
		/** The partner's order id (a QQ order's jxorderid), for partners' orders only. */
		public String loadorderid;
	}

	private static class SmsCode {
		String code;
		String type;
		long expires;
	}

	public String latestVersion = "1.0";
	public String minVersion = "1.0";
	public String releaseNotes = "";
	public long apkLength;
	public List<App> apps = new ArrayList<App>();
	public List<Note> announcements = new ArrayList<Note>();
	public List<Map<String, String>> banners = new ArrayList<Map<String, String>>();

	private List<User> users = new ArrayList<User>();
	private Map<String, Session> sessions = new HashMap<String, Session>();
	private Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
	private Random random = new Random();
	private int nextId = 1;

	public Store() {
		// Seeded agent: login 13800138000, password "a123456", pay password "135790", balance 500.00;
		// its employee "0001" logs in with password "b123456" (SMS codes go to 13900139000).
		User u = addUser("13800138000", md5("a123456"));
		u.payPwdMd5 = md5("135790");
		u.balance = new BigDecimal("500.00");
		u.name = "张三";
		u.nickname = "张三";
		u.companyName = "演示便利店";
		u.provinceId = "11";
		u.cityId = "1101";
		u.provinceName = "北京";
		u.address = "北京市东城区示例路1号";
		Employee e = new Employee();
		e.name = "0001";
		e.pwdMd5 = md5("b123456");
		e.phone = "13900139000";
		u.employees.put(e.name, e);

		String[][] apps = { { "1001", "话费充值" }, { "1003", "QQ充值" }, { "1004", "固话充值" },
				{ "1006", "话费充值卡" }, { "1007", "游戏点卡" }, { "1008", "机票销售" }, { "1010", "运营商套餐" },
				{ "1011", "水费" }, { "1100", "公司主页" }, { "1105", "电票宝" }, { "1200", "收银台" },
				{ "1109", "笼屉" } };
		for (int i = 0; i < apps.length; i++) {
			App a = new App();
			a.appid = apps[i][0];
			a.name = apps[i][1];
			a.sort = String.valueOf(10 * (apps.length - i));
			this.apps.add(a);
		}

		Note n = new Note();
		n.id = "A1";
		n.title = "欢迎使用";
		n.document = "欢迎使用掌铺，祝您生意兴隆。";
		n.date = now();
		announcements.add(n);
	}

	public synchronized User addUser(String loginName, String pwdMd5) {
		User u = new User();
		u.loginName = loginName;
		u.phone = loginName;
		u.pwdMd5 = pwdMd5;
		int id = nextId++;
		u.uid = String.valueOf(10000 + id);
		u.purseId = "P" + (800000 + id);
		users.add(u);
		return u;
	}

	/** Finds a user by login name or by safe phone. */
	public synchronized User findUser(String nameOrPhone) {
		if (nameOrPhone == null || nameOrPhone.length() == 0) {
			return null;
		}
		for (User u : users) {
			if (nameOrPhone.equals(u.loginName) || nameOrPhone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	/** Opens a session; an earlier session of the same account is marked as replaced. */
	public synchronized Session newSession(User user, Employee employee) {
		if (user != null) {
			for (Session s : sessions.values()) {
				if (s.user == user && s.employee == employee) {
					s.kicked = true;
				}
			}
		}
		Session s = new Session();
		s.id = hex(16).toUpperCase();
		s.user = user;
		s.employee = employee;
		s.lastActive = System.currentTimeMillis();
		sessions.put(s.id, s);
		return s;
	}

	public synchronized Session session(String id) {
		return id == null ? null : sessions.get(id);
	}

	public synchronized void dropSession(String id) {
		sessions.remove(id);
	}

	/** Issues a 6-digit code to the phone and prints it, as the SMS gateway would deliver it. */
	public synchronized String issueCode(String phone, String type) {
		SmsCode c = new SmsCode();
		c.code = String.valueOf(100000 + random.nextInt(900000));
		c.type = type;
		c.expires = System.currentTimeMillis() + CODE_LIFE;
		codes.put(phone, c);
		System.out.println("[standin] SMS code " + c.code + " to " + phone + " (sendMessageType " + type + ")");
		return c.code;
	}

	/** The code last issued to the phone and still valid, or null; lets a tester read the SMS. */
	public synchronized String issuedCode(String phone) {
		SmsCode c = codes.get(phone);
		return c == null || c.expires < System.currentTimeMillis() ? null : c.code;
	}

	/** True when the code matches the valid code issued to the phone; a match uses it up. */
	public synchronized boolean checkCode(String phone, String code) {
		String valid = issuedCode(phone);
		if (valid != null && valid.equals(code)) {
			codes.remove(phone);
			return true;
		}
		return false;
	}

	public synchronized int unreadNotes(User u, List<Note> notes) {
		int n = 0;
		for (Note note : notes) {
			if (!u.readNotes.contains(note.id)) {
				n++;
			}
		}
		return n;
	}

	public synchronized List<Order> orders(User u, String channelId, String status, String before, String number) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : u.orders) {
			if (channelId.length() > 0 && !"0".equals(channelId) && !"-1".equals(channelId) && !channelId.equals(o.channelid)) {
				continue;
			}
			if (status.length() > 0 && !"0".equals(status) && !status.equals(o.status)) {
				continue;
			}
			if (before.length() > 0 && o.orderTime.compareTo(before) >= 0) {
				continue;
			}
			if (number.length() > 0 && !number.equals(o.account) && !number.equals(o.orderNo)) {
				continue;
			}
			list.add(o);
		}
		// newest first, as the list pages backwards by orderTime
		Collections.sort(list, new Comparator<Order>() {
			@Override
			public int compare(Order a, Order b) {
				return b.orderTime.compareTo(a.orderTime);
			}
		});
		return list;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Lower-case hex MD5 of the UTF-8 text, the form the app sends passwords in. */
	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < d.length; i++) {
				sb.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(Integer.toHexString(random.nextInt(256) | 0x100).substring(1));
		}
		return sb.toString();
	}

	/** The listed app with this id, or null. */
	public synchronized App app(String appid) {
		for (App a : apps) {
			if (a.appid.equals(appid)) {
				return a;
			}
		}
		return null;
	}

	/** The user whose purse (the app's "aid") this is, or null. */
	public synchronized User findByPurse(String purseId) {
		for (User u : users) {
			if (u.purseId.equals(purseId)) {
				return u;
			}
		}
		return null;
	}

	/** Each user's real-name and entity application, under the names the app reads (BankBindInfo). */
	public Map<User, Map<String, String>> certifications = new HashMap<User, Map<String, String>>();

	/** Pictures sent to the image service, by image id. */
	public Map<String, byte[]> images = new HashMap<String, byte[]>();

	public synchronized Map<String, String> certification(User u) {
		Map<String, String> c = certifications.get(u);
		if (c == null) {
			c = new LinkedHashMap<String, String>();
			certifications.put(u, c);
		}
		return c;
	}

	public synchronized String addImage(byte[] data) {
		String id = "IMG" + (nextId++);
		images.put(id, data);
		return id;
	}

	// ---- more tab: feedback, the app's logs, the released apk ----

	/** One entry the app sent: the login name of its session ("" without one), when, and its fields. */
	public static class Record {
		public String user;
		public String time;
		public Map<String, String> fields = new LinkedHashMap<String, String>();
	}

	public List<Record> feedbacks = new ArrayList<Record>();
	public List<Record> errorLogs = new ArrayList<Record>();
	public List<Record> operations = new ArrayList<Record>();
	public List<Record> behaviorLogs = new ArrayList<Record>();
	public byte[] apk = new byte[0];

	/** Publishes a release: later update checks offer it, and its bytes are served for download. */
	public synchronized void release(String version, byte[] bytes, String notes) {
		latestVersion = version;
		apk = bytes;
		apkLength = bytes.length;
		releaseNotes = notes;
	}

	synchronized Record record(List<Record> into, Session session, String... pairs) {
		Record r = new Record();
		r.user = session == null || session.user == null ? "" : session.user.loginName;
		r.time = now();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			r.fields.put(pairs[i], pairs[i + 1]);
		}
		into.add(r);
		return r;
	}

	/** A coupon of a user: status 0 usable, 1 frozen, 2 used, 3 expired. */
	public static class Coupon {
		public String couponwinid;
		public String couponname;
		public String couponno;
		public String minorderprice;
		public String faceprice;
		public String usevalidbegintime;
		public String usevalidendtime;
		public String aspserviceid = "";
		public String platform = "mobile";
		public String status = "0";
		public String puid;
		public String ordertime = "";
		public transient String owner;
	}

	/** Coupons; the seeded agent holds a 5 yuan one for orders of 30 and more, and an expired one. */
	public List<Coupon> coupons = seedCoupons();

	private static List<Coupon> seedCoupons() {
		List<Coupon> list = new ArrayList<Coupon>();
		long day = 24 * 60 * 60 * 1000L;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[][] seeds = { { "C0001", "满30减5元", "30", "5", "30" }, { "C0002", "满100减10元", "100", "10", "-1" } };
		for (int i = 0; i < seeds.length; i++) {
			Coupon c = new Coupon();
			c.couponno = seeds[i][0];
			c.couponwinid = "W" + seeds[i][0].substring(1);
			c.puid = "PU" + seeds[i][0].substring(1);
			c.couponname = seeds[i][1];
			c.minorderprice = seeds[i][2];
			c.faceprice = seeds[i][3];
			c.usevalidbegintime = f.format(new Date(System.currentTimeMillis() - 30 * day));
			c.usevalidendtime = f.format(new Date(System.currentTimeMillis() + Integer.parseInt(seeds[i][4]) * day));
			c.owner = "13800138000";
			list.add(c);
		}
		return list;
	}
	// ---- wallet and account: the wallet's ledger, quick-pay recharges, remittances ----

	/** One move of a wallet's balance, as the change list shows it; tradeType 0 in, 1 out. */
	public static class Trade {
		public String appSno;
		public String tradeTime;
		public String trSubcode = "";
		public String tradeMsg;
		public String tradeType;
		public String tradeAmount;
		public String sumBalance;
	}

	/** A quick-pay recharge order (pay record type 215); status 1 waiting, 2 paid, 3 failed. */
	public static class Recharge {
		public String tradeNo;
		public String loginName;
		public String amount;
		public String fee;
		public String bankCode;
		public String cardNo = "";
		public String createTime;
		public String status = "1";
	}

	/** A bank remittance announced by the agent (pay record list1, type 206); status 1 waiting for the money. */
	public static class Remit {
		public String id;
		public String loginName;
		public String bankId;
		public String payeeBank;
		public String payeeNumber;
		public String payee;
		public String applyAmount;
		public String realAmount;
		public String createTime;
		public String status = "1";
	}

	public Map<String, List<Trade>> trades = new HashMap<String, List<Trade>>();
	public Map<String, Recharge> recharges = new LinkedHashMap<String, Recharge>();
	public List<Remit> remits = new ArrayList<Remit>();
	public BigDecimal rechargeLimit = new BigDecimal("5000");

	public synchronized List<Trade> trades(User u) {
		List<Trade> list = trades.get(u.loginName);
		if (list == null) {
			list = new ArrayList<Trade>();
			trades.put(u.loginName, list);
		}
		return list;
	}

	/** Adds amount (negative takes it out) to the balance and books it; false when the balance can't cover it. */
	public synchronized boolean move(User u, BigDecimal amount, String msg, String subcode) {
		BigDecimal after = u.balance.add(amount);
		if (after.signum() < 0) {
			return false;
		}
		u.balance = after.setScale(2, BigDecimal.ROUND_HALF_UP);
		Trade t = new Trade();
		t.appSno = "T" + hex(6).toUpperCase();
		t.tradeTime = now();
		t.trSubcode = subcode;
		t.tradeMsg = msg;
		t.tradeType = amount.signum() < 0 ? "1" : "0";
		t.tradeAmount = amount.abs().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		t.sumBalance = u.balance.toPlainString();
		trades(u).add(t);
		return true;
	}

	public synchronized String newTradeNo() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (100000 + random.nextInt(900000));
	}

	// ---- ePOS card reader (301001) ----

	/** One agent's ePOS: the reader order, the shop application, keys, trades, settlements, withdrawals. */
	public static class Epos {
		/** posstatus: 10 none, 12 ordered, 13 shipped, 14 activated, 15 trading. */
		public String status = "10";
		public Map<String, String> order = new LinkedHashMap<String, String>();
		public Map<String, String> shop = new LinkedHashMap<String, String>();
		public Map<String, String> card = new LinkedHashMap<String, String>();
		public BigDecimal balance = new BigDecimal("0.00");
		public String pinKey = "", macKey = "", desKey = "";
		public boolean autoCashout;
		public String setAmount = "1000";
		public List<Map<String, String>> trades = new ArrayList<Map<String, String>>();
		public List<Map<String, String>> settlements = new ArrayList<Map<String, String>>();
		public List<Map<String, String>> withdrawals = new ArrayList<Map<String, String>>();
		public Set<String> readNotices = new HashSet<String>();
	}

	public List<Note> eposNotices = new ArrayList<Note>();
	private Map<User, Epos> eposes = new HashMap<User, Epos>();

	/**
	 * The agent's ePOS. The seeded agent bought a reader in the web shop: it was shipped (13) with the
	 * PSAM 8800010000012345, and a settlement card is bound.
	 */
	public synchronized Epos epos(User u) {
		Epos e = eposes.get(u);
		if (e == null) {
			e = new Epos();
			eposes.put(u, e);
			if ("13800138000".equals(u.loginName)) {
				e.status = "13";
				String[] o = { "pos_order_id", "PO" + u.uid, "order_status", "13", "order_time", now(),
						"machine_code", "10" + u.uid + "01", "pos_sn", "8800010000012345", "send_goods_time", now(),
						"from_type", "1", "consignee_name", u.name, "consignee_addr", u.address, "post_code", "100010",
						"telephone", u.phone, "agent_acc_id", u.uid, "customer_no", "8981100" + u.uid + "0001",
						"customer_status", "0", "agent_name", u.name, "shop_name", u.companyName, "shop_addr", u.address,
						"province_id", u.provinceId, "city_id", u.cityId, "express_number", "SF1000" + u.uid,
						"logistics_company", "顺丰速运", "blue_tooth_mac", "", "merchant_name", u.companyName,
						"machine_type", "M35" };
				for (int i = 0; i < o.length; i += 2) {
					e.order.put(o[i], o[i + 1]);
				}
				String[] c = { "card_no", "6222020200112345678", "card_type", "0", "bank_name", "工商银行",
						"person_name", u.name, "status", "1", "cardstatus", "0", "bank_id", "102", "bind_time", now(),
						"from_type", "4" };
				for (int i = 0; i < c.length; i += 2) {
					e.card.put(c[i], c[i + 1]);
				}
			}
		}
		return e;
	}

	/** Forgets the agent's ePOS, which starts again as first seeded. */
	public synchronized void dropEpos(User u) {
		eposes.remove(u);
	}

	// ---- cashier (301002) ----

	/** The agents whose cashier (scan-code takings) is open. */
	public Set<User> cashiers = new HashSet<User>();

	/** The user of an account id (the uid the app sends as agent_acc_id), or null. */
	public synchronized User findByUid(String uid) {
		for (User u : users) {
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	// ---- WeChat recharges (020901) ----

	/** WeChat wallet recharges by order id (status 1 waiting, 2 paid, 3 failed), made by WeChat's pay outside the app. */
	public Map<String, Recharge> wxRecharges = new LinkedHashMap<String, Recharge>();

	// ---- bank buckle (000001/05-06) ----

	/** An agent's agreement letting the wallet take money from a bank card, as applied for through 060100/01 and 04. */
	public static class Buckle {
		public String acct;
		public String bankName;
		public String holder;
		public String accountSer;
		public boolean signed;
	}

	/** Bank buckle agreements by login name. */
	public Map<String, Buckle> buckles = new HashMap<String, Buckle>();

	/** One agent's cashier: the balance its paid scan-code trades brought in, the settlement card, and its records. */
	public static class Cashier {
		/** The fee rate of WeChat takings (sp_id 1). */
		public BigDecimal rate = new BigDecimal("0.0038");
		public BigDecimal balance = new BigDecimal("0.00");
		public Map<String, String> card = new LinkedHashMap<String, String>();
		public boolean autoCashout;
		public String setAmount = "1000";
		public List<Map<String, String>> trades = new ArrayList<Map<String, String>>();
		public List<Map<String, String>> settlements = new ArrayList<Map<String, String>>();
		public List<Map<String, String>> withdrawals = new ArrayList<Map<String, String>>();
	}

	private Map<User, Cashier> cashierStates = new HashMap<User, Cashier>();

	public synchronized Cashier cashier(User u) {
		Cashier c = cashierStates.get(u);
		if (c == null) {
			c = new Cashier();
			cashierStates.put(u, c);
		}
		return c;
	}

	/**
	 * A scan-code trade of amount yuan through the channel spid (1 WeChat), made when the cashier asks for
	 * a code or reads the payer's; it waits for payment (status 3). Returns it; its external_id names it.
	 */
	public synchronized Map<String, String> addCashierTrade(User u, BigDecimal amount, String spid) {
		Cashier c = cashier(u);
		BigDecimal fee = amount.multiply(c.rate).setScale(2, BigDecimal.ROUND_HALF_UP);
		Map<String, String> t = new LinkedHashMap<String, String>();
		t.put("external_id", "W" + newTradeNo());
		t.put("trade_time", now());
		t.put("create_time", t.get("trade_time"));
		t.put("trade_amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		t.put("order_amount", t.get("trade_amount"));
		t.put("customer_fee", fee.toPlainString());
		t.put("customer_rate", c.rate.toPlainString());
		t.put("trade_type", spid);
		t.put("trade_type_name", "1".equals(spid) ? "微信收款" : "扫码收款");
		t.put("trade_direction", "0");
		t.put("status", "3");
		c.trades.add(t);
		return t;
	}

	/** The agent's trade of this external_id, or null. */
	public synchronized Map<String, String> cashierTrade(User u, String externalId) {
		for (Map<String, String> t : cashier(u).trades) {
			if (t.get("external_id").equals(externalId)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The payer paid the waiting trade: it succeeds (status 5), its amount less the fee is settled to the
	 * cashier balance at once. False when there's no such trade waiting.
	 */
	public synchronized boolean payCashierTrade(User u, String externalId) {
		Map<String, String> t = cashierTrade(u, externalId);
		if (t == null || !"3".equals(t.get("status"))) {
			return false;
		}
		Cashier c = cashier(u);
		t.put("status", "5");
		t.put("trade_time", now());
		BigDecimal net = new BigDecimal(t.get("trade_amount")).subtract(new BigDecimal(t.get("customer_fee")));
		c.balance = c.balance.add(net);
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("external_id", externalId);
		s.put("trade_time", t.get("trade_time"));
		s.put("trade_amount", net.toPlainString());
		s.put("order_amount", t.get("trade_amount"));
		s.put("order_fee", t.get("customer_fee"));
		s.put("trans_time", t.get("trade_time"));
		s.put("settle_time", now());
		s.put("card_no", "");
		s.put("status", "SETTLED");
		c.settlements.add(s);
		pushTrade(u, t, "微信收款" + t.get("trade_amount") + "元，交易成功");
		return true;
	}

	/** Closes a trade still waiting for payment (status 12); false when there's no such trade waiting. */
	public synchronized boolean closeCashierTrade(User u, String externalId) {
		Map<String, String> t = cashierTrade(u, externalId);
		if (t == null || !"3".equals(t.get("status"))) {
			return false;
		}
		// not pushed: the scan screens take a push as the result of a payment
		t.put("status", "12");
		return true;
	}

	/** Tells the agent's devices (JPush alias: the login name) of a payment, as the extras the app reads. */
	public void pushTrade(User u, Map<String, String> t, String message) {
		push(u.loginName, "收款台", message, AppServer.GSON.toJson(AppServer.datas("trade_order_id", t.get("external_id"),
				"status", t.get("status"), "order_amount", t.get("order_amount"), "desc", message)));
	}

	// ---- push (PushService: the devices the JPush stand-in registers, and their undelivered messages) ----

	/** A device as its push SDK registered it: alias, tags, and the custom messages waiting for it. */
	public static class Device {
		public String alias = "";
		public Set<String> tags = new HashSet<String>();
		public List<Map<String, String>> inbox = new ArrayList<Map<String, String>>();
	}

	/** Devices by registration id. */
	public Map<String, Device> devices = new HashMap<String, Device>();

	/** A custom message to each device whose alias is audience or that has it among its tags. */
	public synchronized void push(String audience, String title, String message, String extras) {
		for (Device d : devices.values()) {
			if (d.alias.equals(audience) || d.tags.contains(audience)) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("title", title);
				m.put("message", message);
				m.put("extras", extras);
				d.inbox.add(m);
			}
		}
	}
}
