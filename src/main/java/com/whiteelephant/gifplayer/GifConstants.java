/*
 * Package-private constants for a default GIF duration and four playback state codes.
 */
package com.whiteelephant.gifplayer;

class GifConstants {

    static final int DEFAULT_GIF_DURATION = 1000;

    static final int STATE_STARTED = 0;
    static final int STATE_STOPPED = 1;
    static final int STATE_PAUSED = 2;
    static final int STATE_RESUME = 3;
}
