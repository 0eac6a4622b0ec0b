/* Stand-in for Google Mobile Ads (not served here): an ad service, so loads answer on the main
 * looper with an ad object and a shown ad reports shown, then dismissed. Called members only. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** What every ad of this stand-in shares: answers come on the main looper. */
public final class StandIn {
    private StandIn() {}

    /** How long the service takes to answer a full-screen ad load. */
    public static final long LOAD_MILLIS = 1000;

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Answers a load after LOAD_MILLIS: an ad, or a failure where there is no ad unit id, which
     * the service refuses.
     */
    public static void load(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError("Missing ad unit id."));
            } else {
                loaded.run();
            }
        }, LOAD_MILLIS);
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
