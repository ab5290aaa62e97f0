/*
 * Publishes a newer release on the server, then expects the welcome screen to offer it in a dialog
 * that shows the version and notes. Clicking the right button, labelled with
 * update_dialog_right_btn, puts the offer off, and the start goes on to the main menu.
 */
package cn.brivavex.e.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.activity.MainMenuActivity;
import cn.brivavex.e.store.welcome.WelcomeActivity;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageMoreViewTest;

/** A newer release is offered on the welcome screen; an optional one can be put off, and the start goes on. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeUpdateTest extends AppTestBase {

    @Test
    public void anOptionalReleaseIsOfferedAndPutOff() throws Exception {
        registerService();
        guideSeen();
        // The package is 2048 zero bytes; only the version and notes are checked.
        server.store().release("1.4.2", new byte[2048], "修复已知问题");
        // Set before launch, because the screen doesn't exist yet when its dialog looks at the top
        // task.
        onTop(new ComponentName(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        Activity welcome = launch(WelcomeActivity.class, null);
        Dialog offer = PageMoreViewTest.waitForDialog(null);
        String content = ((TextView) offer.findViewById(R.id.dialogContent)).getText().toString();
        assertTrue(content, content.contains("1.4.2") && content.contains("修复已知问题"));
        assertEquals(welcome.getString(R.string.update_dialog_right_btn),
                ((TextView) offer.findViewById(R.id.dialogButtonRight)).getText().toString());
        offer.findViewById(R.id.dialogButtonRight).performClick();
        Activity menu = waitForStart(welcome);
        assertEquals(MainMenuActivity.class, menu.getClass());
    }
}
