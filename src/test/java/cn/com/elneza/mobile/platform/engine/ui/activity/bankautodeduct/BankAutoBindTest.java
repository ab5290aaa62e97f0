/*
 * Exercises the older card binding behind the wallet's charge button, with a fresh agent for each
 * test. fillCard opens the wallet, goes through the charge screen to the card form and fills in
 * the name, ID number, ID photos and bank. addCard submits that form with the pay password.
 * moneyScreen adds the card, passes the real-name review in the server's store and reopens the
 * charge button at the amount check, where checkAmount enters an amount. fillCard sets menu, which
 * chargeButton and moneyScreen reuse, so it must run first.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.AccountManageChargeActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealNameTest;
import standin.Store;

/** The older card binding from the wallet's charge button: real name and card, then the bank's check of the card. */
@RunWith(RobolectricTestRunner.class)
public class BankAutoBindTest extends AppTestBase {

    /**
     * JUnit builds a new instance for each test, so this initialiser registers a separate agent
     * per test and no test sees another's cards.
     */
    private final String phone = RealNameTest.newAgent();
    private Activity menu;

    @Test
    public void anAgentAddsACardWithTheRealNameAndIdPhotos() throws Exception {
        // Row 0 is a remittance bank, so the binding ends waiting for the remitted amount instead
        // of an SMS code.
        Activity result = addCard(0);
        assertEquals(BankAutoDeductResultActivity.class, result.getClass());
        assertEquals("查看已提交信息", RealNameTest.text(result, R.id.bank_auto_deduct_result_scan_button));
        Store.User u = server.store().findUser(phone);
        // "1" is the real-name status right after submission; the review itself passes only when
        // moneyScreen sets "2".
        assertEquals("1", u.realNameStatus);
        assertEquals("李四", server.store().certification(u).get("name"));
        Map<String, String> card = u.cards.get(0);
        // "3" marks a card waiting for the amount check, and the store keeps the amount it
        // remitted under "remit" for that check.
        assertEquals("3", card.get("status"));
        assertNotNull(card.get("remit"));
    }

    @Test
    public void theRemittedAmountBindsTheCard() throws Exception {
        Activity money = moneyScreen();
        String remit = server.store().findUser(phone).cards.get(0).get("remit");
        Activity process = checkAmount(money, remit);
        assertEquals("银行卡绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(BankAutoDeductProcessActivity.class, process.getClass());
        assertEquals("0", server.store().findUser(phone).cards.get(0).get("status"));
        // settle lets the process screen load its state before the face-sign label is read.
        settle();
        assertEquals("等待面签确认", RealNameTest.text(process, R.id.bank_auto_deduct_process_facesign_tv1));
    }

    @Test
    public void aWrongAmountSendsTheAgentBackToAddTheCard() throws Exception {
        Activity money = moneyScreen();
        String remit = server.store().findUser(phone).cards.get(0).get("remit");
        // Picks whichever of the two amounts differs from the remitted one, so the entry is always
        // wrong.
        Activity input = checkAmount(money, "0.01".equals(remit) ? "0.02" : "0.01");
        assertEquals("验证金额不正确，请重新添加银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals(BankAutoBindBankInputInfo.class, input.getClass());
        // "5" is the state a failed amount check leaves the card in.
        assertEquals("5", server.store().findUser(phone).cards.get(0).get("status"));
    }

    @Test
    public void aCardOfAnSmsBankIsBoundWithTheCodeSentToItsPhone() throws Exception {
        // Row 1 is a bank that checks the card by an SMS code sent to the phone entered, so no
        // amount check follows.
        Activity input = fillCard(1);
        ((EditText) input.findViewById(R.id.bank_autodeduct_bind_bank_input_info_phonenum_edit)).setText("13912345678");
        input.findViewById(R.id.bank_autodeduct_bind_bank_input_info_get_code_btn).performClick();
        // Waits until the store has issued a code to that phone; settle then lets the form handle
        // the reply before the code is typed.
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().issuedCode("13912345678") != null;
            }
        });
        settle();
        ((EditText) input.findViewById(R.id.bank_autodeduct_bind_bank_input_info_auto_code_edit))
                .setText(server.store().issuedCode("13912345678"));
        input.findViewById(R.id.bank_autodeduct_bind_bank_input_info_submit_button).performClick();
        payPassword();
        Activity process = RealNameTest.next(input);
        assertEquals(BankAutoDeductProcessActivity.class, process.getClass());
        // The card is bound at once, with no remittance step in between.
        assertEquals("0", server.store().findUser(phone).cards.get(0).get("status"));
    }

    /** The wallet's charge button of a new main menu, tapped once to cache the bind info and again to open the screen it routes to. */
    private Activity chargeButton() throws Exception {
        // The first tap only fetches and caches the bind info under BANK_AUTO_DEDUCT_INFO; the
        // wait ends when that preference reads "true", and only the second tap routes by it.
        menu.findViewById(R.id.accent_manager_layout_pocket_charge_button).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                return "true".equals(DataStoreManager.getInstance().getDataFromPerference("BANK_AUTO_DEDUCT_INFO", ""));
            }
        });
        menu.findViewById(R.id.accent_manager_layout_pocket_charge_button).performClick();
        return RealNameTest.next(menu);
    }

    /** From the wallet's charge screen to the card form, with the name, ID number, ID photos and the bank at the row. */
    private Activity fillCard(int bankRow) throws Exception {
        // Sets menu, which chargeButton uses now and moneyScreen uses later.
        menu = NYBankTest.walletTab(phone);
        Activity charge = chargeButton();
        assertEquals(AccountManageChargeActivity.class, charge.getClass());
        charge.findViewById(R.id.account_manage_charge_layout_add).performClick();
        Activity add = RealNameTest.next(charge);
        assertEquals(BankAutoDeductAddActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.bank_auto_deduct_add_input_editext)).setText(NYBankTest.CARD);
        add.findViewById(R.id.bank_auto_deduct_add_next_button).performClick();
        Activity input = RealNameTest.next(add);
        assertEquals(BankAutoBindBankInputInfo.class, input.getClass());
        ((EditText) input.findViewById(R.id.bank_autodeduct_bind_bank_input_info_name_edittext)).setText("李四");
        ((EditText) input.findViewById(R.id.bank_autodeduct_bind_bank_input_info_id_num_edittext)).setText("11010519491231002X");
        input.findViewById(R.id.bank_autodeduct_bind_bank_input_info_upload_image).performClick();
        // getNextStartedActivityForResult yields the upload screen's request; the following
        // getNextStartedActivity drains the same start from the plain queue, so later reads of
        // input's next activity don't return it.
        ShadowActivity.IntentForResult request = shadowOf(input).getNextStartedActivityForResult();
        shadowOf(input).getNextStartedActivity();
        Activity upload = launch(BankAutoDeductUploadCardImage.class, request.intent);
        RealNameTest.takePhoto(upload, upload.findViewById(R.id.bank_autodeduct2_id_front_image_layout), "身份证正面照片上传成功");
        RealNameTest.takePhoto(upload, upload.findViewById(R.id.bank_autodeduct2_id_back_image_layout), "身份证反面照片上传成功");
        upload.findViewById(R.id.bank_auto_deduct_upload_title_right_text).performClick();
        // The upload screen's result is handed back to the form, as the system would on return.
        shadowOf(input).receiveResult(request.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        // The flag confirms that the form took the returned photos.
        assertEquals("已上传", RealNameTest.text(input, R.id.bank_autodeduct_bind_bank_input_info_upload_flag));
        // Opens the bank dialog; its list is clicked by row position, and the click needs no row
        // view.
        input.findViewById(R.id.bank_autodeduct_bind_bank_input_info_select_bank).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.accent_deducted_bank_list)).performItemClick(null, bankRow, bankRow);
        return input;
    }

    /** Fills the form with the bank at the row (a remittance bank) and submits it with the pay password. */
    private Activity addCard(int bankRow) throws Exception {
        Activity input = fillCard(bankRow);
        input.findViewById(R.id.bank_autodeduct_bind_bank_input_info_submit_button).performClick();
        payPassword();
        return RealNameTest.next(input);
    }

    /**
     * settle first, so the pay-password dialog is the latest dialog before it is filled and
     * submitted.
     */
    private void payPassword() throws Exception {
        settle();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.edit_pay_pwd)).setText("135790");
        pay.findViewById(R.id.susbmit_and_pay_btn).performClick();
    }

    /**
     * Adds the card and lets the real name pass review; the charge screen shows the card under review and refreshes
     * the bind info, and the charge button then opens the amount check.
     */
    private Activity moneyScreen() throws Exception {
        addCard(0);
        // Sets the review result directly in the store, since nothing in the flow passes it.
        server.store().findUser(phone).realNameStatus = "2";
        menu.findViewById(R.id.accent_manager_layout_pocket_charge_button).performClick();
        Activity charge = RealNameTest.next(menu);
        assertEquals(AccountManageChargeActivity.class, charge.getClass());
        runUntil(30000, new Condition() {
            public boolean met() {
                // Waits until the charge screen has refreshed the cached real-name status to "2";
                // the next tap of the charge button routes by that cache.
                return "2".equals(DataStoreManager.getInstance().getDataFromPerference("realnamestatus", ""));
            }
        });
        assertEquals("信息正在审核中", RealNameTest.text(charge, R.id.account_manage_charge_layout_check_state));
        menu.findViewById(R.id.accent_manager_layout_pocket_charge_button).performClick();
        Activity money = RealNameTest.next(menu);
        assertEquals(BankAutoDeductMoneyActivity.class, money.getClass());
        return money;
    }

    /** Enters the amount and confirms it with the pay password; returns the screen the check leads to. */
    private Activity checkAmount(Activity money, String amount) throws Exception {
        ((EditText) money.findViewById(R.id.bank_auto_deduct_money_input_edittext)).setText(amount);
        money.findViewById(R.id.bank_auto_deduct_money_submit_button).performClick();
        payPassword();
        // Returns whatever screen the check led to; callers tell success from failure by its class
        // and by the toast.
        return RealNameTest.next(money);
    }
}
