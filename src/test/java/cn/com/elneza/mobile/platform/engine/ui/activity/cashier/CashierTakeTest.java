/*
 * Drives the takings screen from the keypad onward: an amount keyed in goes to the payment code
 * screens, and a payment that arrives by push or broadcast leads to the trading result screen.
 * Amounts are tapped on the keypad by searching the view tree for the key with the given text, and
 * the QR screen is awaited until its code is visible. One test signs in, restarts the app and pays
 * the shown code over HTTP, checking that the push alone brings the result screen up. Others
 * launch the trading screen or send the receiver broadcast directly, then check the store balance
 * or the next screen started.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatActiveScanCode;
import cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatUnactiveScanCode;

/**
 * The takings screen: an amount keyed in goes to the scan code, whose payment the push brings to the result screen;
 * the result screen of a payment; shop info, FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierTakeTest extends CashierTestBase {

    @Test
    public void anAmountKeyedInGoesToTheScanCode() throws Exception {
        Activity take = openTake();
        assertEquals(CashierTake.class, take.getClass());
        // The button's label carries the rate, 0.38%, that the fees in these tests follow: 0.38%
        // of 200 gives the 0.76 fee seen in the withdrawal test.
        assertEquals("微信收款0.38%", ((TextView) take.findViewById(R.id.next_step)).getText().toString());
        for (String k : new String[] { "2", "5", ".", "5" }) {
            key(take, k);
        }
        // The keys 2, 5, ., 5 are shown formatted as ￥25.50, while the extra passed to the scan
        // screen carries the keyed text 25.5 unformatted.
        assertEquals("￥25.50", ((TextView) take.findViewById(R.id.count)).getText().toString());
        take.findViewById(R.id.next_step).performClick();
        Intent scan = shadowOf(take).getNextStartedActivity();
        assertEquals(WeChatUnactiveScanCode.class.getName(), scan.getComponent().getClassName());
        assertEquals("25.5", scan.getStringExtra("amount"));
    }

    @Test
    public void thePaymentResultFollowsThePayer() throws Exception {
        Activity take = openTake();
        // The trade is created but not yet paid; the trading screen is then launched directly with
        // the extras the push path would give it, including the takings screen's wechatBean.
        Map<String, String> t = server.store().addCashierTrade(agent, new BigDecimal("25.50"), "1");
        Activity trading = launch(CashierTradingActivity.class, new Intent(take, CashierTradingActivity.class)
                .putExtra("wechatBean", take.getIntent().getSerializableExtra("wechatBean"))
                .putExtra("status", "2").putExtra("order_amount", "25.50").putExtra("trade_order_id", t.get("external_id")));
        assertEquals("等待确认交易", ((TextView) trading.findViewById(R.id.tv_status)).getText().toString());
        assertTrue(screen(trading).contains("演示便利店"));
        // The trade is paid in the store before the broadcast, which carries only the trade's id
        // and a status in its extras.
        server.store().payCashierTrade(agent, t.get("external_id"));
        trading.sendBroadcast(new Intent(CashierTradingActivity.MESSAGE_RECEIVED_ACTION)
                .putExtra("trade_order_id", t.get("external_id")).putExtra("extras", "{\"status\":\"" + t.get("status") + "\"}"));
        settle();
        assertEquals("交易成功", ((TextView) trading.findViewById(R.id.tv_status)).getText().toString());
        // The balance was zeroed before the test, and the store credits 25.40 for the 25.50 paid.
        assertEquals("25.40", cashier().balance.toPlainString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPaidQrCodeOpensThePaymentResult() throws Exception {
        signIn("13800138000", "a123456");
        // the agent starts the app again: the welcome screen signs the remembered agent in and tags the device for
        // the agent's pushes (JPushSetTag)
        startAgain();
        // The keys 3, 7, ., 8 give 37.8, which the result screen later shows as 37.80元.
        Activity qr = qrCode(cell(), "3", "7", ".", "8");
        // the payer's phone scans the code and pays at its address
        HttpURLConnection pay = (HttpURLConnection) new URL(shownCode((ImageView) qr.findViewById(R.id.qrcode)))
                .openConnection();
        pay.setRequestMethod("POST");
        assertEquals(200, pay.getResponseCode());

        // Nothing is tapped after the POST: the result screen has to be started by the push that
        // the restart tagged the device for.
        Activity trading = waitForStart(qr);
        assertEquals(CashierTradingActivity.class, trading.getClass());
        assertEquals("交易成功", ((TextView) trading.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("37.80元", ((TextView) trading.findViewById(R.id.tv_trademoney)).getText().toString());
    }

    @Test
    public void aPushOnTheScanScreenLeavesTheTakingsButtonWorking() throws Exception {
        // the phone is on silent, so the scan screen doesn't play its beep (no media for it under Robolectric)
        ((android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        Activity take = openTake();
        Activity qr = qrCode(take, "8", ".", "8", "8");
        qr.findViewById(R.id.moneyBtn).performClick();
        Activity scan = waitForStart(qr);
        assertEquals(WeChatActiveScanCode.class, scan.getClass());
        // a payment pushed to the scan screen, as the push receiver hands it on
        String id = paidTrade("5.00");
        // Sends the same action and extras the push receiver would hand on, with status "5" both
        // as an extra and inside the extras JSON.
        scan.sendBroadcast(new Intent(WeChatActiveScanCode.MESSAGE_RECEIVED_ACTION).putExtra("trade_order_id", id)
                .putExtra("status", "5").putExtra("extras", "{\"trade_order_id\":\"" + id + "\",\"status\":\"5\"}"));
        settle();
        assertEquals(CashierTradingActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        // After the push has moved the scan screen on, the takings screen still holds 8.88 and
        // still starts the scan code with that amount.
        take.findViewById(R.id.next_step).performClick();
        Intent next = shadowOf(take).getNextStartedActivity();
        assertEquals(WeChatUnactiveScanCode.class.getName(), next.getComponent().getClassName());
        assertEquals("8.88", next.getStringExtra("amount"));
    }

    @Test
    public void shopInfoShowsTheCertificationsAndFaqIsRead() throws Exception {
        Activity take = openTake();
        Activity shop = menu(take, R.id.rl_5);
        assertEquals("已验证", ((TextView) shop.findViewById(R.id.realnameTv)).getText().toString());
        // Both menu entries are opened from the same takings screen; each call opens the title
        // popup again.
        Activity info = menu(take, R.id.tv6);
        assertEquals(View.GONE, info.findViewById(R.id.amount_limit).getVisibility());
        info.findViewById(R.id.faq).performClick();
        Activity faq = followStart(info);
        settle();
        assertTrue(((TextView) faq.findViewById(R.id.faq)).getText().toString().contains("款项何时到账"));
    }

    /** Keys the amount in and taps 微信收款; returns the QR code screen once it shows its code. */
    private static Activity qrCode(Activity take, String... keys) throws Exception {
        for (String k : keys) {
            key(take, k);
        }
        take.findViewById(R.id.next_step).performClick();
        final Activity qr = followStart(take);
        // The code appears some time after the screen starts, so the test waits for the image view
        // to become visible before returning.
        runUntil(30000, new Condition() {
            public boolean met() {
                return qr.findViewById(R.id.qrcode).getVisibility() == View.VISIBLE;
            }
        });
        return qr;
    }

    /** Taps the keypad key showing the text. */
    static void key(Activity screen, String text) {
        // The whole window is searched from the decor view, and a missing key fails the test at
        // once rather than leaving the amount short.
        if (!tap(screen.getWindow().getDecorView(), text)) {
            throw new AssertionError("no key " + text);
        }
    }

    /**
     * Depth-first search for a view with id number_tv whose text equals the key. It returns
     * performClick's result, so a matching key that does not handle the click lets the search go
     * on to later views.
     */
    private static boolean tap(View v, String text) {
        if (v.getId() == R.id.number_tv && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        // The instanceof check in the loop condition makes a leaf view end the loop without any
        // casting.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (tap(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
