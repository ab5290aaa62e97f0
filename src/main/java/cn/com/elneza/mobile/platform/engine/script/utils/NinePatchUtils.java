/*
 * Loads an image file as a Drawable scaled to the screen density held by BaseGlobal. It returns a
 * NinePatchDrawable when the decoded bitmap carries a valid nine-patch chunk, and a plain
 * BitmapDrawable otherwise. getInstance creates one shared instance under a class lock and returns
 * it on every call.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;

import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;

public class NinePatchUtils {
	private static final int NO_COLOR = 0x00000001;

	private static NinePatchUtils instance = null;

	/**
	 * The null check runs inside the class lock, so callers on different threads get the same
	 * instance.
	 */
	public static NinePatchUtils getInstance() {
		synchronized (NinePatchUtils.class) {
			if (instance == null) {
				instance = new NinePatchUtils();
			}

		}
		return instance;
	}

	
	/**
	 * Any failure to open or decode the file is printed and yields null; the stream is closed on
	 * every path.
	 */
	public Drawable decodeFromFile(String path, Resources res) {
		Drawable drawable = null;
		FileInputStream fis = null;
		try {
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inScaled = true;
			// With an empty TypedValue, decodeResourceStream takes the file as default density
			// (160), so on a 320 dpi screen the bitmap comes out twice as large.
			bmOptions.inTargetDensity = BaseGlobal.getInstance().densityDpi;
			fis = new FileInputStream(path);
			TypedValue value = new TypedValue();
			WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(NBSBitmapFactoryInstrumentation.decodeResourceStream(res, value, fis, null, bmOptions));
			if (bitmap != null && bitmap.get() != null) {
				drawable = new BitmapDrawable(bitmap.get());
				byte[] chunk = bitmap.get().getNinePatchChunk();
				// The chunk is present only when the file was a compiled nine-patch; otherwise the
				// BitmapDrawable set above is kept.
				boolean flag = NinePatch.isNinePatchChunk(chunk);
				if (flag) {
					NinePatchDrawable np = new NinePatchDrawable(bitmap.get(), bitmap.get().getNinePatchChunk(), new Rect(), null);
					drawable = np;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}

}
