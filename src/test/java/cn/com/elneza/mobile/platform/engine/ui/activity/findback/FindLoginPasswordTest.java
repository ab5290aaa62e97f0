/*
 * Checks the native find-password flow: next step on the find screen starts the identity check,
 * and choosing the second way in its dialog puts that way's label in the screen's way field.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.findback;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;

/** The native find-password screens: the next step opens the identity check, whose way can be chosen. */
@RunWith(RobolectricTestRunner.class)
public class FindLoginPasswordTest extends AppTestBase {

    @Test
    public void nextStepOpensTheIdentityCheckAndAWayIsChosen() throws Exception {
        // registerService() runs first, and the find screen is launched directly without signing
        // in.
        registerService();
        Activity find = launch(FindLoginPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), FindLoginPasswordActivity.class));
        find.findViewById(R.id.next_step).performClick();
        Activity verify = followStart(find);
        assertEquals(IdentityVerifyActivity.class, verify.getClass());
        verify.findViewById(R.id.find_login_pswd_way).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is the one the way field's tap opened; its second button is the choice
        // matched against str_pwd_manager_chenk_way_2.
        dialog.findViewById(R.id.pwd_manager_check_way_btn2).performClick();
        assertEquals(verify.getString(R.string.str_pwd_manager_chenk_way_2),
                ((TextView) verify.findViewById(R.id.find_login_pswd_way)).getText().toString());
    }
}
