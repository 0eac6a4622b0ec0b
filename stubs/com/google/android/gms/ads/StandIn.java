/* Stand-in for Google Mobile Ads (not served here): an ad service, so loads answer on the main
 * looper with an ad object and a shown ad reports shown, then dismissed. Called members only. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What every ad of this stand-in shares: answers come on the main looper. */
public final class StandIn {
    private StandIn() {}

    /** How long the service takes to answer a full-screen ad load. */
    public static final long LOAD_MILLIS = 1000;

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void load(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, LOAD_MILLIS);
    }

    /** A load with no ad unit id fails, as the service refuses it; any other load gives an ad. */
    public static boolean refuses(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty();
    }

    public static LoadAdError noUnitError() {
        return new LoadAdError("Missing ad unit id.");
    }

    /** Shows a full-screen ad: shown, an impression, the reward if any, then dismissed. */
    public static void show(FullScreenContentCallback callback, Runnable reward) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
