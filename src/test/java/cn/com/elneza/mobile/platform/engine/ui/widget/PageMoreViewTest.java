/*
 * Drives the more tab of the signed-in agent against the test server. It covers checking for an
 * update, downloading a new release to the installer, leaving a forced update, being told the
 * version is current, logging out, and exiting. openMoreTab and waitForDialog are public helpers.
 * waitForDialog finds dialogs through the latest one shown and skips progress dialogs, so a test
 * gets the dialog that asks for a choice rather than the spinner.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.ui.fragment.PageApplistView1;

/** The more tab of a signed-in agent: update check and download (a forced one or the app closes), and logout. */
@RunWith(RobolectricTestRunner.class)
public class PageMoreViewTest extends AppTestBase {

    public static Activity openMoreTab() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        settle();
        // Reads away the activity the sign-in left pending, so later reads see only what the tab's
        // buttons start.
        shadowOf(menu).getNextStartedActivity();
        menu.findViewById(R.id.text5).performClick();
        settle();
        assertTrue(((LinearLayout) menu.findViewById(R.id.container)).getChildAt(0) instanceof PageMoreView);
        onTop(menu);
        return menu;
    }

    public static Dialog waitForDialog(final Dialog before) throws InterruptedException {
        runUntil(30000, new Condition() {
            public boolean met() {
                Dialog d = ShadowDialog.getLatestDialog();
                // A dialog counts only when it is different from before, is showing, and is not a
                // ProgressDialog. The spinner shown while the server is asked is therefore never
                // taken for the answer.
                return d != null && d != before && d.isShowing() && !(d instanceof android.app.ProgressDialog);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        final Activity menu = openMoreTab();
        // Random bytes from a fixed seed make a 300000-byte package that the downloaded file can
        // be compared with byte for byte.
        byte[] apk = new byte[300000];
        new java.util.Random(7).nextBytes(apk);
        server.store().release("9.1", apk, "修复问题");
        menu.findViewById(R.id.page_more_updata_btn).performClick();
        Dialog offer = waitForDialog(null);
        assertTrue(((TextView) offer.findViewById(R.id.dialogContent)).getText().toString().contains("9.1"));
        // The left button accepts the offer and starts the download.
        offer.findViewById(R.id.dialogButtonLeft).performClick();
        final Intent[] install = new Intent[1];
        runUntil(30000, new Condition() {
            public boolean met() {
                install[0] = shadowOf(menu).getNextStartedActivity();
                return install[0] != null;
            }
        });
        // The installer is reached through an ACTION_VIEW intent typed as an Android package
        // archive. Its data path is the downloaded file.
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void aForcedUpdateLeftWithExitClosesTheApp() throws Exception {
        Activity menu = openMoreTab();
        server.store().release("9.1", new byte[0], "修复问题");
        // A minimum version of 9.1 forces the update. The finally block sets the minimum to 1.0
        // whether or not the test passes.
        server.store().minVersion = "9.1";
        try {
            menu.findViewById(R.id.page_more_updata_btn).performClick();
            // The right button declines, and with a forced update declining finishes the menu.
            waitForDialog(null).findViewById(R.id.dialogButtonRight).performClick();
            settle();
            assertTrue(menu.isFinishing());
        } finally {
            server.store().minVersion = "1.0";
        }
    }

    @Test
    public void theCurrentVersionIsToldItIsTheLatest() throws Exception {
        Activity menu = openMoreTab();
        // Listing the installed version name as the newest release means the check finds nothing
        // newer.
        server.store().release(AndroidInfoUtils.getVersionName(menu), new byte[0], "");
        menu.findViewById(R.id.page_more_updata_btn).performClick();
        Dialog d = waitForDialog(null);
        assertEquals(menu.getString(R.string.update_original), ((TextView) d.findViewById(R.id.dialogContent)).getText().toString());
    }

    @Test
    public void logoutTurnsTheAgentIntoAVisitor() throws Exception {
        Activity menu = openMoreTab();
        menu.findViewById(R.id.page_more_change_account).performClick();
        Dialog d = waitForDialog(null);
        // Confirming the logout starts the login screen, stores usertype "1", and puts the app
        // list back in the container.
        d.findViewById(R.id.dialogButtonLeft).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", DataStoreManager.getInstance().getDataFromPerference("usertype", ""));
        assertEquals(PageApplistView1.class, ((LinearLayout) menu.findViewById(R.id.container)).getChildAt(0).getClass());
    }

    @Test
    public void safeExitSignsOutAndClosesTheApp() throws Exception {
        Activity menu = openMoreTab();
        menu.findViewById(R.id.safe_exit).performClick();
        Dialog d = waitForDialog(null);
        assertEquals(menu.getString(R.string.str_exit_app), ((TextView) d.findViewById(R.id.dialogContent)).getText().toString());
        // Confirming the exit finishes the menu and also stores usertype "1", as logout does.
        d.findViewById(R.id.dialogButtonLeft).performClick();
        settle();
        assertTrue(menu.isFinishing());
        assertEquals("1", DataStoreManager.getInstance().getDataFromPerference("usertype", ""));
    }
}
