/*
 * Keeps one app-open ad object in static fields and drives its loading and display. init stores a
 * context and builds an OpenAdMaterial wired to callbacks. requestAd or forceRequestAd asks that
 * object to load, and bringToDisplay shows it once prepared. With auto display enabled, the
 * prepared callback starts a main-looper loop that shows the ad over the activity given to
 * showAdOverApp. Dismissal disposes of the ad object and drops it, so init or forceRequestAd must
 * build a new one before the next request.
 */
package com.prinodex.javan.promo.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class OpenAdStore {
    private static String adUsageID = "";
    private static boolean isAutoEnabled = false;
    private static boolean isModalEnabled = false;
    private static boolean isPrepared = false;
    private static boolean isInitialized = false;
    private static Context context;
    private static AppCompatActivity compatActivity;

    private static OpenAdMaterial adMaterial;


    /**
     * True only when an ad object exists, is not mid-request and reports itself prepared; a null
     * object gives false instead of throwing.
     */
    public static boolean isPrepared() {
        return (adMaterial != null && !adMaterial.isBusy() && adMaterial.isPrepared());
    }

    /**
     * The id is kept so that an ad object built later by prepareAbstract receives it, and it is
     * also passed to any existing object.
     */
    public static void setAdUsageID(String adUsageID) {
        OpenAdStore.adUsageID = adUsageID;
        if (adMaterial != null) {
            adMaterial.setAdUsageId(adUsageID);
        }
    }

    /**
     * Call this to initialize the inner ad object.
     *
     * @param context The context.
     */
    public static void init(Context context) {
        OpenAdStore.context = context;
        prepareAbstract();
    }

    private static void prepareAbstract() {
        // A new object is built on first use or after dismissal cleared it; calling init again
        // while one exists keeps that object and only replaces the stored context.
        if (!isInitialized || adMaterial == null) {
            adMaterial = new OpenAdMaterial(context);
            adMaterial.setAdUsageId(adUsageID);
            adMaterial.addOpenAdCallbacks(new OpenAdMaterial.OpenAdCallback() {
                @Override
                public void onAdPrepared() {
                    setPrepared(true);
                    // Auto display starts only from this callback, so enabling it after the ad is
                    // already prepared does not show that ad.
                    if (isAutoDisplayEnabled()) {
                        executeAutoDisplay();
                    }
                }

                @Override
                public void onAdFailedToLoad() {
                    setPrepared(false);
                    Log.d("help", "119");
                }

                @Override
                public void onAdDismissed() {
                    setPrepared(false);
                    // After this, requestAd finds a null object and only logs, until init or
                    // forceRequestAd builds a fresh one.
                    try {
                        adMaterial.disposeAd();
                        adMaterial = null;
                        setInitState(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShowedAdComplete(Context context, Class adClass) {

                }
            });
            setInitState(true);
        }
    }

    /**
     * Requests a new ad object if the inner one is neither busy nor already prepared.
     */
    public static void requestAd() {
        // A null ad object throws inside the try and is reported by the catch, so calling this
        // before init does not crash.
        try {
            if (!adMaterial.isBusy()) {
                if (!adMaterial.isPrepared()) {
                    adMaterial.requestAdMaterial(context);
                    Log.d("J\u00e2van.OpenAdStore", "A simple AdRequest has been sent.");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("J\u00e2van.OpenAdStore", "Unable to request. The object is not initialized.");
        }
    }

    /**
     * Requests an ad, initializing the inner ad object first if it does not exist.
     *
     * @param context The context
     */
    public static void forceRequestAd(Context context) {
        // With no object yet, init builds one with the given context and the request is sent
        // without the busy and prepared checks of the other branch.
        if (adMaterial == null) {
            init(context);
            adMaterial.requestAdMaterial(context);
            Log.d("J\u00e2van.OpenAdStore", "AdRequest has been sent after initialization.");
        } else {
            if (!adMaterial.isBusy()) {
                if (!adMaterial.isPrepared()) {
                    adMaterial.requestAdMaterial(context);
                    Log.d("J\u00e2van.OpenAdStore", "AdRequest has been sent after idle state.");
                }
            }
        }
    }

    /**
     * Unlike isPrepared(), this does not check the busy state; with no object, or one that is not
     * prepared, nothing happens.
     */
    public static void bringToDisplay(AppCompatActivity activity) {
        if (adMaterial != null) {
            if (adMaterial.isPrepared()) {
                adMaterial.showAdIfAvailable(activity);
            }
        }
    }

    public static void bringToDisplay(Activity activity) {
        if (adMaterial != null) {
            if (adMaterial.isPrepared()) {
                adMaterial.showAdIfAvailable(activity);
            }
        }
    }

    /**
     * Posts a runnable on the main looper that shows the ad on your behalf once it is prepared
     * and the pinned activity has window focus, reposting itself until then.
     */
    private static void executeAutoDisplay() {
        // The runnable reposts itself to the main queue with no delay while the ad is not prepared
        // or the activity is missing or unfocused. It stops once auto display is disabled, the
        // dialog is already active, or the ad has been handed off.
        Handler showPolicyHandle = new Handler(Looper.getMainLooper());
        showPolicyHandle.post(new Runnable() {
            @Override
            public void run() {
                if (isAutoDisplayEnabled()) {
                    if (adMaterial != null && adMaterial.isPrepared()) {
                        if (compatActivity != null &&
                                compatActivity.hasWindowFocus()) {
                            if (!OpenAdMaterialDialog.isActive()) {
                                OpenAdMaterialDialog.pinActivity(compatActivity);
                                // With modal enabled, the pinned dialog presents the ad; otherwise
                                // the ad is shown directly over the activity.
                                if (isModalEnabled()) {
                                    OpenAdMaterialDialog.bringToFront();
                                } else {
                                    adMaterial.showAdIfAvailable(compatActivity);
                                }
                            }
                        } else {
                            showPolicyHandle.post(this);
                        }
                    } else {
                        showPolicyHandle.post(this);
                    }
                }
            }
        });
    }

    public static void enableAutoDisplay(boolean autoEnabled) {
        isAutoEnabled = autoEnabled;
    }

    public static OpenAdMaterial getOpenAdMaterial() {
        return adMaterial;
    }

    public static boolean isAutoDisplayEnabled() {
        return isAutoEnabled;
    }

    public static boolean isModalEnabled() {
        return isModalEnabled;
    }

    private static void setInitState(boolean isInitialized) {
        OpenAdStore.isInitialized = isInitialized;
    }

    public static void setModalEnabled(boolean isModalEnabled) {
        OpenAdStore.isModalEnabled = isModalEnabled;
    }

    private static void setPrepared(boolean isPrepared) {
        OpenAdStore.isPrepared = isPrepared;
    }

    /**
     * Sets the activity over which automatically displayed ads are presented.
     */
    public static void showAdOverApp(AppCompatActivity compatActivity) {
        // Auto display keeps waiting while this is null, so it must be set before an auto-shown ad
        // can appear.
        OpenAdStore.compatActivity = compatActivity;
    }
}
