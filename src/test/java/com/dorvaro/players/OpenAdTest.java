/*
 * Drives the launcher on a started LocalStation until its fragment manager holds the app-open ad
 * dialog under its tag. It then checks that OpenAdStore is prepared and the dialog is active, and
 * clicks the dialog's action button. The flipper must move to its second page, and after
 * idle(3100) from AdsTest the store's ad material must be null.
 */
package com.dorvaro.players;

import static com.dorvaro.players.AdsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import com.dorvaro.players.activities.LauncherActivity;
import com.prinodex.javan.promo.gui.FullAdModalDialog;
import com.prinodex.javan.promo.gui.OpenAdStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Consent and the app-open ad from the launcher; a JVM of its own, as the ad store is static. */
@RunWith(RobolectricTestRunner.class)
public class OpenAdTest {

    @Test
    public void consentLeadsToTheAppOpenAdDialogAndItsButtonShowsTheAd() throws Exception {
        LocalStation.start();
        LauncherActivity launcher = LocalStation.launch();
        // The dialog is found by this tag here and again below, so the two strings must stay
        // identical.
        LocalStation.waitFor(() -> launcher.getSupportFragmentManager().findFragmentByTag("OpenAdMaterial @mar2024") != null);
        assertTrue(OpenAdStore.isPrepared());
        assertTrue(FullAdModalDialog.isActive());
        FullAdModalDialog dialog = (FullAdModalDialog) launcher.getSupportFragmentManager().findFragmentByTag("OpenAdMaterial @mar2024");
        dialog.getActionViewButton().performClick();
        // getDisplayedChild is zero-based, so 1 means the dialog's flipper has moved to its second
        // page after the click.
        assertEquals(1, ((ViewFlipper) dialog.getDialogView().findViewById(R.id.viewFlipper)).getDisplayedChild());
        idle(3100);
        assertNull("the store is cleared for the next ad", OpenAdStore.getOpenAdMaterial());
    }
}
