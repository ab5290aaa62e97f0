/*
 * Runs ePOS flows end to end from cell 1105: activating a shipped reader through a simulated
 * Bluetooth scan, a card sale with a drawn signature, its revocation, the trade and settlement
 * queries, and a withdrawal. Each test starts from the record dropped in seeded(); activated()
 * then sets the fields the sale and withdrawal need. The static helpers, together with the reader
 * address, are also used by EposPagesTest. They drive real screens through AppTestBase's launch,
 * followStart, waitForStart and settle, so each step expects the screen the step before started.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.hybrid.PosApplyActivity;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayoutTest;
import standin.Store;

/** ePOS from its cell (1105, whose package names PosApplyActivity): activation with the reader, a sale, queries, a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class EposTest extends AppTestBase {

    /**
     * Reported by the simulated reader in connectReader and expected in the order's blue_tooth_mac
     * once activation succeeds.
     */
    static final String READER_MAC = "8C:DE:52:49:95:15";

    @Before
    public void seeded() {
        // Dropping the record leaves each test to set the state it needs through epos().
        server.store().dropEpos(server.store().findUser("13800138000"));
    }

    @Test
    public void aShippedReaderIsActivatedWithTheReader() throws Exception {
        Activity sent = openCell();
        assertEquals(EPosActiveAlreadySendGoods.class, sent.getClass());
        sent.findViewById(R.id.epos_status_already_active_btn).performClick();
        Activity activing = connectReader(sent);
        Activity info = waitForStart(activing);
        assertEquals(EPosActiveInputInfo.class, info.getClass());
        // Activation stores the reader's address on the order and a 32-character pin key on the
        // record.
        assertEquals(READER_MAC, epos().order.get("blue_tooth_mac"));
        assertEquals(32, epos().pinKey.length());
    }

    @Test
    public void anotherReaderIsRefused() throws Exception {
        // With a different pos_sn on the order, the same reader ends in the mismatch toast, no
        // screen is started and the order's address stays empty.
        epos().order.put("pos_sn", "8800099999999999");
        Activity sent = openCell();
        sent.findViewById(R.id.epos_status_already_active_btn).performClick();
        Activity activing = connectReader(sent);
        settle();
        assertEquals("激活码不匹配", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activing).getNextStartedActivity());
        assertEquals("", epos().order.get("blue_tooth_mac"));
    }

    @Test
    public void aCardPaymentIsStoredAndQueried() throws Exception {
        Activity detail = sale();
        assertEquals("交易类型：消费", ((TextView) detail.findViewById(R.id.epos_trade_order_detail_type_tv)).getText().toString());
        // the amount, bold and orange after the label, and the cardholder's signature fetched from the picture service
        android.text.Spanned amount = (android.text.Spanned) ((TextView) detail.findViewById(R.id.epos_trade_order_detail_amount_tv)).getText();
        assertEquals("交易金额（本笔刷卡消费或撤销金额）：120.00元", amount.toString());
        android.text.style.ForegroundColorSpan orange = amount.getSpans(0, amount.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals("120.00元", amount.subSequence(amount.getSpanStart(orange), amount.getSpanEnd(orange)).toString());
        final android.widget.ImageView signature = (android.widget.ImageView) detail.findViewById(R.id.epos_trade_order_detail_sign_img);
        // runUntil polls for up to 30000 ms until the signature view has a drawable, since the
        // picture arrives after the detail opens.
        runUntil(30000, new Condition() {
            public boolean met() {
                return signature.getDrawable() != null;
            }
        });
        assertTrue(signature.getDrawable() != null);
        assertEquals(1, epos().trades.size());
        assertEquals("120.00", epos().trades.get(0).get("trade_amount"));
        assertEquals("622848******0018", epos().trades.get(0).get("card_no"));
        // The balance is credited less than the sale: 120.00 minus 119.28 leaves 0.72, the amount
        // the settlement list shows below.
        assertEquals("119.28", epos().balance.toPlainString());

        // The query lists are launched directly and read the trade the sale just wrote to the
        // store.
        Activity list = launch(EPosTradeQueryList.class, new Intent(RuntimeEnvironment.getApplication(), EPosTradeQueryList.class));
        settle();
        assertTrue(texts(list.getWindow().getDecorView()).contains("120.00"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("交易成功"));
        // the sale's row opens its detail (the list's first row is its pull header)
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.pullListView);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(EPosTradeQueryDetail.class, waitForStart(list).getClass());
        Activity settled = launch(EPosSettleQueryList.class, new Intent(RuntimeEnvironment.getApplication(), EPosSettleQueryList.class));
        settle();
        assertTrue(texts(settled.getWindow().getDecorView()).contains("0.72"));
        assertTrue(texts(settled.getWindow().getDecorView()).contains("已结算"));
    }

    @Test
    public void aSaleIsRevokedFromItsDetail() throws Exception {
        Activity detail = sale();
        // Revoking runs through the same taking and signature screens as the sale.
        detail.findViewById(R.id.epos_trade_order_detail_cancel_tv).performClick();
        Activity taking = followStart(detail);
        assertEquals(EposTakingActivity.class, taking.getClass());
        // the same card, read and signed again; the detail sends no amount
        Activity pad = waitForStart(taking);
        settle();
        sign((ViewGroup) pad.findViewById(R.id.tablet_view));
        pad.findViewById(R.id.epos_input_sign_submit_btn).performClick();
        // The submit leads through an intermediate screen to a new detail; the first trade is then
        // marked "REPEAL" and the balance is back at 0.00.
        Activity revoked = waitForStart(followStart(pad));
        assertEquals(EPosTradeQueryDetail.class, revoked.getClass());
        assertEquals("交易类型：撤销", ((TextView) revoked.findViewById(R.id.epos_trade_order_detail_type_tv)).getText().toString());
        assertEquals("REPEAL", epos().trades.get(0).get("status"));
        assertEquals("0.00", epos().balance.toPlainString());
        Activity list = launch(EPosTradeQueryList.class, new Intent(RuntimeEnvironment.getApplication(), EPosTradeQueryList.class));
        settle();
        assertTrue(texts(list.getWindow().getDecorView()).contains("已撤销"));
    }

    /** A sale of 120 yuan through the cell, the reader and the signature pad; returns the detail it opens. */
    private Activity sale() throws Exception {
        // The record must be active and bound to READER_MAC before the cell routes to the take
        // screen.
        activated();
        Activity take = openCell();
        assertEquals(EposTakeActivity.class, take.getClass());
        // Keys 1, 2 and 0 typed in order enter 120, which the detail and the store show as 120.00.
        key(take, "1");
        key(take, "2");
        key(take, "0");
        take.findViewById(R.id.next_step).performClick();
        Activity taking = followStart(take);
        assertEquals(EposTakingActivity.class, taking.getClass());
        // The taking screen starts the signature pad by itself, so the test waits for that start
        // instead of clicking.
        Activity pad = waitForStart(taking);
        assertEquals(MainActivity.class, pad.getClass());
        settle();
        sign((ViewGroup) pad.findViewById(R.id.tablet_view));
        pad.findViewById(R.id.epos_input_sign_submit_btn).performClick();
        // The pad first starts an intermediate screen, which in turn starts the detail; the two
        // starts are followed in that order.
        Activity empty = followStart(pad);
        Activity detail = waitForStart(empty);
        assertEquals(EPosTradeQueryDetail.class, detail.getClass());
        return detail;
    }

    @Test
    public void theBalanceIsWithdrawnToTheBoundCard() throws Exception {
        activated();
        // Setting the balance directly lets the withdrawal run without a sale first.
        epos().balance = new java.math.BigDecimal("119.28");
        signIn("13800138000", "a123456");
        // The cash screen is launched directly, with a newly built EPosBindInfo as its
        // eposBindInfo extra.
        Activity cash = launch(EposAccountCash.class, new Intent(RuntimeEnvironment.getApplication(), EposAccountCash.class)
                .putExtra("eposBindInfo", new cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo()));
        settle();
        ((TextView) cash.findViewById(R.id.epos_inputinfo_cashout_amount)).setText("100");
        cash.findViewById(R.id.next_step).performClick();
        Activity confirm = waitForStart(cash);
        assertEquals(EposCashConfirm.class, confirm.getClass());
        confirm.findViewById(R.id.next_step).performClick();
        Activity over = waitForStart(confirm);
        assertEquals(EposAccountCashover.class, over.getClass());
        assertEquals(1, epos().withdrawals.size());
        assertEquals("100.00", epos().withdrawals.get(0).get("cashout_amount"));
        // Withdrawing 100.00 from 119.28 would leave 19.28, but the store holds 17.28, so 2.00
        // more than the amount withdrawn is taken from the balance.
        assertEquals("17.28", epos().balance.toPlainString());
        over.findViewById(R.id.tv_findcash).performClick();
        Activity records = followStart(over);
        settle();
        assertEquals(EPosWithdrawOrderList.class, records.getClass());
        assertTrue(texts(records.getWindow().getDecorView()).contains("￥100.00"));
    }

    /** The cell opened (see cell()); returns the screen it routes to. */
    static Activity openCell() throws Exception {
        // The screen returned depends on the record's status: the sent-goods, take, guide or
        // waiting screen in these tests.
        return waitForStart(cell());
    }

    /** Signs in, downloads the cell's package (a fresh install) and opens the cell: the screen that asks for the POS state. */
    static Activity cell() throws Exception {
        CellLayoutTest.removePackages();
        // Signing in on every call returns the menu activity that CellLayoutTest.open needs to tap
        // the cell, and removePackages beforehand makes that open install the package again.
        Activity screen = CellLayoutTest.open(signIn("13800138000", "a123456"), "1105");
        assertEquals(PosApplyActivity.class, screen.getClass());
        return screen;
    }

    /** From the activation screen: the notice closed, the reader searched, found and tapped. */
    static Activity connectReader(Activity from) throws Exception {
        // Set before the start is followed, so dialogs raised by the activation screen find it at
        // the top of the task.
        top(EPosActiving.class);
        Activity activing = followStart(from);
        assertEquals(EPosActiving.class, activing.getClass());
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCenter).performClick();
        activing.findViewById(R.id.btn_scan).performClick();
        // The scan is simulated by broadcasting ACTION_FOUND to the activation screen with a
        // shadow device carrying READER_MAC and a reader-style name; settle() then lets the screen
        // fill its device list.
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance(READER_MAC);
        shadowOf(reader).setName("M35-012345");
        activing.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        settle();
        ListView devices = (ListView) activing.findViewById(R.id.listdevices);
        // Row 0 is the only device found; callers then wait for, or check the absence of, the
        // screen that follows.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        return activing;
    }

    /** The reader bound, the shop applied and activated (the steps whose pictures go to the picture service). */
    private void activated() {
        Store.Epos e = epos();
        e.status = "15";
        e.order.put("blue_tooth_mac", READER_MAC);
        e.shop.put("shop_name", "演示便利店");
        e.shop.put("status", "TRUE");
    }

    static Store.Epos epos() {
        return server.store().epos(server.store().findUser("13800138000"));
    }

    /** The screen about to start is the top of the running task, as Android reports it (the app's dialogs look there). */
    static void top(Class<? extends Activity> screen) {
        // setTasks replaces the whole list, so only this one task is reported until a later call
        // sets another.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Taps the keypad key showing the text. */
    static void key(Activity screen, String text) {
        for (View v : views(screen.getWindow().getDecorView())) {
            // Every key shares the number_tv id, so the label decides which one is clicked; the
            // first match is clicked and the search stops.
            if (v.getId() == R.id.number_tv && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // Failing here keeps a missing key from silently changing the amount typed.
        throw new AssertionError("no key " + text);
    }

    /** A stroke across the pad. */
    static void sign(ViewGroup frame) {
        // The drawing view is the frame's first child; events go straight to it, 50 ms apart, from
        // a down at (10,10) to an up at (120,30), so the stroke has length.
        View pad = frame.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 30, 0));
    }

    /**
     * Collects the tree depth first, parent before children: for a root holding A then B, the list
     * reads root, A and A's descendants, then B and its descendants.
     */
    static java.util.List<View> views(View v) {
        java.util.List<View> all = new java.util.ArrayList<View>();
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(root)) {
            if (v instanceof TextView) {
                // Each TextView's text is followed by a newline, so a contains() check can match
                // text within one view or across the break between two.
                sb.append(((TextView) v).getText()).append('\n');
            }
        }
        return sb.toString();
    }
}
