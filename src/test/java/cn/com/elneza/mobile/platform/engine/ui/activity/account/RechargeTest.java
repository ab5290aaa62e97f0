/*
 * Drives the quick-pay recharge screens under Robolectric, with the signed-in main menu and an
 * in-process server store supplied by SignedIn. Started activities are not run by Robolectric, so
 * each test takes the next started intent from the shadow, launches that activity itself, and
 * hands its result back with receiveResult. The first test goes through the bank list, amount,
 * card payment and result screen, then checks the stored balance. The second sets a limit of 100
 * and checks that 300 is refused.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import com.dallanex.creditcard.android.DallanexActivity;

/** Quick-pay recharge from the wallet tab: bank, amount, card payment, result; the balance follows; the limit holds. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends SignedIn {

    @Test
    public void rechargeByCardRaisesTheBalance() throws Exception {
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.text3).performClick();
        settle();
        menu.findViewById(R.id.account_manage_others_layout_fast).performClick();
        final Activity fast = followStart(menu);
        assertEquals(RechargeByFast.class, fast.getClass());
        fast.findViewById(R.id.bank_name).performClick();
        Intent listIntent = shadowOf(fast).getNextStartedActivity();
        Activity list = launch(RechargeByFastBankList.class, listIntent);
        ListView banks = (ListView) list.findViewById(R.id.bank_list);
        banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
        // Replaying the list's result code and intent into the quick-pay screen is what sets its
        // bank label, since no result comes back on its own.
        shadowOf(fast).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("中国工商银行", ((TextView) fast.findViewById(R.id.bank_name)).getText().toString());
        // opening the list again and backing out keeps the chosen bank for the order
        fast.findViewById(R.id.bank_name).performClick();
        listIntent = shadowOf(fast).getNextStartedActivity();
        list = launch(RechargeByFastBankList.class, listIntent);
        list.onBackPressed();
        shadowOf(fast).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ((EditText) fast.findViewById(R.id.fast_recharge_amount)).setText("200");
        fast.findViewById(R.id.fast_recharge_btn_1).performClick();
        final Intent[] pay = new Intent[1];
        // The payment intent appears only after the order request has been handled, so this polls
        // for up to 30000 ms. The one-element array lets the anonymous Condition hand the intent
        // back, because it can only capture effectively final locals.
        runUntil(30000, new Condition() {
            public boolean met() {
                pay[0] = shadowOf(fast).getNextStartedActivity();
                return pay[0] != null;
            }
        });
        DallanexActivity.setAccepts(true);
        final Activity sdk = launch(DallanexActivity.class, pay[0]);
        ((EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).setText("6222020200099998888");
        settle();
        clickText(sdk.getWindow().getDecorView(), "确认支付");
        // Waiting until the payment activity is finishing keeps the balance check from running
        // before the payment has gone through.
        runUntil(30000, new Condition() {
            public boolean met() {
                return sdk.isFinishing();
            }
        });
        // With 700.00 expected after a 200 recharge, the seeded balance must be 500.00, kept to
        // two decimal places.
        assertEquals("700.00", server.store().findUser("13800138000").balance.toPlainString());
        // Handing back the payment result is what makes the quick-pay screen start the result
        // screen.
        shadowOf(fast).receiveResult(pay[0], shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        Activity result = followStart(fast);
        assertEquals(RechargeByFastResult.class, result.getClass());
        assertTrue(texts(result.getWindow().getDecorView()).contains("200.00"));
    }

    @Test
    public void anAmountOverTheLimitIsRefused() throws Exception {
        // The limit is set before sign-in, and the 300 entered later is over it.
        server.store().rechargeLimit = new java.math.BigDecimal("100");
        java.math.BigDecimal before = server.store().findUser("13800138000").balance;
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.text3).performClick();
        settle();
        menu.findViewById(R.id.account_manage_others_layout_fast).performClick();
        final Activity fast = followStart(menu);
        fast.findViewById(R.id.bank_name).performClick();
        Intent listIntent = shadowOf(fast).getNextStartedActivity();
        // The bank list is not driven here; a chosen-bank result with image, name and bank code
        // extras is delivered directly under RechargeByFast.bankListCode.
        Intent chosen = new Intent().putExtra("imgId", R.drawable.bank_autoeduct_cmb)
                .putExtra("nameId", R.string.bank_autoeduct_cmb).putExtra("bankCode", "BC00020001");
        shadowOf(fast).receiveResult(listIntent, RechargeByFast.bankListCode, chosen);
        ((EditText) fast.findViewById(R.id.fast_recharge_amount)).setText("300");
        fast.findViewById(R.id.fast_recharge_btn_1).performClick();
        settle();
        // Null means no payment activity was started, so the amount was refused before any payment
        // began.
        assertEquals(null, shadowOf(fast).getNextStartedActivity());
        assertEquals(fast.getString(R.string.RechargeByFastError10024), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // BigDecimal.equals also compares scale, so the balance must be the same value with the
        // same scale.
        assertEquals(before, server.store().findUser("13800138000").balance);
    }
}
