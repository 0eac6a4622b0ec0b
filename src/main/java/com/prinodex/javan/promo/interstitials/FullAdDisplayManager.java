package com.prinodex.javan.promo.interstitials;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Everything except the engine and its indicator is static, so every manager instance shares one
 * ad list, the counters and the busy flag.
 */
public class FullAdDisplayManager implements FullAdManager {

    private static final FullAdStyledListMap fullAdStyledListMap = new FullAdStyledListMap();
    private static Context appContext;
    private static int eventCounted = 0;
    private static boolean isManagerBusy = false;
    private static int spanMax = 8;
    private static int spanCount = 0;
    private FullAdRequestEngine engineer;

    private FullAdRequestEngine.EngineIndicator engineInterface = new FullAdRequestEngine.EngineIndicator() {

        int offset = 1;
        @Override
        public void onProduceAd(FullAdDisplay fullAdDisplay) {
            eventCounted++;
            // With offset 1, spanMax ads are counted before halting. For example, with spanMax 8,
            // spanCount rises from 0 to 8, and the ninth received ad halts the engine and clears
            // busy.
            if (spanCount <= spanMax - offset) {
                spanCount++;
            } else {
                engineer.bringToHalt();
                setManagerBusy(false);
            }
            Log.d("FullAdManager#:Tag", "Ad Received.");
        }

        @Override
        public void onFailToRetrieve() {
            eventCounted++;
        }

        @Override
        public void onRollCompleted(int errorCount, int saveCount) {
            // A completed roll clears busy, then its count overwrites the running one.
            fin();
            eventCounted = errorCount;
        }
    };

    private void fin() {
        setManagerBusy(false);
        eventCounted = 0;
        spanCount = 0;
    }

    /**
     * @return Finds when at least one FullAdDisplay is prepared to display an Add.
     */
    public boolean isPrepared() {
        // Needs at least one loaded, idle wrapper and no engine run in progress.
        boolean isExist = lookUp();
        boolean busy = isBusy();
        return isExist && !busy;
    }


    /**
     * Performs check on stored Ad objects to see which one is loaded.
     *
     * @return True if Ad Item is available
     */
    public boolean lookUp() {
        boolean resolve = false;
        for (FullAdDisplay iter: fullAdStyledListMap.getFullAdBasket()) {
            if (!iter.isBusy() && iter.isPrepared()) {
                resolve = true;
                Log.d("FullAdManager#:LookUp", iter.getPrimaryTag());
                break;
            }
        }
        if (!resolve) {
            Log.d("FullAdManager#:LookUp", "*no entries found!***");
        }
        return resolve;
    }

    /**
     * Gets the ad at the head of the stored Ad objects.
     * Presenting the ad at the first index that has been loaded.
     */
    public void queryShowAd(AppCompatActivity appCompatActivity) {
        boolean resolve = false;
        // The first loaded, idle wrapper in basket order wins. At most one ad is shown per call.
        for (FullAdDisplay iter : fullAdStyledListMap.getFullAdBasket()) {
            if (!iter.isBusy() && iter.isPrepared()) {
                iter.showAd(appCompatActivity);
                Log.d("FullAdManager#:Tag", iter.getPrimaryTag());
                resolve = true;
                break;
            }
        }
        if (!resolve) {
            Log.d("FullAdManager#:Tag", "*no entries found!***");
        }
    }

    public void queryShowAd(Activity activity) {
        boolean resolve = false;
        for (FullAdDisplay iter : fullAdStyledListMap.getFullAdBasket()) {
            if (!iter.isBusy() && iter.isPrepared()) {
                iter.showAd(activity);
                Log.d("FullAdManager#:Tag", iter.getPrimaryTag());
                resolve = true;
                break;
            }
        }
        if (!resolve) {
            Log.d("FullAdManager#:Tag", "*no entries found!***");
        }
    }

    /**
     * Issues RequestAd Calls and respectively proper RequestIndicators
     * through a request engine attached to the stored Ad objects.
     */
    public void sendRequest() {
        // Counters are reset for a new run. The manager reports busy until the span limit halts
        // the engine or the roll completes.
        setManagerBusy(true);
        eventCounted = 0;
        spanCount = 0;
        engineer = new FullAdRequestEngine();
        engineer.attach(fullAdStyledListMap);
        engineer.addEngineIndicator(engineInterface);
        engineer.build();
    }

    public void put(String primaryTag, String adUsageID) {
        // Uses the context stored by init, so init must be called before put.
        fullAdStyledListMap.put(appContext, primaryTag, adUsageID, true);
    }

    public void disposeAll() {
        fullAdStyledListMap.clear();
    }

    public FullAdDisplay getFullAdDisplay(String tag){
        return fullAdStyledListMap.getItem(tag);
    }

    public int getSize(){
        return fullAdStyledListMap.size();
    }
    public void enableModal() {
        for (FullAdDisplay iter : fullAdStyledListMap.getFullAdBasket()) {
            // Null entries in the basket are skipped.
            if (iter != null) {
                iter.setModalEnable(true);
            }
        }
    }

    public void disableModal() {
        for (FullAdDisplay iter : fullAdStyledListMap.getFullAdBasket()) {
            if (iter != null) {
                iter.setModalEnable(false);
            }
        }
    }

    @Override
    public boolean isModalEnabled() {
        throw new RuntimeException("THIS METHOD IS NOT IMPLEMENTED...OR IMPORTANT :-]");
    }

    /**
     * Removes item that matches the key `primaryTag`.
     *
     * @param primaryTag The primary identity of the Ad item
     */
    public void remove(String primaryTag) {
        fullAdStyledListMap.remove(primaryTag);
    }


    public static void init(Context context) {
        FullAdDisplayManager.appContext = context;
    }

    private void setManagerBusy(boolean managerBusy) {
        isManagerBusy = managerBusy;
    }

    public boolean isBusy() {
        return isManagerBusy;
    }


    /**
     * The value is static and read on every received ad, so it also affects a run already in
     * progress.
     */
    public void setSpanMax(int max) {
        spanMax = max;
    }

}
