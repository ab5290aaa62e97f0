/*
 * Draws pwd as a small grid: each character '1' to '9' names a LockPatternView cell, consecutive
 * characters are joined by a line, and cells that appear anywhere in pwd are filled blue, the rest
 * light grey. setPwd stores the string, turning null into empty, and redraws; clear empties it.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a gesture pattern given as a string of LockPatternView cell ids ("1".."9").
 */
public class NinePointLineViewSmall extends View {

	private String pwd = "";
	private Paint pointPaint;
	private Paint linePaint;

	public NinePointLineViewSmall(Context context) {
		this(context, null);
	}

	public NinePointLineViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.rgb(8, 144, 206));
		linePaint.setStrokeWidth(1.5f * density);
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd == null ? "" : pwd;
		invalidate();
	}

	public void clear() {
		setPwd("");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 36 dp on each side, adjusted to what the parent allows.
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// index runs 0 to 8 row by row: index 5 is column 2, row 1.
		return (getWidth() - 3 * cellSize()) / 2 + cellSize() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		// Integer division gives the row: 5 / 3 is 1.
		return (getHeight() - 3 * cellSize()) / 2 + cellSize() * (index / 3 + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 1; i < pwd.length(); i++) {
			// Character '6' becomes index 5.
			int a = pwd.charAt(i - 1) - '1';
			int b = pwd.charAt(i) - '1';
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
		}
		// Circles are drawn after the lines, so they cover the line ends.
		float radius = cellSize() * 0.25f;
		for (int i = 0; i < 9; i++) {
			// A cell is blue when its id character occurs anywhere in pwd.
			pointPaint.setColor(pwd.indexOf((char) ('1' + i)) >= 0 ? Color.rgb(8, 144, 206) : Color.LTGRAY);
			canvas.drawCircle(centerX(i), centerY(i), radius, pointPaint);
		}
	}
}
