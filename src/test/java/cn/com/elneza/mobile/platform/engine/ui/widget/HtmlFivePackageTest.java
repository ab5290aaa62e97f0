/*
 * Plays the page's script for package 1008 by calling the EOPNative bridge object directly from
 * the test. The app's response is read from the web view's last loaded URL and from the activities
 * it starts. buyTicket chains the purchase: it asks the bridge for the order address and pulls the
 * address out of the javascript callback. It then posts the order form there over HTTP, hands the
 * returned pay URL back to the bridge, and pays on the pay screen. The menu field and the
 * orders-tab helpers come from OrdersTabTestBase, which the last test uses to find the paid order.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.WebViewFrameOrderDetailActivity;
import cn.brivavex.e.store.activity.WebViewFramePayActivity;
import cn.brivavex.e.store.activity.WebViewFrameSuccessActivity;
import cn.brivavex.e.store.activity.WebViewPanelActivity;
import cn.brivavex.e.store.business.mobile.MobileTopupTest;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewPlugins;
import standin.Store;

/**
 * The htmlFive package 1008 through the page's bridge (EOPNative), calling it as the page's script
 * does: the city panel, a ticket ordered at the agent's order address and paid, its order detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlFivePackageTest extends OrdersTabTestBase {

    @Before
    public void noPackages() {
        // Every test installs 1008 afresh through the grid.
        CellLayoutTest.removePackages();
    }

    @Test
    public void theCityPanelOpensAndHandsTheChoiceBackToThePage() throws Exception {
        menu = signIn("13800138000", "a123456");
        Activity home = CellLayoutTest.open(menu, "1008");
        // This asks for a web panel loading city.html from the package's layout folder, and names
        // onCity as the page function that receives the choice.
        bridge(home).callWin("webview", "city.html", "onCity");
        Activity panel = followStart(home);
        assertEquals(WebViewPanelActivity.class, panel.getClass());
        assertTrue(web(panel).getLastLoadedUrl().endsWith("/1008/layout/city.html"));
        bridge(panel).closePanel("广州");
        assertTrue(panel.isFinishing());
        // The panel's result code and intent are delivered to the home screen by hand, since the
        // test itself ends the panel.
        shadowOf(home).receiveResult(panel.getIntent(), shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        // the page's function called with the choice, escaped as a script string
        assertEquals("javascript:onCity('\\u5e7f\\u5dde');", web(home).getLastLoadedUrl());
    }

    @Test
    public void aTicketIsOrderedAtTheAgentsOrderAddressAndPaid() throws Exception {
        Store.User u = server.store().findUser("13800138000");
        // The earlier balance is kept so the charge can be checked as an exact difference.
        BigDecimal before = u.balance;
        Activity result = buyTicket();
        assertEquals(WebViewFrameSuccessActivity.class, result.getClass());
        assertTrue(web(result).getLastLoadedUrl().endsWith("/1008/html/result.html"));
        Store.Order o = MobileTopupTest.last(u);
        assertEquals("机票 北京-上海", o.productName);
        assertEquals("交易成功", o.statusName);
        // BigDecimal.equals also compares scale, so the new balance must equal the old one less
        // 180.00 with the same number of decimals.
        assertEquals(before.subtract(new BigDecimal("180.00")), u.balance);
    }

    @Test
    public void thePaidTicketOpensFromTheOrdersTabOnThePackagesOrderPage() throws Exception {
        // buyTicket leaves a paid order on the server; openOrdersTab then signs in again, and the
        // new session's menu lists that order.
        buyTicket();
        // the next session's menu lists the package's orders
        PageOrderFormView page = openOrdersTab();
        tapOrder(page, "机票 北京-上海");
        Activity detail = followStart(menu);
        assertEquals(WebViewFrameOrderDetailActivity.class, detail.getClass());
        assertTrue(web(detail).getLastLoadedUrl().endsWith("/1008/html/order.html"));
        // The detail screen receives the order as a JSON string extra. It carries the passenger
        // given in the form as account, plus the status name.
        JSONObject datas = new JSONObject(detail.getIntent().getStringExtra("datas"));
        assertEquals("张三", datas.getString("account"));
        assertEquals("交易成功", datas.getString("statusName"));
    }

    /** From the 1008 cell: the order address from the app, the page's order form posted to it, the pay panel. */
    private static Activity buyTicket() throws Exception {
        menu = signIn("13800138000", "a123456");
        final Activity home = CellLayoutTest.open(menu, "1008");
        // getEOPUrl answers by loading a javascript: call into the page, so the test waits until
        // that callback is the last loaded URL.
        bridge(home).getEOPUrl();
        runUntil(30000, new Condition() {
            public boolean met() {
                // String.valueOf turns a null URL into "null", so the check is safe to run before
                // anything has loaded.
                return String.valueOf(web(home).getLastLoadedUrl()).startsWith("javascript:eop.order.callbackEOP(");
            }
        });
        String call = web(home).getLastLoadedUrl();
        // The address is the text between the first and the last single quote of the callback; for
        // callbackEOP('A') it is A.
        String address = call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\''));
        JSONObject order = new JSONObject(post(address, "from=" + URLEncoder.encode("北京", "UTF-8") + "&to="
                + URLEncoder.encode("上海", "UTF-8") + "&passenger=" + URLEncoder.encode("张三", "UTF-8")));
        // A resultCode of "0" marks an accepted order. Its payurl is then handed to the bridge
        // just as the page would.
        assertEquals("0", order.getString("resultCode"));
        bridge(home).callPayFunction(order.getString("payurl"));
        Activity pay = followStart(home);
        assertEquals(WebViewFramePayActivity.class, pay.getClass());
        // The pay screen is completed with this code, and the screen that follows is returned for
        // the callers to check.
        return MobileTopupTest.pay(pay, "135790");
    }

    private static WebViewPlugins bridge(Activity a) {
        // This is the very object registered on the web view under EOPNative, so calls on it run
        // the app's own handlers.
        return (WebViewPlugins) web(a).getJavascriptInterface("EOPNative");
    }

    private static org.robolectric.shadows.ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webRootView));
    }

    /** The form post the page's script makes. */
    private static String post(String address, String form) throws Exception {
        // A plain urlencoded form post made by the test, in place of the request the page's script
        // would send.
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop reads until read returns -1 at the end of the stream. It would also stop on 0,
        // which read returns only for an empty buffer.
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        in.close();
        // The reply is decoded as UTF-8 into the JSON text that buyTicket parses.
        return body.toString("UTF-8");
    }
}
