package com.teltavel.javan.wonder_anim;

import com.module.javan.marvinflip.OptimizeAnimation;

/**
 * The wait animation: OptimizeAnimation playing the frames of WonderScript.
 */
public class WonderAnim extends OptimizeAnimation {

    /**
     * Loads WonderScript's 20 frames; call it once, before play or playLoop.
     */
    public void prepare() {
        WonderScript wonderScript = new WonderScript();
        wonderScript.preparePiles();
        addPileBatch(wonderScript);
    }
}
