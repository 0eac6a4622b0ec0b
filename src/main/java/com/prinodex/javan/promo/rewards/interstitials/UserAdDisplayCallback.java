/*
 * Receiver for the events RewardFullAd forwards: subclasses must handle load results, clicks and
 * dismissal, while show failure, impression, showing and reward default to doing nothing.
 */
package com.prinodex.javan.promo.rewards.interstitials;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class UserAdDisplayCallback {

    /*Entities accessed by ad load callback*/

    public abstract void onAdFailedToLoad();
    public abstract void onAdLoaded();

    /*Entities accessed by full ad display callback*/

    public abstract void onAdClicked();
    public abstract void onAdDismissedFullScreenContent();
    public void onAdFailedToShowFullScreenContent(AdError error) { }
    public void onAdImpression() { }
    public void onAdShowedFullScreenContent() { }
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) { }

}
