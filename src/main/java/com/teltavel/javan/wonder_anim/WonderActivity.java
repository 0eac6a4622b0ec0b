/*
 * Shows a looping frame animation only while the shared WonderBreak session is open, and closes
 * itself through timed callbacks. The delays, the message and the action live in static fields set
 * before launch, and one static handler carries every delayed task. Each finish while the session
 * is open starts a 5-second break, and any instance created during it finishes at once in
 * onCreate. The flag field lets onResume tell the first resume from a return after a pause.
 */
package com.teltavel.javan.wonder_anim;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

public class WonderActivity extends AppCompatActivity {

    public static final int ACTIVITY_RESUME_FLAG = 2;
    public static final int ACTIVITY_CREATE_FLAG = 1;
    
    private AppCompatImageView handyImageView;
    private WonderAnim wonderAnim;
    private static boolean isPresented;
    /**
     * Static, so every instance uses the last action set; when it is null, onCreate and onResume
     * schedule no close.
     */
    private static WonderActionInterface wonderAction;
    /**
     * Set to ACTIVITY_CREATE_FLAG by onCreate, to ACTIVITY_RESUME_FLAG by the first onResume and
     * by onPause, and to 0 by onDestroy.
     */
    public static int currentFlag;
    private static int closeDelay;
    private static String timeOutMessage;
    private static int startDelay;
    /**
     * Shared by all instances, so onDestroy clears tasks posted by any instance.
     */
    private static Handler handler = new Handler();

    public static int getCloseDelay() {
        return closeDelay;
    }

    public static int getStartDelay() {
        return startDelay;
    }

    public static String getTimeOutMessage() {
        return timeOutMessage;
    }

    public static boolean isPresented() {
        return isPresented;
    }

    public static void setCloseDelay(int closeDelay) {
        WonderActivity.closeDelay = closeDelay;
    }

    public static void setCurrentFlag(int currentFlag) {
        WonderActivity.currentFlag = currentFlag;
    }

    private static void setPresented(boolean isPresented) {
        WonderActivity.isPresented = isPresented;
    }

    public static void setStartDelay(int startDelay) {
        WonderActivity.startDelay = startDelay;
    }

    public static void setTimeOutMessage(String timeOutMessage) {
        WonderActivity.timeOutMessage = timeOutMessage;
    }

    public static void setWonderAction(WonderActionInterface wonderAction) {
        WonderActivity.wonderAction = wonderAction;
    }

    public WonderActivity(){
        wonderAnim = new WonderAnim();
    }

    /**
     * Left empty, so the back key does not close this activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wonder);
        // Each instance starts unpresented, so its own timeout can show the toast.
        setPresented(false);
        // While a break is running the session is closed, and the activity finishes at once
        // without showing anything.
        if(WonderBox.getWonderBreak().isSessionAvailable()){
            Log.v("WonderNote:", "Activity can proceed.");
            handyImageView = findViewById(R.id.handyImageView);
            wonderAnim.setImageView(handyImageView);
            wonderAnim.setFrameRate(60);
            wonderAnim.prepare();
            wonderAnim.playLoop();

            if(wonderAction != null){
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        wonderAction.onPost(WonderActivity.this);
                        // After onPost, checks every closeDelay ms and finishes only once the
                        // window has focus; with closeDelay 1000 and focus returning at 2500 ms,
                        // the check at 3000 ms finishes it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(hasWindowFocus()) {
                                    finish();
                                }else{
                                    handler.postDelayed(this, closeDelay);
                                }
                            }
                        }, closeDelay);
                    }
                }, startDelay);
            }
            // Marks this run as created, so the onResume that follows only advances the flag and
            // does not schedule onClose.
            setCurrentFlag(ACTIVITY_CREATE_FLAG);
        }else{
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate only records the state; any other value, as left by
        // onPause, schedules onClose and finish.
        if(currentFlag == ACTIVITY_CREATE_FLAG){
            currentFlag = ACTIVITY_RESUME_FLAG;
        }else {
            if (wonderAction != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same focus check as onCreate, but calls onClose before finish.
                        if (hasWindowFocus()) {
                            wonderAction.onClose();
                            finish();
                        } else {
                            handler.postDelayed(this, closeDelay);
                        }
                    }
                }, closeDelay);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records that the activity was left, which suppresses the timeout toast in onDestroy.
        setPresented(true);
        setCurrentFlag(ACTIVITY_RESUME_FLAG);
    }

    @Override
    protected void onDestroy() {
        // True only if no onPause ran since the last onCreate, as when onCreate finished because
        // the session was closed.
        if(!isPresented()){
            Toast.makeText(this, getTimeOutMessage(), Toast.LENGTH_SHORT).show();
        }
        try{
            handler.removeCallbacksAndMessages(null);
        }catch(Exception exception){
        }

        // Resets to a value that matches neither flag constant.
        setCurrentFlag(0);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Starts a 5000 ms break only while the session is open, so finishing during a break does
        // not extend it; after a finish at 0 ms, a launch at 3000 ms closes itself and one at 6000
        // ms proceeds.
        WonderBreak wonderBreak = WonderBox.getWonderBreak();
        if(wonderBreak.isSessionAvailable()){
            wonderBreak.executeBreakOut(this, 5000);
        }
        super.finish();
    }
}
