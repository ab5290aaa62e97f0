/*
 * Answers the more tab's codes from Store: feedback and operation logs need a signed-in user, all
 * four log kinds are checked and appended with Store.record, and any other code gives null so that
 * another handler may answer it. ApkFiles serves store.apk only at the latest version's path, and
 * it reads only the start offset of a bytes Range.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/** The more tab's codes: feedback (100200/1) and the app's logs (090909/01-03); ApkFiles serves the released apk. */
class MoreCodes implements AppServer.Codes {

	static final int MAX_FEEDBACK = 200;

	@Override
	public String answer(AppServer server, String code, AppServer.Request req) {
		Store store = server.store();
		if ("100200/1".equals(code)) {
			String no = server.needUser(req);
			if (no != null) {
				return no;
			}
			String text = req.params.get("suggestionContent");
			if (text == null || text.length() == 0) {
				return server.fail(req, "1", "请输入反馈内容");
			}
			if (text.length() > MAX_FEEDBACK) {
				return server.fail(req, "2", "反馈内容不能超过" + MAX_FEEDBACK + "字");
			}
			store.record(store.feedbacks, req.session, "suggestionContent", text);
			return server.ok(req, AppServer.datas("status", "0", "desc", "提交成功，感谢您的反馈"));
		}
		if ("090909/01".equals(code)) {
			String no = server.needUser(req);
			if (no != null) {
				return no;
			}
			if (req.get("operator_type").length() == 0) {
				return server.refuse(req, "缺少操作类型");
			}
			store.record(store.operations, req.session, "operator_type", req.get("operator_type"));
			return server.ok(req, AppServer.datas("status", "0"));
		}
		if ("090909/02".equals(code)) {
			if (req.get("errlog").length() == 0) {
				return server.refuse(req, "缺少错误日志");
			}
			store.record(store.errorLogs, req.session, "errlog", req.get("errlog"), "uid", req.get("uid"),
					"apk_version", req.get("apk_version"), "os_version", req.get("os_version"));
			return server.ok(req, AppServer.datas("status", "0"));
		}
		if ("090909/03".equals(code)) {
			if (req.get("operatetype").length() == 0) {
				return server.refuse(req, "缺少行为类型");
			}
			store.record(store.behaviorLogs, req.session, "operatetype", req.get("operatetype"),
					"operatedesc", req.get("operatedesc"));
			return server.ok(req, AppServer.datas("status", "0"));
		}
		return null;
	}

	/** /apk/app-<version>.apk: the latest release, from the offset the Range header asks for. */
	static class ApkFiles implements HttpHandler {
		private final Store store;

		ApkFiles(Store store) {
			this.store = store;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			byte[] apk = store.apk;
			if (apk.length == 0 || !ex.getRequestURI().getPath().equals("/apk/app-" + store.latestVersion + ".apk")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			int from = 0;
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
				from = Math.min(start.length() == 0 ? 0 : Integer.parseInt(start.trim()), apk.length);
			}
			System.out.println("[standin] apk " + store.latestVersion + " from byte " + from);
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			if (from > 0) {
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
			}
			ex.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
			OutputStream os = ex.getResponseBody();
			os.write(apk, from, apk.length - from);
			os.close();
		}
	}
}
