package cn.brivavex.e.store;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.activity.MainMenuActivity;
import cn.brivavex.e.store.welcome.WelcomeActivity;
import cn.com.elneza.mobile.platform.engine.script.settings.AppsDataSetting;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import standin.AppServer;
import standin.Store;

/** The seeded agent remembered from a login on this device: the start's visitor login resumes it. */
public abstract class SignedIn extends AppTestBase {

    protected static Activity mainMenuSignedIn() throws Exception {
        registerService();
        Store.User u = server.store().findUser("13800138000");
        u.lastLoginTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        u.lastLoginDevice = AndroidInfoUtils.getTerminalCodeCommon(RuntimeEnvironment.getApplication()).toUpperCase();
        // a fresh process: the app's singletons may remain from an earlier test
        BaseGlobal.getInstance().checkServer = false;
        AppsDataSetting.getInstance().init(RuntimeEnvironment.getApplication());
        DataStoreManager d = DataStoreManager.getInstance();
        d.setSharedPreference("isNeedGuide", "7");
        d.setSharedPreference("username", u.loginName);
        d.setSharedPreference("lastlogintime", u.lastLoginTime);
        final Activity welcome = launch(WelcomeActivity.class, null);
        final Activity[] menu = new Activity[1];
        runUntil(20000, new Condition() {
            public boolean met() {
                try {
                    menu[0] = followStart(welcome);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                return menu[0] != null;
            }
        });
        runUntil(500, null);
        return menu[0];
    }

    /** Clicks the first visible view under root whose text is the given one. */
    protected static boolean clickText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())
                && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the shown views under root, joined. */
    protected static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return "";
        }
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Makes the screen the top of the running task, as Android reports it (the app's dialogs look there). */
    protected static Activity onTop(Activity screen) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) screen.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        return screen;
    }
}
