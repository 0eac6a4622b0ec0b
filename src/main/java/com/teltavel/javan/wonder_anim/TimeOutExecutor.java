/*
 * Holds a flag and a delay, and schedules activity finishes on one Handler. execute posts a check
 * that runs timeOut ms later and reads the flag only at that moment. reset clears the flag and
 * drops every check still pending.
 */
package com.teltavel.javan.wonder_anim;

import android.app.Activity;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class TimeOutExecutor {

    public static final int FLAG_OFF = 0;
    public static final int FLAG_PEND = 1;

    /**
     * The no-argument constructor ties it to the looper of the thread that built this object.
     */
    private final Handler handler;
    private int currentFlag;
    /**
     * Delay in milliseconds for execute; it starts at 0, so the check is posted without delay.
     */
    private int timeOut = 0;

    public int getCurrentFlag() {
        return currentFlag;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setCurrentFlag(int currentFlag){
        this.currentFlag = currentFlag;
    }

    public void setTimeOut(int mseconds){
        timeOut = mseconds;
    }

    public TimeOutExecutor(){
        handler = new Handler();
        currentFlag = FLAG_OFF;
        setCurrentFlag(FLAG_OFF);
    }

    public void reset(){
        setCurrentFlag(FLAG_OFF);
        // Cancels every task pending on this handler, including ones posted by subclasses.
        getHandler().removeCallbacksAndMessages(null);
    }

    public void execute(final AppCompatActivity activity){
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(activity != null) {
                    // Finishes only when the flag is still FLAG_PEND and the activity has lost
                    // window focus; otherwise the check ends and is not retried.
                    if (!activity.hasWindowFocus() && currentFlag == FLAG_PEND) {
                        activity.finish();
                    }
                }

            }
        }, timeOut);
    }

    /**
     * Runs the same check as the AppCompatActivity overload, which Java picks instead for
     * AppCompatActivity arguments.
     */
    public void execute(final Activity activity){
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(activity != null) {
                    if (!activity.hasWindowFocus() && currentFlag == FLAG_PEND) {
                        activity.finish();
                    }
                }

            }
        }, timeOut);
    }
}
