/*
 * Returns the device model, Android release and brand strings read from android.os.Build.
 */
package com.selvobex.bulkqr.Utils;

import android.os.Build;

public class PhoneUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
