/*
 * Covers the bank buckle from the money screen. moneyScreen signs in, seeds a signed Buckle in the
 * store and puts the bank name and card into the preferences that the screen reads. pay enters an
 * amount, goes to AffirmMoneyActivity and submits the pay password dialog. It returns the affirm
 * screen so tests can see what it starts next. The tests check the balance move, the refusal of a
 * wrong password and the end of the agreement.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import standin.Store;

/**
 * The bank buckle: money taken from the signed card into the wallet after the pay password, and the
 * agreement ended. No screen of the app opens the money screen; it reads the card that ApplyBankInfo stores.
 */
@RunWith(RobolectricTestRunner.class)
public class BankBuckleTest extends SignedIn {

    private static Activity moneyScreen() throws Exception {
        mainMenuSignedIn();
        Store.Buckle b = new Store.Buckle();
        b.acct = "6222020200055556666";
        b.bankName = "中国工商银行";
        b.holder = "张三";
        b.accountSer = "20260101000001";
        b.signed = true;
        // The store keys buckles by login name, so this is the signed-in account's agreement.
        server.store().buckles.put("13800138000", b);
        // The money screen reads the card from these preferences, so they must be set before the
        // launch.
        DataStoreManager.getInstance().setSharedPreference("bankname", b.bankName);
        DataStoreManager.getInstance().setSharedPreference("acct", b.acct);
        return onTop(launch(BuckleInputMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuckleInputMoneyActivity.class)));
    }

    private static Activity pay(Activity money, String amount, String pwd) throws Exception {
        ((EditText) money.findViewById(R.id.bank_buckle_input_money)).setText(amount);
        money.findViewById(R.id.bank_buckle_next_btn).performClick();
        // The affirm screen is the one the next button starts; if anything else starts, the class
        // check fails.
        final Activity affirm = onTop(followStart(money));
        assertEquals(AffirmMoneyActivity.class, affirm.getClass());
        affirm.findViewById(R.id.bank_buckle_affirm_pay).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_pay_pwd)).setText(pwd);
        dialog.findViewById(R.id.susbmit_and_pay_btn).performClick();
        // settle lets the pay request and its reply run, so callers can read the balance as soon
        // as pay returns.
        settle();
        return affirm;
    }

    @Test
    public void moneyIsTakenFromTheCardIntoTheWallet() throws Exception {
        Store.User u = server.store().findUser("13800138000");
        u.balance = new BigDecimal("200.00");
        Activity affirm = pay(moneyScreen(), "500", "135790");
        // The 200.00 start plus the 500 taken from the card gives 700.00.
        assertEquals("700.00", u.balance.toPlainString());
        Activity result = followStart(affirm);
        assertEquals(BankBuckleResultActivity.class, result.getClass());
        String shown = texts(result.getWindow().getDecorView());
        // The result shows the amount and the new balance, each formatted with two decimals.
        assertTrue(shown, shown.contains("充值成功") && shown.contains("500.00元") && shown.contains("700.00元"));
    }

    @Test
    public void aWrongPayPasswordTakesNothing() throws Exception {
        Store.User u = server.store().findUser("13800138000");
        u.balance = new BigDecimal("200.00");
        // 111111 is not the account's pay password, 135790, so the server refuses the payment.
        Activity affirm = pay(moneyScreen(), "600", "111111");
        assertEquals("200.00", u.balance.toPlainString());
        // A null from followStart means the refused payment started no screen.
        assertEquals(null, followStart(affirm));
        // The latest dialog still mentions the pay password after the refusal.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付密码"));
    }

    @Test
    public void theAgreementIsEnded() throws Exception {
        Activity money = moneyScreen();
        // The drop control on the money screen opens the unbind screen.
        money.findViewById(R.id.include_query_type_choose_drop).performClick();
        final Activity unbind = onTop(followStart(money));
        assertEquals(UnbindBankBuckleActivity.class, unbind.getClass());
        unbind.findViewById(R.id.bank_unbind_bt).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_pay_pwd)).setText("135790");
        dialog.findViewById(R.id.susbmit_and_pay_btn).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                return unbind.isFinishing();
            }
        });
        // Ending the agreement removes the record from buckles rather than only marking it.
        assertFalse(server.store().buckles.containsKey("13800138000"));
    }
}
