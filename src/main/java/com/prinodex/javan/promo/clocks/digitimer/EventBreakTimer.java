/*
 * Builds a one-shot cooldown on the base timer, which it drives as its own listener. start calls
 * onStartFired synchronously, closing the release, and the single due fire after breakPeriod
 * seconds reopens it.
 */
package com.prinodex.javan.promo.clocks.digitimer;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * One-shot cooldown: after execute, isReleased stays false until breakPeriod seconds pass (3 by
 * default).
 */
public class EventBreakTimer extends AndroidSmartTimer implements AndroidSmartTimer.TimedActionListener {
    public static int BREAK_DEFAULT = 3;
    private int breakPeriod;
    private boolean isReleased;

    public EventBreakTimer(Context context) {
        super(context);
        breakPeriod = BREAK_DEFAULT;
        isReleased = Boolean.TRUE;
    }

    public boolean isReleased() {
        return isReleased;
    }

    public void setBreakUnit(TimeUnit mTimeUnit) {
        setTimeUnit(mTimeUnit);
    }

    /**
     * Also pushes the value into the base period; execute sets it again, so calling this before or
     * after execute gives the same period.
     */
    public void setBreakPeriod(int breakPeriod) {
        this.breakPeriod = breakPeriod;
        setRelapseTimed(this.breakPeriod);
    }

    private void enableRelease() {
        isReleased = Boolean.TRUE;
    }

    private void disableRelease() {
        isReleased = Boolean.FALSE;
    }

    /**
     * Ignored while the cooldown runs. Each call that passes reconfigures the base timer from
     * scratch and forces SECONDS, so a unit given through setBreakUnit is replaced.
     */
    public void execute() {
        if (isReleased()) {
            enableRelease();
            setEnableUIMode(false);
            setTimeUnit(TimeUnit.SECONDS);
            setRepeatMode(false);
            setStartDelay(0);
            setTimedActionListener(this);
            setRelapseTimed(this.breakPeriod);
            start();
        }
    }

    @Override
    public void onStartFired() {
        disableRelease();
    }

    @Override
    public void onRelapseFired() {
        enableRelease();
    }
}
