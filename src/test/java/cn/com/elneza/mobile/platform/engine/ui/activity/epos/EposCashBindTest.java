/*
 * Binds the settlement card for a fully activated reader with no card, going from the take
 * screen's 收款提现 through the withdrawal screen, which opens the binding form. Setup puts the reader
 * record into its activated state and clears the card, so withdrawal has to route to binding. The
 * form's bank comes from a dialog list and the city from the address screen started for a result,
 * which the test launches itself and answers back. After the submit, the store's card map is
 * checked field by field.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealNameTest;
import standin.Store;

/** The settlement card bound from the take screen's 收款提现 when the agent has none. */
@RunWith(RobolectricTestRunner.class)
public class EposCashBindTest extends AppTestBase {

    /**
     * The card number typed into the form, and expected back in the store's card map.
     */
    static final String CARD = "6222020200112345679";

    @Before
    public void seeded() {
        server.store().dropEpos(server.store().findUser("13800138000"));
        Store.Epos e = EposTest.epos();
        // Status "15", a reader address and an approved shop put the record in the state the
        // signature test leaves it in; the card is cleared so withdrawal finds none.
        e.status = "15";
        e.order.put("blue_tooth_mac", EposTest.READER_MAC);
        e.shop.put("shop_name", "四季便利店");
        e.shop.put("status", "TRUE");
        e.card.clear();
    }

    @Test
    public void theCardIsBoundWithItsPhoto() throws Exception {
        Activity bind = bindForm();
        RealNameTest.takePhoto(bind, bind.findViewById(R.id.epos_upload_image), "银行卡照片上传成功");
        bind.findViewById(R.id.next_step).performClick();
        Activity finish = RealNameTest.next(bind);
        assertEquals(EposAccountCashBindFinish.class, finish.getClass());
        Store.Epos e = EposTest.epos();
        assertEquals(CARD, e.card.get("card_no"));
        assertEquals("张三", e.card.get("person_name"));
        assertEquals("102", e.card.get("bank_id"));
        assertEquals("长安街支行", e.card.get("bank_name"));
        // A card submitted with its photo is stored with cardstatus "2" and with a picture address
        // under the activation test's prefix.
        assertEquals("2", e.card.get("cardstatus"));
        assertTrue(e.card.get("card_photo").startsWith(EposActivationTest.PICTURES));
    }

    @Test
    public void theCardNeedsItsPhoto() throws Exception {
        Activity bind = bindForm();
        // Without the photo the form only shows a toast, and no card number reaches the store.
        bind.findViewById(R.id.next_step).performClick();
        settle();
        assertEquals("银行卡正面照片未上传", ShadowToast.getTextOfLatestToast());
        assertEquals(null, EposTest.epos().card.get("card_no"));
    }

    /** 收款提现 → withdrawal, which finds no card and opens the binding; number, bank, branch and city filled in. */
    private static Activity bindForm() throws Exception {
        Activity take = EposTest.openCell();
        take.findViewById(R.id.title_right_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv1).performClick();
        Activity receivables = followStart(take);
        settle();
        // Withdrawal is opened from the receivables screen, and with no card it starts the binding
        // form by itself, so the binding screen is awaited from the withdrawal screen.
        receivables.findViewById(R.id.next_step).performClick();
        Activity cash = followStart(receivables);
        Activity bind = waitForStart(cash);
        assertEquals(EposAccountCashBind.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.epos_inputinfo_bank_card_no)).setText(CARD);
        bind.findViewById(R.id.epos_bank_id).performClick();
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.accent_deducted_bank_list);
        // The first bank in the dialog's list is picked, with its row view built so the click
        // carries it.
        banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
        ((EditText) bind.findViewById(R.id.epos_bank_subname)).setText("长安街支行");
        bind.findViewById(R.id.epos_inputinfo_province_id).performClick();
        Intent started = shadowOf(bind).getNextStartedActivityForResult().intent;
        // As in forResult, the start is also taken off the plain started list, so later starts
        // from this form are not confused with it.
        shadowOf(bind).getNextStartedActivity();
        Activity area = launch(cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealEntityAddressChoice.class, started);
        settle();
        // The first province is picked, then the first city, each followed by settle, so the city
        // list can load for the chosen province.
        for (int field : new int[] { R.id.tv_province_choice, R.id.tv_city_choice }) {
            area.findViewById(field).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
            settle();
        }
        area.findViewById(R.id.btn_address_affirm).performClick();
        // The original request intent is passed back, so the form's pending request receives the
        // address screen's result.
        shadowOf(bind).receiveResult(started, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        return bind;
    }
}
