/*
 * Formats the current date as year-month-day with dashes, in the device's default time zone.
 */
package com.fenralia.app.nav2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getDateFormatProgram() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
