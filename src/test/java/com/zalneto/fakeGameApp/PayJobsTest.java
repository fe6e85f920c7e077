/*
 * Runs the SDK's payment flows from the demo game's pay buttons after a guest login, with products
 * set up on the server before each test. Each payment starts the SDK activity. Vendor payments
 * need the phone-state permission, place an order with the server, and keep the vendor transaction
 * as a pending TransRecord until the vendor's answer settles it. result() polls until the SDK
 * activity finishes, then reads the game's latest toast, which holds the result code or message.
 */
package com.zalneto.fakeGameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.lanrevan.core.db.TransRecordStore;
import com.lanrevan.data.TransRecord;
import com.lanrevan.pay.Client;
import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.pay.PayDialog;
import com.zalneto.msc.googleplay.activity.LedoGooglePlayPay;

import java.util.List;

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

/** The payment jobs, run from the demo game's pay buttons, against the server and vendor stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	/**
	 * The request code the SDK activity asks for phone-state permission under; the test answers
	 * that request itself with this code.
	 */
	private static final int PERMISSION_REQUEST = 100026;
	private SdkServer server;
	private SdkRun run;

	@Before
	public void startServer() throws Exception {
		server = SdkRun.server();
		server.sellProduct("01", "THB", "30");
		// Both products are sold in THB at set prices; a null price, as one test sets, makes the
		// server refuse the order.
		server.sellProduct("bp01", "THB", "99");
		run = SdkRun.loggedIn();
	}

	private String userId() {
		return run.game.get().getSharedPreferences("ledoSDK", 0).getString("last_userid", null);
	}

	private void grantPhoneState() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private List<TransRecord> pendingRecords() {
		// Gives null rather than an empty list when nothing is pending, as the assertions show.
		return new TransRecordStore(run.game.get()).getPendingRecords();
	}

	/** Waits, past the vendor poller's first ten seconds, for the result to reach the game. */
	private String result() throws InterruptedException {
		// Polls every 50 ms for up to 30 s, idling the looper each time, so the poller's delayed
		// answer can arrive. finishSdk then runs even if the activity never finished, and the
		// toast check shows it.
		for (int waited = 0; !run.sdk.get().isFinishing() && waited < 30000; waited += 50) {
			Thread.sleep(50);
			SdkRun.idle();
		}
		run.finishSdk();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The vendor has the transaction of the server's order, recorded as pending. */
	private void vendorHasTheOrder() throws InterruptedException {
		SdkRun.waitFor(() -> pendingRecords() != null);
		// Waiting stops as soon as any record list exists; exactly one pending transaction must
		// then be there.
		assertEquals(1, pendingRecords().size());
		assertTrue(pendingRecords().get(0).transactionId.startsWith("P"));
	}

	@Test
	public void googlePlayPurchaseIsCheckedByTheServerAndUnpaidGivesMinusOne() throws Exception {
		// A purchase flagged as paid gives 0. A fresh login then makes an unflagged purchase,
		// which gives -1.
		assertEquals("0", googlePlayPay(true));
		run = SdkRun.loggedIn();
		assertEquals("-1", googlePlayPay(false));
	}

	private String googlePlayPay(boolean paid) throws InterruptedException {
		if (paid) {
			BillingClient.setNextPurchasePaid();
		}
		run.game.get().onClickPay(null);
		run.openSdk();
		// Robolectric records the start of the Google Play activity without running it, so the
		// test builds that activity from the same intent.
		Intent billing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("02", billing.getStringExtra("purchaseId"));
		Robolectric.buildActivity(LedoGooglePlayPay.class, billing).setup();
		return result();
	}

	/**
	 * Pays through the vendor from a demo pay button (and the card screen's button, if named): the
	 * server's order reaches the vendor as a pending record, which the vendor's result settles.
	 */
	private String vendorPay(Runnable payButton, String cardButton) throws InterruptedException {
		// Granting the permission first lets the SDK go straight on to the order instead of
		// waiting for a permission answer.
		grantPhoneState();
		payButton.run();
		run.openSdk();
		if (cardButton != null) {
			run.click(cardButton);
		}
		vendorHasTheOrder();
		String result = result();
		// The settled payment leaves no pending record behind.
		assertNull(pendingRecords());
		return result;
	}

	@Test
	public void smsPayIsOrderedRecordedAndUnpaidUntilTheVendorSaysSo() throws Exception {
		assertEquals("短信支付：400", vendorPay(() -> run.game.get().onClickSmsPay(null), null));
	}

	@Test
	public void linePayThatTheVendorFindsPaidSucceeds() throws Exception {
		// Marked as paid on the server under this transaction id, so the vendor result is 200;
		// unmarked payments in these tests end with 400.
		server.setPaid("321321321");
		assertEquals("LinePay：200", vendorPay(() -> run.game.get().onClickLinePay(null), null));
	}

	@Test
	public void bankCardPayIsOrderedAndUnpaid() throws Exception {
		assertEquals("BankCard：400", vendorPay(() -> run.game.get().onClickBankCard(null), null));
	}

	@Test
	public void thbCashCardPaidThroughTrueMoney() throws Exception {
		server.setPaid("456456456");
		assertEquals("LinePay：200", vendorPay(() -> run.game.get().onClickCardPayTHB(null),
				"Button_Pay_by_TrueMoney_lanrevan_thb_cash_card"));
	}

	@Test
	public void idrCashCardThroughUnipinIsUnpaidAndTheThbReturnButtonCancels() throws Exception {
		assertEquals("LinePay：400", vendorPay(() -> run.game.get().onClickCardPayIDR(null),
				"ImageButton_Pay_by_Unipin_lanrevan_idr_cash_card"));

		run = SdkRun.loggedIn();
		run.game.get().onClickCardPayTHB(null);
		run.openSdk();
		// The THB card screen's return button cancels the payment, which the game sees as -1.
		run.click("Button_return_lanrevan_thb_cash_card");
		run.finishSdk();
		assertEquals("LinePay：-1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phonePermissionRefusedEndsThePaymentAndGrantedGoesOn() throws Exception {
		run.game.get().onClickSmsPay(null);
		MainActivity sdk = run.openSdk();
		SdkRun.idle();
		// The looper has run, so the request has been made; the test answers it as the system
		// would, and a refusal ends the payment at -1.
		sdk.onRequestPermissionsResult(PERMISSION_REQUEST, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { PackageManager.PERMISSION_DENIED });
		run.finishSdk();
		assertEquals("短信支付：-1", ShadowToast.getTextOfLatestToast());

		run = SdkRun.loggedIn();
		run.game.get().onClickSmsPay(null);
		sdk = run.openSdk();
		SdkRun.idle();
		// With the permission not yet answered, no order has been recorded.
		assertNull(pendingRecords());
		grantPhoneState();
		sdk.onRequestPermissionsResult(PERMISSION_REQUEST, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		vendorHasTheOrder();
		assertEquals("短信支付：400", result());
	}

	@Test
	public void ordersTheServerRefusesAndAFailedVendorInitReachTheGame() throws Exception {
		grantPhoneState();
		server.sellProduct("01", "THB", null);
		run.game.get().onClickSmsPay(null);
		run.openSdk();
		run.finishSdk();
		// A null price has the server refuse the order, which the game sees as ret -2, and the
		// last dialog shown is no longer showing.
		assertEquals("短信支付：ret :-2", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.sellProduct("01", "THB", "30");

		run = SdkRun.loggedIn();
		run.game.get().onClickCardPayIDR(null);
		run.openSdk();
		// The saved token is replaced with one the server did not issue, so the order fails with
		// ret -1.
		DataManager.GetDataManager().PutUserInfo(userId(), "stale-token", "guest", SdkServer.TYPE_TEMP);
		run.click("ImageButton_Pay_by_Unipin_lanrevan_idr_cash_card");
		run.finishSdk();
		assertEquals("LinePay：ret :-1", ShadowToast.getTextOfLatestToast());

		run = SdkRun.loggedIn();
		// The vendor client's next init answers 404, so its login fails, the message reaches the
		// game, and nothing is left pending.
		Client.setNextInitAnswer("404");
		run.game.get().onClickBankCard(null);
		run.openSdk();
		run.finishSdk();
		assertEquals("BankCard：Blue Pay User Login Failed!", ShadowToast.getTextOfLatestToast());
		assertNull(pendingRecords());
	}

	@Test
	public void payConfirmDialogShowsTheBalanceAndPaysFromIt() throws Exception {
		server.setBalance(userId(), 2000);
		run.game.get().onClickPay(null);
		MainActivity sdk = run.openSdk();
		IFragment fragment = new IFragment();
		// commitNow attaches the fragment to the activity before the dialog is given it.
		sdk.getFragmentManager().beginTransaction().add(fragment, "pay").commitNow();
		new PayDialog().PayConfirmDialog(sdk, "Gold", "100 gold", "2318232935", "2655", "1250", fragment);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		TextView balance = dialog.findViewById(sdk.getResources().getIdentifier("TextView_content1_pay_confirm", "id", sdk.getPackageName()));
		TextView amount = dialog.findViewById(sdk.getResources().getIdentifier("TextView_content2_pay_confirm", "id", sdk.getPackageName()));
		// The balance is filled in after the dialog shows, so the test waits for text to appear.
		SdkRun.waitFor(() -> balance.getText().length() > 0);
		// Amounts show in hundredths: a balance of 2000 shows as 20.0 and a price of 1250 as 12.5.
		assertEquals("20.0", balance.getText().toString());
		assertEquals("12.5", amount.getText().toString());
		((CheckBox) dialog.findViewById(sdk.getResources().getIdentifier("CheckBox_select_pay_confirm", "id", sdk.getPackageName()))).setChecked(true);
		// Checking the box replaces the amount text with the balance option.
		assertEquals("Use my balance", amount.getText().toString());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run.finishSdk();
		assertEquals("0", ShadowToast.getTextOfLatestToast());
		// The negative button pays here: the game gets 0, and the server balance drops by the
		// price, 2000 - 1250 = 750.
		assertEquals(750, server.balance(userId()));
	}
}
