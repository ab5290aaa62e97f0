/*
 * Runs the fixed-line top-up from cell "1004" after signing in with the agent account. The main
 * screen shows operator 联通 and takes area code 021 and number 88886666. The select screen shows
 * the number's area, and the confirm screen shows the number split as "8888 6666". Payment goes
 * through MobileTopupTest.pay. The test reuses MobileTopupTest's loaded, pay and last helpers and
 * checks the balance, account, product name and channel on the store's newest order.
 */
package cn.brivavex.e.store.business.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayoutTest;
import standin.Store;

/** Fixed-line top-up from the 1004 cell: area code and number, amount, order, pay, result. */
@RunWith(RobolectricTestRunner.class)
public class FixedLineTopupTest extends AppTestBase {

    /** A fresh install: the packages not left by an earlier test. */
    @Before
    public void noPackages() {
        CellLayoutTest.removePackages();
    }

    @Test
    public void topUpAFixedLine() throws Exception {
        // loaded holds back until the application has the order address for the screen's appid,
        // before any field is used.
        Activity main = MobileTopupTest.loaded(CellLayoutTest.open(signIn("13800138000", "a123456"), "1004"));
        assertEquals(PhoneChargeMainActivity.class, main.getClass());
        assertEquals("联通", ((TextView) main.findViewById(R.id.phone_charge_main_select_seller)).getText().toString());
        ((TextView) main.findViewById(R.id.phone_charge_main_qh_editext)).setText("021");
        ((TextView) main.findViewById(R.id.phone_charge_main_hm_editext)).setText("88886666");
        main.findViewById(R.id.phone_charge_main_next_button).performClick();
        Activity select = waitForStart(main);
        assertEquals(PhoneChargeSelectActivity.class, select.getClass());
        assertEquals("上海联通", ((TextView) select.findViewById(R.id.mobile_charge_select_content_number_hometown_textview)).getText().toString());
        select.findViewById(R.id.mobile_charge_select_content_button_next).performClick();
        Activity confirm = waitForStart(select);
        assertEquals(MobileChargeConfirmActivity.class, confirm.getClass());
        assertEquals("8888 6666", ((TextView) confirm.findViewById(R.id.mobile_charge_confirm_phone_haoma)).getText().toString());
        Store.User u = server.store().findUser("13800138000");
        // The balance is taken right before paying, so only this payment's debit is measured.
        java.math.BigDecimal before = u.balance;
        Activity result = MobileTopupTest.pay(confirm, "135790");
        assertEquals(MobileChargeResultActivity.class, result.getClass());
        final TextView state = (TextView) result.findViewById(R.id.moblie_charge_submit_order_state_textview);
        // The result screen's state text changes asynchronously after it opens.
        runUntil(30000, new Condition() {
            public boolean met() {
                return "充值成功".equals(state.getText().toString());
            }
        });
        assertEquals("充值成功", state.getText().toString());
        // the default 50 yuan costs the agent 49.75
        assertEquals(before.subtract(new java.math.BigDecimal("49.75")), u.balance);
        // The account is the area code and number joined with no separator: "021" + "88886666" =
        // "02188886666".
        assertEquals("02188886666", MobileTopupTest.last(u).account);
        // named after the number's area, not the agent's (Beijing)
        assertEquals("上海联通50元固话费", MobileTopupTest.last(u).productName);
        // The order's channel is the id of the cell it came from.
        assertEquals("1004", MobileTopupTest.last(u).channelid);
    }
}
