package cn.com.elneza.mobile.platform.engine.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.XMLFrameOrderActivity;
import cn.brivavex.e.store.activity.XMLFramePayActivity;
import cn.brivavex.e.store.activity.XMLFrameResultSuccessAcitivty;
import cn.brivavex.e.store.business.mobile.MobileTopupTest;
import standin.Store;

/** The xmlType package 1007: a game card ordered on its home page, paid on its pay page, its result and order pages. */
@RunWith(RobolectricTestRunner.class)
public class XmlTypePackageTest extends OrdersTabTestBase {

    @Before
    public void noPackages() {
        CellLayoutTest.removePackages();
    }

    @Test
    public void aGameCardIsOrderedPaidAndItsCardShown() throws Exception {
        Store.User u = server.store().findUser("13800138000");
        BigDecimal before = u.balance;
        final Activity result = buyCard();
        assertEquals(XMLFrameResultSuccessAcitivty.class, result.getClass());
        // The result screen is polled, up to runUntil's 30000 limit, until the card password label
        // 点卡密码： appears.
        runUntil(30000, new Condition() {
            public boolean met() {
                return CellLayoutTest.text(result, "点卡密码：") != null;
            }
        });
        assertNotNull(CellLayoutTest.text(result, "交易成功"));
        // The order MobileTopupTest.last gives for the user must carry player01 and 交易成功.
        Store.Order o = MobileTopupTest.last(u);
        assertEquals("player01", o.account);
        assertEquals("交易成功", o.statusName);
        // assertEquals uses BigDecimal.equals, which also compares scale: a balance of 100.00 must
        // become 70.60, and 70.6 would fail.
        assertEquals(before.subtract(new BigDecimal("29.40")), u.balance);
    }

    @Test
    public void thePaidCardOpensFromTheOrdersTabOnThePackagesOrderPage() throws Exception {
        buyCard();
        // the next session's menu lists the package's orders
        PageOrderFormView page = openOrdersTab();
        tapOrder(page, "游戏点卡30元");
        // menu is the static field shared with OrdersTabTestBase; the order page must have been
        // started from it.
        final Activity order = followStart(menu);
        assertEquals(XMLFrameOrderActivity.class, order.getClass());
        order.onWindowFocusChanged(true);
        runUntil(30000, new Condition() {
            public boolean met() {
                return CellLayoutTest.text(order, "游戏账号：player01") != null;
            }
        });
        assertNotNull(CellLayoutTest.text(order, "交易成功"));
    }

    @Test
    public void aWrongAccountIsRefusedBeforeAnyPayment() throws Exception {
        menu = signIn("13800138000", "a123456");
        Activity home = CellLayoutTest.open(menu, "1007");
        ((TextView) home.findViewById(4).findViewById(R.id.input)).setText("ab");
        home.findViewById(5).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                return "游戏账号应为4至20位字母或数字".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("游戏账号应为4至20位字母或数字", ShadowToast.getTextOfLatestToast());
        // No activity was started from the home page, so the pay page never opened and nothing was
        // paid.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** From the 1007 cell: account, order, pay page with the pay password; the result screen. */
    private static Activity buyCard() throws Exception {
        menu = signIn("13800138000", "a123456");
        Activity home = CellLayoutTest.open(menu, "1007");
        ((TextView) home.findViewById(4).findViewById(R.id.input)).setText("player01");
        home.findViewById(5).performClick();
        Activity pay = waitForStart(home);
        assertEquals(XMLFramePayActivity.class, pay.getClass());
        pay.onWindowFocusChanged(true);
        assertNotNull(CellLayoutTest.text(pay, "游戏账号：player01"));
        // MobileTopupTest.pay is given the pay page and 135790 as the pay password, and the
        // activity it returns is the one buyCard returns.
        Activity result = MobileTopupTest.pay(pay, "135790");
        result.onWindowFocusChanged(true);
        return result;
    }
}
