/* Stand-in for ExoMedia 3 (not served here): the audio player hands on to
 * android.media.MediaPlayer. Called members only. */
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

/**
 * Plays through one android.media.MediaPlayer and ignores the constructor's context; once
 * released, isPlaying gives false and getCurrentPosition 0 without touching the player.
 */
public class EMAudioPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private OnErrorListener onErrorListener;
    private boolean released;

    public EMAudioPlayer(Context context) {
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onErrorListener != null && onErrorListener.onError());
    }

    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void setDataSource(Context context, Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            if (onErrorListener != null) {
                onErrorListener.onError();
            }
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
    }

    public boolean isPlaying() {
        return !released && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return released ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    /** Stops playing; the player can be prepared again. */
    public void stopPlayback() {
        if (!released && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public void release() {
        mediaPlayer.release();
        released = true;
    }
}
