/*
 * Walks the bank buckle application through its three pages, starting from ApplyPersonalInfo
 * launched by intent. It then confirms with the pay password and checks two things: the applying
 * screen that follows, and the Buckle the server stored under the signed-in login name.
 * waitForStart is used where a start happens only after a server reply.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import standin.Store;

/**
 * Applying for the bank buckle: personal details, the card, the check with the pay password; the
 * server then holds the application under its agreement number. No screen of the app opens the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class BankBuckleApplyTest extends SignedIn {

    @Test
    public void theApplicationIsKeptUnderItsNumber() throws Exception {
        mainMenuSignedIn();
        Activity personal = onTop(launch(ApplyPersonalInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyPersonalInfo.class)));
        ((EditText) personal.findViewById(R.id.accent_card_id)).setText("110101199003070011");
        ((EditText) personal.findViewById(R.id.accent_tel_num)).setText("13800138000");
        ((EditText) personal.findViewById(R.id.accent_address)).setText("北京市东城区一号");
        personal.findViewById(R.id.bank_remit_btn_1).performClick();
        // The next page starts only after the personal details are handled, so the test waits for
        // the start rather than reading it at once.
        Activity bank = onTop(waitForStart(personal));
        assertEquals(ApplyBankInfo.class, bank.getClass());
        // With no choice made, the bank list shows this bank's name.
        assertEquals("中国工商银行", ((TextView) bank.findViewById(R.id.bank_name_list)).getText().toString());
        ((EditText) bank.findViewById(R.id.bank_card_num)).setText("6222020200055556666");
        bank.findViewById(R.id.bank_remit_btn_2).performClick();
        // The confirmation dialog's centre button moves on to the check page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCenter).performClick();
        Activity check = onTop(followStart(bank));
        assertEquals(ApplyInfoCheckActivity.class, check.getClass());
        check.findViewById(R.id.bank_remit_btn_3).performClick();
        settle();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.edit_pay_pwd)).setText("135790");
        pay.findViewById(R.id.susbmit_and_pay_btn).performClick();
        // The applying screen starts only once the server has accepted the pay password and stored
        // the application.
        Activity applying = waitForStart(check);
        assertEquals(BankBuckleApplyingActivity.class, applying.getClass());
        Store.Buckle b = server.store().buckles.get("13800138000");
        assertEquals("6222020200055556666", b.acct);
        // A fresh application is stored unsigned.
        assertFalse(b.signed);
        String shown = texts(applying.getWindow().getDecorView());
        // The server assigns accountSer, so the screen is checked for its first four characters;
        // the full shown text is the failure message.
        assertTrue(shown, shown.contains("中国工商银行 6222") && shown.contains(b.accountSer.substring(0, 4)));
    }
}
