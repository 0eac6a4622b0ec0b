/*
 * Shows a ServiceNoticeDialog under the tag "notice_modal" only when no notice is live. That is
 * judged both by the dialog's static online flag and by what the fragment manager holds under the
 * tag.
 */
package com.dorvaro.players.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class DisplaySolution {

    public void showNotice(AppCompatActivity activity, ServiceNoticeDialog dialog){
        if (ServiceNoticeDialog.isOffline()) {
            try {
                FragmentManager manager = activity.getSupportFragmentManager();
                Fragment fragment = manager.findFragmentByTag("notice_modal");
                if (fragment != null && fragment.isAdded()) {
                    return;
                } else if (fragment == null && !dialog.isAdded() && !dialog.isVisible()) {
                    manager.executePendingTransactions();
                    // show can throw IllegalStateException once the activity state has been saved;
                    // the RuntimeException catch absorbs it and nothing is shown.
                    dialog.show(manager, "notice_modal");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    }
