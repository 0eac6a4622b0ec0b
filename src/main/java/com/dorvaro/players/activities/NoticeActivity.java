/*
 * Shows the notice layout with the stored usage ID in the action bar title, and logs the display
 * only when an action bar exists. Each resume hands the activity to a new TimeOutExecutor with a
 * timeout of 43000.
 */
package com.dorvaro.players.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.teltavel.javan.wonder_anim.TimeOutExecutor;
import com.dorvaro.players.R;
import com.dorvaro.players.activities.prinodex.promo.ApplicationBase;
import com.dorvaro.players.services.FirebaseAppLogger;
import com.dorvaro.players.utils.IDPref;

public class NoticeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // Registers this screen as the front activity, as the storage screen also does when it is
        // created.
        ApplicationBase.setFrontActivity(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            IDPref idPref = new IDPref(this);
            actionBar.setTitle("Usage ID:" + idPref.getStoredId());

            FirebaseAppLogger.uploadLogInfo(getClass().getName(),"Display.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimeOutExecutor executor = new TimeOutExecutor();
        executor.setTimeOut(43000);
        executor.execute(this);
    }
}
