/*
 * Starts the Google Mobile Ads SDK through MobileAds.initialize, using an empty completion
 * listener, so callers get no signal when it finishes.
 */
package com.prinodex.javan.promo.utils;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdRescueMod {
    public static void init(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }
}
