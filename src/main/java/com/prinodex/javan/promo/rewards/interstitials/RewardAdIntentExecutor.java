package com.prinodex.javan.promo.rewards.interstitials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class RewardAdIntentExecutor implements AdIntentExecutor {

    private Context context;
    private Intent intent;
    @Override
    public void sendNow() {
        // Does nothing until sendAfterDismiss has stored both values.
        if(context==null || intent==null)return;
        // Non-Activity contexts are skipped; an Activity is cast to AppCompatActivity, so it must
        // be one.
        if(context instanceof Activity)((AppCompatActivity)context).startActivity(intent);
    }
    @Override
    public void sendAfterDismiss(Context fragmentContext, Intent intent) {
        this.context =fragmentContext;
        this.intent = intent;
    }
}
