/*
 * Draws a 3x3 grid in a square area and turns a touch drag into an ordered list of cells.
 * onTouchEvent hit-tests each touch point with hitCell and appends hits through addCell, which
 * also takes a skipped middle cell. Every touch calls invalidate, so onDraw redraws the links, the
 * line to the finger and the circles from pattern and selected. On release the listener gets a
 * copy of the pattern and the grid clears itself after CLEAR_DELAY ms unless a new touch comes
 * first. pattern and selected always change together, and resetPattern clears both.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad: the finger links points into a pattern, reported to an OnPatternListener; cell ids run 1..9 row by row.
 */
public class LockPatternView extends View {

	/**
	 * Milliseconds between lifting the finger and the automatic clear.
	 */
	private static final long CLEAR_DELAY = 800;

	private final Cell[][] cells = new Cell[3][3];
	/**
	 * Mirrors which cells are in pattern, so hitCell skips used cells and no cell appears twice.
	 */
	private final boolean[][] selected = new boolean[3][3];
	private final ArrayList<Cell> pattern = new ArrayList<Cell>();
	private boolean inProgress;
	private float fingerX;
	private float fingerY;
	private Paint circlePaint;
	private Paint dotPaint;
	private Paint linePaint;
	private OnPatternListener onPatternListener;

	/**
	 * Posted on release and removed on the next touch down.
	 */
	private final Runnable clearRunnable = new Runnable() {

		@Override
		public void run() {
			clearPattern();
		}
	};

	public static class Cell {
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getId() {
			// Row 1, column 2 gives 1 * 3 + 2 + 1 = 6.
			return row * 3 + column + 1;
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				cells[i][j] = new Cell(i, j);
			}
		}
		float density = context.getResources().getDisplayMetrics().density;
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(Color.rgb(8, 144, 206));
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.rgb(8, 144, 206));
		linePaint.setStrokeWidth(4 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The view is square, with side equal to the smaller of the two sizes offered.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		// The grid is centred in any spare space: a 300 by 360 view has cells of 100, so
		// centerX(0) is 50 and centerY(0) is (360 - 300) / 2 + 50 = 80.
		return (getWidth() - 3 * cellSize()) / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return (getHeight() - 3 * cellSize()) / 2 + cellSize() * (row + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = cellSize() * 0.3f;
		// Joins each pair of consecutive cells in the order they were added.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
		}
		// The line to the finger is drawn only while dragging.
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, linePaint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				circlePaint.setColor(selected[i][j] ? Color.rgb(8, 144, 206) : Color.GRAY);
				canvas.drawCircle(centerX(j), centerY(i), radius, circlePaint);
				if (selected[i][j]) {
					canvas.drawCircle(centerX(j), centerY(i), radius / 3, dotPaint);
				}
			}
		}
	}

	/** Returns the not yet selected cell under (x, y), or null. */
	private Cell hitCell(float x, float y) {
		// A touch counts within 0.35 of a cell on each axis, slightly past the drawn radius of
		// 0.3, so touches in the gaps between circles hit nothing.
		float hitRadius = cellSize() * 0.35f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (!selected[i][j] && Math.abs(x - centerX(j)) < hitRadius && Math.abs(y - centerY(i)) < hitRadius) {
					return cells[i][j];
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// a straight jump over the middle cell of a row, column or diagonal takes that cell too
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Deltas in a 3x3 grid run from -2 to 2, so both even means the cells are two apart in
			// a row, column or diagonal: (0,0) to (2,2) takes (1,1) and (0,0) to (0,2) takes
			// (0,1), while (0,0) to (1,2) takes nothing.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				int midRow = last.row + dRow / 2;
				int midColumn = last.column + dColumn / 2;
				// A middle cell that is already used is not added again.
				if (!selected[midRow][midColumn]) {
					selected[midRow][midColumn] = true;
					pattern.add(cells[midRow][midColumn]);
				}
			}
		}
		selected[cell.row][cell.column] = true;
		pattern.add(cell);
		if (onPatternListener != null) {
			// The listener gets a copy, and only one call even when a middle cell was added too.
			onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	private void resetPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				selected[i][j] = false;
			}
		}
	}

	private void clearPattern() {
		resetPattern();
		invalidate();
		if (onPatternListener != null) {
			onPatternListener.onPatternCleared();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled pad ignores touches and returns false.
		if (!isEnabled()) {
			return false;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pending clear from the last release must not wipe the new pattern during this
			// drag.
			removeCallbacks(clearRunnable);
			// A pattern still showing is cleared at once, which also calls onPatternCleared.
			if (!pattern.isEmpty()) {
				clearPattern();
			}
			inProgress = false;
			// fall through: the touch point may already hit a cell
		case MotionEvent.ACTION_MOVE:
			Cell cell = hitCell(fingerX, fingerY);
			if (cell != null) {
				// onPatternStart fires on the first cell hit, not on touch down.
				if (!inProgress) {
					inProgress = true;
					if (onPatternListener != null) {
						onPatternListener.onPatternStart();
					}
				}
				addCell(cell);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A touch that never hit a cell reports nothing and schedules no clear.
			if (inProgress) {
				inProgress = false;
				invalidate();
				if (onPatternListener != null) {
					onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
				postDelayed(clearRunnable, CLEAR_DELAY);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			// A cancelled touch clears the grid without calling onPatternDetected.
			clearPattern();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
