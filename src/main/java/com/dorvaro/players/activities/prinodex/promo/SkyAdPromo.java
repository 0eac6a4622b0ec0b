/*
 * Sets up full-screen and app-open ads and shows a full ad after the front activity changes.
 * ApplicationBase calls init and then prepare at launch. prepare registers the full-ad units and
 * installs a FrontActivityListener, so each later setFrontActivity schedules startFullAdDisplay.
 * verifyGoogleAdConsent runs the consent flow, and every outcome except a form load success builds
 * the full ads again and the app-open ad. All state is static and shared across these calls, and
 * init must run before anything that reads context.
 */
package com.dorvaro.players.activities.prinodex.promo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.javan.sdk.AdConsentIntent;
import com.google.javan.sdk.ConsentActionListener;
import com.teltavel.javan.wonder_anim.WonderActionInterface;
import com.teltavel.javan.wonder_anim.WonderActivity;
import com.prinodex.javan.promo.gui.OpenAdStore;
import com.prinodex.javan.promo.interstitials.FullAdDisplayManager;
import com.prinodex.javan.promo.interstitials.FullAdIntentExecutor;
import com.prinodex.javan.promo.interstitials.FullAdManager;
import com.prinodex.javan.promo.interstitials.MultiAdResolver;
import com.prinodex.javan.promo.utils.AdWireUtils;
import com.dorvaro.players.R;

public class SkyAdPromo {

    /**
     * Handler() binds to the Looper of the thread that first loads this class, which is the main
     * thread when it is reached from Application.onCreate, so the delayed checks run there.
     */
    private static Handler executor = new Handler();

    private static Context context;
    /**
     * Counts the delayed focus re-checks; it is static and nothing here resets it, so retries add
     * up across all startFullAdDisplay calls.
     */
    private static int num_try = 0;
    /**
     * With the check num_try <= num_max, the counts 0 through 3 pass, which allows up to four
     * reposts in total.
     */
    private static int num_max = 3;

    //***************************************************************
    //PROMO INITIALIZATION
    //***************************************************************

    public static void init(Context appContext){
        FullAdDisplayManager.init(appContext);
        context = appContext;
    }

    private static void constructOpenAdMaterial(){
        // Skips setup once an ad is prepared, so a later consent callback does not initialise or
        // request again.
        if (!OpenAdStore.isPrepared()) {
            OpenAdStore.init(context);
            OpenAdStore.enableAutoDisplay(true);
            OpenAdStore.setModalEnabled(true);
            OpenAdStore.setAdUsageID(context.getResources().getString(R.string.promo_AppOpen));
            OpenAdStore.requestAd();
        }
    }

    public static void prepare(){
        constructFullAdDisplay();

        //WONDER ACTIVITY FULL AD INIT: SHOW A FULL AD WHENEVER THE FRONT ACTIVITY CHANGES
        ApplicationBase.setFrontActivityListener(new FrontActivityListener() {
            @Override public void onActivityChanged() {
                startFullAdDisplay();
            }
        });
    }

    private static void constructFullAdDisplay(){

        AdWireUtils.setPassiveMode(false);
        AdWireUtils.place(new FullAdIntentExecutor());

        FullAdManager fullAdManager = MultiAdResolver.getFullAdDisplayManager();

        fullAdManager.put("FullAdDisplay_01",context.getResources().getString(R.string.fullAd_01));
        fullAdManager.put("FullAdDisplay_02",context.getResources().getString(R.string.fullAd_02));
        fullAdManager.put("FullAdDisplay_03",context.getResources().getString(R.string.fullAd_03));
        fullAdManager.put("FullAdDisplay_04",context.getResources().getString(R.string.fullAd_04));
        fullAdManager.put("FullAdDisplay_05",context.getResources().getString(R.string.fullAd_05));

        fullAdManager.setSpanMax(5);

        //PRELOAD A FULL AD IMMEDIATELY
        if ( ! fullAdManager.isBusy() && ! fullAdManager.isPrepared()) {
            // Requests only when no ad is loading or loaded, so repeated construct calls from
            // consent callbacks do not stack requests.
            fullAdManager.sendRequest();
        }
    }

    public static void verifyGoogleAdConsent(AppCompatActivity activity){
        //FOR GOOGLE ADCONSENT COMPLIANCY USE BELOW
        AdConsentIntent adConsentIntent = new AdConsentIntent(activity);

        //REQUIRED
        adConsentIntent.setAdmobAppID(activity.getResources().getString(R.string.promo_AppIdentify));

        adConsentIntent.addConsentActionListener(new ConsentActionListenerBay());

        //WITH SMART PASS, APP BEHAVIORS WITH USER's PRIOR CONSENT
        adConsentIntent.enableSmartPass(true);

        adConsentIntent.disableDebug();
        adConsentIntent.makeRequest();
    }

    private static class ConsentActionListenerBay implements ConsentActionListener {

        @Override
        public void onConsentFormDismissed() {
            // Every outcome except a load success still builds the ads, so they load whether
            // consent was given, failed or skipped.
            constructFullAdDisplay();
            constructOpenAdMaterial();
        }

        @Override
        public void onConsentInfoUpdateFailure() {
            Toast.makeText(context, "Consent info update failure.", Toast.LENGTH_SHORT).show();
            constructFullAdDisplay();
            constructOpenAdMaterial();
        }

        @Override
        public void onConsentFormLoadFailure() {
            constructFullAdDisplay();
            constructOpenAdMaterial();

            Toast.makeText(context, "Consent form load failure.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSmartPassGranted() {
            constructFullAdDisplay();
            constructOpenAdMaterial();
        }

        /**
         * Left empty; the ads wait for the dismiss, failure or smart-pass callbacks instead.
         */
        @Override
        public void onConsentFormLoadSuccess() {}
    }

    //***************************************************************
    //WONDER ACTIVITY
    //***************************************************************

    public static void startFullAdDisplay(){

        //CUSTOMIZABLES
        WonderActivity.setStartDelay(3000); //3 SECOND DELAY ANIMATION BEGINS
        WonderActivity.setCloseDelay(4000); //4 SECOND DELAY ANIMATION ENDS

        WonderActivity.setTimeOutMessage("TimeOut.");

        //INTERFACES
        WonderActivity.setWonderAction(new WonderActionInterface() {

            // If lookUp reports an ad ready, it is shown over the given activity; otherwise a new
            // request is sent, so a later activity change can show it.
            @Override public void onPost(AppCompatActivity activity) {

                FullAdManager fullAdDisplay = MultiAdResolver.getFullAdDisplayManager();

                //BYPASS "WonderActivity" DISPLAY LOGIC IF AD IS READY
                if (fullAdDisplay.lookUp()) {
                    fullAdDisplay.queryShowAd(activity);
                }
                else {
                    fullAdDisplay.sendRequest();
                }
            }

            @Override
            public void onClose() {}
        });

        //RETRY UNTIL THE FRONT ACTIVITY HAS FOCUS, AT MOST num_max TIMES
        executor.postDelayed(new Runnable() {
            // Example: the first check runs 3 s after the change. If the activity lacks focus, it
            // is re-posted every 3 s while num_try is 0 to 3, which stops after about 15 s.
            @Override public void run() {
                AppCompatActivity activity = ApplicationBase.getFrontActivity();
                FullAdManager fullAdDisplay = MultiAdResolver.getFullAdDisplayManager();

                // hasWindowFocus is false while a dialog or another window covers the activity,
                // and WonderActivity is not started then.
                if (activity != null && activity.hasWindowFocus()){

                    if (fullAdDisplay.lookUp()) {
                        Intent intent = new Intent(activity, WonderActivity.class);
                        activity.startActivity(intent);
                    }
                    else {
                        fullAdDisplay.sendRequest();
                    }
                }
                else {
                    if (num_try <= num_max) {
                        executor.postDelayed(this, 3000);
                        num_try++;
                    }
                }
            }
        }, 3000);
    }
}
