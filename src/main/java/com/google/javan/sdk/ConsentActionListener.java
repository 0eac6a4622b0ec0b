/*
 * Callbacks through which AdConsentIntent reports consent request, form and dismissal outcomes.
 */
package com.google.javan.sdk;

public interface ConsentActionListener {

    void onConsentInfoUpdateFailure();

    void onConsentFormLoadSuccess();

    void onSmartPassGranted();

    void onConsentFormDismissed();

    void onConsentFormLoadFailure();

}
