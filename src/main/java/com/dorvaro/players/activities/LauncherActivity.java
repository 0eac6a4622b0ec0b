/*
 * Home screen of the player app, which sets up ads and consent, logs the launch under a stored
 * user id, and wires six image tiles to one click handler. onClick picks the action by view id: it
 * opens another activity, stops BroadcastService, or opens a share chooser. A receiver registered
 * in onCreate shows duration strings sent under EVENT_UPDATE_MAIN_DURATION in largeDurView, and
 * onDestroy unregisters it, so the two calls must stay paired. onResume replays the tile animation
 * and starts a new TimeOutExecutor on every resume.
 */
package com.dorvaro.players.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltavel.javan.wonder_anim.TimeOutExecutor;
import com.prinodex.javan.promo.gui.OpenAdStore;
import com.dorvaro.players.R;
import com.dorvaro.players.activities.prinodex.promo.ApplicationBase;
import com.dorvaro.players.activities.prinodex.promo.SkyAdPromo;
import com.dorvaro.players.services.BroadcastService;
import com.dorvaro.players.services.FirebaseAppLogger;
import com.dorvaro.players.utils.Helper;
import com.dorvaro.players.utils.IDPref;
import com.dorvaro.players.utils.UserIDMaker;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Static reference to the latest LauncherActivity instance, assigned in onCreate and never
   * cleared in this class.
   */
  public static Context context;
  private   AppCompatImageView play, stop, record, records, share, notice;
  /**
   * True between onStart and onStop, so it tracks whether this screen is visible.
   */
  boolean   active  = false;
  TextView  largeDurView;
  MainDurationReceiver mainDurationReceiver;
  /**
   * Senders must use this exact action string and put the text under the "DURATION" extra, because
   * MainDurationReceiver checks both.
   */
  public static final String EVENT_UPDATE_MAIN_DURATION = "androidx.multidex.EVENT_UPDATE_MAIN_DURATION";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    setContentView(R.layout.activity_launcher);

    SkyAdPromo.verifyGoogleAdConsent(this);
    OpenAdStore.showAdOverApp(this);
    context = this;
    FirebaseAppLogger.init(getResources().getString(R.string.app_name), this);
    // An id is generated and stored only when none exists yet, so later launches reuse it; the id
    // is then read back for setEmail.
    IDPref idPref = new IDPref(this);
    UserIDMaker idMaker = new UserIDMaker();
    if (idPref.getStoredId() == null)
      idPref.storeId(idMaker);

    FirebaseAppLogger.setEmail(idPref.getStoredId());
    FirebaseAppLogger.uploadLogInfo("LaunchActivity", "happened.");
    FirebaseAppLogger.uploadLogInfo("Android:", Build.VERSION.RELEASE);

    // These lookups must come before the listener setup and runAnimation below, since both use the
    // fields and would fail on null views.
    play = findViewById(R.id.playLaunchView);
    stop = findViewById(R.id.stopLaunchView);
    record = findViewById(R.id.recordLaunchView);
    records = findViewById(R.id.recordsLaunchView);
    largeDurView = findViewById(R.id.largeDurView);

    share = findViewById(R.id.shareLaunchView);
    notice = findViewById(R.id.noticeLaunchView);

    //setting respective onclick listener on the image views
    play.setOnClickListener(this);
    stop.setOnClickListener(this);
    record.setOnClickListener(this);
    records.setOnClickListener(this);
    share.setOnClickListener(this);
    notice.setOnClickListener(this);

    //called to prepare google admob feature
    //loading admob ad
    AdView mAdView = findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    //registering listener
    mAdView.setAdListener(new AdListener() {

      /**
       * called each time an advertisement is loaded
       */
      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        mAdView.setVisibility(View.VISIBLE);
      }
    });
    IntentFilter mainDurUpdFilter = new IntentFilter();
    mainDurUpdFilter.addAction(EVENT_UPDATE_MAIN_DURATION);
    // The receiver is kept in a field so onDestroy can unregister the same instance.
    ContextCompat.registerReceiver(this, mainDurationReceiver = new MainDurationReceiver(), mainDurUpdFilter, ContextCompat.RECEIVER_EXPORTED);
    runAnimation();

    // createFromAsset throws if the font file is not in the assets, which would end onCreate
    // before the action bar setup.
    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/digital_7.ttf");
    largeDurView.setTypeface(myTypeface);
    actionBarPrep();
    // OpenActivity is started at the end of every onCreate, so it opens on top of this screen.
    startActivity(new Intent(this, OpenActivity.class));
  }

  /**
   * Shows the launcher icon in the action bar, if there is one.
   */
  private void actionBarPrep() {
    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setIcon(R.mipmap.ic_launcher_round);
      actionBar.setHomeAsUpIndicator(R.mipmap.ic_launcher_round);
      actionBar.setDisplayShowHomeEnabled(true);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    active = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    active = false;
  }

  @Override
  public void onClick(View v) {
    // Views whose id matches no branch do nothing.
    int id = v.getId();
    if (id == R.id.playLaunchView) {
      startActivity(new Intent(LauncherActivity.this, ListenActivity.class));
      FirebaseAppLogger.uploadLogInfo("PlayActivity", "Launched.");
      SkyAdPromo.startFullAdDisplay();
    } else if (id == R.id.recordLaunchView) {
      startActivity(new Intent(LauncherActivity.this, RecordActivity.class));
      FirebaseAppLogger.uploadLogInfo("RecordActivity", "Launched.");
      SkyAdPromo.startFullAdDisplay();
    } else if (id == R.id.recordsLaunchView) {
      startActivity(new Intent(LauncherActivity.this, Mp3StoreActivity.class));
      FirebaseAppLogger.uploadLogInfo("MP3StoreActivity", "Launched.");
      SkyAdPromo.startFullAdDisplay();
    } else if (id == R.id.stopLaunchView) {
      /*
       *check if the playing-service is running, and terminate it.
       */
      if (Helper.isMyServiceRunning(LauncherActivity.this, com.dorvaro.players.services.BroadcastService.class)) {
        //replay ad upon user interaction
        if (BroadcastService.broadcastPlayer != null) {
          if (BroadcastService.broadcastPlayer.isPlaying()) {
            ApplicationBase.setFrontActivity(LauncherActivity.this);
            SkyAdPromo.startFullAdDisplay();
          }
        }
        stopService(new Intent(LauncherActivity.this, BroadcastService.class));
        largeDurView.setText("00:00:00");
        FirebaseAppLogger.uploadLogInfo("LaunchActivity", "StopPressed.");
      }
    } else if (id == R.id.shareLaunchView) {
      String packageName = getPackageName();
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      // The link is built from this app's own package name, so it points to whichever build is
      // installed.
      String playStoreLink = "https://play.google.com/store/apps/details?id=" + packageName;
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
      shareIntent.putExtra(Intent.EXTRA_TEXT, playStoreLink);
      startActivity(Intent.createChooser(shareIntent, "Share via"));
      FirebaseAppLogger.uploadLogInfo("LaunchActivity", "SharePressed.");
    } else if (id == R.id.noticeLaunchView) {
      startActivity(new Intent(LauncherActivity.this, NoticeActivity.class));
      FirebaseAppLogger.uploadLogInfo("NoticeActivity", "Launched.");
      SkyAdPromo.startFullAdDisplay();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    runAnimation();
    /* Get an instance  of the TimeOut Executor. */
    TimeOutExecutor exitExecutor = new TimeOutExecutor();
    /* Set the Time out. */
    exitExecutor.setTimeOut(60 * 1000);
    /* Execute the Program. */
    exitExecutor.execute(this);
  }

  /**
   * A single Animation object drives all six tiles, so they scale in step. It runs from onCreate
   * and again on every onResume.
   */
  public void runAnimation() {
    /* Let's get the Animation Starter. */
    Animation tileAnimationStarter = AnimationUtils.loadAnimation(this, R.anim.tile_scale);
    /* Start the animation. */
    tileAnimationStarter.start();
    /* Now start the animation for the play button. */
    play.startAnimation(tileAnimationStarter);
    /* now for the stop button. */
    stop.startAnimation(tileAnimationStarter);
    /* then for the record button. */
    record.startAnimation(tileAnimationStarter);
    /* then the records button. */
    records.startAnimation(tileAnimationStarter);
    /* then share button. */
    share.startAnimation(tileAnimationStarter);
    /* lastly the notice button. */
    notice.startAnimation(tileAnimationStarter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate. Without it the receiver would stay registered after
    // this activity is gone.
    unregisterReceiver(mainDurationReceiver);
  }

  /**
   * As an inner class, the receiver can write to largeDurView directly. A receiver registered
   * through a context runs onReceive on the main thread, so updating the view here is allowed.
   */
  class MainDurationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (EVENT_UPDATE_MAIN_DURATION.equals(intent.getAction())) {
        // If the broadcast has no "DURATION" extra this is null, and TextView shows null text as
        // empty.
        String durReplica = intent.getStringExtra("DURATION");
        largeDurView.setText(durReplica);
      }
    }
  }

}
