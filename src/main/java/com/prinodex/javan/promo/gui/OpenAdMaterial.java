/*
 * Loads and shows one Google Mobile Ads app-open ad at a time. requestAdMaterial starts an
 * asynchronous load with the id set through setAdUsageId. loadCallback stores the ad, marks it
 * prepared and attaches fullScreenContentCallback, and showAdIfAvailable then shows it to the
 * given activity. Dismissal and every failure go through disposeAd, which clears the ad and both
 * flags so a new request can start. Events reach the optional OpenAdCallback, and show failures
 * are reported through onAdFailedToLoad just like load failures.
 */
package com.prinodex.javan.promo.gui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class OpenAdMaterial {
    private static final int DEFAULT_MINUTE_VALUE = 5;
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ORIENTATION_PORTRAIT = 1;
    private static final String LOG_TAG = "OpenAdMaterial";
    private static final long oneMinute = 60000L;
    private String adUsageID;
    /**
     * Wall-clock milliseconds of the last successful load, or 0 when no ad is held.
     */
    private long milliTimeStamp;
    /**
     * True from the load call until a load callback or disposeAd runs; while set,
     * requestAdMaterial does nothing.
     */
    private boolean isBusy;
    private boolean isPrepared;
    private Context baseContext;
    private AppOpenAd baseAdMaterial;
    private OpenAdCallback openAdCallback;
    private int selectedOrientation;
    private FullScreenContentCallback fullScreenContentCallback;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public OpenAdMaterial(Context context) {
        baseAdMaterial = null;
        selectedOrientation = ORIENTATION_PORTRAIT;
        isPrepared = false;
        isBusy = false;
        baseContext = context;
        milliTimeStamp = 0;
    }

    public void showAdIfAvailable(AppCompatActivity activity) {
        // With no prepared ad, both overloads do nothing and the caller gets no signal, so a
        // request must come first.
        if (baseAdMaterial != null) {
            if (isPrepared()) {
                baseAdMaterial.show(activity);
                Log.d("OpenAdMaterial>Expert:", "Show Request Logged");
            }
        }
    }

    /**
     * Same as the AppCompatActivity overload, which is chosen whenever the argument's static type
     * is AppCompatActivity.
     */
    public void showAdIfAvailable(Activity activity) {
        if (baseAdMaterial != null) {
            if (isPrepared()) {
                baseAdMaterial.show(activity);
                Log.d("OpenAdMaterial>Expert:", "Show Request Logged");
            }
        }
    }

    public void requestAdMaterial(Context context) {
        if (!isBusy()) {
            // A loaded ad that has not been shown blocks new requests until disposeAd runs.
            if (!isPrepared()) {
                baseContext = context;
                // Both callbacks are rebuilt before loading, so onAdLoaded can attach the
                // fullScreenContentCallback made in the same call.
                createAdMaterialCallbacks();
                AdRequest request = getAdRequest();
                AppOpenAd.load(baseContext, adUsageID, request, loadCallback);
                // Marked busy after load returns; the result arrives later through loadCallback,
                // which clears the flag.
                setBusy(true);
                setPrepared(false);
                Log.d("OpenAdMaterial>Expert:", "Request has been executed...");
            }
        }
    }

    private void createAdMaterialCallbacks() {
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                baseAdMaterial = ad;
                baseAdMaterial.setFullScreenContentCallback(fullScreenContentCallback);
                setBusy(false);
                setPrepared(true);
                createRequestHold();
                if (openAdCallback != null) {
                    openAdCallback.onAdPrepared();
                }
                Log.d("OpenAdMaterial>Expert:", "Ad was loaded successfully.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the busy flag here lets the next requestAdMaterial call retry.
                disposeAd();
                if (openAdCallback != null) {
                    openAdCallback.onAdFailedToLoad();
                }
                Log.d(LOG_TAG, loadAdError.getMessage());
            }
        };
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The shown ad is dropped after dismissal, so showing another needs a new request.
                disposeAd();
                if (openAdCallback != null) {
                    openAdCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                disposeAd();
                if (openAdCallback != null) {
                    openAdCallback.onAdFailedToLoad();
                }
                Log.d(LOG_TAG, adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {

            }
        };
    }

    private void createRequestHold() {
        milliTimeStamp = new Date().getTime();
        Log.d("OpenAdMaterial>Expert:", "Request Hold Stamped..");
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void disposeAd() {
        baseAdMaterial = null;
        setPrepared(false);
        setBusy(false);
        cancelSessionHold();
    }

    private void cancelSessionHold() {
        milliTimeStamp = 0;
    }

    private void setBusy(boolean isBusy) {
        this.isBusy = isBusy;
    }

    private void setPrepared(boolean isPrepared) {
        this.isPrepared = isPrepared;
    }

    public void addOpenAdCallbacks(OpenAdCallback openAdCallback) {
        this.openAdCallback = openAdCallback;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isPrepared() {
        // Both must hold: disposeAd nulls the ad, and onAdLoaded sets the flag only after storing
        // it.
        return baseAdMaterial != null && isPrepared;
    }

    public void setAdUsageId(String adUsageID) {
        this.adUsageID = adUsageID;
    }

    public void setOrientation(int orientation) {
        this.selectedOrientation = orientation;
    }

    public interface OpenAdCallback {
        void onAdPrepared();

        void onAdFailedToLoad();

        void onAdDismissed();

        /**
         * This class never calls onShowedAdComplete; only the other three methods are fired here.
         */
        void onShowedAdComplete(Context context, Class<?> activityClass);
    }
}
