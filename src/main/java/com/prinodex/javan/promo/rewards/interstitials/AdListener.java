/*
 * Callbacks for an ad becoming ready, being dismissed, failing to load or failing to show.
 */
package com.prinodex.javan.promo.rewards.interstitials;

public interface AdListener {
    void onAdPrepared();
    void onAdDismiss();
    void onRequestFailed();
    void onAdShowError();
}
