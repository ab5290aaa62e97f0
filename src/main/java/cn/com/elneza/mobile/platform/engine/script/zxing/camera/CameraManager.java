/*
 * A process-wide singleton wraps the single back camera. init must run before get returns
 * anything, and the calls go in order: openDriver, startPreview, requestPreviewFrame and
 * requestAutoFocus, stopPreview, closeDriver. Frame and focus requests are one-shot: each callback
 * clears its stored handler after sending one message, so every further frame or focus result
 * needs a new request. The framing squares are computed once and cached, in screen pixels and in
 * preview pixels, and the preview square is reset whenever the camera is reopened.
 */
package cn.com.elneza.mobile.platform.engine.script.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the scan screen, runs its preview and hands single preview frames and
 * auto-focus results to a Handler.
 */
public final class CameraManager {

	/**
	 * Bounds for the framing square's side, in screen pixels.
	 */
	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 675;
	/**
	 * Delay before the auto-focus result is delivered, which sets the pace of the focus loop its
	 * receiver drives.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;
	/**
	 * Static and shared, so getCamera works without the instance, and a second openDriver call
	 * finds it already open.
	 */
	private static Camera camera;

	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/**
	 * Only the first call creates the instance; later calls, with any context, are ignored.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public static Camera getCamera() {
		return camera;
	}

	private CameraManager(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Does nothing if the camera is already open. cameraResolution is read back from the camera
	 * after setting, so it holds the size actually in use: the chosen one, or the default when
	 * bestPreviewSize finds none.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
				camera.setParameters(parameters);
			}
			Camera.Size preview = camera.getParameters().getPreviewSize();
			cameraResolution = new Point(preview.width, preview.height);
			// The screen is held in portrait while the sensor delivers landscape frames.
			camera.setDisplayOrientation(90);
			// Forces getFramingRectInPreview to recompute for the new cameraResolution.
			framingRectInPreview = null;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Reset so startPreview can start again after a later openDriver.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The callback is cleared before stopping so that no frame is delivered afterwards.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			// Clearing the handlers makes any callback that is still pending send nothing.
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame reaches handler as message, with the frame size in arg1/arg2. */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// Only one frame is delivered; previewCallback then clears previewHandler.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// Fixed-focus cameras refuse autoFocus; the preview keeps running.
				autoFocusHandler = null;
			}
		}
	}

	/** The square, in screen pixels, that the viewfinder frames and the decoder reads. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			// A 1080x1920 screen gives min 1080 * 5/8 = 675, inside the bounds, with left
			// (1080-675)/2 = 202 and top 622. A 320x480 screen gives 200, which is raised to 240.
			int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
			side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The same square centred in preview-frame pixels, scaled like the screen square. */
	public Rect getFramingRectInPreview() {
		// Stays null until openDriver has set cameraResolution. For a 1920x1080 preview on a
		// 1080x1920 screen: side = min(1080, 675*1080/1080) = 675, left (1920-675)/2 = 622, top
		// 202.
		if (framingRectInPreview == null && cameraResolution != null) {
			int screenShort = Math.min(screenResolution.x, screenResolution.y);
			int previewShort = Math.min(cameraResolution.x, cameraResolution.y);
			int side = Math.min(previewShort, getFramingRect().width() * previewShort / screenShort);
			int left = (cameraResolution.x - side) / 2;
			int top = (cameraResolution.y - side) / 2;
			framingRectInPreview = new Rect(left, top, left + side, top + side);
		}
		return framingRectInPreview;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		// With no preview size known yet, the whole frame is handed to the decoder uncropped.
		if (rect == null) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}

	private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
		if (sizes == null) {
			return null;
		}
		// The largest size that does not exceed the screen's pixel count.
		long screenPixels = (long) screenResolution.x * screenResolution.y;
		Camera.Size best = null;
		for (Camera.Size s : sizes) {
			long pixels = (long) s.width * s.height;
			if (pixels <= screenPixels && (best == null || pixels > (long) best.width * best.height)) {
				best = s;
			}
		}
		return best;
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			// arg1 and arg2 carry the preview width and height, which the decoder uses as the
			// frame size.
			if (previewHandler != null && cameraResolution != null) {
				previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
						.sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			if (autoFocusHandler != null) {
				// The success flag travels as the message's obj. The receiver can call
				// requestAutoFocus again on delivery, which gives a focus cycle every 1.5 s.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
						AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};
}
