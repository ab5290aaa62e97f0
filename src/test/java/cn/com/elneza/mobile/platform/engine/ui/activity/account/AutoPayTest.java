/*
 * Walks the password-free pay setup from the account tab of the signed-in main menu. It turns the
 * switch on, picks a limit in each of two rows, confirms with the pay password and waits for the
 * screen to close. It then reads back the user row in the server's store.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import standin.Store;

/** Password-free pay is turned on from the account tab with chosen limits, after the pay password is checked. */
@RunWith(RobolectricTestRunner.class)
public class AutoPayTest extends SignedIn {

    @Test
    public void autoPayIsTurnedOnWithTheChosenLimits() throws Exception {
        Activity menu = mainMenuSignedIn();
        // The text4 tab opens the account page, whose rows include the password-free setting.
        menu.findViewById(R.id.text4).performClick();
        settle();
        menu.findViewById(R.id.accent_manager_layout_none_psd_set_button).performClick();
        final Activity screen = onTop(followStart(menu));
        assertEquals(WithoutPawPaySettingActivity.class, screen.getClass());
        // Layout1 inside the switch view is the part that takes the tap.
        screen.findViewById(R.id.withour_pas_switch).findViewById(R.id.Layout1).performClick();
        // Idling the main looper for 200 ms lets posted or delayed view work run before the
        // visibility check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.without_password_setting_lay).getVisibility());
        // The second option in the single and daily rows is what the asserts below read back as
        // 300 and 3000.
        screen.findViewById(R.id.without_password_single).findViewById(R.id.without_pawpay_setmoney_layout_image_2).performClick();
        screen.findViewById(R.id.without_password_day).findViewById(R.id.without_pawpay_setmoney_layout_image_2).performClick();
        screen.findViewById(R.id.apply_real_entity_input_submit_button).performClick();
        settle();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.edit_pay_pwd)).setText("135790");
        pay.findViewById(R.id.susbmit_and_pay_btn).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                // The screen finishes only after the server has saved the setting, so waiting on
                // it orders the store reads after the save.
                return screen.isFinishing();
            }
        });
        Store.User u = server.store().findUser("13800138000");
        assertTrue(u.autoPay);
        assertEquals("300", u.singleLimit);
        assertEquals("3000", u.highestLimit);
    }
}
