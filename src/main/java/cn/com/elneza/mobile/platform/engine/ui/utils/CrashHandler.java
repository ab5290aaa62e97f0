/*
 * Reports crashes and then lets the normal crash path continue. init stores the context and
 * installs the singleton as the default uncaught-exception handler, keeping any earlier handler.
 * When a thread dies, uncaughtException turns the stack trace into text and sends it with
 * ErrorSendAsyncTask to the server address kept in DataStoreManager. It waits a bounded time for
 * the send, then passes the crash to the earlier handler, or kills the process if there was none.
 * init must run before any crash, since the handler reads mContext.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import android.content.Context;
import android.os.Process;

import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.ErrorSendAsyncTask;
import cn.brivavex.e.store.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * 未捕获异常处理：把异常堆栈作为错误日志发给服务器，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** 等待错误日志发送的最长时间 */
    private static final long SEND_TIMEOUT = 3;

    private static CrashHandler instance;

    private Context mContext;

    /**
     * The handler that was installed before this one; null when there was none, which leads to
     * killProcess instead of delegation.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    public void init(Context context) {
        mContext = context;
        // a second init (the application created again) must not chain this handler to itself
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        // Prints the full trace, including causes, into an in-memory buffer so it can be sent as
        // one string.
        ex.printStackTrace(new PrintWriter(writer));
        try {
            String url = DataStoreManager.getInstance().getDataFromPerference("SERVER_URI",
                    mContext.getString(R.string.requestUri));
            // get() blocks the crashing thread for at most SEND_TIMEOUT seconds, so a slow or dead
            // server cannot hold the process open.
            new ErrorSendAsyncTask(mContext).execute(url, writer.toString()).get(SEND_TIMEOUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A timeout, a failed send or a missing preference is swallowed, so the crash always
            // reaches the default handler below.
            e.printStackTrace();
        }
        // Delegation lets the system show its normal crash handling and end the process.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
        }
    }
}
