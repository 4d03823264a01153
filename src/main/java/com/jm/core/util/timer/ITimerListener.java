/*
 * Called by BaseTimerTask once per tick, on the timer thread.
 */
package com.jm.core.util.timer;

public interface ITimerListener {

    void onTimer();
}
