/*
 * Animates a TextView through a repeating cycle of stage strings on a main-looper Handler, with a
 * start message first and an end message after. Set a non-empty stages array and a speed before
 * calling start. stop clears every runnable queued on that handler, shows the end text and reports
 * onMessageEnded to the listener three seconds later.
 */
package com.dorvaro.players.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class EllipseTextProjector {
    /**
     * Every cycling runnable and the startDelayed wait are queued here, so
     * removeCallbacksAndMessages(null) on it cancels all of them at once.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    TextView textView;
    OnActionListener onActionListener;

    String[] stages;
    String startMessage = "";
    String endMessage;

    /**
     * Index of the next stage to show. Neither start nor stop resets it, so a restart resumes
     * mid-cycle.
     */
    int cursor = 0;
    int speed;

    boolean enableStartMessage;
    boolean enableEndMessage = false;

    public EllipseTextProjector(TextView textView) {
        this.textView = textView;
    }

    public void start() {
        textView.setText(startMessage);
        if (onActionListener != null) {
            onActionListener.onMessageStarted();
        }
        // With the start message enabled, cycling begins after one speed interval. Otherwise
        // startDelayed holds the start message for 2000 ms before cycling.
        if (enableStartMessage){
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                public void run() {
                    textView.setText(stages[cursor]);
                    cursor++;
                    // Wraps back to the first stage: with three stages the text goes 0, 1, 2, 0,
                    // 1, ..., one step every speed milliseconds.
                    if (cursor >= stages.length) {
                        cursor = 0;
                    }
                    handler.postDelayed(this, speed);
                }
            }, speed);
        }else {
            startDelayed(2000);
        }

    }


    public void stop() {
        // Cancels the runnables queued on `handler`, the outer delay from startDelayed included.
        handler.removeCallbacksAndMessages(null);
        if (!enableEndMessage){
            textView.setText(stages[stages.length - 1]);
            textView.setText(endMessage);
        }

        endDelayed(3000);
    }


    /**
     * The delay is queued on `handler`, so a stop before it ends also cancels the cycling.
     */
    public void startDelayed(int millisMessage) {
        handler.postDelayed(new Runnable() {
            public void run() {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        textView.setText(stages[cursor]);
                        cursor++;
                        if (cursor >= stages.length) {
                            cursor = 0;
                        }
                        handler.postDelayed(this, speed);
                    }
                }, speed);
            }
        }, millisMessage);

    }


    public void endDelayed(int millisMessage) {
        textView.setText(endMessage);

        // A separate Handler on the calling thread's looper, so clearing `handler` in stop does
        // not cancel this callback.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (onActionListener != null) {
                    onActionListener.onMessageEnded();
                }
            }
        }, millisMessage);
    }

    public void setEnableEndMessage(boolean enableEndMessage) {
        this.enableEndMessage = enableEndMessage;
    }

    public void setEnableStartMessage(boolean enableStartMessage) {
        this.enableStartMessage = enableStartMessage;
    }

    public void setEndMessage(String endMessage) {
        this.endMessage = endMessage;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStages(String[] stages) {
        this.stages = stages;
    }

    public void setStartMessage(String startMessage) {
        this.startMessage = startMessage;
    }

    public interface OnActionListener {
        void onMessageStarted();

        void onMessageEnded();
    }
}
