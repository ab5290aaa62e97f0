/*
 * Checks the welcome screen with no active network: right after launch it shows its disconnect
 * layer with the progress bar gone. Once the earlier network info is put back, it starts the main
 * menu by itself.
 */
package cn.brivavex.e.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.activity.MainMenuActivity;
import cn.brivavex.e.store.welcome.WelcomeActivity;

/** With no network the welcome screen shows its net-error layer, and goes on once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeOfflineTest extends AppTestBase {

    @Test
    public void waitsForTheNetworkThenGoesOn() throws Exception {
        registerService();
        guideSeen();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored later.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        final Activity welcome = launch(WelcomeActivity.class, null);
        // Checked straight after launch, so the network check happens while the screen starts.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.disconnect_net_linearlayout).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_progress_bar).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        final Activity[] menu = new Activity[1];
        // runUntil keeps the loopers and threads running, so whatever the screen does to notice
        // the restored network can happen.
        runUntil(30000, new Condition() {
            public boolean met() {
                try {
                    menu[0] = followStart(welcome);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                return menu[0] != null;
            }
        });
        assertEquals(MainMenuActivity.class, menu[0].getClass());
    }
}
