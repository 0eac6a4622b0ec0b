package com.dorvaro.players.utils;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog that shows the message set by setMessageBoard, with a button that closes it.
 */
public class AlertWindow extends DialogFragment {
    private String messageBoard;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(messageBoard)
                .setPositiveButton("OK", (dialog, which) -> dismiss())
                .create();
    }

    public void setMessageBoard(String messageBoard) {
        this.messageBoard = messageBoard;
    }
}
