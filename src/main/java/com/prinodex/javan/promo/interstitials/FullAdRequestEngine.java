/*
 * Requests the ads of a FullAdStyledListMap one after another, in sorted tag order, and reports
 * each load or failure and the end of the roll to a host EngineIndicator. attach copies and sorts
 * the map's tags, makes the engine the callback of every entry and arms it; build starts the first
 * request, and each onAdLoaded or onAdFailedToLoad starts the next, so only one request is out at
 * a time. A halt flag, set when the roll ends or by bringToHalt, lets later callbacks raise the
 * totals but change nothing else.
 */
package com.prinodex.javan.promo.interstitials;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class FullAdRequestEngine extends UserAdDisplayCallback {

    /**
     * Sorted copy of the map's tags taken at attach, so tags put later are not requested in this
     * roll; sorting sets the order, e.g. tags "b" and "a" are requested as "a" then "b".
     */
    private ArrayList<String> keyBasket = new ArrayList<>();
    private FullAdStyledListMap fullAdStyledListMap;
    private EngineIndicator engineIndicator;
    private int index = 0;
    /**
     * errorCount and saveCount are raised before the halt check and are not cleared by reset, so
     * they total every callback this engine ever receives.
     */
    private int errorCount;
    private int saveCount = 0;
    private int currentFlag = FLAG_HALT;
    public static int FLAG_HALT = 0;
    public static int FLAG_DRIVE = 27;
    public void attach(FullAdStyledListMap fullAdStyledListMap){
        keyBasket.clear();
        this.fullAdStyledListMap = fullAdStyledListMap;
        keyBasket.addAll(fullAdStyledListMap.getKeyBasket());
        this.fullAdStyledListMap.addRewardCallback(this);
        Collections.sort(keyBasket);
        setCurrentFlag(FLAG_DRIVE);
    }
    public void reset(){
       index = 0;
       keyBasket.clear();
       setCurrentFlag(FLAG_HALT);
    }
    public void build(){
        performAdTask();
    }

    private void performAdTask(){
        try {
            FullAdDisplay fullAdDisplay = fullAdStyledListMap.getItem(keyBasket.get(index));
            // Sets the callback again for this entry in case another engine's attach has since
            // taken it over.
            fullAdDisplay.setUserAdDisplayCallback(this);
            fullAdDisplay.makeRequest();
        }catch (Exception e){
            Log.d("ENGINE_ERROR_1", "<ARRAY INDEX ERROR!> HALT OCCURRED...");
            // An empty basket or a missing item ends the roll, so the host hears of it.
            sendPostMessage();
        }
    }


    @Override
    public void onAdLoaded() {
        ++saveCount;
        if(isHalted())return;
        if(engineIndicator!=null)engineIndicator.onProduceAd(fullAdStyledListMap.getItem(keyBasket.get(index)));
        index++;
        // Example: with three tags, the third report moves index to 3, 3 <= 2 fails, and the roll
        // ends.
        if(index<=keyBasket.size()-1) {
            build();
        }else{
            sendPostMessage();
        }
    }

    @Override
    public void onAdFailedToLoad() {
        errorCount++;
        if(isHalted())return;
        if(engineIndicator!=null)engineIndicator.onFailToRetrieve();
        Log.d("#Engineer2023:", "failed.");
        index++;
        if(index<=keyBasket.size()-1) {
            build();
        }else{
            sendPostMessage();
        }
    }

    //send Message to Host
    private void sendPostMessage(){
        if(engineIndicator!=null)engineIndicator.onRollCompleted(errorCount, saveCount);
        // A completed roll takes no more callbacks: loads of an earlier engine's roll that reach
        // this one afterwards would index past the keys.
        sendHaltCast();
    }

    public void bringToHalt(){
        sendHaltCast();
        reset();
    }
    private boolean isHalted(){
        return currentFlag == FLAG_HALT;
    }
    private void sendHaltCast(){
        currentFlag = FLAG_HALT;
    }
    @Override
    public void onAdClicked() {

    }
    @Override
    public void onAdDismissedFullScreenContent() {

    }
    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }
    public void addEngineIndicator(EngineIndicator engineIndicator){
        this.engineIndicator =engineIndicator;
    }
    public interface EngineIndicator{
        void onProduceAd(FullAdDisplay fullAdDisplay);
        void onRollCompleted(int errorCount, int saveCount);
        void onFailToRetrieve();

    }

}
