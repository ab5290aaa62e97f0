/*
 * Resets the login password once Store.checkCode accepts the code for the user's phone, clearing
 * the error count, or sets a signed-in user's pay password only once; both are stored lowercased,
 * as sent.
 */
package standin;

/** Stand-in codes of the public package's sign-in pages: find password (999998/9) and the first pay password (999998/10). */
class SignInCodes implements AppServer.Codes {

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		if ("999998/9".equals(code)) {
			return resetPassword(server, req);
		}
		if ("999998/10".equals(code)) {
			return initPayPassword(server, req);
		}
		return null;
	}

	/** 999998/9: a new login password (MD5 in pwd) for the account, with the code sent to its safe phone. */
	private String resetPassword(AppServer server, AppServer.Request req) {
		Store.User u = server.store().findUser(req.get("username"));
		if (u == null) {
			return server.fail(req, "1", "账号不存在");
		}
		if (req.get("pwd").length() == 0) {
			return server.fail(req, "2", "请设置登录密码");
		}
		if (!server.store().checkCode(u.phone, req.get("verifycode"))) {
			return server.fail(req, "3", "验证码错误或已失效");
		}
		u.pwdMd5 = req.get("pwd").toLowerCase();
		u.pwdErrors = 0;
		return server.ok(req, AppServer.datas("status", "0", "desc", "登录密码已重置，请重新登录"));
	}

	/** 999998/10: the signed-in user's first pay password (MD5 in payPwd). */
	private String initPayPassword(AppServer server, AppServer.Request req) {
		String no = server.needUser(req);
		if (no != null) {
			return no;
		}
		Store.User u = req.session.user;
		if (u.payPwdInit) {
			return server.fail(req, "1", "支付密码已设置");
		}
		if (req.get("payPwd").length() == 0) {
			return server.fail(req, "2", "请设置支付密码");
		}
		u.payPwdMd5 = req.get("payPwd").toLowerCase();
		u.payPwdInit = true;
		u.pwdInitNeeded = false;
		return server.ok(req, AppServer.datas("status", "0", "desc", "支付密码设置成功"));
	}
}
