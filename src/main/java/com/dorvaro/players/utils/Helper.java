/*
 * Static helpers. One checks whether a service class is in the running-service list, one formats a
 * millisecond duration as hours, minutes and seconds, and one formats a byte count with a unit.
 */
package com.dorvaro.players.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Helper {

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String convertDurationMillis(Integer millis) {
        int duration = millis;

        Locale locale = Locale.ENGLISH;
        // Each field is the remainder after the larger unit. For 3,723,000 ms that is 1 h, 62 - 60
        // = 2 min and 3723 - 3720 = 3 s, so "01:02:03". Hours are not wrapped at 24, and a null
        // millis throws on unboxing.
        String hours = String.format(locale, "%02d", TimeUnit.MILLISECONDS.toHours(duration));
        String minutes = String.format(locale, "%02d", TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)));
        String seconds = String.format(locale, "%02d", TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));

        return hours + ":" + minutes + ":" + seconds;
    }

    public static String computeByteSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        long megaByte = (long) Math.pow(1024.0, 2.0);
        long gigaByte = (long) Math.pow(1024.0, 3.0);

        // Units are powers of 1024. MB and GB keep up to two decimals (1,572,864 gives "1.5MB"),
        // while KB is truncated (1536 gives "1KB").
        if (size >= gigaByte) {
            return format.format((double) size / gigaByte) + "GB";
        } else if (size >= megaByte) {
            return format.format((double) size / megaByte) + "MB";
        } else if (size >= 1024) {
            return String.valueOf((int) (size / 1024)) + "KB";
        }
        return String.valueOf((int) size) + "B";
    }

}
