/*
 * Checks on a repeating timer whether a waited-for signal has arrived. Once it has, and the
 * activity has window focus, the StandbyListener's onPost is called once and the timer stops. Each
 * period without the signal calls onPerformCheck instead, and checks run only after
 * listenIfReady(true) arrives while the timer is active. Instances register under a tag in a
 * static map, so other code can reach them through the static listenIfReady.
 */
package com.prinodex.javan.promo.clocks.digitimer;

import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SmartDetector extends AndroidSmartTimer implements AndroidSmartTimer.TimedActionListener {
    public static final String DEFAULT_NAME = "com.nattiel.promo.clocks.digitimer.DEFAULT_NAME";
    /**
     * Shared across all instances; constructing another detector with the same tag replaces the
     * earlier entry.
     */
    private static final HashMap<String, SmartDetector> hashMap = new HashMap<>();
    private static final boolean SIGNAL_NO = false;
    private static final boolean SIGNAL_OK = true;
    private final AppCompatActivity supportActivity;
    private StandbyListener standbyListener;
    int timeOut = 0;
    private boolean signalReceived = SIGNAL_NO;
    private int loopStartDelay = 0;
    private boolean isListenerActivated = false;


    public SmartDetector(AppCompatActivity context, String tag) {
        super(context);
        supportActivity = context;
        hashMap.put(tag, this);
    }

    public static void listenIfReady(boolean isReady, String tag) {
        // An unknown tag is ignored.
        SmartDetector detector = hashMap.get(tag);
        if (detector != null) {
            detector.listenIfReady(isReady);
        }
    }

    public void listenIfReady(boolean condition) {
        // Before start, or after the detector has stopped, the call is dropped. start also clears
        // the flag, so this must come after start.
        if (isActive()) {
            setListenerActivated(condition);
            Log.d("#Van4", "Logged.");
        }
    }

    public void execute() {
        start();
    }

    @Override
    public void start() {
        setEnableUIMode(false);
        setTimeUnit(TimeUnit.SECONDS);
        setRepeatMode(true);
        setStartDelay(loopStartDelay);
        setTimedActionListener(this);
        setListenerActivated(false);
        // timeOut 0 means no timeout, so the poll runs every second. setTimeOut(n) sets both
        // the period and the delayed post below.
        if (timeOut == 0) {
            setRelapseTimed(1);
        }
        super.start();
    }

    @Override
    public void onStartFired() {
        // With a timeout, onPost fires once the activity has focus, without waiting for the
        // signal, unless the timer was disabled first. Example: setTimeOut(5) checks first after
        // 5000 ms, then every 5 ms.
        if (timeOut != 0) {
            // Handler() with no looper binds to the calling thread's looper, so start must run on
            // a looper thread such as the main one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once the signal path has posted and disabled the timer, nothing is left to do.
                    if (!isActive()) return;
                    if (supportActivity.hasWindowFocus()) {
                        if (standbyListener != null) standbyListener.onPost();
                        setListenerActivated(false);
                        disableTimer();
                    } else {
                        handler.postDelayed(this, timeOut);
                    }
                }
            }, timeOut * 1000L);
        }
    }

    @Override
    public void onRelapseFired() {
        if (standbyListener != null) {
            if (isListenerActivated()) {
                if (supportActivity.hasWindowFocus()) {
                    // The signal only ever turns on: checkCondition sets it and nothing in this
                    // class clears it, so after a later start and activation the first focused
                    // period posts.
                    if (isSignalReceived()) {
                        supportActivity.runOnUiThread(() -> {
                            if (standbyListener != null) {
                                standbyListener.onPost();
                                setListenerActivated(false);
                                disableTimer();
                            }
                        });
                    } else {
                        standbyListener.onPerformCheck();
                    }
                }
            }
        }
    }

    /**
     * Passing 0 restores the no-timeout behaviour at the next start.
     */
    public void setTimeOut(int seconds) {
        timeOut = seconds;
        setRelapseTimed(seconds);
    }

    private boolean isSignalReceived() {
        return signalReceived == SIGNAL_OK;
    }

    private void setListenerActivated(boolean val) {
        isListenerActivated = val;
    }

    public void addStandbyListener(StandbyListener standbyListener) {
        this.standbyListener = standbyListener;
    }

    public void checkCondition(boolean condition) {
        if (condition) {
            signalReceived = SIGNAL_OK;
        }
    }

    public boolean isListenerActivated() {
        return isListenerActivated;
    }

    /**
     * Passed on as startDelay, so it is in milliseconds.
     */
    public void setLoopStartDelay(int period) {
        this.loopStartDelay = period;
    }
}
