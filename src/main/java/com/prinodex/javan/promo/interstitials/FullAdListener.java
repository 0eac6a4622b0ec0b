/*
 * Gives empty bodies to the four ad listener callbacks, so a subclass overrides only those it
 * needs.
 */
package com.prinodex.javan.promo.interstitials;

public abstract class FullAdListener implements AdListener {
    @Override
    public void onAdPrepared() {
    }
    @Override
    public void onAdDismiss() {
    }
    @Override
    public void onRequestFailed() {
    }
    @Override
    public void onAdShowError() {
    }
}
