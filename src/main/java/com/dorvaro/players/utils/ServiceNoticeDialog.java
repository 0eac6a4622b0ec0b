/*
 * A dialog fragment that shows a notice with return, settings and quit buttons. A static online
 * flag, set by both show overloads and cleared in onDestroy, lets DisplaySolution avoid showing a
 * second copy. The static NoticeListener is told through escapeQuit when return or quit is tapped.
 * On every resume the ViewFlipper picks its page from the notification permission state, so coming
 * back from the system settings screen refreshes it.
 */
package com.dorvaro.players.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvaro.players.R;
import com.dorvaro.players.activities.ListenActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class ServiceNoticeDialog extends DialogFragment implements View.OnClickListener {

    private static WeakReference<ServiceNoticeDialog> selfWeakReference;
    /**
     * Static, so it spans instances: true from show until the showing instance is destroyed.
     */
    private static boolean online;

    private View decorView;
    private AppCompatTextView noticeTextView_02;
    private Button returnToAppButton, settingButton, quitButton;
    private AppCompatImageView settingImageView;
    private ViewFlipper frameFlipper;

    /**
     * Static and shared by every instance. It is kept until replaced, and escapeQuit does nothing
     * while it is null.
     */
    private static NoticeListener listener;

    public static boolean isOffline() {
        return !online;
    }

    public static void setListener(NoticeListener listener) {
        ServiceNoticeDialog.listener = listener;
    }

    public ServiceNoticeDialog() {
        // Framework re-creation uses this no-arg constructor. The listener hears only the
        // dialog's own return and quit buttons.
    }

    /**
     * Any exception thrown by the listener is caught and printed, so a failing callback does not
     * escape from the click handler.
     */
    public static void escapeQuit() {
        try {
            if (listener!=null){
                listener.onQuit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh instance each time; DisplaySolution decides whether it is actually shown.
     */
    public static void bringToFront(AppCompatActivity activity) {
        DisplaySolution displaySolution = new DisplaySolution();
        displaySolution.showNotice(activity, new ServiceNoticeDialog());
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return constructDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selfWeakReference = new WeakReference<>(this);
    }

    @NonNull
    public Dialog constructDialog() {
        // The layout and its views are built here, inside onCreateDialog, which the framework runs
        // before onStart and onResume use settingImageView and frameFlipper.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        decorView = getLayoutInflater().inflate(R.layout.layout_serv_notice, null, false);
        builder.setView(decorView);
        frameFlipper = decorView.findViewById(R.id.frameFlipper);
        noticeTextView_02 = decorView.findViewById(R.id.noticeTextView_02);
        returnToAppButton = decorView.findViewById(R.id.returnToAppButton);
        settingButton = decorView.findViewById(R.id.settingButton);
        quitButton = decorView.findViewById(R.id.quitButton);
        settingImageView = decorView.findViewById(R.id.settingImageView);

        returnToAppButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);

        // The font is applied through a posted runnable, after this method has returned.
        BaseCare.setFontStyle(noticeTextView_02, "fonts/Amaranth_styleBold.otf");

        AlertDialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout visible; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.clip_setting_rotate);
        settingImageView.setAnimation(anim);
        anim.start();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.returnToAppButton) {
            dismiss();
            escapeQuit();
        } else if (id == R.id.settingButton) {
            // Opens the system app-details screen for the package of ListenActivity.getSelf(),
            // where permissions can be changed. The dialog stays open so onResume can check again.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", ListenActivity.getSelf().getPackageName(), null));
            startActivity(intent);
        } else if (id == R.id.quitButton) {
            dismiss();
            escapeQuit();
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        int state = super.show(transaction, tag);
        // Marked online as soon as the show transaction is committed, before the dialog is
        // actually on screen.
        online = true;
        return state;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        online = true;
    }

    @Override
    public void onDestroy() {
        online = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Child 1 when notifications are allowed, which is always the case below API 33; child 0
        // otherwise.
        if (BaseCare.queryForegroundPermission()) {
            frameFlipper.setDisplayedChild(1);
        } else {
            frameFlipper.setDisplayedChild(0);
        }
    }


    public interface NoticeListener {
        void onQuit();
    }

}
