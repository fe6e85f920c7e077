/*
 * Walks each account flow through the SDK screens as a player would: SdkRun opens the login page
 * and clicks buttons by resource name, and SdkRun.waitFor polls until a reply from the SdkServer
 * changes the screen. Server state is set up directly with addAccount and read back with
 * lastCodeSentTo, so tests can create taken names and type the code that was really sent. Outcomes
 * are judged by the latest toast and by the last_* entries in the ledoSDK preferences, where the
 * user type is 1 for a plain account, 2 for mail and 3 for phone. Helpers chain in order:
 * loginPage, then registerMail or verifyCodePage, then setNewPassword, a click, and loggedIn.
 */
package com.zalneto.fakeGameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fragments.RegisterNewUser;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.manager.NetTaskManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/**
 * Registration (by mail, plain account, by phone) and password retrieval, run from the demo game
 * against the server stand-in, which mails its verification codes to its own log.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
	/**
	 * Shared across tests, so each test uses addresses of its own to stay clear of accounts made
	 * by another.
	 */
	private SdkServer server;

	@Before
	public void startServer() throws Exception {
		server = SdkRun.server();
	}

	@Test
	public void registerByMailLogsTheNewAccountInAndItCanThenLogInByMail() throws Exception {
		SdkRun run = registerMail("known@mail.example", "fresh@mail.example");
		// edited while the check is pending: the address that was checked goes on
		MainActivity sdk = run.sdk.get();
		((EditText) sdk.findViewById(sdk.getResources().getIdentifier("EditText_phoneOrmail_register_phone", "id",
				sdk.getPackageName()))).setText("fresh@mail.exampl");
		// The password page replaces the register screen once the reply is handled; its label
		// names the address that was sent, not the edited text.
		SdkRun.waitFor(() -> run.has("EditText_password_register_mail"));
		assertEquals("Set a password for fresh@mail.example.", run.<TextView>view("TextView_show_register_mail").getText().toString());
		run.<EditText>view("EditText_password_register_mail").setText("secret12");
		run.<EditText>view("EditText_confirmpassword_register_mail").setText("secret12");
		run.click("Button_register_register_mail");
		// Mail accounts are saved with type 2 and the address as user name.
		String userId = loggedIn(run, "fresh@mail.example", "2");

		// A fresh run whose saved token the server does not take, so the new password must be
		// typed; the same userid shows it is the account just made.
		SdkRun again = SdkRun.loginPage(userId, "fresh@mail.example");
		again.<EditText>view("EditText_password_login_common").setText("secret12");
		again.click("Button_login_login_common");
		assertEquals(userId, loggedIn(again, "fresh@mail.example", "2"));
	}

	@Test
	public void aTakenMailAddressGivesItsMessageAndLeadsBackToLogin() throws Exception {
		server.addAccount("taken@mail.example", "secret12", SdkServer.TYPE_MAIL);
		SdkRun run = registerMail("other@mail.example", "taken@mail.example");
		// ProgressDialog extends AlertDialog, so the wait skips the progress shown during the
		// request and stops at the answer.
		SdkRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog taken = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This mail address is already registered.", shadowOf(taken).getMessage().toString());
		Button back = taken.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Log in", back.getText().toString());
		back.performClick();
		SdkRun.idle();
		// Choosing Log in removes the register fragment and fills the login page with the taken
		// address.
		assertNull(run.sdk.get().getFragmentManager().findFragmentByTag("RegisterPhone"));
		assertEquals("taken@mail.example", run.<EditText>view("EditText_username_login_common").getText().toString());
	}

	/** Nothing in the SDK opens RegisterNewUser: a caller adds it to container_main. */
	@Test
	public void plainAccountRegistersAndLogsIn() throws Exception {
		SdkRun run = new SdkRun();
		run.openSdk();
		// openSdk consumed the login screen the game started at launch; the new fragment is added
		// on top of it.
		fillNewUser(openNewUser(run), "player77", "secret12");
		run.click("Button_register_register_newuser");
		// Plain accounts are saved with type 1.
		loggedIn(run, "player77", "1");
	}

	@Test
	public void aTakenAccountNameIsRefusedWithItsMessage() throws Exception {
		server.addAccount("player78", "secret12", SdkServer.TYPE_NORMAL);
		SdkRun run = new SdkRun();
		run.openSdk();
		fillNewUser(openNewUser(run), "player78", "secret34");
		answered(run, "Button_register_register_newuser", "This account already exists.");
		// A refused name leaves the SDK screen open for another try.
		assertFalse(run.sdk.get().isFinishing());
	}

	/** NetTaskManager opens the phone screens once the server has sent the code. */
	@Test
	public void phoneRegistrationChecksTheCodeWithAResendCountDownAndAfterAWrongCodeLogsIn() throws Exception {
		String phone = "13800138000";
		SdkRun run = new SdkRun();
		MainActivity sdk = run.openSdk();
		String url = sdk.getString(sdk.getResources().getIdentifier("Register_phone_getregistercode_url", "string", sdk.getPackageName()));
		// The listener passes the server's reply to RegistByPhoneStep2, which opens the code
		// screen; onNetInterrupt is empty, so a failed request shows only as a timeout of the wait
		// below.
		NetTaskManager.GetNetManager().RequestRegistByPhone(phone, url, new INetTaskListener() {
			@Override
			public String getResult(String result) {
				NetTaskManager.GetNetManager().RegistByPhoneStep2(result, phone);
				return null;
			}

			@Override
			public void onNetInterrupt() {
			}
		});
		SdkRun.waitFor(() -> run.has("EditText_verify_register_phoneregister"));
		assertEquals("A verification code was sent to " + phone, run.<TextView>view("TextView_show_register_phoneregister").getText().toString());
		Button resend = run.view("Button_resend_register_phoneregister");
		assertFalse(resend.isEnabled());
		// Advances the main looper's clock by 60 seconds, which runs the resend count-down to its
		// end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(resend.isEnabled());
		assertEquals("Send again", resend.getText().toString());

		run.click("Button_resend_register_phoneregister");
		// The resend asks for a new code and restarts the count-down, so the button is disabled
		// again.
		SdkRun.waitFor(() -> !resend.isEnabled());
		run.<EditText>view("EditText_verify_register_phoneregister").setText("12345");
		answered(run, "Button_confirm_register_phoneregister", "Wrong verification code.");
		// lastCodeSentTo gives the code from the resend, so the newest code is the one accepted.
		run.<EditText>view("EditText_verify_register_phoneregister").setText(server.lastCodeSentTo(phone));
		run.click("Button_confirm_register_phoneregister");
		SdkRun.waitFor(() -> run.has("EditText_password_register_phoneregister_password"));
		run.<EditText>view("EditText_password_register_phoneregister_password").setText("secret12");
		run.<EditText>view("EditText_confirmpassword_register_phoneregister_password").setText("secret12");
		run.click("Button_register_register_phoneregister_password");
		// Phone accounts are saved with type 3 and the number as user name.
		loggedIn(run, phone, "3");
	}

	@Test
	public void retrievedPasswordReplacesTheOldOne() throws Exception {
		String mail = "forgetful@mail.example";
		String userId = server.addAccount(mail, "oldpass1", SdkServer.TYPE_MAIL);
		SdkRun run = verifyCodePage(SdkRun.loginPage(userId, mail), mail);
		// The code is read from the server's log of sent codes, as a player would read it from the
		// mail.
		setNewPassword(run, server.lastCodeSentTo(mail), "newpass1", "newpass1");
		run.click("Button_confirm_retrieve_password_verifycode");
		assertEquals(userId, loggedIn(run, mail, "2"));

		SdkRun again = SdkRun.loginPage(userId, mail);
		again.<EditText>view("EditText_password_login_common").setText("oldpass1");
		// answered waits for a new toast; if the old password still worked, the latest toast would
		// be the login one and this comparison fails.
		answered(again, "Button_login_login_common", "Wrong password.");
		again.<EditText>view("EditText_password_login_common").setText("newpass1");
		again.click("Button_login_login_common");
		assertEquals(userId, loggedIn(again, mail, "2"));
	}

	@Test
	public void retrievalRefusesAnUnknownAccountAndAWrongCode() throws Exception {
		String mail = "unlucky@mail.example";
		SdkRun run = loginPage(mail);
		run.click("TextView_RetrievePassword_login_common");
		run.<EditText>view("EditText_username_retrieve_password").setText("nobody@mail.example");
		// An unknown account stops on the retrieve page: the code page never appears.
		answered(run, "Button_confirm_retrieve_password", "This account does not exist.");
		assertFalse(run.has("EditText_verifycode_retrieve_password_verifycode"));

		// verifyCodePage finds the retrieve page still open and types the real address into it
		// without clicking the link again.
		verifyCodePage(run, mail);
		// Prefixing the real code guarantees a code the server did not send.
		setNewPassword(run, "wrong-" + server.lastCodeSentTo(mail), "newpass1", "newpass1");
		answered(run, "Button_confirm_retrieve_password_verifycode", "Wrong verification code.");
		assertFalse(run.sdk.get().isFinishing());
		run.click("Button_return_retrieve_password_verifycode");
	}

	@Test
	public void inputErrorsShowTheirMessageAndSendNothing() throws Exception {
		String mail = "careless@mail.example";
		SdkRun run = loginPage(mail);
		run.click("Button_userregister_login_common");
		// refused reads the toast right after the click's idle: these checks happen before any
		// request, so no progress dialog is added.
		refused(run, "Button_phoneOrmail_register_phone", "Please enter a mail address.");
		run.<EditText>view("EditText_phoneOrmail_register_phone").setText("careless.mail.example");
		// An address without @ is refused as neither mail nor phone.
		refused(run, "Button_phoneOrmail_register_phone", "Please enter a valid mail address or phone number.");
		run.<EditText>view("EditText_phoneOrmail_register_phone").setText("careful@mail.example");
		run.click("Button_phoneOrmail_register_phone");
		SdkRun.waitFor(() -> run.has("EditText_password_register_mail"));
		run.<EditText>view("EditText_password_register_mail").setText("secret12");
		run.<EditText>view("EditText_confirmpassword_register_mail").setText("secret13");
		// Differing passwords on the mail password page are caught before anything is sent.
		refused(run, "Button_register_register_mail", "The two passwords differ.");
		// Two returns lead back through the register screens to the login page, where the forgot
		// link is.
		run.click("Button_return_register_mail");
		run.click("Button_return_register_phone");

		run.click("TextView_RetrievePassword_login_common");
		refused(run, "Button_confirm_retrieve_password", "Please enter your account.");
		verifyCodePage(run, mail);
		refused(run, "Button_confirm_retrieve_password_verifycode", "Please enter the verification code.");
		// An empty confirmation gives the missing-password message, not the mismatch one.
		setNewPassword(run, server.lastCodeSentTo(mail), "newpass1", "");
		refused(run, "Button_confirm_retrieve_password_verifycode", "Please enter a password.");
		setNewPassword(run, server.lastCodeSentTo(mail), "newpass1", "newpass2");
		refused(run, "Button_confirm_retrieve_password_verifycode", "The two passwords differ.");
		run.click("Button_return_retrieve_password_verifycode");
	}

	/** The mail login page of a new account of this address. */
	private SdkRun loginPage(String mail) throws InterruptedException {
		// Each call adds a new account with password oldpass1 and returns the login page for it.
		return SdkRun.loginPage(server.addAccount(mail, "oldpass1", SdkServer.TYPE_MAIL), mail);
	}

	/**
	 * From the mail login page of an account of the known address: register, and the new address
	 * sent to be checked, its answer not yet taken.
	 */
	private SdkRun registerMail(String known, String mail) throws InterruptedException {
		SdkRun run = loginPage(known);
		run.click("Button_userregister_login_common");
		run.<EditText>view("EditText_phoneOrmail_register_phone").setText(mail);
		// performClick without idle: the check request goes out, but its reply is left for the
		// caller's wait.
		run.view("Button_phoneOrmail_register_phone").performClick();
		return run;
	}

	/** From the mail login page: the forgot link, the account's name, and the code mailed to it. */
	private static SdkRun verifyCodePage(SdkRun run, String mail) throws InterruptedException {
		// Skips the link when the retrieve page is already open, so a test can go on after an
		// earlier refusal there.
		if (!run.has("EditText_username_retrieve_password")) {
			run.click("TextView_RetrievePassword_login_common");
		}
		run.<EditText>view("EditText_username_retrieve_password").setText(mail);
		run.click("Button_confirm_retrieve_password");
		// The code page appears only after the server has sent the code, so lastCodeSentTo has it
		// once this returns.
		SdkRun.waitFor(() -> run.has("EditText_verifycode_retrieve_password_verifycode"));
		return run;
	}

	private static void setNewPassword(SdkRun run, String code, String password, String again) {
		run.<EditText>view("EditText_verifycode_retrieve_password_verifycode").setText(code);
		run.<EditText>view("EditText_password_retrieve_password_verifycode").setText(password);
		run.<EditText>view("EditText_confirmpassword_retrieve_password_verifycode").setText(again);
	}

	private static SdkRun openNewUser(SdkRun run) {
		MainActivity sdk = run.sdk.get();
		// The transaction is committed but not yet run; view idles the looper first, so the
		// fragment's fields exist when they are filled.
		sdk.getFragmentManager().beginTransaction()
				.add(sdk.getResources().getIdentifier("container_main", "id", sdk.getPackageName()), new RegisterNewUser())
				.addToBackStack(null).commit();
		return run;
	}

	private static void fillNewUser(SdkRun run, String name, String password) {
		run.<EditText>view("EditText_username_register_newuser").setText(name);
		run.<EditText>view("EditText_password_register_newuser").setText(password);
		run.<EditText>view("EditText_confirmpassword_register_newuser").setText(password);
	}

	/** The click sends a request whose answer shows this message. */
	private static void answered(SdkRun run, String button, String message) throws InterruptedException {
		// Counting toasts first makes the wait end on the answer's toast, not on an older toast
		// with the same text.
		int toasts = ShadowToast.shownToastCount();
		run.click(button);
		SdkRun.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** The click shows the message and sends nothing: no progress dialog opens. */
	private static void refused(SdkRun run, String button, String message) {
		// A request would show a progress dialog, so an unchanged dialog count means nothing was
		// sent.
		int dialogs = ShadowDialog.getShownDialogs().size();
		run.click(button);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Closes the SDK and checks the game was given the account now saved as the last one. */
	private static String loggedIn(SdkRun run, String name, String userType) throws InterruptedException {
		// The game receives the login result only after the SDK screen has finished and been
		// destroyed.
		run.finishSdk();
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("ledoSDK", 0);
		String userId = saved.getString("last_userid", null);
		// The demo game toasts the userid and token, so this shows the game got the same account
		// the SDK saved.
		assertEquals("userid == " + userId + " token == " + saved.getString("last_token", null), ShadowToast.getTextOfLatestToast());
		assertEquals(name, saved.getString("last_username", null));
		assertEquals(userType, saved.getString("last_usertype", null));
		return userId;
	}
}
