/*
 * Countdown step for a java.util.Timer; the listener runs on the timer's thread.
 */
package com.jm.core.util.timer;

import java.util.TimerTask;

/**
 * function：倒计时任务：count为倒数的起点，共通知count+1次（count…0）后结束
 */
public class BaseTimerTask extends TimerTask {

    private final ITimerListener mITimerListener;
    private int mCount;

    public BaseTimerTask(ITimerListener timerListener, int count) {
        this.mITimerListener = timerListener;
        this.mCount = count;
    }

    @Override
    public void run() {
        // Example: count 2 notifies at 2, 1 and 0, and the fourth run cancels.
        if (mCount-- >= 0) {
            mITimerListener.onTimer();
        } else {
            cancel();
        }
    }
}
