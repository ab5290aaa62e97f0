/*
 * Goes from the wallet tab to the charge screen, then to the other charge ways, and taps bank
 * remittance. It waits until BankRemitActivity's start appears and checks the extras that the
 * start carries.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;

/** The wallet charge screen's other ways to charge: a bank remittance opens with today's remit count (100110/1). */
@RunWith(RobolectricTestRunner.class)
public class OthersRechargeTest extends SignedIn {

    @Test
    public void bankRemittanceOpensFromOtherCharges() throws Exception {
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.text3).performClick();
        settle();
        // the first tap caches the bind info (060100/1); the second routes by it
        menu.findViewById(R.id.accent_manager_layout_pocket_charge_button).performClick();
        settle();
        menu.findViewById(R.id.accent_manager_layout_pocket_charge_button).performClick();
        // The second tap starts the charge screen, so this start is the one read.
        Activity charge = followStart(menu);
        assertEquals(AccountManageChargeActivity.class, charge.getClass());
        charge.findViewById(R.id.account_manage_charge_layout_others).performClick();
        Activity others = followStart(charge);
        assertEquals(AccountManageOthersActivity.class, others.getClass());
        others.findViewById(R.id.account_manage_others_layout_bank).performClick();
        final Activity from = others;
        // A one-element array lets the anonymous Condition keep the intent it found.
        final Intent[] remit = new Intent[1];
        runUntil(30000, new Condition() {
            public boolean met() {
                // Each read takes the intent off the queue, so the one found must be kept here.
                remit[0] = shadowOf(from).getNextStartedActivity();
                return remit[0] != null;
            }
        });
        assertEquals(BankRemitActivity.class.getName(), remit[0].getComponent().getClassName());
        // The count arrives as a string extra, and it is 0 for this account.
        assertEquals("0", remit[0].getStringExtra("todayRemitCount"));
        // bankList is passed as text that contains the bankCityList key.
        assertTrue(remit[0].getStringExtra("bankList").contains("bankCityList"));
    }
}
