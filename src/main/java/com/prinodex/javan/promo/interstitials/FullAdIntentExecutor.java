/*
 * Holds the context and intent given to sendAfterDismiss and starts that intent when sendNow is
 * called, so navigation can wait until an ad closes.
 */
package com.prinodex.javan.promo.interstitials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * This FullAd intent execute call.
 * Processes an intent after ad dismissal.
 */
public class FullAdIntentExecutor implements AdIntentExecutor {
    private Context context;
    private Intent intent;

    @Override
    public void sendNow() {
        if (context != null && intent != null) {
            // Only an Activity context starts the intent; the fields are not cleared, so a
            // repeated sendNow starts it again.
            if (context instanceof Activity) {
                ((Activity) context).startActivity(intent);
            }
        }
    }

    @Override
    public void sendAfterDismiss(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }
}
