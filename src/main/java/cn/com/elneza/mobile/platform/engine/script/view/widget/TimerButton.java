/*
 * A countdown button built on ButtonWidget. On load or click it disables itself, and a background
 * task from TaskEngine sends one label per tick to a Handler created with the view. When the count
 * ends, the Handler re-enables the button and restores the original text. soundTimes counts
 * finished countdowns; once it equals 2, a click runs soundExPression instead of starting a
 * countdown, and the label is replaced by a fixed string. threadCount is shared between the
 * background task and onDestroy.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * A timer widget for get the CheckCode
 * 
 * 
 */

public class TimerButton extends ButtonWidget {
    /**
     * Pause between ticks, passed to Thread.sleep and so in milliseconds; zero or negative means
     * no pause.
     */
    private long timer;
    private int times;
    /**
     * Label template; "#indexLast" becomes the ticks left and "#indexFirst" the ticks done.
     */
    private String threadSuffx;
    private String formerText;
    private AppsManager appsManager;
    /**
     * Ticks done in the current countdown, written by the background task and reset by onDestroy.
     */
    private int threadCount;
    private String threadVarFirst = "#indexFirst";
    private String threadVarLast = "#indexLast";
    private String soundExPression;
    /**
     * Incremented at the end of each countdown that finishes without interruption.
     */
    private int soundTimes = 0;
    private Future<?> future;

    public TimerButton(Context context) {
        super(context);
        init(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    @Override
    public void onDestroy(){
        threadCount = 0;
        if(future != null && !future.isCancelled()){
            // Cancelling with interruption makes the task return from its sleep without the final
            // message, so the text is not restored and soundTimes is not incremented.
            future.cancel(true);
            future = null;
        }
        // Pending tick messages are dropped so nothing updates the view after destruction.
        handler.removeCallbacksAndMessages(null);
        // Clearing the background releases the view's reference to its drawable.
        setBackgroundDrawable(null);
    }

    /**
     * init method
     * 
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        threadCount = 0;
        soundTimes = 0;
        appsManager = AppsManager.getInstance();
        setOnClickListener(this);
        setOnTouchListener(this);
        setFontColor("#14576f");
    }

    @Override
    public void initAttribute(Map<String, String> attribute) {
        // The parent handles the common keys first; the loop below adds only the timer-specific
        // ones.
        super.initAttribute(attribute);
        Set<String> keyset = attribute.keySet();
        for (String key : keyset) {
            String value = attribute.get(key);
            try {
                if (key.equals("text")) {
                    value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
                    // formerText is kept even when empty, because the last message always sets it
                    // as the label, while setText here runs only for a non-empty value.
                    formerText = value;
                    if (ModelUtils.hasLength(value)) {
                        setText(value);
                    }
                } else if (key.equals("timer")) {
                    timer = ModelUtils.StringConverToLong(value);
                } else if (key.equals("textSuffx")) {
                    threadSuffx = value;
                } else if (key.equals("times")) {
                    times = ModelUtils.StringConverToInt(value);
                } else if ("soundExPression".equals(key)) {
                    soundExPression = value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // Only the exact count 2 switches to the sound expression. If viewLoaded ran one
        // countdown, the first click's countdown raises the count to 2, and later clicks go down
        // this branch.
        if (soundTimes == 2) {
            if (ModelUtils.hasLength(soundExPression)) {
                setEnabled(false);
                appsManager.invokeExpression(appid, soundExPression);
            }

        } else {
            startThread();
            // The re_send background stays for the whole countdown; the end message replaces it
            // with re_send_b.
            setBackgroundResource(R.drawable.re_send);
            setEnabled(false);
            if (ModelUtils.hasLength(onClickExpression)) {
                appsManager.invokeExpression(appid, onClickExpression);
            }
        }

    }

    @Override
    public void viewLoaded() {
        startThread();
        setEnabled(false);
    }

    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick message (what 1) keeps the button disabled, and the end message (what 0)
            // re-enables it and swaps the background.
            switch (msg.what) {
                case 0:
                    setBackgroundResource(R.drawable.re_send_b);
                    setEnabled(true);
                    break;
                case 1:
                    setEnabled(false);
                    break;
            }
            // After two completed countdowns, the fixed string replaces whatever text the message
            // carried.
            if (soundTimes == 2) {
                setText("获取语音验证码");
            } else {
                setText((String) msg.obj);
            }
        }
    };

    private void startThread() {
        future = TaskEngine.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // Do-while, so at least one tick runs even when times is zero or less. Example:
                // times 3 and template "#indexLast s" give "3 s", "2 s" and "1 s", then
                // formerText. A template with neither token gives an empty label.
                do {
                    Message msg = new Message();
                    String text = "";
                    if (threadSuffx.indexOf(threadVarLast) != -1) {
                        text = threadSuffx.replaceAll(threadVarLast,"" + (times - threadCount));
                    } else if (threadSuffx.indexOf(threadVarFirst) != -1) {
                        text = threadSuffx.replaceAll(threadVarFirst,"" + threadCount);
                    }
                    msg.obj = text;
                    msg.what = 1;
                    handler.sendMessage(msg);
                    try {
                        if (timer > 0)
                            Thread.sleep(timer);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    threadCount++;
                } while (threadCount < times);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = formerText;
                handler.sendMessage(msg);
                // The count is reset so the next countdown starts from zero.
                threadCount = 0;
                soundTimes++;
            }
        });

    }

}
