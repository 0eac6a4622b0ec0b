/* Stand-in for Google Mobile Ads (not served here): an ad service, so loads answer on the main
 * looper with an ad object and a shown ad reports shown, then dismissed. Called members only. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
