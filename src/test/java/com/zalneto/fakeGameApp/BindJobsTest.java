/*
 * Runs the bind flows end to end. SdkRun logs a guest in from a fresh demo game, the game's bind
 * button opens the SDK screen, and the tests fill and press its views by resource id name. The
 * server keeps accounts made by addAccount and records the verification codes it sends. Results
 * are read in two places: the latest toast, which holds the bind listener's JSON reply, and the
 * "ledoSDK" preferences with their last_ and temp_ user fields. The return codes tell apart a bind
 * to an existing account (2700), a newly registered mail (2101), a platform bind (2200) and a
 * platform id that already had an account (-2201).
 */
package com.zalneto.fakeGameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.msc.googleplay.activity.LedoFacebookActivity;
import com.zalneto.msc.googleplay.activity.LedoGoogleSignActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/** Binding a guest account, run from the demo game's bind buttons against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BindJobsTest {
	private static final String MAIL = "player@mail.example";
	private SdkServer server;

	@Before
	public void startServer() throws Exception {
		server = SdkRun.server();
	}

	@Test
	public void bindToAnExistingAccountGivesTheGameTheServersReply() throws Exception {
		// The server's id for the mail account, which the bind must report as binduserid.
		String accountId = server.addAccount(MAIL, "secret12", SdkServer.TYPE_MAIL);
		SdkRun run = bindAsGuest();
		// The guest's id, read before binding, must come back as tempuserid.
		String guestId = prefs().getString("last_userid", null);
		assertEquals("bind", run.sdk.get().getIntent().getStringExtra("command"));

		// Leads from the bind page to the existing-account form that bindWith fills.
		run.click("ImageButton_ledo_binduser_other_method");
		bindWith(run, MAIL, "secret12");
		run.finishSdk();
		JSONObject reply = bindResult();
		// A bind to an existing account reports both ids and stores the bound account in the temp_
		// fields.
		assertEquals("2700", reply.getString("returncode"));
		assertEquals(accountId, reply.getString("binduserid"));
		assertEquals(guestId, reply.getString("tempuserid"));
		assertEquals(accountId, prefs().getString("temp_userid", null));
		assertEquals(MAIL, prefs().getString("temp_username", null));
	}

	@Test
	public void wrongBindPasswordShowsItsMessageAndTheThirdOffersToRetrieveIt() throws Exception {
		server.addAccount(MAIL, "secret12", SdkServer.TYPE_MAIL);
		SdkRun run = bindAsGuest();
		run.click("ImageButton_ledo_binduser_other_method");
		// Three wrong tries in a row. The toast count is read first, so each wait needs a new
		// toast.
		for (int i = 0; i < 3; i++) {
			int toasts = ShadowToast.shownToastCount();
			bindWith(run, MAIL, "secret13");
			SdkRun.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
		}
		// After the third failure the SDK also shows a dialog offering to retrieve the password.
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Wrong password three times. Forgot your password?", shadowOf(offer).getMessage().toString());
		// Accepting it opens the retrieval page with the mail already filled in, and the SDK
		// screen stays open.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkRun.idle();
		assertEquals(MAIL, run.<EditText>view("EditText_username_bind_user_retrieve_password").getText().toString());
		assertFalse(run.sdk.get().isFinishing());
	}

	@Test
	public void bindByANewMailMakesTheGuestThatMailAccount() throws Exception {
		String mail = "new.player@mail.example";
		SdkRun run = bindAsGuest();
		String guestId = prefs().getString("last_userid", null);
		run.click("ImageButton_ledo_binduser_other_method");
		run.click("Button_RetrievePassword_binduser_overseas");
		run.<EditText>view("EditText_username_binduser_mail").setText(mail);
		run.click("Button_confirm_binduser_mail");
		// The confirm page appears only after the server has answered for the mail, so the test
		// waits for its view.
		waitForView(run, "TextView_info_bind_user_mail_confirm");
		assertEquals("Set a password for " + mail + ".", run.<TextView>view("TextView_info_bind_user_mail_confirm").getText().toString());

		run.click("Button_confirm_bind_user_mail_confirm");
		run.<EditText>view("EditText_password_binduser_mail_password").setText("secret34");
		run.<EditText>view("EditText_confirmpassword_binduser_mail_password").setText("secret34");
		run.click("Button_register_binduser_mail_password");
		run.finishSdk();
		JSONObject reply = bindResult();
		// Unlike 2700, 2101 keeps the guest's id and changes its stored name and type to the mail
		// account's.
		assertEquals("2101", reply.getString("returncode"));
		assertEquals(guestId, reply.getString("userid"));
		assertEquals(guestId, prefs().getString("last_userid", null));
		assertEquals(mail, prefs().getString("last_username", null));
		assertEquals(SdkServer.TYPE_MAIL, prefs().getString("last_usertype", null));
	}

	@Test
	public void aTakenMailShowsItsMessageAndLeadsBackToBindThatAccount() throws Exception {
		server.addAccount(MAIL, "secret12", SdkServer.TYPE_MAIL);
		SdkRun run = bindAsGuest();
		run.click("ImageButton_ledo_binduser_other_method");
		run.click("Button_RetrievePassword_binduser_overseas");
		run.<EditText>view("EditText_username_binduser_mail").setText(MAIL);
		run.click("Button_confirm_binduser_mail");
		// A registered mail gets an alert from the SDK instead of the confirm page.
		SdkRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog taken = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This mail address is already registered.", shadowOf(taken).getMessage().toString());
		taken.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkRun.idle();
		// Accepting the alert drops the mail fragment, and the existing-account form holds the
		// mail.
		assertNull(run.sdk.get().getFragmentManager().findFragmentByTag("BindUserMail"));
		assertEquals(MAIL, run.<EditText>view("EditText_password_binduser_overseas").getText().toString());
		assertFalse(run.sdk.get().isFinishing());
	}

	@Test
	public void retrievingThePasswordInsideBindBindsWithTheNewPassword() throws Exception {
		String accountId = server.addAccount(MAIL, "secret12", SdkServer.TYPE_MAIL);
		SdkRun run = bindAsGuest();
		run.click("ImageButton_ledo_binduser_other_method");
		// Starts retrieval from inside the bind form. The code the server sends is later read with
		// lastCodeSentTo.
		run.click("TextView_RetrievePassword_login_common");
		run.<EditText>view("EditText_username_bind_user_retrieve_password").setText(MAIL);
		run.click("Button_confirm_bind_user_retrieve_password");
		waitForView(run, "EditText_verifycode_bind_user_retrieve_password_verifycode");

		// a wrong code: its message, and the page can be used again
		int toasts = ShadowToast.shownToastCount();
		newPassword(run, "wrong1", "secret56");
		SdkRun.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Wrong verification code.", ShadowToast.getTextOfLatestToast());
		// After a wrong code the latest dialog is no longer showing, so the same page can be
		// submitted again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The right code sets the new password and binds with it, giving the same 2700 reply as a
		// bind by password.
		newPassword(run, server.lastCodeSentTo(MAIL), "secret56");
		run.finishSdk();
		JSONObject reply = bindResult();
		assertEquals("2700", reply.getString("returncode"));
		assertEquals(accountId, reply.getString("binduserid"));
		assertEquals(accountId, prefs().getString("temp_userid", null));
	}

	@Test
	public void googleAndFacebookBindMakeTheGuestThatAccountUnlessItHasOne() throws Exception {
		SdkRun run = bindAsGuest();
		String firstGuest = prefs().getString("last_userid", null);
		// The sign-in page returns this account id and name. g-1001 has no account yet, so the
		// guest becomes that Google account.
		signInAndBind(run, "ImageButton_google_binduser_other_method", LedoGoogleSignActivity.class,
				new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID, "g-1001").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Google Player"));
		// 2200 keeps the guest's id and takes the platform's display name and type.
		assertEquals("2200", bindResult().getString("returncode"));
		assertEquals(firstGuest, prefs().getString("last_userid", null));
		assertEquals("Google Player", prefs().getString("last_username", null));
		assertEquals(SdkServer.TYPE_GOOGLE, prefs().getString("last_usertype", null));

		// A fresh guest for Facebook, since the first guest is now a Google account.
		run = bindAsGuest();
		String secondGuest = prefs().getString("last_userid", null);
		signInAndBind(run, "ImageButton_facebook_binduser_other_method", LedoFacebookActivity.class,
				new Intent().putExtra(LoginManager.EXTRA_USER_ID, "f-2002").putExtra(LoginManager.EXTRA_USER_NAME, "Facebook Player"));
		assertEquals("2200", bindResult().getString("returncode"));
		assertEquals(secondGuest, prefs().getString("last_userid", null));
		assertEquals(SdkServer.TYPE_FACEBOOK, prefs().getString("last_usertype", null));

		// a Google id that has its account already: that account is handed over, not bound
		run = bindAsGuest();
		signInAndBind(run, "ImageButton_google_binduser_other_method", LedoGoogleSignActivity.class,
				new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID, "g-1001").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Google Player"));
		JSONObject reply = bindResult();
		assertEquals("-2201", reply.getString("returncode"));
		// The first guest came to own g-1001 in the first bind, so its id is the account returned.
		assertEquals(firstGuest, reply.getString("binduserid"));
		assertEquals(firstGuest, prefs().getString("temp_userid", null));
		assertEquals(SdkServer.TYPE_GOOGLE, prefs().getString("temp_usertype", null));
	}

	@Test
	public void bindAskedOfAUserWhoIsNotAGuestSaysSoAndReturnsToTheGame() throws Exception {
		// new SdkRun() opens the game's start-up login without logging anyone in.
		SdkRun run = new SdkRun();
		run.openSdk();
		// the game's start-up login is closed with nobody logged in
		run.sdk.pause().stop().destroy();
		// With no user at all, the bind is refused.
		notAGuestBind(run);

		// A stored mail user type is refused the same way. commit writes it before the button is
		// pressed.
		prefs().edit().putString("last_usertype", SdkServer.TYPE_MAIL).commit();
		notAGuestBind(run);
	}

	@Test
	public void bindFailLoginPutsTheBoundAccountInPlaceAndTellsTheGame() throws Exception {
		String accountId = server.addAccount(MAIL, "secret12", SdkServer.TYPE_MAIL);
		SdkRun run = bindAsGuest();
		run.click("ImageButton_ledo_binduser_other_method");
		bindWith(run, MAIL, "secret12");
		run.finishSdk();

		// After a successful bind, the game asks the SDK to log in as the bound account.
		run.game.get().onClickBindFailLogin(null);
		MainActivity sdk = run.openSdk();
		assertEquals("bindFailLogin", sdk.getIntent().getStringExtra("command"));
		run.finishSdk();
		assertEquals("bindUserSucceed", ShadowToast.getTextOfLatestToast());
		// The guest's id and name are replaced by the bound account's.
		assertEquals(accountId, prefs().getString("last_userid", null));
		assertEquals(MAIL, prefs().getString("last_username", null));
		// No stored value may still end in "!-/&" followed by TYPE_TEMP.
		for (Object stored : prefs().getAll().values()) {
			assertFalse(stored.toString().endsWith("!-/&" + SdkServer.TYPE_TEMP));
		}
	}

	/** A guest logs in from a fresh start of the game, then presses the game's bind button. */
	private static SdkRun bindAsGuest() throws InterruptedException {
		SdkRun run = SdkRun.loggedIn();
		run.game.get().onClickBindUser(null);
		// Opening the SDK runs the bind screen that the button started.
		run.openSdk();
		return run;
	}

	private static void bindWith(SdkRun run, String userName, String password) {
		run.<EditText>view("EditText_password_binduser_overseas").setText(userName);
		run.<EditText>view("EditText_confirmpassword_binduser_overseas").setText(password);
		run.click("Button_bind_binduser_overseas");
	}

	private static void newPassword(SdkRun run, String code, String password) {
		run.<EditText>view("EditText_verifycode_bind_user_retrieve_password_verifycode").setText(code);
		run.<EditText>view("EditText_password_bind_user_retrieve_password_verifycode").setText(password);
		run.<EditText>view("EditText_confirmpassword_bind_user_retrieve_password_verifycode").setText(password);
		// Both password fields get the same value, so only the code decides whether the request
		// fails.
		run.click("Button_confirm_bind_user_retrieve_password_verifycode");
	}

	/** Presses a platform's button and signs in on its page with the account the Intent holds. */
	private static void signInAndBind(SdkRun run, String button, Class<? extends Activity> page, Intent account)
			throws InterruptedException {
		run.click(button);
		// Runs the sign-in page with the Intent the bind screen started it with.
		Activity signIn = Robolectric.buildActivity(page, shadowOf(run.sdk.get()).getNextStartedActivity()).setup().get();
		// The page's own request for a result is answered with RESULT_OK and the given account.
		shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivityForResult().intent, Activity.RESULT_OK, account);
		run.finishSdk();
	}

	/** The SDK screen shows its message and closes by itself. */
	private static void notAGuestBind(SdkRun run) throws Exception {
		run.game.get().onClickBindUser(null);
		run.openSdk();
		run.finishSdk();
		assertEquals("This account is already bound.", ShadowToast.getTextOfLatestToast());
	}

	private static void waitForView(SdkRun run, String idName) throws InterruptedException {
		MainActivity sdk = run.sdk.get();
		// Resolved at run time because the tests refer to SDK views by their id names.
		int id = sdk.getResources().getIdentifier(idName, "id", sdk.getPackageName());
		SdkRun.waitFor(() -> sdk.findViewById(id) != null);
	}

	/** The BindResult that the game's bind listener received (the demo shows it in a toast). */
	private static JSONObject bindResult() throws Exception {
		// Throws a JSONException when the latest toast is not JSON, for example a plain message
		// toast.
		return new JSONObject(ShadowToast.getTextOfLatestToast());
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ledoSDK", 0);
	}
}
