/*
 * Decodes the GIF resource named by android:src into a Movie when the view is built, then draws
 * the frame for the time since start, wrapped by the movie's length. start stores the start time
 * and sets the started state. While that state holds, each onDraw asks for another draw, so the
 * frames keep following without a timer.
 */
package com.whiteelephant.gifplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays the GIF resource that the layout names in android:src.
 */
public class GifView extends View {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private Movie movie;
    private int state = GifConstants.STATE_STOPPED;
    private long startTime;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout without android:src gives 0, so movie stays null and onDraw returns before
        // drawing.
        int gifResource = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (gifResource != 0) {
            InputStream stream = context.getResources().openRawResource(gifResource);
            movie = Movie.decodeStream(stream);
        }
    }

    public void start() {
        state = GifConstants.STATE_STARTED;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public boolean isPlaying() {
        return state == GifConstants.STATE_STARTED;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null) {
            return;
        }
        // A movie that reports no positive duration takes GifConstants' default instead. For
        // example, 2500 ms after start with a 1000 ms movie, 2500 % 1000 = 500, so the frame at
        // 500 ms is drawn.
        int duration = movie.duration() > 0 ? movie.duration() : GifConstants.DEFAULT_GIF_DURATION;
        movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
        movie.draw(canvas, 0, 0);
        if (state == GifConstants.STATE_STARTED) {
            invalidate();
        }
    }
}
