/*
 * Turns the inherited flag into a session gate: FLAG_MODE_OPEN means open. executeBreakOut closes
 * the gate for a set time, and a delayed task reopens it.
 */
package com.teltavel.javan.wonder_anim;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class WonderBreak extends TimeOutExecutor{
    public static final int FLAG_MODE_BREAK = 2;
    /**
     * Neither mode equals FLAG_PEND, so the inherited execute finishes nothing while either mode
     * is set.
     */
    public static final int FLAG_MODE_OPEN = 7;

    public WonderBreak(){
        super();
        setCurrentFlag(FLAG_MODE_OPEN);
    }

    @Override
    public void reset() {
        // super.reset drops any pending reopen task first, then the session opens at once.
        super.reset();
        setCurrentFlag(FLAG_MODE_OPEN);
    }

    public boolean isSessionAvailable(){
        return (getCurrentFlag() == FLAG_MODE_OPEN);
    }

    public void executeBreakOut(Activity activity, int milliseconds){
        // Each call posts its own reopen; a second 5000 ms break started at 3000 ms is still
        // reopened at 5000 ms by the first task.
        setCurrentFlag(FLAG_MODE_BREAK);
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setCurrentFlag(FLAG_MODE_OPEN);
            }
        }, milliseconds);
    }

    public void executeBreakOut(AppCompatActivity activity, int milliseconds){
        setCurrentFlag(FLAG_MODE_BREAK);
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setCurrentFlag(FLAG_MODE_OPEN);
            }
        }, milliseconds);
    }
}
