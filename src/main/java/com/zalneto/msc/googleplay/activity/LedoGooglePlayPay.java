/*
 * Runs one purchase from start to end. onCreate copies the intent extras into the four fields and
 * launches the billing flow with a payload built from them. The billing listener passes the
 * outcome to handlePurchaseResult, which either reports a cancel at once or parses the purchase,
 * shows a loading dialog and sends the purchase to the server. The server callback closes the
 * dialog. Every path ends with returnPayResult and then finish, so each launch reports one code
 * and the activity ends with its purchase.
 */
package com.zalneto.msc.googleplay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.msc.googleplay.util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys the product in the "purchaseId" extra through Google Play billing, with a developer payload
 * {"gameorder":..., "ext":...} so the server can credit the game's order. A purchase is sent to the
 * server (with the "amount" extra, which may be null) and the "ret" of its reply goes to the game;
 * no purchase, or a network failure, gives the game "-1". Started by MainActivity.HandleCommandPay.
 */
public class LedoGooglePlayPay extends Activity {

	private static final String TAG = "LedoGooglePlayPay";
	/**
	 * The game gets this same value for a declined purchase, unreadable purchase data and a
	 * network failure, so it cannot tell these cases apart.
	 */
	private static final String CANCEL_CODE = "-1";
	/**
	 * These are filled from the extras in onCreate. Each is null when the intent has no extras or
	 * lacks that key, and the payload builder and the server request read them later.
	 */
	private String mGameOrder;
	private String mExt;
	private String mAmount;
	private String mPurchaseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set. The title bar is dropped
		// and the window is made full screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// getExtras returns null for an intent without extras, so all four fields then stay null
		// and are logged as null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mGameOrder = extras.getString("gameorder");
			mExt = extras.getString("ext");
			mAmount = extras.getString("amount");
			mPurchaseId = extras.getString("purchaseId");
		}
		LedoSdkLog.i(TAG, "pay purchaseId=" + mPurchaseId + ",gameorder=" + mGameOrder
				+ ",amount=" + mAmount, true, false);

		// The listener only forwards its three values; all handling, including a non-OK code,
		// happens in handlePurchaseResult.
		BillingClient billingClient = new BillingClient(this,
				new BillingClient.PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(int responseCode, String purchaseJson,
							String signature) {
						handlePurchaseResult(responseCode, purchaseJson, signature);
					}
				});
		billingClient.launchBillingFlow(this, mPurchaseId, makeDeveloperPayload());
	}

	/**
	 * Builds the payload as a JSON string. org.json's put removes a key when its value is null, so
	 * a missing field drops out: gameorder "A1" with no ext gives {"gameorder":"A1"}. If a put
	 * fails, the error is logged and whatever was added so far is returned.
	 */
	private String makeDeveloperPayload() {
		JSONObject payload = new JSONObject();
		try {
			payload.put("gameorder", mGameOrder);
			payload.put("ext", mExt);
		} catch (JSONException e) {
			LedoSdkLog.w(TAG, "makeDeveloperPayload::" + e.toString(), true, true);
		}
		return payload.toString();
	}

	/**
	 * Works in three stages: a non-OK code ends with the cancel code, unparseable purchase data
	 * ends the same way, and otherwise the server reply decides the code. The early returns
	 * matter, because falling through would both report a cancel and start a server request.
	 */
	private void handlePurchaseResult(int responseCode, String purchaseJson, String signature) {
		if (responseCode != BillingClient.OK) {
			LedoSdkLog.i(TAG, "purchase not paid, responseCode=" + responseCode, true, false);
			returnPayResult(CANCEL_CODE);
			LedoGooglePlayPay.this.finish();
			return;
		}

		Purchase purchase;
		try {
			// Purchase throws JSONException for null data or for text that isn't a JSON object,
			// which leads to the same cancel path as a non-OK code.
			purchase = new Purchase(purchaseJson, signature);
		} catch (JSONException e) {
			LedoSdkLog.w(TAG, "handlePurchaseResult::" + e.toString(), true, true);
			returnPayResult(CANCEL_CODE);
			LedoGooglePlayPay.this.finish();
			return;
		}

		// The dialog stays up until one of the two callbacks below closes it; each callback closes
		// it before it reports and finishes.
		DialogInvoke.showLoadingDialog(this);
		NetTaskManager.GetNetManager().RequestGooglePlayPay(purchase, mAmount,
				new INetTaskListener() {
					@Override
					public void onNetInterrupt() {
						DialogInvoke.closeLoadingDialog();
						// The toast text is looked up by name at runtime under this app's package,
						// so a string resource named toast_internet_error_Message must exist.
						String Message = getResources().getString(
								getResources().getIdentifier(
										"toast_internet_error_Message",
										"string", LedoGooglePlayPay.this.getPackageName()));
						Toast.makeText(LedoGooglePlayPay.this,
								Message, Toast.LENGTH_SHORT).show();
						returnPayResult(CANCEL_CODE);
						LedoGooglePlayPay.this.finish();
					}

					@Override
					public String getResult(String result) {
						DialogInvoke.closeLoadingDialog();
						// ret stays "" when the reply is not JSON or has no "ret" (getString
						// throws in that case), so the game then gets an empty code rather than
						// -1. A reply {"ret":"0"} gives "0".
						String ret = "";
						try {
							JSONObject object = new JSONObject(result);
							ret = object.getString("ret");
						} catch (Exception e) {
							LedoSdkLog.w(TAG, "RequestGooglePlayPay::" + e.toString(), true, true);
						}
						LedoSdkLog.i(TAG, "RequestGooglePlayPay ret=" + ret, true, false);
						returnPayResult(ret);
						LedoGooglePlayPay.this.finish();
						return null;
					}
				});
	}

	/**
	 * Delivers the code through the static MainActivity instance. When there is none, the code is
	 * only logged and the game never receives it.
	 */
	private void returnPayResult(String code) {
		MainActivity main = MainActivity.GetMainActivity();
		if (main != null) {
			main.ReturnPayResultToGameApp(code);
		} else {
			LedoSdkLog.w(TAG, "returnPayResult::no MainActivity, code=" + code, true, true);
		}
	}
}
