/*
 * Runs the SDK's login flows as a player reaches them from the demo game. Each test starts a fresh
 * SdkRun against the server from SdkRun.server(). The tests read what the SDK leaves in the
 * ledoSDK shared preferences: last token, user id, user type and name, plus one entry per stored
 * account. They also read what the game's login listener toasts, in the form "userid == id token
 * == token". Helpers build the states the tests start from: a logged-in guest, or a mail account
 * whose token the server refuses, so the last-login button leads to the mail login page.
 */
package com.zalneto.fakeGameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Button;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.loggather.GetDate;
import com.zalneto.androidClient.sdkevent.DataBaseUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/** The login jobs, run from the demo game as a player would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	private static final String MAIL = "player@mail.example";
	private SdkServer server;

	@Before
	public void startServer() throws Exception {
		server = SdkRun.server();
	}

	@Test
	public void sdkStartsFromTheDemoGameAndOpensTheLoginScreen() {
		SdkRun run = new SdkRun();
		fakeGameApp game = run.game.get();
		Button login = game.findViewById(game.getResources().getIdentifier("button_quickLogin_fragment_main", "id", game.getPackageName()));
		assertEquals("(登录)海外正式服", login.getText().toString());
		// Starting the game alone has already set the game id, opened the SDK's database and
		// created today's log file under the app's external data folder.
		assertEquals("YOUR_LEDO_APP_ID", LedoCore.gameID_);
		assertFalse(DataBaseUtil.dbIsNull());
		File log = new File(Environment.getExternalStorageDirectory(), "Android/data/" + game.getPackageName()
				+ "/LedoSDKLog/LedoSDK" + GetDate.getTodayDate() + ".log");
		assertTrue(log.exists());

		MainActivity sdk = run.openSdk();
		// openSdk returns the SDK activity the game started. Its intent carries the login command,
		// and with no earlier login the last-login button stays hidden.
		assertEquals("login", sdk.getIntent().getStringExtra("command"));
		assertTrue(run.view("button_commonLogin_fragment_main").isShown());
		assertFalse(run.view("button_LastLogin_fragment_main").isShown());

		// recreated from saved state: the restored page only, not a second one over it
		run.sdk.recreate();
		SdkRun.idle();
		// Counts the placeholder pages; 2 here would mean the recreated activity added a new page
		// on top of the restored one.
		assertEquals(1, run.sdk.get().getFragmentManager().getFragments().stream()
				.filter(page -> page instanceof MainActivity.PlaceholderFragment).count());
	}

	@Test
	public void guestLoginGivesTheGameTheServersUserAndKeepsTheSameGuest() throws Exception {
		String userId = guestLogin();
		SharedPreferences saved = prefs();
		// The game's toast carries the same token the SDK saved. The guest is stored with user
		// type 4 and the name Ledo followed by its user id.
		assertEquals("userid == " + userId + " token == " + saved.getString("last_token", null), ShadowToast.getTextOfLatestToast());
		assertEquals("4", saved.getString("last_usertype", null));
		assertEquals("Ledo" + userId, saved.getString("last_username", null));

		// A second guest login from a fresh game start gets the same user id back.
		assertEquals(userId, guestLogin());
	}

	@Test
	public void mailLoginWithTheRightPasswordLogsIn() throws Exception {
		String userId = server.addAccount(MAIL, "secret12", SdkServer.TYPE_MAIL);
		// The account is added on the server, and its id is used as the last user with a refused
		// token. The mail page then opens with the address filled in.
		SdkRun run = loginPageAfterStaleToken(userId);
		assertEquals(MAIL, run.<EditText>view("EditText_username_login_common").getText().toString());

		logIn(run, "secret12");
		run.finishSdk();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("userid == " + userId + " token == "));
		assertEquals(MAIL, prefs().getString("last_username", null));
	}

	@Test
	public void wrongPasswordShowsItsMessageAndTheThirdOffersToRetrieveThePassword() throws Exception {
		String userId = server.addAccount(MAIL, "secret12", SdkServer.TYPE_MAIL);
		SdkRun run = loginPageAfterStaleToken(userId);
		for (int i = 0; i < 3; i++) {
			// Each try waits for one more toast than before, so the check reads this try's message
			// and not the previous one.
			int toasts = ShadowToast.shownToastCount();
			logIn(run, "secret13");
			SdkRun.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
		}
		// After the third wrong password a dialog offers retrieval. Its positive button opens the
		// retrieve page with the address carried over, and the SDK activity stays open.
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Wrong password three times. Forgot your password?", shadowOf(offer).getMessage().toString());
		Button retrieve = offer.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Retrieve password", retrieve.getText().toString());
		retrieve.performClick();
		SdkRun.idle();
		assertEquals(MAIL, run.<EditText>view("EditText_username_retrieve_password").getText().toString());
		assertFalse(run.sdk.get().isFinishing());
	}

	@Test
	public void lastLoginLogsInAgainThroughVerifyToken() throws Exception {
		String userId = guestLogin();
		String token = prefs().getString("last_token", null);

		SdkRun run = new SdkRun();
		run.openSdk();
		// The saved guest name shows in the account field, and the last-login button logs in again
		// with the saved token, which the game gets back unchanged.
		assertEquals("Ledo" + userId, run.<EditText>view("edittext").getText().toString());
		run.click("button_LastLogin_fragment_main");
		run.finishSdk();
		assertEquals("userid == " + userId + " token == " + token, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lastLoginOffersARetryWhileTheServerIsUnreachable() throws Exception {
		String userId = guestLogin();
		SdkRun run = new SdkRun();
		run.openSdk();
		// The server stops only around the click, and finally restarts it even if no dialog comes,
		// so the retry and later tests can reach it.
		server.stop();
		try {
			run.click("button_LastLogin_fragment_main");
			SdkRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			server.listen();
		}
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The server could not be reached.", shadowOf(retry).getMessage().toString());
		// Retrying once the server listens again completes the login.
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.finishSdk();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("userid == " + userId + " "));
	}

	@Test
	public void dropDownPicksOrDeletesAStoredAccount() throws Exception {
		// two accounts used on this device, stored as the SDK stores them, the guest last
		prefs().edit().putString("1000", MAIL + "!-/&100901!-/&token-a!-/&2")
				.putString("2000", "Ledo100902!-/&100902!-/&token-b!-/&4").putString("last_token", "token-b").commit();
		SdkRun run = new SdkRun();
		run.openSdk();
		EditText chosen = run.view("edittext");
		// Each entry holds name, user id, token and user type joined by the SDK's separator. The
		// entry whose token matches last_token is the one shown.
		assertEquals("Ledo100902", chosen.getText().toString());

		run.click("edittext");
		// The drop-down is the latest PopupWindow, with one row per stored account; row 1 holds
		// the mail account.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, list.getAdapter().getCount());
		tapRow(list, 1, "LinearLayout_item_option_history_user_item");
		assertEquals(MAIL, chosen.getText().toString());

		run.click("edittext");
		list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Deleting row 0, the guest, and confirming the dialog removes its entry and last_token;
		// the mail account stays chosen and stored.
		tapRow(list, 0, "delImage_option_history_user_item");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkRun.idle();
		assertEquals(MAIL, chosen.getText().toString());
		assertNull(prefs().getString("last_token", null));
		assertNull(prefs().getString("2000", null));
		assertNotNull(prefs().getString("1000", null));
	}

	@Test
	public void logoutTellsTheGameAndForgetsTheLastUser() throws Exception {
		SdkRun run = SdkRun.loggedIn();
		assertNotNull(prefs().getString("last_token", null));

		// logOut starts the SDK with the logout command. The game's logout listener toasts 123,
		// and the saved last token and user id are cleared.
		run.game.get().logOut();
		MainActivity sdk = run.openSdk();
		assertEquals("logout", sdk.getIntent().getStringExtra("command"));
		run.finishSdk();
		assertEquals("123", ShadowToast.getTextOfLatestToast());
		assertNull(prefs().getString("last_token", null));
		assertNull(prefs().getString("last_userid", null));
	}

	/** Logs in as this device's guest from a fresh start of the game; returns the user id. */
	private String guestLogin() throws InterruptedException {
		// loggedIn performs the whole guest login; the id is read back from the preferences, not
		// from the toast.
		SdkRun.loggedIn();
		return prefs().getString("last_userid", null);
	}

	/**
	 * A mail account last used on this device with a token the server no longer takes: the
	 * last-login button then opens the mail login page with its name.
	 */
	private SdkRun loginPageAfterStaleToken(String userId) throws InterruptedException {
		return SdkRun.loginPage(userId, MAIL);
	}

	/** Taps a view of one row of the saved-account drop-down. */
	private static void tapRow(ListView list, int row, String idName) {
		// The row is built fresh from the adapter with no recycled view, and a click on its child
		// runs the listener the adapter set for that row.
		View item = list.getAdapter().getView(row, null, list);
		item.findViewById(list.getResources().getIdentifier(idName, "id", list.getContext().getPackageName())).performClick();
		SdkRun.idle();
	}

	private static void logIn(SdkRun run, String password) {
		// Only the password is set; the name field keeps what the page filled in.
		run.<EditText>view("EditText_password_login_common").setText(password);
		run.click("Button_login_login_common");
	}

	private static SharedPreferences prefs() {
		// Mode 0 is private mode, and ledoSDK is the file the SDK saves its login state to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ledoSDK", 0);
	}
}
