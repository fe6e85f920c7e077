/*
 * Drives one guest login from start to end and prints what each screen shows. SdkRun builds the
 * game activity, and openSdk brings up the SDK activity the game started. A click on the
 * common-login button and finishSdk hand the result back to the game, whose latest toast is
 * printed.
 */
package com.zalneto.fakeGameApp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the demo game under Robolectric against the server stand-in that runs as its own process
 * (README, "Run"): prints the game's screen and the SDK login screen it opens, logs in as a guest
 * and prints what the game's login listener shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeGameAppLaunch {

	@Test
	public void launch() throws Exception {
		SdkRun run = new SdkRun();
		System.out.println("== fakeGameApp shows:");
		print(run.game.get().getWindow().getDecorView());

		run.openSdk();
		System.out.println("== the SDK login screen shows:");
		print(run.sdk.get().getWindow().getDecorView());

		System.out.println("== clicking \"Play now\"");
		run.click("button_commonLogin_fragment_main");
		run.finishSdk();
		System.out.println("== the game's login listener shows: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Walks the view tree depth first and prints the text of each shown TextView whose text is not
	 * empty; returning at a hidden view skips its whole subtree.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
