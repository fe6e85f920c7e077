/*
 * id works out the id once per process. On the first call it writes a fresh UUID to the file when
 * none is stored. It then reads the file back and caches the text in sID.
 */
package com.zalneto.androidClient.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * A random UUID made on first use and kept in the app's files dir, so it stays the same for this
 * installation.
 */
public class Installation {
	private static final String TAG = "Installation";
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	/**
	 * synchronized so that two first calls cannot each write a different UUID.
	 */
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				// An empty file, as left by a write that stopped early, is written again.
				if (!installation.exists() || installation.length() == 0) {
					writeInstallationFile(installation);
				}
				// The file is read back instead of using the new value, so what is returned is
				// what the file holds.
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				// Unwritable files dir: the id lasts for this process only.
				LedoSdkLog.w(TAG, "id::" + e.toString(), true, true);
				sID = UUID.randomUUID().toString();
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(installation), "UTF-8"));
		try {
			return reader.readLine();
		} finally {
			reader.close();
		}
	}

	private static void writeInstallationFile(File installation) throws Exception {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			// 36 characters with no line break, which readLine returns whole.
			out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
