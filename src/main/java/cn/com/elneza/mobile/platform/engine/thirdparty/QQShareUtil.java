/*
 * shareToQQ keeps the application context and builds a share bundle with title, summary and link.
 * It hands the bundle to the QQ SDK together with the one shared listener, which reports the
 * outcome as a toast. Before any share has been made, appContext is null and the listener shows
 * nothing.
 */
package cn.com.elneza.mobile.platform.engine.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ 好友分享网页链接，结果由 qqShareListener 提示
 */
public class QQShareUtil {

    private static final String APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Replaced on every share; showToast reads it.
     */
    private static Context appContext;

    /**
     * One instance serves every share, so results from any share produce the same three toasts.
     */
    public static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            showToast("分享成功");
        }

        @Override
        public void onError(UiError e) {
            showToast("分享失败：" + e.errorMessage);
        }

        @Override
        public void onCancel() {
            showToast("分享已取消");
        }
    };

    public static void shareToQQ(Activity activity, String title, String summary, String targetUrl) {
        appContext = activity.getApplicationContext();
        Bundle params = new Bundle();
        // QQShare.SHARE_TO_QQ_KEY_TYPE = SHARE_TO_QQ_TYPE_DEFAULT：图文分享
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // A new SDK instance is created on each call with the fixed APP_ID.
        Tencent.createInstance(APP_ID, appContext).shareToQQ(activity, params, qqShareListener);
    }

    private static void showToast(String text) {
        // Skips the toast if no share has run yet.
        if (appContext != null) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
