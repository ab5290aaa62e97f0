package cn.com.elneza.mobile.platform.engine.ui.activity.order.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.widget.OrdersTabTestBase;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageOrderFormView;

/** Order search, opened from the orders tab's search box: by a phone or order number, and by kind. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest extends OrdersTabTestBase {

    @Test
    public void searchFindsTheOrdersOfANumberAndShowsNoneForAnUnknownOne() throws Exception {
        Activity search = openSearch();
        View results = search(search, "13912345678");
        assertEquals(Arrays.asList("移动话费50元"), shownOrders(results));

        results = search(search, "13000000000");
        assertTrue(shownOrders(results).isEmpty());
        assertTrue(showsNoOrders(results));
    }

    private static Activity openSearch() throws Exception {
        PageOrderFormView page = openOrdersTab();
        page.findViewById(R.id.orderTitleName).performClick();
        Activity search = followStart(menu);
        assertEquals(OrderSearchActivity.class, search.getClass());
        return search;
    }

    private static View search(Activity search, String number) throws Exception {
        ((EditText) search.findViewById(R.id.searchEdiText)).setText(number);
        search.findViewById(R.id.searchTv).performClick();
        View results = ((ViewGroup) search.findViewById(R.id.order_search_containerLayout)).getChildAt(0);
        runUntil(300, null);
        waitForList(results);
        return results;
    }
}
