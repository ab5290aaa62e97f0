/*
 * Seeds two balance moves in the server's store, opens the cash change list from the wallet tab
 * and checks each entry's signed amount and running balance. The wait ensures the list has loaded
 * from the server before the texts are read.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import standin.Store;

/** The cash change screen the wallet tab opens lists the moves of the balance the server made. */
@RunWith(RobolectricTestRunner.class)
public class CashChangeTest extends SignedIn {

    @Test
    public void cashChangesListTheBalanceMoves() throws Exception {
        Store.User u = server.store().findUser("13800138000");
        u.balance = new BigDecimal("100.00");
        // Each move changes the balance and records a label and a code: 100.00 plus 88.00 gives
        // 188.00.
        server.store().move(u, new BigDecimal("88.00"), "快捷充值", "215");
        // 188.00 minus 30.00 gives 158.00, the balance shown beside this entry.
        server.store().move(u, new BigDecimal("-30.00"), "手机充值", "101");
        Activity menu = mainMenuSignedIn();
        // text3 opens the wallet tab, which holds the cash change entry.
        menu.findViewById(R.id.text3).performClick();
        settle();
        menu.findViewById(R.id.cash_change).performClick();
        final Activity changes = followStart(menu);
        assertEquals(CashChangeActivity.class, changes.getClass());
        runUntil(30000, new Condition() {
            public boolean met() {
                // The list fills only after the server's reply, so the test waits for the latest
                // entry's label.
                return texts(changes.getWindow().getDecorView()).contains("手机充值");
            }
        });
        String shown = texts(changes.getWindow().getDecorView());
        // A move out is shown with a minus sign and a move in with a plus sign, each followed by
        // the balance after it.
        assertTrue(shown, shown.contains("手机充值|") && shown.contains("-30.00元|余额：158.00"));
        assertTrue(shown, shown.contains("快捷充值|") && shown.contains("+88.00元|余额：188.00"));
    }
}
