/*
 * Opens the bank remittance entry from the wallet tab. That entry routes to the remit screen or to
 * the limit screen, depending on the agent's remits held in the server's store. One test clears
 * those remits, submits an amount, waits for the dialog that shows the payee account and checks
 * the single stored remit against it. The other test seeds three of the day's remits, so the same
 * button opens the limit screen instead.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import standin.Store;

/** Bank remittance from the wallet tab: the announced amount is kept; past the day's count the limit screen opens. */
@RunWith(RobolectricTestRunner.class)
public class RemitTest extends SignedIn {

    /**
     * Returns whatever screen the bank button led to, taken from the top, so callers assert its
     * class.
     */
    private static Activity openRemit() throws Exception {
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.text3).performClick();
        settle();
        menu.findViewById(R.id.account_manage_others_layout_bank).performClick();
        return onTop(waitForStart(menu));
    }

    @Test
    public void remitIsAnnounced() throws Exception {
        // Clearing first makes the single-remit assertion count only this submission.
        server.store().remits.clear();
        Activity remit = openRemit();
        assertEquals(BankRemitActivity.class, remit.getClass());
        ((EditText) remit.findViewById(R.id.edit_remit_amount)).setText("300");
        remit.findViewById(R.id.remit_btn_1).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                // The dialog is polled until it shows the payee account label, because it appears
                // only after the server answers.
                return ShadowDialog.getLatestDialog() != null
                        && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("收款账号");
            }
        });
        // Remits are appended in order, so the last one is this submission.
        Store.Remit m = server.store().remits.get(server.store().remits.size() - 1);
        assertEquals(1, server.store().remits.size());
        assertEquals("300.00", m.applyAmount);
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog must show the stored real amount followed by the next text, and the stored
        // payee number.
        assertTrue(shown, shown.contains(m.realAmount + "|") && shown.contains(m.payeeNumber));
    }

    @Test
    public void pastTheDaysRemitsTheLimitScreenOpens() throws Exception {
        for (int i = 0; i < 3; i++) {
            Store.Remit m = new Store.Remit();
            m.id = "R" + i;
            m.loginName = "13800138000";
            m.applyAmount = "100.00";
            // Each seeded remit gets a distinct real amount: "100.01", "100.02" and "100.03".
            m.realAmount = "100.0" + (i + 1);
            m.status = "2";
            // A creation time of now counts these remits among today's.
            m.createTime = Store.now();
            server.store().remits.add(m);
        }
        Activity next = openRemit();
        assertEquals(BankRemitLimitActivity.class, next.getClass());
    }
}
