/*
 * Draws a month calendar as an 8-row, 7-column grid. Row 0 holds the title, with arrows in columns
 * 0 and 6, row 1 the weekday names, and rows 2 to 7 up to six weeks of days. month always holds
 * the 1st of the shown month, and selected holds the last tapped date. A tap counts only when the
 * finger goes down and up in the same cell. An arrow moves month, and a day cell updates selected,
 * redraws and notifies the listener.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar: a title row with previous/next month arrows, the week days and a grid of days; a tapped day goes to the OnItemClickListener.
 */
public class CalenderView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Title, weekday names and up to six week rows.
	 */
	private static final int ROWS = 8;
	private static final int SELECTED_COLOR = Color.rgb(8, 144, 206);

	private Calendar month = Calendar.getInstance();
	/**
	 * Starts as today, so today is drawn circled until another day is tapped.
	 */
	private Calendar selected = Calendar.getInstance();
	private Paint textPaint;
	private Paint selectedPaint;
	private float downX;
	private float downY;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(Date date);
	}

	public CalenderView(Context context) {
		this(context, null);
	}

	public CalenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeping day 1 makes firstColumn correct and lets add(MONTH) move from Jan 31 to Feb 1
		// rather than overflow.
		month.set(Calendar.DAY_OF_MONTH, 1);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(SELECTED_COLOR);
		setBackgroundColor(Color.WHITE);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Each row is 5/6 of a cell width: a width of 420 gives a height of 420*8*5/42 = 400, so
		// cells are 60 wide and rows 50 tall.
		int height = resolveSize(width * ROWS * 5 / (7 * 6), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private float cellWidth() {
		return getWidth() / 7f;
	}

	private float rowHeight() {
		return getHeight() / (float) ROWS;
	}

	/** Column of the 1st of the shown month, 0 for Sunday. */
	private int firstColumn() {
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the result is 0 to 6, matching the
		// order of WEEK.
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private void drawText(Canvas canvas, String text, float cx, float cy, int color) {
		textPaint.setColor(color);
		// ascent is negative and descent positive, so subtracting half their sum centres the
		// glyphs vertically on cy.
		canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = cellWidth();
		float h = rowHeight();
		drawText(canvas, "<", w / 2, h / 2, Color.DKGRAY);
		drawText(canvas, month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", getWidth() / 2f, h / 2,
				Color.BLACK);
		drawText(canvas, ">", getWidth() - w / 2, h / 2, Color.DKGRAY);
		for (int i = 0; i < 7; i++) {
			drawText(canvas, WEEK[i], w * (i + 0.5f), h * 1.5f, Color.GRAY);
		}
		Calendar today = Calendar.getInstance();
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		boolean sameMonth = month.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
				&& month.get(Calendar.MONTH) == selected.get(Calendar.MONTH);
		boolean thisMonth = month.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& month.get(Calendar.MONTH) == today.get(Calendar.MONTH);
		for (int day = 1; day <= days; day++) {
			// A month starting on Wednesday has firstColumn 3, so day 1 is at index 3 (row 2,
			// column 3) and day 5 at index 7 (row 3, column 0).
			int index = firstColumn() + day - 1;
			float cx = w * (index % 7 + 0.5f);
			float cy = h * (index / 7 + 2.5f);
			int color = Color.BLACK;
			// The selected circle wins over the today colour when both fall on the same day.
			if (sameMonth && day == selected.get(Calendar.DAY_OF_MONTH)) {
				canvas.drawCircle(cx, cy, Math.min(w, h) * 0.4f, selectedPaint);
				color = Color.WHITE;
			} else if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
				color = SELECTED_COLOR;
			}
			drawText(canvas, String.valueOf(day), cx, cy, color);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Returning true for DOWN is what makes the view receive the matching UP.
			return true;
		case MotionEvent.ACTION_UP:
			int column = (int) (downX / cellWidth());
			int row = (int) (downY / rowHeight());
			// A press that ends in a different cell is treated as a drag and ignored, though the
			// event is still consumed.
			if (column != (int) (event.getX() / cellWidth()) || row != (int) (event.getY() / rowHeight())) {
				return true;
			}
			// Only the arrow cells react in row 0; the title and the weekday row do nothing.
			if (row == 0 && (column == 0 || column == 6)) {
				month.add(Calendar.MONTH, column == 0 ? -1 : 1);
				invalidate();
			} else if (row >= 2) {
				// Inverse of the drawing index: row 3, column 0 with firstColumn 3 gives 7 - 3 + 1
				// = 5. Blank cells before day 1 or after the last day fall out of range.
				int day = (row - 2) * 7 + column - firstColumn() + 1;
				if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					// A clone, so moving to another month later does not change the selected date.
					selected = (Calendar) month.clone();
					selected.set(Calendar.DAY_OF_MONTH, day);
					invalidate();
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(selected.getTime());
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
