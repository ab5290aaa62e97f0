/*
 * Drives the takings screen's menu into the trade list, the trade search and the settlement list,
 * and checks each screen's text against the store the tests run on. Every test first records a
 * paid trade in the store and only then opens the takings screen, so the list's first load can
 * include it. The lists fill in later, so each test polls the screen's visible text until the
 * trade id shows, then taps the first row into the detail screen. The refund tests also read the
 * store and the cashier balance back, to check that what the screen shows is what was recorded.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cn.brivavex.e.store.R;

/** Trades and settlements queried from the takings screen's menu; a paid trade refunded the same day. */
@RunWith(RobolectricTestRunner.class)
public class CashierQueryTest extends CashierTestBase {

    @Test
    public void aPaidTradeIsQueriedAndRefunded() throws Exception {
        // The store credits the cashier 25.40 for this 25.50 payment (see the settlement test
        // below, which shows a fee of 0.10), so the refund further down is expected to bring the
        // balance from 25.40 to 0.00.
        final String id = paidTrade("25.50");
        Activity take = openTake();
        final Activity list = menu(take, R.id.tv2);
        assertEquals(CashierTradeQueryList.class, list.getClass());
        // The list loads after the screen opens, so the test polls the text of all visible
        // TextViews until the new trade's id is among them.
        runUntil(30000, new Condition() {
            public boolean met() {
                return screen(list).contains(id);
            }
        });
        assertTrue(screen(list).contains("支付成功"));
        firstRow(list);
        Activity detail = waitForStart(list);
        assertEquals(CashierTradeQueryDetail.class, detail.getClass());
        assertEquals("￥25.50", ((TextView) detail.findViewById(R.id.cashier_trade_detail_money_tv)).getText().toString());
        assertEquals("支付成功", ((TextView) detail.findViewById(R.id.cashier_trade_detail_result_tv)).getText().toString());
        Calendar now = Calendar.getInstance();
        // Minutes since midnight: at 23:55 this gives 23*60+55 = 1435, which is at least 1430, so
        // only the hidden button is checked and the refund steps are skipped.
        if (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= 23 * 60 + 50) {
            // refunds close at 23:50 on the device
            assertEquals(View.GONE, detail.findViewById(R.id.next_step).getVisibility());
            return;
        }
        // The app's confirm dialog is only looked for once the detail screen is reported as the
        // top of the running task, so this must happen before the tap.
        top(detail);
        detail.findViewById(R.id.next_step).performClick();
        // The left button of the newly shown dialog confirms the refund, and settle lets the
        // request finish before the store, the balance and the result text are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonLeft).performClick();
        settle();
        assertEquals("10", server.store().cashierTrade(agent, id).get("status"));
        assertEquals("0.00", cashier().balance.toPlainString());
        assertEquals("退款中", ((TextView) detail.findViewById(R.id.cashier_trade_detail_result_tv)).getText().toString());
    }

    @Test
    public void aRefundOverTheBalanceIsRefused() throws Exception {
        final String id = paidTrade("25.50");
        // The balance is set below the trade's 25.50, so a refund cannot be covered by it.
        cashier().balance = new java.math.BigDecimal("10.00");
        Activity take = openTake();
        final Activity list = menu(take, R.id.tv2);
        runUntil(30000, new Condition() {
            public boolean met() {
                return screen(list).contains(id);
            }
        });
        firstRow(list);
        Activity detail = waitForStart(list);
        // The assertions below hold whichever way the refund is refused, whether the button is
        // hidden or the request is turned down, so the tap is only made when the button is
        // visible.
        if (detail.findViewById(R.id.next_step).getVisibility() == View.VISIBLE) {
            top(detail);
        detail.findViewById(R.id.next_step).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonLeft).performClick();
            settle();
        }
        // The refused refund leaves the stored status at "5" and the balance at exactly the 10.00
        // set above.
        assertEquals("5", server.store().cashierTrade(agent, id).get("status"));
        assertEquals("10.00", cashier().balance.toPlainString());
    }

    @Test
    public void aTradeIsFoundByItsNumber() throws Exception {
        // A second, smaller trade is recorded first, so the search has to return the 25.50 trade
        // by its number rather than just the only trade there is.
        paidTrade("8.00");
        String id = paidTrade("25.50");
        Activity list = menu(openTake(), R.id.tv2);
        list.findViewById(R.id.bank_auto_deduct_right_title_imageview).performClick();
        Activity search = followStart(list);
        assertEquals(CashierSearchOrder.class, search.getClass());
        ((TextView) search.findViewById(R.id.epos_search_input_external_id_et)).setText(id);
        search.findViewById(R.id.epos_search_icon_iv).performClick();
        settle();
        assertEquals("￥25.50", ((TextView) search.findViewById(R.id.epos_trade_detail_money_tv)).getText().toString());
        // The search result card opens the same detail screen the list uses, and that screen's
        // card-number field shows the external id that was searched for.
        search.findViewById(R.id.cashier_order_detail_layout).performClick();
        Activity detail = waitForStart(search);
        assertEquals(CashierTradeQueryDetail.class, detail.getClass());
        assertEquals(id, ((TextView) detail.findViewById(R.id.cashier_trade_detail_cardno_tv)).getText().toString());
    }

    @Test
    public void theSettlementOfAPaidTradeIsQueried() throws Exception {
        final String id = paidTrade("25.50");
        Activity take = openTake();
        // Entry tv3 of the menu opens the settlement list instead of the trade list.
        final Activity list = menu(take, R.id.tv3);
        assertEquals(CashierSettleQueryList.class, list.getClass());
        runUntil(30000, new Condition() {
            public boolean met() {
                return screen(list).contains(id);
            }
        });
        assertTrue(screen(list).contains("结算成功"));
        // 25.40 is the 25.50 paid less the 0.10 fee that the detail screen shows as 手续费 below.
        assertTrue(screen(list).contains("￥25.40"));
        firstRow(list);
        Activity detail = waitForStart(list);
        assertEquals(CashierSettleOrderDetail.class, detail.getClass());
        assertEquals("手续费：0.10元", ((TextView) detail.findViewById(R.id.epos_order_detail_poundage_tv)).getText().toString());
        assertEquals("结算状态：结算成功", ((TextView) detail.findViewById(R.id.epos_order_detail_status_tv)).getText().toString());
    }
}
