/*
 * A StyleSpan subclass that hands the typeface style straight to StyleSpan and adds no behaviour
 * of its own.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.text.style.StyleSpan;

/**
 * StyleSpan for a typeface style (Typeface.BOLD etc.) applied to part of a text.
 */
public class MyStyleSpan extends StyleSpan {

	public MyStyleSpan(int style) {
		super(style);
	}
}
