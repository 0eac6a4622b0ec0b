package com.prinodex.javan.promo.interstitials;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Load, fail, click and dismiss events must be handled; impression, show, show-failure and reward
 * events default to doing nothing.
 */
public abstract class UserAdDisplayCallback {
    public abstract void onAdLoaded();
    public abstract void onAdFailedToLoad();
    public void onAdImpression() {
    }
    public abstract void onAdClicked();
    public abstract void onAdDismissedFullScreenContent();
    public void onAdFailedToShowFullScreenContent(AdError adError){
    }
    public void onAdShowedFullScreenContent(){

    }
    public void onUserEarnedReward(RewardItem rewardItem) {
        //Here we can report how much reward we earned for their interaction with ad.
        //for further calculation.
    }
}
