/*
 * Specialises the ad dialog. Its button hook passes the pinned activity to
 * OpenAdStore.bringToDisplay, and bringToFront shows a new dialog once no other is active.
 */
package com.prinodex.javan.promo.gui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class OpenAdMaterialDialog extends FullAdModalDialog {

    public static void pinActivity(AppCompatActivity context) {
        FullAdModalDialog.pinActivity(context);
    }

    @Override
    public void clickActionInterface() {
        OpenAdStore.bringToDisplay(getAttachedActivity());
    }

    public static void bringToFront() {
        // Captured once; if no activity is pinned, the first check finds null and polling stops
        // without showing anything.
        AppCompatActivity supportActivity = getAttachedActivity();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (supportActivity != null) {
                    // Rechecks every 500 ms until no dialog is active and the activity has focus,
                    // then shows exactly one dialog and stops.
                    if (!FullAdModalDialog.isActive() && supportActivity.hasWindowFocus()) {
                        FragmentManager fManager = supportActivity.getSupportFragmentManager();
                        OpenAdMaterialDialog dialog = new OpenAdMaterialDialog();
                        dialog.show(fManager, "OpenAdMaterial @mar2024");
                        Log.d("OpenAdMaterialDialog#9", "Logged. (Glory)");
                    } else {
                        handler.postDelayed(this, 500);
                    }
                }
            }
        }, 500);
    }
}
