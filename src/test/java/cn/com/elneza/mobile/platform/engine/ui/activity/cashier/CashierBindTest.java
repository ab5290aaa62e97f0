/*
 * Binds the cashier's settlement card from the takings menu's withdrawal entry, which opens the
 * binding form while the cashier has no card. bindForm reaches that form with the card number
 * already typed. The first test picks bank, branch, province and city and uploads the card photo.
 * It then checks the finish screen and the card map that cashier() reads from the server's store.
 * The second test submits without the photo and checks that nothing is stored.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealEntityAddressChoice;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealNameTest;

/** The settlement card bound with its photo from the withdrawal screen, which opens the binding while the cashier has none. */
@RunWith(RobolectricTestRunner.class)
public class CashierBindTest extends CashierTestBase {

    @Test
    public void theCardIsBoundWithItsPhoto() throws Exception {
        Activity bind = bindForm();
        bind.findViewById(R.id.epos_bank_id).performClick();
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.accent_deducted_bank_list);
        // Row 0's view is built with getView and passed as the clicked view, which chooses the
        // first bank.
        banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
        ((EditText) bind.findViewById(R.id.epos_bank_subname)).setText("长安街支行");
        bind.findViewById(R.id.epos_inputinfo_province_id).performClick();
        // The area choice is started for a result; the same start is then drained from the plain
        // queue, and the choice screen is launched separately with that intent.
        Intent started = shadowOf(bind).getNextStartedActivityForResult().intent;
        shadowOf(bind).getNextStartedActivity();
        Activity area = launch(RealEntityAddressChoice.class, started);
        settle();
        // Province, then city: each opens a popup list whose first row is taken, and settle after
        // each lets the next list load before the next field is tapped.
        for (int field : new int[] { R.id.tv_province_choice, R.id.tv_city_choice }) {
            area.findViewById(field).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
            settle();
        }
        area.findViewById(R.id.btn_address_affirm).performClick();
        // receiveResult hands the chosen area back to the form.
        shadowOf(bind).receiveResult(started, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        RealNameTest.takePhoto(bind, bind.findViewById(R.id.epos_upload_image), "银行卡照片上传成功");
        bind.findViewById(R.id.next_step).performClick();
        Activity finish = RealNameTest.next(bind);
        assertEquals(CashierAccountCashBindFinish.class, finish.getClass());
        settle();
        assertEquals("银行卡号：6222020200112345679", ((TextView) finish.findViewById(R.id.epos_inputinfo_bank_card_no)).getText().toString());
        // "2" is the card's state right after it is bound with its photo.
        assertEquals("2", cashier().card.get("cardstatus"));
        // The branch typed as the sub-name is stored under bank_name.
        assertEquals("长安街支行", cashier().card.get("bank_name"));
        // card_photo holds the download address the uploaded image was given.
        assertTrue(cashier().card.get("card_photo").startsWith("http://127.0.0.1:18686/image/download?imgid="));
    }

    @Test
    public void theCardNeedsItsPhoto() throws Exception {
        bindForm().findViewById(R.id.next_step).performClick();
        settle();
        assertEquals("银行卡正面照片未上传", ShadowToast.getTextOfLatestToast());
        // No stored card number means the missing photo stopped the submission before anything
        // reached the store.
        assertEquals(null, cashier().card.get("card_no"));
    }

    /** 提现 of the takings menu finds no card and opens the binding; the card number typed in. */
    private Activity bindForm() throws Exception {
        // tv1 is the withdrawal entry of the takings menu; waitForStart returns the screen it
        // opened, which must be the binding form.
        Activity bind = waitForStart(menu(openTake(), R.id.tv1));
        assertEquals(CashierAccountCashBind.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.epos_inputinfo_bank_card_no)).setText("6222020200112345679");
        return bind;
    }
}
