/*
 * Draws a touch-driven donut chart whose slices are the positive sales, profit or order-count
 * values of a list of beans, with a centre label and a row of dots marking which of the three
 * statistics is active. Data flows from setItemSizes into caculateItemSize, which filters the
 * beans, then through reSetTotalSize and refreshItemAngles, which turn values into start and sweep
 * angles that onDraw paints. Tapping the ring picks a slice: setShowItem computes the signed turn
 * that brings its middle to the rotateDirection side, and run() steps rotateAngle on rotateHandler
 * until the turn is reached and folded into itemsBeginAngle. Tapping the centre cycles the
 * statistic and rebuilds the slices, while setProgress switches to a frame-by-frame loading
 * spinner driven by circleHandler.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.ui.bean.PieChartBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Both handlers are bound to the looper of the thread that builds the view, so their callbacks,
 * touch handling and onDraw all share these fields on that thread.
 */
public class PieChartView extends View implements Runnable {

	/**
	 * 加载动画已转动的次数
	 */
	private int rotateTimes = 0;

	/**
	 * 饼图的半径
	 */
	private float radius = DEFAULT_BIG_RADIUS;

	/**
	 * 中心留白的半径
	 */
	private float smallRadius = DEFAULT_SMALL_RADIUS;

	/**
	 * 饼图各个项的颜色所绘成的数组，大小必须与项的长度相同，否则会默认添加默认的颜色，默认会按一定的规则去填充各项的颜色
	 */
	private String[] itemColors;

	/**
	 * 边框的颜色，16进制，不能省略＂＃＂
	 */
	private String radiusBorderStrokeColor = DEAFULT_BORDER_COLOR;

	/**
	 * 是否启用动画
	 */
	private boolean isAnimEnabled = true;

	/**
	 * 环形的总价值
	 */
	private float total;

	/**
	 * 边框的宽度
	 */
	private float strokeWidth;

	/**
	 * 饼图每次转动的角度
	 */
	private float animSpeed = MAX_ANIMSPEED;

	/**
	 * 转动动画的时间间隔,单位为毫秒
	 */
	private static final int TIME_HANDLER_DELY = 10;

	/**
	 * Signed target turn in degrees for the current selection, from getLastRotateAngle; run()
	 * stops once rotateAngle reaches it.
	 */
	private float lastAngle;

	/**
	 * Rotation applied to the canvas in onDraw while a turn is animating; reset to 0 when the turn
	 * is folded into itemsBeginAngle.
	 */
	private float rotateAngle;

	/**
	 * Set by an animated setShowItem and cleared when run() finishes; while set, onTouchEvent
	 * swallows input and onDraw does not push the selected slice outward.
	 */
	private boolean isRotating;

	/**
	 * Direction of the running turn: true adds animSpeed each tick, false subtracts it; chosen
	 * from the sign of lastAngle.
	 */
	private boolean bClockWise;

	/**
	 * 是否是加载中，如果为true，则表示正在加载中。 false，表示加载完毕，可以不用加载中的状态显示
	 */
	private boolean isProgress;

	/**
	 * Posts this view's run() for rotation ticks; created in each constructor.
	 */
	private Handler rotateHandler;

	private static final int SLIDING_SPEED = 200;

	/**
	 * Position of the last ACTION_DOWN, kept so ACTION_UP can compare press and release.
	 */
	private float xDown;

	private float yDown;

	private float xUp;

	private float yUp;

	/**
	 * 所有项的原始值
	 */
	private float[] itemSizes;

	/**
	 * 所有项的原始值　用新数组
	 */
	private float[] itemSizesTemp;

	/**
	 * 所有项各自的转换大小
	 */
	private float[] itemsAngle;

	/**
	 * 所有项各自大小的百分比
	 */
	private float[] itemsRate;

	/**
	 * 所有项各自的起始角度，并以右侧半径沿ｘ轴作为起始点
	 */
	private float[] itemsBeginAngle;

	/**
	 * 指针间距
	 */
	private float pointDistance = DEFAULT_POINT_DISTENCE;

	// 指针显示个数,现在只有３个指针
	private int pointCount = 3;

	/**
	 * Index into itemSizes of the selected slice, -1 until setShowItem accepts a position.
	 */
	private int itemPostion = -1;

	/**
	 * Single receiver for selection changes; notifySelectedListeners does nothing while it is
	 * null.
	 */
	private OnPieChartItemSelectedLinstener listener;

	public final static int TO_RIGHT = 0;

	public final static int TO_BOTTOM = 1;

	public final static int TO_LEFT = 2;

	public final static int TO_TOP = 3;

	/**
	 * 圆圈动画转动的时间间隔,单位为毫秒
	 */
	private int circleRotateTime = 500;

	/**
	 * Side of the chart that the selected slice's middle is turned to and pushed toward; NONE
	 * turns like BOTTOM in getRotateWhereAngle but gets no push-out in onDraw.
	 */
	public enum RotateDirection {
		NONE, LEFT, TOP, RIGHT, BOTTOM
	}

	private RotateDirection rotateDirection = RotateDirection.NONE;

	/**
	 * Bounds used by setAnimSpeed to clamp the degrees turned per tick.
	 */
	private final static float MAX_ANIMSPEED = 5f;

	private final static float MIN_ANIMSPEED = 0.5f;

	private static final float DEFAULT_ANIM_SPEED = 5.0f;

	private static final int DEFAULT_BIG_RADIUS = 100;

	private static final int DEFAULT_STROLE_WIDTH = 0;

	private static final int DEFAULT_SMALL_RADIUS = 50;

	private static final int DEFAULT_POINT_DISTENCE = 15;

	private static final int DEFAULT_SEPARATE_DISTENCE = 15;

	private static final String DEAFULT_BORDER_COLOR = "#000000";

	/**
	 * Spinner loop: each 10010 message redraws, advances the frame counter and queues the next
	 * one, so it keeps running until the message is removed by setProgress(false) or
	 * onDetachedFromWindow.
	 */
	private Handler circleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (10010 == msg.what) {
					invalidate();
					rotateTimes++;
					circleHandler.sendEmptyMessageDelayed(10010, circleRotateTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Sizes are set up before colours because setDefaultColor and setLeftColor read itemSizes and
	 * total; with null or empty sizes no angles exist and onDraw shows the placeholder. A negative
	 * radius or stroke width falls back to the default, a negative separation keeps the field
	 * default.
	 */
	public PieChartView(Context context, String[] itemColor, float[] itemSize, float total, int raduis, int strokeWidth, String strokeColor,
			PieChartView.RotateDirection rotateDeraction, int separateDistence) {
		super(context);
		rotateHandler = new Handler();
		this.rotateDirection = rotateDeraction;
		if (itemSize != null && itemSize.length > 0) {
			this.itemSizesTemp = itemSize;
			this.total = total;
			// Raises total to at least the sum of the sizes before angles are derived, so the
			// rates never add up to more than one.
			reSetTotalSize();
			refreshItemAngles();
		}
		if (raduis < 0) {
			this.radius = DEFAULT_BIG_RADIUS;
		} else {
			this.radius = raduis;
		}
		if (strokeWidth < 0) {
			this.strokeWidth = DEFAULT_STROLE_WIDTH;
		} else {
			this.strokeWidth = strokeWidth;
		}
		this.radiusBorderStrokeColor = strokeColor;
		if (itemColor == null) {
			setDefaultColor();
		} else if (itemSizes != null && itemColor.length < itemSizes.length) {
			this.itemColors = itemColor;
			setLeftColor();
		} else {
			this.itemColors = itemColor;
		}
		if (separateDistence >= 0) {
			this.separateDistence = separateDistence;
		}
		postInvalidate();
	}

	/**
	 * Inflated views start without data; onMeasure later sets radius and smallRadius from the
	 * screen width.
	 */
	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateHandler = new Handler();
		postInvalidate();
	}

	public void setRaduis(float raduis) {
		// 负值被忽略
		if (!(raduis < 0)) {
			this.radius = raduis;
		}
		postInvalidate();
	}

	public void setStrokeWidth(int strokeWidth) {
		// 负值被忽略
		if (strokeWidth >= 0) {
			this.strokeWidth = strokeWidth;
		}
		postInvalidate();
	}

	public void setStrokeColor(String strokeColor) {
		this.radiusBorderStrokeColor = strokeColor;
		postInvalidate();
	}

	/**
	 * Fits colours to the current item count: null gets generated colours, a short array is
	 * extended from the palette, an equal or longer array is used as is. Without sizes nothing is
	 * stored.
	 */
	public void setItemsColors(String[] itemsColors) {
		if (itemSizes != null && itemSizes.length > 0) {
			if (itemsColors == null) {
				setDefaultColor();
			} else if (itemsColors.length < itemSizes.length) {
				this.itemColors = itemsColors;
				setLeftColor();
			} else {
				this.itemColors = itemsColors;
			}
		}
		postInvalidate();
	}

	/**
	 * Unboxes into a float array and delegates; the text argument is not read, and a null or empty
	 * list returns without a redraw.
	 */
	public void setItemSizes(ArrayList<Float> itemSize, boolean type, String text) {
		if (itemSize == null || itemSize.size() <= 0) {
			return;
		}
		int length = itemSize.size();
		float[] temp = new float[length];
		for (int i = 0; i < length; i++) {
			temp[i] = itemSize.get(i);
		}
		setItemSizes(temp, type);
	}

	/**
	 * 设置饼形图各个项的数值大小
	 * 
	 * @param itemSize
	 *            　各个项的数值大小
	 * @param type
	 *            　日交易：true 月交易：false
	 */
	public void setItemSizes(float[] itemSize, boolean type) {
		// Empty input only redraws; otherwise the sizes replace the old ones, total is raised to
		// their sum if needed, angles are rebuilt and the current colours are re-fitted to the new
		// count.
		if (itemSize != null && itemSize.length > 0) {
			this.itemSizesTemp = itemSize;
			this.type = type;// 日交易：true 月交易：false
			reSetTotalSize();
			refreshItemAngles();
			setItemsColors(itemColors);
		}
		postInvalidate();
	}

	private ArrayList<PieChartBean> items;

	public void setItemSizes(ArrayList<PieChartBean> items, boolean type) {
		try {
			// A null or empty list clears the slices and resets the direction to NONE, so onDraw
			// shows the placeholder.
			if (items == null || items.size() < 1) {
				clearItemDatas();
				rotateDirection = RotateDirection.NONE;
				postInvalidate();
				this.type = type;// 日交易：true 月交易：false
				return;
			}
			this.items = null;
			this.items = items;
			this.type = type;// 日交易：true 月交易：false
			caculateItemSize();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置item里面的数据
	 */

	private ArrayList<PieChartBean> tempItems = new ArrayList<PieChartBean>();

	/**
	 * Rebuilds the pie for the active statistic: beans whose value for currentPointIndex (0 sales,
	 * 1 profit, 2 order count) is above zero are kept in tempItems in list order, and their values
	 * become the slices, so slice i matches tempItems.get(i). Since clearItemDatas zeroes total,
	 * total becomes exactly the sum and no remainder slice is added. Example: profits {5, 0, 15}
	 * keep two beans and give slices of 90 and 270 degrees.
	 */
	public void caculateItemSize() {
		try {
			clearItemDatas();
			if (items != null) {
				for (PieChartBean pieChartBean : items) {
					switch (currentPointIndex) {
					case 0:// 销售额
						if (pieChartBean.getSaleAmount() > 0) {
							tempItems.add(pieChartBean);
						}
						break;
					case 1:// 利润
						if (pieChartBean.getProfit() > 0) {
							tempItems.add(pieChartBean);
						}
						break;
					case 2:// 订单数
						if (pieChartBean.getOrderCount() > 0) {
							tempItems.add(pieChartBean);
						}
						break;

					default:
						break;
					}

				}
				int length = tempItems.size();
				float[] temp = new float[length];
				for (int i = 0; i < length; i++) {
					PieChartBean pieChartBean = tempItems.get(i);
					updateItemSizes(pieChartBean, temp, i);
				}
				// With no bean passing the filter the array is empty, angles stay null and onDraw
				// falls back to the placeholder.
				setItemSizes(temp, type);
				// Selecting the first slice also turns it toward rotateDirection and notifies the
				// listener with its bean.
				setShowItem(0);
			} else {
				postInvalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the bean's value for the active statistic into slot i; an index outside 0 to 2 leaves
	 * the slot at 0.
	 */
	private void updateItemSizes(PieChartBean pieChartBean, float[] temp, int i) {
		try {
			switch (currentPointIndex) {
			case 0:
				temp[i] = pieChartBean.getSaleAmount();
				break;
			case 1:
				temp[i] = pieChartBean.getProfit();
				break;
			case 2:
				temp[i] = pieChartBean.getOrderCount();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drops what was derived from the last data set, including total and colours, so the next
	 * setItemSizes regenerates them; itemSizes and the items list are left as they are.
	 */
	private void clearItemDatas() {
		try {
			total = 0;
			if (itemColors != null) {
				itemColors = null;
			}
			if (tempItems != null) {
				tempItems.clear();
			}
			if (itemsRate != null) {
				itemsRate = null;
			}
			if (itemSizesTemp != null) {
				itemSizesTemp = null;
			}
			if (itemsBeginAngle != null) {
				itemsBeginAngle = null;
			}
			if (itemsAngle != null) {
				itemsAngle = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the values as passed in, without any remainder slice refreshItemAngles may append.
	 */
	public float[] getItemSizes() {
		return itemSizesTemp;
	}

	/**
	 * The argument only selects this overload; the result is the tempItems list itself, which
	 * caculateItemSize clears and refills.
	 */
	public List<PieChartBean> getItemSizes(String temp) {
		return tempItems;
	}

	/**
	 * 设置饼形图的总大小
	 * 
	 * @param total
	 */
	public void setTotal(float total) {
		// A total below the current sum is raised to the sum. Angles are not rebuilt here, so
		// slice sizes only reflect it after the next setItemSizes, while the centre text picks it
		// up on the next draw.
		this.total = total;
		reSetTotalSize();
		postInvalidate();
	}

	public float getTotal() {
		return total;
	}

	public void setAnimEnabled(boolean isAnimEnabled) {
		this.isAnimEnabled = isAnimEnabled;
	}

	public boolean isAnimEnabled() {
		return isAnimEnabled;
	}

	/**
	 * Clamps to the allowed range; 8 becomes 5 and 0.1 becomes 0.5 degrees per tick.
	 */
	public void setAnimSpeed(float animSpeed) {
		if (animSpeed < MIN_ANIMSPEED) {
			animSpeed = MIN_ANIMSPEED;
		}
		if (animSpeed > MAX_ANIMSPEED) {
			animSpeed = MAX_ANIMSPEED;
		}
		this.animSpeed = animSpeed;
	}

	/**
	 * Reports 0 while animation is off; run() reads animSpeed directly.
	 */
	public float getAnimSpeed() {
		if (isAnimEnabled()) {
			return animSpeed;
		} else {
			return 0f;
		}

	}

	/**
	 * onMeasure overwrites this with half the radius.
	 */
	public void setSmallRadius(float smallRadius) {
		this.smallRadius = smallRadius;
	}

	public float getSmallRadius() {
		return smallRadius;
	}

	public void setShowItem(int postion) {
		setShowItem(postion, true, true);
	}

	/**
	 * Out-of-range positions are ignored. With isBereached the turn animates from 0 in the
	 * direction of lastAngle's sign; otherwise rotateAngle starts at the target, so the first
	 * run() tick completes the turn. Either way the finished turn is folded into itemsBeginAngle
	 * so the slice stays put.
	 */
	public void setShowItem(int postion, boolean isBereached, boolean isNotify) {
		if (itemSizes == null || postion >= itemSizes.length || postion < 0) {
			return;
		}

		this.lastAngle = getLastRotateAngle(postion);// 最终角度
		this.itemPostion = postion;
		if (isBereached) {
			this.rotateAngle = 0;
			if (lastAngle > 0) {
				bClockWise = true;
			} else {
				bClockWise = false;
			}
			isRotating = true;
		} else {
			this.rotateAngle = lastAngle;
		}
		// The bean is passed only when isNotify is set and filtered beans exist; otherwise the
		// listener gets null.
		if (isNotify && tempItems.size() > 0) {
			notifySelectedListeners(postion, currentPointIndex, tempItems.get(postion));
		} else {
			notifySelectedListeners(postion, currentPointIndex, null);
		}
		// Posted rather than called, so the first tick runs on the handler after this returns.
		rotateHandler.postDelayed(this, 1);
	}

	public int getShowItem() {
		return itemPostion;
	}

	public void setRotateDeraction(RotateDirection rd) {
		this.rotateDirection = rd;
	}

	public RotateDirection getRotateWhere() {
		return rotateDirection;
	}

	/**
	 * @param pointCount
	 *            指针显示的个数
	 */
	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public int getPointCount() {
		return pointCount;
	}

	/**
	 * Milliseconds a turn takes at one step per TIME_HANDLER_DELY: 90 degrees at 5 per tick is 18
	 * ticks, 180 ms; negative angles give negative times.
	 */
	public float getAnimTime(float lastAngle) {
		return (int) Math.floor(lastAngle / getAnimSpeed() * TIME_HANDLER_DELY);
	}

	private VelocityTracker mVelocityTracker;

	/**
	 * 选中项向外分离的距离
	 */
	private float separateDistence = DEFAULT_SEPARATE_DISTENCE;

	/**
	 * Active statistic: 0 sales, 1 profit, 2 order count, as read by caculateItemSize and
	 * updateDrawContents; touches cycle it through 0 to 2.
	 */
	private int currentPointIndex = 0;// 当前指针（统计类型）的索引

	/**
	 * Centre label lines; updateDrawContents rewrites both before each contents draw when the
	 * index is 0 to 2.
	 */
	private String title = "日交易额";// 标题

	private String content = "12306.8元";// 内容

	/**
	 * Picks the daily or monthly wording of the title.
	 */
	private boolean type = true;// true：日交易额 false：月交易额

	/**
	 * Negative values restore the default rather than being ignored.
	 */
	public void setSeparateDistence(float separateDistence) {
		if (separateDistence < 0) {
			this.separateDistence = DEFAULT_SEPARATE_DISTENCE;
		} else {
			this.separateDistence = separateDistence;
		}
		postInvalidate();
	}

	public float getSeparateDistence() {
		return separateDistence;
	}

	/**
	 * All geometry is centred on (scaleRaduis, scaleRaduis), the outer radius including stroke and
	 * gap, which is half the measured width.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		try {

			float scaleRaduis = radius + strokeWidth + separateDistence;
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			// Border ring only for a positive stroke width.
			if (strokeWidth > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.parseColor(radiusBorderStrokeColor));
				paint.setStrokeWidth(strokeWidth);
				canvas.drawCircle(scaleRaduis, scaleRaduis, scaleRaduis, paint);
			}
			// Without angles or colours, as before any data or after clearItemDatas, a disc in the
			// palette's last colour stands in for the pie, with the spinner instead of the labels
			// while loading.
			if (itemsAngle == null || itemsBeginAngle == null || itemsAngle.length <= 0 || itemColors == null || itemColors.length <= 0) {
				paint.setColor(Color.parseColor(DEFAULT_ITEMS_COLORS[DEFAULT_ITEMS_COLORS.length - 1]));
				canvas.drawCircle(scaleRaduis, scaleRaduis, scaleRaduis, paint);
				drawSmallCircles(canvas, paint, scaleRaduis);
				if (!isProgress()) {
					drawContents(canvas, paint, scaleRaduis);
				} else {
					drawProgressCircle(canvas, paint, scaleRaduis);
				}
				return;

			}
			// The rotation applies only to the slices; restore() keeps the centre disc and labels
			// upright.
			canvas.save();
			float diameter = 2 * (radius + strokeWidth + separateDistence);
			canvas.rotate(rotateAngle, scaleRaduis, scaleRaduis);
			RectF oval = new RectF(strokeWidth, strokeWidth, diameter, diameter);
			for (int i = 0; i < itemsAngle.length; i++) {
				// After a turn has finished, the selected slice gets an oval grown by
				// separateDistence on the rotateDirection side, moving its centre half that
				// distance outward; a single-slice pie is never pushed out.
				if (itemPostion == i && !isRotating) {
					if (1 != itemsAngle.length) {
						if (rotateDirection == RotateDirection.RIGHT) {
							oval = new RectF(strokeWidth, strokeWidth, separateDistence + diameter, diameter);
						}
						if (rotateDirection == RotateDirection.BOTTOM) {
							oval = new RectF(strokeWidth, strokeWidth, diameter, separateDistence + diameter);
						}
						if (rotateDirection == RotateDirection.LEFT) {
							oval = new RectF(strokeWidth + separateDistence, strokeWidth, diameter, diameter);
						}
						if (rotateDirection == RotateDirection.TOP) {
							oval = new RectF(strokeWidth, strokeWidth + separateDistence, diameter, diameter);
						}
					}

				} else {
					// Every other slice resets the oval, so a pushed-out oval does not carry into
					// the next slice.
					oval = new RectF(strokeWidth, strokeWidth, diameter, diameter);
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor(this.itemColors[i]));
				// drawArc measures itemsBeginAngle clockwise from 3 o'clock, the same frame
				// getTouchedPointAngle returns.
				canvas.drawArc(oval, itemsBeginAngle[i], itemsAngle[i], true, paint);
			}
			canvas.restore();
			drawSmallCircles(canvas, paint, scaleRaduis);
			drawContents(canvas, paint, scaleRaduis);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A draw schedules the next frame unless one is pending. circleHandler then bumps rotateTimes
	 * every circleRotateTime ms, cycling through the 15 frames of rotateBitmap.
	 */
	private void drawProgressCircle(Canvas canvas, Paint paint, float scaleRaduis) {
		try {
			String contentNow = "正在加载中";
			paint.setTextSize(smallRadius * 8 / 25);
			paint.setColor(Color.parseColor(DEFAULT_ITEMS_COLORS[DEFAULT_ITEMS_COLORS.length - 1]));
			Paint.FontMetrics fm = paint.getFontMetrics();
			float mTxtWidth = paint.measureText(contentNow, 0, contentNow.length());
			float mTxtHeight = (float) Math.ceil(fm.descent - fm.ascent);
			float x = scaleRaduis - mTxtWidth / 2.0f;
			// textTemp is the half-chord height where a chord as wide as the text meets a circle
			// of radius smallRadius, so the caption baseline lands just inside that circle below
			// the centre.
			float textTemp = (float) Math.sqrt(smallRadius * smallRadius - (mTxtWidth / 2) * (mTxtWidth / 2));
			float y = (scaleRaduis + textTemp) - mTxtHeight / 5;
			canvas.drawText(contentNow, x, y, paint);

			// Frame chosen by rotateTimes, which circleHandler advances.
			Bitmap bitmap = rotateBitmap(rotateTimes);
			float width = smallRadius % 80;

			// Square of side width, centred horizontally, whose bottom edge sits at the centre.
			RectF dst = new RectF();
			dst.left = scaleRaduis - width / 2;
			dst.top = scaleRaduis - width;
			dst.right = scaleRaduis + width / 2;
			dst.bottom = scaleRaduis;

			canvas.drawBitmap(bitmap, null, dst, paint);

			// Only one pending frame message is kept, so repeated draws do not speed up the loop.
			if (!circleHandler.hasMessages(10010)) {
				circleHandler.sendEmptyMessageDelayed(10010, circleRotateTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps the frame counter onto the spinner images in order, wrapping through times % 15, so
	 * counter 15 shows the first image again.
	 */
	private Bitmap rotateBitmap(int times) {
		Bitmap bitmap = null;
		try {
			switch (times % 15) {
			case 0:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10001);
				break;
			case 1:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10002);
				break;
			case 2:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10003);
				break;
			case 3:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10004);
				break;
			case 4:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10005);
				break;
			case 5:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10006);
				break;
			case 6:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10007);
				break;
			case 7:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10008);
				break;
			case 8:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10009);
				break;
			case 9:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10010);
				break;
			case 10:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10011);
				break;
			case 11:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10012);
				break;
			case 12:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10013);
				break;
			case 13:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10014);
				break;
			case 14:
				bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.circle_10015);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private Bitmap rotateBitmap(Drawable origDrawable, float degrees) {
		try {
			int w = origDrawable.getIntrinsicWidth();
			int h = origDrawable.getIntrinsicHeight();

			Bitmap.Config config = origDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

			Bitmap bitmap = Bitmap.createBitmap(w, h, config);
			Canvas canvas = new Canvas(bitmap);
			canvas.rotate(degrees, w / 2, h / 2);
			origDrawable.setBounds(0, 0, w, h);
			origDrawable.draw(canvas);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * A grey disc 2 px larger than the white one leaves a 2 px outline; the white disc of radius
	 * scaleRaduis - smallRadius is the area onTouchEvent does not treat as ring.
	 */
	private void drawSmallCircles(Canvas canvas, Paint paint, float scaleRaduis) {
		try {
			paint.setColor(Color.parseColor("#888888"));
			canvas.drawCircle(scaleRaduis, scaleRaduis, scaleRaduis - smallRadius + 2, paint);

			paint.setColor(Color.parseColor("#ffffff"));
			canvas.drawCircle(scaleRaduis, scaleRaduis, scaleRaduis - smallRadius, paint);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param canvas
	 * @param paint
	 *            绘制标题及表示指针
	 */
	private void drawContents(Canvas canvas, Paint paint, float scaleRaduis) {

		try {
			// Refreshes title and content from the active statistic, replacing any setMessage
			// text.
			updateDrawContents();
			paint.setTextSize(smallRadius * 7 / 20);
			paint.setColor(Color.parseColor("#b63c00"));

			Paint.FontMetrics fm = paint.getFontMetrics();
			float mTxtWidth = paint.measureText(title, 0, title.length());
			float mTxtHeight = (float) Math.ceil(fm.descent - fm.ascent);
			float x = scaleRaduis - mTxtWidth / 2.0f;
			// Title baseline sits a fifth of a line above the centre and the amount a full line
			// below it, both centred horizontally.
			float y = scaleRaduis - mTxtHeight / 5;
			canvas.drawText(title, x, y, paint);

			mTxtWidth = paint.measureText(content, 0, content.length());
			mTxtHeight = (float) Math.ceil(fm.descent - fm.ascent);
			x = scaleRaduis - mTxtWidth / 2.0f;
			y = scaleRaduis + mTxtHeight;
			canvas.drawText(content, x, y, paint);

			float textTemp;
			// Width of the dot row: dots plus gaps; 10 px dots, 3 dots and 15 px gaps give 60 px,
			// so the row starts 30 px left of the centre.
			float textWidth = getPointWidth() * getPointCount() + (getPointCount() - 1) * pointDistance;
			// Half-chord height of the centre circle at the row width, used to place the row 1.1
			// dot widths above that chord.
			textTemp = (float) Math.sqrt(smallRadius * smallRadius - (textWidth / 2) * (textWidth / 2));

			float distence = scaleRaduis - textWidth / 2;
			float y0 = (scaleRaduis + textTemp) - getPointWidth() * 1.1f;
			drawPointBitmap(canvas, paint, distence, y0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Title per statistic in daily or monthly wording; money uses two decimals with the yuan
	 * suffix, order counts are truncated to an int. Other indices keep the current strings.
	 */
	private void updateDrawContents() {
		try {
			switch (currentPointIndex) {
			case 0:
				if (type) {
					title = "日交易额";
				} else {
					title = "月交易额";
				}
				content = String.format("%.2f", getTotal()) + "元";
				break;
			case 1:
				if (type) {
					title = "日利润额";
				} else {
					title = "月利润额";
				}
				content = String.format("%.2f", getTotal()) + "元";
				break;
			case 2:
				if (type) {
					title = "日订单数";
				} else {
					title = "月订单数";
				}
				content = (int) getTotal() + "笔";
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws pointCount dots left to right with a pitch of dot width plus pointDistance; the dot at
	 * currentPointIndex uses the pressed image. Each dot's bitmap is decoded on every draw.
	 */
	private void drawPointBitmap(Canvas canvas, Paint paint, float distence, float y0) {
		try {
			for (int i = 0; i < pointCount; i++) {
				Bitmap bitmap;
				if (currentPointIndex == i) {
					bitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.chart_count_main_point_pressed);
				} else {
					bitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.chart_count_main_point_normal);
				}
				canvas.drawBitmap(bitmap, distence + i * (pointDistance + getPointWidth()), y0, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Input is swallowed during a turn, so begin angles are not read while they are about to
		// be shifted. Returning true everywhere keeps the following ACTION_UP coming to this view.
		if (isRotating) {
			return true;
		}

		createVelocityTracker(event);
		float scaleRaduis = radius + strokeWidth + separateDistence;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getX();
			yDown = event.getY();
			// Distance from the centre picks the action: the band between scaleRaduis -
			// smallRadius and scaleRaduis selects slices, a press within smallRadius cycles the
			// statistic, anything else is ignored.
			double point = Math.sqrt((xDown - scaleRaduis) * (xDown - scaleRaduis) + (yDown - scaleRaduis) * (yDown - scaleRaduis));
			if (point < scaleRaduis - smallRadius || point > scaleRaduis) {
				if (point < smallRadius) {

					updatePointState();
				}
				break;
			}
			// Angle of the press in the drawArc frame, mapped to the slice covering it after
			// earlier turns.
			int position = getShowItem(getTouchedPointAngle(scaleRaduis, scaleRaduis, xDown, yDown));
			setShowItem(position, isAnimEnabled(), true);
			break;
		case MotionEvent.ACTION_UP:
			xUp = event.getX();
			yUp = event.getY();
			pointedInSmallCircle(xDown, yDown, xUp, yUp, scaleRaduis);
			break;
		default:
			break;
		}
		recycleVelocityTracker();
		return true;
	}

	/**
	 * True when both press and release lie within smallRadius of the centre.
	 */
	private boolean pointedInSmallCircle(float xDown, float yDown, float xUp, float yUp, float scaleRaduis) {
		try {
			float smallRadius = getSmallRadius();
			if (Math.sqrt((xDown - scaleRaduis) * (xDown - scaleRaduis) + (yDown - scaleRaduis) * (yDown - scaleRaduis)) <= smallRadius
					&& Math.sqrt((xUp - scaleRaduis) * (xUp - scaleRaduis) + (yUp - scaleRaduis) * (yUp - scaleRaduis)) <= smallRadius) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void updatePointState(float xDown, float yDown, float xUp, float yUp) {
		try {

			if (Math.abs(xUp - xDown) < 5 || (Math.abs(yUp - yDown) > 20)) {
				return;
			}

			if (xUp - xDown >= 0 || getScrollVelocity() >= SLIDING_SPEED) {
				currentPointIndex--;
				if (currentPointIndex < 0) {
					currentPointIndex = 2;
				}
			}

			if (xUp - xDown < 0 || getScrollVelocity() >= SLIDING_SPEED) {
				currentPointIndex++;
				if (currentPointIndex >= 3) {
					currentPointIndex = 0;
				}
			}
			caculateItemSize();
			if (-1 != itemPostion) {
				if (tempItems != null && tempItems.size() > 0) {
					notifySelectedListeners(itemPostion, currentPointIndex, tempItems.get(itemPostion));
				} else {
					notifySelectedListeners(0, currentPointIndex, null);
				}
			} else {
				notifySelectedListeners(0, currentPointIndex, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Advances the statistic 0, 1, 2, 0 and rebuilds the slices. caculateItemSize already selects
	 * slice 0 and notifies, so the listener is called a second time here with the current
	 * selection and new index.
	 */
	private void updatePointState() {
		try {
			currentPointIndex++;
			if (currentPointIndex >= 3) {
				currentPointIndex = 0;
			}

			caculateItemSize();
			if (-1 != itemPostion) {
				if (tempItems != null && tempItems.size() > 0) {
					notifySelectedListeners(itemPostion, currentPointIndex, tempItems.get(itemPostion));
				} else {
					notifySelectedListeners(0, currentPointIndex, null);
				}
			} else {
				notifySelectedListeners(0, currentPointIndex, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Width in pixels of the normal dot image, decoded on each call; 0 if decoding fails.
	 */
	private float getPointWidth() {
		float width = 0;
		try {
			Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.chart_count_main_point_normal);
			width = bitmap.getWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return width;
	}

	/**
	 * Tracker is created on demand and recycled at the end of each onTouchEvent call.
	 */
	private void createVelocityTracker(MotionEvent event) {
		try {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Absolute horizontal speed in pixels per second.
	 */
	private int getScrollVelocity() {
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	private void recycleVelocityTracker() {
		try {
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the rotation ticks and spinner frames once the view leaves the window.
		rotateHandler.removeCallbacks(this);
		circleHandler.removeMessages(10010);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are not used: radius is half of 7/10 of the screen width and
		// smallRadius half of that, and the height adds 1.5 gaps. A 1080 px screen gives radius
		// 378, smallRadius 189, and with stroke 0 and gap 15 a 786 by 808 view.
		int width = getResources().getDisplayMetrics().widthPixels * 7 / 10;
		radius = width / 2;
		smallRadius = radius / 2.0f;

		float diameter = 2 * (radius + strokeWidth + separateDistence);

		setMeasuredDimension((int) diameter, (int) (diameter + separateDistence * 1.5));

	}

	@Override
	public void run() {

		// One tick: step rotateAngle toward lastAngle, redraw and queue the next tick. Once the
		// target is reached or passed, the queued tick is removed, the turn is folded into
		// itemsBeginAngle and rotateAngle zeroed, so the pending redraw shows the final layout.
		// lastAngle 45 at speed 5 ends on the ninth tick.
		if (bClockWise) {
			rotateAngle += animSpeed;
			postInvalidate();
			rotateHandler.postDelayed(this, TIME_HANDLER_DELY);
			if (rotateAngle - lastAngle >= 0) {
				rotateAngle = 0;
				rotateHandler.removeCallbacks(this);
				resetBeginAngle(lastAngle);
				isRotating = false;
			}
		} else {
			rotateAngle -= animSpeed;
			postInvalidate();
			rotateHandler.postDelayed(this, TIME_HANDLER_DELY);
			if (rotateAngle - lastAngle <= 0) {
				rotateAngle = 0;
				rotateHandler.removeCallbacks(this);
				resetBeginAngle(lastAngle);
				isRotating = false;
			}
		}

	}

	/**
	 * Turns sizes into rates of total, then into start and sweep angles accumulating clockwise
	 * from 0. When total exceeds the sum, a slice for the difference is appended. Sizes {30, 50}
	 * with total 100 give {30, 50, 20}, starts {0, 108, 288} and sweeps {108, 180, 72}.
	 */
	private void refreshItemAngles() {
		float total;
		if (itemSizesTemp == null || itemSizesTemp.length <= 0) {
			return;
		}
		if (getTotal() <= getAllSizes()) {
			itemSizes = itemSizesTemp;
		} else {
			itemSizes = new float[itemSizesTemp.length + 1];
			for (int m = 0; m < itemSizesTemp.length; m++) {
				itemSizes[m] = itemSizesTemp[m];
			}
			itemSizes[itemSizes.length - 1] = getTotal() - getAllSizes();
		}
		itemsRate = new float[itemSizes.length];
		itemsBeginAngle = new float[itemSizes.length];
		itemsAngle = new float[itemSizes.length];
		total = getTotal();
		for (int i = 0; i < itemSizes.length; i++) {
			itemsRate[i] = itemSizes[i] / total;
		}

		float beginAngle = 0;
		for (int i = 0; i < itemsRate.length; i++) {
			if (i == 1) {
				beginAngle = 360 * itemsRate[i - 1];
			} else if (i > 1) {
				beginAngle += itemsRate[i - 1] * 360;
			}
			itemsBeginAngle[i] = beginAngle;
			itemsAngle[i] = itemsRate[i] * 360;
		}

	}

	/**
	 * Negative indices are ignored; slices change only when caculateItemSize next runs.
	 */
	public void setCurrentPointIndex(int index) {
		if (index >= 0) {
			this.currentPointIndex = index;
		}
	}

	public int getCurrentPointIndex() {
		return currentPointIndex;
	}

	/**
	 * True for the appended remainder slice, which exists only when total exceeds the sum of the
	 * sizes.
	 */
	public boolean isPositionFree(int position) {
		if (position == itemSizes.length - 1 && getTotal() > getAllSizes()) {
			return true;
		}
		return false;
	}

	/**
	 * Kept only until the next contents draw when the statistic index is 0 to 2, since
	 * updateDrawContents rewrites them.
	 */
	public void setMessage(String title, String content) {
		this.title = title;
		this.content = content;
	}

	/**
	 * 获得触摸点相对于圆心的角度（从3:00 方向顺时针计算）
	 * 
	 * @param startX
	 * @param startY
	 * @param pointX
	 * @param pointY
	 * @return
	 */
	private float getTouchedPointAngle(float startX, float startY, float pointX, float pointY) {
		// Screen y grows downward, so ay flips it to get the usual counter-clockwise angle a in
		// radians; 360 minus its degrees is the clockwise angle from 3 o'clock. A press straight
		// below gives a = 3π/2, 270 degrees, returned as 90; straight right returns 360 rather
		// than 0.
		float angle;
		float ax = pointX - startX;
		float ay = -(pointY - startY);
		double t = ay / Math.sqrt(ax * ax + ay * ay);
		double a;
		if (ax > 0) {// 在一、四象限
			if (ay > 0) {// 在一
				a = Math.asin(t);
			} else {// 四
				a = 2 * Math.PI + Math.asin(t);
			}
		} else {// 在二、三
			if (ay > 0) { // 二
				a = Math.PI - Math.asin(t);
			} else {// 三
				a = Math.PI - Math.asin(t);
			}
		}
		angle = (float) (360 - (a % (2 * Math.PI) * 180 / Math.PI));
		return angle;
	}

	/**
	 * Finds the slice covering angle in itemsBeginAngle, which after turns is rotated and may wrap
	 * past 360. A bracketing pair of starts is tried first; failing that, the range from the last
	 * start to the first means the last slice, otherwise getPointItem gives the slice crossing 0
	 * degrees. Starts {100, 208, 28}: angle 50 gives slice 2, angle 300 slice 1.
	 */
	private int getShowItem(float angle) {
		int position = 0;
		if (itemsBeginAngle == null || itemsBeginAngle.length <= 0) {
			return position;
		}
		for (int i = 0; i < itemsBeginAngle.length; i++) {
			if (i != itemsBeginAngle.length - 1) {
				if (angle >= itemsBeginAngle[i] && angle < itemsBeginAngle[i + 1]) {
					position = i;
					break;
				}
			} else {
				if (angle > itemsBeginAngle[itemsBeginAngle.length - 1] && angle < itemsBeginAngle[0]) {
					position = itemSizes.length - 1;
				} else {
					position = getPointItem(itemsBeginAngle);
					if (-2 == position) {
						if (isUpperSort(itemsBeginAngle) || isLowerSort(itemsBeginAngle)) {
							position = itemSizes.length - 1;
						} else {
							position = 0;
						}
					}
				}
				break;
			}
		}

		return position;
	}

	/**
	 * Adds the slice's mid angle to getRotateWhereAngle's offset and turns the sum into the
	 * shorter signed turn onto the target side. Bottom target, mid 135: 135 + 270 - 360 = 45, at
	 * most 180, so -45, bringing the middle back to 90 degrees.
	 */
	private float getLastRotateAngle(int position) {
		float angle = 0;
		if (itemsBeginAngle == null || itemsBeginAngle.length <= 0) {
			return angle;
		}
		angle = itemsBeginAngle[position] + +itemsAngle[position] / 2 + getRotateWhereAngle();

		if (angle >= 360) {
			angle -= 360;
		}
		if (angle <= 180) {
			angle = -angle;
		} else {
			angle = 360 - angle;
		}
		return angle;
	}

	/**
	 * True when the start angles strictly increase.
	 */
	private boolean isUpperSort(float[] tempBeginAngle) {
		float temp = tempBeginAngle[0];
		boolean result = true;
		for (int i = 0; i < tempBeginAngle.length - 1; i++) {
			if (tempBeginAngle[i + 1] - temp > 0) {
				temp = tempBeginAngle[i + 1];
			} else {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * True when the start angles strictly decrease.
	 */
	private boolean isLowerSort(float[] tempBeginAngle) {
		float temp = tempBeginAngle[0];
		boolean result = true;
		for (int i = 0; i < tempBeginAngle.length - 1; i++) {
			if (tempBeginAngle[i + 1] - temp < 0) {
				temp = tempBeginAngle[i + 1];
			} else {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the index before the point where the starts wrap below earlier values, the slice
	 * crossing 0 degrees, or -2 when none is found; {100, 208, 28} gives 1.
	 */
	private int getPointItem(float[] tempBeginAngle) {
		int item = -2;
		float temp = tempBeginAngle[0];
		for (int i = 0; i < tempBeginAngle.length - 1; i++) {
			if (tempBeginAngle[i + 1] - temp > 0) {
				temp = tempBeginAngle[i];
			} else {
				item = i;
				break;
			}
		}
		return item;
	}

	/**
	 * Folds a finished turn into the starts, wrapping into 0 to 360: 288 + 45 gives 333, 0 - 45
	 * gives 315. Sweeps stay, so starts may no longer be sorted, which getShowItem allows for.
	 */
	private void resetBeginAngle(float lastRoteteAngle) {
		if (itemsBeginAngle == null || itemsBeginAngle.length <= 0) {
			return;
		}
		for (int i = 0; i < itemsBeginAngle.length; i++) {

			float tempAngle = itemsBeginAngle[i] + lastRoteteAngle;

			if (tempAngle < 0) {
				itemsBeginAngle[i] = tempAngle + 360;
			} else if (tempAngle > 360) {
				itemsBeginAngle[i] = tempAngle - 360;
			} else {
				itemsBeginAngle[i] = tempAngle;
			}
		}
	}

	/**
	 * Palette for generated colours; its last entry also fills the placeholder disc and the
	 * loading caption.
	 */
	private final static String[] DEFAULT_ITEMS_COLORS = new String[] { "#F0E927", "#E47615", "#D72229", "#8A244B", "#202778", "#1B5563", "#157C4F",
			"#48A935", "#F5C500", "#DD4A16", "#6A5ACD", "#20B2AA", "#FFFF00", "#00BFFF", "#CD5C5C", "#8B658B", "#CD853F", "#006400", "#FF4500",
			"#D8BFD8", "#4876FF", "#FF00FF", "#FF83FA", "#0000FF", "#363636", "#FFDAB9", "#90EE90", "#8B008B", "#00BFFF", "#FFFF00", "#00FF00",
			"#006400", "#00FFFF", "#668B8B", "#0A10F0", "#008B8B", "#838383" };

	/**
	 * 设置默认颜色
	 */
	private void setDefaultColor() {
		// Acts only when no colours are set. More items than palette entries repeat the palette in
		// order; otherwise colours follow each item's share of total.
		if (itemSizes == null || itemSizes.length <= 0) {
			return;
		}

		if (itemColors == null) {
			itemColors = new String[itemSizes.length];
			if (itemColors.length > DEFAULT_ITEMS_COLORS.length) {
				int multiple = itemColors.length / DEFAULT_ITEMS_COLORS.length;
				int left = itemColors.length % DEFAULT_ITEMS_COLORS.length;
				for (int a = 0; a < multiple; a++) {
					System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors, a * DEFAULT_ITEMS_COLORS.length, DEFAULT_ITEMS_COLORS.length);
				}
				if (left > 0) {
					System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors, multiple * DEFAULT_ITEMS_COLORS.length, left);
				}
			} else {
				setDefaultColor(itemColors);
			}
		}
	}

	/**
	 * Colours each item by the tenth of total it falls in, palette indices 0 to 9; an item that
	 * would repeat its predecessor's colour takes entry 3 + i from the end instead. Shares of 5%
	 * and 8% share the first band, so item 1 gets the fourth entry from the end.
	 */
	private void setDefaultColor(String[] tempColors) {
		try {
			int length = itemSizes.length;
			for (int i = 0; i < length; i++) {
				if (i != 0) {
					if (!tempColors[i - 1].equals(getItemColor(i))) {
						tempColors[i] = getItemColor(i);
					} else {
						tempColors[i] = DEFAULT_ITEMS_COLORS[DEFAULT_ITEMS_COLORS.length - 3 - i];
					}
				} else {
					tempColors[i] = getItemColor(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shares of 0 or above 100 percent keep the fallback colour.
	 */
	private String getItemColor(int i) {
		String color = "#aabbcc";
		try {

			float angle = itemSizes[i];
			float rate = angle / getTotal() * 100;
			if (rate > 0 && rate <= 10) {
				color = DEFAULT_ITEMS_COLORS[0];
			} else if (rate > 10 && rate <= 20) {
				color = DEFAULT_ITEMS_COLORS[1];
			} else if (rate > 20 && rate <= 30) {
				color = DEFAULT_ITEMS_COLORS[2];
			} else if (rate > 30 && rate <= 40) {
				color = DEFAULT_ITEMS_COLORS[3];
			} else if (rate > 40 && rate <= 50) {
				color = DEFAULT_ITEMS_COLORS[4];
			} else if (rate > 50 && rate <= 60) {
				color = DEFAULT_ITEMS_COLORS[5];
			} else if (rate > 60 && rate <= 70) {
				color = DEFAULT_ITEMS_COLORS[6];
			} else if (rate > 70 && rate <= 80) {
				color = DEFAULT_ITEMS_COLORS[7];
			} else if (rate > 80 && rate <= 90) {
				color = DEFAULT_ITEMS_COLORS[8];
			} else if (rate > 90 && rate <= 100) {
				color = DEFAULT_ITEMS_COLORS[9];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return color;
	}

	/**
	 * Keeps the given colours at the front and fills the missing slots from the start of the
	 * palette, repeating it when more than a whole palette is missing. Two colours for five items
	 * add palette entries 0 to 2.
	 */
	private void setLeftColor() {
		if (itemSizes == null || itemSizes.length <= itemColors.length) {
			return;
		}

		int left = 0;

		String[] preItemsColors = new String[itemColors.length];

		preItemsColors = itemColors;

		left = itemSizes.length - itemColors.length;

		itemColors = new String[itemSizes.length];

		System.arraycopy(preItemsColors, 0, itemColors, 0, preItemsColors.length);
		if (left > DEFAULT_ITEMS_COLORS.length) {
			int multiple = left / DEFAULT_ITEMS_COLORS.length;
			int tempLeft = left % DEFAULT_ITEMS_COLORS.length;
			// 默认颜色接在已有颜色之后
			for (int a = 0; a < multiple; a++) {
				System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors, preItemsColors.length + a * DEFAULT_ITEMS_COLORS.length,
						DEFAULT_ITEMS_COLORS.length);
			}
			if (tempLeft > 0) {
				System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors, preItemsColors.length + multiple * DEFAULT_ITEMS_COLORS.length, tempLeft);
			}
		} else {
			System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors, preItemsColors.length, left);
		}

	}

	/**
	 * Only raises total: sizes {30, 50} with total 60 make it 80, while 100 stays and leaves a 20
	 * remainder.
	 */
	private void reSetTotalSize() {
		float totalSizes = getAllSizes();
		if (getTotal() < totalSizes) {
			total = totalSizes;
		}
	}

	/**
	 * Sum of the values as passed in, without the remainder slice; 0 when none are set.
	 */
	private float getAllSizes() {
		float tempAll = 0;
		if (itemSizesTemp == null || itemSizesTemp.length <= 0) {
			return tempAll;
		}
		float[] af = itemSizesTemp;
		int j = af.length;
		for (int i = 0; i < j; i++) {
			float itemsize = af[i];
			tempAll += itemsize;
		}
		return tempAll;

	}

	/**
	 * Returns 360 minus the target angle modulo 360: right 0, top 90, left 180, bottom 270, with
	 * NONE treated as bottom.
	 */
	private float getRotateWhereAngle() {
		float result = 3 * 90f;
		if (rotateDirection == RotateDirection.RIGHT) {
			result = 0.0f;
		}
		if (rotateDirection == RotateDirection.BOTTOM) {
			result = 3 * 90f;
		}
		if (rotateDirection == RotateDirection.LEFT) {
			result = 2 * 90f;
		}
		if (rotateDirection == RotateDirection.TOP) {
			result = 1 * 90f;
		}
		return result;
	}

	public boolean isProgress() {
		return isProgress;
	}

	/**
	 * 设置饼形图是否要加载中
	 * 
	 * @param isProgress
	 */
	public void setProgress(boolean isProgress) {
		// Turning loading on clears the data so onDraw takes the placeholder branch that starts
		// the spinner; turning it off stops the frame loop, but the chart stays empty until new
		// sizes are set.
		this.isProgress = isProgress;
		if (!isProgress) {
			circleHandler.removeMessages(10010);
		} else {
			clearItemDatas();
		}
		postInvalidate();

	}

	/**
	 * Receives slice selections and statistic changes; the bean is null when no filtered bean is
	 * available.
	 */
	public interface OnPieChartItemSelectedLinstener {

		/**
		 * 监听的回调方法
		 * 
		 * @param parent
		 * @param itemPositon
		 */
		void onPieChartItemSelected(PieChartView parent, int itemPositon, int currentPointIndex, PieChartBean pieChartBean);
	}

	public void setOnItemSelectedListener(OnPieChartItemSelectedLinstener listener) {
		this.listener = listener;
	}

	/**
	 * Calls the registered listener directly on the calling thread.
	 */
	protected void notifySelectedListeners(int itemPositon, int currentPointIndex, PieChartBean pieChartBean) {
		if (listener != null) {
			listener.onPieChartItemSelected(this, itemPositon, currentPointIndex, pieChartBean);
		}
	}

}
