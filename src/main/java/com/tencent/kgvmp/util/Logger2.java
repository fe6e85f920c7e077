/*
 * Static logger that forwards messages to Android Log by level and, after a successful
 * enableFileLog, also appends timestamped lines to one file. debug, info and error each have their
 * own minimum level: 3, 4 and 6. While file logging is on, messages go to both the file and Log
 * whatever the level. All three methods share one stream, which each successful enableFileLog call
 * replaces.
 */
package com.tencent.kgvmp.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Logger2 {
    /**
     * At the default of 1, none of the three methods logs anything unless file logging is on.
     */
    private static int logLevel = 1;
    private static boolean fileLogEnabled = false;
    private static FileOutputStream logStream;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String tag, String msg) {
        if (logLevel >= 3 || fileLogEnabled) {
            // A null message becomes "" for both the file line and Log.
            if (msg == null) {
                msg = "";
            }
            if (fileLogEnabled) {
                writeToFile(TimeUtils.formatNow(TimeUtils.DatePattern.PATTERN2.getFormat()) + " " + tag + " : " + msg + "\n");
            }
            Log.d(tag, msg);
        }
    }

    public static boolean enableFileLog(String path) {
        boolean enabled = false;
        // A null path returns false and changes nothing. A missing or unreadable file returns
        // whatever file logging was already set to.
        if (path != null) {
            File f = new File(path);
            if (f.exists() && f.canRead()) {
                fileLogEnabled = true;
                try {
                    // A file over 10485760 bytes (10 MiB) is deleted and recreated empty before
                    // appending.
                    if (f.length() > 10485760) {
                        f.delete(); //delete old log file
                        f.createNewFile();
                    }
                    // The earlier stream is closed before the new one opens in append mode, so
                    // only one stream is held at a time.
                    if (logStream != null) {
                        logStream.close();
                    }
                    logStream = new FileOutputStream(f, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while resizing or opening the file turns file logging off again.
                    fileLogEnabled = false;
                }
            }
            enabled = fileLogEnabled;
        }
        return enabled;
    }

    private static void writeToFile(String msg) {
        try {
            if (logStream != null) {
                // Uses the platform default charset and flushes after each line. Write errors are
                // printed and the line is dropped.
                logStream.write(msg.getBytes());
                logStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel >= 4 || fileLogEnabled) {
            if (msg == null) {
                msg = "";
            }
            if (fileLogEnabled) {
                writeToFile(TimeUtils.formatNow(TimeUtils.DatePattern.PATTERN2.getFormat()) + " " + tag + " : " + msg + "\n");
            }
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel >= 6 || fileLogEnabled) {
            if (msg == null) {
                msg = "";
            }
            if (fileLogEnabled) {
                writeToFile(TimeUtils.formatNow(TimeUtils.DatePattern.PATTERN2.getFormat()) + " " + tag + " : " + msg + "\n");
            }
            Log.e(tag, msg);
        }
    }
}
