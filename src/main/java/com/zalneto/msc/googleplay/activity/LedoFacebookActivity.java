/*
 * onCreate starts the Facebook login, whose answer returns through onActivityResult to the
 * CallbackManager; its callback calls handleSignInResult. That method reads the Facebook user id
 * and name, shows a spinner and sends a bind or login request through NetTaskManager. The listener
 * then passes the server reply to NetTaskManager's matching response method and finishes the page.
 * The mode comes from the static mIsBind, which is reset on every path so the next visit defaults
 * to login.
 */
package com.zalneto.msc.googleplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

import java.util.Arrays;

/**
 * The Facebook twin of LedoGoogleSignActivity: logs in with Facebook, then binds the account
 * (mIsBind, set by MainActivity.HandleFaceBookBindBtnClicked) or logs in to the SDK server with it,
 * and finishes. A cancelled or failed login finishes at once and clears mIsBind.
 */
public class LedoFacebookActivity extends Activity {

	private static final String TAG = "FacebookActivity";
	private CallbackManager mCallbackManager;
	/**
	 * Static so MainActivity can set it before starting this page; it is read once per login.
	 */
	public static boolean mIsBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getResources().getIdentifier("sign_in_fragment_activity",
				"layout", getPackageName()));

		// The Facebook SDK is initialised before CallbackManager and LoginManager are used below.
		FacebookSdk.sdkInitialize(getApplicationContext());
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						handleSignInResult(result);
					}

					@Override
					public void onCancel() {
						LedoSdkLog.i(TAG, "login cancelled", false, false);
						endWithoutLogin();
					}

					@Override
					public void onError(FacebookException error) {
						LedoSdkLog.i(TAG, "login error:" + error, false, false);
						endWithoutLogin();
					}
				});
		// A recreated page keeps waiting for the login it already started.
		if (savedInstanceState == null) {
			signIn();
		}
	}

	private void signIn() {
		// Asks only for public_profile; the result arrives via onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(this,
				Arrays.asList("public_profile"));
	}

	private void endWithoutLogin() {
		mIsBind = false;
		LedoFacebookActivity.this.finish();
	}

	private void handleSignInResult(LoginResult result) {
		AccessToken token = result == null ? null : result.getAccessToken();
		// A token without a user id is handled like a cancel.
		if (token == null || token.getUserId() == null || token.getUserId().isEmpty()) {
			endWithoutLogin();
			return;
		}
		final String openid = token.getUserId();
		Profile profile = Profile.getCurrentProfile();
		// Profile can be null right after login, in which case the name passed on is empty.
		final String name = (profile != null && profile.getName() != null) ? profile.getName() : "";
		LedoSdkLog.i(TAG, "handleSignInResult:" + name, false, false);

		// Copied before clearing, because the listener runs later and must keep this login's mode.
		final boolean bind = mIsBind;
		mIsBind = false;
		DialogInvoke.showLoadingDialog(this);
		INetTaskListener listener = new INetTaskListener() {
			@Override
			public void onNetInterrupt() {
				DialogInvoke.closeLoadingDialog();
				String Message = getResources().getString(getResources().getIdentifier(
						"toast_internet_error_Message", "string", getPackageName()));
				Toast.makeText(LedoFacebookActivity.this, Message, Toast.LENGTH_SHORT).show();
				LedoFacebookActivity.this.finish();
			}

			@Override
			public String getResult(String result) {
				DialogInvoke.closeLoadingDialog();
				if (bind) {
					// Argument order differs: the bind response takes the reply first, the login
					// response takes the name first.
					NetTaskManager.GetNetManager().ResponseBindByFaceBook(result, name);
				} else {
					NetTaskManager.GetNetManager().ResponseLoginFromFaceBook(name, result);
					// The success event is recorded only for a login, after the reply has been
					// passed on.
					RecordEventUtil.ledoSdkRecordEvent("home_facebooklogin_success", true);
				}
				LedoFacebookActivity.this.finish();
				return null;
			}
		};
		try {
			if (bind) {
				// The bind URL is the string resource named Binduser_QQ_url in the host package.
				String BindFacebookUrl = getResources().getString(getResources().getIdentifier(
						"Binduser_QQ_url", "string", getPackageName()));
				NetTaskManager.GetNetManager().RequestBindByFaceBook(BindFacebookUrl, openid,
						SystemInfoHelper.makeDeviceIdfa(), listener);
			} else {
				NetTaskManager.GetNetManager().RequestLoginByFaceBookPlus(openid, listener);
			}
		} catch (Exception e) {
			// If sending throws, the spinner is closed and the page finishes without a result.
			LedoSdkLog.w(TAG, "handleSignInResult::" + e.toString(), true, true);
			DialogInvoke.closeLoadingDialog();
			LedoFacebookActivity.this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LedoSdkLog.i(TAG, "requestCode==" + requestCode + ",resultCode=="
				+ resultCode + ",data==" + data, false, false);
		// Without this hand-off the registered callback is never called, and no path would finish
		// the page.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
