/*
 * Time helpers that return the current epoch milliseconds as text, or the current local time in a
 * DatePattern format such as "yyyy-MM-dd HH:mm:ss".
 */
package com.tencent.kgvmp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }


    public enum DatePattern {
        PATTERN1("yyyy_MM_dd_HH_mm_ss"),
        PATTERN2("yyyy-MM-dd HH:mm:ss");
        private String format;

        DatePattern(String format) {
            this.format = format;
        }

        public String getFormat() {
            return format;
        }
    }

    public static String formatNow(String pattern) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Date now = new Date();
        return format.format(now);
    }
}
