/*
 * Contract for a set of RewardFullAd instances keyed by primary tag, where put registers them with
 * an ad unit ID, sendRequest loads them and queryShowAd displays them.
 */
package com.prinodex.javan.promo.rewards.interstitials;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public interface RewardManager {
    public void disposeAll();
    public RewardFullAd getRewardFullAd(String primaryTag);
    public int getSize();
    public boolean isBusy();
    public boolean isPrepared();
    public boolean lookUp();
    public void put(String primaryTag, String adUsageID);
    public void queryShowAd(@NonNull AppCompatActivity compatActivity);
    public void remove(String primaryTag);
    public void sendRequest();
}
