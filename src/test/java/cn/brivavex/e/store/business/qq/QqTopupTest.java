package cn.brivavex.e.store.business.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.mobile.MobileTopupTest;
import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayout;
import standin.Store;

/** QQ top-up: monthly services from the 1003 cell or the QQ shortcut through the product list; coins on the coin screen; the partner's order, pay panel, result. */
@RunWith(RobolectricTestRunner.class)
public class QqTopupTest extends AppTestBase {

    /** A fresh install: the QQ package not left by an earlier test. */
    @Before
    public void noQqPackage() {
        AppsManager.getInstance().removeApp("1003");
    }

    @Test
    public void buyQqCoins() throws Exception {
        signIn("13800138000", "a123456");
        installed();
        // the coin screen with the QQ package's partner
        Intent screen = new Intent(RuntimeEnvironment.getApplication(), QCQProduct.class);
        screen.putExtra("appid", "1003");
        screen.putExtra("partner_id", "P1003");
        screen.putExtra("biz_id", "B1003");
        Activity coins = loaded(launch(QCQProduct.class, screen));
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
    public void aMonthlyServiceFromTheQqCell() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        download(menu);
        tap(cell(menu));
        Activity list = followStart(menu);
        assertEquals(QQProductList.class, list.getClass());
        Activity months = choose(list, "黄钻");
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        Activity result = MobileTopupTest.pay(ordered(months, "10002"), "135790");
        assertEquals(QQDealResultSuccess.class, result.getClass());
        final TextView state = (TextView) result.findViewById(R.id.order_state);
        runUntil(15000, new Condition() {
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
        download(signIn("13800138000", "a123456"));
        // the QQ entry of the app's notification
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), cn.brivavex.e.store.activity.MainMenuActivity.class);
        shortcut.setAction("QQbusiness");
        shortcut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity list = waitForStart(launch(cn.brivavex.e.store.activity.MainMenuActivity.class, shortcut));
        assertEquals(QQProductList.class, list.getClass());
        Activity confirm = ordered(choose(list, "超级会员"), "10003");
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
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

    /** The QQ package's manifest where the grid installs it (the coin screen reads the QQ partner from it). */
    static void installed() throws Exception {
        File f = new File(FileSetting.getInstance().getManifest("1003"));
        f.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("src/main/packages/1003/manifest.xml").toPath(), f.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Waits for the order address that the coin screen asks for when it opens, as a user waits for the page. */
    private static Activity loaded(final Activity coins) throws Exception {
        runUntil(10000, new Condition() {
            public boolean met() {
                return ((cn.brivavex.e.store.activity.BaseApplication) coins.getApplication()).getOrderUrl("1003") != null;
            }
        });
        return coins;
    }

    /** Taps the product of the given name in the list, and starts the months screen it opens. */
    private static Activity choose(Activity list, String name) throws Exception {
        ListView products = (ListView) list.findViewById(R.id.qq_type_list);
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            View row = products.getAdapter().getView(i, null, products);
            if (name.equals(((TextView) row.findViewById(R.id.qq_name)).getText().toString())) {
                products.performItemClick(row, i, i);
                Activity months = followStart(list);
                assertEquals(QQProductMonth.class, months.getClass());
                return months;
            }
        }
        throw new AssertionError("no product " + name);
    }

    /** Picks three months, types the QQ number and orders; returns the confirm screen. */
    private static Activity ordered(Activity months, String qq) throws Exception {
        months.findViewById(R.id.item3).performClick();
        ((TextView) months.findViewById(R.id.qq_number_edit)).setText(qq);
        months.findViewById(R.id.next).performClick();
        Activity confirm = MobileTopupTest.waitStart(months);
        assertEquals(QQProductOrderOk.class, confirm.getClass());
        assertEquals(qq, ((TextView) confirm.findViewById(R.id.chargeaccount)).getText().toString());
        return confirm;
    }

    /** Taps the QQ cell of the menu (its package not installed) and waits for the download. */
    private static void download(final Activity menu) throws Exception {
        runUntil(10000, new Condition() {
            public boolean met() {
                return cell(menu) != null;
            }
        });
        tap(cell(menu));
        runUntil(15000, new Condition() {
            public boolean met() {
                return AppsManager.getInstance().isExist("1003");
            }
        });
        assertTrue(AppsManager.getInstance().isExist("1003"));
    }

    private static void tap(CellLayout cell) {
        GridView grid = (GridView) cell.getParent();
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
    }

    private static CellLayout cell(Activity menu) {
        return find(menu.getWindow().getDecorView());
    }

    private static CellLayout find(View v) {
        if (v instanceof CellLayout && "1003".equals(((CellLayout) v).getAppid())) {
            return (CellLayout) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CellLayout c = find(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }
}
