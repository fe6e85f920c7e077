package com.dorrolin.shihun.update;

import com.dorrolin.shihun.game.GameApp;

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
}
