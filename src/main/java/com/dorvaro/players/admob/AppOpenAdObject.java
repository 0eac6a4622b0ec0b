/*
 * Loads and shows a single app open ad, reporting progress to one optional listener. fetchAd
 * requests a portrait ad unless a fresh one is already held, and its load callback stores the ad
 * with its load time and tells the listener it is prepared. showAdIfAvailable either shows that ad
 * on the given activity or, when none is usable or one was already shown, reports completion at
 * once and starts a new fetch. These calls and the ad callbacks, which run later, share the shown,
 * cancelled and activity-class fields.
 */
package com.dorvaro.players.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenAdObject {

    private static final String LOG_TAG = "AppOpenManager";

    Context context;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime = 0;
    String adUnitId;
    boolean isAdShowed = false;
    AppOpenAdListener appOpenAdListener;
    /**
     * The ad callbacks read this field when they fire, so the latest showAdIfAvailable call
     * decides which class they report.
     */
    Class currentActivityClass;
    boolean isAdOpenCanceled = false;

    public AppOpenAdObject(Context context) {
        this.context = context;
    }

    public interface AppOpenAdListener {
        void onAdPrepared();

        void onAdFailToLoad();

        void onShowedAdComplete(Context hotContext, Class currentActivityClass);
    }

    /**
     * hotContext must be an Activity when an ad is shown, because it is cast for show. The
     * listener's completion calls are skipped when hotContext or the class is null.
     */
    public void showAdIfAvailable(final Context hotContext, Class currentActivityClass) {
        this.currentActivityClass = currentActivityClass;

        // Only the show callback sets isAdShowed, and nothing in this class clears it. After one
        // ad has been shown, every later call takes this completion-and-fetch branch.
        if (isAdShowed || !isAdAvailable()) {

            if (appOpenAdListener != null && hotContext != null && this.currentActivityClass != null) {
                appOpenAdListener.onShowedAdComplete(hotContext, this.currentActivityClass);
            }
            fetchAd();
            return;
        }
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        if (appOpenAdListener != null && hotContext != null && AppOpenAdObject.this.currentActivityClass != null) {
                            appOpenAdListener.onShowedAdComplete(hotContext, AppOpenAdObject.this.currentActivityClass);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(LOG_TAG, adError.getMessage());
                        if (appOpenAdListener != null && hotContext != null && AppOpenAdObject.this.currentActivityClass != null) {
                            appOpenAdListener.onShowedAdComplete(hotContext, AppOpenAdObject.this.currentActivityClass);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isAdShowed = true;
                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // After cancel() the callback is still attached but show is skipped, so neither completion
        // path fires from this call.
        if (!isAdOpenCanceled) {
            appOpenAd.show((Activity) hotContext);
        }

    }


    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
                if (appOpenAdListener != null) {
                    appOpenAdListener.onAdPrepared();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(LOG_TAG, loadAdError.getMessage());
                if (appOpenAdListener != null) {
                    appOpenAdListener.onAdFailToLoad();
                }
            }
        };
        AdRequest request = getAdRequest();
        // Clears any earlier cancel so the ad loaded next can be shown.
        isAdOpenCanceled = false;
        AppOpenAd.load(
                context, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * For example, numHours 4 gives a limit of 3600000 * 4 = 14400000 ms, and a loadTime older
     * than that counts as expired.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Before the first load appOpenAd is null, so the zero initial loadTime never decides the
     * result.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void cancel() {
        isAdOpenCanceled = true;
    }


    public boolean isAdShowed() {
        return isAdShowed;
    }

    public void setAdUnitID(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setOpenAdListener(AppOpenAdListener appOpenAdListener) {
        this.appOpenAdListener = appOpenAdListener;
    }
}
