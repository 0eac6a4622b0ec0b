/*
 * Persists one flag under CURRENT_STATE in a private shared-preferences file. AdConsentIntent uses
 * it to skip MobileAds initialization after it has run and to clear that mark when ads cannot be
 * requested.
 */
package com.google.javan.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentPreference {
    /**
     * Static, so all instances share it; it only mirrors the last read or write, and callers go
     * through isInitialized.
     */
    private static int currentState = 0;
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private final static String APP_SIGNATURE = "UMP_CONSENT_DIALOG";
    private final static String CURRENT_STATE = "CURRENT_STATE";
    /**
     * Both this and STATE_DEFAULT are 0, so a missing key reads as not initialized.
     */
    public final static int STATE_NONE_WRITTEN = 0;
    public final static int STATE_DEFAULT = 0;
    public final static int STATE_WRITTEN = 1;

    public ConsentPreference(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(APP_SIGNATURE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public boolean isInitialized() {
        currentState = sharedPreferences.getInt(CURRENT_STATE, STATE_DEFAULT);
        return (currentState == STATE_WRITTEN);
    }

    public void initialize() {
        currentState = STATE_WRITTEN;
        editor.putInt(CURRENT_STATE, STATE_WRITTEN);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // following isInitialized in the same process sees the change.
        editor.apply();
    }

    public void reset() {
        currentState = STATE_DEFAULT;
        editor.putInt(CURRENT_STATE, STATE_DEFAULT);
        editor.apply();
    }

}
