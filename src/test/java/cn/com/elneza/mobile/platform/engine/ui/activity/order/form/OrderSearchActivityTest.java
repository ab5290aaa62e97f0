/*
 * Exercises order search through Robolectric, starting from the orders tab that OrdersTabTestBase
 * opens. openSearch taps the tab's title to start the search screen. search types a number, taps
 * search, takes the result page from the container and waits for its list, and shownOrders then
 * reads the order names off that page. The kind tests read each row of the search screen's kind
 * list after app "1001" is downloaded. They also launch the classification screen directly with an
 * OrderKindBean, the way the kind list would, to check that it lists only that kind's orders.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.order.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.bean.OrderKindBean;
import cn.com.elneza.mobile.platform.engine.ui.widget.OrdersTabTestBase;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageOrderFormView;

/** Order search, opened from the orders tab's search box: by a phone or order number; and the orders of one kind. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest extends OrdersTabTestBase {

    @Test
    public void searchFindsTheOrdersOfANumberAndShowsNoneForAnUnknownOne() throws Exception {
        Activity search = openSearch();
        View results = search(search, "13912345678");
        assertEquals(Arrays.asList("移动话费50元"), shownOrders(results));

        // The same search screen is reused. search reads the container's first child again, so
        // this is the page for the second number, not the first.
        results = search(search, "13000000000");
        assertTrue(shownOrders(results).isEmpty());
        assertTrue(showsNoOrders(results));
    }

    /** Each kind of the search screen's list reads its own description, the bundled QQ package first as it comes. */
    @Test
    public void eachOrderKindShowsItsOwnDescription() throws Exception {
        // Signs in and downloads app "1001" before the search screen and its kind list are built.
        cn.com.elneza.mobile.platform.engine.ui.widget.CellLayoutTest.download(signIn("13800138000", "a123456"), "1001");
        android.widget.ListView kinds = (android.widget.ListView) openSearch().findViewById(R.id.order_search_kind_listview);
        java.util.Map<String, String> shown = new java.util.HashMap<String, String>();
        // Rows are keyed by their title, so the assertions do not depend on the order the kinds
        // are listed in.
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            View row = kinds.getAdapter().getView(i, null, kinds);
            shown.put(((TextView) row.findViewById(R.id.order_kind_text)).getText().toString(),
                    ((TextView) row.findViewById(R.id.order_kind_decription)).getText().toString());
        }
        assertEquals("手机话费充值订单", shown.get("话费充值"));
        assertEquals("QQ币、QQ会员充值订单", shown.get("QQ充值"));
    }

    @Test
    public void aKindListsOnlyItsOrders() throws Exception {
        signIn("13800138000", "a123456");
        // the search screen's kind list starts it so, with the kind picked
        OrderKindBean kind = new OrderKindBean();
        kind.setTitle("话费充值");
        kind.setAppid("1001");
        kind.setParam("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSearchClassificationActivity.class);
        // The picked kind travels under the extra key "bean".
        intent.putExtra("bean", kind);
        Activity screen = launch(OrderSearchClassificationActivity.class, intent);
        // The order page is the first child of orderView. waitForList blocks until its list has
        // loaded, before titles and orders are read.
        View page = ((ViewGroup) screen.findViewById(R.id.orderView)).getChildAt(0);
        waitForList(page);
        assertEquals("话费充值", ((TextView) screen.findViewById(R.id.orderTitleName)).getText().toString());
        assertEquals(Arrays.asList("移动话费50元", "电信话费30元", "联通话费100元"), shownOrders(page));
    }

    private static Activity openSearch() throws Exception {
        PageOrderFormView page = openOrdersTab();
        page.findViewById(R.id.orderTitleName).performClick();
        // The start is followed from the base class's menu activity, because the orders tab lives
        // inside it and it is that activity which records the search screen's start.
        Activity search = followStart(menu);
        assertEquals(OrderSearchActivity.class, search.getClass());
        return search;
    }

    private static View search(Activity search, String number) throws Exception {
        ((EditText) search.findViewById(R.id.searchEdiText)).setText(number);
        search.findViewById(R.id.searchTv).performClick();
        // The results view is taken from the container right after the click. settle and
        // waitForList then let its request finish and its list fill.
        View results = ((ViewGroup) search.findViewById(R.id.order_search_containerLayout)).getChildAt(0);
        settle();
        waitForList(results);
        return results;
    }
}
