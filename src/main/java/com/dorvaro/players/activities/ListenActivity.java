/*
 * Provides a playback screen with Play and Stop controls for a stream run by BroadcastService, and
 * shows elapsed play time pushed back to it through the app-local EVENT_UPDATE_DURATION broadcast.
 * Play checks the foreground-service permission through BaseCare, refuses while the service's
 * player is already playing, opens MessageActivity tagged STREAM_SERVICE, restarts the service
 * and, two seconds later, broadcasts the channel-selected event. Stop ends the service, resets the
 * time display and, if audio was playing, triggers a full-screen ad. Static fields expose the
 * created or resumed instance to other code.
 */
package com.dorvaro.players.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.devbrackets.android.exomedia.EMAudioPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltavel.javan.wonder_anim.TimeOutExecutor;
import com.dorvaro.players.R;
import com.dorvaro.players.activities.prinodex.promo.ApplicationBase;
import com.dorvaro.players.activities.prinodex.promo.SkyAdPromo;
import com.dorvaro.players.services.BroadcastService;
import com.dorvaro.players.services.FirebaseAppLogger;
import com.dorvaro.players.utils.BaseCare;
import com.dorvaro.players.utils.Helper;
import com.dorvaro.players.utils.ServiceNoticeDialog;

import java.lang.ref.WeakReference;

public class ListenActivity extends AppCompatActivity implements View.OnClickListener {

    ViewFlipper viewFlipper;
    TextView station_name, durView;

    /**
     * Set only in onCreate and returned unchanged by getActivityWeakReference.
     */
    private static WeakReference<AppCompatActivity> activityWeakReference;

    AppCompatImageView listen_play;
    AppCompatImageView listen_stop;

    /**
     * Strong static reference to the most recently created instance, handed out by getSelf.
     */
    private static AppCompatActivity self;

    /**
     * Reassigned in onCreate and again in every onResume, so getMainSelf follows the most recently
     * resumed instance; it is null until the first onCreate, and get() yields null once that
     * instance is collected.
     */
    private static WeakReference<AppCompatActivity> weakReference;

    PlayDurationMeterReceiver meterReceiver;
    /**
     * PlayDurationMeterReceiver checks for this exact action, so the sender must use the identical
     * string.
     */
    public static final String EVENT_UPDATE_DURATION =
            "jamaica.mello_fm_88_1.EVENT_UPDATE_DURATION";

    public static AppCompatActivity getMainSelf() {
        return weakReference.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Marks this screen as the front activity before any ad or dialog work runs.
        ApplicationBase.setFrontActivity(ListenActivity.this);

        activityWeakReference = new WeakReference<>(this);
        self = this;

        weakReference = new WeakReference<>(this);

        viewFlipper = findViewById(R.id.viewFlipper);

        listen_play = findViewById(R.id.listen_play);
        listen_stop = findViewById(R.id.listen_stop);

        station_name = findViewById(R.id.station_name);
        durView = findViewById(R.id.durView);

        listen_play.setOnClickListener(this);
        listen_stop.setOnClickListener(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/digital_7.ttf");
        station_name.setTypeface(typeface);
        durView.setTypeface(typeface);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only on a successful load, so a failed request leaves it with
        // the visibility the layout gave it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(EVENT_UPDATE_DURATION);
        this.meterReceiver = new ListenActivity.PlayDurationMeterReceiver();

        // NOT_EXPORTED limits delivery to broadcasts from this app; the registration here is
        // paired with unregisterReceiver in onDestroy.
        ContextCompat.registerReceiver(this, this.meterReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        actionBarPrep();
    }

    private void actionBarPrep(){
        ActionBar ab = getSupportActionBar();
        if(ab!=null){
            ab.setIcon(R.mipmap.ic_launcher_round);
            ab.setHomeAsUpIndicator( R.mipmap.ic_launcher_round );
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.meterReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.toogle_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.home) {
            startActivity(new Intent(ListenActivity.this, LauncherActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        // Returns true for every item, so all menu selections count as handled even when nothing
        // is started.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the reference so getMainSelf points at the instance now in the foreground.
        weakReference = new WeakReference<>(this);
        // A new executor is built on each resume and given this activity with a timeout of 23000.
        TimeOutExecutor executor = new TimeOutExecutor();
        executor.setTimeOut(23000);
        executor.execute(this);
    }

    private void startBroadcastService(){
        if(BaseCare.queryForegroundPermission()){

            Log.v("ForegroundService#", "Statement Logged.");

            // A player that is already playing blocks a restart; the user has to press Stop first,
            // which clears it.
            if(isBroadcastActive()){
                Toast.makeText(this, "Press Stop then Play.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog is opened before the service starts so its receiver is registered for
            // service events tagged STREAM_SERVICE.
            Intent dial = new Intent(this, MessageActivity.class);
            dial.putExtra("CONTEXT", "STREAM_SERVICE");
            startActivity(dial);

            // A running service whose player is not playing is stopped first, so startService
            // always begins a fresh instance.
            if(Helper.isMyServiceRunning(this, BroadcastService.class)){
                stopService(new Intent(this, BroadcastService.class));
            }

            startService();

            selectBroadcastDelay();

        } else {
            BaseCare.getForegroundRequestDialog(this);
            // Show the notice once the permission dialog has had time to appear, then retry on quit
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without window focus at the three-second mark no notice is shown and no
                    // retry is queued, so the user must press Play again.
                    if(hasWindowFocus()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ServiceNoticeDialog.bringToFront(ListenActivity.this);
                                ServiceNoticeDialog.setListener(new ServiceNoticeDialog.NoticeListener() {
                                    @Override
                                    public void onQuit() {
                                        // Quitting the notice re-enters this method, which
                                        // rechecks the permission; if it is still missing, the
                                        // request-and-notice cycle repeats.
                                        ListenActivity.this.startBroadcastService();
                                    }
                                });
                            }
                        });
                    }
                }
            }, 3000);

        }
    }

    /**
     * Returns true only when the service's static player exists and reports playing; a null player
     * counts as inactive.
     */
    private boolean isBroadcastActive(){
        EMAudioPlayer broadcastPlayer = BroadcastService.broadcastPlayer;
        if(broadcastPlayer != null){
            if(broadcastPlayer.isPlaying()){
                return true;
            }
            return false;
        }
        return false;
    }

    private void startService(){
        // From Android O on, the service is started through startForegroundService, which expects
        // it to enter the foreground shortly after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(ListenActivity.this, BroadcastService.class));
        } else {
            startService(new Intent(ListenActivity.this, BroadcastService.class));
        }
    }

    /**
     * Sends the channel-selected event 2000 ms after startService was requested, on the main
     * looper, without naming a target package.
     */
    private void selectBroadcastDelay(){
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent("jamaica.mello_fm_88_1.broadcastservice.EVENT_CHANNEL_CHANGE_OR_SELECTED"));
            }
        }, 2000);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.listen_play) {
            FirebaseAppLogger.uploadLogInfo("PlayActivity", "PlayTouched.");
            startBroadcastService();
        } else if (id == R.id.listen_stop) {
            // Stop does nothing unless the service is running; the full-screen ad appears only
            // when its player was actually playing.
            if(Helper.isMyServiceRunning(this, BroadcastService.class)){
                if(BroadcastService.broadcastPlayer != null){
                    if(BroadcastService.broadcastPlayer.isPlaying()){
                        ApplicationBase.setFrontActivity(ListenActivity.this);
                        SkyAdPromo.startFullAdDisplay();
                    }
                }
                stopService(new Intent(this, BroadcastService.class));
                // Clears the elapsed-time display back to zero once the service is stopped.
                durView.setText("00:00:00");
                FirebaseAppLogger.uploadLogInfo("ListenActivity", "Radio Stopped.");
            }
        }
    }

    /**
     * Inner class so it can write to durView; registered receivers run onReceive on the main
     * thread.
     */
    class PlayDurationMeterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EVENT_UPDATE_DURATION.equals(intent.getAction())) {
                String dur = intent.getStringExtra("DURATION");
                durView.setText(dur);
            }
        }
    }

    /**
     * Holds the instance from the latest onCreate, unlike getMainSelf, which tracks the latest
     * onResume.
     */
    public static WeakReference<AppCompatActivity> getActivityWeakReference() {
        return activityWeakReference;
    }

    public static AppCompatActivity getSelf(){ return self;
    }
}
