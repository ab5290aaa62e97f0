/*
 * Opens each password change screen from the account tab and fills it with fill, which both
 * screens accept because they share the field and button ids. The tests then check what the
 * server's store holds. The login change is confirmed by a toast and the pay change by a dialog. A
 * wrong old pay password must leave the stored hash unchanged.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import standin.Store;

/** The account tab's password changes: the server checks the old password and keeps the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends SignedIn {

    private static Activity open(int row) throws Exception {
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.text4).performClick();
        settle();
        menu.findViewById(row).performClick();
        // onTop makes the newly started screen the one shown.
        return onTop(followStart(menu));
    }

    /**
     * The new password goes in twice, so the confirm field always matches and only the old
     * password can be refused.
     */
    private static void fill(Activity screen, String old, String pwd) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.old_login_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.new_login_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.new_login_pwd_check)).setText(pwd);
        screen.findViewById(R.id.modify_login_pwd_btn).performClick();
    }

    @Test
    public void loginPasswordIsChanged() throws Exception {
        final Activity screen = open(R.id.pwd_modify_login);
        assertEquals(ModifyLoginPwdActivity.class, screen.getClass());
        // a123456 is the current login password, so the server accepts the change.
        fill(screen, "a123456", "new12345pwd");
        runUntil(30000, new Condition() {
            public boolean met() {
                return screen.isFinishing();
            }
        });
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The store keeps only the MD5 of the password, so the expected value is hashed the same
        // way.
        assertEquals(Store.md5("new12345pwd"), server.store().findUser("13800138000").pwdMd5);
    }

    @Test
    public void payPasswordIsChanged() throws Exception {
        Activity screen = open(R.id.pwd_modify_pay);
        assertEquals(ModifyPayPwdActivity.class, screen.getClass());
        fill(screen, "135790", "258147");
        // No view changes until the reply comes, so settle lets the request finish before the
        // dialog is read.
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付密码修改成功"));
        assertEquals(Store.md5("258147"), server.store().findUser("13800138000").payPwdMd5);
    }

    @Test
    public void aWrongOldPayPasswordIsRefused() throws Exception {
        // The hash is captured before the attempt so the refusal can be shown to leave it
        // untouched.
        String before = server.store().findUser("13800138000").payPwdMd5;
        Activity screen = open(R.id.pwd_modify_pay);
        fill(screen, "999999", "369258");
        settle();
        // The refusal comes back as a dialog naming the wrong old pay password.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("原支付密码错误"));
        assertEquals(before, server.store().findUser("13800138000").payPwdMd5);
    }
}
