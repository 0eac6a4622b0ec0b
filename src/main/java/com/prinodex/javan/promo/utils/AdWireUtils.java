/*
 * Global switch and handoff point for full-screen ads. queryFullAd shows a ready ad from the
 * manager supplied by MultiAdResolver, or else requests one and immediately releases the shared
 * executor so the caller does not wait. place must be called before queryFullAd or any managed
 * RewardFullAd signals the executor, since they all read this static field.
 */
package com.prinodex.javan.promo.utils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.prinodex.javan.promo.interstitials.AdIntentExecutor;
import com.prinodex.javan.promo.interstitials.FullAdIntentExecutor;
import com.prinodex.javan.promo.interstitials.FullAdManager;
import com.prinodex.javan.promo.interstitials.MultiAdResolver;

public class AdWireUtils {

    /**
     * Shared executor signalled through sendNow() whenever an ad flow finishes or is skipped.
     */
    public static FullAdIntentExecutor fullAdIntentExecutor;
    private static boolean isEnabled = false;

    public static void queryFullAd(AppCompatActivity compatActivity) {
        if (isEnabled()) {
            FullAdManager fullAdManager = MultiAdResolver.getFullAdDisplayManager();
            // An ad is shown only when no load is pending and one is ready; otherwise a load is
            // started for the next call.
            if(!fullAdManager.isBusy() && fullAdManager.isPrepared()) {
                fullAdManager.queryShowAd(compatActivity);
            } else {
                fullAdManager.sendRequest();
                fullAdIntentExecutor.sendNow();
            }
        } else fullAdIntentExecutor.sendNow();
    }

    public static void queryFullAd(Activity activity) {
        if (isEnabled()) {
            FullAdManager fullAdManager = MultiAdResolver.getFullAdDisplayManager();
            if(!fullAdManager.isBusy() && fullAdManager.isPrepared()) {
                fullAdManager.queryShowAd((AppCompatActivity) activity);
            } else {
                fullAdManager.sendRequest();
                fullAdIntentExecutor.sendNow();
            }
        } else fullAdIntentExecutor.sendNow();
    }

    /**
     * The executor must be a FullAdIntentExecutor at runtime, because it is cast to one here.
     */
    public static void place(@NonNull AdIntentExecutor fullAdIntentExecutor) {
        AdWireUtils.fullAdIntentExecutor = (FullAdIntentExecutor) fullAdIntentExecutor;
    }

    public static boolean isDisabled() {
        return !isEnabled;
    }

    private static boolean isEnabled() {
        return isEnabled;
    }

    public static void place(@NonNull FullAdIntentExecutor fullAdIntentExecutor) {
        AdWireUtils.fullAdIntentExecutor = fullAdIntentExecutor;
    }

    public static void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * Passive mode is the inverse of enabled: setPassiveMode(true) has the same effect as
     * setEnabled(false).
     */
    public static void setPassiveMode(boolean passiveMode) {
        isEnabled = !passiveMode;
    }
}
