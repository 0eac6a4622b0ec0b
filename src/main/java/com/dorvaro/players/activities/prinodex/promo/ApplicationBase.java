/*
 * Application subclass that starts the ad libraries at launch and keeps a static reference to the
 * activity in front, so other code can reach it through getFrontActivity. Each setFrontActivity
 * call stores the activity, then tells the registered FrontActivityListener, then shows an open ad
 * over that activity if one is prepared.
 */
package com.dorvaro.players.activities.prinodex.promo;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.prinodex.javan.promo.gui.OpenAdStore;
import com.prinodex.javan.promo.interstitials.FullAdDisplayManager;

public class ApplicationBase extends MultiDexApplication {

    private static AppCompatActivity activity;
    private static FrontActivityListener frontActivityListener;
    private static MultiDexApplication multiDexApplication;

    @Override public void onCreate(){
        super.onCreate();
        multiDexApplication = this;
        MobileAds.initialize(this);

        FullAdDisplayManager.init(this);

        SkyAdPromo.init(this);
        // init must come first, because prepare reads string resources through the context that
        // init stores.
        SkyAdPromo.prepare();
    }

    public static void setFrontActivity(AppCompatActivity act){
        activity = act;

        if (frontActivityListener != null){
            frontActivityListener.onActivityChanged();
        }

        if (OpenAdStore.isPrepared()){
            OpenAdStore.showAdOverApp(act);
        }
    }

    public static void setFrontActivity(Activity act){
        // The cast throws ClassCastException for an activity that is not an AppCompatActivity, and
        // nothing is stored in that case.
        activity =(AppCompatActivity) act;

        if (frontActivityListener != null){
            frontActivityListener.onActivityChanged();
        }

        if (OpenAdStore.isPrepared()){
            OpenAdStore.showAdOverApp(activity);
        }
    }

    public static AppCompatActivity getFrontActivity(){
        return activity;
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files so that classes outside the primary dex can be loaded.
        MultiDex.install(base);
    }

    public static void setFrontActivityListener(FrontActivityListener listener){
        frontActivityListener = listener;
    }

    public static MultiDexApplication getMultiDexApplication(){
        return multiDexApplication;
    }
}
