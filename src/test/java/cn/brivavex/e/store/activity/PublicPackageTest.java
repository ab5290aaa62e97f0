/*
 * Tests the public-package pages that the login screen opens. Each page is hosted by
 * AppsLayoutActivity and is chosen by its "mainView" extra. The fields are found by numeric ids
 * (201–205, 301–305, 401–403); each id is a wrapper holding an R.id.input EditText, which type
 * fills. Results are read from the server store: the login password md5 for findPwd and join, and
 * the pay password md5 and init flag for init_pwd. code polls the store for the SMS code issued
 * after a send button is clicked, and finished polls until the page closes itself.
 */
package cn.brivavex.e.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import standin.Store;

/** The public package's pages the login screen opens: findPwd, join and init_pwd (sendSMSView: LoginTest). */
@RunWith(RobolectricTestRunner.class)
public class PublicPackageTest extends AppTestBase {

    @Test
    public void findPwdResetsTheLoginPassword() throws Exception {
        Activity page = openFromLogin(R.id.findPassword);
        assertEquals("findPwd", page.getIntent().getStringExtra("mainView"));
        // The phone must be typed before the send-code button (203), because the code is issued
        // for that phone and then read back from the store.
        type(page, 201, "13800138000");
        page.findViewById(203).performClick();
        type(page, 202, code("13800138000"));
        type(page, 204, "d123456");
        page.findViewById(205).performClick();
        finished(page);
        assertEquals(Store.md5("d123456"), server.store().findUser("13800138000").pwdMd5);
    }

    @Test
    public void joinOpensAnAccount() throws Exception {
        // join uses the same layout as findPwd, shifted to the 301–305 ids, with 303 sending the
        // code.
        Activity page = openFromLogin(R.id.makeAgent);
        type(page, 301, "13500135000");
        page.findViewById(303).performClick();
        type(page, 302, code("13500135000"));
        type(page, 304, "e123456");
        page.findViewById(305).performClick();
        finished(page);
        Store.User u = server.store().findUser("13500135000");
        assertNotNull(u);
        assertEquals(Store.md5("e123456"), u.pwdMd5);
    }

    @Test
    public void initPwdSetsTheFirstPayPassword() throws Exception {
        // The flags are changed only after this sign-in, so it is the second login below that gets
        // sent to init_pwd.
        signIn("13800138000", "a123456");
        Store.User u = server.store().findUser("13800138000");
        u.pwdInitNeeded = true;
        u.payPwdInit = false;
        Activity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.pickerAgentInput)).setText("13800138000");
        ((EditText) login.findViewById(R.id.pickerPasswordInput)).setText("a123456");
        login.findViewById(R.id.loginButton).performClick();
        Activity page = waitForStart(login);
        assertEquals("init_pwd", page.getIntent().getStringExtra("mainView"));
        // As in openFromLogin, the page is given window focus before its fields are used.
        page.onWindowFocusChanged(true);
        type(page, 401, "246810");
        type(page, 402, "246810");
        page.findViewById(403).performClick();
        assertEquals(MainMenuActivity.class, waitForStart(page).getClass());
        assertEquals(Store.md5("246810"), u.payPwdMd5);
        assertTrue(u.payPwdInit);
    }

    /**
     * Clicks the given link on a fresh login screen and returns the page it starts, which must be
     * AppsLayoutActivity and is given window focus.
     */
    private static Activity openFromLogin(int link) throws Exception {
        registerService();
        Activity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(link).performClick();
        Activity page = followStart(login);
        assertEquals(AppsLayoutActivity.class, page.getClass());
        page.onWindowFocusChanged(true);
        return page;
    }

    /**
     * The id names a wrapper view; the text goes into its R.id.input child.
     */
    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id).findViewById(R.id.input)).setText(text);
    }

    /**
     * Waits with a limit of 30000 until the store has issued a code for the phone, then reads that
     * code again.
     */
    private static String code(final String phone) throws InterruptedException {
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().issuedCode(phone) != null;
            }
        });
        return server.store().issuedCode(phone);
    }

    /**
     * The assertion repeats the condition, so the test fails here if runUntil returns while the
     * page is still open.
     */
    private static void finished(final Activity page) throws InterruptedException {
        runUntil(30000, new Condition() {
            public boolean met() {
                return page.isFinishing();
            }
        });
        assertTrue(page.isFinishing());
    }
}
