/*
 * Gives the tests one handle on a run: the demo game activity, built at construction, and the SDK
 * MainActivity, built later from the intent the game started. Tests go through construction,
 * openSdk, view or click, waitFor and finishSdk in that order. All of these work on Robolectric's
 * main looper, which runs only when idle is called, so each step idles before it reads the screen.
 * The SdkServer is a static shared by all runs, while the SDK's own statics are reset by every
 * construction.
 */
package com.zalneto.fakeGameApp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.gcm.push.GcmPushHelper;
import com.zalneto.androidClient.loggather.LogRecord;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.manager.TempAccountManager;
import com.zalneto.androidClient.manager.XmlManager;
import com.zalneto.androidClient.sdkevent.DataBaseUtil;
import com.zalneto.androidClient.sdkevent.GetInformation;
import com.zalneto.androidClient.sdkevent.UserDefinedMessage;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.SdkServer;

/**
 * Runs the demo game and the SDK screens it opens, as the program joins them, against the server
 * stand-in started once in this JVM.
 */
public final class SdkRun {
	/**
	 * Started lazily under the class lock and never stopped, so every test class in the JVM shares
	 * it.
	 */
	private static SdkServer server;

	public final ActivityController<fakeGameApp> game;
	/**
	 * Null until openSdk; each call replaces it, so it names the latest SDK screen.
	 */
	public ActivityController<MainActivity> sdk;

	public SdkRun() {
		this(true);
	}

	/**
	 * The SDK keeps its state in statics; each run starts from a fresh process's state. Without the
	 * demo (game null), the caller starts its own game.
	 */
	public SdkRun(boolean demo) {
		// The resets run before the game is built, so its start sees none of the previous run's
		// instances.
		LedoCore.RemoveInstance();
		LedoCore.isLogin_ = true;
		MainActivity.RemoveInstance();
		DataManager.RemoveInstance();
		XmlManager.RemoveInstance();
		NetTaskManager.RemoveInstance();
		TempAccountManager.RemoveInstance();
		GetInformation.removeGetInformation();
		DataBaseUtil.removeSQLiteDatabase();
		UserDefinedMessage.removeUserDefinedMessage();
		LogRecord.RemoveLogRecord();
		GcmPushHelper.RemoveInstance();
		game = demo ? Robolectric.buildActivity(fakeGameApp.class).setup() : null;
	}

	public static synchronized SdkServer server() throws Exception {
		if (server == null) {
			// The key store file under target is handed to the server at its start.
			server = SdkServer.start("target/stub-server.p12");
		}
		return server;
	}

	/** Opens the SDK screen that the game's last LedoCore call asked for. */
	public MainActivity openSdk() {
		// Consumes the next recorded activity start, so a screen the game started can be opened
		// here only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		sdk = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return sdk.get();
	}

	/** The view with this id name on the SDK screen. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(String idName) {
		// Idles first so that clicks and fragment transactions already queued have run before the
		// lookup.
		idle();
		MainActivity activity = sdk.get();
		T view = (T) activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
		// getIdentifier gives 0 for an unknown name, and findViewById finds nothing for it, so a
		// misspelt name fails here as well.
		if (view == null) {
			throw new AssertionError("the SDK screen has no " + idName);
		}
		return view;
	}

	/** Whether the SDK screen now holds a view with this id name. */
	public boolean has(String idName) {
		// Unlike view, does not idle, so waitFor's own idle decides when the screen is looked at.
		MainActivity activity = sdk.get();
		return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName())) != null;
	}

	public void click(String idName) {
		view(idName).performClick();
		idle();
	}

	/** Lets the main thread run until the condition holds, while replies come back from the server. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and gives up after about 10 seconds: waited runs 0, 20 and on to
		// 10000, 501 sleeps in all, and the check fails at 10020.
		for (int waited = 0; !condition.getAsBoolean(); waited += 20) {
			if (waited > 10000) {
				throw new AssertionError("timed out waiting for the SDK");
			}
			Thread.sleep(20);
			// Idling after each sleep runs the results that background network work has posted to
			// the main thread.
			idle();
		}
	}

	/**
	 * The mail login page, as a player reaches it when the server no longer takes the token of the
	 * account last used on this device: the last-login button opens it with the account's name.
	 * The device's earlier accounts are forgotten.
	 */
	public static SdkRun loginPage(String userId, String name) throws InterruptedException {
		SdkRun run = new SdkRun();
		// commit writes synchronously, so the old entries are gone before PutUserInfo writes the
		// single account.
		run.game.get().getSharedPreferences("ledoSDK", 0).edit().clear().commit();
		new DataManager(run.game.get()).PutUserInfo(userId, "stale-token", name, SdkServer.TYPE_MAIL);
		run.openSdk();
		run.click("button_LastLogin_fragment_main");
		// The login page is a fragment tagged LoginCommon that comes only after the server's
		// reply, hence the wait; the extra idle runs what the fragment posted.
		waitFor(() -> run.sdk.get().getFragmentManager().findFragmentByTag("LoginCommon") != null);
		idle();
		return run;
	}

	/** Starts the game and logs in as this device's guest on the login screen it opens. */
	public static SdkRun loggedIn() throws InterruptedException {
		SdkRun run = new SdkRun();
		run.openSdk();
		run.click("button_commonLogin_fragment_main");
		run.finishSdk();
		return run;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the SDK screen to finish, then closes it, which hands its result to the game. */
	public void finishSdk() throws InterruptedException {
		waitFor(() -> sdk.get().isFinishing());
		// Driving the lifecycle down to destroy delivers the result to the game; idle then runs
		// the game's handling of it.
		sdk.pause().stop().destroy();
		idle();
	}
}
