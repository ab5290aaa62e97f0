/*
 * Walks a login for a user whose record has proSigned false. The login screen starts the agreement
 * screen for a result; the test agrees there, hands a canceled result back, and passes the SMS
 * check on AppsLayoutActivity. The test passes once the server records proSigned as true, after
 * the main menu's delayed state request.
 */
package cn.brivavex.e.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.activity.more.WifiTreatyActivity;

/** A user who hasn't signed the agreement signs it at login, passes the SMS check, and the main menu records it. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends AppTestBase {

    @Test
    public void agreementIsSignedAtLogin() throws Exception {
        // Changes the shared server record, so it has to come before the login request.
        server.store().findUser("13800138000").proSigned = false;
        registerService();
        Activity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.pickerAgentInput)).setText("13800138000");
        ((EditText) login.findViewById(R.id.pickerPasswordInput)).setText("a123456");
        login.findViewById(R.id.loginButton).performClick();
        final Activity from = login;
        runUntil(30000, new Condition() {
            public boolean met() {
                // Waits for a start for a result in particular; the same intent is then taken from
                // the started list and used to launch WifiTreatyActivity.
                return shadowOf(from).peekNextStartedActivityForResult() != null;
            }
        });
        Intent asked = shadowOf(login).getNextStartedActivity();
        Activity treaty = launch(WifiTreatyActivity.class, asked);
        treaty.findViewById(R.id.agree_wifi_treaty_btn).performClick();
        assertTrue(treaty.isFinishing());
        // The login screen gets RESULT_CANCELED with no data and is still expected to go on to the
        // check.
        shadowOf(login).receiveResult(asked, Activity.RESULT_CANCELED, null);
        Activity check = waitForStart(login);
        assertEquals(AppsLayoutActivity.class, check.getClass());
        check.onWindowFocusChanged(true);
        runUntil(30000, new Condition() {
            public boolean met() {
                // Unlike signIn, which ignores a code issued earlier, any code counts here.
                return server.store().issuedCode("13800138000") != null;
            }
        });
        ((EditText) check.findViewById(104).findViewById(R.id.input)).setText(server.store().issuedCode("13800138000"));
        check.findViewById(106).performClick();
        Activity menu = waitForStart(check);
        assertEquals(MainMenuActivity.class, menu.getClass());
        // the main menu sends its state request 200 ms after resuming
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().findUser("13800138000").proSigned;
            }
        });
        assertTrue(server.store().findUser("13800138000").proSigned);
    }
}
