/*
 * Both levels print to logcat first; record then decides which day files, if any, get the same
 * text prefixed by the tag.
 */
package com.zalneto.androidClient.helper;

import android.util.Log;

import com.zalneto.androidClient.loggather.LogRecord;

/**
 * SDK logging. Every line goes to logcat; toLogFile also writes it to the day's log file and
 * toErrorFile to the day's error file (loggather/LogRecord). The files are skipped while no
 * LogRecord exists.
 */
public class LedoSdkLog {

	public static void i(String tag, String msg, boolean toLogFile, boolean toErrorFile) {
		// String.valueOf prints a null msg as "null" instead of handing null to Log.
		Log.i(tag, String.valueOf(msg));
		record(tag, msg, toLogFile, toErrorFile);
	}

	public static void w(String tag, String msg, boolean toLogFile, boolean toErrorFile) {
		Log.w(tag, String.valueOf(msg));
		record(tag, msg, toLogFile, toErrorFile);
	}

	private static void record(String tag, String msg, boolean toLogFile, boolean toErrorFile) {
		LogRecord record = LogRecord.GetLogRecord();
		// Lines logged before a LogRecord exists reach logcat only; they are not kept for later.
		if (record == null) {
			return;
		}
		String line = tag + ": " + msg;
		if (toLogFile) {
			record.WriterLog(line);
		}
		if (toErrorFile) {
			record.WriterErrorLog(line);
		}
	}
}
