/*
 * Opens the main menu, then lets a background thread die of an uncaught exception. It checks that
 * the application's handler posts exactly one error log to the test server. That log's errlog
 * field must start with the exception's class and message, and its apk_version field must not be
 * empty.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.activity.MainMenuTabsTest;
import standin.Store;

/** A crash anywhere in the app is reported to the server (090909/02) by the handler the application installs. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest extends AppTestBase {

    @Test
    public void anUncaughtExceptionIsSentAsAnErrorLog() throws Exception {
        // The menu is opened first so that the application, and with it the handler, is set up
        // before the thread throws.
        MainMenuTabsTest.openMenu();
        Thread worker = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("broken on purpose");
            }
        });
        worker.start();
        // The default uncaught-exception handler runs on the dying thread, so whatever it does
        // synchronously has finished once join returns. The wait is capped at ten seconds.
        worker.join(10000);
        assertEquals(1, server.store().errorLogs.size());
        Store.Record log = server.store().errorLogs.get(0);
        assertTrue(log.fields.get("errlog").startsWith("java.lang.IllegalStateException: broken on purpose"));
        assertTrue(log.fields.get("apk_version").length() > 0);
    }
}
