/*
 * Playback controls: start, stop, clear frames and set the target image view.
 */
package com.module.javan.marvinflip;

import androidx.appcompat.widget.AppCompatImageView;

public interface OptimizeConsole {
    void stop();
    void play();
    void clear();
    void setImageView(AppCompatImageView compatImageView);
}
