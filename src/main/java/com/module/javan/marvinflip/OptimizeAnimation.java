package com.module.javan.marvinflip;

import android.os.Handler;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public class OptimizeAnimation implements OptimizeConsole {

    // Written by the caller and read by the frame thread, so it is kept volatile.
    private volatile int currentFlag = OptimizeAnim.FLAG_IDLE;
    private Handler handler = new Handler();
    private AppCompatImageView compatImageView;
    private MarvinFlip marvinFlip;
    private ArrayList<Integer> drawable_list = new ArrayList<>();
    private AnimScript animScript;
    private int index;
    private int duration;
    private int count;

    public OptimizeAnimation(){
        marvinFlip = new MarvinFlip();
        count = 0;
    }

    //BATCH ADDITION
    public void addPileBatch(AnimScript animScript){
        this.animScript = animScript;
        // Copies the frames present now; frames added to the script later are not picked up.
        drawable_list.addAll(animScript.getAllPiles());
    }

    @Override
    public void clear() {
        // Clearing is refused unless stopped, because the frame thread reads this list.
        if(currentFlag != OptimizeAnim.FLAG_IDLE){
            throw new RuntimeException("<!PLEASE TURN OFF ANIMATION CLASS PROPERLY!>");
        }else
            drawable_list.clear();
    }

    @Override
    public void stop() {
        // IDLE makes the frame thread break after its current frame. Removing callbacks drops
        // image updates that are already queued.
        setCurrentFlag(OptimizeAnim.FLAG_IDLE);
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void play() {
        // The flag is set before the thread that reads it starts. One MarvinFlip thread can be
        // started only once, so play or playLoop works once per instance.
        setCurrentFlag(OptimizeAnim.FLAG_PLAY);
        marvinFlip.start();
    }

    public void playLoop() {
        setCurrentFlag(OptimizeAnim.FLAG_REPEAT);
        marvinFlip.start();
    }

    private void setCurrentFlag(int flag){
        currentFlag = flag;
    }

    /**
     * Used as the sleep between frames in ms; for example, 60 gives about 16 frames per second.
     */
    public void setFrameRate(int frameRate){
        duration = frameRate;
    }

    @Override
    public void setImageView(AppCompatImageView imageView) {
        compatImageView = imageView;
    }

    private class MarvinFlip extends Thread implements Runnable{

        MarvinFlip(){
            count = 0;
        }

        private void performMarvinFlip(){
            for (int i = 0; i <= drawable_list.size() - 1; i++){
                try{
                    index = i;
                    // Each posted frame keeps its own position, as index moves on before it runs.
                    final int frame = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Frames are drawn only while the view's window has focus.
                            if(compatImageView.hasWindowFocus()){
                                compatImageView.setBackgroundResource(drawable_list.get(frame));
                            }
                        }
                    });

                    if(currentFlag == OptimizeAnim.FLAG_IDLE){
                        break;
                    }
                    Thread.sleep(duration);
                }catch(Exception exception){
                    exception.printStackTrace();
                }
            }

            // In repeat mode, run starts the pass again after the last frame; with no frames
            // there is nothing to repeat.
            if(currentFlag == OptimizeAnim.FLAG_REPEAT){
                count++;
                Log.d("OptimizeAnim-Loops#:", String.valueOf(count));
            }
        }

        @Override
        public void run() {
            super.run();
            do {
                performMarvinFlip();
            } while (currentFlag == OptimizeAnim.FLAG_REPEAT && !drawable_list.isEmpty());
        }
    }
}
