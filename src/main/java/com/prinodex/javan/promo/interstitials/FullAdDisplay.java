package com.prinodex.javan.promo.interstitials;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.prinodex.javan.promo.clocks.digitimer.EventBreakTimer;
import com.prinodex.javan.promo.gui.FullAdModalDialog;
import com.prinodex.javan.promo.utils.AdWireUtils;

import java.util.concurrent.TimeUnit;

/**
 * This class is a wrapper to process, manage and encapsulate the InterstitialAd object.
 */
public class FullAdDisplay implements OnUserEarnedRewardListener {
    /**
     * Wraps one InterstitialAd. isBusy is true from makeRequest until a load callback arrives.
     * isAdLoaded is true from a successful load until the ad is dismissed or fails to show.
     */
    private Context requestiveContext;
    private UserAdDisplayCallback userAdDisplayCallback;
    private String adUsageID = "ca-app-pub-3940256099942544/1033173712";
    private String primaryTag;
    private boolean isAdLoaded = false;
    private boolean isBusy = false;
    boolean isFrequencyCapEnabled;
    private boolean isModalEnabled;
    private boolean isManaged = false;
    private EventBreakTimer breakTimer;
    private InterstitialAd mInterstitialAd;
    private int priority = 0;

    /**
     * Sets the context in which ad requests are made.
     *
     * @param context The context that session takes place within.
     */
    public void setRequestContext(Context context) {
        // The break timer exists only after this call. setFrequencyUnit, setFrequencyCap and
        // showAd use it, and makeRequest needs the context, so call this first.
        this.requestiveContext = context;
        breakTimer = new EventBreakTimer(requestiveContext);
    }

    public Integer getPriority() {
        return priority;
    }

    private final FullScreenContentCallback screenContentCallback = new FullScreenContentCallback() {

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (userAdDisplayCallback != null) {
                userAdDisplayCallback.onAdClicked();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // An interstitial is shown once, so the reference and the loaded flag are cleared. A
            // new makeRequest is needed before the next show.
            mInterstitialAd = null;
            if (userAdDisplayCallback != null) {
                userAdDisplayCallback.onAdDismissedFullScreenContent();
            }
            setAdLoaded(false);
            setBusyAlert(false);
            // In managed mode the intent held by AdWireUtils.fullAdIntentExecutor starts after a
            // dismissal, a failed show, or a show call with no ad.
            if (isManaged()) {
                AdWireUtils.fullAdIntentExecutor.sendNow();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError e) {
            super.onAdFailedToShowFullScreenContent(e);
            mInterstitialAd = null;
            if (userAdDisplayCallback != null) {
                userAdDisplayCallback.onAdFailedToShowFullScreenContent(e);
            }
            setAdLoaded(false);
            setBusyAlert(false);
            if (isManaged()) {
                AdWireUtils.fullAdIntentExecutor.sendNow();
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (userAdDisplayCallback != null) {
                userAdDisplayCallback.onAdImpression();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            if (userAdDisplayCallback != null) {
                userAdDisplayCallback.onAdShowedFullScreenContent();
            }
        }
    };

    private final InterstitialAdLoadCallback loaderCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // A failed load leaves the wrapper idle and unloaded, so a new request can be made at
            // once.
            mInterstitialAd = null;
            if (userAdDisplayCallback != null) {
                userAdDisplayCallback.onAdFailedToLoad();
            }
            setAdLoaded(false);
            setBusyAlert(false);
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            mInterstitialAd = interstitialAd;
            // The content callback is attached to every newly loaded ad, so its dismissal or show
            // failure resets this wrapper's flags.
            mInterstitialAd.setFullScreenContentCallback(screenContentCallback);
            if (userAdDisplayCallback != null) {
                userAdDisplayCallback.onAdLoaded();
            }
            setAdLoaded(true);
            setBusyAlert(false);
        }
    };

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Reward events are dropped when no user callback is set.
        if (userAdDisplayCallback == null) {
            return;
        }
        userAdDisplayCallback.onUserEarnedReward(rewardItem);
    }

    /**
     * Pulls the main ad interstitialAd.
     *
     * @param activity The activity on which ad will be appeared on top of.
     */
    public void showAd(AppCompatActivity activity) {
        // With no ad nothing is shown. In managed mode the waiting intent still starts, so
        // navigation goes on without the ad.
        if (mInterstitialAd == null) {
            if (isManaged()) {
                AdWireUtils.fullAdIntentExecutor.sendNow();
            }
        } else {
            if (isModalEnabled()) {
                FullAdModalDialog dialog = new FullAdModalDialog();
                // The ad appears only once the modal dialog closes, and the break timer starts at
                // that point.
                dialog.setOnDismissListener(dialog1 -> {
                    // A callback may clear the ad before the dialog closes.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(activity);
                        breakTimer.execute();
                    }
                });
                // Only one modal dialog at a time. While another is active, this call shows
                // nothing.
                if (!FullAdModalDialog.isActive()) {
                    if (isFrequencyCapEnabled() && breakTimer.isReleased()) {
                        dialog.show(activity.getSupportFragmentManager(), "FullAdModalDialog");
                    } else if (!isFrequencyCapEnabled()) {
                        dialog.show(activity.getSupportFragmentManager(), "FullAdModalDialog");
                    } else if (isManaged()) {
                        AdWireUtils.fullAdIntentExecutor.sendNow();
                    }
                }
            } else {
                // With the cap enabled the ad shows only once the break is released, and starts
                // a new break; while it runs, a managed ad releases the waiting intent instead.
                if (isFrequencyCapEnabled() && breakTimer.isReleased()) {
                    mInterstitialAd.show(activity);
                    breakTimer.execute();
                } else if (!isFrequencyCapEnabled()) {
                    mInterstitialAd.show(activity);
                } else if (isManaged()) {
                    AdWireUtils.fullAdIntentExecutor.sendNow();
                }
            }
        }
    }

    public void showAd(final Activity activity) {
        // A missing break timer, meaning setRequestContext was never called, is handled the same
        // as having no ad.
        if (mInterstitialAd == null || breakTimer == null) {
            if (isManaged()) {
                AdWireUtils.fullAdIntentExecutor.sendNow();
            }
        } else {
            if (isModalEnabled()) {
                FullAdModalDialog dialog = new FullAdModalDialog();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Checked again because a callback may clear the ad before the dialog
                        // closes.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(activity);
                            breakTimer.execute();
                        }
                    }
                });
                if (!FullAdModalDialog.isActive()) {
                    // Modal mode needs an AppCompatActivity here. Any other Activity causes a
                    // ClassCastException.
                    AppCompatActivity compatActivity = (AppCompatActivity) activity;
                    if (isFrequencyCapEnabled() && breakTimer.isReleased()) {
                        dialog.show(compatActivity.getSupportFragmentManager(), "FullAdModalDialog");
                    } else if (!isFrequencyCapEnabled()) {
                        dialog.show(compatActivity.getSupportFragmentManager(), "FullAdModalDialog");
                    } else if (isManaged()) {
                        AdWireUtils.fullAdIntentExecutor.sendNow();
                    }
                }
            } else {
                if (isFrequencyCapEnabled() && breakTimer.isReleased()) {
                    mInterstitialAd.show(activity);
                    breakTimer.execute();
                } else if (!isFrequencyCapEnabled()) {
                    mInterstitialAd.show(activity);
                } else if (isManaged()) {
                    AdWireUtils.fullAdIntentExecutor.sendNow();
                }
            }
        }
    }


    public void setFrequencyUnit(TimeUnit timeUnit) {
        breakTimer.setBreakUnit(timeUnit);
    }

    /**
     * Sets the frequency cap for ad display policy.
     *
     * @param capAmount A positive integer specifies threshold break-time span between
     *                  any 2 conducted set of ad displays.
     */
    public void setFrequencyCap(int capAmount) {
        // The period is counted in the unit given to setFrequencyUnit. Both calls require
        // setRequestContext first.
        breakTimer.setBreakPeriod(capAmount);
    }

    /**
     * Generate ad request.
     */
    public void makeRequest() {
        try {
            // Busy stays true until loaderCallback reports success or failure. An exception from
            // load is rethrown without its cause.
            InterstitialAd.load(requestiveContext, adUsageID, new AdRequest.Builder().build(), loaderCallback);
            setBusyAlert(true);
            setAdLoaded(false);
        } catch (Exception ee) {
            throw new RuntimeException("Oh! MAKE REQUEST EXCEPTION!!!!!!!!!");
        }
    }

    private void setAdLoaded(boolean adLoaded) {
        isAdLoaded = adLoaded;
    }

    private void setBusyAlert(boolean busyAlert) {
        isBusy = busyAlert;
    }

    /**
     * @param frequencyCapEnabled Basically enables / disables frequency cap.
     */
    public void enableFrequencyCap(boolean frequencyCapEnabled) {
        isFrequencyCapEnabled = frequencyCapEnabled;
    }


    /**
     * @return The interstitial ad originator object.
     */
    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    /**
     * Gets the primary tag that identifies an instance of FullAdDisplay.
     *
     * @return The instance previously set to identify this object.
     */
    public String getPrimaryTag() {
        return primaryTag;
    }

    public UserAdDisplayCallback getUserAdDisplayCallback() {
        return userAdDisplayCallback;
    }

    /**
     * @return Returns true if an ad request is already in process.
     */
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
     * @return Whether or not, inner ad object is loaded and ready for display.
     */
    public boolean isPrepared() {
        // True from a successful load until dismissal or a failed show.
        return isAdLoaded;
    }

    /**
     * @param adUsageID The interstitial ad id that is wanted to be loaded from the server.
     */
    public void setAdUsageID(String adUsageID) {
        this.adUsageID = adUsageID;
    }

    public void setManaged(boolean managed) {
        isManaged = managed;
    }


    /**
     * Sets or remove the modal property.
     *
     * @param modalEnabled Determine whether the current FullAdDisplay must be enabled as a modal.
     */
    public void setModalEnable(boolean modalEnabled) {
        isModalEnabled = modalEnabled;
    }

    /**
     * Sets the primary key for this inner object.
     *
     * @param primaryTag The id in String format to set for identification purpose.
     */
    public void setPrimaryTag(String primaryTag) {
        this.primaryTag = primaryTag;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUserAdDisplayCallback(UserAdDisplayCallback userAdDisplayCallback) {
        this.userAdDisplayCallback = userAdDisplayCallback;
    }
}
