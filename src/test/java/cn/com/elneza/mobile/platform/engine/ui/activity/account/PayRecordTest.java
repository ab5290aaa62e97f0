/*
 * Seeds one finished recharge for the signed-in agent in the server's store. It then walks the
 * main menu to the wallet tab and its charge-search button, and checks that the pay-record screen
 * lists that recharge. The record goes in before the menu opens, so the screen's query already
 * finds it. The check polls the window's text instead of reading it once, so rows that appear only
 * after the query answers are still seen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import standin.Store;

/** The pay records the wallet tab opens list the agent's recharges. */
@RunWith(RobolectricTestRunner.class)
public class PayRecordTest extends SignedIn {

    @Test
    public void payRecordsListTheRecharges() throws Exception {
        // Status "2" is the value the last assertion expects to see shown as the success label.
        Store.Recharge r = new Store.Recharge();
        r.tradeNo = "202601010001";
        r.loginName = "13800138000";
        r.amount = "300.00";
        r.fee = "1.80";
        r.createTime = Store.now();
        r.status = "2";
        // The map is keyed by trade number, so a second record with the same number would replace
        // this one.
        server.store().recharges.put(r.tradeNo, r);
        Activity menu = mainMenuSignedIn();
        // text3 is the wallet tab's button; settle lets the tab switch finish before the search
        // button is looked up.
        menu.findViewById(R.id.text3).performClick();
        settle();
        menu.findViewById(R.id.accent_manager_layout_charge_search_button).performClick();
        final Activity records = followStart(menu);
        assertEquals(QueryPayRecord.class, records.getClass());
        runUntil(30000, new Condition() {
            public boolean met() {
                return texts(records.getWindow().getDecorView()).contains("300.00元");
            }
        });
        String shown = texts(records.getWindow().getDecorView());
        // The assertion message is the whole screen text, so a failure shows what was listed; the
        // label and the amount are expected as neighbouring texts joined by "|".
        assertTrue(shown, shown.contains("快捷付充值|300.00元"));
        assertTrue(shown, shown.contains("充值成功"));
    }
}
