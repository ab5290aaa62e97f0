/*
 * Opens the sales report from the orders tab and reads its list rows back as plain strings, to
 * compare today's per-business totals and check the empty view for the day before. Each row is
 * built from four TextViews of the row view the adapter returns, skipping the list's header views.
 * The report loads after it opens, so the test polls until rows, or the empty layout, appear.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.chart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.widget.OrdersTabTestBase;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageOrderFormView;

/** The sales report, opened from the orders tab: today's successful orders per business, then the day before. */
@RunWith(RobolectricTestRunner.class)
public class ChartCountMainActivityTest extends OrdersTabTestBase {

    @Test
    public void reportSumsTheDaysSuccessfulOrdersPerBusiness() throws Exception {
        PageOrderFormView page = openOrdersTab();
        page.findViewById(R.id.order_reportfrom).performClick();
        // The report is started from the menu field kept by the orders-tab base, not from the page
        // view.
        final Activity chart = followStart(menu);
        assertEquals(ChartCountMainActivity.class, chart.getClass());
        runUntil(30000, new Condition() {
            public boolean met() {
                return !rows(chart).isEmpty();
            }
        });
        // The last row sums the two before it: count 1+1 = 2, sales 50.0+1000.0 = 1050.0, profit
        // 0.3+1.0 = 1.3.
        assertEquals(Arrays.asList("话费充值 1 50.0 0.3", "信用卡还款 1 1000.0 1.0", "合计 2 1050.0 1.3"), rows(chart));

        // yesterday's only order was refunded
        chart.findViewById(R.id.chart_count_main_day_last_textview).performClick();
        // Switching days reloads the report, so the test waits for the empty layout to show.
        runUntil(30000, new Condition() {
            public boolean met() {
                return chart.findViewById(R.id.order_data_null_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, chart.findViewById(R.id.order_data_null_layout).getVisibility());
    }

    /** Each row of the report as "business count sales profit". */
    private static List<String> rows(Activity chart) {
        ListView list = (ListView) chart.findViewById(R.id.chart_count_main_listView);
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the header views; a null adapter gives an empty list, which keeps the first
        // wait polling until the data arrives.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.chart_count_main_serviceName) + " " + text(row, R.id.chart_count_main_orderCount) + " "
                    + text(row, R.id.chart_count_main_saleAmount) + " " + text(row, R.id.chart_count_main_profit));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
