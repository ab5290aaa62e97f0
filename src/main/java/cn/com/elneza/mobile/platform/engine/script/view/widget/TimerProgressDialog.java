/*
 * Shows a countdown number that a repeating task updates, then swaps the number for a progress bar
 * when the count reaches zero. init builds the task. viewLoaded (when run is true) or
 * setStatus("1") hands the task to TaskEngine, with spaceTimer as the first delay and timer as the
 * period. Each tick works out the remaining number and posts it to the handler, which changes the
 * views on its own thread. At zero the task cancels itself, resets its counter, then runs the
 * configured expression and the listener. initAttribute has to run before the task starts for the
 * timer, spaceTimer and countTimer keys to take effect.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.brivavex.e.store.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

public class TimerProgressDialog extends LinearLayout implements BaseModule {

	private Context context;
	private ProgressBar progressBar;
	private TextView labelTextView;// 倒计时显示
	private TimerTask timerTask;
	private long spaceTimer = 0;// 延迟
	/**
	 * Period argument for TaskEngine.schedule, so the countdown moves one step per interval.
	 */
	private long timer = 1000;
	private int marginLeft = 0;
	private int marginBottom = 0;
	private int marginRight = 0;
	private int marginTop = 0;
	private int weight = 0;
	private int width = 100;
	private int height = 100;
	/**
	 * Number shown on the current tick; the timer task writes it.
	 */
	private int text;
	private String appid;
	private String expression;
	private AppsManager appsManager;
	private TimerListener timerListener;
	private TaskEngine taskEngine;
	/**
	 * Set from the XML attribute or from the run key in initAttribute; only viewLoaded reads it.
	 */
	private boolean run = true;// 是否启动时执行定时器
	private int countTimer = 10;// 设置倒数总次数
	/**
	 * Ticks done in the current round. It goes back to 0 when the number reaches zero, so a later
	 * start counts down from countTimer again.
	 */
	private int count;

	public TimerProgressDialog(Context context) {
		super(context);
		init(context);
	}

	public TimerProgressDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.timerProgress);
		// Index 0 of the timerProgress styleable holds the run flag; if the attribute is absent,
		// run stays true.
		run = a.getBoolean(0, true);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		appsManager = AppsManager.getInstance();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.timer_progressbar, this);
		labelTextView = (TextView) layout.findViewById(R.id.timerLabel);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		taskEngine = TaskEngine.getInstance();
		// With countTimer 10 the ticks show 10, 9, … 1, and the eleventh tick gets text 0. A full
		// round therefore takes countTimer + 1 periods.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				text  = countTimer - count ;
				// The views are changed only through the handler, so the value travels in a
				// message: what 0 shows the number and what 1 ends the countdown.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = String.valueOf(text);
				count ++;
				if (text == 0) {
					msg.what = 1;
					handler.sendMessage(msg);
					// Cancelling from inside run stops any further ticks of this round.
					taskEngine.cancelScheduledTask(timerTask);
					count = 0;
					// The expression and the listener run on the thread that executes the task,
					// not on the handler's thread.
					if (ModelUtils.hasLength(expression)) {
						appsManager.invokeExpression(appid, expression);
					}
					if (timerListener != null) {
						timerListener.run();
					}
				} else {
					handler.sendMessage(msg);
				}

			}
		};
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String value) {

	}

	@Override
	public void setHintText(String hint) {

	}

	@Override
	public void setListTag(ListTag tag) {
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public void setFontSize(String fontSize) {
	}

	@Override
	public void setFontColor(String color) {
	}

	@Override
	public void initAttribute(Map<String, String> attribute) {
		// A key whose value throws while converting is skipped by the catch, and the remaining
		// keys still apply; keys not listed are ignored.
		Set<String> keyset = attribute.keySet();
		Iterator<String> keysetIterator = keyset.iterator();

		while (keysetIterator.hasNext()) {

			String key = keysetIterator.next();
			String value = attribute.get(key);
			try {
				if (key.equals("timer")) {
					timer = ModelUtils.StringConverToLong(value);
				} else if (key.equals("spaceTimer")) {
					spaceTimer = ModelUtils.StringConverToLong(value);
				} else if (key.equals("marginLeft")) {
					// Margin values go through getLastValue with the appid set by
					// setAppidForWidget and its view type, and are treated as dp until the end of
					// the method.
					marginLeft = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,
							appsManager.getViewType(appid)));
				} else if (key.equals("marginRight")) {
					marginRight = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,
							appsManager.getViewType(appid)));
				} else if (key.equals("marginTop")) {
					marginTop = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,
							appsManager.getViewType(appid)));
				} else if (key.equals("marginBottom")) {
					marginBottom = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,
							appsManager.getViewType(appid)));
				} else if (key.equals("visible")) {
					setWidgetVisible(value);
				} else if (key.equals("id")) {
					int id = ModelUtils.StringConverToInt(value);
					setId(id);
				} else if (key.equals("expression")) {
					expression = value;
				} else if (key.equals("run")) {
					run = ModelUtils.StringConverToBoolean(value);
				}else if (key.equals("countTimer")) {
					countTimer = ModelUtils.StringConverToInt(value);
					// A zero or negative count falls back to 10, so "0" or "-3" both give ten
					// steps.
					if (countTimer <= 0) {
						countTimer = 10;
					}
				}

			} catch (Exception e) {
				continue;
			}
		}

		// width and height are already in pixels from setWidgetWidth/setWidgetHeight, or stay at
		// the default 100 px. The margins are converted from dp here, so marginLeft 8 becomes 8 dp
		// in pixels.
		LayoutParams lp = new LayoutParams(width, height);
		marginLeft = DisplayUtils.dpTopx(marginLeft);
		marginTop = DisplayUtils.dpTopx(marginTop);
		marginRight = DisplayUtils.dpTopx(marginRight);
		marginBottom = DisplayUtils.dpTopx(marginBottom);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		if (weight != 0) {
			lp.weight = weight;
		}
		setLayoutParams(lp);
	}

	@Override
	public void setWidgetWidth(String value) {
		String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
		// fill_parent and wrap_content map to the LayoutParams constants; any other value is read
		// as a dp integer and stored in pixels.
		if (lastValue.equals("fill_parent")) {
			width = LayoutParams.MATCH_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			width = LayoutParams.WRAP_CONTENT;
		} else {
			width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
		}
	}

	@Override
	public void setWidgetHeight(String value) {
		String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			height = LayoutParams.MATCH_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			height = LayoutParams.WRAP_CONTENT;
		} else {
			height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
		}
	}

	@Override
	public void setWidgetGravity(String gravity) {
	}

	@Override
	public void setWidgetLayoutGravity(String layoutGravity) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {
	}

	@Override
	public void setWidgetVisible(String visible) {
	}

	@Override
	public void setExpressionForView(String expressionId,
			ExpressionType expressionType) {
	}

	@Override
	public void setBackgroundWithLocalFile(String pathName) {
	}

	@Override
	public void onDestroy() {
		// Cancels the schedule and drops the task, so it cannot fire after the view is gone.
		taskEngine.cancelScheduledTask(timerTask);
		timerTask = null;
	}

	@Override
	public void viewLoaded() {
		// When run is false, the countdown waits for setStatus("1").
		if (run) {
			startThread();
		}
	}

	public void startThread() {
		taskEngine.schedule(timerTask, spaceTimer, timer);
	}

	/**
	 * Built with no looper argument, so it binds to the looper of the thread that creates the view
	 * and runs handleMessage there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 开始显示
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
				if (labelTextView.getVisibility() == View.GONE) {
					labelTextView.setVisibility(View.VISIBLE);
				}
				labelTextView.setText((String) msg.obj);
				break;
			case 1:// 显示结束
				if (labelTextView.getVisibility() == View.VISIBLE) {
					labelTextView.setVisibility(View.GONE);
				}
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			// Sent by setStatus("0"). It hides only the progress bar and leaves the label and the
			// scheduled task as they are.
			case 2:// 停止
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	@Override
	public void setAppidForWidget(String appid) {
		this.appid = appid;
	}

	public void setStatus(String status) {
		// A status other than "0" or "1" does nothing.
		if (status.equals("0")) {
			Message msgMessage = new Message();
			msgMessage.what = 2;
			handler.sendMessage(msgMessage);
		} else if (status.equals("1")) {
			startThread();
		}
	}
	
	@Override
	public String getListViewTag() {
		return null;
	}

	@Override
	public void layoutMargin(int left, int top, int right, int bottom) {
		// The cast relies on the LinearLayout.LayoutParams that initAttribute installs; the values
		// are pixels written into the existing params object.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = right;
		layoutParams.topMargin = top;
		layoutParams.bottomMargin = bottom;
	}

	/**
	 * Only one listener is kept, and a new call replaces the old one. It runs after the expression
	 * each time the count reaches zero.
	 */
	public void addTimerListener(TimerListener timerListener) {
		this.timerListener = timerListener;
	}

	public interface TimerListener {
		abstract void run();
	}
}
