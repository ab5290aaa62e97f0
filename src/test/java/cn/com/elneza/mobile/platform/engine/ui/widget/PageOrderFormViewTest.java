/*
 * Checks the orders tab against the seeded agent's orders. It covers the order of the list,
 * filtering by one state button, the default detail screen for a tapped order, and how the detail
 * subtracts a coupon. The coupon test adds its own order to the server's user and removes it in
 * finally. The other tests therefore see only the seeded list.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.activity.order.form.OrderFormDetailActivity;

/** The orders tab: the agent's orders newest first, filtered by state; a tapped order opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class PageOrderFormViewTest extends OrdersTabTestBase {

    @Test
    public void ordersTabListsTheOrdersAndFiltersThemByState() throws Exception {
        PageOrderFormView page = openOrdersTab();
        // The expected names are the seeded orders as the tab shows them, newest first.
        assertEquals(Arrays.asList("移动话费50元", "电信话费30元", "信用卡还款", "联通话费100元", "话费充值卡30元", "10个Q币"), shownOrders(page));

        // The state button reloads the list, so the test settles and waits again before reading
        // it.
        page.findViewById(R.id.order_RBtn_back_money_successed).performClick();
        settle();
        waitForList(page);
        assertEquals(Arrays.asList("联通话费100元"), shownOrders(page));
    }

    @Test
    public void tappingAnOrderOpensItsDetail() throws Exception {
        PageOrderFormView page = openOrdersTab();
        tapOrder(page, "信用卡还款");
        Activity detail = followStart(menu);
        assertEquals(OrderFormDetailActivity.class, detail.getClass());
        assertEquals("信用卡还款", text(detail, R.id.order_default_detail_type_name_textview));
        assertEquals("6222021234567890123", text(detail, R.id.order_default_detail_charge_money_textview));
        assertEquals("交易成功", text(detail, R.id.order_default_detail_state_textview));
        // The charge amount is split across two views whose texts, joined, read 999.00. The paid
        // amount shows 1000.00元.
        assertEquals("999.00", text(detail, R.id.order_default_detail_charge_yuan_textview)
                + text(detail, R.id.order_default_detail_charge_jiao_textview));
        assertEquals("1000.00元", text(detail, R.id.order_default_detail_charge_paymoney_textview));
        // This order has no coupon, so the coupon row is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.order_default_detail_order_couponLayout).getVisibility());
    }

    @Test
    public void anOrdersDetailShowsThePaidAmountLessTheCoupon() throws Exception {
        Store.Order o = new Store.Order();
        o.orderNo = "DD1";
        o.channelid = "1001";
        o.productName = "移动话费10元";
        o.account = "13912345678";
        // The detail must show 9.90元 as paid: totalprice 10.10 less ordercouponprice 0.20.
        o.totalprice = "10.10";
        o.goodsprice = o.extend1 = "9.95";
        o.ordercouponprice = "0.20";
        o.status = "2";
        o.statusName = "交易成功";
        o.orderTime = Store.now();
        server.store().findUser("13800138000").orders.add(o);
        try {
            tapOrder(openOrdersTab(), "移动话费10元");
            Activity detail = followStart(menu);
            assertEquals(OrderFormDetailActivity.class, detail.getClass());
            assertEquals(View.VISIBLE, detail.findViewById(R.id.order_default_detail_order_couponLayout).getVisibility());
            assertEquals("9.90元", text(detail, R.id.order_default_detail_charge_paymoney_textview));
        } finally {
            // Removed in finally so the seeded list the other tests assert on stays unchanged even
            // when an assertion fails.
            server.store().findUser("13800138000").orders.remove(o);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
