/*
 * Shared helpers for tests of the orders tab. openOrdersTab signs the seeded agent in, taps the
 * bottom bar's orders button, and waits until the list has loaded; it keeps the menu in a static
 * field for later steps. shownOrders reads the product name of each order row the adapter would
 * render, and tapOrder clicks a row by that name. Tests can therefore assert on lists and open
 * details by name alone.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.MainMenuActivity;

/** Signs the seeded agent in and opens the orders tab from the main menu's bottom bar. */
public abstract class OrdersTabTestBase extends AppTestBase {
    /**
     * Static so that static test steps share the menu openOrdersTab last signed in. Each call
     * replaces it.
     */
    protected static Activity menu;

    protected static PageOrderFormView openOrdersTab() throws Exception {
        menu = signIn("13800138000", "a123456");
        assertEquals(MainMenuActivity.class, menu.getClass());
        settle();
        menu.findViewById(R.id.text2).performClick();
        // The tab's page is taken as the first child of the container.
        PageOrderFormView page = (PageOrderFormView) ((android.view.ViewGroup) menu.findViewById(R.id.container)).getChildAt(0);
        waitForList(page);
        return page;
    }

    /** Runs until the page shows rows or its empty placeholder. */
    protected static void waitForList(final View page) throws InterruptedException {
        runUntil(30000, new Condition() {
            public boolean met() {
                // Loading happens in the background. Either rows or the placeholder mark that it
                // has finished, so an empty order list doesn't wait out the full thirty seconds.
                return !shownOrders(page).isEmpty() || showsNoOrders(page);
            }
        });
    }

    /** True when the page shows its "no orders" placeholder in place of the list. */
    protected static boolean showsNoOrders(View page) {
        // The placeholder is looked for only among the direct children of the page's first child.
        // If it is not there, the method returns false.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) page).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.order_data_null_layout) {
                return root.getChildAt(i).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** The product name of each order row the page's list shows. */
    protected static List<String> shownOrders(View page) {
        ListView list = (ListView) page.findViewById(R.id.mnd_listview);
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Items that are not Maps are skipped, so only order rows are named.
            if (adapter.getItem(i) instanceof Map) {
                // Each row is built fresh from the adapter, so names are read even for rows that
                // are not on screen.
                View row = adapter.getView(i, null, list);
                names.add(((TextView) row.findViewById(R.id.order_form_item_name_textview)).getText().toString());
            }
        }
        return names;
    }

    /** Taps the row of the named order, as the user would. */
    protected static void tapOrder(View page, String name) {
        ListView list = (ListView) page.findViewById(R.id.mnd_listview);
        // Positions count header views first, so the header count is added to the name's index;
        // with one header, the third order is at position 3. A name that is not shown gives
        // indexOf -1, and the tap lands on the wrong position.
        int position = shownOrders(page).indexOf(name) + list.getHeaderViewsCount();
        // The list's item listener receives the row view, its position, and an id equal to that
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
