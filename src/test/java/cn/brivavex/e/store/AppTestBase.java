/*
 * Base class for the app's Robolectric tests. It starts one AppServer per test class, makes
 * Android's activity and service lookup behave like a phone's, and walks the app through its
 * screens. A test registers the service, launches a screen with launch, and moves on with
 * followStart or waitForStart, which take the next intent that screen started. Every wait is built
 * on runUntil, which alternates running the main looper with short real sleeps so that the app's
 * own threads and the server can answer.
 */
package cn.brivavex.e.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.elneza.mobile.platform.engine.script.http.utils.service.RemoteService19e;
import standin.AppServer;

/** Starts the server stand-in and runs the app's main looper until its background requests answer. */
public abstract class AppTestBase {
    /**
     * Shared by every test of the class and its subclasses, and set in startServer before any test
     * runs.
     */
    protected static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start(AppServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Screens start as on Android: one missing from the manifest fails; the phone has its camera, dialer, messaging and installer. */
    @Before
    public void checkActivities() throws Exception {
        // With checking on, starting an activity the manifest doesn't declare throws instead of
        // passing silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        phoneApp("Camera", new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE));
        android.content.IntentFilter dial = new android.content.IntentFilter(android.content.Intent.ACTION_DIAL);
        dial.addAction(android.content.Intent.ACTION_CALL);
        dial.addDataScheme("tel");
        phoneApp("Dialer", dial);
        phoneApp("Messaging", new android.content.IntentFilter(android.content.Intent.ACTION_VIEW, "vnd.android-dir/mms-sms"));
        phoneApp("Installer", new android.content.IntentFilter(android.content.Intent.ACTION_VIEW, "application/vnd.android.package-archive"));
    }

    /**
     * Registers an activity answering the filter, named from the given name: "Dialer" gives
     * phone.dialer/phone.Dialer. CATEGORY_DEFAULT is added because an implicit startActivity only
     * resolves to filters that carry it.
     */
    private static void phoneApp(String name, android.content.IntentFilter filter) throws Exception {
        ComponentName app = new ComponentName("phone." + name.toLowerCase(), "phone." + name);
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Binds RemoteService19e the way Android would, for the app's bindService calls. */
    protected static void registerService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate. The binder from its onBind is
        // then handed to every bindService whose intent has action "19eService" and the app's own
        // package.
        RemoteService19e service = org.robolectric.Robolectric.setupService(RemoteService19e.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new android.content.Intent("19eService").setPackage(app.getPackageName()),
                new ComponentName(app, RemoteService19e.class), service.onBind(null));
    }

    /** What the first run (the guide) leaves behind, so that the welcome screen goes on to the update check. */
    protected static void guideSeen() {
        Application app = RuntimeEnvironment.getApplication();
        cn.com.elneza.mobile.platform.engine.script.settings.AppsSettingManager.getInstance().initSettings(app);
        cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager.getInstance().init(app);
        cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager.getInstance().setSharedPreference("isNeedGuide", "7");
    }

    /** Lets the main looper and the app's background threads run for up to the given time, or until done says so. */
    protected static void runUntil(long millis, Condition done) throws InterruptedException {
        // The limit is wall-clock time, since the app's threads and the server run in real time.
        // On timeout the method just returns, and the caller's assertions decide the outcome.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Both calls run what is due on the main looper; the second also picks up work the
            // first one posted before the condition looks.
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idle();
            if (done != null && done.met()) {
                return;
            }
            // The real pause lets other threads make progress; with a 30000 ms limit this allows
            // at most about 600 rounds.
            Thread.sleep(50);
        }
    }

    /**
     * Runs the app until it has nothing left to do, as a user waits for a screen to fill: no code of the app
     * or the stand-in running on another thread and nothing due on the main looper, three checks in a row;
     * with room for a busy machine.
     */
    protected static void settle() throws InterruptedException {
        // An array, because the anonymous Condition can't assign a captured local. It counts
        // consecutive idle rounds and drops back to 0 on any busy one, so idle, idle, busy, idle,
        // idle, idle ends on the sixth check.
        final int[] idle = new int[1];
        runUntil(30000, new Condition() {
            public boolean met() {
                idle[0] = busy() ? 0 : idle[0] + 1;
                return idle[0] == 3;
            }
        });
    }

    /**
     * Busy when the main looper has pending work, or when some other thread that isn't in a timed
     * wait has app or server code anywhere on its stack.
     */
    private static boolean busy() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return true;
        }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // Threads in TIMED_WAITING are skipped, so a thread in app code that sleeps or waits
            // with a timeout counts as idle. The calling thread is skipped because its stack
            // always passes through this class, which is itself under "cn.".
            if (t.getKey() != Thread.currentThread() && t.getKey().getState() != Thread.State.TIMED_WAITING && working(t.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the thread is in the app's, an SDK stand-in's or the server stand-in's code. */
    private static boolean working(StackTraceElement[] frames) {
        // Every frame is checked, not just the top one, so a thread started by app code still
        // counts while it sits in library code such as a network read.
        for (StackTraceElement f : frames) {
            String c = f.getClassName();
            if (c.startsWith("cn.") || c.startsWith("com.elvotro.") || c.startsWith("com.dallanex.") || c.startsWith("standin.")) {
                return true;
            }
        }
        return false;
    }

    protected interface Condition {
        boolean met();
    }

    /** Starts the activity that the given one asked for, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    protected static Activity followStart(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the activity's list, so each started
        // screen is returned only once. The intent must name its component, because the class is
        // loaded from it.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Signs the seeded agent (or another user of the stand-in) in as a user does: the login screen
     * as the wallet tab opens it, account and password, and on a device the account isn't bound to
     * the SMS check of the public package's sendSMSView with the code the stand-in sent. Returns the
     * main menu the app then opens.
     */
    protected static Activity signIn(String login, String password) throws Exception {
        registerService();
        final Activity loginScreen = launch(cn.brivavex.e.store.activity.LoginActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), cn.brivavex.e.store.activity.LoginActivity.class));
        ((android.widget.EditText) loginScreen.findViewById(R.id.pickerAgentInput)).setText(login);
        ((android.widget.EditText) loginScreen.findViewById(R.id.pickerPasswordInput)).setText(password);
        // The server's record of the user gives the phone number the SMS code is sent to.
        final String phone = server.store().findUser(login).phone;
        // a code an earlier test left unused is not the one this login asks for
        final String earlier = server.store().issuedCode(phone);
        loginScreen.findViewById(R.id.loginButton).performClick();
        // Any screen other than AppsLayoutActivity, such as the menu of a device already bound, is
        // returned as it is.
        Activity next = waitForStart(loginScreen);
        if (next instanceof cn.brivavex.e.store.activity.AppsLayoutActivity) {
            final Activity check = next;
            // Gives the screen window focus, as a shown window would have, before the wait for the
            // code.
            check.onWindowFocusChanged(true);
            runUntil(30000, new Condition() {
                public boolean met() {
                    String code = server.store().issuedCode(phone);
                    // A null code, or the one noted before the click, keeps the wait going; after
                    // 30 s the code read below may still be that old one.
                    return code != null && !code.equals(earlier);
                }
            });
            // The code is typed into the input inside the view with id 104, and then the view with
            // id 106 is clicked.
            android.view.View box = check.findViewById(104);
            ((android.widget.EditText) box.findViewById(R.id.input)).setText(server.store().issuedCode(phone));
            check.findViewById(106).performClick();
            next = waitForStart(check);
        }
        return next;
    }

    /** The user leaves the app (its exit) and starts it again; returns the main menu the welcome screen opens. */
    protected static Activity startAgain() throws Exception {
        ((cn.brivavex.e.store.activity.BaseApplication) RuntimeEnvironment.getApplication()).exit();
        registerService();
        Activity welcome = launch(cn.brivavex.e.store.welcome.WelcomeActivity.class, null);
        // Peeking leaves the intent in place, so when it isn't the guide, waitForStart below still
        // finds it.
        android.content.Intent first = shadowOf(welcome).peekNextStartedActivity();
        if (first != null && first.getComponent().getClassName().equals(cn.brivavex.e.store.activity.GuideActivity.class.getName())) {
            // the first run went to the guide, whose last page starts the welcome screen again
            shadowOf(welcome).getNextStartedActivity();
            welcome = launch(cn.brivavex.e.store.welcome.WelcomeActivity.class, null);
        }
        Activity menu = waitForStart(welcome);
        // settle lets the menu finish its own requests before it is returned.
        settle();
        return menu;
    }

    /** The text of the QR code the image view shows, read as a phone's scanner reads it. */
    protected static String shownCode(android.widget.ImageView v) throws Exception {
        // The drawable must be a BitmapDrawable. Its ARGB pixels, for example 90000 ints for a
        // 300x300 image, are read row by row and binarised for QRCodeReader, which throws when it
        // finds no code.
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(b.getWidth(),
                        b.getHeight(), pixels)))).getText();
    }

    /** Makes the screen the top of the running task, as Android reports it (the app's dialogs look there). */
    protected static Activity onTop(Activity screen) {
        onTop(screen.getComponentName());
        return screen;
    }

    /** The same for a screen about to start. */
    protected static void onTop(android.content.ComponentName screen) {
        // The list set here replaces any earlier one, so only this screen is reported as the top.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = screen;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
    }

    /** Waits for the activity to start another one, and starts that one as Android would. */
    protected static Activity waitForStart(final Activity from) throws InterruptedException {
        // Each round tries followStart, and the first non-null result ends the wait, so only one
        // intent is taken. On timeout the result is null.
        final Activity[] started = new Activity[1];
        runUntil(30000, new Condition() {
            public boolean met() {
                try {
                    started[0] = followStart(from);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Creates an activity as Android does: one that finishes in onCreate is not started or resumed. */
    protected static Activity launch(Class<? extends Activity> cls, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<? extends Activity> c =
                org.robolectric.Robolectric.buildActivity(cls, intent).create();
        // A screen that calls finish in onCreate is returned still finishing, without start,
        // resume or visible. visible() attaches the window so that its views get sizes.
        if (!c.get().isFinishing()) {
            c.start().postCreate(null).resume().visible();
        }
        return c.get();
    }
}
