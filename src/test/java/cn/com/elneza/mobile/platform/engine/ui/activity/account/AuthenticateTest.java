/*
 * Launches AuthenticateFace and AuthenticateName directly by intent, because no screen reaches
 * them. For each it checks that the page shows its heading text and that back finishes it.
 * registerService from SignedIn runs before the launches.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.SignedIn;

/** The face and name check pages (started by no screen of the app) explain their check and close on back. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateTest extends SignedIn {

    @Test
    public void checkPagesShowTheirTextAndCloseOnBack() throws Exception {
        registerService();
        Activity face = launch(AuthenticateFace.class, new Intent(RuntimeEnvironment.getApplication(), AuthenticateFace.class));
        // The trailing bar follows one text in the joined output of texts, so the heading must
        // match a whole text, not just the start of a longer one.
        assertTrue(texts(face.getWindow().getDecorView()).contains("面签认证|"));
        face.onBackPressed();
        // isFinishing is true once onBackPressed has called finish.
        assertTrue(face.isFinishing());
        Activity name = launch(AuthenticateName.class, new Intent(RuntimeEnvironment.getApplication(), AuthenticateName.class));
        assertTrue(texts(name.getWindow().getDecorView()).contains("实名认证|"));
        name.onBackPressed();
        assertTrue(name.isFinishing());
    }
}
