/*
 * Draws a one-pixel white rectangle on the edges of a TextView after the normal text drawing,
 * using the width and height minus one so the lines stay inside the bounds.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.brivavex.e.store.R;

public class TextViewWithBorder extends TextView {

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Paint p = new Paint();

		p.setColor(getResources().getColor(R.color.white));

		// Top, left, right, then bottom edge; for a 100 by 40 view the right edge runs at x 99
		// from y 0 to 39.
		canvas.drawLine(0, 0, getWidth() - 1, 0, p);

		canvas.drawLine(0, 0, 0, getHeight() - 1, p);

		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, p);

		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, p);

	}

	public TextViewWithBorder(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}

	public TextViewWithBorder(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	public TextViewWithBorder(Context context) {

		super(context);

	}

}
