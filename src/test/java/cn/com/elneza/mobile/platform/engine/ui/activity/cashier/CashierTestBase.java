/*
 * Shared setup for the cashier tests: before each test the seeded agent is made certified,
 * registered as a cashier, and its cashier records and balance are reset, so balances in the tests
 * count up from 0.00. Helpers seed paid trades and a bound card straight into the store, open the
 * takings screen through the cashier cell, and tap menu entries in the title popup. Screen text is
 * gathered as one string of every visible TextView, which the tests search with contains.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import standin.Store;

/** The seeded agent, certified, with its cashier open and no records; the screens reached from its takings screen. */
public abstract class CashierTestBase extends AppTestBase {

    /**
     * Set anew before every test, and used by the subclasses to look up their trades and cashier
     * in the store.
     */
    protected Store.User agent;

    @Before
    public void openCashier() {
        agent = server.store().findUser("13800138000");
        // Both statuses are set to "2", which is how the tests mark the seeded agent as certified.
        agent.realNameStatus = "2";
        agent.entityStatus = "2";
        server.store().cashiers.add(agent);
        Store.Cashier c = cashier();
        // Trades, settlements, withdrawals, the card and the balance are all reset, so counts such
        // as withdrawals.size() and balance strings such as 0.00 start from a known state.
        c.trades.clear();
        c.settlements.clear();
        c.withdrawals.clear();
        c.card.clear();
        c.balance = new BigDecimal("0.00");
    }

    protected Store.Cashier cashier() {
        return server.store().cashier(agent);
    }

    /** A WeChat payment of amount yuan that the payer paid, as the scan codes leave it; returns its external_id. */
    protected String paidTrade(String amount) {
        // The trade is recorded with "1" and then paid, the same two calls the push test makes in
        // sequence.
        String id = server.store().addCashierTrade(agent, new BigDecimal(amount), "1").get("external_id");
        server.store().payCashierTrade(agent, id);
        return id;
    }

    /** The settlement card bound and signed. */
    protected void cardBound() {
        // Fills the card map in place; the cardstatus and status values are the ones the
        // withdrawal screens are expected to accept as a bound card.
        Map<String, String> card = cashier().card;
        card.put("card_no", "6222020200112345678");
        card.put("person_name", "张三");
        card.put("bank_id", "102");
        card.put("bank_name", "工商银行北京东城支行");
        card.put("status", "1");
        card.put("cardstatus", "0");
    }

    /** Signs in and opens the cashier cell; returns the takings screen it routes to. */
    protected Activity openTake() throws Exception {
        signIn("13800138000", "a123456");
        return cell();
    }

    /** Opens the cashier cell of the signed-in agent; returns the takings screen it routes to. */
    protected Activity cell() throws Exception {
        // The cashier page is launched from the application context and routes on to the takings
        // screen, which waitForStart returns.
        Activity over = launch(CashierOverPage.class, new Intent(RuntimeEnvironment.getApplication(), CashierOverPage.class));
        return waitForStart(over);
    }

    /** Taps the title's plus and the entry of the cashier menu, and starts the screen it opens. */
    protected Activity menu(Activity take, int entry) throws Exception {
        take.findViewById(R.id.title_right_view).performClick();
        // The popup is only reachable as the application's latest popup window, so the entry is
        // clicked there, and the screen it starts is followed from the takings screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return followStart(take);
    }

    /** The screen is the top of the running task, as Android reports it (the app's dialogs look there). */
    protected static void top(Activity screen) {
        // Replaces the whole task list with a single task whose top is this screen.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Taps the first row of a pull list. */
    protected static void firstRow(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.pullListView);
        // Index 1, not 0, is treated as the first row, both for the view that is built and for the
        // click position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
    }

    /**
     * Depth-first concatenation of each visible TextView's text, one per line. Only a TextView's
     * own visibility is checked, so the text inside a hidden ViewGroup is still collected.
     */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
