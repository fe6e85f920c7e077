/*
 * Each call builds a new SimpleDateFormat with Locale.US, so the output has ASCII digits on any
 * device and file names parse back the same way.
 */
package com.zalneto.androidClient.loggather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in local time for the log files: day names ("yyyy-MM-dd", parsed back by
 * LogRecord.FileDelete) and line timestamps.
 */
public class GetDate
{
    public static String getTodayDate()
    {
        return getDateBeforeOrAfterDays(0);
    }

    /** The timestamp of a log line, e.g. "2013-12-18 19:09:54". */
    public static String getDateEN()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The day that is days from today (negative for the past), "yyyy-MM-dd". */
    public static String getDateBeforeOrAfterDays(int days)
    {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year ends: -1 on the first of a month gives the last
        // day of the month before.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
