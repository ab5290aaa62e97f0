/*
 * Draws a round progress indicator: a grey disc, a blue wedge from the top whose sweep is progress
 * out of MAX, and the percentage in white at the centre. setProgress clamps its input to 0 to MAX
 * and redraws; onMeasure asks for a circle of circleRadius plus padding, and onDraw shrinks the
 * circle if the view is smaller.
 */
package cn.com.elneza.mobile.platform.engine.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress view: the reached part fills the circle clockwise from the top, with the percentage in the middle.
 */
public class NumberCircleProgressBar extends View {

	private static final int DEFAULT_REACHED_COLOR = Color.rgb(66, 145, 241);
	private static final int DEFAULT_UNREACHED_COLOR = Color.rgb(204, 204, 204);
	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

	/**
	 * With MAX at 100, progress is already a percentage.
	 */
	private static final int MAX = 100;
	private int progress = 0;
	private float circleRadius;
	private Paint reachedPaint;
	private Paint unreachedPaint;
	private Paint textPaint;
	private RectF circleBounds = new RectF();

	public NumberCircleProgressBar(Context context) {
		this(context, null);
	}

	public NumberCircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// 20 dp, so the view asks for 40 dp plus padding on each side.
		circleRadius = 20 * density;
		reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedPaint.setColor(DEFAULT_REACHED_COLOR);
		unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedPaint.setColor(DEFAULT_UNREACHED_COLOR);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(DEFAULT_TEXT_COLOR);
		textPaint.setTextSize(10 * scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (2 * circleRadius);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The radius shrinks to fit the padded area: at density 2 circleRadius is 40 px, and a 60
		// px view without padding draws a radius of 30.
		float radius = Math.min(circleRadius, Math.min(cx - getPaddingLeft(), cy - getPaddingTop()));
		circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawCircle(cx, cy, radius, unreachedPaint);
		// -90 degrees is twelve o'clock, and true fills the wedge to the centre; progress 25
		// sweeps 90 degrees, to three o'clock.
		canvas.drawArc(circleBounds, -90, 360f * progress / MAX, true, reachedPaint);
		// ascent is negative, so this moves the baseline down to centre the text height on cy.
		float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
		// Integer division; with MAX at 100 it prints progress itself, e.g. "25%".
		canvas.drawText(progress * 100 / MAX + "%", cx, textY, textPaint);
	}

	public void setProgress(int progress) {
		// Out-of-range input is clamped: -5 becomes 0 and 130 becomes 100.
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX) {
			progress = MAX;
		}
		this.progress = progress;
		invalidate();
	}
}
