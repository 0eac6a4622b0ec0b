/*
 * Plays one recorded audio file whose path and display name arrive as the intent extras
 * "file_Location" and "file_Name". onCreate wires the buttons and seek bar, then prepares the
 * MediaPlayer asynchronously. onPrepared starts playback, sizes the seek bar to the duration in
 * milliseconds and starts a runnable that reposts itself every 100 ms to move the bar and show
 * elapsed and total time. Buttons start, pause, share the file through a FileProvider chooser, or
 * finish. onDestroy removes the runnable before stopping and releasing the player, and a banner ad
 * is made visible only once it loads.
 */
package com.dorvaro.players.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltavel.javan.wonder_anim.TimeOutExecutor;
import com.dorvaro.players.R;
import com.dorvaro.players.activities.prinodex.promo.ApplicationBase;
import com.dorvaro.players.activities.prinodex.promo.SkyAdPromo;
import com.dorvaro.players.services.FirebaseAppLogger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

public class RecAudioPlayer extends AppCompatActivity implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,View.OnClickListener{
    /**
     * The single player shared by the lifecycle methods, the listeners and the seek-bar runnable;
     * it is released only in onDestroy.
     */
    MediaPlayer player = new MediaPlayer();
    private SeekBar seekbar;
    /**
     * Created on the main thread, so updateSeekBarTime runs there and can update views directly.
     */
    private Handler durationHandler = new Handler();


    AppCompatButton play,pause,share,quit;
    TextView file_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_player);
        ApplicationBase.setFrontActivity(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle(this.getResources().getString(R.string.app_name) + " - " + "Record Player");


        file_title = findViewById(R.id.filename);
        play = findViewById(R.id.action_play);
        pause = findViewById(R.id.action_pause);
        share = findViewById(R.id.action_share);
        quit= findViewById(R.id.action_quit);

        play.setOnClickListener(this);
        pause.setOnClickListener(this);
        share.setOnClickListener(this);
        quit.setOnClickListener(this);

        seekbar = findViewById(R.id.seekBarForRplayer);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Set only while the user drags the thumb, so the progress changes made by
            // updateSeekBarTime do not feed back into seekTo.
            boolean touched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (touched) {
                    // Progress is in milliseconds because setMax receives getDuration in
                    // onPrepared, so it can go straight to seekTo.
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touched = false;
            }
        });

        // setDataSource throws IOException for an unreadable path, which shows the message and
        // finishes; prepareAsync returns at once and reports later through onPrepared or onError.
        try{
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            file_title.setText(getIntent().getStringExtra("file_Name"));
            player.setDataSource(getIntent().getStringExtra("file_Location"));
            player.prepareAsync();
        }catch(IOException e){
            e.printStackTrace();
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
            finish();
        }/* Load Advert */
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad view stays as the layout defines it until a load succeeds.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        actionBarPrep();
    }

    private void actionBarPrep(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setIcon(R.mipmap.ic_launcher_round);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_launcher_round);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra){
        Toast.makeText(this,"Unable To Play",Toast.LENGTH_LONG).show();
        FirebaseAppLogger.uploadLogInfo(this.getClass().getName(),"Unable to Play.");
        // Returning false tells MediaPlayer the error was not handled, so it goes on to its
        // completion callback, which this class does not set.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp){
        player.start();
        // The range matches getCurrentPosition, e.g. a 180000 ms clip gives a bar from 0 to
        // 180000.
        seekbar.setMax(player.getDuration());
        // Only the first tick is scheduled here; after that run() reposts itself.
        durationHandler.postDelayed(updateSeekBarTime, 100);
        FirebaseAppLogger.uploadLogInfo(this.getClass().getName(),"Played.");
        ApplicationBase.setFrontActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    private Runnable updateSeekBarTime = new Runnable() {
        @SuppressLint("DefaultLocale")
        public void run() {
            seekbar.setProgress(player.getCurrentPosition());
            int s_duration = player.getDuration();
            // For 3725000 ms: 3725000/3600000 = 1 hour, (3725000/60000)%60 = 62%60 = 2 minutes,
            // (3725000%60000)/1000 = 5 seconds, shown as 01:02:05.
            int hours = s_duration/3600000;
            int minutes = (s_duration/60000)%60;
            int seconds = (s_duration%60000)/1000;
            String duration = String.format(Locale.ENGLISH,"%02d:%02d:%02d"
                    , hours,minutes,seconds);
            int ct_duration = player.getCurrentPosition();
            hours = ct_duration/3600000;
            minutes = (ct_duration/60000)%60;
            seconds = (ct_duration%60000)/1000;
            String current_dur = String.format(Locale.ENGLISH,"%02d:%02d:%02d"
                    , hours,minutes,seconds);

            TextView display = findViewById(R.id.display_Duration);
            display.setText(current_dur + " / "+duration);
            // Reposting keeps the loop going until onDestroy removes it.
            durationHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onDestroy(){
        // Removing the callback first keeps run() from calling into the player after it is
        // released.
        durationHandler.removeCallbacks(updateSeekBarTime);
        player.stop();
        player.release();
        super.onDestroy();
    }

    /**
     * Counts back presses: the first shows a full-screen ad instead of leaving, and the second and
     * later ones finish.
     */
    int count = 0;
    @Override
    public void onBackPressed() {
        if (++count == 1) {
            SkyAdPromo.startFullAdDisplay();
        }else if(count>1) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Read before any branch; the play button seeks back to this position after starting.
        int ct_duration = player.getCurrentPosition();

        if(view.getId() == R.id.action_play)
        {player.start(); player.seekTo(ct_duration);}
        else if(view.getId() == R.id.action_pause)
        player.pause();
        else if(view.getId() == R.id.action_share)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File record_location = new File(getIntent().getStringExtra("file_Location"));
            shareIntent.setType("audio/*");
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for the app; getUriForFile throws if the file lies outside that provider's
            // configured paths.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+".provider", record_location));
            startActivity(Intent.createChooser(shareIntent, "Share Your Record"));
            FirebaseAppLogger.uploadLogInfo(this.getClass().getName(),"Share Record File...");
        }
        else if(view.getId() == R.id.action_quit)
        finish();

    }
    @Override
    protected void onResume() {
        super.onResume();
        /* Execute Wonder Animation */
        TimeOutExecutor animExec = new TimeOutExecutor();
        // A new executor is created and run on every resume.
        animExec.setTimeOut(23000);
        animExec.execute(this);
    }
}
