/*
 * Formats the current moment as text in the device's default locale and time zone: either a short
 * month, day and year, or a 12-hour time with dots and an AM/PM marker.
 */
package com.dorvaro.players.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSupervisor {

    public String getAppropriateDateFormat() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("MMM. dd, yyyy");
        return format.format(new Date());
    }

    public String getAppropriateTimeFormat() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("hh.mm.aa");
        return format.format(new Date());
    }

}
