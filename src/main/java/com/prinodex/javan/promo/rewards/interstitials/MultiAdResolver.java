/*
 * One RewardAdManager held statically, so every caller gets the same instance.
 */
package com.prinodex.javan.promo.rewards.interstitials;

public class MultiAdResolver {
    private static RewardAdManager rewardAdManager = new RewardAdManager();

    public static RewardAdManager getRewardAdManager(){
        return rewardAdManager;
    }

}
