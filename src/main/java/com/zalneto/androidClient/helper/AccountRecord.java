/*
 * CreateAccountRecord makes the single instance and sets the folder path; until it runs,
 * GetAccountRecord returns null. Every other method resolves a bare file name inside that folder.
 * Reads hand back the first line trimmed, writes replace the whole file, and any I/O failure is
 * logged to the SDK log file instead of thrown.
 */
package com.zalneto.androidClient.helper;

import android.app.Activity;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Small text files in a folder on shared external storage, outside any app's own dirs, so the
 * guest account kept there survives a reinstall and is seen by the vendor's other games.
 * otherFile holds the guest account; logFile is the older name that TempAccountManager moves
 * into it.
 */
public class AccountRecord {
	private static final String TAG = "AccountRecord";
	private static final String FOLDER = "LedoSDK";

	public static String logFile = "LedoGameAccount.log";
	public static String otherFile = "LedoGameAccount.txt";

	private static AccountRecord mAccountRecord;
	/**
	 * Shared by the instance methods; stays null until CreateAccountRecord has run.
	 */
	private static String mPath;

	public static void CreateAccountRecord(Activity activity) {
		if (mAccountRecord == null) {
			mAccountRecord = new AccountRecord();
		}
		// Recomputed on every call, even when the instance already exists.
		mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FOLDER;
	}

	public static AccountRecord GetAccountRecord() {
		return mAccountRecord;
	}

	public boolean testOtherText(String fileName) {
		return new File(mPath, fileName).isFile();
	}

	/** The account text kept in file, or null when it is missing, empty or unreadable. */
	public String getOtherGameFileAccount(String file) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(mPath, file)), "UTF-8"));
			try {
				String account = reader.readLine();
				// Only the first line counts, and it is trimmed: "  abc " gives "abc", and a blank
				// line gives null.
				return account != null && account.trim().length() > 0 ? account.trim() : null;
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			LedoSdkLog.w(TAG, "getOhterGameFileAcount::" + file + "::" + e.toString(), true, false);
			return null;
		}
	}

	public void deleteText(String file) {
		// The delete result is not checked; a missing file is left as is.
		new File(mPath, file).delete();
	}

	/** Replaces the content of file with text. */
	public void writerText(String text, String file) {
		try {
			File folder = new File(mPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// false means overwrite, so older content never stays behind the new text.
			FileOutputStream out = new FileOutputStream(new File(folder, file), false);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LedoSdkLog.w(TAG, "writerText::" + file + "::" + e.toString(), true, false);
		}
	}
}
