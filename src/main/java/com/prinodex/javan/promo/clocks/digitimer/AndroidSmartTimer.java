/*
 * Polls elapsed time on the main looper and calls a listener once a set period has passed, either
 * once or repeatedly. start builds a Handler, marks the timer active, stamps the time, calls
 * onStartFired and posts a PerformTask after startDelay milliseconds. The task rechecks every
 * millisecond and fires onRelapseFired when the period is due; in repeat mode it restamps and
 * carries on. suspendTimer and its aliases clear the active flag and drop pending posts, which
 * ends the loop. setTimeUnit must be called before start, because the period is converted with
 * that unit.
 */
package com.prinodex.javan.promo.clocks.digitimer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AndroidSmartTimer {
    private boolean repeatMode;
    private boolean isActive;
    private boolean enableUIMode;
    /**
     * Period length in mTimeUnit units: with MILLISECONDS the default 16 means a fire about every
     * 16 ms, and with SECONDS every 16000 ms.
     */
    private int relapseTime;
    private long updatedLoadTime;
    private Handler handler;
    private TimedActionListener timedActionListener;
    private TimeUnit mTimeUnit;
    private Context context;
    private int startDelay;

    public AndroidSmartTimer(Context context) {
        this.relapseTime = 16;
        this.startDelay = 0;
        this.enableUIMode = false;
        this.isActive = false;
        this.repeatMode = true;
        this.context = context;
    }

    private void prepareModel(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());
    }

    public void start() {
        prepareModel(context);
        enableTimer();
        stampPeriod();
        if (timedActionListener != null) {
            timedActionListener.onStartFired();
        }
        // startDelay is always in milliseconds here, whatever mTimeUnit is.
        handler.postDelayed(new PerformTask(), startDelay);
        if (timedActionListener != null) {
            if (isIdle()) {
                init();
                timedActionListener.onStartFired();
            }
        }
    }

    private void stampPeriod() {
        updatedLoadTime = new Date().getTime();
    }

    private void sendRelapsedQue() {
        if (timedActionListener == null) {
            return;
        }
        // In UI mode the listener fires only when the context is an Activity; with any other
        // context the fire is skipped.
        if (enableUIMode) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(onRelapsed());
            }
        } else {
            timedActionListener.onRelapseFired();
        }
    }

    private Runnable onRelapsed() {
        return new Runnable() {
            @Override
            public void run() {
                timedActionListener.onRelapseFired();
            }
        };
    }

    public void stop() {
        suspendTimer();
    }

    public void cancel() {
        suspendTimer();
    }

    public void resetTimer() {
        suspendTimer();
        prepareModel(context);
    }

    public void suspendTimer() {
        try {
            disableTimer();
            if (handler != null) {
                // Passing null removes every pending PerformTask and message on this handler, so
                // the loop ends even if a post is already queued.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {

    }

    private boolean isTimeQue(long period) {
        // Example: period 3 with SECONDS converts to 3000 ms, so this becomes true once 3000 ms
        // have passed since the last stamp. A null mTimeUnit makes the conversion fail.
        long periodMillis = TimeUnit.MILLISECONDS.convert(period, mTimeUnit);
        return new Date().getTime() - updatedLoadTime >= periodMillis;
    }

    private boolean isIdle() {
        return !isActive;
    }

    public void disableTimer() {
        isActive = false;
    }

    public void enableTimer() {
        isActive = true;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setEnableUIMode(boolean enableUIMode) {
        this.enableUIMode = enableUIMode;
    }

    public void setIdleMode() {
        this.isActive = false;
    }

    public void setRelapseTimed(int relapseTime) {
        this.relapseTime = relapseTime;
    }

    public void setRepeatMode(boolean repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        mTimeUnit = timeUnit;
    }

    public void setTimedActionListener(TimedActionListener timedActionListener) {
        this.timedActionListener = timedActionListener;
    }

    class PerformTask implements Runnable {

        @Override
        public void run() {
            // Both branches fire when due, but only repeat mode restamps and reposts afterwards,
            // so a one-shot timer stops after its single fire.
            if (repeatMode) {
                if (isTimeQue(relapseTime)) {
                    sendRelapsedQue();
                    updateAndRepeat();
                } else {
                    repeat();
                }
            } else {
                if (isTimeQue(relapseTime)) {
                    sendRelapsedQue();
                } else {
                    repeat();
                }
            }
        }

        private void repeat() {
            if (handler != null) {
                if (isActive) {
                    // Polls again after 1 ms; once isActive is false no repost is made and the
                    // loop ends.
                    handler.postDelayed(this, 1);
                }
            }
        }

        private void updateAndRepeat() {
            if (handler != null) {
                if (isActive) {
                    // Restamping before the repost makes the next period count from this fire, not
                    // from start.
                    stampPeriod();
                    repeat();
                }
            }
        }
    }

    public interface TimedActionListener {
        public void onStartFired();

        public void onRelapseFired();
    }
}
