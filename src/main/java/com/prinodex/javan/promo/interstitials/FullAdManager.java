/*
 * Contract for a manager of tagged interstitials: registering and removing them, requesting them
 * all, checking whether one is ready or a request is running, and showing one on an activity.
 */
package com.prinodex.javan.promo.interstitials;

import androidx.appcompat.app.AppCompatActivity;

public interface FullAdManager {
    boolean isPrepared();
    boolean lookUp();
    void queryShowAd(AppCompatActivity activity);
    void sendRequest();
    void put(String tag, String adUsageID);
    void disposeAll();
    FullAdDisplay getFullAdDisplay(String tag);
    int getSize();
    void remove(String tag);
    boolean isBusy();
    void setSpanMax(int spanMax);
    void enableModal();
    boolean isModalEnabled();
}
