/*
 * Drives MyGame under Robolectric the way the native game would, by calling its MyPlatform and the
 * OnlySDKAgent it creates, while SdkRun opens and finishes the SDK screens those calls start. Each
 * test checks three things: what the SDK screen was asked for through its Intent extras, what
 * landed in the "ledoSDK" preferences, and what the engine wrote to the log file named by
 * ENGINE_STUB_LOG. startGame runs before every test. It notes the log's current size before
 * launching MyGame, so each test reads only the log bytes written after its own start.
 * MyGameLaunch reuses the static log and bind helpers.
 */
package com.solvalor.commander.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.dorrolin.shihun.game.GameApp;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.floatwindow.FloatService;
import com.zalneto.fakeGameApp.SdkRun;
import com.zalneto.msc.googleplay.activity.LedoGooglePlayPay;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onlysdk.framework.enumtype.ShareResultCode;
import onlysdk.framework.enumtype.ShareType;
import onlysdk.framework.protocol.OnlySDKAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The game's jobs: MyGame starts, and the tests call its platform the way the native game does; the
 * SDK screens run as in SdkRun, and the engine stand-in's log shows what the game was told.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/**
	 * Read when the class loads. Paths.get throws on a null string, so an unset variable stops the
	 * class from initialising and every test here fails.
	 */
	private static final Path ENGINE_LOG = Paths.get(System.getenv("ENGINE_STUB_LOG"));
	private SdkRun run;
	private ActivityController<MyGame> game;
	private MyPlatform platform;
	/**
	 * Byte offset into the engine log at the start of the current test. engineIsTold searches only
	 * the text after it, so lines from earlier tests never satisfy a wait.
	 */
	private long engineLogStart;

	@Before
	public void startGame() throws Exception {
		// This is the same first step as the other tests' startServer; the returned server is not
		// kept here.
		SdkRun.server();
		run = new SdkRun(false);
		// Set before MyGame is built. loginTellsTheGameAndOpensTheFloatWindow checks that a login
		// turns it false.
		LedoCore.isLoginFloat_ = true;
		// Taken before setup(), so the engine's start-up lines such as initGame fall after
		// engineLogStart.
		engineLogStart = engineLogEnd();
		game = Robolectric.buildActivity(MyGame.class).setup();
		platform = game.get().m_platform;
		// Done once the game is set up. Binds made later in the test, such as the float window's
		// after login, then get FloatService's binder.
		answerFloatServiceBinds();
	}

	/** A bind to the float window's service gets the service's binder, as on a device. */
	static void answerFloatServiceBinds() {
		// Robolectric builds a FloatService instance. Its onBind(null) binder is what every bind
		// to that component gets back in this application.
		FloatService floatService = Robolectric.buildService(FloatService.class).get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatService.class), floatService.onBind(null));
	}

	@Test
	public void startCreatesThePlugInAndTheSdkWithTheGamesIdAndStartsTheEngine() throws Exception {
		OnlySDKAgent agent = platform.getSDKAgent();
		// The platform's agent must be the process-wide one that OnlySDKAgent.getAgent returns,
		// and it must be bound to the MyGame activity.
		assertSame(agent, OnlySDKAgent.getAgent());
		assertSame(game.get(), agent._activity);
		assertEquals("YOUR_LEDO_APP_ID", LedoCore.gameID_);
		// Matched as a substring, so the width value and anything after it are left open.
		engineIsTold("initGame assets=yes width=");
		// The engine's view must sit directly in the activity's content frame.
		assertSame(GameApp.mView.getParent(), game.get().findViewById(android.R.id.content));
		// Takes the activity through pause, stop and destroy after the checks, so a failure while
		// ending a set-up game also fails this test.
		game.pause().stop().destroy();
	}

	@Test
	public void loginTellsTheGameAndOpensTheFloatWindow() throws Exception {
		logInAsGuest();
		engineIsTold("onMSDKLoginSucess 0");
		assertTrue(platform.isLogined());
		// The platform's ids must equal what the SDK stored in its preferences at login.
		assertEquals(prefs("last_userid"), platform.getUserID());
		assertEquals(prefs("last_token"), platform.getSessionId());
		assertFalse(LedoCore.isLoginFloat_);
	}

	@Test
	public void guestRegisterAsksTheSdkForItsBind() {
		platform.guestRegister();
		// The bind screen is only started here, not run; the test reads its Intent.
		Intent bind = nextStartedScreen();
		assertEquals("bind", bind.getStringExtra("command"));
		assertEquals("YOUR_LEDO_APP_ID", bind.getStringExtra("gameid"));
	}

	@Test
	public void logoutTellsTheGameTheUserIsGone() throws Exception {
		logInAsGuest();
		platform.logoutPlatform();
		// logoutPlatform opens the SDK screen with a logout command. The engine gets the login
		// call with an empty openId only after finishSdk.
		assertEquals("logout", run.openSdk().getIntent().getStringExtra("command"));
		run.finishSdk();
		engineIsTold("onMSDKLogin openId= token=");
		assertFalse(platform.isLogined());
	}

	@Test
	public void purchaseBuysThePaddedItemAndItsResultReachesTheGame() throws Exception {
		// Item id 7 must leave as purchaseId "07", padded to two digits, with the order number
		// passed through unchanged.
		platform.purchase("order-7", 7, "Gold pack", 1, 0.99f, 0, "", "role-1", "Hero", "3");
		assertEquals("pay", run.openSdk().getIntent().getStringExtra("command"));
		// The SDK's pay screen starts the billing screen, whose Intent carries the game's order.
		Intent billing = nextStartedScreen();
		assertEquals("order-7", billing.getStringExtra("gameorder"));
		assertEquals("07", billing.getStringExtra("purchaseId"));
		// The billing activity runs with exactly that Intent, so its answer travels back through
		// the SDK to the game.
		Robolectric.buildActivity(LedoGooglePlayPay.class, billing).setup();
		run.finishSdk();
		// the billing stand-in answers unpaid: the SDK's "-1" reaches the game as the order's state
		engineIsTold("OnPaySuc order-7 -1");
	}

	@Test
	public void facebookTextInvitesAndALinkGoesToMessengerAndTheResultsReachTheShareListener() {
		OnlySDKAgent agent = platform.getSDKAgent();
		// The platform installs a MyShareResultListener. It is then swapped for a subclass that
		// records "code shareType" strings.
		assertTrue(agent._shareSDK._listenerShareResult instanceof MyShareResultListener);
		List<String> results = new ArrayList<String>();
		agent._shareSDK._listenerShareResult = new MyShareResultListener() {
			@Override
			public void onShareResult(ShareResultCode ret, String msg, HashMap<String, String> info) {
				results.add(ret + " " + info.get("shareType"));
			}
		};
		HashMap<String, String> link = new HashMap<String, String>();
		link.put("link", "https://game.example/play");

		// A Facebook text share reaches the SDK as a friend invite, with the map's link as
		// inviteUrl.
		agent._shareSDK.share(ShareType.kShareTypeFacebookForText, link);
		Intent invite = nextStartedScreen();
		assertEquals("facebookInviteFriends", invite.getStringExtra("command"));
		assertEquals("https://game.example/play", invite.getStringExtra("inviteUrl"));
		// The result is handed over directly instead of running the invite screen.
		sdkAnswers("FbInvite");

		// A link share of the same map goes to Messenger, with the link as shareGameLink.
		agent._shareSDK.share(ShareType.kShareTypeFacebookForLink, link);
		Intent messenger = nextStartedScreen();
		assertEquals("facebookSendMessenger", messenger.getStringExtra("command"));
		assertEquals("https://game.example/play", messenger.getStringExtra("shareGameLink"));
		sdkAnswers("FbMessenger");

		// Results arrive in share order, with the shareType names exactly as the listener receives
		// them.
		assertEquals(List.of("kShareSuccess Facebook", "kShareSuccess Messagenger"), results);
	}

	@Test
	public void payForProductRejectsNumericFieldsThatAreNotNumbers() {
		// Each pass puts "1x" in just one numeric field beside orderNo. payForProduct must throw
		// NumberFormatException rather than start a screen.
		for (String field : new String[] {"itemId", "itemNum", "price", "serviceID", "roleLevel"}) {
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("orderNo", "order-1");
			info.put(field, "1x");
			try {
				platform.getSDKAgent()._iapSDK.payForProduct(info);
				fail(field + " 1x was taken");
			} catch (NumberFormatException expected) {
			}
		}
		// None of the five calls may have started a pay screen.
		assertNull(nextStartedScreen());
	}

	private void logInAsGuest() throws InterruptedException {
		// A manual login: the SDK screen opens, its common login button is pressed, and finishing
		// it leaves a guest logged in.
		platform.login("manualLogin");
		run.openSdk();
		run.click("button_commonLogin_fragment_main");
		run.finishSdk();
	}

	/** Hands the game the SDK's true result under this key, as MainActivity does when it closes. */
	private static void sdkAnswers(String key) {
		Bundle result = new Bundle();
		result.putBoolean(key, true);
		LedoCore.GetInstance().onFinishSDKWork(result);
		// Set after the result is handed over, so the second share in the Facebook test runs with
		// the user marked as logged in.
		LedoCore.isLogin_ = true;
	}

	private static Intent nextStartedScreen() {
		// Returns and removes the next recorded startActivity Intent, or null when none is left,
		// so each call sees a newer screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String prefs(String key) {
		// Mode 0 is MODE_PRIVATE. The SDK keeps its last_ and temp_ user fields in this file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ledoSDK", 0).getString(key, null);
	}

	/** Waits until the engine stand-in has logged this line (or a line starting so) since the test began. */
	private void engineIsTold(String line) throws InterruptedException {
		// The log is reread each time SdkRun.waitFor tests the condition. contains matches
		// anywhere, so a prefix such as "initGame assets=yes width=" is enough.
		SdkRun.waitFor(() -> engineLogSince(engineLogStart).contains(line));
	}

	public static long engineLogEnd() throws IOException {
		// A missing log counts as size 0, so once the engine creates the file, reading from 0
		// takes all of it.
		return Files.exists(ENGINE_LOG) ? Files.size(ENGINE_LOG) : 0;
	}

	/** What the engine stand-in logged after this point of its log. */
	public static String engineLogSince(long start) {
		try {
			// Reads the whole file and drops the first start bytes, decoding the rest with the
			// default charset. A missing file gives an empty string.
			byte[] log = Files.exists(ENGINE_LOG) ? Files.readAllBytes(ENGINE_LOG) : new byte[0];
			return new String(log, (int) start, log.length - (int) start);
		} catch (IOException e) {
			// Made unchecked so callers such as the waitFor lambdas need not handle IOException.
			throw new UncheckedIOException(e);
		}
	}
}
