/*
 * Opens the password manager by intent and taps its forgotten pay password row. It then checks
 * that the forget screen offers a customer service call, that the call starts a dial intent and
 * that the screen closes afterwards.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;

/** A forgotten pay password is reset by customer service: the password screen's entry dials it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPayPwdTest extends SignedIn {

    @Test
    public void forgetPayPasswordDialsCustomerService() throws Exception {
        mainMenuSignedIn();
        // no screen of the app opens the password manager; Android starts it from the manifest
        Activity manager = launch(AccountPwdManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountPwdManagerActivity.class));
        manager.findViewById(R.id.pwd_find_pay).performClick();
        Activity forget = followStart(manager);
        assertEquals(AccountForgetPayPwdActivity.class, forget.getClass());
        // The screen's title sits on its back button view.
        assertEquals("找回支付密码", ((TextView) forget.findViewById(R.id.safe_check_back_button)).getText().toString());
        forget.findViewById(R.id.accent_forget_pay_pwd_call_service_tel).performClick();
        // The dial intent is read from the forget screen's shadow, because that screen is the one
        // that started it.
        Intent dial = shadowOf(forget).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The data must be a tel: URI holding the service number, so the dialer opens with it
        // filled in.
        assertEquals("tel:400-000-0000", dial.getData().toString());
        // The forget screen finishes itself once the dial intent has been started.
        assertTrue(forget.isFinishing());
    }
}
