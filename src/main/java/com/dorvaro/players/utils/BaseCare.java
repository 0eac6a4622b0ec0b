/*
 * Static helpers with no shared state. They check whether a service is running through
 * ActivityManager and look up packages and the installer through PackageManager. They check and
 * request the notification permission, which only matters on Android 13 (API 33) and up, apply a
 * font, and hide an activity's action bar and title for full screen. The permission check and
 * setFontStyle take their context from ListenActivity.getMainSelf() rather than from a parameter.
 */
package com.dorvaro.players.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.dorvaro.players.activities.ListenActivity;

import java.util.List;

public class BaseCare {

    /**
     * Compares the fully qualified class name with every entry getRunningServices reports; the
     * Integer.MAX_VALUE limit asks for all of them. Since Android 8 that list holds only the
     * calling app's own services.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the package manager does not
     * report, and that becomes false; flags 0 asks for no extra data.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static boolean checkAcceptedAppStores(Context context, List<String> stores){
        PackageManager pm = context.getPackageManager();

        try {
            // The installer name is null when no store recorded the install, as with an adb
            // install. That case, and any exception from the lookup, gives false.
            String installer = pm.getInstallerPackageName(context.getPackageName());
            return installer != null && stores.contains(installer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older releases it
     * counts as granted.
     */
    public static boolean queryForegroundPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ActivityCompat.checkSelfPermission(ListenActivity.getMainSelf(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }


    public static void getForegroundRequestDialog(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The answer reaches the activity's onRequestPermissionsResult with request code 911;
            // below API 33 nothing is requested.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 911);
        }
    }

    public static void setFontStyle(AppCompatTextView appCompatTextView, String assetPath) {
        // The typeface is loaded at once on the calling thread; only setting it on the view is
        // deferred.
        Typeface typeface = Typeface.createFromAsset(ListenActivity.getMainSelf().getAssets(), assetPath);
        // The no-arg Handler binds to the calling thread's Looper. The typeface is therefore
        // applied on a later pass of that thread's message loop, after the current work, such as
        // building a dialog, has finished.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                appCompatTextView.setTypeface(typeface);
            }
        };
        handler.post(runnable);
    }


    /**
     * Each step has its own try, so a missing action bar still lets the window flags be applied.
     * The flags come first: requestWindowFeature throws once content has been added, which the
     * action bar query does. That case is caught and logged as "Error!".
     */
    public static void configureFullScreen(AppCompatActivity activity) {
        try {
            ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                bar.setTitle("");
                bar.hide();
            } else {
                Log.d("cfsx#:" + activity.getClass().getSimpleName(), "ActionBar does not exists.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Log.d("cfsx#:" + activity.getClass().getSimpleName(), "Success\u2713");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("cfsx#:" + activity.getClass().getSimpleName(), "Error!");
        }
    }

    /**
     * Same steps as the AppCompatActivity overload, but on the framework android.app.ActionBar;
     * its logs use the tag prefix "cfs#:" instead of "cfsx#:".
     */
    public static void configureFullScreen(Activity activity) {
        try {
            android.app.ActionBar bar = activity.getActionBar();
            if (bar != null) {
                bar.setTitle("");
                bar.hide();
            } else {
                Log.d("cfs#:" + activity.getClass().getSimpleName(), "ActionBar does not exists.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Log.d("cfs#:" + activity.getClass().getSimpleName(), "Success\u2713");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("cfs#:" + activity.getClass().getSimpleName(), "Error!");
        }
    }

    /**
     * Unlike isMyServiceRunning, a matching entry counts only when its foreground flag is set. A
     * match that is running but not in the foreground is skipped and the search goes on, ending in
     * false if no foreground match turns up.
     */
    public static boolean isForegroundActive(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    Log.d("SRF#:", "Active.");
                    return true;
                }
            }
        }
        Log.d("SRF#:", "Deactivate.");
        return false;
    }

}
