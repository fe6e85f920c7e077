/*
 * Starts the game in two steps: onCreate records the activity for getApp and calls the subclass's
 * initializeSDK, and initializeApplication later loads the engine, shows a GameView and queues the
 * engine's start on its game thread. JniProxy queues every engine call on the static mView, so
 * that call must come before any platform callback.
 */
package com.dorrolin.shihun.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The game's activity. On create it sets up the channel SDK (initializeSDK); the SDK's init result
 * then starts the game (initializeApplication), which loads the engine and shows its view.
 */
public abstract class GameApp extends Activity {
	public static boolean isTasteClient = false;
	public static GameView mView;
	private static GameApp app;

	public static GameApp getApp() {
		return app;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initializeSDK so that code run from that call can already use getApp.
		app = this;
		initializeSDK();
	}

	protected abstract GameAppInitType initializeSDK();

	/** The generated R whose fields getUpdateResourceId reads. */
	protected abstract Class<?> getUpdateResourceClass();

	/** Loads the engine, shows its view and starts it on the game thread with the assets and screen size. */
	public void initializeApplication() {
		GameJNILib.loadLib();
		mView = new GameView(this);
		setContentView(mView);
		final DisplayMetrics screen = getResources().getDisplayMetrics();
		mView.gameThreadQueueEvent(new Runnable() {
			@Override
			public void run() {
				// Runs after setContentView, on the game thread; screen is captured as final so
				// the Runnable can read it.
				GameJNILib.initGame(getAssets(), screen.widthPixels, screen.heightPixels);
			}
		});
	}

	/** The id that a name like "R.string.gameso_name" has in getUpdateResourceClass(), or 0 where it has no such field. */
	public int getUpdateResourceId(String name) {
		return Utils.getResourceId(getUpdateResourceClass(), name);
	}

	public String getChannelId() {
		return getString(getUpdateResourceId("R.string.channel_id"));
	}
}
