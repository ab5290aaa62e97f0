/*
 * Drives a cashier's scan-code takings through Robolectric with a shadow camera. openCashier marks
 * the seeded agent certified, lists it as a cashier and signs in. takeIntent takes the WechatBean
 * from CashierOverPage's first start and builds the intent for a scan screen with an amount.
 * startCamera fires the preview surface callbacks so the screen opens the camera through
 * CameraManager. showToCamera then feeds NV21 frames built by qrFrame until the screen starts
 * another activity. The @After hook closes the driver, since CameraManager is reached through
 * static accessors and outlives a single test.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.script.zxing.camera.CameraManager;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierOverPage;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierTradingActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.Ratelist;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import standin.Store;

/** Scan-code takings of an open cashier: the payer's QR code (25, 28) and scanning the payer's WeChat code (26). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatScanCodeTest extends AppTestBase {

    /**
     * The code shown to the camera as the payer's own code. The trade it causes is the store's
     * second trade, index 1.
     */
    private static final String PAYER_CODE = "134567890123456789";

    @Test
    public void aScannedPayerCodePaysTheAmount() throws Exception {
        final Store.User u = openCashier();
        // started again, the app gets the agent's pushes
        startAgain();
        Activity qr = launch(WeChatUnactiveScanCode.class, takeIntent(WeChatUnactiveScanCode.class, "12.5"));
        // Waits up to 10 seconds for the qrcode view to become VISIBLE before the trade list is
        // read, and the list must then hold the first trade.
        runUntil(10000, visible(qr, R.id.qrcode));
        List<Map<String, String>> trades = server.store().cashier(u).trades;
        assertEquals("3", trades.get(0).get("status"));
        // shownCode decodes the displayed bitmap. It must be the server's scanpay address ending
        // in the first trade's external id.
        assertEquals("http://127.0.0.1:18686/scanpay/" + trades.get(0).get("external_id"),
                shownCode((ImageView) qr.findViewById(R.id.qrcode)));

        qr.findViewById(R.id.moneyBtn).performClick();
        Activity scan = waitForStart(qr);
        assertEquals(WeChatActiveScanCode.class, scan.getClass());
        // The first trade's status is checked again right after the switch to the scan screen.
        assertEquals("12", trades.get(0).get("status"));
        assertEquals("12.50", ((android.widget.TextView) scan.findViewById(R.id.amount)).getText().toString());
        // the phone has every push the stand-in sent it: the closed order is none, so the scan screen stays up
        Condition delivered = new Condition() {
            public boolean met() {
                // Reads devices while holding the store's monitor. Any non-empty inbox ends the
                // check at once with false. Otherwise it is true only if some device is registered
                // under the agent's login name.
                synchronized (server.store()) {
                    boolean registered = false;
                    for (Store.Device d : server.store().devices.values()) {
                        if (!d.inbox.isEmpty()) {
                            return false;
                        }
                        registered |= d.alias.equals(u.loginName);
                    }
                    return registered;
                }
            }
        };
        runUntil(30000, delivered);
        // runUntil returns quietly on timeout, as showToCamera's null result shows, so the
        // condition is asserted once more here.
        assertTrue(delivered.met());
        settle();
        // After settle, no started activity shows that the delivered pushes did not move the scan
        // screen on.
        assertNull(shadowOf(scan).getNextStartedActivity());

        startCamera(scan);
        // Up to 15 seconds for the scan loop to decode the frame, call the server and start the
        // result screen.
        Intent result = showToCamera(scan, qrFrame(PAYER_CODE), 15000);
        assertEquals(CashierTradingActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("0", result.getStringExtra("status"));
        // The scan creates a second trade, after the QR-code trade at index 0.
        Map<String, String> paid = trades.get(1);
        assertEquals(paid.get("external_id"), result.getStringExtra("trade_order_id"));
        assertEquals("5", paid.get("status"));
        assertEquals("12.50", paid.get("order_amount"));
        assertEquals("12.45", server.store().cashier(u).balance.toPlainString());
    }

    @Test
    public void framesWithoutACodeLeaveTheScannerReading() throws Exception {
        Store.User u = openCashier();
        Activity scan = launch(WeChatActiveScanCode.class, takeIntent(WeChatActiveScanCode.class, "8"));
        startCamera(scan);
        Camera.Size size = CameraManager.getCamera().getParameters().getPreviewSize();
        // An NV21 frame holds width*height luminance bytes plus half that again for interleaved
        // chroma. So a 640 by 480 preview takes 460800 bytes. Uniform 0x80 bytes hold no code, so
        // nothing starts within 2 seconds and null comes back.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(blank, (byte) 0x80);
        assertNull(showToCamera(scan, blank, 2000));
        assertTrue(server.store().cashier(u).trades.isEmpty());

        // A QR code that is no payer's code is read, and the stand-in refuses it.
        Intent result = showToCamera(scan, qrFrame("http://shop.example/pay"), 15000);
        assertEquals("1", result.getStringExtra("status"));
        assertTrue(server.store().cashier(u).trades.isEmpty());
    }

    /**
     * The seeded agent, certified and with the cashier open, signed in. The phone is on silent, so the
     * scan screen only vibrates: Robolectric on Java 17 can't close the beep's raw file descriptor
     * unless java.io is opened to it.
     */
    private Store.User openCashier() throws Exception {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Both statuses are set to "2", and the user is added to cashiers, before signIn, so the
        // state is in place when the app first asks the server.
        Store.User u = server.store().findUser("13800138000");
        u.realNameStatus = "2";
        u.entityStatus = "2";
        server.store().cashiers.add(u);
        signIn("13800138000", "a123456");
        return u;
    }

    /**
     * The intent CashierTake starts for the typed amount, with the cashier's info CashierOverPage
     * got from the stand-in (301002/23), and the agent's WeChat rate that CashierTake reads from it.
     */
    private Intent takeIntent(Class<? extends Activity> screen, String amount) throws Exception {
        // CashierOverPage is launched only to capture the intent it starts after its server call,
        // because that intent carries the WechatBean.
        final Activity over = launch(CashierOverPage.class, new Intent(RuntimeEnvironment.getApplication(), CashierOverPage.class));
        final Intent[] take = new Intent[1];
        runUntil(30000, new Condition() {
            public boolean met() {
                // Polled because the start follows an asynchronous reply. The holder array carries
                // the intent out of the Condition.
                take[0] = shadowOf(over).getNextStartedActivity();
                return take[0] != null;
            }
        });
        WechatBean bean = (WechatBean) take[0].getSerializableExtra("wechatBean");
        // Gson adds a rate with sp_id 1 and apply_rate 0.0038. The "spid" extra "0.38%" is the
        // same rate as a percentage: 0.0038 × 100 = 0.38.
        bean.getCustomerinfo().getRatelist().add(new Gson().fromJson(
                "{\"sp_id\":\"1\",\"apply_rate\":\"0.0038\"}", Ratelist.class));
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("amount", amount)
                .putExtra("wechatBean", bean).putExtra("type", "2").putExtra("spid", "0.38%");
    }

    @After
    public void closeCamera() {
        // get() is null when no test created the manager. Closing the driver keeps a camera opened
        // in one test from staying open into the next.
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }

    /** Creates the preview surface as Android does once the scan screen shows; the screen opens the camera. */
    private static void startCamera(Activity scan) {
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        // The shadow SurfaceView's fake holder never calls its callbacks on its own. Calling
        // surfaceCreated on each registered callback imitates the surface appearing, and the
        // assertion then checks that preview started.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        assertTrue(shadowOf(CameraManager.getCamera()).isPreviewing());
    }

    /** The camera delivers the frame over and over, as a camera does, until the screen starts another one. */
    private static Intent showToCamera(final Activity scan, final byte[] frame, long millis) throws InterruptedException {
        final Intent[] started = new Intent[1];
        runUntil(millis, new Condition() {
            public boolean met() {
                // Each poll passes the frame once to the registered preview callback and then
                // checks for a start. On timeout started[0] stays null, and null is returned.
                shadowOf(CameraManager.getCamera()).invokePreviewCallback(frame);
                started[0] = shadowOf(scan).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** An NV21 preview frame (luminance plane, then grey chroma) with the text's QR code in its middle. */
    private static byte[] qrFrame(String text) throws Exception {
        // Uses the camera's configured preview size, so the frame's length and row stride match
        // what the preview callback expects.
        Camera.Size size = CameraManager.getCamera().getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // Asking for 160 by 160 gives a matrix of at least that size, with the code scaled up and
        // a quiet margin around it.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        byte[] frame = new byte[w * h * 3 / 2];
        // Chroma bytes of 0x80 make the frame colourless. The luminance plane is then set to 0xFF,
        // white, and dark modules are later written as 0, black.
        Arrays.fill(frame, (byte) 0x80);
        Arrays.fill(frame, 0, w * h, (byte) 0xFF);
        // Centres the code. For example, a 640 by 480 preview with a 160-wide matrix gives left =
        // (640 - 160) / 2 = 240 and top = (480 - 160) / 2 = 160.
        int left = (w - m.getWidth()) / 2, top = (h - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    // Writes only into the luminance plane, at row (top + y) and column (left +
                    // x); the chroma bytes stay grey.
                    frame[(top + y) * w + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /**
     * Condition that is met once the view with the given id is VISIBLE, re-read on every poll.
     */
    private static Condition visible(final Activity a, final int id) {
        return new Condition() {
            public boolean met() {
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }
}
