/*
 * Adds pull-to-refresh to a ListView placed as a child of a vertical LinearLayout. A header
 * inflated in the constructor sits at index 0 and is hidden on the first layout by a negative top
 * margin equal to its height. Touches on the ListView at index 1 drag that margin while the list
 * is scrolled to its top. A four-state cycle (pull, release, refreshing, finished) drives the
 * header text and arrow. On release, RefreshingTask either scrolls the header fully in and calls
 * the OnRefreshListener, or HideHeadTask scrolls it back out. Callers call finishRefresh when
 * their reload ends, which stores the time under a per-id preference key and hides the header.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brivavex.e.store.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {
	// 刷新状态，正在刷新，完成刷新，下拉刷新，松开刷新
	public static final int STATE_PULL_TO_REFERESH = 0;
	public static final int STATE_RELEASE_TO_REFERESH = 1;
	public static final int STATE_REFERESHING = 2;
	public static final int STATE_REFERESH_FINISHED = 3;
	// 下拉头每一步滚动的距离
	public static final int SCROLL_SPEED = -20;
	// 保存刷新时间的键前缀
	public static final String UPDATE_TIME = "UpdateTime";
	// 当前是否可以下拉
	private boolean isAbleToPull;
	// 下拉刷新的回调接口
	private OnRefreshListener refreshListener;
	private SharedPreferences sharedPreferences;
	private View headView;// 它是一个Layout
	private ListView listView;
	private ProgressBar progressBar;
	private ImageView arrowImageView;// 箭头图片
	private TextView descriptionTextView;
	private TextView lastUpdateTimeTextView;
	private ViewGroup.MarginLayoutParams headerLayoutParams;
	private int touchSlop;// 屏幕移动超过了这个距离才算是真正开始向下拉
	private boolean isLoaded;// 是否加载了一次布局，防止多次加载
	/**
	 * Set once in onLayout to minus the header height, e.g. -100 for a 100 px header; a top margin
	 * equal to this hides the header, and 0 shows it fully.
	 */
	private int refreshHeadHeight;// 刷新布局高度的负值
	/**
	 * Raw screen Y that the current drag is measured from; setIsAbleToPull resamples it when the
	 * list reaches its top.
	 */
	private float yDown;
	private int currentRefreshState = STATE_REFERESH_FINISHED;// 当前状态
	/**
	 * updateHeaderView changes the text and arrow only when the current state differs from this
	 * one; onTouch copies the current state here after each pulling event.
	 */
	private int lastRefreshState = currentRefreshState;// 上次状态
	private int id = -1;

	// 下拉刷新的回调接口
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public RefreshableView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.refresh_view, null);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressbar);
		arrowImageView = (ImageView) headView.findViewById(R.id.arrow);
		descriptionTextView = (TextView) headView.findViewById(R.id.description);
		lastUpdateTimeTextView = (TextView) headView.findViewById(R.id.updatetime);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshUpdateAtValue();
		this.setOrientation(LinearLayout.VERTICAL);
		// The header takes index 0, so the list declared in XML becomes child 1, which onLayout
		// relies on.
		this.addView(headView, 0);
	}

	// 更新最后一次刷新的时间
	private void refreshUpdateAtValue() {
		try {
			// Shows the time of this call, not the stored preference value; "hh" is
			// SimpleDateFormat's 12-hour hour field.
			lastUpdateTimeTextView.setText("上次刷新时间：" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
			// Runs only on the first changed layout, when the header has a measured height; later
			// layouts keep the margin that touch handling sets.
			if (changed && !isLoaded) {
				// 第一次加载的时候，先把整个下拉提示布局设置为超出屏幕不可见的高度
				refreshHeadHeight = -headView.getHeight();
				headerLayoutParams = (ViewGroup.MarginLayoutParams) headView.getLayoutParams();
				// 通过上边距把提示布局隐藏
				headerLayoutParams.topMargin = refreshHeadHeight;
				// Requires the second child to be a ListView; any other type throws
				// ClassCastException, which the catch only prints.
				listView = (ListView) getChildAt(1);
				listView.setOnTouchListener(this);
				isLoaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 箭头旋转
	private void rotateArrow() {
		try {
			float pivotX = arrowImageView.getWidth() / 2f;
			float pivotY = arrowImageView.getHeight() / 2f;
			float fromDegress = 0f;
			float toDegress = 0f;
			// Pull turns the arrow from 0 to 180 degrees and release from 180 to 360; any other
			// state gives a zero-angle animation, and fillAfter keeps the end angle after the 100
			// ms run.
			if (currentRefreshState == STATE_PULL_TO_REFERESH) {
				fromDegress = 0f;
				toDegress = 180f;
			} else if (currentRefreshState == STATE_RELEASE_TO_REFERESH) {
				fromDegress = 180f;
				toDegress = 360f;
			}
			RotateAnimation rotateAnimation = new RotateAnimation(fromDegress, toDegress, pivotX, pivotY);
			rotateAnimation.setDuration(100);
			rotateAnimation.setFillAfter(true);
			arrowImageView.setAnimation(rotateAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 相应每个listView滑动的事件， 事件中会判断当前的Listview是否满足下拉刷新条件（是否已经在顶部）， 有些事件是需要关闭的，比如拉动头，拉高度到某一个值，listView不在跟随事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Recomputes isAbleToPull first, which can also snap the header hidden or resample
			// yDown.
			setIsAbleToPull(event);
			// 判断滑动距离，给Header布局设置marginTop值
			if (isAbleToPull) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					yDown = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					float yMove = event.getRawY();
					int distance = (int) (yMove - yDown);
					// A zero or upward drag with the header already hidden is left to the list, so
					// normal scrolling and clicks keep working.
					if (distance <= 0 && headerLayoutParams.topMargin <= refreshHeadHeight) {// 如果手指是下滑状态，并且下拉头是完全隐藏的，就屏蔽下拉事件，但是按下又抬起会响应click事件
						return false;
					}
					// Any distance below touchSlop, including upward drags while the header is
					// partly shown, is also left to the list.
					if (distance < touchSlop) {// 向上滑动，小于touchSlop就当点击事件处理了，不能让头动太大
						return false;
					}
					if (currentRefreshState != STATE_REFERESHING) {// 状态不是刷新状态
						// The state is chosen from the margin set by the previous move, before
						// this move's margin is applied.
						if (headerLayoutParams.topMargin > 0) {// headerView全部显示出来了
							currentRefreshState = STATE_RELEASE_TO_REFERESH;
						} else {// 一般开始滑会等于这个，显示headerView还差一点，不算完全显示出来
							currentRefreshState = STATE_PULL_TO_REFERESH;
						}
						// Halving the drag makes the header follow at half speed. With a 100 px
						// header, a 150 px drag gives 75 - 100 = -25, which is still pulling, and
						// a 260 px drag gives 30, so the next move switches to release; release
						// therefore needs more than 200 px.
						headerLayoutParams.topMargin = (distance / 2) + refreshHeadHeight;// 这里能看到如果不除以2，它会随着listView的滑动而滑动，给人一种粘连的感觉
						headView.setLayoutParams(headerLayoutParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					// Only the release state starts a refresh; lifting in the pull state slides
					// the header back out.
					if (currentRefreshState == STATE_RELEASE_TO_REFERESH) {// 它下拉到最后，它会刷新
						new RefreshingTask().execute();
					} else {
						// 什么都不干，headView回去
						new HideHeadTask().execute();
					}
					break;
				}
				// While pulling or ready to release, the event is consumed and the list is kept
				// out of pressed and focused states.
				if (currentRefreshState == STATE_PULL_TO_REFERESH || currentRefreshState == STATE_RELEASE_TO_REFERESH) {// 这两个状态，listView是禁止使用touch事件的，因为headView在承载着下拉后motion释放后的事件释放和更新
					// 更新header Value 和箭头图片
					updateHeaderView();
					listView.setPressed(false);
					listView.setFocusable(false);
					listView.setFocusableInTouchMode(false);
					lastRefreshState = currentRefreshState;
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 对外开放的方法，让UI主线程处理onResume完成后，调用该方法刷新
	 */
	public void onResume() {
		try {
			// Forces the refreshing state without a drag: the header is shown at margin 0, and the
			// listener runs on the calling thread.
			currentRefreshState = STATE_REFERESHING;
			updateHeaderView();
			// headerLayoutParams is null until the first layout, and then only the text is
			// updated.
			if (headerLayoutParams != null) {
				headerLayoutParams.topMargin = 0;
				headView.setLayoutParams(headerLayoutParams);
			}
			headView.layout(0, 0, headView.getMeasuredWidth(), headView.getMeasuredHeight());
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对外开放的设置刷新回调的方法
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener,int id) {
		this.refreshListener = refreshListener;
		this.id=id;
	}

	/**
	 * UI主线程刷新完成一个，需设置完成刷新，可以多次调用此方法，被调用的瞬间会刷新一次状态 对外开放的方法，让UI主线程处理完初次刷新的时候，调用该方法，头重置
	 */
	public void finishRefresh() {
		// The state becomes finished at once; HideHeadTask then slides the header out and sets
		// finished again when it ends.
		currentRefreshState = STATE_REFERESH_FINISHED;
		// Stores the current time under UPDATE_TIME plus the listener id; commit writes
		// synchronously.
		sharedPreferences.edit().putLong(UPDATE_TIME+id, System.currentTimeMillis()).commit();
		new HideHeadTask().execute();

	}

	// 改变文字和箭头图片的状态
	private void updateHeaderView() {
		try {
			// Nothing changes while the state equals lastRefreshState, so repeated move events in
			// one state do not restart the arrow animation.
			if (lastRefreshState != currentRefreshState) {
				if (currentRefreshState == STATE_PULL_TO_REFERESH) {
					descriptionTextView.setText("下拉立即刷新");
					arrowImageView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					rotateArrow();
				} else if (currentRefreshState == STATE_RELEASE_TO_REFERESH) {
					descriptionTextView.setText("释放立即刷新");
					arrowImageView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					rotateArrow();
				} else if (currentRefreshState == STATE_REFERESHING) {
					descriptionTextView.setText("正在努力刷新");
					progressBar.setVisibility(View.VISIBLE);
					// Refreshing shows the progress bar and hides the arrow, clearing any rotation
					// kept by fillAfter.
					arrowImageView.clearAnimation();
					arrowImageView.setVisibility(View.GONE);
				}
				refreshUpdateAtValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下拉触发的时机
	private void setIsAbleToPull(MotionEvent event) {
		try {
			if (currentRefreshState == STATE_REFERESHING) {
				isAbleToPull = false;
				return;
			}
			View firstChild = listView.getChildAt(0);// 第0位置的view
			// An empty list has no first child and allows pulling whenever no refresh is running.
			if (firstChild != null) {
				int firstVisiblePosition = listView.getFirstVisiblePosition();// 只有第一项完全显示在顶部时才可以下拉
				// Pulling is allowed only when item 0 is first and its top edge sits exactly at
				// the list's top.
				if (firstVisiblePosition == 0 && firstChild.getTop() == 0) {
					// yDown is reset when pulling becomes possible, so a drag that began mid-list
					// measures its distance from where the list reached its top.
					if (!isAbleToPull) {// 重新采集down的位置
						yDown = event.getRawY();
					}
					isAbleToPull = true;
				} else {
					// Leaving the top snaps a partly shown header back to hidden.
					if (headerLayoutParams.topMargin != refreshHeadHeight) {
						headerLayoutParams.topMargin = refreshHeadHeight;
						headView.setLayoutParams(headerLayoutParams);
					}
					isAbleToPull = false;
				}
			} else {
				// 根本就没有子view，也算可以刷新了
				isAbleToPull = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新中...状态
	 */
	class RefreshingTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs on the AsyncTask worker thread and only publishes margins, which
				// onProgressUpdate applies on the UI thread. For example, starting from 30 it
				// publishes 10; the next step gives -10, which is 0 or below, so the state becomes
				// refreshing and 0 is published.
				int topMargin = headerLayoutParams.topMargin;
				while (true) {
					topMargin = topMargin + SCROLL_SPEED;
					if (topMargin <= 0) {
						// The state is set before 0 is published, so updateHeaderView in
						// onProgressUpdate switches to the refreshing text; onRefresh here runs on
						// the worker thread, unlike the call in onResume.
						currentRefreshState = STATE_REFERESHING;
						publishProgress(0);
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
						break;
					}
					publishProgress(topMargin);
					sleep(10L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			try {
				super.onProgressUpdate(topMargin);
				updateHeaderView();
				headerLayoutParams.topMargin = topMargin[0];
				headView.setLayoutParams(headerLayoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class HideHeadTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// If the header has not been laid out, nothing is published and 0 is returned;
			// onPostExecute then does nothing because headerLayoutParams is still null.
			int topMargin = 0;
			if (headerLayoutParams != null) {
				topMargin = headerLayoutParams.topMargin;
				while (true) {
					topMargin = topMargin + SCROLL_SPEED;
					// Steps stop at refreshHeadHeight and clamp to it: with a 100 px header
					// starting at 0, -20, -40, -60 and -80 are published, then -100 is reached and
					// published as the final value.
					if (topMargin <= refreshHeadHeight) {
						topMargin = refreshHeadHeight;
						break;
					}
					publishProgress(topMargin);
					sleep(10L);
				}
				publishProgress(topMargin);
			}
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			super.onProgressUpdate(topMargin);
			headerLayoutParams.topMargin = topMargin[0];
			headView.setLayoutParams(headerLayoutParams);
		}

		@Override
		protected void onPostExecute(Integer topMargin) {
			super.onPostExecute(topMargin);
			if (headerLayoutParams != null) {
				// Runs on the UI thread, applying the final margin and only then marking the state
				// finished.
				headerLayoutParams.topMargin = topMargin;
				headView.setLayoutParams(headerLayoutParams);
				// 设置完成刷新的功能，异步线程最后做
				currentRefreshState = STATE_REFERESH_FINISHED;
			}
		}
	}

	private void sleep(long milseconds) {
		try {
			// An interrupt is printed and swallowed, so the animation loop keeps stepping.
			Thread.sleep(milseconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
