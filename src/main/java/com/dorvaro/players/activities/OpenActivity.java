/*
 * Splash screen that animates a loading message across the full screen width and checks the stream
 * address while the message runs. The projector's start callback runs verifyConnection, and its
 * end callback finishes the activity. With no internet, MessageActivity is opened and, after a
 * one-second delay, an error broadcast is sent and this screen closes. Back also tries to close
 * the launcher activity and cancels the open-app ad.
 */
package com.dorvaro.players.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevio.HttpSecure;
import com.dorvaro.players.R;
import com.dorvaro.players.admob.AppOpenAdObject;
import com.dorvaro.players.services.FirebaseAppLogger;
import com.dorvaro.players.utils.EllipseTextProjector;

public class OpenActivity extends Activity implements EllipseTextProjector.OnActionListener {
    EllipseTextProjector projector;
    AppOpenAdObject openAdObject;
    TextView openTextView;

    /**
     * Counts onResume calls. The first one comes right after onCreate, so a second one means the
     * user has come back, and the splash closes.
     */
    int resumeCallNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open);

        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        openTextView = findViewById(R.id.openTextView);
        openAdObject = new AppOpenAdObject(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( displayMetrics);
        // The text view is given the full display width in pixels, so the message is laid out
        // across the whole screen.
        int width = displayMetrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        openTextView.setLayoutParams(layoutParams);

        projector = new EllipseTextProjector(openTextView);
        projector.setStages(new String[]{"Getting Ready", "Getting Ready.", "Getting Ready..", "Getting Ready..."});
        projector.setStartMessage("Welcome!");
        projector.setEndMessage("Almost there!");
        projector.setEnableStartMessage(true);
        projector.setEnableEndMessage(true);
        projector.setSpeed(500);
        projector.endDelayed(5000);
        projector.setOnActionListener(this);

        projector.start();
    }

    @Override
    public void onMessageStarted() {
        verifyConnection();
    }

    @Override
    public void onMessageEnded() {
        FirebaseAppLogger.uploadLogInfo("OpenActivity","messageEnded.");

        finish();
    }

    @Override
    public void onBackPressed() {
        // LauncherActivity.context may be null or may not be an Activity. The resulting exception
        // is caught, so Back still closes this screen.
        try {
            ((Activity) LauncherActivity.context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        openAdObject.cancel();
        super.onBackPressed();
    }

    private void verifyConnection(){
        HttpSecure httpSecure = new HttpSecure(this);

        httpSecure.setListener(new HttpSecure.Listener() {
            @Override
            public void noInternet() {
                startActivity(new Intent(OpenActivity.this, MessageActivity.class).putExtra("CONTEXT","OpenActivity"));

                // Waits 1000 ms after starting MessageActivity before sending the broadcast and
                // finishing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent("jamaica.mello_fm_88_1.EVENT_ERROR_INTERNET").putExtra("BROADCAST_CONTEXT","OpenActivity"));
                        finish();
                    }
                },1000);
            }

            @Override
            public void onResult(int responseCode, String output) {
            }
        });

        httpSecure.checkUrl(this.getResources().getString(R.string.record_stream));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCallNo++;

        if (resumeCallNo >= 2) {
            finish();
        }
    }
}
