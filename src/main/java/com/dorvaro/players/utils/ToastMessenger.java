/*
 * Shows a short toast with the text last given to setMessage, skipping it when it equals the text
 * shown before. setMessage must come before post(), since message starts null. post() queues the
 * display on a Handler built with the calling thread's Looper, so it must be called on a thread
 * that has one.
 */
package com.dorvaro.players.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaro.players.R;

public class ToastMessenger {

    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    Context context;
    /**
     * Text of the last toast shown; starting empty lets the first non-empty message through.
     */
    String oldMessage = "";
    String message;

    public ToastMessenger(Context contextFromUI) {
        this.context = contextFromUI;
    }

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public void post() {
        Handler handlerUI = new Handler();
        handlerUI.post(new Runnable() {
            @Override
            public void run() {
                // After showing, message becomes "", so a second post() without a new setMessage
                // shows nothing.
                if (!message.equals(oldMessage)) {
                    // From API 30 (R) a plain text toast is used; older versions inflate
                    // toastinfo_layout and put the text in its messageView.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast newToast = new Toast(context);
                        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View toastView = layoutInflater.inflate(R.layout.toastinfo_layout, null, false);
                        TextView toastMessage = toastView.findViewById(R.id.messageView);
                        toastMessage.setText(message);
                        newToast.setView(toastView);
                        newToast.setDuration(Toast.LENGTH_SHORT);
                        // Anchors the toast at the bottom, offset 20 px in x and 40 px in y.
                        newToast.setGravity(Gravity.BOTTOM, 20, 40);
                        newToast.show();
                    }
                    oldMessage = message;
                    message = "";
                }
            }
        });

    }

    //##########----------=====++++++=====----------##########//
    public void setMessage(String message) {
        this.message = message;
    }

}
