package com.calbedor.floatingball.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the float ball's records.
 */
public class DateUtils {

    /**
     * Today, as yyyy-MM-dd.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
