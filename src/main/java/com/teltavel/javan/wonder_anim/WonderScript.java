/*
 * Supplies the twenty wander frame ids as an AnimScript; frames enter the inherited list only when
 * preparePiles runs.
 */
package com.teltavel.javan.wonder_anim;

import com.module.javan.marvinflip.AnimScript;

public class WonderScript extends AnimScript{
    /**
     * The order here is the playback order once preparePiles has run.
     */
    private int[] frame_piles = {
            R.drawable.wander_frame_1, R.drawable.wander_frame_2,
            R.drawable.wander_frame_3, R.drawable.wander_frame_4,
            R.drawable.wander_frame_5, R.drawable.wander_frame_6,
            R.drawable.wander_frame_7, R.drawable.wander_frame_8,
            R.drawable.wander_frame_9, R.drawable.wander_frame_10,
            R.drawable.wander_frame_11, R.drawable.wander_frame_12,
            R.drawable.wander_frame_13, R.drawable.wander_frame_14,
            R.drawable.wander_frame_15, R.drawable.wander_frame_16,
            R.drawable.wander_frame_17, R.drawable.wander_frame_18,
            R.drawable.wander_frame_19, R.drawable.wander_frame_20
    };
    /**
     * Adds no frames, so the list stays empty until preparePiles.
     */
    public WonderScript(){
        super();
    }

    public void preparePiles(){
        // Appends all twenty ids on each call, so calling it twice gives forty frames with the
        // sequence repeated.
        for (int i = 0; i <= frame_piles.length - 1; i++){
            addFrame(frame_piles[i]);
        }
    }
}
