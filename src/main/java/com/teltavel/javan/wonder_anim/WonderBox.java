/*
 * Holds one static WonderBreak, so every caller shares its session state.
 */
package com.teltavel.javan.wonder_anim;

public class WonderBox {

    private static WonderBreak wonderBreak = new WonderBreak();

    public static WonderBreak getWonderBreak() {
        return wonderBreak;
    }
}
