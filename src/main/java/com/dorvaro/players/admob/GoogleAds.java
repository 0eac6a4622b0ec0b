/*
 * Loads and shows one interstitial ad at a time for a given activity, forwarding every load and
 * display event to a single listener. makeAdRequest builds the request that loadAd sends with the
 * configured ad unit. A successful load stores the ad and attaches the display callbacks before
 * notifying the listener. show displays the stored ad if one is held, and the ad is dropped as
 * soon as it is shown, so each load allows a single show.
 */
package com.dorvaro.players.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GoogleAds {
    Activity activity;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    /**
     * The load and display callbacks call this without a null check, so it must be set before
     * loadAd.
     */
    private AdListener adListener;
    private String adUnit = "";

    public GoogleAds(Activity activity) {
        this.activity = activity;
    }

    public void makeAdRequest() {
        adRequest = new AdRequest.Builder().build();
    }

    /**
     * Sends the request held in adRequest, which stays null until makeAdRequest is called.
     */
    public void loadAd() {
        InterstitialAd.load(activity, adUnit, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                addFullScreenContentCallbacks();
                // The listener hears about the load once the ad is set, so it may call isAdReady
                // or show from onAdLoaded.
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                adListener.onAdFailedToLoad();
            }
        });
    }

    private void addFullScreenContentCallbacks() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                adListener.onAdDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adListener.onAdFailedToShow(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Clearing the ad here makes isAdReady false and show a no-op until the next
                // successful load.
                mInterstitialAd = null;
                adListener.onAdShowed();
            }
        });
    }

    public void show() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
    }

    public boolean isAdReady() {
        return mInterstitialAd != null;
    }

    public interface AdListener {
        void onAdLoaded();

        void onAdFailedToLoad();

        void onAdDismissed();

        void onAdFailedToShow(AdError adError);

        void onAdShowed();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnit = adUnitId;
    }
}
