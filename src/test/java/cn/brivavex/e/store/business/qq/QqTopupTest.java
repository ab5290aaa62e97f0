package cn.brivavex.e.store.business.qq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.mobile.MobileTopupTest;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import standin.Store;
import standin.TopupCodes;

/** QQ coins from the 1003 cell: QQ number and count, the partner's order, pay panel, result. */
@RunWith(RobolectricTestRunner.class)
public class QqTopupTest extends AppTestBase {

    @Test
    public void buyQqCoins() throws Exception {
        signIn("13800138000", "a123456");
        installed();
        Intent cell = new Intent(RuntimeEnvironment.getApplication(), QCQProduct.class);
        cell.putExtra("appid", "1003");
        cell.putExtra("partner_id", "P1003");
        cell.putExtra("biz_id", "B1003");
        Activity coins = launch(QCQProduct.class, cell);
        ((TextView) coins.findViewById(R.id.qq_number_edit)).setText("10001");
        coins.findViewById(R.id.next).performClick();
        Activity confirm = MobileTopupTest.waitStart(coins);
        assertEquals(QQProductOrderOk.class, confirm.getClass());
        assertEquals("10001", ((TextView) confirm.findViewById(R.id.chargeaccount)).getText().toString());
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        Activity result = MobileTopupTest.pay(confirm, "135790");
        assertEquals(QQDealResultSuccess.class, result.getClass());
        final TextView state = (TextView) result.findViewById(R.id.order_state);
        runUntil(15000, new Condition() {
            public boolean met() {
                return "充值成功".equals(state.getText().toString());
            }
        });
        assertEquals("充值成功", state.getText().toString());
        // ten coins at one yuan
        assertEquals(before.subtract(new java.math.BigDecimal("10.00")), u.balance);
        assertEquals("1003", MobileTopupTest.last(u).channelid);
        assertEquals("10001", MobileTopupTest.last(u).account);
    }

    @Test
    public void buyAQqMembershipForMonths() throws Exception {
        signIn("13800138000", "a123456");
        installed();
        Intent cell = new Intent(RuntimeEnvironment.getApplication(), QQProductList.class);
        cell.putExtra("appid", "1003");
        launch(QQProductList.class, cell);
        // the list passes the chosen product on as QQProductList does
        Intent chosen = new Intent(RuntimeEnvironment.getApplication(), QQProductMonth.class);
        chosen.putExtra("QqBusinessBen", new QQProductList.QqBusinessBen("vip", "10", "QQ会员"));
        Activity months = launch(QQProductMonth.class, chosen);
        ((TextView) months.findViewById(R.id.qq_number_edit)).setText("10002");
        months.findViewById(R.id.next).performClick();
        Activity confirm = MobileTopupTest.waitStart(months);
        assertEquals(QQProductOrderOk.class, confirm.getClass());
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        Activity result = MobileTopupTest.pay(confirm, "135790");
        assertEquals(QQDealResultSuccess.class, result.getClass());
        Store.Order o = MobileTopupTest.last(u);
        assertEquals("10002", o.account);
        assertEquals(before.subtract(new java.math.BigDecimal(o.totalprice)), u.balance);
        assertEquals(true, o.productName.endsWith("个月QQ会员"));
    }

    @Test
    public void thePartnerRefusesAWrongQqNumber() throws Exception {
        signIn("13800138000", "a123456");
        installed();
        Intent cell = new Intent(RuntimeEnvironment.getApplication(), QCQProduct.class);
        cell.putExtra("appid", "1003");
        Activity coins = launch(QCQProduct.class, cell);
        Store.User u = server.store().findUser("13800138000");
        int orders = u.orders.size();
        ((TextView) coins.findViewById(R.id.qq_number_edit)).setText("123");
        coins.findViewById(R.id.next).performClick();
        runUntil(10000, new Condition() {
            public boolean met() {
                return "下单失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("下单失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, org.robolectric.Shadows.shadowOf(coins).getNextStartedActivity());
        assertEquals(orders, u.orders.size());
    }

    /** The QQ package as the grid installs it: its manifest names the screen and the QQ partner. */
    static void installed() throws Exception {
        File f = new File(FileSetting.getInstance().getManifest("1003"));
        f.getParentFile().mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><manifest><name>QQ</name><version>1.0</version>"
                + "<appType>nativeLocal</appType><partner_id>P1003</partner_id><biz_id>B1003</biz_id><locat_activity>"
                + QCQProduct.class.getName() + "</locat_activity><url>http://127.0.0.1:18686" + TopupCodes.QQ + "</url><merchantid>"
                + TopupCodes.QQ_MERCHANT + "</merchantid><key>" + TopupCodes.QQ_KEY + "</key></manifest>";
        FileOutputStream out = new FileOutputStream(f);
        out.write(xml.getBytes("UTF-8"));
        out.close();
    }
}
