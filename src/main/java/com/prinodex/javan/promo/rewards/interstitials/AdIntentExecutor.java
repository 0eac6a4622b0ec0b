/*
 * Contract for storing a context and intent and for starting that intent later.
 */
package com.prinodex.javan.promo.rewards.interstitials;

import android.content.Context;
import android.content.Intent;

public interface AdIntentExecutor {
    void sendNow();
    void sendAfterDismiss(Context fragmentContext, Intent intent);
}
