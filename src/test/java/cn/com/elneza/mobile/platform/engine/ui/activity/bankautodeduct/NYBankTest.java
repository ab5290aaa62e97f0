/*
 * Covers the NY bank auto-deduct card for an agent whose real name certify marks as passed in the
 * server's store. applyForCard fills and submits the bind form from the wallet's NY button, then
 * waits for the SMS code. chargeScreen completes the binding, marks the card approved in the store
 * and reopens the NY button at the charge screen. smsCode asks for a code there and reads it back
 * from the store. The card's status is read from the store's card maps: "3" before the code check,
 * "31" after it and "0" once approved.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealNameTest;
import standin.Store;

/** The NY bank auto-deduct card, opened from the wallet tab of a real-name certified agent. */
@RunWith(RobolectricTestRunner.class)
public class NYBankTest extends AppTestBase {

    /**
     * Each test instance registers a new agent, so every test starts with no cards and a fresh
     * balance.
     */
    private final String phone = RealNameTest.newAgent();
    private Activity menu;

    @Test
    public void aCardIsBoundWithTheCodeSentToItsPhone() throws Exception {
        Activity verify = applyForCard();
        Store.User u = server.store().findUser(phone);
        // The code is read from the store, as the card's phone would receive it.
        String code = server.store().issuedCode("13912345678");
        ((EditText) verify.findViewById(R.id.bank_autodeduct_bind_bank_input_info_auto_code_edit)).setText(code);
        verify.findViewById(R.id.next_step).performClick();
        Activity status = RealNameTest.next(verify);
        assertEquals(NYBankAutoApplyStatusActivity.class, status.getClass());
        // The card info shows the bank name and the last four digits of CARD.
        assertEquals("中国农业银行  尾号" + CARD.substring(CARD.length() - 4), RealNameTest.text(status, R.id.bank_card_info));
        assertEquals("31", u.cards.get(0).get("status"));
    }

    @Test
    public void aWrongSmsCodeLeavesTheCardUnbound() throws Exception {
        Activity verify = applyForCard();
        String code = server.store().issuedCode("13912345678");
        ((EditText) verify.findViewById(R.id.bank_autodeduct_bind_bank_input_info_auto_code_edit))
                .setText(code.equals("000000") ? "111111" : "000000");
        // The code entered is whichever of two fixed values differs from the issued one, so the
        // check always fails.
        verify.findViewById(R.id.next_step).performClick();
        settle();
        assertEquals("短信验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        // Still "3": a failed check leaves the card as it was after applying.
        assertEquals("3", server.store().findUser(phone).cards.get(0).get("status"));
    }

    @Test
    public void aBoundCardChargesTheWallet() throws Exception {
        Activity apply = chargeScreen();
        String code = smsCode(apply);
        ((EditText) apply.findViewById(R.id.bank_auto_deduct_apply_charge_money_edittext)).setText("600");
        ((EditText) apply.findViewById(R.id.bank_autodeduct_apply_auto_code_edit)).setText(code);
        apply.findViewById(R.id.bank_apply_charge_submit_btn).performClick();
        settle();
        assertEquals("充值成功，已到账600元", ShadowToast.getTextOfLatestToast());
        // A new agent's balance is 0.00, as the appeal test shows, so entering 600 must leave
        // 600.00, credited in full.
        assertEquals("600.00", server.store().findUser(phone).balance.toPlainString());
    }

    @Test
    public void aChargeOverTheLimitLeadsToAnAppeal() throws Exception {
        Activity apply = chargeScreen();
        String code = smsCode(apply);
        ((EditText) apply.findViewById(R.id.bank_auto_deduct_apply_charge_money_edittext)).setText("6000");
        ((EditText) apply.findViewById(R.id.bank_autodeduct_apply_auto_code_edit)).setText(code);
        apply.findViewById(R.id.bank_apply_charge_submit_btn).performClick();
        settle();
        // The single-charge limit is 5000, so 6000 is refused here and the tip view offers the
        // appeal.
        assertEquals("单笔金额超限，单笔限额5000元", RealNameTest.text(apply, R.id.bank_auto_apply_charge_tip_textview));
        apply.findViewById(R.id.bank_auto_apply_charge_add_money_tv).performClick();
        Activity appeal = RealNameTest.next(apply);
        assertEquals(BankAppealIncreaseAmount.class, appeal.getClass());
        ((EditText) appeal.findViewById(R.id.bank_appeal_increas_expect_daymoney_et)).setText("20000");
        ((EditText) appeal.findViewById(R.id.bank_appeal_increas_expect_monthmoney_et)).setText("100000");
        ((EditText) appeal.findViewById(R.id.bank_appeal_increas_reason_et)).setText("进货需要");
        appeal.findViewById(R.id.bank_apply_increas_submit_btn).performClick();
        settle();
        assertEquals("提交成功,请等待结果通知", ShadowToast.getTextOfLatestToast());
        Map<String, String> card = server.store().findUser(phone).cards.get(0);
        // The appealed day limit is stored on the card exactly as typed; the balance staying at
        // 0.00 shows the 6000 was never charged.
        assertEquals("20000", card.get("appealdaylimit"));
        assertEquals("0.00", server.store().findUser(phone).balance.toPlainString());
    }

    @Test
    public void theCardIsUnboundWithThePayPassword() throws Exception {
        Activity apply = chargeScreen();
        apply.findViewById(R.id.bank_auto_unbind_image).performClick();
        Activity unbind = RealNameTest.next(apply);
        assertEquals(BankAutoUnbindCard.class, unbind.getClass());
        ((EditText) unbind.findViewById(R.id.bank_auto_unbind_pay_pswd_et)).setText("135790");
        unbind.findViewById(R.id.bank_auto_sure_unbind_btn).performClick();
        settle();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Unbinding removes the card from the list instead of changing its status.
        assertEquals(0, server.store().findUser(phone).cards.size());
    }

    @Test
    public void withoutABoundCardTheWalletChargeButtonOpensTheChargeScreen() throws Exception {
        menu = walletTab(phone);
        menu.findViewById(R.id.accent_manager_layout_pocket_charge_button).performClick();
        settle();
        // No screen starts on the first tap, because that tap only caches the bind info.
        assertNull(shadowOf(menu).getNextStartedActivity());
        // the first tap cached the bind info; the second routes by it
        menu.findViewById(R.id.accent_manager_layout_pocket_charge_button).performClick();
        // The started screen is compared by class name string.
        assertEquals("cn.com.elneza.mobile.platform.engine.ui.activity.account.AccountManageChargeActivity",
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** Binds the card, lets the bank pass its photo, and opens the wallet's NY button again: the charge screen. */
    private Activity chargeScreen() throws Exception {
        Activity verify = applyForCard();
        ((EditText) verify.findViewById(R.id.bank_autodeduct_bind_bank_input_info_auto_code_edit))
                .setText(server.store().issuedCode("13912345678"));
        verify.findViewById(R.id.next_step).performClick();
        RealNameTest.next(verify);
        // "0" is set by hand to mark the photo approved; the NY button then opens the charge
        // screen instead of the apply form.
        server.store().findUser(phone).cards.get(0).put("status", "0");
        menu.findViewById(R.id.ny_accent_manager_layout_pocket_charge).performClick();
        Activity apply = RealNameTest.next(menu);
        assertEquals(BankAutoDeductApply.class, apply.getClass());
        return apply;
    }

    /** Asks for the code the charge needs and returns what the card phone received. */
    private String smsCode(Activity apply) throws Exception {
        // The code goes to the phone given for the card during binding, not to the agent's login
        // phone.
        apply.findViewById(R.id.bank_autodeduct_apply_get_code_btn).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().issuedCode("13912345678") != null;
            }
        });
        return server.store().issuedCode("13912345678");
    }

    /** A Luhn-valid card number of the agricultural bank. */
    static final String CARD = "622848040256489004" + CommonActivity.getBankCardCheckCode("622848040256489004");

    /** Fills the bind form from the wallet's NY button and returns the SMS check it leads to. */
    private Activity applyForCard() throws Exception {
        // Certification is written to the store before signing in, so the session starts with the
        // real name already passed.
        certify(phone);
        menu = walletTab(phone);
        menu.findViewById(R.id.ny_accent_manager_layout_pocket_charge).performClick();
        Activity apply = RealNameTest.next(menu);
        assertEquals(NYBankAutoApplyActivity.class, apply.getClass());
        // Opens the bank dialog; row 0 is the bank that the status screen later names.
        apply.findViewById(R.id.bank_name).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.accent_deducted_bank_list)).performItemClick(null, 0, 0);
        ((EditText) apply.findViewById(R.id.bank_no)).setText(CARD);
        ((EditText) apply.findViewById(R.id.owner_phone)).setText("13912345678");
        // takePhoto waits for its toast; settle then lets the upload's reply finish before the
        // next step is tapped.
        RealNameTest.takePhoto(apply, apply.findViewById(R.id.apply_bankauto_handpic), "手持身份证照片上传成功");
        settle();
        apply.findViewById(R.id.next_step).performClick();
        Activity verify = RealNameTest.next(apply);
        assertEquals(NYBankApplySmsCodeVerifyActivity.class, verify.getClass());
        // Submitting makes the store issue a code to the card's phone; waiting here lets callers
        // read it at once.
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().issuedCode("13912345678") != null;
            }
        });
        return verify;
    }

    /** The review the stand-in can't do: the agent's real name passes. */
    static void certify(String phone) {
        Store.User u = server.store().findUser(phone);
        Map<String, String> c = server.store().certification(u);
        c.put("name", "李四");
        // The ID number is kept through DESUtils.encryption, in the encrypted form the
        // certification map holds it in.
        c.put("certcode", DESUtils.encryption("11010519491231002X", "E19Store"));
        // "2" is the passed review status, the same value moneyScreen in BankAutoBindTest sets.
        u.realNameStatus = "2";
    }

    /**
     * Signs the agent in and taps the bottom bar's child at index 2, the wallet tab; the tab is
     * picked by position, so reordering the bar breaks both classes that call this.
     */
    static Activity walletTab(String phone) throws Exception {
        Activity menu = signIn(phone, "a123456");
        ((android.view.ViewGroup) menu.findViewById(R.id.bottomIcon)).getChildAt(2).performClick();
        settle();
        return menu;
    }
}
