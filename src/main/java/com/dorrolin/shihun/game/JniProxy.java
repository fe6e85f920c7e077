/*
 * Static relay between the channel platform and the engine: initialize stores the platform that
 * getPlatformID and release forward to, and each result method copies its arguments into a
 * Runnable queued on GameApp.mView's game thread, where it calls the matching GameJNILib native.
 * Results therefore reach the engine in arrival order, from whichever thread the SDK calls on.
 */
package com.dorrolin.shihun.game;

/**
 * The Java side of the bridge to the engine: the platform's results reach the engine through the
 * GameJNILib natives, called on the game thread.
 */
public class JniProxy {
	private static ChannelPlatformInterface platform;

	/**
	 * Must run before getPlatformID or release, which dereference platform.
	 */
	public static void initialize(GameApp app, ChannelPlatformInterface channelPlatform) {
		platform = channelPlatform;
	}

	public static String getPlatformID() {
		return platform.getPlatformID();
	}

	/** ret 0: the user logged in; any other value: the login failed. */
	public static void onLogined(final int ret) {
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
			@Override
			public void run() {
				GameJNILib.onMSDKLoginSucess(ret);
			}
		});
	}

	public static void SetPayParam(final String param) {
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
			@Override
			public void run() {
				GameJNILib.SetPayParam(param);
			}
		});
	}

	/** The engine's user becomes none: an empty open id and token. */
	public static void onLogout() {
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
			@Override
			public void run() {
				GameJNILib.onMSDKLogin("", "");
			}
		});
	}

	public static void onSelectQQOrWeixin() {
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnSelectQQOrWeixin();
			}
		});
	}

	public static void release() {
		platform.release();
	}

	/**
	 * sn and payState arrive here from MyPayResultListener, in that order.
	 */
	public static void PaySuc(final String sn, final int payState) {
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnPaySuc(sn, payState);
			}
		});
	}

	public static void PayParam(final String param, final String sn) {
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnPayParam(param, sn);
			}
		});
	}
}
