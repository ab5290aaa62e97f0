package cn.brivavex.e.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.elneza.mobile.platform.engine.script.http.utils.service.RemoteService19e;
import standin.AppServer;

/** Starts the server stand-in and runs the app's main looper until its background requests answer. */
public abstract class AppTestBase {
    protected static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start(AppServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Binds RemoteService19e the way Android would, for the app's bindService calls. */
    protected static void registerService() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteService19e service = org.robolectric.Robolectric.setupService(RemoteService19e.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new android.content.Intent("19eService").setPackage(app.getPackageName()),
                new ComponentName(app, RemoteService19e.class), service.onBind(null));
    }

    /** Lets the main looper and the app's background threads run for up to the given time, or until done says so. */
    protected static void runUntil(long millis, Condition done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idle();
            if (done != null && done.met()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    protected interface Condition {
        boolean met();
    }

    /** Starts the activity that the given one asked for, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    protected static Activity followStart(Activity from) throws ClassNotFoundException {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Creates an activity as Android does: one that finishes in onCreate is not started or resumed. */
    protected static Activity launch(Class<? extends Activity> cls, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<? extends Activity> c =
                org.robolectric.Robolectric.buildActivity(cls, intent).create();
        if (!c.get().isFinishing()) {
            c.start().postCreate(null).resume().visible();
        }
        return c.get();
    }
}
