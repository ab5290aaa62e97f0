/*
 * A list with pull-to-refresh. The header row is a padded LinearLayout added as the first,
 * non-selectable header, and its top padding is driven negative to hide it. onTouchEvent follows a
 * drag that starts while row 0 is visible, moves state from DONE to PULL_TO_REFRESH to
 * RELEASE_TO_REFRESH, and fires onRefresh on release. Once the footer row is added, it fires
 * onMorefresh when tapped or when scrolling stops on the last row. The state and loadingMore
 * fields keep the two requests from overlapping. The owner clears them through onRefreshComplete
 * or the footer methods.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (always row 0) and a "load more" footer.
 */
public class PollListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headView;
	private ProgressBar headProgressBar;
	private TextView headTextView;
	/**
	 * This is the full header height, including both pad paddings, and it is measured once before
	 * the padding is first changed. Every later padding calculation depends on it.
	 */
	private int headHeight;
	private int pad;
	private TextView footerView;
	private boolean footerAdded;
	private boolean loadingMore;
	private int state = DONE;
	private boolean recording;
	private float startY;
	private int touchSlop;
	/**
	 * This can be null. Refresh and load-more gestures still animate the header but call nothing.
	 */
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();

		public void onMorefresh();
	}

	public PollListView(Context context) {
		super(context);
		init(context);
	}

	public PollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// This is 10dp in pixels, for example 15 at density 1.5, and it is used for both header
		// and footer spacing.
		pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		headProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headView.addView(headProgressBar);
		headTextView = new TextView(context);
		headTextView.setTextColor(Color.GRAY);
		headTextView.setPadding(pad, 0, 0, 0);
		headView.addView(headTextView);
		headView.setPadding(0, pad, 0, pad);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Passing false for isSelectable keeps the header from being clicked or selected as a list
		// item, yet it still counts as position 0.
		addHeaderView(headView, null, false);
		updateHeader(DONE, 0);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setTextColor(Color.GRAY);
		footerView.setPadding(0, pad, 0, pad);
		footerView.setText("加载更多");
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	/** Header height over the list's top edge: 0 hides it, headHeight shows it whole. */
	private void updateHeader(int newState, int visibleHeight) {
		state = newState;
		// The header's total height equals visibleHeight. Worked example: with pad 15 and 30px of
		// content, headHeight is 60. Then visibleHeight 0 gives a top padding of -45, so the
		// height is -45+30+15=0, and visibleHeight 20 gives -25+30+15=20.
		headView.setPadding(0, visibleHeight - headHeight + pad, 0, pad);
		headProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			headTextView.setText("松开刷新");
		} else if (state == REFRESHING) {
			headTextView.setText("正在刷新...");
		} else {
			headTextView.setText("下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag can only pull the header if the gesture began with row 0 showing. Otherwise
			// the list just scrolls.
			recording = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// If the list scrolls back to its top during the gesture, the distance is counted from
			// that moment.
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = ev.getY();
			}
			// Once the header is showing (state not DONE), every move updates it, even within the
			// slop. This lets the user push it back up.
			if (recording && (ev.getY() - startY > touchSlop || state != DONE)) {
				// The halving means the finger must travel twice the header height. For example,
				// with headHeight 60, a 120px drag reaches RELEASE_TO_REFRESH.
				int distance = (int) ((ev.getY() - startY) / 2);
				if (distance > 0) {
					updateHeader(distance >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, distance);
					// the list itself must not scroll, click or long-press for this gesture
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				// A drag back above the start point hides the header and leaves the event to the
				// list's own scrolling.
				updateHeader(DONE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// State stays REFRESHING, with the header fully shown and move events ignored, until
			// the owner calls onRefreshComplete.
			if (state == RELEASE_TO_REFRESH) {
				updateHeader(REFRESHING, headHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				updateHeader(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this fires only when the footer itself
		// is visible at rest.
		if (scrollState == SCROLL_STATE_IDLE && footerAdded && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		// No load-more runs during a pull refresh or while an earlier load-more is pending. The
		// flag is cleared only by the owner's follow-up calls.
		if (!loadingMore && state != REFRESHING && refreshListener != null) {
			loadingMore = true;
			refreshListener.onMorefresh();
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Shows the header in its refreshing state while a first page is requested. */
	public void showHeader() {
		// This shows the header without calling onRefresh. The caller starts its own request and
		// later calls onRefreshComplete.
		updateHeader(REFRESHING, headHeight);
	}

	public void onRefreshComplete() {
		loadingMore = false;
		updateHeader(DONE, 0);
	}

	public void setFooterViewText(String text) {
		loadingMore = false;
		footerView.setText(text);
	}

	public void addFooterView() {
		loadingMore = false;
		// The flag makes repeated calls harmless; the footer view is attached at most once.
		if (!footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
	}

	public void removeFooter() {
		loadingMore = false;
		if (footerAdded) {
			removeFooterView(footerView);
			footerAdded = false;
		}
	}
}
