/*
 * Registers a new phone number on RegistActivity, opened from login. The code is requested, and
 * the test waits for the store to issue it. The first submit without a password must be refused
 * with a toast and must create no user. The second submit returns to LoginActivity with a success
 * toast and stores the password md5. Signing in with the new credentials must then reach the main
 * menu.
 */
package cn.brivavex.e.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
import standin.Store;

/** Registering from the login screen (not without a password); the new user then signs in. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest extends AppTestBase {

    @Test
    public void newUserRegistersAndSignsIn() throws Exception {
        registerService();
        Activity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.toRegist).performClick();
        Activity regist = followStart(login);
        assertEquals(RegistActivity.class, regist.getClass());
        ((EditText) regist.findViewById(R.id.user_detail_phone_phoneEt)).setText("13700137000");
        regist.findViewById(R.id.user_detail_phone_yzmbtn).performClick();
        // The send button's request is asynchronous, so the test polls the store until it holds a
        // code for this phone.
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().issuedCode("13700137000") != null;
            }
        });
        ((EditText) regist.findViewById(R.id.user_detail_phone_codeEt)).setText(server.store().issuedCode("13700137000"));
        // This submit is made without a password on purpose, to check the refusal.
        regist.findViewById(R.id.regist).performClick();
        settle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A refused submit must not create the account in the store.
        assertNull(server.store().findUser("13700137000"));
        ((EditText) regist.findViewById(R.id.user_detail_phone_passEt)).setText("c123456");
        regist.findViewById(R.id.regist).performClick();
        // Success shows as a start of LoginActivity, read through waitForStart.
        Activity back = waitForStart(regist);
        assertEquals(LoginActivity.class, back.getClass());
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        Store.User u = server.store().findUser("13700137000");
        assertNotNull(u);
        assertEquals(Store.md5("c123456"), u.pwdMd5);
        // The final sign-in shows that the stored md5 matches what the login screen sends for the
        // same password.
        assertEquals(MainMenuActivity.class, signIn("13700137000", "c123456").getClass());
    }
}
