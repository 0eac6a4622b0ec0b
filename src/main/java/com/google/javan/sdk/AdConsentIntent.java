/*
 * Wraps the Google User Messaging Platform consent flow for one activity and reports outcomes to a
 * ConsentActionListener. makeRequest builds request parameters according to debug mode and asks
 * for a consent info update. On success it loads and shows the consent form if required, and
 * dismissal ends in onConsentFormDismissed. A ConsentPreference flag in shared preferences lets
 * initializeMobileAdsSdk skip MobileAds.initialize while the flag is set. Set the listener, mode,
 * device id and app id before makeRequest, because parameters are built when the request is made.
 */
package com.google.javan.sdk;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class AdConsentIntent
        implements UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener, ConsentInformation.OnConsentInfoUpdateFailureListener, ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentForm.OnConsentFormDismissedListener {
    private ConsentActionListener consentActionListener;
    private AppCompatActivity compatActivity;
    private ConsentInformation consentInformation;
    private final static int MODE_DEFAULT = 0;
    private final static int MODE_DEBUG = 1;
    /**
     * Holds MODE_DEFAULT or MODE_DEBUG and is read through isDebugEnabled to choose between
     * debugBuild and build.
     */
    private int currentMode = MODE_DEFAULT;

    /**
     * Only sent when debug mode is on; replace it through addTestDeviceHashID.
     */
    String deviceHashID = "YOUR_TEST_DEVICE_HASHED_ID";
    /**
     * Used only by build, so it stays empty unless setAdmobAppID is called before makeRequest.
     */
    String admobAppID = "";
    /**
     * When true and ads may be requested, dismissal reports onSmartPassGranted instead of
     * onConsentFormDismissed.
     */
    boolean isSmartPassAllowed = false;

    public AdConsentIntent(AppCompatActivity compatActivity) {
        this.compatActivity = compatActivity;
        // Obtained once and reused for every request, reset and canRequestAds check in this
        // object.
        consentInformation = UserMessagingPlatform.getConsentInformation(compatActivity);
    }

    /**
     * Boxed overload: the value is unboxed into the primitive field, so a null argument throws
     * NullPointerException.
     */
    public void enableSmartPass(Boolean state) {
        this.isSmartPassAllowed = state;
    }

    private ConsentRequestParameters debugBuild(Context context, String deviceHashID) {
        // Forces the EEA debug geography for the given test device; no app id or under-age tag is
        // set in this branch.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(context)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(deviceHashID)
                .build();
        return new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
    }

    private ConsentRequestParameters build() {
        return new ConsentRequestParameters
                .Builder()
                .setAdMobAppId(admobAppID)
                .setTagForUnderAgeOfConsent(false)
                .build();
    }

    public void makeRequest() {
        // Both listener arguments are this, so the result arrives in onConsentInfoUpdateSuccess or
        // onConsentInfoUpdateFailure.
        consentInformation.requestConsentInfoUpdate(compatActivity, getConsentRequestParameters(), this, this);
    }

    private boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    private ConsentRequestParameters getConsentRequestParameters() {
        ConsentRequestParameters params;
        if (isDebugEnabled()) {
            params = debugBuild(compatActivity, deviceHashID);
            Log.d("$ConsentDebug$", deviceHashID);
        } else params = build();
        return params;
    }

    private void initializeMobileAdsSdk() {

        Log.d("$AdConsentIntent$", "initializeMobileAdsSdk.");

        // The flag outlives this object, so after the first initialize a later call returns early
        // until reset clears it.
        ConsentPreference preference = new ConsentPreference(compatActivity.getApplicationContext());
        if (preference.isInitialized())
            return;
        MobileAds.initialize(compatActivity);
        preference.initialize();
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
        consentActionListener.onConsentFormLoadFailure();
        Log.d("$AdConsentIntent$", "onConsentFormLoadFailure.");
    }

    /**
     * Reached through loadConsentForm; the loaded form is not shown here, and the privacy options
     * form takes this as its dismissal listener.
     */
    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        } else {
            UserMessagingPlatform.showPrivacyOptionsForm(
                    compatActivity, this);
            Log.d("$AdConsentIntent$", "showPrivacyOptionsForm.");
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        consentActionListener.onConsentInfoUpdateFailure();
        Log.d("$AdConsentIntent$", "onConsentInfoUpdateFailure");
    }

    @Override
    public void onConsentInfoUpdateSuccess() {

        // The completion callback is onConsentFormDismissed, which decides what the listener
        // hears.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(compatActivity, this::onConsentFormDismissed);
        Log.d("$AdConsentIntent$", "onConsentInfoUpdateSuccess.");
    }

    /**
     * Example: ads allowed with smart pass on gives only onSmartPassGranted; ads not allowed
     * clears the local flag and UMP consent info, so a later request asks again and MobileAds
     * initialization runs again.
     */
    @Override
    public void onConsentFormDismissed(FormError formError) {
        if (consentInformation.canRequestAds()) {
            if (isSmartPassAllowed) {
                if (consentActionListener != null)
                    consentActionListener.onSmartPassGranted();
                return;
            }
        } else {
            new ConsentPreference(compatActivity).reset();
            consentInformation.reset();
        }

        // Unlike the smart-pass branch, this call has no null check, so a listener must be
        // registered first.
        consentActionListener.onConsentFormDismissed();
    }

    public void loadConsentForm() {
        // Load success goes to onConsentFormLoadSuccess and failure to onConsentFormLoadFailure.
        UserMessagingPlatform.loadConsentForm(compatActivity, this, this);
    }

    public void reset() {
        // Clears only the local initialization flag; the UMP consent information is left
        // unchanged.
        new ConsentPreference(compatActivity.getApplicationContext()).reset();
    }


    public void addConsentActionListener(ConsentActionListener listener) {
        this.consentActionListener = listener;
    }

    public void addTestDeviceHashID(String deviceHashID) {
        this.deviceHashID = deviceHashID;
    }

    public void disableDebug() {
        currentMode = MODE_DEFAULT;
    }

    public void enableDebug() {
        currentMode = MODE_DEBUG;
    }

    public void enableSmartPass(boolean smartPass) {
        this.isSmartPassAllowed = smartPass;
    }

    public boolean isDebugEnabled() {
        // Any mode other than MODE_DEFAULT counts as debug.
        return !(currentMode == MODE_DEFAULT);
    }

    public void setAdmobAppID(String admobAppID) {
        this.admobAppID = admobAppID;
    }

}
