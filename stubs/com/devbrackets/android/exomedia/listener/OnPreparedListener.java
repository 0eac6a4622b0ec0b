/* Stand-in for ExoMedia 3 (not served here): the audio player hands on to
 * android.media.MediaPlayer. Called members only. */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
