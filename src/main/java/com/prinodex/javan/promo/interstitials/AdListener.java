/*
 * Callbacks reporting an ad's preparation, dismissal, display error and failed request.
 */
package com.prinodex.javan.promo.interstitials;

public interface AdListener {
    void onAdPrepared();

    void onAdDismiss();

    void onAdShowError();

    void onRequestFailed();
}
