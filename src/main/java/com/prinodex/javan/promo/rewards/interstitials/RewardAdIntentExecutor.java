/*
 * Stores a context and intent through sendAfterDismiss and starts the intent when sendNow is
 * called.
 */
package com.prinodex.javan.promo.rewards.interstitials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class RewardAdIntentExecutor implements AdIntentExecutor {

    private Context context;
    private Intent intent;
    @Override
    public void sendNow() {
        if(context==null || intent==null)return;
        // Non-Activity contexts are skipped; any Activity starts the intent.
        if(context instanceof Activity)((Activity)context).startActivity(intent);
    }
    @Override
    public void sendAfterDismiss(Context fragmentContext, Intent intent) {
        // Only stores; a later call replaces the pair, and sendNow keeps it, so calling sendNow
        // twice starts the intent twice.
        this.context =fragmentContext;
        this.intent = intent;
    }
}
