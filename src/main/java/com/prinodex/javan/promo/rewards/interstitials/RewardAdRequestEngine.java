/*
 * Requests the rewarded ads of a RewardAdStyledList one at a time in HashMap key order, each load
 * or failure starting the next request, and tells the host EngineIndicator about each result and
 * the roll's end. attach must run before build, since build reads the list and keys it stores.
 */
package com.prinodex.javan.promo.rewards.interstitials;

import android.util.Log;

import java.util.ArrayList;

public class RewardAdRequestEngine extends UserAdDisplayCallback {
    private ArrayList<String> keyBasket = new ArrayList<>();
    private RewardAdStyledList rewardAdStyledList;
    private EngineIndicator engineIndicator;
    /**
     * Index of the key being requested; at the end it equals the number of keys, e.g. 2 keys end
     * with onPostMessage(2), none with onPostMessage(0).
     */
    private int counter = 0;
    public void attach(RewardAdStyledList rewardAdStyledList){
        this.rewardAdStyledList = rewardAdStyledList;
        // Keys are appended, not replaced, so a second attach on one engine lists each tag twice.
        keyBasket.addAll(rewardAdStyledList.getKeyBasket());
        rewardAdStyledList.addRewardCallback(this);

    }
    public void build(){
        performAdTask();
    }

    private void performAdTask(){
        // With no key to request, the roll is over at once.
        if(counter>keyBasket.size()-1){
            if(engineIndicator!=null)engineIndicator.onPostMessage(counter);
            return;
        }
        RewardFullAd rewardFullAd = rewardAdStyledList.getItem(keyBasket.get(counter));
        // Re-registered so this entry reports here even if another engine's attach took it over.
        rewardFullAd.setUserAdDisplayCallback(this);
        rewardFullAd.makeRequest();
    }

    @Override
    public void onAdLoaded() {
        if(engineIndicator!=null)engineIndicator.onReceiveAd(rewardAdStyledList.getItem(keyBasket.get(counter)));
        Log.d("#Engineer2023:","Loaded.");
        counter++;
        if(counter<=keyBasket.size()-1) {
            build();
        }else{
            if(engineIndicator!=null)engineIndicator.onPostMessage(counter);
        }
    }

    @Override
    public void onAdFailedToLoad() {
        if(engineIndicator!=null)engineIndicator.onReceiveError();
        Log.d("#Engineer2023:", "failed.");
        counter++;
        if(counter<=keyBasket.size()-1) {
            build();
        }else{
            if(engineIndicator!=null)engineIndicator.onPostMessage(counter);
        }
    }
    @Override
    public void onAdClicked() {

    }
    @Override
    public void onAdDismissedFullScreenContent() {

    }
    /**
     * Rewinds only the index; the stored keys remain.
     */
    public void reset(){
        counter = 0;
    }
    public void addEngineIndicator(EngineIndicator engineIndicator){
        this.engineIndicator =engineIndicator;
    }
    public interface EngineIndicator{
        void onReceiveAd(RewardFullAd rewardFullAd);
        void onReceiveError();
        void onPostMessage(int count);
    }
}
