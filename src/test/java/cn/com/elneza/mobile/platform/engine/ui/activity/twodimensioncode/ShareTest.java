/*
 * Checks the QR screen's share buttons on a device with neither QQ nor WeChat. The QQ button must
 * leave a failure toast. Each WeChat button must log the WeChat SDK's signature-check failure,
 * start no activity and leave the screen open. qrCode reaches the screen from the signed-in main
 * menu through text4 and the subordinate-account row.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.twodimensioncode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;

/** Sharing the QR code's link: without QQ the share reports it failed; without WeChat the SDK sends nothing (and the screen says nothing). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends SignedIn {

    private static Activity qrCode() throws Exception {
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.text4).performClick();
        settle();
        menu.findViewById(R.id.login_subordinate_account).performClick();
        return followStart(menu);
    }

    @Test
    public void qqShareWithoutQqReportsFailure() throws Exception {
        Activity qr = qrCode();
        qr.findViewById(R.id.QQFriend).performClick();
        assertEquals("分享失败：未安装手机QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShareWithoutWeChatSendsNothing() throws Exception {
        Activity qr = qrCode();
        // Empties the screen's queue of started activities first, so the later null check sees
        // only starts made by the WeChat buttons.
        while (shadowOf(qr).getNextStartedActivity() != null) {
            // the menu's earlier starts
        }
        // Clears the log so count sees only the entries from these two clicks, one expected per
        // button.
        ShadowLog.clear();
        qr.findViewById(R.id.WXFriend).performClick();
        qr.findViewById(R.id.WXFriendCircle).performClick();
        assertEquals(2, count("sendReq failed for wechat app signature check failed"));
        assertNull(shadowOf(qr).getNextStartedActivity());
        assertFalse(qr.isFinishing());
    }

    /**
     * Counts entries under the SDK's log tag whose message equals msg exactly; partial matches are
     * not counted.
     */
    private static int count(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (msg.equals(item.msg)) {
                n++;
            }
        }
        return n;
    }
}
