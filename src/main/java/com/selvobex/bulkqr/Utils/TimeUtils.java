/*
 * Formats a Date as "yyyy-MM-dd HH:mm:ss" in the device time zone; Locale.US keeps the digits
 * ASCII.
 */
package com.selvobex.bulkqr.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getCurrentTimeByDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
