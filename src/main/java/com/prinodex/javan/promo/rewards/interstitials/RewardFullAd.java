/*
 * Wraps one Google Mobile Ads rewarded interstitial, from loading to display. makeRequest starts
 * an asynchronous load, and loaderCallback stores the ad, attaches screenContentCallback and
 * updates the loaded and busy flags. showAd presents the ad either directly or after a
 * FullAdModalDialog is dismissed. When the frequency cap is on, showing is gated by an
 * EventBreakTimer. Load, display and reward events are forwarded to an optional
 * UserAdDisplayCallback. When the ad is managed, dismissal, failure to show, a missing ad and an
 * unexpired break all call AdWireUtils.fullAdIntentExecutor.sendNow(). setRequestContext must run
 * before showAd, makeRequest and the frequency setters, because it supplies the context and
 * creates the timer.
 */
package com.prinodex.javan.promo.rewards.interstitials;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.prinodex.javan.promo.clocks.digitimer.EventBreakTimer;
import com.prinodex.javan.promo.gui.FullAdModalDialog;
import com.prinodex.javan.promo.utils.AdWireUtils;

import java.util.concurrent.TimeUnit;

/**
 * Implements OnUserEarnedRewardListener so that it can pass itself to show() and receive the
 * reward event, which it then forwards.
 */
public class RewardFullAd implements OnUserEarnedRewardListener {

    /*Breaks properties*/
    boolean isFrequencyCapEnabled;

    /*Ordinary fields*/
    private EventBreakTimer breakTimer;
    /**
     * Context passed to RewardedInterstitialAd.load; it stays null until setRequestContext is
     * called.
     */
    private Context requestiveContext;
    /**
     * Non-null only between a successful load and the dismissal or show-failure callback, and
     * showAd uses this to tell whether an ad is ready.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Ad unit ID used by the next makeRequest; setAdUsageID replaces this default.
     */
    private String
            adUsageID = "ca-app-pub-3940256099942544/5354046379",
            primaryTag;

    /**
     * isAdLoaded backs isPrepared, and isBusy is true from makeRequest until the load callback
     * fires.
     */
    private boolean
            isAdLoaded = false,
            isBusy = false,
            isManaged = false,
            isModalEnabled = false;

    /**
     * Attached to each loaded ad in onAdLoaded, so these events fire only for ads loaded through
     * this instance.
     */
    private final FullScreenContentCallback screenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (userAdDisplayCallback != null) userAdDisplayCallback.onAdClicked();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // Dropping the reference sends later showAd calls down the no-ad path until the next
            // successful makeRequest.
            rewardedInterstitialAd = null;
            if (userAdDisplayCallback != null) userAdDisplayCallback.onAdDismissedFullScreenContent();
            setAdLoaded(false);
            setBusyAlert(false);
            // Releases the shared executor so that whatever was waiting on this ad can continue.
            if (isManaged()) AdWireUtils.fullAdIntentExecutor.sendNow();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            rewardedInterstitialAd = null;
            if (userAdDisplayCallback != null) userAdDisplayCallback.onAdFailedToShowFullScreenContent(adError);
            setAdLoaded(false);
            setBusyAlert(false);
            if(isManaged()) AdWireUtils.fullAdIntentExecutor.sendNow();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (userAdDisplayCallback != null) userAdDisplayCallback.onAdImpression();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            if (userAdDisplayCallback != null) userAdDisplayCallback.onAdShowedFullScreenContent();
        }
    };

    private UserAdDisplayCallback userAdDisplayCallback;

    /**
     * Receives the result of makeRequest, and both outcomes clear isBusy.
     */
    private RewardedInterstitialAdLoadCallback loaderCallback = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            rewardedInterstitialAd = null;
            if(userAdDisplayCallback != null) userAdDisplayCallback.onAdFailedToLoad();
            setAdLoaded(false);
            setBusyAlert(false);
        }

        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            super.onAdLoaded(rewardedInterstitialAd);
            // The qualified name is needed because the parameter shadows the field.
            RewardFullAd.this.rewardedInterstitialAd = rewardedInterstitialAd;
            // The callback is attached before any show, so dismissal and failure reset the state
            // above.
            RewardFullAd.this.rewardedInterstitialAd.setFullScreenContentCallback(screenContentCallback);
            if (userAdDisplayCallback != null) userAdDisplayCallback.onAdLoaded();
            setAdLoaded(true);
            setBusyAlert(false);
        }
    };

    /**
     * Defaults to 0; getPriority returns it boxed.
     */
    private int priority = 0;

    public void setRequestContext(Context requestiveContext) {
        this.requestiveContext = requestiveContext;
        // Replaces the timer object, so setFrequencyUnit and setFrequencyCap must be applied after
        // this call to affect it.
        breakTimer = new EventBreakTimer(requestiveContext);
    }

    public Integer getPriority() {
        return priority;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Rewards are dropped silently when no callback is registered.
        if(userAdDisplayCallback == null) return;
        userAdDisplayCallback.onUserEarnedReward(rewardItem);
    }

    /**
     * Picks one of three outcomes: show the ad, show the modal first, or skip and release the
     * executor if managed.
     */
    public void showAd(final AppCompatActivity compatActivity) {
        // A null breakTimer means setRequestContext was never called.
        if (rewardedInterstitialAd == null || breakTimer == null) {
            if(isManaged()) AdWireUtils.fullAdIntentExecutor.sendNow();
            return;
        }

        // Modal path: the ad is shown only when the dialog is dismissed.
        if(isModalEnabled()) {
            final FullAdModalDialog dialog = new FullAdModalDialog();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The field is checked again at dismissal because the load-failure and show
                    // callbacks can clear it while the dialog is open.
                    if (rewardedInterstitialAd != null) {
                        rewardedInterstitialAd.show(compatActivity, RewardFullAd.this);
                        // Unlike the direct path, the timer starts after a modal show even when
                        // the frequency cap is off.
                        breakTimer.execute();
                    }
                }
            });
            // Only one modal is shown at a time. If one is already active this request is skipped
            // and the executor is not released. While the frequency cap's break runs, nothing is
            // shown and a managed ad releases the executor.
            if (!FullAdModalDialog.isActive()) {
                // Example: with the cap on, isReleased() false and isManaged true, neither dialog
                // is shown and the last branch calls sendNow().
                if (isFrequencyCapEnabled() && breakTimer.isReleased()) {
                    dialog.show(compatActivity.getSupportFragmentManager(), "FullAdModalDialog");
                } else if (!isFrequencyCapEnabled()) {
                    dialog.show(compatActivity.getSupportFragmentManager(), "FullAdModalDialog");
                } else if (isManaged()) AdWireUtils.fullAdIntentExecutor.sendNow();
            }
        } else {
            // Direct path: with the cap on, the ad is shown only once the break has been released,
            // and the break then restarts.
            if(isFrequencyCapEnabled() && breakTimer.isReleased()) {
                rewardedInterstitialAd.show(compatActivity, this);
                breakTimer.execute();
            } else if (!isFrequencyCapEnabled()) {
                // With the cap off, the ad is shown without starting the timer.
                rewardedInterstitialAd.show(compatActivity, this);
            } else if (isManaged()) AdWireUtils.fullAdIntentExecutor.sendNow();
        }
    }

    /**
     * Follows the same decision tree as the AppCompatActivity overload, but shows the ad with the
     * given Activity.
     */
    public void showAd(@NonNull final Activity activity) {
        // The cast is needed to reach getSupportFragmentManager, so the activity must be an
        // AppCompatActivity.
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        if (rewardedInterstitialAd == null) {
            if(isManaged()) AdWireUtils.fullAdIntentExecutor.sendNow();
            return;
        }

        if(isModalEnabled()) {
            final FullAdModalDialog dialog = new FullAdModalDialog();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (rewardedInterstitialAd != null) {
                        rewardedInterstitialAd.show(activity, RewardFullAd.this);
                        breakTimer.execute();
                    }
                }
            });
            if (!FullAdModalDialog.isActive()) {
                if (isFrequencyCapEnabled() && breakTimer.isReleased()) {
                    dialog.show(compatActivity.getSupportFragmentManager(), "FullAdModalDialog");
                } else if (!isFrequencyCapEnabled()) {
                    dialog.show(compatActivity.getSupportFragmentManager(), "FullAdModalDialog");
                } else if (isManaged()) AdWireUtils.fullAdIntentExecutor.sendNow();
            }
        } else {
            if(isFrequencyCapEnabled() && breakTimer.isReleased()) {
                rewardedInterstitialAd.show(activity, this);
                breakTimer.execute();
            } else if (!isFrequencyCapEnabled()) {
                rewardedInterstitialAd.show(activity, this);
            } else if (isManaged()) AdWireUtils.fullAdIntentExecutor.sendNow();
        }
    }

    /**
     * Forwards to the timer, which exists only after setRequestContext.
     */
    public void setFrequencyUnit(TimeUnit breakTimeUnit ) {
        breakTimer.setBreakUnit(breakTimeUnit);
    }

    public void setFrequencyCap(int breakPeriod) {
        breakTimer.setBreakPeriod(breakPeriod);
    }

    /**
     * The load completes asynchronously in loaderCallback, and the flags below mark the request as
     * in flight until then.
     */
    public void makeRequest() {
        try {
            RewardedInterstitialAd.load(requestiveContext,
                    adUsageID, new AdRequest.Builder().build(), loaderCallback);
            // Marking busy makes AdWireUtils.queryFullAd request again rather than show while this
            // load is pending.
            setBusyAlert(true);
            setAdLoaded(false);
        } catch (Exception e) {
            // Any exception from starting the load is rethrown as an unchecked exception with a
            // fixed message.
            throw new RuntimeException("Oh! MAKE REQUEST EXCEPTION!!!!!!!!!");
        }
    }

    /*Setters*/

    private void setAdLoaded(boolean adLoaded) {
        isAdLoaded = adLoaded;
    }

    private void setBusyAlert(boolean busyAlert) {
        isBusy = busyAlert;
    }

    /**
     * The flag is read at show time, so toggling it affects the next showAd call.
     */
    public void enableFrequencyCap(boolean active) {
        isFrequencyCapEnabled = active;
    }

    public void enableModal(boolean enabled) {
        isModalEnabled = enabled;
    }

    /*Getters*/

    public String getPrimaryTag() {
        return primaryTag;
    }

    /**
     * Returns null when no ad is loaded.
     */
    public RewardedInterstitialAd getRewardInterstitialAd() {
        return rewardedInterstitialAd;
    }

    public UserAdDisplayCallback getUserAdDisplayCallback() {
        return userAdDisplayCallback;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isFrequencyCapEnabled() {
        return isFrequencyCapEnabled;
    }

    public boolean isManaged() {
        return isManaged;
    }

    public boolean isModalEnabled() {
        return isModalEnabled;
    }

    /**
     * True only after a successful load and before that ad is dismissed or fails to show.
     */
    public boolean isPrepared() {
        return isAdLoaded;
    }

    /**
     * Takes effect on the next makeRequest, not on an ad that is already loaded.
     */
    public void setAdUsageID(String adUsageID) {
        this.adUsageID = adUsageID;
    }

    /**
     * When true, this ad signals the shared executor whenever a show attempt ends or is skipped.
     */
    public void setManaged(boolean managed) {
        isManaged = managed;
    }

    public void setPrimaryTag(String primaryTag) {
        this.primaryTag = primaryTag;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Pass null to stop forwarding, since every forward checks for null first.
     */
    public void setUserAdDisplayCallback(UserAdDisplayCallback callback) {
        userAdDisplayCallback = callback;
    }

}
