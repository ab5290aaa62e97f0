/*
 * Shows a web page inside the activity and guards its loading with a spinner dialog and a
 * 30-second timeout. init takes the URL from the intent extras and checks it with java.net.URL. It
 * then starts loading and attaches MyWebViewClient and MyWebChromeClient. Each page start arms a
 * Timer whose task posts message 1 to handler, and the handler stops the load if progress is still
 * below 100. Progress callbacks show or remove dialog 1 and feed its percentage text. The isFinish
 * flag, set in onDestroy, makes late callbacks and timer messages do nothing.
 */
package cn.brivavex.e.store.business;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选购
 *
 */
public class MarketActivity extends CommonActivity implements View.OnClickListener {

    private WebView webView;//显示网页的控件

    private String loadUrl = "";
    private ProgressDialog pd;//进度条
    /**
     * Last progress value from onProgressChanged, 0 to 100; onPrepareDialog puts it into the
     * dialog text.
     */
    private int pro;

    private boolean isFinish = false;//标记：是否已执行onDestroy()方法(如果为true，则表明activity已结束)


    private String title = "";

    /**
     * Handles message 1 from the timer task on the activity's thread. The message's obj is the
     * Timer that fired, and a message whose timer is no longer the current field is dropped, so a
     * timer replaced by a redirect cannot stop the newer load.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isFinish || msg.obj != timer) {
                        break;//忽略已结束页面或旧计时器的消息
                    }
                    // Progress 100 means the page finished, so only the timer is released.
                    // Anything lower counts as a timeout: progress 60 after 30 s shows the toast,
                    // removes the dialog and stops the WebView.
                    if (getProgress() == 100) {
                        timer.cancel();//取消定时器
                        timer.purge();
                    } else if (getProgress() < 100) {
                        timer.cancel();//取消定时器
                        timer.purge();
                        showToast("加载超时,请检查您的网络");
                        removeDialog(1);
                        webView.stopLoading();//加载超时则停止加载
                    }
                    break;
            }
        }
    };


    /**
     * Replaced on every onPageStarted; also cancelled by onPageFinished and onDestroy.
     */
    private Timer timer;//定时器

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void init(EngineActivityData arg) throws EngineCommonException {

        Intent intent = getIntent();

        // The title extra is used only when it is present and non-empty; otherwise the string
        // resource str_market is shown.
        if (intent.hasExtra("title") && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title");
        }

        setTopTitle(TextUtils.isEmpty(title) ? getString(R.string.str_market) : title, R.drawable.backsingle);
        webView = (WebView) findViewById(R.id.web_view);


        // mobileshowurl wins over webshowurl. If both are missing or empty, a toast is shown and
        // nothing is loaded, so no dialog or timer is ever started.
        if (intent.hasExtra("mobileshowurl") && !TextUtils.isEmpty(intent.getStringExtra("mobileshowurl"))) {
            loadUrl = intent.getStringExtra("mobileshowurl");
        } else if (intent.hasExtra("webshowurl") && !TextUtils.isEmpty(intent.getStringExtra("webshowurl"))) {
            loadUrl = intent.getStringExtra("webshowurl");
        } else {
            showToast("URL不可为空");
            return;
        }

        // new URL only checks the syntax, such as a known scheme, and the object is discarded; a
        // malformed value ends init before any loading.
        try {
            URL validUrl = new URL(loadUrl);
        } catch (Exception e) {
            showToast("无效URL");
            return;
        }


        webView.loadUrl(loadUrl);//设置要加载的网页URL


        WebSettings webset = webView.getSettings();//获取webset设置
        webset.setJavaScriptEnabled(true);//启用JS脚本

        webView.setWebViewClient(new MyWebViewClient());//设置WebViewClient监听
        webView.setWebChromeClient(new MyWebChromeClient());//设置WebChromeClient监听

        // Shows the spinner at once; progress callbacks then refresh it or remove it.
        showDialog(1);//显示进度条
    }

    /**
     * Uses the back button as the title: the normal title text is hidden, and the button shows the
     * text with the drawable on its left.
     */
    private void setTopTitle(String title, int drawingId) {
        findViewById(R.id.include_top_bar_title_text).setVisibility(View.GONE);
        Button topTileLeft = (Button) findViewById(R.id.safe_check_back_button);
        topTileLeft.setVisibility(View.VISIBLE);
        topTileLeft.setText(title);
        topTileLeft.setTextSize(20);
        topTileLeft.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(drawingId);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first, or it would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topTileLeft.setCompoundDrawables(drawable, null, null, null);
    }

    private int getProgress() {
        return webView.getProgress();
    }

    /**
     * 页面销毁事件，清除进度条
     */
    @Override
    public void onDestroy(EngineActivityData arg) throws EngineCommonException {
        // Set first, so that progress callbacks and queued timer messages arriving after this
        // point are ignored.
        isFinish = true;//标记：页面已经结束
        removeDialog(1);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                // showDialog calls this only when dialog 1 does not exist yet. removeDialog
                // discards the dialog, so the next showDialog builds a new one.
                pd = new ProgressDialog(this);//创建ProgressDialog对象
                pd.setMessage("正在加载...");//设置进度条信息
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条样式
                return pd;
            default:
                return null;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
                // Runs on every showDialog(1), so each progress step below 100 refreshes the text,
                // for example "正在加载...45%".
                pd.setMessage("正在加载..." + pro + "%");
        }
    }

    /**
     * 自定义WebViewClient类,主要设置加载超时计时
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, redirects included, cancels the previous timer and puts a new one in
            // the field. The task runs on the timer's own thread, so it posts to the handler instead
            // of touching views.
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            // Each Timer runs its own non-daemon thread. current is captured so that the message
            // names the timer that fired, which the handler compares with the field.
            final Timer current = new Timer(false);// 创建计时器,加载超时为30秒
            timer = current;
            timer.schedule(new TimerTask() {
                public void run() {
                    handler.obtainMessage(1, current).sendToTarget();
                }
            }, 30000);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Cancelling here keeps the timeout message from being sent after a normal finish.
            timer.cancel();//成功加载 则取消计时器
            timer.purge();

        }
    }

    /**
     * 自定义WebChromeClient类,主要监听加载进度
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Stored even after the activity has ended, but the dialog is touched only while the
            // activity is running.
            pro = newProgress;
            if (!isFinish) {//如果当前activity已结束，则不操作
                // 100 removes the dialog. Any lower value calls showDialog again, which recreates
                // the dialog if it was removed and refreshes its percentage.
                if (newProgress == 100) {
                    removeDialog(1);
                } else {
                    showDialog(1);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    @Override
    public void onBackPressed(EngineActivityData arg) throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.activity_market;
    }

    @Override
    public void onClick(View v) {
        // The view goes to NBSEventTrace first. Only the back button then finishes the activity;
        // other ids do nothing.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.safe_check_back_button:
                finish();
                break;
            default:
                break;
        }

    }

}
