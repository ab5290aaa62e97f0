/*
 * Drives a fresh install from the welcome screen through the guide and back to the welcome screen,
 * which then reaches the main menu on its own once its requests answer. reached is called for each
 * screen on the way and does nothing here; StartScreens overrides it and inherits this test.
 */
package cn.brivavex.e.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.activity.GuideActivity;
import cn.brivavex.e.store.activity.MainMenuActivity;
import cn.brivavex.e.store.welcome.WelcomeActivity;

/** The start: guide on the first run, update check, visitor login, main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstRunGoesFromTheGuideToTheMainMenu() throws Exception {
        registerService();
        // guideSeen is not called here, so the welcome screen's first start is the guide.
        Activity welcome = launch(WelcomeActivity.class, null);
        final Activity guide = followStart(welcome);
        assertEquals(GuideActivity.class, guide.getClass());
        reached(guide);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.activity_guide_viewpager);
        // Jumps without animation to the last page, for example index 3 of four, which holds the
        // enter button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle();
        guide.findViewById(R.id.activity_guide_four_enter_button).performClick();
        final Activity again = followStart(guide);
        assertEquals(WelcomeActivity.class, again.getClass());
        reached(again);
        final Activity[] menu = new Activity[1];
        // The welcome screen starts the menu only after its update check and visitor login have
        // answered, so the start is polled.
        runUntil(30000, new Condition() {
            public boolean met() {
                try {
                    menu[0] = followStart(again);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                return menu[0] != null;
            }
        });
        assertEquals(MainMenuActivity.class, menu[0].getClass());
        settle();
        // the grid shows a cell for each app the visitor login listed, its title within the cell
        assertTrue(countCells(menu[0].getWindow().getDecorView()) > 0);
        reached(menu[0]);
    }

    /** Each screen the start reaches; the start command shows them. */
    protected void reached(Activity screen) throws Exception {
    }

    private static int countCells(android.view.View v) {
        // A CellText view counts only when it has text, a height, and a bottom inside its
        // grandparent. Titles cut off or outside the grid therefore don't count, and every
        // CellText is cast to a TextView.
        int n = v.getId() == R.id.CellText && ((android.widget.TextView) v).getText().length() > 0
                && v.getHeight() > 0 && v.getBottom() <= ((android.view.View) v.getParent().getParent()).getHeight() ? 1 : 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                n += countCells(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }
}
