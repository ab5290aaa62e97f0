/*
 * Tests QQ top-up through three entries. The first is the coin screen reached from the orders
 * tab's seeded QQ coin order and 再次购买. The second is the product list of cell 1003, and the third
 * is the QQBusiness shortcut intent into MainMenuActivity. The test extends OrdersTabTestBase for
 * openOrdersTab, tapOrder and its menu field. choose opens a product's months screen, and ordered
 * picks three months and a QQ number. Each test checks the store's balance and newest order.
 */
package cn.brivavex.e.store.business.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.mobile.MobileTopupTest;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayoutTest;
import cn.com.elneza.mobile.platform.engine.ui.widget.OrdersTabTestBase;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageOrderFormView;
import standin.Store;

/**
 * QQ top-up: monthly services from the 1003 cell or the QQ shortcut through the product list; coins on the coin
 * screen that 再次购买 of a QQ coin order opens; the partner's order, pay panel, result.
 */
@RunWith(RobolectricTestRunner.class)
public class QqTopupTest extends OrdersTabTestBase {

    /** A fresh install: the QQ packages not left by an earlier test. */
    @Before
    public void noQqPackage() {
        CellLayoutTest.removePackages();
    }

    @Test
    public void buyQqCoins() throws Exception {
        Activity coins = coinScreen();
        // the order's QQ number and ten coins again
        assertEquals("12345678", ((TextView) coins.findViewById(R.id.qq_number_edit)).getText().toString());
        assertEquals("单价：1元/个", ((TextView) coins.findViewById(R.id.price_num)).getText().toString());
        ((TextView) coins.findViewById(R.id.qq_number_edit)).setText("10001");
        // tapped before the order address the screen asked for on opening came back
        coins.findViewById(R.id.next).performClick();
        Activity confirm = waitForStart(coins);
        assertEquals(QQProductOrderOk.class, confirm.getClass());
        assertEquals("10001", ((TextView) confirm.findViewById(R.id.chargeaccount)).getText().toString());
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        Activity result = MobileTopupTest.pay(confirm, "135790");
        assertEquals(QQDealResultSuccess.class, result.getClass());
        final TextView state = (TextView) result.findViewById(R.id.order_state);
        runUntil(30000, new Condition() {
            public boolean met() {
                return "充值成功".equals(state.getText().toString());
            }
        });
        assertEquals("充值成功", state.getText().toString());
        // ten coins at one yuan
        assertEquals(before.subtract(new java.math.BigDecimal("10.00")), u.balance);
        // Coin orders carry channel 1002, the package the coin screen uses.
        assertEquals("1002", MobileTopupTest.last(u).channelid);
        assertEquals("10个Q币", MobileTopupTest.last(u).productName);
        assertEquals("10001", MobileTopupTest.last(u).account);
        // one order: no second confirm screen when the second order address comes back
        assertNull(followStart(coins));
    }

    @Test
    public void aMonthlyServiceFromTheQqCell() throws Exception {
        Activity list = CellLayoutTest.open(signIn("13800138000", "a123456"), "1003");
        assertEquals(QQProductList.class, list.getClass());
        Activity months = choose(list, "黄钻");
        assertEquals("单价：10元/月", ((TextView) months.findViewById(R.id.price_num)).getText().toString());
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        // ordered picks three months, so 3 × 10 yuan per month gives the 30.00 debit checked
        // below.
        Activity result = MobileTopupTest.pay(ordered(months, "10002"), "135790");
        assertEquals(QQDealResultSuccess.class, result.getClass());
        final TextView state = (TextView) result.findViewById(R.id.order_state);
        runUntil(30000, new Condition() {
            public boolean met() {
                return "充值成功".equals(state.getText().toString());
            }
        });
        assertEquals("充值成功", state.getText().toString());
        Store.Order o = MobileTopupTest.last(u);
        assertEquals("3个月黄钻", o.productName);
        assertEquals("10002", o.account);
        assertEquals(before.subtract(new java.math.BigDecimal("30.00")), u.balance);
    }

    @Test
    public void theQqShortcutOpensTheListAndABalanceTooLowFailsTheDeal() throws Exception {
        // download installs the 1003 package without opening its cell, so the shortcut has a
        // product list to show.
        CellLayoutTest.download(signIn("13800138000", "a123456"), "1003");
        // the QQ entry of the app's notification
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), cn.brivavex.e.store.activity.MainMenuActivity.class);
        shortcut.setAction("QQbusiness");
        shortcut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The menu hands the QQbusiness action on to the product list, so the list is the activity
        // the menu starts.
        Activity list = waitForStart(launch(cn.brivavex.e.store.activity.MainMenuActivity.class, shortcut));
        assertEquals(QQProductList.class, list.getClass());
        Activity confirm = ordered(choose(list, "超级会员"), "10003");
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        // 50.00 is below the 60.00 total; the finally block restores the balance even if pay
        // throws.
        u.balance = new java.math.BigDecimal("50.00");
        Activity fail;
        try {
            fail = MobileTopupTest.pay(confirm, "135790");
            assertEquals("50.00", u.balance.toPlainString());
        } finally {
            u.balance = before;
        }
        assertEquals(QQDealResultFail.class, fail.getClass());
        assertEquals(android.view.View.VISIBLE, fail.findViewById(R.id.pay_no_money_ll).getVisibility());
        // three months at 20 yuan
        assertEquals("60.00", MobileTopupTest.last(u).totalprice);
        assertEquals("未支付", MobileTopupTest.last(u).statusName);
    }

    @Test
    public void thePartnerRefusesAWrongQqNumber() throws Exception {
        Activity coins = coinScreen();
        Store.User u = server.store().findUser("13800138000");
        // The order count is kept so the test can show that a refused number creates no order.
        int orders = u.orders.size();
        ((TextView) coins.findViewById(R.id.qq_number_edit)).setText("123");
        coins.findViewById(R.id.next).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                return "下单失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("下单失败", ShadowToast.getTextOfLatestToast());
        // No confirm screen may start after a refused order.
        assertEquals(null, org.robolectric.Shadows.shadowOf(coins).getNextStartedActivity());
        assertEquals(orders, u.orders.size());
    }

    /**
     * The coin screen as the app opens it: 订单, the seeded QQ coin order (whose detail and coin screen use the partner
     * of the 1002 package the app brings with it) and 再次购买; ready once its order address is in.
     */
    private static Activity coinScreen() throws Exception {
        // The seeded 10个Q币 order is tapped on the orders tab, and its detail screen is started
        // from the inherited menu.
        PageOrderFormView page = openOrdersTab();
        tapOrder(page, "10个Q币");
        final Activity detail = followStart(menu);
        assertEquals(QqOrderInfo.class, detail.getClass());
        // the partner's answer tells the order's product, which 再次购买 opens
        runUntil(30000, new Condition() {
            public boolean met() {
                // 再次购买 needs the product that the partner's answer brings, so the test waits for
                // 支付成功 before clicking it.
                return "支付成功".equals(((TextView) detail.findViewById(R.id.qq_deal_result)).getText().toString());
            }
        });
        detail.findViewById(R.id.qq_order_info_buy_agin_button).performClick();
        Activity coins = followStart(detail);
        assertEquals(QCQProduct.class, coins.getClass());
        return coins;
    }

    /** Taps the product of the given name in the list, and starts the months screen it opens. */
    private static Activity choose(Activity list, String name) throws Exception {
        // The list is used only after its order address is in, as on the cell screens.
        MobileTopupTest.loaded(list);
        ListView products = (ListView) list.findViewById(R.id.qq_type_list);
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            // Rows are built by the adapter with no recycled view, so every product's name can be
            // read whether or not it is on screen.
            View row = products.getAdapter().getView(i, null, products);
            if (name.equals(((TextView) row.findViewById(R.id.qq_name)).getText().toString())) {
                // The click passes the built row, its position i and i as the id.
                products.performItemClick(row, i, i);
                Activity months = followStart(list);
                assertEquals(QQProductMonth.class, months.getClass());
                return months;
            }
        }
        // No matching name fails the test instead of returning null.
        throw new AssertionError("no product " + name);
    }

    /** Picks three months, types the QQ number and orders; returns the confirm screen. */
    private static Activity ordered(Activity months, String qq) throws Exception {
        // item3 is the three-month choice; both 3个月黄钻 and 60.00 at 20 yuan per month depend on it.
        months.findViewById(R.id.item3).performClick();
        ((TextView) months.findViewById(R.id.qq_number_edit)).setText(qq);
        months.findViewById(R.id.next).performClick();
        Activity confirm = waitForStart(months);
        assertEquals(QQProductOrderOk.class, confirm.getClass());
        assertEquals(qq, ((TextView) confirm.findViewById(R.id.chargeaccount)).getText().toString());
        return confirm;
    }
}
