/*
 * Decodes the QR code the account tab's screen draws and checks the SMS share intent. NATIVE
 * graphics mode gives the bitmap real pixels, so ZXing can read it. The decoded text must be the
 * register-link string resource followed by the agent's account. The SMS body must be the share
 * text followed by that same link.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.twodimensioncode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;

/** The account tab's QR code invites lower agents: it reads as the register link with the agent's account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwoDimensionCodeTest extends SignedIn {

    @Test
    public void qrCodeCarriesTheRegisterLink() throws Exception {
        Activity qr = openQrCode();
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.two_dimension_code)).getDrawable()).getBitmap();
        // The ARGB pixels are copied row by row, with a stride equal to the width, into the int
        // array RGBLuminanceSource takes. HybridBinarizer turns them into black and white for
        // QRCodeReader, which throws if it finds no code.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
        assertEquals(qr.getString(R.string.Registered_agent_at_a_lower_level) + "13800138000", text);
    }

    /** 短信 opens the phone's messaging app with the invitation and the link as the message. */
    @Test
    public void smsShareOpensMessagingWithTheInvitation() throws Exception {
        Activity qr = openQrCode();
        qr.findViewById(R.id.noteShare).performClick();
        Intent sms = shadowOf(qr).getNextStartedActivity();
        // resolveActivity with no flags asks the package manager which installed activity would
        // handle the SMS intent.
        assertEquals("phone.messaging", qr.getPackageManager().resolveActivity(sms, 0).activityInfo.packageName);
        assertEquals(qr.getString(R.string.share_content) + qr.getString(R.string.Registered_agent_at_a_lower_level) + "13800138000",
                sms.getStringExtra("sms_body"));
    }

    /**
     * Follows the same path as ShareTest's qrCode, and additionally asserts the screen's class.
     */
    private static Activity openQrCode() throws Exception {
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.text4).performClick();
        settle();
        menu.findViewById(R.id.login_subordinate_account).performClick();
        Activity qr = followStart(menu);
        assertEquals(TwoDimensionCodeActivity.class, qr.getClass());
        return qr;
    }
}
