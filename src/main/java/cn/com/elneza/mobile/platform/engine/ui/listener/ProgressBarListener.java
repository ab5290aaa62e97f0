/*
 * Callback that reports progress through any number of untyped arguments.
 */
package cn.com.elneza.mobile.platform.engine.ui.listener;

public interface ProgressBarListener {
    void updateProgress(Object... params);
}
