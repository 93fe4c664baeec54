package com.bytedance.sdk.openadsdk.core.component.reward.timer;

import com.bytedance.sdk.openadsdk.core.CoreInstances;

import java.util.concurrent.TimeUnit;

/**
 * 累计耗时计时器
 * <p>
 * This timer is a simple Elapsed timer that accurately calculated continuous running time.
 * <p>
 * Once created, not running already. You can use {@link #resume()} to start or re-start this timer.
 * <p>
 * This timer supports pause and resume operation, you can use {@link #pause()} to pause this timer, and use {@link #resume()} to resume this timer.
 * <p>
 * If you want to reuse this timer that the same as brand new instance (fresh), you can use {@link #reset()} to reset all data, But in this condition it does not representative pause.
 */
public class ElapsedTimer implements com.bytedance.sdk.openadsdk.core.lifecycle.listener.LifecycleListener {

    /**
     * Wall-clock millis; zero marks the stopped state.
     */
    public long startTime;
    public long stopTime;
    public long totalTime;


    public ElapsedTimer() {
        // Registers so that lifecycle callbacks resume and pause this timer.
        CoreInstances.getLifecycleDispatcher().register(this);
    }

    @Override
    public void onResume() {
        resume();
    }

    @Override
    public void onPause() {
        pause();
    }

    /**
     * get the total time elapsed
     *
     * @param unit specified time unit to get
     * @return return the total time
     */
    public long getTotalTime(TimeUnit unit) {
        // A running timer adds its current span. A null unit returns raw milliseconds; conversion
        // truncates, so 1999 ms in SECONDS gives 1.
        long total = startTime != 0 ? totalTime + (System.currentTimeMillis() - startTime) : totalTime;
        if (unit != null) {
            return unit.convert(total, TimeUnit.MILLISECONDS);
        }
        return total;
    }


    /**
     * pause the timer
     */
    public void pause() {
        // A zero start time means not running, so pausing twice or before any resume adds nothing.
        if (this.startTime == 0) {
            return;
        }
        stopTime = System.currentTimeMillis();
        totalTime += (stopTime - startTime);
        startTime = 0L;
        stopTime = 0L;
    }


    /**
     * reset a timer
     */
    public void reset() {
        startTime = 0L;
        stopTime = 0L;
        totalTime = 0L;
    }


    /**
     * start or resume a timer
     */
    public void resume() {
        long nowTime = System.currentTimeMillis();
        // A second resume while already running first folds the running span into the total, so no
        // time is lost or counted twice.
        if (startTime != 0) {
            totalTime += (nowTime - startTime);
        }
        startTime = nowTime;
    }

}
