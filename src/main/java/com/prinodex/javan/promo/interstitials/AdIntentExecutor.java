package com.prinodex.javan.promo.interstitials;

import android.content.Context;
import android.content.Intent;

/**
 * This interface is an ad intent executor.
 * Handly used when waiting for intent to be started after
 * an ad has been dismissed.
 */
public interface AdIntentExecutor {
    void sendNow();

    /**
     * Keeps the context and intent so that sendNow can start them after the ad is gone.
     */
    void sendAfterDismiss(Context context, Intent intent);
}
