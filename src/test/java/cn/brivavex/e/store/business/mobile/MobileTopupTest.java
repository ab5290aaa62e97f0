/*
 * Tests mobile top-up from cell "1001" and holds helpers that the other top-up tests share.
 * ordered walks from the cell to the confirm screen, pay types the pay password and returns
 * whatever screen starts, loaded waits for the order address, and last reads the newest store
 * order. Each test measures the agent's balance before paying and then checks the store. A success
 * debits 49.75; a wrong password or too low a balance debits nothing and leaves the order 未支付; a
 * coupon lowers the debit.
 */
package cn.brivavex.e.store.business.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayoutTest;
import standin.Store;

/** Mobile top-up from the 1001 cell: number, amount, order, pay panel, result. */
@RunWith(RobolectricTestRunner.class)
public class MobileTopupTest extends AppTestBase {

    /** A fresh install: the packages not left by an earlier test. */
    @Before
    public void noPackages() {
        CellLayoutTest.removePackages();
    }

    @Test
    public void topUpAMobileNumber() throws Exception {
        Activity confirm = ordered("13912345678");
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        Activity result = pay(confirm, "135790");
        assertEquals(MobileChargeResultActivity.class, result.getClass());
        final TextView state = (TextView) result.findViewById(R.id.moblie_charge_submit_order_state_textview);
        runUntil(30000, new Condition() {
            public boolean met() {
                return "充值成功".equals(state.getText().toString());
            }
        });
        assertEquals("充值成功", state.getText().toString());
        // 50 yuan of credit costs the agent 49.75
        assertEquals(before.subtract(new java.math.BigDecimal("49.75")), u.balance);
        assertEquals("交易成功", last(u).statusName);
        assertEquals("13912345678", last(u).account);
        // named after the number's province (the stand-in's table: 1391… Shanghai) and operator, not the agent's (Beijing)
        assertEquals("上海移动50元话费", last(u).productName);
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        Activity confirm = ordered("13912345678");
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        // A wrong password starts no screen, so pay returns null and only the toast reports it.
        assertEquals(null, pay(confirm, "123456"));
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before, u.balance);
        assertEquals("未支付", last(u).statusName);
    }

    @Test
    public void aBalanceTooLowShowsTheNoMoneyPage() throws Exception {
        Activity confirm = ordered("13912345678");
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        // The balance is set below the 49.75 cost directly on the store user. The finally block
        // restores it, so later tests see the original balance even when pay throws.
        u.balance = new java.math.BigDecimal("20.00");
        Activity fail;
        try {
            fail = pay(confirm, "135790");
            // A refused payment must leave the lowered balance untouched.
            assertEquals("20.00", u.balance.toPlainString());
        } finally {
            u.balance = before;
        }
        // The fail page is the QQ package's fail activity, which mobile top-up opens as well.
        assertEquals(cn.brivavex.e.store.business.qq.QQDealResultFail.class, fail.getClass());
        assertEquals(View.VISIBLE, fail.findViewById(R.id.pay_no_money_ll).getVisibility());
        assertEquals("账户余额不足，请先充值", ((TextView) fail.findViewById(R.id.pay_result_tip)).getText().toString());
        assertEquals("未支付", last(u).statusName);
    }

    @Test
    public void payWithACoupon() throws Exception {
        Activity confirm = ordered("13912345678");
        confirm.findViewById(R.id.payWidget_coupon_Layout).performClick();
        final Activity coupons = followStart(confirm);
        assertEquals(cn.com.elneza.mobile.platform.engine.ui.activity.coupon.CouponQueryActivity.class, coupons.getClass());
        final android.widget.ListView list = (android.widget.ListView) coupons.findViewById(R.id.coupon_listview);
        // The list first holds only its header row, so the test waits until a coupon row has
        // loaded.
        runUntil(30000, new Condition() {
            public boolean met() {
                return list.getAdapter().getCount() > 1;
            }
        });
        // row 0 is the pull-to-refresh header; only the usable 5 yuan coupon is offered for 49.75
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the first coupon after the header, which is the 5 yuan coupon.
        list.performItemClick(null, 1, 0);
        settle();
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        Activity result = pay(confirm, "135790");
        assertEquals(MobileChargeResultActivity.class, result.getClass());
        assertEquals(View.VISIBLE, result.findViewById(R.id.moblie_charge_result_pay_coupon_layout).getVisibility());
        // 49.75 − 5 = 44.75 is debited.
        assertEquals(before.subtract(new java.math.BigDecimal("44.75")), u.balance);
        // Spending the coupon moves the store's first coupon to status "2".
        assertEquals("2", server.store().coupons.get(0).status);
    }

    /** Types the pay password on the pay panel and pays; returns the screen the app opens, if any. */
    public static Activity pay(Activity confirm, String pwd) throws Exception {
        ((TextView) confirm.findViewById(R.id.pwd_edit)).setText(pwd);
        confirm.findViewById(R.id.confirm_pay).performClick();
        // waitForStart returns the started screen, or null when none starts, which the
        // wrong-password test relies on.
        return waitForStart(confirm);
    }

    /** Opens the top-up screen from its cell, picks the number and 50 yuan and orders. */
    static Activity ordered(String number) throws Exception {
        // A fresh sign-in and cell open on every call, so each test begins from the menu with its
        // own order.
        final Activity main = loaded(CellLayoutTest.open(signIn("13800138000", "a123456"), "1001"));
        assertEquals(MobileChargeMainActivity.class, main.getClass());
        // Tapping the number field only queues an intent for MobileChargeInputActivity; the test
        // launches that screen from the queued intent itself.
        main.findViewById(R.id.mobile_charge_main_editext).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity input = launch(MobileChargeInputActivity.class, asked);
        // Each digit is pressed on the input screen's keypad, found by the resource name "key_bt"
        // plus the digit; for example, '1' gives key_bt1. The screen finishes itself after the
        // last digit, as the next assert checks.
        for (char c : number.toCharArray()) {
            input.findViewById(input.getResources().getIdentifier("key_bt" + c, "id", input.getPackageName())).performClick();
        }
        assertTrue(input.isFinishing());
        // The input screen's result code and intent are handed back to main as the result of the
        // queued intent, which is how main gets the number.
        shadowOf(main).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        final View products = main.findViewById(R.id.mobile_charge_mian_content_linearlayout);
        // The amount buttons appear only after the products for the number have loaded.
        runUntil(30000, new Condition() {
            public boolean met() {
                return products.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, products.getVisibility());
        // item4 of the amount widget is the 50 yuan choice that the 49.75 debits in these tests
        // assume.
        main.findViewById(R.id.mobile_charge_main_money_select_wedgit).findViewById(R.id.item4).performClick();
        main.findViewById(R.id.mobile_charge_main_next).performClick();
        final Activity confirm = waitForStart(main);
        assertEquals(MobileChargeConfirmActivity.class, confirm.getClass());
        return confirm;
    }

    public static Store.Order last(Store.User u) {
        // Orders are appended, so the last one is the newest; an empty list throws
        // IndexOutOfBoundsException.
        return u.orders.get(u.orders.size() - 1);
    }

    /** Waits for the order address that the screen asks for when it opens, as a user waits for the page. */
    public static Activity loaded(final Activity screen) throws Exception {
        runUntil(30000, new Condition() {
            public boolean met() {
                // getOrderUrl gives null for the screen's appid until the order address has
                // arrived.
                return ((cn.brivavex.e.store.activity.BaseApplication) screen.getApplication())
                        .getOrderUrl(screen.getIntent().getStringExtra("appid")) != null;
            }
        });
        return screen;
    }
}
