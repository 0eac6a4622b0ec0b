/*
 * Manages a process-wide set of tagged rewarded ads: put registers them, sendRequest loads them
 * through a fresh RewardAdRequestEngine, and queryShowAd shows the first one that is ready and
 * idle. The list, context, busy flag and report counter are static, so every instance shares them.
 * The busy flag is raised by sendRequest and lowered by the engine's final report, and isPrepared
 * uses it to refuse while a roll is running.
 */
package com.prinodex.javan.promo.rewards.interstitials;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class RewardAdManager implements RewardManager {

    private static final RewardAdStyledList rewardStyledList = new RewardAdStyledList();
    private static Context appContext;
    private static boolean isManagerBusy = false;
    private static int basketPing= 0;
    /**
     * Host side of the engine: basketPing counts each load or failure of the current roll, and the
     * final report clears both busy and the counter.
     */
    private RewardAdRequestEngine.EngineIndicator engineInterface = new RewardAdRequestEngine.EngineIndicator(){


        @Override
        public void onReceiveAd(RewardFullAd rewardFullAd) {
            basketPing++;
            Log.d("FullAdManager#:Tag", "Ad Received.");
        }

        @Override
        public void onReceiveError() {
            basketPing++;
        }

        @Override
        public void onPostMessage(int count) {
            setManagerBusy(false);
            basketPing = 0;
        }
    };
    @Override
    public boolean isPrepared(){
        // True only when some entry is ready and no roll runs; a ready entry during a reload still
        // gives false.
        boolean status = lookUp();
        boolean busy = isBusy();
        return (status&&(!busy));
    }

    @Override
    public boolean lookUp() {
        boolean isSuccess = false;
        // Stops at the first entry, in HashMap order, that is not busy and is prepared.
        for (RewardFullAd rewardFullAd : rewardStyledList.getRewardFullAdBasket()) {
            if (!rewardFullAd.isBusy()){
                if(rewardFullAd.isPrepared()) {
                    isSuccess = true;
                    Log.d("FullAdManager#:LookUp", rewardFullAd.getPrimaryTag());
                    break;
                }
            }
        }
        if(!isSuccess)Log.d("FullAdManager#:LookUp", "*no entries found!***");
        return isSuccess;
    }
    @Override
    public boolean isBusy() {
        return isManagerBusy;
    }
    @Override
    public void queryShowAd(AppCompatActivity appCompatActivity) {
        boolean isSuccess = false;
        // At most one ad is shown per call; if none qualifies only a log line is written.
        for (RewardFullAd rewardFullAd : rewardStyledList.getRewardFullAdBasket()) {
            if (!rewardFullAd.isBusy()){
                if(rewardFullAd.isPrepared()) {
                    rewardFullAd.showAd(appCompatActivity);
                    isSuccess = true;
                    Log.d("FullAdManager#:Tag", rewardFullAd.getPrimaryTag());
                    break;
                }
            }
        }
        if(!isSuccess)Log.d("FullAdManager#:Tag", "*no entries found!***");
    }
    /**
     * Same search for a plain Activity; an AppCompatActivity argument picks the overload above, as
     * the more specific type.
     */
    public void queryShowAd(Activity activity) {
        boolean isSuccess = false;
        for (RewardFullAd rewardFullAd : rewardStyledList.getRewardFullAdBasket()) {
            if (!rewardFullAd.isBusy()){
                if(rewardFullAd.isPrepared()) {
                    rewardFullAd.showAd(activity);
                    isSuccess = true;
                    Log.d("FullAdManager#:Tag", rewardFullAd.getPrimaryTag());
                    break;
                }
            }
        }
        if(!isSuccess)Log.d("FullAdManager#:Tag", "*no entries found!***");
    }
    @Override
    public void sendRequest() {
        // Busy stays set until the engine reports completion, at once when no entry was put.
        setManagerBusy(true);
        basketPing = 0;
        // Each call builds a new engine, and its attach makes it the callback of every entry.
        RewardAdRequestEngine rewardAdRequestEngine = new RewardAdRequestEngine();
        rewardAdRequestEngine.attach(rewardStyledList);
        rewardAdRequestEngine.addEngineIndicator(engineInterface);
        rewardAdRequestEngine.build();
    }
    @Override
    public void put(String primaryTag, String adUsageID){
        // Passes whatever context init stored at this moment, so init should run before any put;
        // the true argument sets each entry's managed flag.
        rewardStyledList.put(appContext, primaryTag, adUsageID, true);
    }
    @Override
    public void disposeAll() {
        rewardStyledList.clear();
    }
    @Override
    public RewardFullAd getRewardFullAd(String key) {
        return rewardStyledList.getItem(key);
    }
    @Override
    public int getSize() {
        return rewardStyledList.size();
    }
    @Override
    public void remove(String item) {
        rewardStyledList.remove(item);
    }
    public static void init(Context context){
        appContext = context;
    }
    private void setManagerBusy(boolean busy){isManagerBusy = busy;}
}
