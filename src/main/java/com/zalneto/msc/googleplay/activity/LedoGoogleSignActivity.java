/*
 * Runs a Google Sign-In flow in a full-screen activity and passes the signed-in account id to the
 * SDK's network layer, either to log in or to bind the account. onCreate builds the
 * GoogleApiClient and starts the sign-in intent straight away. The result comes back through
 * onActivityResult to handleSignInResult, which shows a spinner, sends the request through
 * NetTaskManager and finishes the activity from the listener callbacks. The static flags are
 * shared across instances: mIsBind picks the bind path and is cleared after each result, while
 * mIsOnlyLogin lets onConnected clear the default account once per launch.
 */
package com.zalneto.msc.googleplay.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

public class LedoGoogleSignActivity extends FragmentActivity implements
		GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks {

	private static final String TAG = "SignActivity";
	/**
	 * Request code that onActivityResult matches to route the sign-in intent's result; results
	 * with other codes are ignored.
	 */
	private static final int RC_SIGN_IN = 9001;
	private GoogleSignInAccount acct;
	private GoogleApiClient mGoogleApiClient;
	private ProgressDialog mProgressDialog;
	/**
	 * Static, so it outlives any one activity instance; onCreate resets it to true, and
	 * onConnected or a successful result sets it to false.
	 */
	private static boolean mIsOnlyLogin = true;
	/**
	 * Public and static so it can be set before this activity starts; when true, a successful
	 * sign-in binds the account instead of logging in.
	 */
	public static boolean mIsBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is resolved by name through getIdentifier rather than a generated R constant.
		setContentView(getResources().getIdentifier("sign_in_fragment_activity",
				"layout", getPackageName()));

		mIsOnlyLogin = true;
		// Requests the email and id scopes; acct.getId() from the resulting account is the value
		// both the bind and the login requests send.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId()
				.build();
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
		// Sign-in starts without any user action, and the outcome arrives in onActivityResult.
		signIn();
	}

	private void signIn() {
		Intent signInIntent = Auth.GoogleSignInApi
				.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	private void handleSignInResult(GoogleSignInResult result) {
		if (result.isSuccess()) {
			// The spinner stays up until a listener callback calls closeDialog or the catch path
			// runs.
			showProgressDialog();
			acct = result.getSignInAccount();
			LedoSdkLog.i(TAG,
					"handleSignInResult:" + acct.getDisplayName(), false, false);
			// Clearing mIsBind here makes bind mode apply to a single sign-in only.
			if (mIsBind) {
				mIsBind = false;
				if (acct == null) {
					LedoGoogleSignActivity.this.finish();
				}
				
				// The URL is read through MainActivity's resources, so
				// MainActivity.GetMainActivity() must return a live activity at this point.
				String BindGoogleUrl = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("Binduser_QQ_url", "string", MainActivity.GetMainActivity().getPackageName()));
				String idfa = SystemInfoHelper.makeDeviceIdfa();

				mIsOnlyLogin = false;

				NetTaskManager.GetNetManager().RequestBindByGoogle(
						BindGoogleUrl,
						acct.getId(),
						idfa,
						new INetTaskListener() {
							@Override
							public void onNetInterrupt() {
								// On a network interruption the user gets a toast and the activity
								// closes without handing any response to NetTaskManager.
								closeDialog();
								String Message = getResources().getString(
										getResources().getIdentifier(
												"toast_internet_error_Message",
												"string", LedoGoogleSignActivity.this.getPackageName()));
								Toast.makeText(LedoGoogleSignActivity.this,
										Message, Toast.LENGTH_SHORT).show();
								LedoGoogleSignActivity.this.finish();
							}

							@Override
							public String getResult(String result) {
								// The server response is passed on together with the Google
								// display name, and the callback returns null.
								closeDialog();
								String account = acct.getDisplayName();
								NetTaskManager.GetNetManager()
										.ResponseBindByGoogle(result, account);
								LedoGoogleSignActivity.this.finish();
								return null;
							}
						});
			} else {
				// Any exception raised while issuing the login request closes the spinner and the
				// activity.
				try {
					if (acct == null) {
						LedoGoogleSignActivity.this.finish();
					}

					mIsOnlyLogin = false;
					NetTaskManager.GetNetManager().RequestLoginByGooglePlus(
							acct.getId(), new INetTaskListener() {
								@Override
								public void onNetInterrupt() {
									closeDialog();
									String Message = getResources()
											.getString(
													getResources().getIdentifier(
															"toast_internet_error_Message",
															"string", LedoGoogleSignActivity.this.getPackageName()));
									Toast.makeText(LedoGoogleSignActivity.this,
											Message, Toast.LENGTH_SHORT).show();
									LedoGoogleSignActivity.this.finish();
								}

								@Override
								public String getResult(String result) {
									closeDialog();
									String name = acct.getDisplayName();
									NetTaskManager.GetNetManager()
											.ResponseLoginFromGoogle(name,
													result);
									// A success event is recorded only on the login path, after
									// the response has been handed on.
									RecordEventUtil
											.ledoSdkRecordEvent(
													"home_googlelogin_success",
													true);
									LedoGoogleSignActivity.this.finish();
									return null;
								}
							});

				} catch (Exception e) {
					Log.e("jdoe", "4 jdoe Exception");
					closeDialog();
					LedoGoogleSignActivity.this.finish();
					return;
				}
			}
		} else {
			// A failed or cancelled sign-in also resets the bind flag, then simply closes the
			// activity.
			mIsBind = false;
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects only when the client is connected, so onStop does nothing to a client that
		// never connected.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LedoSdkLog.i(TAG, "requestCode==" + requestCode + ",resultCode=="
				+ resultCode + ",data==" + data, false, false);
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);
			handleSignInResult(result);
			return;
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Once, before the sign-in result: the reconnect calls onConnected again.
		if (mGoogleApiClient.isConnected() && mIsOnlyLogin) {
			mIsOnlyLogin = false;
			// Drops the remembered default account, so an earlier account choice is not reused
			// silently.
			mGoogleApiClient.clearDefaultAccountAndReconnect();
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		LedoSdkLog.i(TAG, "onConnectionSuspended", false, false);

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		LedoSdkLog.i(TAG, "onConnectionFailed", false, false);
	}

	public void showProgressDialog() {
		// Both strings are looked up by resource name; any exception, such as a missing resource,
		// is swallowed and no dialog appears.
		try {
			String DialogShowProgressTitle = getResources().getString(
					getResources().getIdentifier("dialogValue_ShowProgress_Title",
							"string", getPackageName()));
			String DialogShowprogressMessage =  getResources().getString(
					getResources().getIdentifier("dialogValue_ShowProgress_Message",
							"string", getPackageName()));
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle(DialogShowProgressTitle);
			mProgressDialog.setMessage(DialogShowprogressMessage);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		} catch (Exception e) {
		}

	}

	public void closeDialog() {
		try {
			// The exception is swallowed because showProgressDialog may have failed before
			// assigning mProgressDialog, which would leave it null.
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
	}

}
