/*
 * Requests an SMS code and drives a countdown. getSmsCode first calls the caller's SmsCode
 * callback on the current thread. It then posts one message per second to the handler from a
 * TaskEngine thread.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import android.os.Handler;

/**
 * 获取短信验证码：回调发出请求，再每秒给 handler 发一次倒计时（what=1，obj=剩余秒数，结束时为 -1）
 */
public class SmsCodeCheck {

    private static final int COUNT_DOWN_SECONDS = 60;

    private Handler handler;

    public SmsCodeCheck(Handler handler) {
        this.handler = handler;
    }

    public void getSmsCode(String phone, SmsCode smsCode) {
        smsCode.checkCodeListener(phone);
        TaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends 61 ticks, 60 down to 0, about a second apart.
                    for (int i = COUNT_DOWN_SECONDS; i >= 0; i--) {
                        handler.obtainMessage(1, Integer.valueOf(i)).sendToTarget();
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Also sent after an interruption, so the receiver always sees the end marker.
                handler.obtainMessage(1, Integer.valueOf(-1)).sendToTarget();
            }
        });
    }

    public interface SmsCode {
        void checkCodeListener(String phone);
    }
}
