/*
 * Exercises the demo game's social buttons, answering the third-party screens by hand: the SDK
 * MainActivity starts a sign-in activity or a Facebook dialog, and the test builds or reads that
 * start and feeds back a result through Robolectric's receiveResult. It then finishes the SDK
 * screen so the game gets the outcome. The game reports outcomes as toasts, events in the static
 * AppEventsLogger.EVENTS list, started share intents, or last_* entries in the ledoSDK
 * preferences, which the assertions read. Buttons are found by their visible text, and a test that
 * taps the game must first close the SDK screen the game opened at launch.
 */
package com.zalneto.fakeGameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.MessageDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.msc.googleplay.activity.LedoFacebookActivity;
import com.zalneto.msc.googleplay.activity.LedoGoogleSignActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/**
 * The social jobs run from the demo game: Google and Facebook sign-in, Facebook share, invite and
 * analytics, WeChat share, the advertising id and the SDK's language.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
	private SdkServer server;

	@Before
	public void startServer() throws Exception {
		server = SdkRun.server();
	}

	@Test
	public void googleLoginLogsTheGameInWithTheGoogleAccount() throws Exception {
		SdkRun run = new SdkRun();
		run.openSdk();
		// googleAccount packs the id and display name that the sign-in result carries; the display
		// name becomes the saved user name.
		signIn(run, LedoGoogleSignActivity.class, "Log in with Google", googleAccount("g-1101", "Ann G"));
		run.finishSdk();
		assertLoggedIn("Ann G", SdkServer.TYPE_GOOGLE);
	}

	@Test
	public void facebookLoginLogsTheGameInWithTheFacebookAccount() throws Exception {
		SdkRun run = new SdkRun();
		run.openSdk();
		signIn(run, LedoFacebookActivity.class, "Log in with Facebook", new Intent()
				.putExtra(LoginManager.EXTRA_USER_ID, "fb-2002").putExtra(LoginManager.EXTRA_USER_NAME, "Bo F"));
		run.finishSdk();
		assertLoggedIn("Bo F", SdkServer.TYPE_FACEBOOK);
	}

	@Test
	public void failedSignInLogsNobodyInAndTheNextSignInIsNoBind() throws Exception {
		SdkRun run = new SdkRun();
		run.openSdk();
		// The bind handlers are called with a null view; each starts its sign-in page, which is
		// then answered with RESULT_CANCELED.
		run.sdk.get().HandleGoogleBindBtnClicked(null);
		Activity google = answerSignIn(run, LedoGoogleSignActivity.class, Activity.RESULT_CANCELED, null);
		run.sdk.get().HandleFaceBookBindBtnClicked(null);
		Activity facebook = answerSignIn(run, LedoFacebookActivity.class, Activity.RESULT_CANCELED, null);
		assertTrue(google.isFinishing());
		assertTrue(facebook.isFinishing());
		// Cancelled sign-ins close the sign-in pages but leave the SDK screen open and save no
		// user.
		assertFalse(run.sdk.get().isFinishing());
		assertNull(prefs().getString("last_userid", null));

		// A later Google sign-in on the same screen logs in with its own account.
		signIn(run, LedoGoogleSignActivity.class, "Log in with Google", googleAccount("g-3003", "Cy G"));
		run.finishSdk();
		assertLoggedIn("Cy G", SdkServer.TYPE_GOOGLE);
	}

	@Test
	public void messengerShareAndInviteSendTheGamesLinksAndReportSuccess() throws Exception {
		SdkRun run = new SdkRun();
		// The login page opened at the game's start must be closed before the game can start
		// another SDK job.
		closeLoginPage(run);
		tap(run.game.get(), "Facebook Messenger");
		assertEquals("http://www.sdk-vendor.example",
				answerDialog(run, MessageDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent()));
		// The game toasts the result joined to the channel's name.
		assertEquals("Messengertrue", ShadowToast.getTextOfLatestToast());

		tap(run.game.get(), "Facebook invite");
		assertEquals("https://fb.me/YOUR_APP_LINK_ID",
				answerDialog(run, AppInviteDialog.ACTION_INVITE, Activity.RESULT_OK, new Intent()));
		assertEquals("Invite ==true", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledShareFailedInviteAndInviteWithoutLinkReportFalse() throws Exception {
		SdkRun run = new SdkRun();
		closeLoginPage(run);
		tap(run.game.get(), "Facebook Messenger");
		answerDialog(run, MessageDialog.ACTION_SHARE, Activity.RESULT_CANCELED, new Intent());
		assertEquals("Messengerfalse", ShadowToast.getTextOfLatestToast());
		tap(run.game.get(), "Facebook invite");
		answerDialog(run, AppInviteDialog.ACTION_INVITE, Activity.RESULT_OK,
				new Intent().putExtra(AppInviteDialog.EXTRA_ERROR, "no network"));
		assertEquals("Invite ==false", ShadowToast.getTextOfLatestToast());

		// Clears the game's recorded starts so that openSdk takes the screen started by
		// facebookInvite below.
		shadowOf(run.game.get()).clearNextStartedActivities();
		List<Bundle> results = new ArrayList<>();
		// With a null link, the SDK screen finishes without starting the invite dialog and the
		// callback gets one Bundle; getBoolean defaults to true here, so false must have been put
		// in it.
		LedoCore.GetInstance().facebookInvite(run.game.get(), null, results::add);
		run.openSdk();
		run.finishSdk();
		assertNull(shadowOf(run.sdk.get()).getNextStartedActivity());
		assertEquals(1, results.size());
		assertFalse(results.get(0).getBoolean("FbInvite", true));
	}

	@Test
	public void analyticsButtonLogsTheGamesEvents() throws Exception {
		SdkRun run = new SdkRun();
		// EVENTS is static and outlives each test, so it is emptied before the tap.
		AppEventsLogger.EVENTS.clear();
		tap(run.game.get(), "Facebook analytics");
		// Exactly five events are expected, in order: tutorial completion, level, purchase,
		// activate and deactivate.
		SdkRun.waitFor(() -> AppEventsLogger.EVENTS.size() == 5);
		List<AppEventsLogger.Event> events = AppEventsLogger.EVENTS;
		assertEquals("fb_mobile_tutorial_completion", events.get(0).name);
		assertEquals("9", events.get(1).parameters.getString("fb_mobile_level_achieved"));
		AppEventsLogger.Event purchase = events.get(2);
		assertEquals("fb_mobile_purchase", purchase.name);
		// A delta of 0 demands exactly 23.23.
		assertEquals(23.23, purchase.valueToSum, 0);
		assertEquals("USD", purchase.parameters.getString("fb_currency"));
		assertEquals("product", purchase.parameters.getString("fb_content_type"));
		assertEquals("HDFU-8452", purchase.parameters.getString("fb_content_id"));
		assertEquals(AppEventsLogger.ACTIVATE_APP, events.get(3).name);
		assertEquals(AppEventsLogger.DEACTIVATE_APP, events.get(4).name);
	}

	@Test
	public void weChatButtonsSendTheirContentToAChatOrToMoments() throws Exception {
		SdkRun run = new SdkRun();
		fakeGameApp game = run.game.get();
		shadowOf(game).clearNextStartedActivities();
		String moments = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
		Intent text = share(game, "WeChat chat: text");
		// Chat shares target the WeChat package; moments shares name the timeline activity
		// instead.
		assertEquals("com.tencent.mm", text.getPackage());
		assertEquals("demo海外分享的内容", text.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(moments, share(game, "WeChat moments: text").getComponent().getClassName());
		Intent link = share(game, "WeChat chat: link");
		assertEquals("demo海外分享的标题", link.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("demo海外分享的内容\nhttp://www.sdk-vendor.example", link.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(moments, share(game, "WeChat moments: link").getComponent().getClassName());

		// Registers Gallery as the media provider, so the picked image's uri resolves to the file
		// written below.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Bytes that the SDK writes to the SAVED uri land in this stream.
		shadowOf(game.getContentResolver()).registerOutputStream(Gallery.SAVED, saved);
		Gallery.picture = new File(game.getFilesDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			// A 4 by 4 PNG is enough for the SDK to decode and save again.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent image = pickAndShare(game, "WeChat chat: image");
		assertEquals("com.tencent.mm", image.getPackage());
		assertEquals("image/*", image.getType());
		assertEquals(Gallery.SAVED, image.getParcelableExtra(Intent.EXTRA_STREAM));
		// A non-empty stream shows the picture was written out before being shared.
		assertTrue(saved.size() > 0);
		// The moments image share reads the same file, since the provider answers every query with
		// it.
		assertEquals(moments, pickAndShare(game, "WeChat moments: image").getComponent().getClassName());
	}

	@Test
	public void advertisingIdShowsOnTheButtonAndReachesTheServerAtLogin() throws Exception {
		SdkRun run = new SdkRun();
		Button button = button(run.game.get(), "Advertising id");
		button.performClick();
		SdkRun.waitFor(() -> !button.getText().toString().equals("Advertising id"));
		String id = button.getText().toString();
		// 36 characters is the length of a hyphenated UUID, the advertising id's format.
		assertEquals(36, id.length());

		run.openSdk();
		run.click("button_commonLogin_fragment_main");
		// prefs gives an empty user id until login saves one; the wait ends once the server holds
		// the button's id for that user.
		SdkRun.waitFor(() -> id.equals(server.advertisingId(prefs().getString("last_userid", ""))));
		run.finishSdk();
	}

	@Test
	public void setLanguageSwitchesTheLoginPageToThatLanguage() throws Exception {
		SdkRun run = new SdkRun();
		closeLoginPage(run);
		// Each entry pairs a language code with the expected Google button text; xx is unknown and
		// leaves the page in Japanese, the language set just before it.
		String[][] languages = { { "de", "Mit Google anmelden" }, { "fr", "Se connecter avec Google" },
				{ "it", "Accedi con Google" }, { "zh-Hant", "使用 Google 登入" }, { "ja", "Googleでログイン" },
				{ "xx", "Googleでログイン" }, { "en", "Log in with Google" } };
		for (String[] language : languages) {
			LedoCore.GetInstance().setLanguage(language[0]);
			tap(run.game.get(), "(登录)海外正式服");
			run.openSdk();
			assertTrue(language[0], button(run.sdk.get(), language[1]).isShown());
			// The progress title stays in English for every language.
			assertEquals("Please wait", run.sdk.get().getString(run.sdk.get().getResources().getIdentifier(
					"dialogValue_ShowProgress_Title", "string", run.sdk.get().getPackageName())));
			// finish and then finishSdk close the page, so the next round can open a new one.
			run.sdk.get().finish();
			run.finishSdk();
		}
	}

	/** The device's gallery: the picture picked, and a place for the picture an app saves. */
	public static class Gallery extends ContentProvider {
		/**
		 * insert returns this uri for every saved picture, and the test registers it as the stream
		 * for those writes.
		 */
		static final Uri SAVED = Uri.parse("content://media/external/images/media/8");
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Every query, whatever its uri, gets one row whose DATA column holds the picture's
			// path.
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return SAVED;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	private static Intent googleAccount(String id, String name) {
		return new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID, id).putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name);
	}

	/** Taps the login page's button, signs in with the account and waits for the sign-in page to close. */
	private static void signIn(SdkRun run, Class<? extends Activity> page, String buttonText, Intent account)
			throws InterruptedException {
		tap(run.sdk.get(), buttonText);
		// Answers with RESULT_OK and the account, unlike the cancel in the failed sign-in test.
		Activity signIn = answerSignIn(run, page, Activity.RESULT_OK, account);
		// The wait ends when the sign-in page finishes after handling the result.
		SdkRun.waitFor(signIn::isFinishing);
	}

	/** Opens the sign-in page that the SDK screen started and answers its sign-in with the result. */
	private static Activity answerSignIn(SdkRun run, Class<? extends Activity> page, int resultCode, Intent result) {
		// Consumes the SDK screen's next recorded start, which must be the given sign-in page.
		Intent started = shadowOf(run.sdk.get()).getNextStartedActivity();
		assertEquals(page.getName(), started.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(page, started).setup();
		// The sign-in page starts the provider's own screen for a result; that request is answered
		// here.
		IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
		// receiveResult pairs the answer with the request through its intent.
		shadowOf(controller.get()).receiveResult(request.intent, resultCode, result);
		SdkRun.idle();
		return controller.get();
	}

	/** Opens the SDK screen, answers the Facebook dialog it started and closes; returns the dialog's link. */
	private static String answerDialog(SdkRun run, String action, int resultCode, Intent result)
			throws InterruptedException {
		run.openSdk();
		SdkRun.idle();
		// The idle before this lets the SDK screen start the dialog for a result.
		IntentForResult dialog = shadowOf(run.sdk.get()).getNextStartedActivityForResult();
		assertEquals(action, dialog.intent.getAction());
		shadowOf(run.sdk.get()).receiveResult(dialog.intent, resultCode, result);
		run.finishSdk();
		return dialog.intent.getDataString();
	}

	/** Closes the login page that the game opened at its start, so the game can ask for another job. */
	private static void closeLoginPage(SdkRun run) throws InterruptedException {
		// finish only marks the screen as finishing; finishSdk then runs its lifecycle down.
		run.openSdk().finish();
		run.finishSdk();
	}

	private static Intent share(fakeGameApp game, String buttonText) {
		tap(game, buttonText);
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		return sent;
	}

	private static Intent pickAndShare(fakeGameApp game, String buttonText) {
		tap(game, buttonText);
		IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
		// Drops the pick request so that the next start read is the share that follows the picked
		// result.
		shadowOf(game).clearNextStartedActivities();
		shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		return shadowOf(game).getNextStartedActivity();
	}

	private static void tap(Activity activity, String text) {
		button(activity, text).performClick();
		SdkRun.idle();
	}

	private static Button button(Activity activity, String text) {
		SdkRun.idle();
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText also matches text that only contains the string, in any case, so the
		// loop keeps only Buttons whose text is exactly equal.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && text.equals(((TextView) view).getText().toString())) {
				return (Button) view;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static void assertLoggedIn(String name, String userType) {
		SharedPreferences saved = prefs();
		// The same checks as after a register flow, for a login the caller has already finished.
		assertEquals("userid == " + saved.getString("last_userid", null) + " token == " + saved.getString("last_token", null),
				ShadowToast.getTextOfLatestToast());
		assertEquals(name, saved.getString("last_username", null));
		assertEquals(userType, saved.getString("last_usertype", null));
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the ledoSDK file the SDK writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ledoSDK", 0);
	}
}
