/*
 * Static path helpers built on GameApp.getApp()'s files directory, which therefore need the
 * activity created first, plus a recursive folder delete.
 */
package com.dorrolin.shihun.update;

import com.dorrolin.shihun.game.GameApp;

import java.io.File;

/** Where the game keeps what it installs and updates at run time. */
public class UpdateEngineActivity {

	/** The app's private folder, where an updated engine library is kept. */
	public static String getAppPrivateDir() {
		return GameApp.getApp().getFilesDir().getParent();
	}

	/** The folder the game's resources are unpacked and updated into. */
	public static String getAssetsOutDir() {
		return GameApp.getApp().getFilesDir().getAbsolutePath();
	}

	/** Deletes the folder at path with all it holds; none there, nothing done. */
	public static void RemoveDir(String path) {
		File dir = new File(path);
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children go first because File.delete cannot remove a folder that still holds
				// entries; a plain file has null listFiles and is just deleted.
				RemoveDir(child.getPath());
			}
		}
		dir.delete();
	}
}
