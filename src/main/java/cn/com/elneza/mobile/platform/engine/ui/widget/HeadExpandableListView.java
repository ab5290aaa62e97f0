/*
 * An expandable list that draws a pinned group header over its top. The header view comes from the
 * listener passed to setOnHeaderUpdateListener. It is measured in onMeasure and placed in onLayout
 * and on every scroll, where the listener binds it to the first visible group. It is drawn after
 * the children so it covers them. The list keeps its own scroll-listener slot and forwards events
 * to any listener the caller sets.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.com.elneza.mobile.platform.engine.ui.adapter.HeadExpandableAdapter;

/**
 * ExpandableListView that pins the header of the first visible group at its top; the next group pushes it up.
 */
public class HeadExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private OnScrollListener mScrollListener;
	private HeadExpandableAdapter.OnHeaderClickListener mHeaderUpdateListener;

	public HeadExpandableListView(Context context) {
		super(context);
		// Registered at construction so header updates run even when no outside scroll listener is
		// ever set.
		super.setOnScrollListener(this);
	}

	public HeadExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public HeadExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Without this override, a caller's listener would replace this view in the slot and
		// header updates would stop.
		mScrollListener = l;
		super.setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(HeadExpandableAdapter.OnHeaderClickListener listener) {
		mHeaderUpdateListener = listener;
		// The header view is fetched once, when the listener is set; requestLayout gets it
		// measured and placed.
		mHeaderView = listener == null ? null : listener.getHeaderView();
		requestLayout();
	}

	private boolean hasGroups() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		return adapter != null && adapter.getGroupCount() > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child of the list, so it is measured here by hand with the
			// list's own specs.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			refreshHeader();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && hasGroups()) {
			// Drawn after the rows so it lies over them, and skipped while there are no groups.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/** Places the pinned header and lets the listener bind it to the first visible group. */
	private void refreshHeader() {
		int firstVisiblePos = getFirstVisiblePosition();
		// The flat list position is converted to a packed position to get the group it belongs to.
		int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		int nextGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos + 1));
		int top = 0;
		View next = getChildAt(1);
		// When the next row starts the following group and its top is inside the header, the
		// header moves up by the overlap. With a header height of 60 and next.getTop() at 40, top
		// is -20, so the header ends exactly where the next group begins.
		if (nextGroupPos == firstVisibleGroupPos + 1 && next != null && next.getTop() < mHeaderHeight) {
			top = next.getTop() - mHeaderHeight;
		}
		mHeaderView.layout(0, top, mHeaderWidth, mHeaderHeight + top);
		if (mHeaderUpdateListener != null && hasGroups()) {
			// The listener fills the header with the data of the group now at the top.
			mHeaderUpdateListener.updateHeaderView(mHeaderView, firstVisibleGroupPos);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skipped for an empty list, where there is no first group to show.
		if (mHeaderView != null && totalItemCount > 0) {
			refreshHeader();
		}
		if (mScrollListener != null) {
			// Called after the header is refreshed, so the outside listener sees the same scroll
			// event.
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
