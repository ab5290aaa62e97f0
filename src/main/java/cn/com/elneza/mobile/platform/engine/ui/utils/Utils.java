/*
 * Static helpers that share no state. They cover masking, spacing and splitting strings; splitting
 * money into integer and decimal parts; date arithmetic and parsing; detecting a version change;
 * error-code messages; reading and resizing images; and drawing QR codes, with an optional centred
 * logo. Several methods only pass calls through to CommonUtil.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.brivavex.e.store.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用工具类：字符串、日期、图片、二维码
 */
public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 去掉所有空格，如银行卡号 "6222 0200 1234" 变为 "622202001234"
     */
    public static String trim(String str) {
        // \s also removes tabs and line breaks, and null becomes "".
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /**
     * 保留前 front 位和后 end 位，中间用 * 代替
     */
    public static String setHideStarDisplay(String str, int front, int end) {
        // When the string is too short to hide anything, it is returned unchanged. For
        // "6222020012345678" with front 4 and end 4, the result is "6222********5678".
        if (str == null || str.length() <= front + end) {
            return str;
        }
        return str.substring(0, front) + getXXX(str.substring(front, str.length() - end))
                + str.substring(str.length() - end);
    }

    /**
     * 与 str 等长的 * 串
     */
    public static String getXXX(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * 每 4 位加一个空格
     */
    public static String formateStringBySpace(String str) {
        // The lookahead stops a space after the final group; "12345678" becomes "1234 5678", with
        // no trailing space.
        return str.replaceAll("(.{4})(?!$)", "$1 ");
    }

    /**
     * 从 "key=value&key=value" 串中取出 key 对应的值，没有时返回 ""
     */
    public static String spliteStringByString(String src, String key) {
        if (src == null) {
            return "";
        }
        for (String pair : src.split("&")) {
            int index = pair.indexOf('=');
            // index > 0 skips pairs with no '=' or an empty key. The first matching pair wins, and
            // its value keeps any further '=' characters.
            if (index > 0 && key.equals(pair.substring(0, index))) {
                return pair.substring(index + 1);
            }
        }
        return "";
    }

    /**
     * 金额整数部分带小数点，如 "12.5" 得 "12."
     */
    public static String getInteger(String money) {
        // formatMoney always yields a '.', so indexOf never returns -1 here. Input that is not a
        // number throws NumberFormatException.
        String value = formatMoney(money);
        return value.substring(0, value.indexOf('.') + 1);
    }

    /**
     * 金额两位小数部分，如 "12.5" 得 "50"
     */
    public static String getDecimal(String money) {
        String value = formatMoney(money);
        return value.substring(value.indexOf('.') + 1);
    }

    private static String formatMoney(String money) {
        // Rounds half up to two places, so "12.345" becomes "12.35". toPlainString avoids exponent
        // notation for very small or large amounts.
        return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static CharSequence toDBC(String input) {
        return CommonUtil.toDBC(input);
    }

    public static String getCurrentDateYMD() {
        // Uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * date 的 field 字段加上 amount，如 (今天, Calendar.DATE, -1) 得昨天
     */
    public static Date getBeforeDate(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * 按 format 解析日期，解析不了时取当前日期
     */
    public static Date getStringToDate(String date, String format) {
        try {
            // An invalid pattern throws IllegalArgumentException, which is not caught; only text
            // that cannot be parsed falls back to now.
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * 与上次记录的版本名比较，变化时记下当前版本名
     */
    public static boolean isVersionChanged(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
        String versionName = CommonUtil.getApkVersion(context);
        // On first launch nothing is stored yet, so the result is true and the version is
        // recorded. Later calls in the same version return false.
        if (versionName.equals(sp.getString("versionName", ""))) {
            return false;
        }
        // commit writes synchronously, so a second call right after this one already sees the new
        // value.
        sp.edit().putString("versionName", versionName).commit();
        return true;
    }

    public static boolean isVersionChanged(Context context, String version) {
        // Compares only and stores nothing, unlike the one-argument overload.
        return !CommonUtil.getApkVersion(context).equals(version);
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 支付密码校验等接口的 errcode 对应的提示文字
     */
    public static int showErrorMsg(Map<String, String> map) {
        String errcode = map.get("errcode");
        // With no errcode at all, a generic failure message is returned.
        if (errcode == null) {
            return R.string.str_bank_deduted_fail_msg_1;
        } else if ("15001".equals(errcode)) {
            return R.string.str_pay_pwd_error_1;
        } else if ("15002".equals(errcode)) {
            return R.string.str_pay_pwd_error_2;
        } else if ("15005".equals(errcode)) {
            return R.string.str_pay_pwd_error_3;
        } else if ("15031".equals(errcode)) {
            return R.string.str_pay_pwd_error_4;
        } else if ("15040".equals(errcode)) {
            return R.string.str_pay_pwd_error_5;
        } else if ("10001".equals(errcode)) {
            return R.string.str_pay_pwd_error_6;
        } else if ("10026".equals(errcode)) {
            // 密码已锁定：调用方据此结束页面
            return R.string.str_pay_pwd_error_7;
        } else if ("10027".equals(errcode)) {
            return R.string.str_pay_pwd_error_8;
        } else if ("20013".equals(errcode)) {
            return R.string.str_pay_pwd_error_9;
        } else if ("11111".equals(errcode)) {
            return R.string.str_bank_deduted_fail_msg_11111;
        }
        // Codes not listed above are resolved by CommonUtil.
        return CommonUtil.showErrorMsg(map);
    }

    public static Bitmap getImageFromSdcard(String path) {
        return CommonUtil.getImageFromSdcard(path);
    }

    public static Bitmap imageZoom(Bitmap bitmap) {
        return CommonUtil.imageZoom(bitmap);
    }

    /**
     * 图片文件压缩后的 JPEG 数据，文件不存在时返回 null
     */
    public static byte[] getPictureBytes(String path) {
        // Returns null for a missing path or a directory, and also when compression yields no
        // bitmap.
        if (!new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = CommonUtil.compressImageFromFile(path);
        return bitmap == null ? null : CommonUtil.getBitmapByte(bitmap);
    }

    /**
     * 文件内容的十六进制串，读取失败时返回 ""
     */
    public static String GetImg16Str(String path) {
        File file = new File(path);
        // The buffer is sized from the file length. A missing file has length 0, and opening it
        // throws, so the result is "".
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int offset = 0;
            int count;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends.
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) != -1) {
                offset += count;
            }
            return CommonUtil.convertBinaryToHex(data);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on both the success and the error path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 签名图缩到 480x800 以内
     */
    public static Bitmap comp(Bitmap image) {
        return scaleToFit(image, 480, 800);
    }

    /**
     * 签名小图，缩到 320x240 以内
     */
    public static Bitmap compressSignBitmap(Bitmap image) {
        return scaleToFit(image, 320, 240);
    }

    private static Bitmap scaleToFit(Bitmap image, int maxWidth, int maxHeight) {
        // The smaller ratio makes both sides fit and keeps the aspect ratio. For example, 1000x500
        // in 320x240 gives min(0.32, 0.48) = 0.32, so the result is 320x160.
        float scale = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        if (scale >= 1) {
            // Images that already fit are returned as the same object, not a copy.
            return image;
        }
        // Math.max keeps each side at least 1 pixel, since a zero size is not accepted.
        return Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), true);
    }

    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 中间要盖 logo，用最高纠错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A one-module quiet zone round the code, so more of the requested size goes to the
            // code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The matrix is the requested width by height, filled into the pixel array row
                    // by row at y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 中间带 logo 的二维码，logo 占宽高的 1/5
     */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo, Context context) {
        Bitmap qr = createQRImage(content, width, height);
        if (qr == null || logo == null) {
            return qr;
        }
        // For a 500x500 code the logo is scaled into a 100x100 square at (200, 200), drawn onto
        // the same bitmap that is returned.
        int logoWidth = width / 5;
        int logoHeight = height / 5;
        int left = (width - logoWidth) / 2;
        int top = (height - logoHeight) / 2;
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        return qr;
    }
}
