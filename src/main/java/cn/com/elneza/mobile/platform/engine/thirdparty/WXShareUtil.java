/*
 * Shares a web link to WeChat. The two sendUrl overloads only choose the thumbnail bitmap, and
 * send does the rest. send registers the app, wraps the URL in a webpage message, adds title and
 * description, and attaches the thumbnail scaled to 120x120 and JPEG-encoded at quality 85. It
 * then targets either the friend session or the timeline. The thumbnail overload loads its image
 * synchronously, blocking the caller until the image is loaded or fails.
 */
package cn.com.elneza.mobile.platform.engine.thirdparty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.brivavex.e.store.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享网页链接：好友会话或朋友圈
 */
public class WXShareUtil {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** 微信缩略图边长，数据须小于 32K */
    private static final int THUMB_SIZE = 120;

    /**
     * 以应用图标作缩略图分享
     */
    public static void sendUrl(String url, String title, String description, Context context, boolean timeline) {
        // The app icon is always used as the thumbnail here.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        send(context, url, title, description, thumb, timeline);
    }

    /**
     * 网页里调用：缩略图取 thumbnailImage 地址的图片，取不到时用应用图标，分享给好友
     */
    public static void sendUrl(String url, String title, String description, String thumbnailImage, Context context) {
        Bitmap thumb = null;
        if (!TextUtils.isEmpty(thumbnailImage)) {
            // Skipped for a null or empty address. A failed load gives null and falls back to the
            // icon below.
            thumb = ImageLoader.getInstance().loadImageSync(thumbnailImage);
        }
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        }
        // This overload always sends to a friend session, never to the timeline.
        send(context, url, title, description, thumb, false);
    }

    private static void send(Context context, String url, String title, String description, Bitmap thumb,
                             boolean timeline) {
        // The API object is created and registered on every send.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);

        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            // The bitmap is scaled to exactly 120x120, so a non-square image is stretched. If
            // thumb is null, thumbData is left unset.
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            msg.thumbData = out.toByteArray();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix plus current milliseconds tags the request; sends made in different
        // milliseconds get different tags.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
