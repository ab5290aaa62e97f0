/*
 * Classifies the screen from metrics read from the BaseGlobal singleton on every call: density dpi
 * maps to l/m/h/x, and the diagonal in inches maps to small through x_large. dpTopx scales by the
 * density factor. FileUtils appends these DisplayType names as filename suffixes to pick
 * per-screen files.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;

import java.text.DecimalFormat;

public class DisplayUtils {
    public enum DisplayType {
        l, m, h, x,
        small, normal, large, x_large
    }

    public static DisplayType getDisplayType() {
        float display = BaseGlobal.getInstance().densityDpi;
        // Below 160 gives l, 160 up to below 240 gives m, exactly 240 is the only value reaching
        // h, and above 240 gives x; e.g. 320 gives x.
        return display < 160 ? DisplayType.l :
                display < 240 && display >= 160 ? DisplayType.m :
                        display <= 240 && display > 160 ? DisplayType.h :
                                display > 240 ? DisplayType.x : DisplayType.m;
    }

    //手机物理尺寸得到的类型
    public static DisplayType getScreenPhysicalSize() {

        double diagonalPixels = Math.sqrt(Math.pow(BaseGlobal.getInstance().widthPixel, 2) + Math.pow(BaseGlobal.getInstance().heightPixel, 2));
        double in = diagonalPixels / BaseGlobal.getInstance().densityDpi;
        // Inches = diagonal pixels / dpi. E.g. 1080x1920 at 480 dpi gives 2202.9 / 480 ≈ 4.59,
        // which is normal. Values above 3.7 but not above 3.8 fail every test and fall to the
        // final normal.
        return in <= 3.7 ? DisplayType.small :
                in <= 5 && in > 3.8 ? DisplayType.normal :
                        in <= 7 && in > 5 ? DisplayType.large :
                                in > 7 ? DisplayType.x_large : DisplayType.normal;

    }

    //手机物理尺寸
    public static String getDisplayPhysicalSize() {

        double diagonalPixels = Math.sqrt(Math.pow(BaseGlobal.getInstance().widthPixel, 2) + Math.pow(BaseGlobal.getInstance().heightPixel, 2));
        double in = diagonalPixels / BaseGlobal.getInstance().densityDpi;
        DecimalFormat df = new DecimalFormat("0.0");

        String num = df.format(in);
        return num;

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpTopx(int dp) {
        final float scale = BaseGlobal.getInstance().density;
        // The cast truncates, so density 1.5 with 3 dp gives 4.5 and returns 4 px.
        int px = (int) (scale * dp);
        return px;
    }

}
