/*
 * Drives the main menu's app grid against the test server. Tapping the cell of a package that is
 * not installed downloads and unzips it. Tapping it again starts a screen chosen by the package's
 * type: a script layout, an XML frame, an HTML5 web view, a native screen, or the login screen for
 * visitors. The static helpers are reused by other test classes. download must come before open's
 * second tap; tap and cell locate a grid cell by appid, and find and text walk the view tree depth
 * first. Before each test, every listed package is removed from the engine so that downloads start
 * fresh.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AppsLayoutActivity;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.brivavex.e.store.activity.WebViewFrameHomeActivity;
import cn.brivavex.e.store.activity.XMLFrameHomeActivity;
import cn.brivavex.e.store.activity.YyyPrograssActivity;
import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.settings.AppsDataSetting;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;

/** The app grid: a tapped cell downloads its package from the stand-in, and a second tap opens it by its type. */
@RunWith(RobolectricTestRunner.class)
public class CellLayoutTest extends AppTestBase {

    /** A fresh install: no package left from an earlier test in the engine's memory. */
    @Before
    public void noPackages() {
        // With every listed package removed, isExist starts false. The first tap in download
        // therefore downloads instead of opening a package an earlier test left behind.
        removePackages();
    }

    /**
     * Public so that other test classes clear the engine the same way. removeApp is called for
     * every id the store lists, whether or not it was installed.
     */
    public static void removePackages() {
        for (int i = 0; i < server.store().apps.size(); i++) {
            AppsManager.getInstance().removeApp(server.store().apps.get(i).appid);
        }
    }

    @Test
    public void scriptPackageDownloadsOpensAndItsRequestFillsThePage() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        Activity app = open(menu, "1011");
        assertEquals(AppsLayoutActivity.class, app.getClass());
        // The icon file under the apps directory shows the zip was unpacked, not just fetched.
        assertTrue(new File(FileSetting.getInstance().getAppsDir(), "1011/res/img/icon.png").exists());
        assertNotNull(text(app, "水费查询"));
        ((TextView) app.findViewById(3).findViewById(R.id.input)).setText("310100001");
        // The script page's views carry numeric ids: view 3 holds the account input and view 4 is
        // the button that sends the query.
        app.findViewById(4).performClick();
        final Activity page = app;
        // The reply arrives asynchronously, so the test polls for up to thirty seconds until some
        // shown text holds the name the server returns for that account.
        runUntil(30000, new Condition() {
            public boolean met() {
                return text(page, "王建国") != null;
            }
        });
        assertNotNull(text(app, "128.50元"));
    }

    @Test
    public void theScriptPageChecksTheAccountAndShowsTheStandInsRefusal() throws Exception {
        Activity app = open(signIn("13800138000", "a123456"), "1011");
        app.findViewById(4).performClick();
        assertEquals("请先输入户号", ShadowToast.getTextOfLatestToast());
        ((TextView) app.findViewById(3).findViewById(R.id.input)).setText("310100009");
        app.findViewById(4).performClick();
        // For an account the server doesn't know, the refusal comes back as a toast. The amount
        // label never appears, which shows the page was not filled.
        runUntil(30000, new Condition() {
            public boolean met() {
                return "户号310100009不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("户号310100009不存在", ShadowToast.getTextOfLatestToast());
        assertNull(text(app, "应缴金额"));
    }

    @Test
    public void xmlTypeAndHtmlFivePackagesOpen() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        Activity xml = open(menu, "1007");
        assertEquals(XMLFrameHomeActivity.class, xml.getClass());
        assertNotNull(text(xml, "演示便利店"));
        Activity html = open(menu, "1008");
        assertEquals(WebViewFrameHomeActivity.class, html.getClass());
        // The web screen receives its start page as a path relative to the unpacked package, and
        // that file exists under the apps directory.
        assertEquals("html/index.html", html.getIntent().getStringExtra("homePage"));
        assertTrue(new File(FileSetting.getInstance().getAppsDir(), "1008/html/index.html").exists());
        // the page's bridge to the app
        assertNotNull(shadowOf((android.webkit.WebView) html.findViewById(R.id.webRootView)).getJavascriptInterface("EOPNative"));
    }

    @Test
    public void theDrawerPackageLoadsBehindItsProgressScreenThenOpens() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        // This drawer button is not a grid cell. It first opens a progress screen, which then
        // starts the web view for package 1109.
        menu.findViewById(R.id.shark_info).performClick();
        Activity progress = followStart(menu);
        assertEquals(YyyPrograssActivity.class, progress.getClass());
        Activity page = waitForStart(progress);
        assertEquals(WebViewFrameHomeActivity.class, page.getClass());
        assertEquals("1109", page.getIntent().getStringExtra("appid"));
        assertEquals("html/index.html", page.getIntent().getStringExtra("homePage"));
    }

    @Test
    public void aNewerVersionMarksTheCellForUpdate() throws Exception {
        Activity menu = visitorMenu();
        download(menu, "1001");
        // The first download installs the version the server lists, 1.0.
        assertEquals("1.0", AppsManager.getInstance().getAppInfoByAppid("1001").getVersion());
        // Raising the listed version and rebuilding the menu makes the grid compare the listed
        // version with the installed one.
        server.store().app("1001").version = "1.1";
        menu = visitorMenu();
        CellLayout cell = cell(menu, "1001");
        // The badge shows while installed 1.0 is older than listed 1.1. The tap downloads 1.1,
        // after which the same cell hides the badge.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.updataImage1).getVisibility());
        tap(cell);
        runUntil(30000, new Condition() {
            public boolean met() {
                return "1.1".equals(AppsManager.getInstance().getAppInfoByAppid("1001").getVersion());
            }
        });
        assertEquals("1.1", AppsManager.getInstance().getAppInfoByAppid("1001").getVersion());
        assertEquals(View.GONE, cell.findViewById(R.id.updataImage1).getVisibility());
    }

    @Test
    public void aVisitorIsSentToLoginForTheListedIdsOnly() throws Exception {
        Activity menu = visitorMenu();
        download(menu, "1011");
        // For a visitor, package 1011 leads to the login screen rather than opening the package.
        tap(cell(menu, "1011"));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the mobile top-up isn't listed: its native screen opens
        download(menu, "1001");
        // Package 1001 opens for a visitor without login: its native top-up screen starts
        // directly, with the appid passed as an extra.
        tap(cell(menu, "1001"));
        next = shadowOf(menu).getNextStartedActivity();
        assertEquals("cn.brivavex.e.store.business.mobile.MobileChargeMainActivity", next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("appid"));
    }

    @Test
    public void aWithdrawnPackageLeavesTheGrid() throws Exception {
        download(visitorMenu(), "1004");
        // With the listed status set to "2", the installed package drops out of the next menu
        // build while other cells stay.
        server.store().app("1004").status = "2";
        Activity menu = visitorMenu();
        // find is used here rather than cell, because cell would fail its assertion when the cell
        // is absent.
        assertNull(find(menu.getWindow().getDecorView(), "1004"));
        assertNotNull(cell(menu, "1001"));
    }

    /** The main menu a visitor reaches from the start (the guide already seen). */
    static Activity visitorMenu() throws Exception {
        // the app's preferences as its screens open them; no account remembered from an earlier
        // test's sign-in (what the app writes when a session ends)
        AppsDataSetting.getInstance().init(RuntimeEnvironment.getApplication());
        // init must run first so the preference store exists. Blanking the username stops an
        // earlier test's sign-in from being reused.
        DataStoreManager.getInstance().setSharedPreference("username", "");
        return startAgain();
    }

    /** Taps the cell of a package not yet installed and waits until it is downloaded and unzipped. */
    public static void download(Activity menu, final String appid) throws Exception {
        // This fails if a started activity is still unread. That guarantees the screen open
        // follows later can only come from its own second tap.
        assertNull(shadowOf(menu).peekNextStartedActivity());
        tap(cell(menu, appid));
        runUntil(30000, new Condition() {
            public boolean met() {
                // isExist turns true once the package is in the engine's memory. The manifest
                // check then confirms it is also unpacked on disk.
                return AppsManager.getInstance().isExist(appid);
            }
        });
        assertTrue(new File(FileSetting.getInstance().getManifest(appid)).exists());
    }

    /** Downloads the package, taps its cell again and starts the screen that opens. */
    public static Activity open(Activity menu, String appid) throws Exception {
        download(menu, appid);
        // On an installed package the same tap starts its screen instead of downloading again.
        tap(cell(menu, appid));
        Activity app = followStart(menu);
        // Focus is given to the new screen by hand, as a device would when showing it, and pending
        // work is settled before the screen is returned.
        app.onWindowFocusChanged(true);
        settle();
        return app;
    }

    public static void tap(CellLayout cell) {
        GridView grid = (GridView) cell.getParent();
        // performItemClick goes through the grid's item listener with the cell's adapter position,
        // the path a real tap takes. The id passed is 0.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
    }

    public static CellLayout cell(Activity menu, String appid) {
        // The whole window is searched, so a cell is found in whichever container currently holds
        // it.
        CellLayout cell = find(menu.getWindow().getDecorView(), appid);
        assertNotNull("no cell " + appid, cell);
        return cell;
    }

    /**
     * The search goes depth first in child order and returns the first cell whose appid matches,
     * or null. The appid argument must not be null, because equals is called on it.
     */
    static CellLayout find(View v, String appid) {
        if (v instanceof CellLayout && appid.equals(((CellLayout) v).getAppid())) {
            return (CellLayout) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CellLayout c = find(((ViewGroup) v).getChildAt(i), appid);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The shown text view whose text contains the given words, or null. */
    public static TextView text(Activity a, String words) {
        return text(a.getWindow().getDecorView(), words);
    }

    static TextView text(View v, String words) {
        // Only views that are actually shown count, so text in hidden or gone layouts never
        // matches. Matching is by substring, not by the whole text.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(words)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), words);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
