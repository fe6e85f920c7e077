/*
 * Runs MyGame once for a person to watch, using GameJobsTest's log helpers and float-service
 * binding. It prints the SDK plug-in, the login outcome and every engine line written since
 * launch.
 */
package com.solvalor.commander.android;

import com.zalneto.fakeGameApp.SdkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game MyGame under Robolectric against the server stand-in that runs as its own process
 * (README, "Run"): the game sets up the SDK through its channel plug-in and starts the engine, then
 * logs in through its platform as a guest on the SDK's login screen; prints what the engine
 * stand-in was told. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGameLaunch {

	@Test
	public void launch() throws Exception {
		// Taken before the game starts, so the final print shows only this launch's engine lines.
		long start = GameJobsTest.engineLogEnd();
		SdkRun run = new SdkRun(false);
		MyPlatform platform = Robolectric.buildActivity(MyGame.class).setup().get().m_platform;
		// Registered after setup, as in GameJobsTest, before the login can open the float window.
		GameJobsTest.answerFloatServiceBinds();
		System.out.println("== MyGame started with the SDK plug-in " + platform.getSDKAgent().getClass().getSimpleName()
				+ " " + platform.getSDKVersion());

		platform.login("manualLogin");
		run.openSdk();
		System.out.println("== the game asked its platform to log in; clicking \"Play now\" on the SDK login screen");
		run.click("button_commonLogin_fragment_main");
		run.finishSdk();
		// Waits on the call name only, so the print follows once the engine has the login result,
		// whatever its arguments.
		SdkRun.waitFor(() -> GameJobsTest.engineLogSince(start).contains("onMSDKLoginSucess"));
		System.out.println("== the platform's user: " + platform.getUserID() + ", logged in: " + platform.isLogined());
		System.out.println("== the engine was told:");
		System.out.print(GameJobsTest.engineLogSince(start));
	}
}
