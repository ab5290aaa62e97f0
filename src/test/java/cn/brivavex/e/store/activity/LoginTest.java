/*
 * Covers both ways of signing in on LoginActivity against the server, each with a failure case: a
 * good password with the SMS check, a wrong password, a good SMS code and a wrong one. Failures
 * are checked by the server's message in the latest toast and by no screen being started once
 * everything has settled. The SMS cases get the issued code from the server's store through
 * requestCode.
 */
package cn.brivavex.e.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;

/** The login screen: password login (with the SMS check of a new device) and SMS login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginOnANewDeviceEndsOnTheMainMenu() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        assertEquals(MainMenuActivity.class, menu.getClass());
        assertEquals("0", DataStoreManager.getInstance().getDataFromPerference("usertype", ""));
        // the SMS check bound this device to the account
        assertTrue(!server.store().findUser("13800138000").devices.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        Activity login = openLogin();
        ((EditText) login.findViewById(R.id.pickerAgentInput)).setText("13800138000");
        ((EditText) login.findViewById(R.id.pickerPasswordInput)).setText("a654321");
        login.findViewById(R.id.loginButton).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("密码错误，您还可以尝试4次", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().findUser("13800138000").pwdErrors);
        // settle comes before the check, so a screen started late would still be caught.
        settle();
        assertNull(followStart(login));
    }

    @Test
    public void smsLoginEndsOnTheMainMenu() throws Exception {
        Activity login = openLogin();
        String code = requestCode(login, "13800138000");
        ((EditText) login.findViewById(R.id.user_detail_phone_codeEt)).setText(code);
        login.findViewById(R.id.login).performClick();
        Activity menu = waitForStart(login);
        assertEquals(MainMenuActivity.class, menu.getClass());
        assertEquals("13800138000", DataStoreManager.getInstance().getDataFromPerference("userName", ""));
        // Once a code has been used to log in, the server no longer holds it.
        assertNull(server.store().issuedCode("13800138000"));
    }

    @Test
    public void wrongSmsCodeShowsTheServersError() throws Exception {
        Activity login = openLogin();
        // The wrong code is chosen to be sure it differs: "222222" when the issued code is
        // "111111", otherwise "111111".
        String code = requestCode(login, "13800138000");
        ((EditText) login.findViewById(R.id.user_detail_phone_codeEt)).setText(code.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.login).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                // Waits for this exact text, so an earlier toast doesn't end the wait.
                return "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(followStart(login));
    }

    /**
     * Registers the service before launch, as signIn does.
     */
    private static Activity openLogin() {
        registerService();
        return launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Types the phone number and taps the request button, then polls the server until it holds a
     * code for that phone; on timeout it returns null.
     */
    private static String requestCode(Activity login, final String phone) throws InterruptedException {
        ((EditText) login.findViewById(R.id.user_detail_phone_phoneEt)).setText(phone);
        login.findViewById(R.id.user_detail_phone_yzmbtn).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().issuedCode(phone) != null;
            }
        });
        return server.store().issuedCode(phone);
    }
}
