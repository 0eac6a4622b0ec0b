/*
 * Shows a full-width, bottom-anchored, non-cancelable alert dialog. Its button starts a spinner
 * and, after 3 seconds, runs the clickActionInterface hook, notifies the dismiss listener and
 * starts a focus watcher. The watcher dismisses the dialog at once if it loses focus. The watcher
 * and a second 3-second check also dismiss it with an error toast if it keeps focus too long.
 * isActive, compatActivity, waitHandler and counter are static, so every instance shares them.
 * pinActivity must run before the dialog is created, because the builder uses the pinned activity,
 * and onDismiss runs fin to stop the watcher and the animation.
 */
package com.prinodex.javan.promo.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.teltavel.javan.wonder_anim.WonderAnim;
import com.prinodex.javan.promo.R;

public class FullAdModalDialog extends DialogFragment {
    /**
     * Shared flag set by show and showNow and cleared in onDestroy; OpenAdMaterialDialog reads it
     * so it does not stack dialogs.
     */
    private static boolean isActive;

    @Nullable
    private static AppCompatActivity compatActivity;
    private View dialogView;
    private WonderAnim spindleAnim;
    private AppCompatButton viewButton;
    private static Handler waitHandler;

    private AlertDialog alertDialog;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Countdown of watcher ticks. It is reset to 5 on each dialog creation because the static
     * value outlives any single instance.
     */
    private static int counter = 5;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        counter = 5;
        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.layout_ad_material_dialog, null, false);
        viewButton = dialogView.findViewById(R.id.viewAd_Button);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpinAnimation();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickActionInterface();
                        executeActionListener();
                        listenForFullDisplayAd();
                    }
                }, 3000L);
            }

            private void listenForFullDisplayAd() {
                if (dialogView == null) {
                    dismiss();
                } else {
                    // Static, so fin on any instance cancels the latest watcher.
                    waitHandler = new Handler(Looper.getMainLooper());
                    waitHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Losing window focus, for example to another window shown on top,
                            // ends the dialog without a toast.
                            if (!dialogView.hasWindowFocus()) {
                                dismiss();
                            } else {
                                // Example: counter starts at 5, and focused ticks one second apart
                                // take it to 4, 3, 2, 1, 0. The tick that reaches 0 shows the
                                // toast and dismisses, about 5 seconds after the watcher starts
                                // and 8 after the click.
                                if (counter > 0) {
                                    counter--;
                                    if (counter == 0) {
                                        if (dialogView.hasWindowFocus()) {
                                            Toast.makeText(compatActivity, "timeOut, error!", Toast.LENGTH_LONG).show();
                                            dismiss();

                                            return;
                                        }
                                    }
                                }
                                waitHandler.postDelayed(this, 1000L);
                            }

                        }
                    }, 1000L);
                }
            }
        });
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(compatActivity);
        alertBuilder.setView(dialogView);
        alertBuilder.setCancelable(false);

        alertDialog = alertBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = alertDialog.getWindow();
        // The attributes are edited in place and take effect only once setAttributes writes them
        // back.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // Margins are fractions of the screen: 0.02 is about 8dp on a phone.
        lp.horizontalMargin = 0.02f;
        lp.verticalMargin = 0.02f;
        window.setAttributes(lp);
        // A transparent window background leaves only the inflated layout's own background drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        return alertDialog;
    }

    public void clickActionInterface() {
        // Hook for subclasses.
    }

    public void executeActionListener() {
        if (onDismissListener != null) {
            // The listener is called with a null dialog, so it must not use its argument.
            onDismissListener.onDismiss(null);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs alongside the watcher. If the dialog is still active and focused after 3
                // seconds, it is dismissed with a toast; if it is already inactive, fin runs its
                // cleanup again.
                if (isActive()) {
                    if (dialogView != null) {
                        if (dialogView.hasWindowFocus()) {
                            Toast.makeText(getContext(), "timeOut, error.", Toast.LENGTH_LONG).show();
                            dismiss();
                        }
                    }
                } else {
                    fin();
                }
            }
        }, 3000L);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        // super.show only commits a fragment transaction, so isActive is true before the dialog
        // actually appears.
        setActive(true);
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        super.showNow(manager, tag);
        setActive(true);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        fin();
    }

    private void fin() {
        if (waitHandler != null) {
            waitHandler.removeCallbacksAndMessages(null);
        }
        if (spindleAnim != null) {
            spindleAnim.stop();
        }

        // onDestroy clears the shared isActive flag, which lets bringToFront show a new dialog
        // afterwards.
        onDestroy();

    }

    @Override
    public void onDestroy() {
        setActive(false);
        super.onDestroy();
    }

    public void startSpinAnimation() {
        AppCompatImageView imageView = dialogView.findViewById(R.id.spindleImageView);
        ViewFlipper flipper = dialogView.findViewById(R.id.viewFlipper);
        // Switches the flipper to its second child before the animation loops in that view's
        // image.
        flipper.setDisplayedChild(1);
        // Kept so that fin stops the loop.
        spindleAnim = new WonderAnim();
        spindleAnim.setImageView(imageView);
        spindleAnim.setFrameRate(140);
        spindleAnim.prepare();
        spindleAnim.playLoop();
    }

    public static AppCompatActivity getAttachedActivity() {
        return compatActivity;
    }

    public static boolean isActive() {
        return isActive;
    }

    public static void pinActivity(AppCompatActivity compatActivity) {
        FullAdModalDialog.compatActivity = compatActivity;
    }

    private static void setActive(boolean isActive) {
        FullAdModalDialog.isActive = isActive;
    }

    public AppCompatButton getActionViewButton() {
        return viewButton;
    }

    public View getDialogView() {
        return dialogView;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}
