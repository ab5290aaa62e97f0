/*
 * Takes the cashier balance to the bound card through the takings menu's withdrawal screen, then
 * checks the confirm and result screens, the store's withdrawal record and the new balance. Every
 * test binds the card in the store first, opens the withdrawal screen through menu entry tv1 and
 * lets it load. The title popup of that screen leads on to the automatic-withdrawal settings and
 * to the bound-card view. Amounts follow the 0.38% fee: a payment of 200 leaves 199.24.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.R;

/** The cashier balance withdrawn to the bound card from the takings screen's menu; the withdrawal list; automatic withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class CashierWithdrawTest extends CashierTestBase {

    @Test
    public void theBalanceIsWithdrawnAndListed() throws Exception {
        // 0.38% of 200 is 0.76, so the balance shown below is 199.24.
        paidTrade("200");
        cardBound();
        Activity take = openTake();
        Activity cash = withdrawScreen(take);
        assertTrue(screen(cash).contains("收款台账户余额：199.24元"));
        ((TextView) cash.findViewById(R.id.epos_inputinfo_cashout_amount)).setText("100");
        // The withdrawal screen starts the confirm screen, and confirming there starts the result
        // screen; each start is awaited in turn.
        cash.findViewById(R.id.next_step).performClick();
        Activity confirm = waitForStart(cash);
        assertEquals(CashierCashConfirm.class, confirm.getClass());
        confirm.findViewById(R.id.next_step).performClick();
        Activity over = waitForStart(confirm);
        assertEquals(CashierAccountCashover.class, over.getClass());
        assertEquals(1, cashier().withdrawals.size());
        // 199.24 less the 100 withdrawn would be 99.24, but the expected balance is 97.24, so the
        // withdrawal takes 2.00 beyond the amount entered.
        assertEquals("97.24", cashier().balance.toPlainString());
        over.findViewById(R.id.tv_findcash).performClick();
        final Activity list = followStart(over);
        // The withdrawal list loads after it opens, so the test polls until the 100.00 entry
        // appears before checking its state.
        runUntil(30000, new Condition() {
            public boolean met() {
                return screen(list).contains("￥100.00");
            }
        });
        assertTrue(screen(list).contains("处理中"));
    }

    @Test
    public void aWithdrawalOverTheBalanceIsRefusedOnTheScreen() throws Exception {
        // A payment of 20, after the fee, leaves less than the 50 asked for below.
        paidTrade("20");
        cardBound();
        Activity cash = withdrawScreen(openTake());
        ((TextView) cash.findViewById(R.id.epos_inputinfo_cashout_amount)).setText("50");
        cash.findViewById(R.id.next_step).performClick();
        assertEquals("账户余额不足", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refusal happens on the screen alone: a toast is shown and no withdrawal reaches the
        // store.
        assertEquals(0, cashier().withdrawals.size());
    }

    @Test
    public void automaticWithdrawalIsTurnedOn() throws Exception {
        cardBound();
        Activity cash = withdrawScreen(openTake());
        cash.findViewById(R.id.title_right_view).performClick();
        // The settings are reached through the tx_auto entry of this screen's own title popup, the
        // same way menu() works on the takings screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tx_auto).performClick();
        Activity auto = followStart(cash);
        assertEquals(CashierAccountCashCheckingAutoSettings.class, auto.getClass());
        settle();
        auto.findViewById(R.id.withour_pas_switch).findViewById(R.id.Layout1).performClick();
        // Runs the main looper forward 200 ms, so work the switch posts with a delay has run
        // before the amount layout's visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(android.view.View.VISIBLE, auto.findViewById(R.id.epos_auto_cash_set_layout).getVisibility());
        ((TextView) auto.findViewById(R.id.epos_auto_cash_start_amount_et)).setText("500");
        auto.findViewById(R.id.next_step).performClick();
        settle();
        // The settings are read back from the store's cashier after settle has let the save
        // request finish.
        assertTrue(cashier().autoCashout);
        assertEquals("500", cashier().setAmount);
    }

    @Test
    public void theBoundCardIsShown() throws Exception {
        cardBound();
        Activity cash = withdrawScreen(openTake());
        cash.findViewById(R.id.title_right_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tx_card).performClick();
        Activity card = followStart(cash);
        assertEquals(CashierAccountCashBindFinish.class, card.getClass());
        settle();
        assertEquals("银行卡号：6222020200112345678", ((TextView) card.findViewById(R.id.epos_inputinfo_bank_card_no)).getText().toString());
        // The card screen shows the number from cardBound and, from the card data, 3 changes left.
        assertEquals("剩余可变更次数：3次", ((TextView) card.findViewById(R.id.permit_bind_num)).getText().toString());
    }

    /**
     * Opens the withdrawal screen through menu entry tv1, checks that it is the right screen, and
     * lets it finish loading before returning.
     */
    private Activity withdrawScreen(Activity take) throws Exception {
        Activity cash = menu(take, R.id.tv1);
        assertEquals(CashierAccountCash.class, cash.getClass());
        settle();
        return cash;
    }
}
