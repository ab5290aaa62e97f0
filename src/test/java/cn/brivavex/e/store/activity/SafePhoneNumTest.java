/*
 * Changes the signed-in agent's safe phone in two rounds against the store. A code sent to the
 * current phone unlocks the second step, which is shown by submit becoming visible. A code sent to
 * the new phone 13600136000 then completes the change. The store user stays keyed by the login
 * 13800138000 while its phone field changes.
 */
package cn.brivavex.e.store.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;

/** Changing the safe phone: the code sent to the old phone (999998/7), then one sent to the new phone (999998/6). */
@RunWith(RobolectricTestRunner.class)
public class SafePhoneNumTest extends AppTestBase {

    @Test
    public void safePhoneChangesAfterBothCodes() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        // SafePhoneNum is launched directly by an intent from the menu, not through a menu click.
        Intent intent = new Intent();
        intent.setClass(menu, SafePhoneNum.class);
        final Activity safe = launch(SafePhoneNum.class, intent);
        // The first button sends the code to the account's own phone, so the code is read from the
        // store for 13800138000.
        safe.findViewById(R.id.user_detail_phone_yphonenum).performClick();
        ((EditText) safe.findViewById(R.id.user_detail_phone_codeEt)).setText(code("13800138000"));
        safe.findViewById(R.id.next_step).performClick();
        // next_step checks the code asynchronously; the second step is reached when submit becomes
        // visible.
        runUntil(30000, new Condition() {
            public boolean met() {
                return safe.findViewById(R.id.submit).getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) safe.findViewById(R.id.user_detail_phone_phoneEt)).setText("13600136000");
        // The new phone must be typed before its send button, because the code is issued for the
        // typed number.
        safe.findViewById(R.id.user_detail_phone_nphonenum).performClick();
        ((EditText) safe.findViewById(R.id.user_detail_phone_codeEt)).setText(code("13600136000"));
        safe.findViewById(R.id.submit).performClick();
        // Success is shown only by a toast, so the test waits for that toast's text.
        runUntil(30000, new Condition() {
            public boolean met() {
                return "修改安全手机号码成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("修改安全手机号码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13600136000", server.store().findUser("13800138000").phone);
    }

    /**
     * Waits with a limit of 30000 for the code the store issued to the phone, then returns it.
     */
    private static String code(final String phone) throws InterruptedException {
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().issuedCode(phone) != null;
            }
        });
        return server.store().issuedCode(phone);
    }
}
