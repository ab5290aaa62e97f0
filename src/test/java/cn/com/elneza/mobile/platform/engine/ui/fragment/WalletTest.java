/*
 * Seeds a balance for the signed-in agent on the test server, opens the wallet tab from the bottom
 * bar, and checks how the tab splits that amount between an integer view and a decimal view.
 */
package cn.com.elneza.mobile.platform.engine.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;

/** The wallet tab shows the balance the server holds. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends SignedIn {

    @Test
    public void walletShowsTheBalance() throws Exception {
        // The balance is set before the menu is built, so any balance request the tab makes reads
        // this value.
        server.store().findUser("13800138000").balance = new BigDecimal("1234.56");
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.text3).performClick();
        settle();
        // For 1234.56 the integer view keeps the trailing point, "1234.", and the decimal view
        // holds only the two digits after it. Joined, the two texts read back the seeded balance.
        assertEquals("1234.", ((TextView) menu.findViewById(R.id.can_use_balance_integer)).getText().toString());
        assertEquals("56", ((TextView) menu.findViewById(R.id.can_use_balance_decimal)).getText().toString());
    }
}
