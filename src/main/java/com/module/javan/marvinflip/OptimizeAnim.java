/*
 * Integer mode values for idle, single play and repeating playback.
 */
package com.module.javan.marvinflip;

public class OptimizeAnim {
    public static int FLAG_IDLE = 0;
    public static int FLAG_PLAY = 1;
    public static int FLAG_REPEAT = 2;
}
