package com.selvobex.bulkqr.Utils;

/**
 * A plain static flag, so it lasts only as long as the process.
 */
public class FinalDataUtils {

    /**
     * Set by QR_Group when a grouping was saved; HistoryQR reads and clears it on resume.
     */
    public static boolean Final_is_save;
}
