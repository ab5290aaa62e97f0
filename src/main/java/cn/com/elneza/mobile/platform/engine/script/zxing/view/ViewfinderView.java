/*
 * Redraws itself every 80 ms over the framing square, which animates the laser. The square comes
 * from the CameraManager singleton, and nothing is drawn before init. Result points arrive from
 * the decode thread into a locked list that onDraw swaps for an empty one, so each batch is drawn
 * once and then dropped.
 */
package cn.com.elneza.mobile.platform.engine.script.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.zxing.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything outside the framing square, outlines it, runs
 * a laser line across it and marks the points the decoder has found.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 80L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFFFFFFFF;
	private static final int LASER_COLOR = 0xFF00CC00;
	private static final int POINT_COLOR = 0xC0FFFF00;
	private static final int LASER_STEP = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	/**
	 * Negative, so the first draw puts the laser at the top of the frame.
	 */
	private int laserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four bands surround the square: the full-width top band, the left and right sides beside
		// it, and the full-width bottom band.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		// The laser line walks down the square and starts again at the top.
		if (laserTop < frame.top || laserTop >= frame.bottom - 2) {
			laserTop = frame.top;
		} else {
			// Moves 6 px per draw. It goes back to frame.top once it reaches two pixels above the
			// bottom, or if it lies above the frame.
			laserTop += LASER_STEP;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(LASER_COLOR);
		canvas.drawRect(frame.left + 2, laserTop, frame.right - 2, laserTop + 2, paint);

		List<ResultPoint> points;
		synchronized (this) {
			// Swapping under the lock leaves this method with a list the decode thread no longer
			// adds to.
			points = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		Rect preview = manager.getFramingRectInPreview();
		if (preview != null && !points.isEmpty()) {
			// The points are taken as offsets inside the preview square and scaled to the screen
			// square. With 675 and 675 the scale is 1.0.
			float scale = frame.width() / (float) preview.width();
			paint.setColor(POINT_COLOR);
			for (ResultPoint point : points) {
				canvas.drawCircle(frame.left + point.getX() * scale, frame.top + point.getY() * scale, 6.0f, paint);
			}
		}

		// Only the frame region is invalidated, and the loop continues for as long as the view
		// keeps drawing.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** Clears the points of the last round and redraws the empty frame. */
	public void drawViewfinder() {
		synchronized (this) {
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		invalidate();
	}

	/** Called from the decode thread. */
	public synchronized void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
