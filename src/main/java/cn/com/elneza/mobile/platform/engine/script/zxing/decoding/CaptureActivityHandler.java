/*
 * Drives a decode loop across two threads that share the CameraManager singleton, which must
 * already be initialised. The UI-thread handler asks the camera for a frame. The frame goes
 * straight to the decode thread's own handler, and the decode thread posts DECODE_SUCCEEDED or
 * DECODE_FAILED back. On failure the next frame is requested at once. On success the loop stops in
 * SUCCESS until RESTART_PREVIEW arrives. quitSynchronously must be called to end the decode
 * thread.
 */
package cn.com.elneza.mobile.platform.engine.script.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.elneza.mobile.platform.engine.script.zxing.camera.CameraManager;
import cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatActiveScanCode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan loop on the UI thread: asks the camera for a preview frame, lets a decode thread
 * read it with zxing, and hands a found code to the activity's handleDecode.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * AUTO_FOCUS and the results are handled here; DECODE and QUIT go to the decode thread's
	 * handler, and both handlers share this one set of codes.
	 */
	private static final int AUTO_FOCUS = 1;
	private static final int RESTART_PREVIEW = 2;
	private static final int DECODE_SUCCEEDED = 3;
	private static final int DECODE_FAILED = 4;
	private static final int DECODE = 5;
	private static final int QUIT = 6;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final WeChatActiveScanCode activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(WeChatActiveScanCode activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(decodeFormats, characterSet);
		decodeThread.start();
		// Starting in SUCCESS lets the guard in restartPreviewAndDecode pass, so the first round
		// begins.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Focus is requested again after each round while a frame is being read.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case DECODE_SUCCEEDED:
			// Leaving PREVIEW ends the focus cycle and lets a later RESTART_PREVIEW start a new
			// round.
			state = State.SUCCESS;
			// The two-element array built in decode: the Result, then the thumbnail.
			Object[] found = (Object[]) message.obj;
			activity.handleDecode((Result) found[0], (Bitmap) found[1]);
			break;
		case DECODE_FAILED:
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		}
	}

	/**
	 * Order matters. DONE stops further focus requests, stopping the preview stops new frames, and
	 * QUIT ends the decode looper. The join waits for the thread, and then results it already
	 * queued here are removed so handleDecode is not called after quitting.
	 */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		// Acts only after a success, so a RESTART_PREVIEW that arrives mid-round never puts a
		// second frame request in flight.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	/** Own looper thread that decodes the frames it is sent and reports back to the handler. */
	private final class DecodeThread extends Thread {
		/**
		 * The hints are set once on the reader, which is reused for every frame.
		 */
		private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		/**
		 * Lets getHandler block until run has created the handler on the decode thread.
		 */
		private final CountDownLatch handlerReady = new CountDownLatch(1);
		private final MultiFormatReader reader = new MultiFormatReader();
		private Handler handler;

		DecodeThread(Vector<BarcodeFormat> decodeFormats, String characterSet) {
			if (decodeFormats != null && !decodeFormats.isEmpty()) {
				hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			}
			if (characterSet != null) {
				hints.put(DecodeHintType.CHARACTER_SET, characterSet);
			}
			// Runs on the decode thread while it decodes; addPossibleResultPoint is synchronized
			// for this reason.
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
				@Override
				public void foundPossibleResultPoint(ResultPoint point) {
					activity.getViewfinderView().addPossibleResultPoint(point);
				}
			});
			reader.setHints(hints);
		}

		Handler getHandler() {
			try {
				handlerReady.await();
			} catch (InterruptedException e) {
				// continue
			}
			return handler;
		}

		@Override
		public void run() {
			// Must come before new Handler(), so the handler binds to this thread's looper.
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (message.what == DECODE) {
						decode((byte[]) message.obj, message.arg1, message.arg2);
					} else if (message.what == QUIT) {
						Looper.myLooper().quit();
					}
				}
			};
			// Released only after handler is assigned, so waiting callers never see null.
			handlerReady.countDown();
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			// width and height come from the message's arg1 and arg2, which are the preview size.
			PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
			Result rawResult = null;
			try {
				rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// no code in this frame
			} finally {
				// Runs after every attempt, found or not, so no state carries into the next frame.
				reader.reset();
			}
			if (rawResult != null) {
				// The thumbnail covers only the cropped framing region given to the decoder.
				int[] pixels = source.renderThumbnail();
				Bitmap thumbnail = Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
						source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
				Message.obtain(CaptureActivityHandler.this, DECODE_SUCCEEDED, new Object[] { rawResult, thumbnail })
						.sendToTarget();
			} else {
				Message.obtain(CaptureActivityHandler.this, DECODE_FAILED).sendToTarget();
			}
		}
	}
}
