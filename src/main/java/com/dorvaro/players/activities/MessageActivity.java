/*
 * Shows a dialog-style activity whose ViewFlipper panel is switched by app-local broadcasts: the
 * first child by default, 1 for an error, 2 for an internet error and 3 for the record animation.
 * The launching intent passes a CONTEXT tag, and each broadcast carries a BROADCAST_CONTEXT tag;
 * only broadcasts whose tag matches act on this instance. Either dismiss button closes the dialog
 * and, for the STREAM_SERVICE context, stops a running BroadcastService.
 */
package com.dorvaro.players.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.dorvaro.players.R;
import com.dorvaro.players.services.BroadcastService;
import com.dorvaro.players.services.FirebaseAppLogger;
import com.dorvaro.players.utils.Helper;

public class MessageActivity extends Activity implements View.OnClickListener {

    ViewFlipper viewFlipper;
    AppCompatImageButton dismissBtn, dismissBtn2;
    /**
     * Action strings the receiver filters on; senders must use them exactly and add a
     * BROADCAST_CONTEXT extra.
     */
    public static final String EVENT_CLOSE =
            "jamaica.mello_fm_88_1.EVENT_CLOSE";
    public static final String EVENT_ERROR =
            "jamaica.mello_fm_88_1.EVENT_ERROR";
    public static final String EVENT_ERROR_INTERNET =
            "jamaica.mello_fm_88_1.EVENT_ERROR_INTERNET";
    public static final String EVENT_RECORD_ANIM =
            "jamaica.mello_fm_88_1.EVENT_RECORD_ANIM";
    DialogReceiver dialogReceiver;

    /**
     * Read once in onCreate from the CONTEXT extra; every incoming event is compared against it.
     */
    String contextInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextInput = getIntent().getStringExtra("CONTEXT");
        setContentView(R.layout.activity_dialog);

        viewFlipper = findViewById(R.id.viewFlipper);
        dismissBtn = findViewById(R.id.dismissBtn);
        dismissBtn2 = findViewById(R.id.dismissBtn2);

        this.dialogReceiver = new MessageActivity.DialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(EVENT_CLOSE);
        filter.addAction(EVENT_ERROR);
        filter.addAction(EVENT_ERROR_INTERNET);
        filter.addAction(EVENT_RECORD_ANIM);
        // The receiver lives as long as this activity, since onDestroy unregisters it.
        ContextCompat.registerReceiver(
                MessageActivity.this
                ,this.dialogReceiver
                , filter
                , ContextCompat.RECEIVER_NOT_EXPORTED
        );

        dismissBtn.setOnClickListener(this);
        dismissBtn2.setOnClickListener(this);

        // The CONTEXT extra is expected on the launching intent; RECORD_ACTIVITY opens straight on
        // the same panel that EVENT_RECORD_ANIM selects.
        if(getIntent().getStringExtra("CONTEXT").equals("RECORD_ACTIVITY")){
            viewFlipper.setDisplayedChild(3);
        }
    }

    @Override
    protected void onDestroy() {

        // Unregistered before super.onDestroy, so no event reaches the receiver while the activity
        // is being torn down.
        unregisterReceiver(dialogReceiver);
        super.onDestroy();
    }

    class DialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            performTask(contextInput, intent);
        }

        // Only events addressed to this dialog's context are handled
        private void performTask(String context, Intent intent){
            // Logs every event, including ignored ones, as the dialog's context followed by the
            // event's tag.
            FirebaseAppLogger.uploadLogInfo("MessageActivity", context+"EVENT:"+intent.getStringExtra("BROADCAST_CONTEXT"));
            // For example, a dialog opened with STREAM_SERVICE ignores an EVENT_ERROR tagged
            // RECORD_ACTIVITY, and events with no tag never match.
            if(context.equals(intent.getStringExtra("BROADCAST_CONTEXT"))){
                if (EVENT_CLOSE.equals(intent.getAction())) {
                    finish();
                } else if (EVENT_ERROR.equals(intent.getAction())) {
                    viewFlipper.setDisplayedChild(1);
                } else if (EVENT_ERROR_INTERNET.equals(intent.getAction())) {
                    viewFlipper.setDisplayedChild(2);
                } else if (EVENT_RECORD_ANIM.equals(intent.getAction())) {
                    viewFlipper.setDisplayedChild(3);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler, which stops the service only when it is running and the
        // dialog came from the stream flow; it always finishes the dialog.
        if(Helper.isMyServiceRunning(this, BroadcastService.class)) {
            if(getIntent().getStringExtra("CONTEXT").equals("STREAM_SERVICE")){
                stopService(new Intent(this, BroadcastService.class));
            }
        }
        finish();
    }
}
