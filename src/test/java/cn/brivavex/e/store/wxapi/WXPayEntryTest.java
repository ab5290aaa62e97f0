/*
 * Drives the WeChat pay entry screen under Robolectric against the test server's store. Each pay
 * test signs in through SignedIn and seeds a recharge row with recharge. It then calls
 * payResultFromWeChat, which sets WXPayEntryActivity.orderid and delivers a PayResp through the
 * WeChat SDK's MMessageActV2 channel, so the activity starts from the same intent WeChat would
 * send. The tests wait for the server's reply and then read the order fields or the latest toast.
 * A separate test sends WeChat's refresh broadcast and uses logged to find the SDK's refusal in
 * its log tag.
 */
package cn.brivavex.e.store.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import standin.Store;

/** WeChat returns a pay result to the app's entry screen, which shows the recharge as the server has it (020901/2). */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest extends SignedIn {

    @Test
    public void aPaidWeChatRechargeShowsAsDone() throws Exception {
        mainMenuSignedIn();
        // The order belongs to the signed-in login name; anotherAgentsOrderIsNotShown differs only
        // in the owner.
        final Activity entry = payResultFromWeChat(recharge("13800138000", "2"));
        // The state field fills only after the server replies, so waiting for non-empty text keeps
        // the asserts from reading an unloaded view; 30000 is the limit handed to runUntil.
        runUntil(30000, new Condition() {
            public boolean met() {
                return text(entry, R.id.record_detail_order_state).length() > 0;
            }
        });
        assertEquals("充值成功", text(entry, R.id.record_detail_order_state));
        assertEquals("50.00", text(entry, R.id.record_detail_recharge_amount));
        // The pay order number shown must be the static orderid that payResultFromWeChat set
        // before the start.
        assertEquals(WXPayEntryActivity.orderid, text(entry, R.id.record_detail_pay_order_number));
        boolean handed = false;
        // The activity logs the PayResp errCode when the response reaches it, so finding errCode 0
        // under its tag shows the SDK handed the response to the activity.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDKSample.WXPayEntryActivity")) {
            // The |= keeps the flag true once any matching entry has been seen.
            handed |= "onPayFinish, errCode = 0".equals(item.msg);
        }
        assertTrue(handed);
    }

    @Test
    public void anotherAgentsOrderIsNotShown() throws Exception {
        mainMenuSignedIn();
        // The order is owned by a login name other than the signed-in one, so the server refuses
        // it: the screen shows a toast and leaves the state field empty.
        Activity entry = payResultFromWeChat(recharge("13900000000", "2"));
        // There is no view to wait on, so settle lets the request and its reply run before the
        // asserts.
        settle();
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(entry, R.id.record_detail_order_state));
    }

    @Test
    public void weChatsRefreshReachesAppRegisterWhichCannotRegisterWithoutWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat holds the permission it sends its refresh with
        shadowOf(app).grantPermissions("com.tencent.mm.plugin.permission.SEND");
        // The app's receiver for this action is expected to hand the refresh to the SDK's
        // registration.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Idling the main looper runs the broadcast's receivers before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No WeChat package is installed in the test environment, so the SDK's signature check
        // fails and it logs this instead of registering.
        assertTrue(logged("register app failed for wechat app signature check failed"));
        // No broadcast sent so far may carry the register action, which proves that registration
        // stopped at the failed check.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction()));
        }
    }

    /** Whether the WeChat SDK logged the message. */
    static boolean logged(String msg) {
        // Only the WXApiImplV10 tag is scanned, and a message counts only on an exact match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** A WeChat recharge of 50 yuan the agent paid in WeChat (the order the pay was asked for). */
    private static String recharge(String owner, String status) {
        Store.Recharge r = new Store.Recharge();
        // A fresh trade number keys the row, so orders seeded by different tests never overwrite
        // each other.
        r.tradeNo = server.store().newTradeNo();
        r.loginName = owner;
        r.amount = "50.00";
        r.fee = "0.00";
        r.createTime = Store.now();
        r.status = status;
        // Putting the row in wxRecharges is what lets the server find it when the entry screen
        // queries by trade number.
        server.store().wxRecharges.put(r.tradeNo, r);
        return r.tradeNo;
    }

    /** Starts the entry screen as WeChat does after a pay: its message channel, token and the PayResp bundle. */
    private static Activity payResultFromWeChat(String orderId) throws Exception {
        // the order is the one the app asked WeChat to pay for
        WXPayEntryActivity.orderid = orderId;
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // The prepay id is derived from the order id with a "wx" prefix, so order "T1" gives
        // "wxT1".
        resp.prepayId = "wx" + orderId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key travels in the same bundle as the PayResp fields, as the SDK channel
        // expects.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target class is built from the app's package, which resolves to the wxapi entry
        // activity.
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        args.content = "";
        // The queue of started activities is drained so that the next one read after send is the
        // start WeChat's message produced.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens' starts are not WeChat's
        }
        // The wrapper reports WeChat's package name, so the message appears to come from WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The intent the SDK started is captured from the shadow and then launched as a real
        // activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return launch(WXPayEntryActivity.class, intent);
    }

    private static String text(Activity a, int id) {
        // This throws ClassCastException if the id is not a TextView, and NullPointerException if
        // the id is absent from the layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
