/*
 * Robolectric tests that click the main menu's five bottom tab views and check which page view
 * ends up as the first child of the container layout. openMenu reaches the menu as a visitor from
 * the welcome screen, stepping through the guide pager when it appears. It is public static so
 * other tests can start from the same menu. The other two tests sign in with the agent account
 * through AppTestBase's signIn instead. After every click, settle() runs the pending work before
 * the container or the queue of started intents is read.
 */
package cn.brivavex.e.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.welcome.WelcomeActivity;
import cn.com.elneza.mobile.platform.engine.ui.fragment.PageApplistView1;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageAccountView;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageMoreView;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageOrderFormView;

/** The main menu's bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTabsTest extends AppTestBase {

    /** Starts the app as a visitor (past the guide on a first run) and returns the main menu. */
    public static Activity openMenu() throws Exception {
        // The service is registered before anything is launched; signIn and the other tests' entry
        // points start the same way.
        registerService();
        // a new process has chosen no server yet; the welcome of an earlier test left its choice
        cn.com.elneza.mobile.platform.engine.ui.BaseGlobal.getInstance().reset();
        Activity next = waitForStart(launch(WelcomeActivity.class, null));
        // On a first run the welcome screen starts the guide instead of the menu, so next is not
        // yet the menu.
        if (next instanceof GuideActivity) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) next.findViewById(R.id.activity_guide_viewpager);
            // The enter button sits on the guide's last page, so the pager jumps to the last item
            // without animation (false), and settle() lets that page's views exist before the
            // click.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            settle();
            next.findViewById(R.id.activity_guide_four_enter_button).performClick();
            // The menu is the activity the enter button starts; without a guide, next is already
            // that activity.
            next = waitForStart(followStart(next));
        }
        settle();
        return next;
    }

    @Test
    public void aVisitorIsSentToLoginFromEveryTabButHome() throws Exception {
        Activity menu = openMenu();
        assertEquals(MainMenuActivity.class, menu.getClass());
        LinearLayout container = (LinearLayout) menu.findViewById(R.id.container);
        // Home (text1) is clicked last, so every protected tab is tried while the home page is
        // showing. For each tab the container must still hold PageApplistView1, because a
        // visitor's click only starts login. For example, text3 leaves the app list in place and
        // queues LoginActivity, while text1 queues nothing, so next is null.
        int[] tabs = { R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text1 };
        for (int i = 0; i < tabs.length; i++) {
            menu.findViewById(tabs[i]).performClick();
            settle();
            assertEquals(PageApplistView1.class, container.getChildAt(0).getClass());
            // getNextStartedActivity takes the intent off the queue, so each loop round sees only
            // the start caused by its own click.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(tabs[i] == R.id.text1 ? null : LoginActivity.class.getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void anAgentsTabsShowTheirPages() throws Exception {
        MainMenuActivity menu = (MainMenuActivity) signIn("13800138000", "a123456");
        settle();
        LinearLayout container = (LinearLayout) menu.findViewById(R.id.container);
        menu.findViewById(R.id.text2).performClick();
        settle();
        assertEquals(PageOrderFormView.class, container.getChildAt(0).getClass());
        menu.findViewById(R.id.text3).performClick();
        settle();
        // The wallet tab is a fragment and not a page view class, so it is matched by the view of
        // the fragment tagged "wallet".
        assertEquals(menu.getSupportFragmentManager().findFragmentByTag("wallet").getView(), container.getChildAt(0));
        menu.findViewById(R.id.text4).performClick();
        settle();
        assertEquals(PageAccountView.class, container.getChildAt(0).getClass());
        menu.findViewById(R.id.text5).performClick();
        settle();
        assertEquals(PageMoreView.class, container.getChildAt(0).getClass());
        menu.findViewById(R.id.text1).performClick();
        settle();
        assertEquals(PageApplistView1.class, container.getChildAt(0).getClass());
    }

    /** 拨打客服电话 on the account tab (确定 on the left) and the wallet tab (one 确定): the phone's dialer calls. */
    @Test
    public void customerServiceIsCalledFromTheAccountAndWalletTabs() throws Exception {
        MainMenuActivity menu = (MainMenuActivity) signIn("13800138000", "a123456");
        settle();
        // Dialing needs CALL_PHONE, so it must be among the permissions the package requests.
        assertTrue(java.util.Arrays.asList(menu.getPackageManager().getPackageInfo(menu.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains(android.Manifest.permission.CALL_PHONE));
        // Each pair is a tab id and the dialog button that carries 确定 on that tab: the left button
        // on the account tab and the centre button on the wallet tab.
        int[][] tabs = { { R.id.text4, R.id.dialogButtonLeft }, { R.id.text3, R.id.dialogButtonCenter } };
        for (int[] tab : tabs) {
            menu.findViewById(tab[0]).performClick();
            settle();
            ((LinearLayout) menu.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.btn_call).performClick();
            assertEquals("确定", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(tab[1])).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(tab[1]).performClick();
            Intent call = shadowOf(menu).getNextStartedActivity();
            assertEquals("tel:4000000000", call.getData().toString());
            // The call intent must resolve to the dialer package that the test environment
            // provides.
            assertEquals("phone.dialer", menu.getPackageManager().resolveActivity(call, 0).activityInfo.packageName);
        }
    }
}
