/*
 * Adapts PollListView's two-callback refresh listener to a one-method listener, forwarding
 * pull-to-refresh and dropping load-more, and adds a way to start the refresh display from code.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.elneza.mobile.platform.engine.ui.widget.PollListView;

/**
 * The pull-to-refresh list of PollListView for callers that only refresh: a one-method listener, and a
 * refresh started from code.
 */
public class RTPullListView extends PollListView {

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public RTPullListView(Context context) {
		super(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Registers a bridge with the parent list that calls this.onRefresh, which in turn calls
		// the stored listener.
		super.setonRefreshListener(new PollListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				RTPullListView.this.onRefresh();
			}

			@Override
			public void onMorefresh() {
			}
		});
	}

	/** Shows the header in its refreshing state, as if the user had pulled it. */
	public void clickToRefresh() {
		// Scrolls to the top first so the header is on screen when it is shown.
		setSelection(0);
		showHeader();
	}

	public void onRefresh() {
		// A refresh before any listener is set does nothing.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
