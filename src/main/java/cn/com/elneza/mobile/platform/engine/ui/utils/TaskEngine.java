/*
 * Runs background work on shared thread pools. submit sends one-off Runnables to a cached pool
 * that grows as needed. schedule runs TimerTask objects on a two-thread scheduler and records each
 * future by task, so the same task object can later be cancelled or rescheduled. All threads come
 * from one factory that numbers them.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务引擎：请求、下载等一次性任务进线程池，定时任务按 TimerTask 登记，可取消后再次调度
 */
public class TaskEngine {

    private static TaskEngine instance;

    private final ThreadFactory threadFactory = new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskEngine-" + (++count));
            // Daemon threads do not keep the JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    };

    private final ExecutorService executor = Executors.newCachedThreadPool(threadFactory);

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2, threadFactory);

    /**
     * Keyed by task identity, because TimerTask does not override equals. One-shot entries stay
     * here after running until they are cancelled or rescheduled.
     */
    private final Map<TimerTask, ScheduledFuture<?>> scheduledTasks = new HashMap<TimerTask, ScheduledFuture<?>>();

    public static synchronized TaskEngine getInstance() {
        if (instance == null) {
            instance = new TaskEngine();
        }
        return instance;
    }

    private TaskEngine() {
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * delay 毫秒后第一次执行，之后每 period 毫秒执行一次；period 不大于 0 时只执行一次
     */
    public synchronized void schedule(TimerTask task, long delay, long period) {
        // Cancels any earlier schedule of the same task first, so rescheduling never leaves two
        // copies running.
        cancelScheduledTask(task);
        ScheduledFuture<?> future;
        if (period > 0) {
            // If a run throws, the scheduler stops all later runs of that task.
            future = scheduler.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS);
        } else {
            future = scheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
        }
        scheduledTasks.put(task, future);
    }

    public synchronized void cancelScheduledTask(TimerTask task) {
        ScheduledFuture<?> future = scheduledTasks.remove(task);
        if (future != null) {
            // false lets a run already in progress finish; only future runs are dropped.
            future.cancel(false);
        }
    }
}
