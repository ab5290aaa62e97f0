package cn.brivavex.e.store.business.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import standin.Store;

/** Mobile top-up from the 1001 cell: number, amount, order, pay panel, result. */
@RunWith(RobolectricTestRunner.class)
public class MobileTopupTest extends AppTestBase {

    @Test
    public void topUpAMobileNumber() throws Exception {
        Activity confirm = ordered("13912345678");
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        Activity result = pay(confirm, "135790");
        assertEquals(MobileChargeResultActivity.class, result.getClass());
        final TextView state = (TextView) result.findViewById(R.id.moblie_charge_submit_order_state_textview);
        runUntil(15000, new Condition() {
            public boolean met() {
                return "充值成功".equals(state.getText().toString());
            }
        });
        assertEquals("充值成功", state.getText().toString());
        // 50 yuan of credit costs the agent 49.75
        assertEquals(before.subtract(new java.math.BigDecimal("49.75")), u.balance);
        assertEquals("交易成功", last(u).statusName);
        assertEquals("13912345678", last(u).account);
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        Activity confirm = ordered("13912345678");
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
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
        u.balance = new java.math.BigDecimal("20.00");
        Activity fail;
        try {
            fail = pay(confirm, "135790");
            assertEquals("20.00", u.balance.toPlainString());
        } finally {
            u.balance = before;
        }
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
        runUntil(10000, new Condition() {
            public boolean met() {
                return list.getAdapter().getCount() > 1;
            }
        });
        // row 0 is the pull-to-refresh header; only the usable 5 yuan coupon is offered for 49.75
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        runUntil(300, null);
        Store.User u = server.store().findUser("13800138000");
        java.math.BigDecimal before = u.balance;
        Activity result = pay(confirm, "135790");
        assertEquals(MobileChargeResultActivity.class, result.getClass());
        assertEquals(View.VISIBLE, result.findViewById(R.id.moblie_charge_result_pay_coupon_layout).getVisibility());
        assertEquals(before.subtract(new java.math.BigDecimal("44.75")), u.balance);
        assertEquals("2", server.store().coupons.get(0).status);
    }

    /** Types the pay password on the pay panel and pays; returns the screen the app opens, if any. */
    public static Activity pay(Activity confirm, String pwd) throws Exception {
        ((TextView) confirm.findViewById(R.id.pwd_edit)).setText(pwd);
        confirm.findViewById(R.id.confirm_pay).performClick();
        return waitStart(confirm);
    }

    /** Opens the top-up screen as the grid cell does, picks the number and 50 yuan and orders. */
    static Activity ordered(String number) throws Exception {
        signIn("13800138000", "a123456");
        installed("1001", MobileChargeMainActivity.class);
        Intent cell = new Intent(RuntimeEnvironment.getApplication(), MobileChargeMainActivity.class);
        cell.putExtra("appid", "1001");
        cell.putExtra("partner_id", "P1001");
        cell.putExtra("biz_id", "B1001");
        final Activity main = launch(MobileChargeMainActivity.class, cell);
        main.findViewById(R.id.mobile_charge_main_editext).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity input = launch(MobileChargeInputActivity.class, asked);
        for (char c : number.toCharArray()) {
            input.findViewById(input.getResources().getIdentifier("key_bt" + c, "id", input.getPackageName())).performClick();
        }
        assertTrue(input.isFinishing());
        shadowOf(main).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        final View products = main.findViewById(R.id.mobile_charge_mian_content_linearlayout);
        runUntil(10000, new Condition() {
            public boolean met() {
                return products.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, products.getVisibility());
        main.findViewById(R.id.mobile_charge_main_money_select_wedgit).findViewById(R.id.item4).performClick();
        main.findViewById(R.id.mobile_charge_main_next).performClick();
        final Activity confirm = waitStart(main);
        assertEquals(MobileChargeConfirmActivity.class, confirm.getClass());
        return confirm;
    }

    public static Store.Order last(Store.User u) {
        return u.orders.get(u.orders.size() - 1);
    }

    public static Activity waitStart(final Activity from) throws Exception {
        final Activity[] next = new Activity[1];
        runUntil(10000, new Condition() {
            public boolean met() {
                try {
                    next[0] = followStart(from);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The package of the cell as the grid installs it: its manifest names the native screen. */
    static void installed(String appid, Class<?> screen) throws Exception {
        File f = new File(FileSetting.getInstance().getManifest(appid));
        f.getParentFile().mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><manifest><name>" + appid + "</name><version>1.0</version>"
                + "<appType>nativeLocal</appType><partner_id>P" + appid + "</partner_id><biz_id>B" + appid
                + "</biz_id><locat_activity>" + screen.getName() + "</locat_activity></manifest>";
        FileOutputStream out = new FileOutputStream(f);
        out.write(xml.getBytes("UTF-8"));
        out.close();
    }
}
